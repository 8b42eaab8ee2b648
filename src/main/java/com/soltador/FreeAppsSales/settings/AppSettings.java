package com.soltador.FreeAppsSales.settings;

/**
 * Display settings of the deal cards.
 */
public class AppSettings {
	/**
	 * Short posted time ("2h ago") instead of the long one ("Posted 2 hours ago").
	 */
	public static boolean shortTimeFormat = false;
}

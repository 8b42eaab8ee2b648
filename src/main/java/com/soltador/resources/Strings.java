package com.soltador.resources;

/**
 * String resource ids the libraries read (values/analytics.xml).
 */
public class Strings {
    public static final int ga_test_id = R.string.ga_test_id;
    public static final int ga_live_id = R.string.ga_live_id;
}

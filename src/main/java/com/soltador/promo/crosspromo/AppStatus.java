/*
 * Maps the store status labels from the promo feed to tag drawables shown on each app tile. NORMAL
 * carries icon 0 and gets no tag.
 */
package com.soltador.promo.crosspromo;

import com.soltador.res.CrossSellDrawables;

enum AppStatus {
	
	SALE("sale", CrossSellDrawables.cs_tag_sale), 
	NORMAL("normal", 0), 
	FREE("free", CrossSellDrawables.cs_tag_free), 
	NEW("new", CrossSellDrawables.cs_tag_new);

	private String label;
	private int iconRes;

	private AppStatus(String label, int iconRes) {
		this.label = label;
		this.iconRes = iconRes;
	}

	/**
	 * Matching ignores case, and any unknown or null label falls back to NORMAL, so "SALE" and
	 * "sale" both give SALE.
	 */
	public static AppStatus fromLabel(String label) {
		for (AppStatus status : AppStatus.values()) {
			if (status.label.equalsIgnoreCase(label)) {
				return status;
			}
		}
		return AppStatus.NORMAL;
	}

	public int getIconRes() {
		return iconRes;
	}
}

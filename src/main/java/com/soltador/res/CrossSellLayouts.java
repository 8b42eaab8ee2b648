package com.soltador.res;

/**
 * Layout ids of the cross promotion dialog (layout/cs_*.xml, drawable/cs_*).
 */
public class CrossSellLayouts {
    public static final int cs_cross_sell_popup = R.layout.cs_cross_sell_popup;
    public static final int cs_single_app_item = R.layout.cs_single_app_item;
    public static final int cs_single_image_page = R.layout.cs_single_image_page;
}

/*
 * Republishes each cs_* drawable id from this package's R class as a public int constant, so code
 * in other packages can use CrossSellDrawables.x. The values come from the resource build; none
 * are chosen here.
 */
package com.soltador.res;

/**
 * Drawable ids of the cross promotion dialog (layout/cs_*.xml, drawable/cs_*).
 */
public class CrossSellDrawables {
    public static final int cs_fulltransparent = R.drawable.cs_fulltransparent;
    /**
     * Most icons come in pairs, a plain id and a _large id, for fb, home, rating, subscribe,
     * support and tw.
     */
    public static final int cs_ic_fb = R.drawable.cs_ic_fb;
    public static final int cs_ic_fb_large = R.drawable.cs_ic_fb_large;
    public static final int cs_ic_home = R.drawable.cs_ic_home;
    public static final int cs_ic_home_large = R.drawable.cs_ic_home_large;
    public static final int cs_ic_rating = R.drawable.cs_ic_rating;
    public static final int cs_ic_rating_large = R.drawable.cs_ic_rating_large;
    public static final int cs_ic_subscribe = R.drawable.cs_ic_subscribe;
    public static final int cs_ic_subscribe_large = R.drawable.cs_ic_subscribe_large;
    public static final int cs_ic_support = R.drawable.cs_ic_support;
    public static final int cs_ic_support_large = R.drawable.cs_ic_support_large;
    public static final int cs_ic_tw = R.drawable.cs_ic_tw;
    public static final int cs_ic_tw_large = R.drawable.cs_ic_tw_large;
    public static final int cs_tag_free = R.drawable.cs_tag_free;
    public static final int cs_tag_new = R.drawable.cs_tag_new;
    public static final int cs_tag_sale = R.drawable.cs_tag_sale;
}

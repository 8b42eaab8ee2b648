/*
 * Republishes the view ids used by the cross promotion layouts as public int constants read from
 * this package's R.id. Callers elsewhere then write CrossSellIds.x, and the numbers are whatever
 * the resource build assigns. Renaming an id in a layout XML means renaming the matching R.id
 * reference here as well.
 */
package com.soltador.res;

/**
 * View ids of the cross promotion dialog (layout/cs_*.xml, drawable/cs_*).
 */
public class CrossSellIds {
    /**
     * back_btn, buy_btn and close_btn have no cs_ prefix but are referenced the same way.
     */
    public static final int back_btn = R.id.back_btn;
    public static final int buy_btn = R.id.buy_btn;
    public static final int close_btn = R.id.close_btn;
    public static final int cs_app_icon_image = R.id.cs_app_icon_image;
    public static final int cs_app_name = R.id.cs_app_name;
    /**
     * Mixed-case names such as cs_AppGrid must stay exactly as spelled in the XML, because R.id
     * fields take the id's own spelling.
     */
    public static final int cs_AppGrid = R.id.cs_AppGrid;
    public static final int cs_AppNameTxt = R.id.cs_AppNameTxt;
    public static final int cs_CaptionTxt = R.id.cs_CaptionTxt;
    public static final int cs_CSprogressBar = R.id.cs_CSprogressBar;
    public static final int cs_description = R.id.cs_description;
    public static final int cs_Desctxt = R.id.cs_Desctxt;
    public static final int cs_fbBtn = R.id.cs_fbBtn;
    public static final int cs_FbLinkBtn = R.id.cs_FbLinkBtn;
    public static final int cs_feedbackBtn = R.id.cs_feedbackBtn;
    public static final int cs_homeBtn = R.id.cs_homeBtn;
    public static final int cs_iconImg = R.id.cs_iconImg;
    public static final int cs_image = R.id.cs_image;
    public static final int cs_ImageHolderLayout = R.id.cs_ImageHolderLayout;
    public static final int cs_laterBtn = R.id.cs_laterBtn;
    public static final int cs_loading = R.id.cs_loading;
    public static final int cs_MainFlipper = R.id.cs_MainFlipper;
    public static final int cs_normalPriceTxt = R.id.cs_normalPriceTxt;
    public static final int cs_RequestSupportBtn = R.id.cs_RequestSupportBtn;
    public static final int cs_ResultText = R.id.cs_ResultText;
    public static final int cs_salesPriceTxt = R.id.cs_salesPriceTxt;
    public static final int cs_subcribeBtn = R.id.cs_subcribeBtn;
    public static final int cs_SubcribeEmail = R.id.cs_SubcribeEmail;
    public static final int cs_SubcriberBtn = R.id.cs_SubcriberBtn;
    public static final int cs_supportBtn = R.id.cs_supportBtn;
    public static final int cs_SupportEmail_ETxt = R.id.cs_SupportEmail_ETxt;
    public static final int cs_SupportMessage_Etxt = R.id.cs_SupportMessage_Etxt;
    public static final int cs_sureBtn = R.id.cs_sureBtn;
    /**
     * cs_tag_image and cs_thumbnail_image are view ids; the similarly named cs_tag_* images are
     * drawables in CrossSellDrawables.
     */
    public static final int cs_tag_image = R.id.cs_tag_image;
    public static final int cs_thumbnail_image = R.id.cs_thumbnail_image;
    public static final int cs_tweetBtn = R.id.cs_tweetBtn;
    public static final int cs_TwLinkBtn = R.id.cs_TwLinkBtn;
    public static final int cs_UserName_ETxt = R.id.cs_UserName_ETxt;
    public static final int cs_webLinkBtn = R.id.cs_webLinkBtn;
    /**
     * The four *_close_btn ids below are separate from close_btn above, each with its own value.
     */
    public static final int details_close_btn = R.id.details_close_btn;
    public static final int feedback_close_btn = R.id.feedback_close_btn;
    public static final int free_txt = R.id.free_txt;
    /**
     * setbgColor is an id like the others; nothing here sets a color.
     */
    public static final int setbgColor = R.id.setbgColor;
    public static final int subscrib_close_btn = R.id.subscrib_close_btn;
    public static final int support_close_btn = R.id.support_close_btn;
}

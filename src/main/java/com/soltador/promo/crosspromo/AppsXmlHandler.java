/*
 * SAX callbacks that build the list of promo apps from the products XML. startElement opens a new
 * PromoApp for each app element and clears the text buffer for leaf elements; characters
 * accumulates text; endElement stores the trimmed text into the current app. Store details are
 * read only from the element named after the dialog's platform, and only while inside
 * storeDetails.
 */
package com.soltador.promo.crosspromo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class AppsXmlHandler extends DefaultHandler {
	final CrossPromoDialog widget;

	private PromoApp currentApp;
	/**
	 * Set between the storeDetails start and end tags, so a platform-named element elsewhere in
	 * the feed is ignored.
	 */
	private boolean inStoreDetails;
	/**
	 * Buffer for the current leaf element's text; reset to "" on a leaf start and to null after
	 * every end tag.
	 */
	private String text;
	final ArrayList<PromoApp> apps = new ArrayList<PromoApp>();
	
	public AppsXmlHandler(CrossPromoDialog widget){
		this.widget = widget;
	}
	
	private void appendText(String ch){
		text = text + ch;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		appendText(new String(ch, start, length));
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		if (qName.equalsIgnoreCase("name")) {
			currentApp.name = text.trim();
		} else if (qName.equalsIgnoreCase("caption")) {
			currentApp.caption = text.trim();
		} else if (qName.equalsIgnoreCase("desc")) {
			currentApp.description = text.trim();
		} else if (qName.equalsIgnoreCase("thumbnail")) {
			currentApp.setThumbnailFile(text.trim());
		} else if (qName.equalsIgnoreCase("icon")) {
			currentApp.setIconFile(text.trim());
		} else if (qName.equalsIgnoreCase("image")) {
			currentApp.screenshots.add(text.trim());
		} else if (qName.equalsIgnoreCase("web")) {
			currentApp.webUrl = text.trim();
		} else if (qName.equalsIgnoreCase("fb")) {
			currentApp.facebookUrl = text.trim();
		} else if (qName.equalsIgnoreCase("tw")) {
			currentApp.twitterUrl = text.trim();
		} else if (qName.equalsIgnoreCase("storeDetails")) {
			inStoreDetails = false;
		} 
		
		// Cleared after each element so text from one element never carries into the next.
		text = null;
	}

	
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) {
		if (qName.equalsIgnoreCase("apps")) {
			// baseUrl is static, so the root element sets one shared prefix that every PromoApp
			// uses to build its image paths.
			PromoApp.baseUrl = attributes.getValue("baseurl");
		} else if (qName.equalsIgnoreCase("app")) {
			// The app is added to the list as soon as it opens, and later elements fill in its
			// fields through currentApp.
			currentApp = new PromoApp(widget.platform);
			currentApp.folder = attributes.getValue("folder");
			apps.add(currentApp);
		} else if (qName.equalsIgnoreCase("name") || qName.equalsIgnoreCase("caption") || qName.equalsIgnoreCase("desc") || qName.equalsIgnoreCase("thumbnail")
				|| qName.equalsIgnoreCase("icon") || qName.equalsIgnoreCase("image") || qName.equalsIgnoreCase("web") || qName.equalsIgnoreCase("fb") || qName.equalsIgnoreCase("tw")) {
			// Text collection starts here, so whitespace between elements is not captured in these
			// fields.
			text = "";
		} else if (qName.equalsIgnoreCase("screenshots")) {
			currentApp.screenshots = new ArrayList<String>();
		} else if (qName.equalsIgnoreCase("storeDetails")) {
			inStoreDetails = true;
		} else if (qName.equalsIgnoreCase(widget.platform) && inStoreDetails) {
			currentApp.inStore = true;
			currentApp.storeUrl = attributes.getValue("url");
			currentApp.status = AppStatus.fromLabel(attributes.getValue("status"));
			currentApp.price = attributes.getValue("price");
			currentApp.salePrice = attributes.getValue("saleprice");
		}
	}
}

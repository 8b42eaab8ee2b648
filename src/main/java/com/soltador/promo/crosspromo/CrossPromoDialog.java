/*
 * Shows a full-screen dialog whose ViewFlipper switches between an app grid (child 0), an app
 * detail page (1), a subscribe form (2), a feedback prompt (3) and a support form (4). onCreate
 * sets up the window and the shared image loader, binds each page's views, then starts the
 * app-list load or opens the feedback or support page, depending on mode. onClick routes every
 * button press, and onItemClick fills the detail page from the chosen PromoApp. Subscribe and
 * support send URL-encoded POST forms to REST_URL on AsyncTasks and show the reply on the host
 * Activity's UI thread. While a request runs, showProgress and hideProgress share one progress
 * dialog.
 */
package com.soltador.promo.crosspromo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.soltador.analytics.Analytics;
import com.soltador.analytics.PromoConfig;
import com.soltador.res.CrossSellDrawables;
import com.soltador.res.CrossSellIds;
import com.soltador.res.CrossSellLayouts;
import com.soltador.common.StoreType;
import com.soltador.common.util.Logger;
import com.soltador.promo.CrossPromoManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class CrossPromoDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Read through isEnabled by initImageLoader: when true, the ImageLoader singleton is fetched
	 * without being configured again; when false, a configuration is built and applied first.
	 */
	private static boolean enabled = false;
	/** The promo server's REST endpoint for subscribe and support requests. */
	public static String REST_URL = "http://promo-server.example/app/crosspromote/public/api/rest";
	/**
	 * Set once by the constructor; onCreate uses it to choose which page opens first.
	 */
	private PromoKind mode;
	private EditText supportEmailInput;
	private EditText subscribeEmailInput;
	private EditText userNameInput;
	private EditText supportMessageInput;
	private TextView descriptionText;
	private TextView captionText;
	private TextView appNameText;
	private FrameLayout buyButton;
	private TextView salesPriceText;
	private TextView normalPriceText;
	private LinearLayout imageHolder;
	private TextView freeText;
	ProgressBar imageLoadingBar;
	static boolean initialized = false;
	protected String appVersion;
	protected String appName;
	private ProgressDialog progressDialog;
	/**
	 * The app-list loader; loadApps decides from its status whether to start a new one, and the
	 * close buttons cancel and clear it.
	 */
	private LoadAppsTask loadTask;
	ProgressBar progressBar;
	TextView resultText;
	/**
	 * Read from ANDROID_ID in onCreate, or set to "" if that read throws; both forms send "" when
	 * it is null or empty.
	 */
	String deviceId;
	/**
	 * Taken from PromoConfig.getDeviceType(store); used both in analytics screen paths and as the
	 * "platform" form field.
	 */
	String platform;
	/**
	 * The submit tasks cast this to Activity to reach runOnUiThread, so the dialog must be built
	 * with an Activity context for those replies to show.
	 */
	Context context;
	private ImageView iconImage;
	private ViewFlipper mainFlipper;
	private ImageButton homeButton;
	private ImageButton facebookButton;
	private ImageButton twitterButton;
	private ImageButton subscribeButton;
	private ImageButton feedbackButton;
	private ImageButton supportButton;
	/**
	 * Set only in onItemClick; the link and buy handlers in onClick read it, so they depend on the
	 * detail page having been opened first.
	 */
	private PromoApp selectedApp;
	private StoreType store;
	/**
	 * Static, so every dialog instance shares it; initImageLoader assigns it and onItemClick uses
	 * it for icons and screenshots.
	 */
	public static ImageLoader imageLoader;
	GridView appGrid;
	/**
	 * loadApps checks its size to decide whether a finished load should be run again.
	 */
	final ArrayList<PromoApp> apps = new ArrayList<PromoApp>();

	/**
	 * Same as passing supportMode false, which opens in DEFAULT mode.
	 */
	public CrossPromoDialog(Context context) {
		this(context, false);
	}

	/**
	 * Uses the store type configured in PromoConfig.
	 */
	public CrossPromoDialog(Context context, boolean supportMode) {
		this(context, PromoConfig.storeType, supportMode);
	}

	@SuppressLint("NewApi")
	public CrossPromoDialog(Context context, StoreType store,
			boolean supportMode) {
		// A true supportMode selects FEEDBACK mode, not SUPPORT.
		this(context, store, supportMode ? PromoKind.FEEDBACK
				: PromoKind.DEFAULT);
	}

	/**
	 * App name and version are copied from PromoConfig here, so later changes to PromoConfig do
	 * not reach an open dialog.
	 */
	@SuppressLint("NewApi")
	public CrossPromoDialog(Context context, StoreType store, PromoKind mode) {
		super(context);
		this.context = context;
		this.appName = PromoConfig.appName;
		this.appVersion = PromoConfig.appVersion;
		this.store = store;
		this.platform = PromoConfig.getDeviceType(store);
		this.mode = mode;
	}

	/**
	 * Parses the reply as XML and returns the trimmed text of the first child of the first
	 * "Result" element found below the root; for example "<R><Result> Thanks </Result></R>" gives
	 * "Thanks". Malformed XML, a missing element or an empty element throws inside the try block,
	 * and the method returns "".
	 */
	private String parseResult(String source) {
		String text = "";
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Coalescing merges CDATA sections into the adjacent text, so the first child node
			// holds the whole message.
			dbf.setCoalescing(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(source));
			Document doc = db.parse(is);
			Element element = doc.getDocumentElement();
			element = (Element) element.getElementsByTagName("Result").item(0);
			text = element.getChildNodes().item(0).getNodeValue().trim();
			Log.d("PRINT", text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;

	}

	/**
	 * Clears all four tab states before setting one; ids that match no tab, such as the Facebook
	 * or Twitter buttons, leave every tab unselected.
	 */
	private void selectButton(int selection) {
		homeButton.setSelected(false);
		subscribeButton.setSelected(false);
		feedbackButton.setSelected(false);
		supportButton.setSelected(false);
		if (selection == CrossSellIds.cs_homeBtn) {
			homeButton.setSelected(true);
		} else if (selection == CrossSellIds.cs_subcribeBtn) {
			subscribeButton.setSelected(true);
		} else if (selection == CrossSellIds.cs_feedbackBtn) {
			feedbackButton.setSelected(true);
		} else if (selection == CrossSellIds.cs_supportBtn) {
			supportButton.setSelected(true);
		}
	}

	/**
	 * Builds a slash-separated screen path; platform "p", category "FB" and action "A" give
	 * "CrossPromotion/p/FB/A".
	 */
	final void trackEvent(String category, String action) {
		Analytics.trackScreen(
				"CrossPromotion" + "/" + platform + "/" + category + "/"
						+ action);

	}

	public static boolean isEnabled() {
		return enabled;
	}

	private static boolean isValidEmail(String email) {
		String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN,
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Caches the three support inputs that onClick validates and submitSupport reads.
	 */
	private void bindSupportViews() {
		userNameInput = (EditText) findViewById(CrossSellIds.cs_UserName_ETxt);
		supportEmailInput = (EditText) findViewById(CrossSellIds.cs_SupportEmail_ETxt);
		supportMessageInput = (EditText) findViewById(CrossSellIds.cs_SupportMessage_Etxt);
		findViewById(CrossSellIds.cs_RequestSupportBtn).setOnClickListener(
				this);
		findViewById(CrossSellIds.support_close_btn).setOnClickListener(this);

	}

	/**
	 * Calls hideProgress first, which dismisses a dialog that is still showing and clears the
	 * field, so the null check lets a new non-cancelable, indeterminate dialog be created.
	 */
	final void showProgress(String message) {
		hideProgress();
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(getContext(), "", message,
					true, false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Caches the email input that the subscribe handler validates and submitSubscription sends.
	 */
	private void bindSubscribeViews() {
		findViewById(CrossSellIds.cs_SubcriberBtn).setOnClickListener(this);
		subscribeEmailInput = (EditText) findViewById(CrossSellIds.cs_SubcribeEmail);
		findViewById(CrossSellIds.subscrib_close_btn).setOnClickListener(this);
	}

	private void bindFeedbackViews() {
		findViewById(CrossSellIds.feedback_close_btn)
				.setOnClickListener(this);
		findViewById(CrossSellIds.cs_sureBtn).setOnClickListener(this);
		findViewById(CrossSellIds.cs_laterBtn).setOnClickListener(this);

	}

	/**
	 * Leaves the flipper on the grid with Home selected. Smartphones get one grid column and the
	 * small icons; other devices get two columns and the large icons.
	 */
	private void bindMainViews() {
		mainFlipper = (ViewFlipper) findViewById(CrossSellIds.cs_MainFlipper);
		mainFlipper.setDisplayedChild(0);
		appGrid = (GridView) findViewById(CrossSellIds.cs_AppGrid);
		appGrid.setOnItemClickListener(this);
		homeButton = (ImageButton) findViewById(CrossSellIds.cs_homeBtn);
		homeButton.setSelected(true);
		facebookButton = (ImageButton) findViewById(CrossSellIds.cs_fbBtn);
		twitterButton = (ImageButton) findViewById(CrossSellIds.cs_tweetBtn);
		subscribeButton = (ImageButton) findViewById(CrossSellIds.cs_subcribeBtn);
		feedbackButton = (ImageButton) findViewById(CrossSellIds.cs_feedbackBtn);
		supportButton = (ImageButton) findViewById(CrossSellIds.cs_supportBtn);
		findViewById(CrossSellIds.close_btn).setOnClickListener(this);

		if (PromoConfig.smartphone) {
			appGrid.setNumColumns(1);
			homeButton.setImageResource(CrossSellDrawables.cs_ic_home);
			facebookButton.setImageResource(CrossSellDrawables.cs_ic_fb);
			twitterButton.setImageResource(CrossSellDrawables.cs_ic_tw);
			subscribeButton
					.setImageResource(CrossSellDrawables.cs_ic_subscribe);
			feedbackButton.setImageResource(CrossSellDrawables.cs_ic_rating);
			supportButton.setImageResource(CrossSellDrawables.cs_ic_support);
		} else {
			appGrid.setNumColumns(2);
			homeButton.setImageResource(CrossSellDrawables.cs_ic_home_large);
			facebookButton.setImageResource(CrossSellDrawables.cs_ic_fb_large);
			twitterButton.setImageResource(CrossSellDrawables.cs_ic_tw_large);
			subscribeButton
					.setImageResource(CrossSellDrawables.cs_ic_subscribe_large);
			feedbackButton
					.setImageResource(CrossSellDrawables.cs_ic_rating_large);
			supportButton
					.setImageResource(CrossSellDrawables.cs_ic_support_large);
		}
		homeButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		subscribeButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		supportButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(CrossSellIds.cs_CSprogressBar);
		resultText = (TextView) findViewById(CrossSellIds.cs_ResultText);

	}

	private void bindDetailViews() {
		iconImage = (ImageView) findViewById(CrossSellIds.cs_iconImg);
		appNameText = (TextView) findViewById(CrossSellIds.cs_AppNameTxt);
		captionText = (TextView) findViewById(CrossSellIds.cs_CaptionTxt);
		descriptionText = (TextView) findViewById(CrossSellIds.cs_Desctxt);
		buyButton = (FrameLayout) findViewById(CrossSellIds.buy_btn);
		findViewById(CrossSellIds.back_btn).setOnClickListener(this);
		findViewById(CrossSellIds.details_close_btn).setOnClickListener(this);
		buyButton.setOnClickListener(this);
		salesPriceText = (TextView) findViewById(CrossSellIds.cs_salesPriceTxt);
		freeText = (TextView) findViewById(CrossSellIds.free_txt);
		normalPriceText = (TextView) findViewById(CrossSellIds.cs_normalPriceTxt);
		imageHolder = (LinearLayout) findViewById(CrossSellIds.cs_ImageHolderLayout);
		imageLoadingBar = (ProgressBar) findViewById(CrossSellIds.cs_loading);
	}

	/**
	 * Starts a new LoadAppsTask when none exists, or when the last one finished and left apps
	 * empty. A running task, or a finished one that filled apps, is kept, so pressing Home again
	 * does not reload the list.
	 */
	private void loadApps() {
		if (loadTask == null || (apps.size() <= 0 && loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
			loadTask = new LoadAppsTask(this);
			loadTask.execute();
		}

	}

	/**
	 * The email text is read on the UI thread when execute is called and reaches the background
	 * work as args[0]; onPreExecute shows the progress dialog before the request starts.
	 */
	private void submitSubscription() {
		new AsyncTask<String, String, Void>() {

			@Override
			protected void onPreExecute() {
				showProgress("Please Wait...");
			}

			@Override
			protected Void doInBackground(String... args) {
				try {
					URL url = new URL(REST_URL);
					// LinkedHashMap keeps insertion order, so the body always starts
					// "method=subscribe&emailId=...".
					Map<String, String> params = new LinkedHashMap<String, String>();
					params.put("method", "subscribe");
					params.put("emailId", args[0]);
					params.put("platform", platform);
					params.put("appName", appName);
					params.put("appVersion", appVersion);
					// Replaces a null id with "", because String.valueOf in the loop below would
					// otherwise send the text "null".
					params.put("deviceId", deviceId != null
							&& deviceId.length() > 0 ? deviceId : "");
					StringBuilder postData = new StringBuilder();
					for (Map.Entry<String, String> param : params.entrySet()) {
						if (postData.length() != 0) {
							postData.append('&');
						}
						postData.append(URLEncoder.encode(param.getKey(),
								"UTF-8"));
						postData.append('=');
						postData.append(URLEncoder.encode(
								String.valueOf(param.getValue()), "UTF-8"));
					}
					// Content-Length is taken from the UTF-8 byte array rather than the string
					// length, so non-ASCII input is counted correctly.
					byte[] postDataBytes = postData.toString().getBytes("UTF-8");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length",
							String.valueOf(postDataBytes.length));
					conn.setUseCaches(false);
					conn.setDoOutput(true);

					DataOutputStream wr = new DataOutputStream(
							conn.getOutputStream());
					wr.write(postDataBytes);
					wr.close();

					// The status code is only logged. For error codes,
					// HttpURLConnection.getInputStream throws below, which sends control to the
					// catch block and its connection-error message.
					if (conn.getResponseCode() == 200) {
						Logger.info("Success");
					}

					// Response lines are joined with '\r', and parseResult trims that whitespace
					// away from the extracted text.
					BufferedReader in = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					String inputLine;
					final StringBuffer response = new StringBuffer();
					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
						response.append('\r');
					}
					in.close();
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							hideProgress();
							try {
								// Runs on the UI thread with the progress dialog already hidden;
								// if building or showing the alert throws, the same parsed text is
								// shown as a toast instead.
								new AlertDialog.Builder(context)
										.setMessage(
												parseResult(response.toString()))
										.setPositiveButton("OK",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();

													}
												}).show();
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(
										context,
										parseResult(response.toString()),
										Toast.LENGTH_SHORT).show();
							}

						}
					});

				} catch (Exception e) {
					// Any failure in the request, from URL creation to reading the reply, is
					// tracked as SubscribeFailed before the user sees the generic message.
					trackEvent("SubscribeFailed", appName);
					e.printStackTrace();
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								hideProgress();
								new AlertDialog.Builder(context)
										.setMessage(
												"Please check your internet connection and try again later.")
										.setPositiveButton("OK",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();

													}
												}).show();
							} catch (Exception e) {
								hideProgress();
								e.printStackTrace();
                                // A toast failure inside this fallback is caught, so nothing from
                                // this path reaches the UI thread's handler.
                                try {
                                    Toast.makeText(
                                            context,
                                            "Please check your internet connection and try again later.",
                                            Toast.LENGTH_SHORT).show();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
							}
						}
					});
				}
				// User feedback is posted through runOnUiThread above, so nothing is handed to
				// onPostExecute.
				return null;
			}
		}.execute(this.subscribeEmailInput.getText().toString());

	}

	/**
	 * Same request and reply flow as submitSubscription. The three arguments arrive in execute
	 * order: name, email, message.
	 */
	private void submitSupport() {
		new AsyncTask<String, String, Void>() {

			@Override
			protected void onPreExecute() {
				showProgress("Please Wait...");
			}

			@Override
			protected Void doInBackground(String... args) {
				try {
					URL url = new URL(REST_URL);
					Map<String, String> params = new LinkedHashMap<String, String>();
					// The body order follows insertion order: method=support, then name, emailId,
					// message, platform, appName, appVersion and deviceId.
					params.put("method", "support");
					params.put("name", args[0]);
					params.put("emailId", args[1]);
					params.put("message", args[2]);
					params.put("platform", platform);
					params.put("appName", appName);
					params.put("appVersion", appVersion);
					params.put("deviceId", deviceId != null
							&& deviceId.length() > 0 ? deviceId : "");
					StringBuilder postData = new StringBuilder();
					for (Map.Entry<String, String> param : params.entrySet()) {
						if (postData.length() != 0) {
							postData.append('&');
						}
						postData.append(URLEncoder.encode(param.getKey(),
								"UTF-8"));
						postData.append('=');
						postData.append(URLEncoder.encode(
								String.valueOf(param.getValue()), "UTF-8"));
					}
					byte[] postDataBytes = postData.toString().getBytes("UTF-8");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length",
							String.valueOf(postDataBytes.length));
					conn.setUseCaches(false);
					conn.setDoOutput(true);

					DataOutputStream wr = new DataOutputStream(
							conn.getOutputStream());
					wr.write(postDataBytes);
					wr.close();

					if (conn.getResponseCode() == 200) {
						Logger.info("Success");
					}

					BufferedReader in = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					String inputLine;
					final StringBuffer response = new StringBuffer();
					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
						response.append('\r');
					}
					in.close();
					// Logs the raw reply before it is parsed for display.
					Log.d("REGISTER", response.toString());
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							hideProgress();
							try {
								// If the alert cannot be shown, the parsed reply falls back to a
								// toast, and any toast failure is caught as well.
								new AlertDialog.Builder(context)
										.setMessage(
												parseResult(response.toString()))
										.setPositiveButton("OK",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
							} catch (Exception e) {
								e.printStackTrace();
                                try {
                                    Toast.makeText(
                                            context,
                                            parseResult(response.toString()),
                                            Toast.LENGTH_SHORT).show();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
							}
						}
					});
				} catch (Exception e) {
					// Tracked as SupportFailed before the generic failure alert or toast is shown.
					trackEvent("SupportFailed", appName);
					e.printStackTrace();
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideProgress();
							try {
								new AlertDialog.Builder(context)
										.setMessage(
												"Your message could not be sent. Please check your internet connection and try again later.")
										.setPositiveButton("OK",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(
										context,
										"Your message could not be sent. Please check your internet connection and try again later.",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
				return null;
			}
		}.execute(this.userNameInput.getText().toString(), this.supportEmailInput.getText().toString(),
				this.supportMessageInput.getText().toString());

	}

	/**
	 * Clears the field only after dismissing a dialog that is showing.
	 */
	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The display options cache images in memory and on disk, wait 1000 ms before each load, show
	 * a transparent placeholder meanwhile and downsample by powers of two. The configuration keeps
	 * one size per image in memory, names disk files by hash code, and processes requests FIFO on
	 * three threads.
	 */
	private void initImageLoader() {
		if (isEnabled()) {
			imageLoader = ImageLoader.getInstance();
		} else {
			DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(
					Bitmap.Config.ARGB_8888).cacheInMemory(true)
					.cacheOnDisk(true).delayBeforeLoading(1000)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.showImageOnLoading(CrossSellDrawables.cs_fulltransparent).build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context).defaultDisplayImageOptions(options)
					.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(
							new HashCodeFileNameGenerator())
					.memoryCache(new LargestLimitedMemoryCache(
							3145728))
					.memoryCacheExtraOptions(266, 480).tasksProcessingOrder(QueueProcessingType.FIFO)
					.threadPoolSize(3).threadPriority(
							4)
					.writeDebugLogs().build();

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
	}

	/**
	 * Back from the detail page (child 1) returns to the grid; on any other page it falls through
	 * to Dialog's default handling, which closes this cancelable dialog.
	 */
	@Override
	public void onBackPressed() {
		if (mainFlipper != null && mainFlipper.getDisplayedChild() == 1) {
			mainFlipper.setDisplayedChild(0);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Tabs and the buy button are matched by view identity, and the remaining controls by their
	 * id.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (v.equals(homeButton)) {
			// Starts or keeps the list load before the grid is shown.
			loadApps();
			mainFlipper.setDisplayedChild(0);
			selectButton(id);
		} else if (v.equals(facebookButton)) {
			trackEvent("FB", appName);
			Intent in = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://m.facebook.com/examplestudio"));
			getContext().startActivity(in);
		} else if (v.equals(twitterButton)) {
			trackEvent("TW", appName);
			Intent in = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://mobile.twitter.com/examplestudio"));
			getContext().startActivity(in);
		} else if (v.equals(subscribeButton)) {
			mainFlipper.setDisplayedChild(2);
			selectButton(id);
		} else if (v.equals(feedbackButton)) {
			mainFlipper.setDisplayedChild(3);
			selectButton(id);
		} else if (v.equals(supportButton)) {
			mainFlipper.setDisplayedChild(4);
			selectButton(id);
		} else if (id == CrossSellIds.close_btn
				|| id == CrossSellIds.feedback_close_btn
				|| id == CrossSellIds.subscrib_close_btn
				|| id == CrossSellIds.support_close_btn
				|| id == CrossSellIds.details_close_btn) {
			// Cancels an active list load so it stops when the dialog closes, and clears it so the
			// next loadApps starts fresh.
			if (loadTask != null) {
				loadTask.cancel(true);
				loadTask = null;
			}
			dismiss();
		} else if (id == CrossSellIds.cs_webLinkBtn) {
			this.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri
							.parse(selectedApp.webUrl)));
		} else if (id == CrossSellIds.cs_FbLinkBtn) {
			this.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri
							.parse(selectedApp.facebookUrl)));
		} else if (id == CrossSellIds.cs_TwLinkBtn) {
			this.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri
							.parse(selectedApp.twitterUrl)));
		} else if (v.equals(buyButton)) {
			// Records both the host app and the target app's folder for the purchase click.
			trackEvent("buyFrom", appName);
			trackEvent("buyTo", selectedApp.folder);
			this.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri
							.parse(selectedApp.storeUrl)));
		} else if (id == CrossSellIds.cs_sureBtn) {
			trackEvent("FeedbackSure", appName);
			String packageName = context.getPackageName();
			try {
				String market = null;
				switch (store) {
				case AMAZON:
					market = "amzn://apps/android?p=";
					break;
				case SAMSUNG:
					market = "samsungapps://productId=";
					break;
				default:
					market = "market://details?id=";
					break;
				}
				// startActivity throws ActivityNotFoundException when no installed app handles the
				// scheme; the catch keeps the dialog open in that case.
				this.getContext().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(market
								+ packageName)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == CrossSellIds.cs_laterBtn) {
			trackEvent("FeedbackLater", appName);
			this.dismiss();
		} else if (id == CrossSellIds.cs_SubcriberBtn) {
			// An empty or malformed email gets an error on the field, and nothing is sent.
			if (this.subscribeEmailInput.getText().toString().length() <= 0
					|| !isValidEmail(this.subscribeEmailInput.getText()
							.toString())) {
				this.subscribeEmailInput
						.setError("Please provide valid email address!");
				return;
			}
			trackEvent("Subscribe", appName);
			CrossPromoManager.getReferer(this.subscribeEmailInput.getText()
					.toString().trim());
			submitSubscription();
		} else if (id == CrossSellIds.cs_RequestSupportBtn) {
			// Every field is checked separately, so several errors can show at once. The two email
			// checks exclude each other: one covers empty input and the other malformed input, and
			// both give the same message.
			if (this.userNameInput.getText().toString().length() <= 0
					|| this.supportEmailInput.getText().toString().length() <= 0
					|| !isValidEmail(this.supportEmailInput.getText()
							.toString())
					|| this.supportMessageInput.getText().toString().length() <= 0) {
				if (this.userNameInput.getText().toString().length() <= 0) {
					this.userNameInput
							.setError("Please provide username.");
				}
				if (this.supportEmailInput.getText().toString().length() <= 0) {
					this.supportEmailInput
							.setError("Please provide valid email address!");
				}
				if (this.supportEmailInput.getText().toString().length() > 0
						&& !isValidEmail(this.supportEmailInput.getText()
								.toString())) {
					this.supportEmailInput
							.setError("Please provide valid email address!");
				}
				if (this.supportMessageInput.getText().toString().length() <= 0) {
					this.supportMessageInput
							.setError("Please provide valid message.");
				}
				return;
			}
			trackEvent("Support", appName);
			this.submitSupport();
		} else if (id == CrossSellIds.back_btn) {
			loadApps();
			mainFlipper.setDisplayedChild(0);
			selectButton(homeButton.getId());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window instead of resizing it when the keyboard opens, keeping focused inputs
		// on screen.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(CrossSellLayouts.cs_cross_sell_popup);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.getWindow().setGravity(Gravity.CENTER);
		// A transparent window background leaves all visible drawing to the layout itself.
		this.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setCancelable(true);
		// Runs before anything can call onItemClick, which uses the static imageLoader.
		this.initImageLoader();
		// Each bind step calls findViewById, so they all depend on setContentView having run.
		this.bindMainViews();
		this.bindDetailViews();
		this.bindFeedbackViews();
		this.bindSubscribeViews();
		this.bindSupportViews();
		try {
			deviceId = android.provider.Settings.Secure.getString(
					context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
			deviceId = "";
		}
		// Sets the calling thread's StrictMode policy, here the UI thread's, to one that permits
		// all operations, including network and disk access.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// FEEDBACK and SUPPORT simulate their tab's click, so onClick switches the page and tab
		// state; in those modes the list loads only when Home or Back is pressed later. Any other
		// mode loads the list at once.
		switch (mode) {
		default:
			loadApps();
			break;
		case FEEDBACK:
			feedbackButton.performClick();
			break;
		case SUPPORT:
			supportButton.performClick();
			break;
		}
		trackEvent("Launch", appName);
	}

	/**
	 * Switches to the detail page, then refills every view there, because the same views are
	 * reused for each selection.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mainFlipper.setDisplayedChild(1);
		this.selectedApp = (PromoApp) this.appGrid.getItemAtPosition(position);
		trackEvent("from", appName);
		trackEvent("to", selectedApp.folder);
		appNameText.setText(this.selectedApp.name);
		captionText.setText(this.selectedApp.caption);
		this.descriptionText.setText(this.selectedApp.description);
		// Clears the previous app's icon so it does not show while the new one loads.
		iconImage.setImageDrawable(null);
		// TextUtils.isEmpty treats null and "" alike, so a missing URL hides its button.
		ImageButton webButton = (ImageButton) findViewById(CrossSellIds.cs_webLinkBtn);
		webButton
				.setVisibility(TextUtils.isEmpty(this.selectedApp.webUrl) ? View.GONE
						: View.VISIBLE);
		webButton.setOnClickListener(this);
		ImageButton fbBtn = (ImageButton) findViewById(CrossSellIds.cs_FbLinkBtn);
		fbBtn
				.setVisibility(TextUtils.isEmpty(this.selectedApp.facebookUrl) ? View.GONE
						: View.VISIBLE);
		fbBtn.setOnClickListener(this);
		ImageButton twBtn = (ImageButton) findViewById(CrossSellIds.cs_TwLinkBtn);
		twBtn
				.setVisibility(TextUtils.isEmpty(this.selectedApp.twitterUrl) ? View.GONE
						: View.VISIBLE);
		twBtn.setOnClickListener(this);
		imageLoader.displayImage(this.selectedApp.getIconPath(), iconImage);
		// Resets the price area to show only the free label and removes any strike-through left by
		// an earlier sale item.
		this.salesPriceText.setVisibility(View.GONE);
		this.normalPriceText.setVisibility(View.GONE);
		this.freeText.setVisibility(View.VISIBLE);
		if ((this.normalPriceText.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
			this.normalPriceText.setPaintFlags(this.normalPriceText
					.getPaintFlags()
					& (~Paint.STRIKE_THRU_TEXT_FLAG));
		}
		// FREE shows a white "FREE". SALE shows the sale price and struck-through normal price,
		// for example "$0.99" over "$1.99". Any other status parses price: "0" or "0.00" gives
		// "FREE" and "1.99" gives "$1.99". A non-numeric price makes parseFloat throw
		// NumberFormatException.
		if (selectedApp.status == AppStatus.FREE) {
			freeText.setText(Html
					.fromHtml("<font color=#ffffff> FREE </font>"));
		} else if (selectedApp.status == AppStatus.SALE) {
			freeText.setVisibility(View.GONE);
			salesPriceText.setVisibility(View.VISIBLE);
			salesPriceText.setText("$" + selectedApp.salePrice);
			normalPriceText.setVisibility(View.VISIBLE);
			normalPriceText.setText("$" + selectedApp.price);
			normalPriceText.setPaintFlags(normalPriceText.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);

		} else {
			if (Float.parseFloat(this.selectedApp.price) != 0) {
				this.freeText.setText("$" + this.selectedApp.price);
			} else {
				this.freeText.setText("FREE");
			}
		}
		// Screenshot pages are rebuilt from nothing on each selection.
		this.imageHolder.removeAllViews();
		for (String image : this.selectedApp.screenshots) {
			View page = LayoutInflater.from(context).inflate(
					CrossSellLayouts.cs_single_image_page, imageHolder,
					false);
			final ImageView img = (ImageView) page
					.findViewById(CrossSellIds.cs_image);
			img.setVisibility(View.GONE);
			// One shared loading bar is toggled by every screenshot's listener, so its visibility
			// follows whichever load event happened last.
			imageLoadingBar.setVisibility(View.VISIBLE);
			imageLoader.displayImage(selectedApp
					.getImagePath(image), img, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					imageLoadingBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					imageLoadingBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					imageLoadingBar.setVisibility(View.GONE);
					// The image stays hidden until its bitmap arrives, so failed or cancelled
					// screenshots never become visible.
					view.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					imageLoadingBar.setVisibility(View.GONE);
				}

			});
			this.imageHolder.addView(page);

		}

	}
}

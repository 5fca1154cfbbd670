/*
 * Runs the server list screen: it shows saved and discovered servers, starts connects, opens
 * DesktopActivity for an authenticated server, and handles purchases and usage tracking. A connect
 * runs sessionController on a worker thread; its result comes back as a Message to handler, then
 * to onAuthResult. A successful result starts DesktopActivity, and that activity's end returns
 * through onActivityResult, which stops the native session and may reconnect. The list, the
 * connectivity receiver and the list's Observer callbacks feed refreshes and auto-connect. State
 * such as currentServer, sessionActive and refreshing is shared across these paths, and onCreate
 * must run first because it builds prefs, the billing objects and serverList, which later
 * callbacks use.
 */
package com.galsario.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.galsario.remote.bean.BenchmarkBean;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.ServerStatusBean;
import com.galsario.remote.dialog.ConnectionProgressDialog;
import com.galsario.remote.dialog.MessageDialog;
import com.galsario.remote.dialog.PasswordDialog;
import com.galsario.remote.dialog.StreamerUpgradeDialog;
import com.galsario.remote.iap.common.FeatureShop;
import com.galsario.remote.iap.common.FeatureShop.FeatureId;
import com.galsario.remote.iap.common.FeatureShop.FeatureShopMarketMapping.ProductType;
import com.galsario.remote.iap.common.FeatureShop.FeatureState;
import com.galsario.remote.iap.google.FeatureShopBillingService;
import com.galsario.remote.iap.google3.IabFeatureShop;
import com.galsario.remote.network.NetworkUtils;
import com.galsario.remote.player.AudioPlayer;
import com.galsario.remote.player.DesktopActivity;
import com.galsario.remote.preference.RemoteAbout;
import com.galsario.remote.preference.RemotePreference;
import com.galsario.remote.provider.ServerColumns;
import com.galsario.remote.TrackerRecord;
import com.galsario.remote.UsageTracker;
import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

@SuppressWarnings("javadoc")
public class MainActivity extends Activity implements Observer {

	/**
	 * Preference key that makes the driver help dialog appear on the first onStart only; onStart
	 * then stores false under it.
	 */
	private static final String	PREF_SHOW_MAC_HELP				= "SHOW_MAC_HELP";

	// Dialog ID
	private static final int	DIALOG_CONNECTING				= 100;
	/**
	 * Request code for both the add and the edit screen; onActivityResult tells them apart by the
	 * "action" extra.
	 */
	private static final int	REQUEST_EDIT_SERVER				= 101;
	/**
	 * Request code for the purchase flow; its result is passed on to google3Billing.
	 */
	private static final int	REQUEST_IAP						= 102;
	private static final int	DIALOG_IAP_NOT_SUPPORTED		= 103;
	private static final int	DIALOG_SUBSCRIPTION_NOT_SUPPORTED	= 104;
	private static final int	DIALOG_MAC_HELP					= 105;

	private static final int	DIALOG_CRACKED_WARN				= 900;

	// Connect Menu
	public static final int		MENU_CONNECT					= 1;
	public static final int		MENU_EDIT						= 2;
	public static final int		STATE_CONNECTING				= 1;
	public static final int		STATE_CONNECTED					= 2;

	public static final int		MENU_DELETE						= 3;

	/**
	 * Constant flags below hold fixed values and are not read by any shown method.
	 */
	private static final boolean	DEBUG_ENABLED				= false;
	private static final String LOG_TAG = "IRISMain";

	private static final int DIALOG_CONNECT_RETRY = 100;
	private static final int DIALOG_AUTO_CONNECT_FAILED = 101;
	// shown if in-app billing is not available
	private static final int DIALOG_BILLING_CANNOT_CONNECT = 102;
	
	private static final int SAVE_MODE_NEW = 1;
	private static final int SAVE_MODE_UPDATE = 2;
	
	private final boolean autoConnectEnabled = false;
	
	private final boolean ratingPending = false;
	
	private final boolean firstRunDone = false;
	
	/**
	 * Bound in bindViews; this activity also registers itself as an Observer of it, so list
	 * updates arrive in update().
	 */
	ServerListView			serverList;
	/**
	 * True while a discovery refresh runs; onPrepareOptionsMenu swaps the refresh icon for a
	 * progress view while it is set.
	 */
	boolean refreshing;
	/**
	 * Start of the current connect, saved and restored with instance state; fillBenchmarkToTracker
	 * subtracts it from the first-frame time.
	 */
	Date connectStartTime;
	/**
	 * Its enabled flag is passed as "smooth_video" to the session screen.
	 */
	final StreamOptions clientSettings = new StreamOptions();

	/**
	 * Saved across recreation; dismissRatingPrompt clears it on every resume.
	 */
	private boolean showRatingDialog = true;

	
	View iapBannerView;
	
	
	/**
	 * The server being connected to or last connected; holds a clone of the chosen bean, or for
	 * auto-connect a bean carrying only a uid.
	 */
	ServerBean currentServer;
	boolean startedFlag = true;
	boolean created = false;
	boolean foreground = false;
	/**
	 * True from autoConnectToServer until onServerUpdated sees the matching server online.
	 */
	boolean autoConnecting = false;
	/**
	 * Lets auto-connect run on the first onResume only, not on later resumes.
	 */
	private boolean firstResume = true;
	/**
	 * Boxed so onBackPressed can synchronize on it; true while a connect is the active one.
	 */
	Boolean sessionActive = false;
	
	/**
	 * Counts connect attempts, one per connectToServer call with a non-null bean.
	 */
	double connectCount = 0;
	boolean sessionRunning =false;
	/**
	 * Read by SessionConnectThread before its handshake; nothing sets it, so every connect
	 * handshakes as its rules say.
	 */
	boolean skipHandshake = false;
	
		/**
		 * Set in onCreate, so it is null until then.
		 */
		SharedPreferences prefs = null;
		
		/**
		 * Created on the first successful authentication and closed when the session screen
		 * returns, so at most one runs at a time.
		 */
		AudioPlayer audioPlayer = null;
		SessionConnectThread sessionController = new SessionConnectThread(this);
		
		/**
		 * Only set when the XF feature is enabled; onDestroy logs it out only in that case.
		 */
		XFLoginManager loginManager = null;

	/**
	 * Delivers connect results to the UI thread: a message is forwarded only when its data has
	 * both a "mac" ServerBean and a ServerInfoBean, so messages without them, such as the ones
	 * handed to the billing objects, are ignored here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message _ms) {
			Bundle b = _ms.getData();
			if (b != null) {
				ServerBean s = (ServerBean) b.getSerializable("mac");
				ServerInfoBean info = (ServerInfoBean) b.getSerializable(ServerInfoBean.class.getCanonicalName());
				if (s != null && info != null)
					MainActivity.this.onAuthResult(info, s);
			}
		}
	};

	/**
	 * Posted to handler as a Runnable by the connectivity receiver, so its run() executes on the
	 * handler's thread each time it is posted.
	 */
	private Thread networkThread = new Thread() {
		public void run() {
			MainActivity.probeServers();
		}
	};
	
		/**
		 * Preferred purchase path; sendPurchaseRequest falls back to googleBilling when this one
		 * has not finished setup.
		 */
		private IabFeatureShop google3Billing;
		FeatureShopBillingService googleBilling;
	
	private FeatureShop featureShop;
	/**
	 * Reacts when the feature shop notifies with itself as data; the banner change is posted to
	 * handler because the notification may arrive off the UI thread.
	 */
	private Observer featureObserver = new Observer() {
		
		@Override
		public void update(Observable _obj, Object _data) {
			if (_data instanceof FeatureShop) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Banner is hidden once the XDISPLAY feature is VALID and shown again in
						// any other state.
						if (featureShop.hasFeatureState(FeatureId.XDISPLAY,
								FeatureState.VALID)) {
							iapBannerView.setVisibility(View.GONE);
						} else {
							iapBannerView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Native client must be initialised before any nativeSetOption call below; onDestroy
		// closes it.
		JNILib.nativeClientInit();
		
		// Observer is added before the billing objects are built, so a state change they report
		// can already update the banner.
		featureShop = FeatureShop.getInstance();
		featureShop.addObserver(featureObserver);
		prefs = Common.getSharedPreferences(getApplicationContext());

				// Each billing object receives a message from handler, with what set to 1 or 2.
				google3Billing = new IabFeatureShop(getApplicationContext(), featureShop, handler
						.obtainMessage(1) );
				
				googleBilling = new FeatureShopBillingService(this, handler, this.featureShop, handler
						.obtainMessage(2));
				googleBilling.attachActivity(this);
	
		// Later content provider calls build their URIs from the intent's data, so a launch
		// without data gets the server table URI here.
		Intent i = getIntent();
		if (i.getData() == null) {
			i.setData(ServerColumns.CONTENT_URI);
		}

		// Layout must be set before bindViews looks up the views.
		setContentView(R.layout.main);

		bindViews();
		setupListeners();
		
		
		// option 12: video network degradation
		if(Common.isNetworkDegradationSupported() == true)
			JNILib.nativeSetOption(12, prefs.getBoolean(
					"SP_KEY_NETWORK_DEGRADATION", false) ? 1 : 0);
		
		// Display metrics are stored in Common for later use by other code.
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);		
		Common.setDisplayMetrics(metrics);
		
		final IntentFilter intentToReceiveFilter = new IntentFilter();
		intentToReceiveFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Unregistered in onDestroy; each broadcast with a network up refreshes servers and probes
		// the network.
		this.registerReceiver(connectivityReceiver, intentToReceiveFilter);		

		created = true;
		UsageTracker.start(getApplicationContext(), "STRD09");
		
		if(Common.isXFEnabled())
		{
			// login to server	
			loginManager = XFLoginManager.getInstance(getApplicationContext());
			if(loginManager != null)
				loginManager.start();
		}
	}

	/**
	 * Fills the tracking parameter array handed to the native layer; entries are passed in the
	 * order written.
	 */
	final void initTracking() {

		String versionName = "";
		try {
			// A failed lookup leaves the version name empty instead of stopping.
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			//
		}

		String xfEmail = "";
	
		// xfEmail starts empty, so the stored preference value is used.
		if (xfEmail.length() == 0)
			xfEmail = prefs.getString("SP_KEY_XF_EMAIL", "");

		final String[] trackingParams = { Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID), this.getPackageName(), versionName, String.valueOf(2), "0000000000000000", xfEmail, "", Common
				.getFlurryApiKey() };

		JNILib.nativeInitTrackingParam(trackingParams);
	}

	/**
	 * Must run after setContentView, or both lookups return null.
	 */
	private void bindViews() {
		serverList = (ServerListView) findViewById(R.id.list_view);
		iapBannerView = findViewById(R.id.iap_banner_view);
	}
	
	private void setupListeners() {
		serverList.setDividerHeight(0);
		serverList.setListViewListener(new ServerListView.ListViewListener() {

			public void onRefresh() {
				MainActivity.this.refreshServerList();
			}

			// A swipe delete asks for confirmation, then removes the row from the provider and
			// from the list; cancel does nothing.
			public void onDeleteItem(final int _pos, final ServerBean _bean) {
				new AlertDialog.Builder(MainActivity.this).setMessage(R.string.confirm_delete).setTitle(R.string.delete).setPositiveButton(R.string.confirm_ok, new OnClickListener() {

					public void onClick(DialogInterface _dialog, int _which) {
						Uri delUri = ContentUris.withAppendedId(getIntent().getData(), _bean.getId());
						getContentResolver().delete(delUri, null, null);
						MainActivity.this.serverList.removeServer(_bean.getId());
					}

				}).setNegativeButton(R.string.confirm_cancel, new OnClickListener() {

					public void onClick(DialogInterface _dialog, int _which) {

					}

				}).create().show();
			}

			// Tapping a row connects with no status bean, so no delay or reconnect flags are set.
			public void onServerSelected(ServerBean _bean) {				   
				MainActivity.this.connectToServer(_bean, null);
			}

		});
		serverList.setOnCreateContextMenuListener(this);

		findViewById(R.id.help_layout_area).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.this.showHelp();
			}
		});
		
		serverList.addObserver(this);
			
		// Tapping the banner starts a purchase.
		iapBannerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View t) {
				sendPurchaseRequest();
			}
		});
		
		// Checked once at setup; later changes reach the banner through featureObserver.
		if(featureShop.hasFeatureState(FeatureShop.FeatureId.XDISPLAY, FeatureShop.FeatureState.VALID))
		{
			iapBannerView.setVisibility(View.GONE);
		}
		
		((TextView) findViewById(R.id.iap_banner_text2)).setText(String.format(getString(R.string.xdisplay_banner_text2), 5));
		
	
		
	}
	
	/**
	 * Picks the first purchase path that is ready: the newer billing helper once its setup is
	 * done, else the older service if in-app purchase is supported, else an explanatory dialog.
	 */
	public void sendPurchaseRequest() {
		if (google3Billing.isSetupDone()) {
			google3Billing.launchPurchaseFlow(this,
					REQUEST_IAP,
					FeatureId.XDISPLAY,
					ProductType.ALL);
		} else if (googleBilling.isInAppSupported()) {
			googleBilling
			.purchase(FeatureId.XDISPLAY, ProductType.ALL);
		} else {
			showDialog(DIALOG_IAP_NOT_SUPPORTED);
			Log.e(LOG_TAG, "MainActivity::sendPurchaseRequest no purchase libraries avaliable");
		}
	}
	
	/**
	 * Opens the about screen with data "help".
	 */
	final void showHelp() {
		final Intent intent = new Intent(MainActivity.this, RemoteAbout.class);
		final Bundle bundle = new Bundle();
		bundle.putString("data", "help");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Builds the long-press menu for a list row; connect and edit are always offered, delete only
	 * for rows with id above -1, that is rows already stored.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			// A menu info of another type is logged and no menu is built.
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			Log.e(LOG_TAG, "MainActivity::onCreateContextMenu exception:" + e.toString());
			return;
		}
		try {
			ServerBean bean = (ServerBean) this.serverList.getAdapter().getItem(info.position);
			// A missing item builds no menu.
			if (bean == null)
				return;
			menu.setHeaderTitle(bean.getMacName());
			menu.add(0, MENU_CONNECT, 0, R.string.contextmenu_connect);
			menu.add(0, MENU_EDIT, 1, R.string.contextmenu_edit);
			if (bean.getId() > -1)
				menu.add(0, MENU_DELETE, 2, R.string.delete);

		} catch (Exception e) {
			Log.e(LOG_TAG, "MainActivity::onCreateContextMenu exception:" + e.toString());
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			Log.e(LOG_TAG, "MainActivity::onContextItemSelected " + e.toString());
			return false;
		}
		// Position comes from the long-pressed row; the bean is final so the delete dialog's
		// listener can use it.
		final ServerBean bean = (ServerBean) this.serverList.getAdapter().getItem(info.position);
		boolean result = true;
		switch (item.getItemId()) {
		case MENU_CONNECT:
			connectToServer(bean, null);
			break;
		case MENU_EDIT:
			editServer(bean);
			break;
		case MENU_DELETE:
			new AlertDialog.Builder(this).setMessage(R.string.confirm_delete).setTitle(R.string.delete).setPositiveButton(R.string.confirm_ok, new OnClickListener() {

				public void onClick(DialogInterface _dialog, int _which) {
					// Delete removes the provider row first, then the list entry with the same id.
					Uri delUri = ContentUris.withAppendedId(MainActivity.this.getIntent().getData(), bean.getId());
					MainActivity.this.getContentResolver().delete(delUri, null, null);
					MainActivity.this.serverList.removeServer(bean.getId());
				}

			}).setNegativeButton(R.string.confirm_cancel, new OnClickListener() {

				public void onClick(DialogInterface _dialog, int _which) {
				}

			}).create().show();
			break;

		default:
			result = false;
			break;
		}

		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Idle state shows the refresh icon; while refreshing, the item's action view becomes a
		// progress layout.
		if (!this.refreshing) {
			menu.findItem(R.id.menu_refresh).setIcon(R.drawable.ic_menu_refresh);
		} else {
			LinearLayout progressLayout = (LinearLayout) (getLayoutInflater().inflate(R.layout.refresh_progressbar, null));
			menu.findItem(R.id.menu_refresh).setActionView(progressLayout);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_add:
			addServer();
			break;
		// Refresh first restarts the status refresh, then the discovery refresh; each returns
		// early without a network.
		case R.id.menu_refresh:
			refreshServerStatus();
			refreshServers();
			break;
		case R.id.menu_contact:
			contactUsByMail();
			break;
		case R.id.menu_settings:
			Intent prefIntent = new Intent(this, RemotePreference.class);
			Bundle bundle = new Bundle();
			// Settings learn whether the list holds a DVM test server, passed as "bHasDvmtest".
			boolean bHasDvmTest = hasDvmTest();
			bundle.putBoolean("bHasDvmtest", bHasDvmTest);
			prefIntent.putExtras(bundle);
			startActivity(prefIntent);
			break;
		case R.id.menu_share_this:
			shareApp();
			break;
		case R.id.menu_more:
			Intent intent = new Intent(MainActivity.this, RemoteAbout.class);
			startActivity(intent);
			break;
		}
		return true;
	}

	/**
	 * share this app to others
	 */
	private void shareApp() {
		// Link is the market URL prefix followed by this package name, inserted into the share
		// text format.
		String shareLink = Common.getMarketUrlPrefix() + getPackageName(); //$NON-NLS-1$
		String shareContentFormat = getString(R.string.share_this_content);
		String shareContent = String.format(shareContentFormat, shareLink);

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); //$NON-NLS-1$
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_this_subject));
		intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(Intent.createChooser(intent, getString(R.string.share_this_chooser_title)));
	}

	/**
	 * contact us by mail
	 */
	private void contactUsByMail() {
		// Builds a support mail body from device, app version and placeholder lines for the user
		// to fill in.
		String defaultBody = getString(R.string.contact_mail_default_body) + "\n\n"; //$NON-NLS-1$ 

		String client_device_info = ""; 
		client_device_info  = Build.MANUFACTURER + " " + Build.MODEL + "/" + Build.VERSION.RELEASE; 
		defaultBody += String.format(getString(R.string.contact_mail_default_body_client_device), client_device_info); 
		defaultBody += "\n"; //$NON-NLS-1$


		// diagnostic versionName and versionCode
		int versionCode = 0;
		// Placeholder text kept if the package lookup below fails.
		String versionName = "*e.g. Acme Viewer HD v1.9.8.2*"; //$NON-NLS-1$
		String appName = "Acme Viewer"; //$NON-NLS-1$
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
			appName = getPackageManager().getApplicationLabel(appInfo).toString();
			versionCode = pi.versionCode;
			// With label "App", versionName "1.2" and versionCode 34, this gives "App v1.2 r34".
			versionName = appName + " v" + pi.versionName + " r" + versionCode; //$NON-NLS-1$  
		} catch (PackageManager.NameNotFoundException e) {
		}
		defaultBody += String.format(getString(R.string.contact_mail_default_body_client_version), versionName); 

		defaultBody += "\n"; //$NON-NLS-1$
		defaultBody += getString(R.string.contact_mail_default_body_streamer_os);
		defaultBody += "\n"; //$NON-NLS-1$
		defaultBody += getString(R.string.contact_mail_default_body_streamer_version);
		defaultBody += "\n\n"; //$NON-NLS-1$ 
		defaultBody += getString(R.string.contact_mail_default_body_description);
		defaultBody += "\n"; //$NON-NLS-1$

		// First tries a direct mail intent; if starting it throws, for example when no app handles
		// the mail URI, the catch sends the same mail through a chooser.
		try {
			StringBuilder targetEmail = new StringBuilder();
			targetEmail.append("mailto: "); //$NON-NLS-1$
			targetEmail.append("support@acmeviewer.example");
			Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(targetEmail.toString()));

			i.putExtra(Intent.EXTRA_SUBJECT, appName);

			i.putExtra(Intent.EXTRA_TEXT, defaultBody);

			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(i);
		} catch (Exception e) {
			Log.w(LOG_TAG, "MainActivity::contactUsByMail " + e.toString() + " will try ACTION_SEND"); //$NON-NLS-1$
			Intent i = new Intent(Intent.ACTION_SEND);
			// This MIME type makes the chooser offer apps that handle mail messages.
			i.setType("message/rfc822"); //$NON-NLS-1$

			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@acmeviewer.example" });

			i.putExtra(Intent.EXTRA_SUBJECT, appName);

			i.putExtra(Intent.EXTRA_TEXT, defaultBody);

			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(Intent.createChooser(i, getString(R.string.send_log_text)));
		}
	}

	/**
	 * Stores a server bean: a new bean is inserted and gets the row id from the returned URI, an
	 * existing one is updated, and the list is changed to match.
	 */
	public void saveIntoDB(ServerBean bean) {		
		// An unset save type of -1 takes the bean's work type.
		if (-1 == bean.getMacSaveType())
			bean.setMacSaveType(bean.getMacWorkType());
		
		Cursor c;
		try {
			c = this.managedQuery(getIntent().getData(), ServerColumns.COLUMN_NAMES, "_id=?" , new String[] {String.valueOf(bean.getId())}, "addr DESC");
			// Insert only when the id is negative and no row matches; a negative id with a match,
			// or any id at or above 0, takes the update path.
			if (bean.getId() < 0 && c.getCount() == 0) {
				Uri uri = this.getContentResolver().insert(getIntent().getData(), bean.getCV(Common.isSecureStorage()));
				// New id is the second path segment of the URI the provider returns.
				bean.setId(Long.parseLong(uri.getPathSegments().get(1)));
				serverList.addServer(bean);
			} else {
				Uri item = ContentUris.withAppendedId(getIntent().getData(), bean.getId());
				getContentResolver().update(item, bean.getCV(Common.isSecureStorage()), null, null);
				serverList.replaceServer(bean);
			}
		} catch(Exception e){
			Log.e(LOG_TAG, "MainActivity::saveIntoDB " + e.toString());
		}
	}

	/**
	 * Opens the edit screen in insert mode for this package only; its result is handled under
	 * REQUEST_EDIT_SERVER.
	 */
	private void addServer() {
		Intent intent = new Intent(Intent.ACTION_INSERT, getIntent().getData());
		intent.setPackage(getPackageName());
		startActivityForResult(intent, REQUEST_EDIT_SERVER);
	}

	/**
	 * Edit screen receives both the row URI and the bean as "macbean".
	 */
	public void editServer(ServerBean bean) {
		Uri uri = ContentUris.withAppendedId(getIntent().getData(), bean.getId());
		Intent editIntent = new Intent(Intent.ACTION_EDIT, uri);
		editIntent.setPackage(getPackageName());
		Bundle bundle = new Bundle();
		bundle.putSerializable("macbean", bean);
		editIntent.putExtras(bundle);
		this.startActivityForResult(editIntent, REQUEST_EDIT_SERVER);
	}

	/**
	 * Starts a discovery refresh if a network is up and none is running; with no network it clears
	 * the flag and redraws the menu.
	 */
	public void refreshServers() {
		if (!NetworkUtils.isNetworkConnected(MainActivity.this))
		{
			this.refreshing = false;
			try {
				// Any failure of the menu redraw is ignored; the flag stays as set.
				invalidateOptionsMenu();
			} catch (Exception e) {
				//do nothing
			}
			return;
		}
		
		// A second call while refreshing does nothing, so only one task runs at a time.
		if (!this.refreshing) {
			this.refreshing = true;
			try {
				invalidateOptionsMenu();
			} catch (Exception e) {
				//do nothing
			}
			this.serverList.reload();			
			MainActivityTask task = new MainActivityTask(this);
			// Task runs with argument 10.
			task.execute(10);
		} 
	}

	/**
	 * Pull-to-refresh only marks every server offline.
	 */
	final void refreshServerList() {
		this.serverList.setAllOffline();
	}

	/**
	 * Asks the native layer to probe from each site-local address of every interface; link-local
	 * and loopback addresses are skipped, so with no private address nothing is probed.
	 */
	static void probeServers() {
		try {
			Enumeration<NetworkInterface> interfaceEnum = NetworkInterface.getNetworkInterfaces();
			while (interfaceEnum.hasMoreElements()) {
				NetworkInterface netInterface = interfaceEnum.nextElement();
				Enumeration<InetAddress> addrEnum = netInterface.getInetAddresses();
				while (addrEnum.hasMoreElements()) {
					final InetAddress address = addrEnum.nextElement();
					if (!address.isLinkLocalAddress() && !address.isLoopbackAddress() && address.isSiteLocalAddress()) {
						// Dotted address is turned into a long and narrowed to int, which keeps
						// its low 32 bits.
						int myip = (int) NetworkUtils.ipToLong(address.getHostAddress().toString());
						JNILib.nativeProbeServer(myip, 8);
					}
				}
			}
		} catch (final SocketException e) {
			// An interface listing failure stops probing and is logged.
			Log.e(LOG_TAG, "MainActivity::doProbeServer " + e.toString());
		}
	}

	/**
	 * Acts on the handshake result code: 0 opens the session screen, known failure codes show a
	 * password dialog, an upgrade dialog or a toast, and any other code shows the connect-failed
	 * toast.
	 */
	public void onAuthResult(ServerInfoBean info, ServerBean bean) {
		Bundle bundle = null;
		// Every non-zero result closes the progress dialog first; a dialog that is not showing
		// makes dismissDialog throw, which is ignored.
		if (info.mAuthResult != 0) {
			try {
				dismissDialog(DIALOG_CONNECTING);
			} catch (Exception ex) {

			}
		}
		
		switch (info.mAuthResult) {
		case 0: {
			FlurryAgent.logEvent("CONNECT-SUCCESSFUL", true);
			bundle = new Bundle();
			bundle.putString("server_name", bean.getMacName());
			bundle.putBoolean("smooth_video", this.clientSettings.enabled); 
			bundle.putSerializable(ServerInfoBean.class.getCanonicalName(), info);
			Intent intent = new Intent(MainActivity.this, DesktopActivity.class);
			intent.putExtras(bundle);
			// Only one audio player is kept; a later success reuses it.
			if(audioPlayer == null)
			{
				audioPlayer = new AudioPlayer();
				audioPlayer.start();
			}

			// Session screen is started with DIALOG_CONNECTING as request code, so its end is
			// handled under that case in onActivityResult.
			startActivityForResult(intent, DIALOG_CONNECTING);
			try{
				dismissDialog(DIALOG_CONNECTING);
			} catch (Exception e) {
				
			}
			
			break;
		}
		case 1: {
			FlurryAgent.f("TRYAUTH-WRONG_PASSWORD");
			bundle = new Bundle();
			bundle.putSerializable("macbean", bean);
			// Dialog 3 is the password dialog; onPrepareDialog hands it this bundle to load its
			// hint.
			bundle.putInt("hintType", 14);
			showDialog(3, bundle);

			break;
		}
		case 2:
			FlurryAgent.f("TRYAUTH-SERVER_BUSY");
			Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
			break;
		case 3:
			FlurryAgent.f("TRYAUTH-CONNECT_FAILED");
			Toast.makeText(this, getString(R.string.connect_failed), Toast.LENGTH_SHORT).show();
			break;
		// Cancel result only logs an event, with no message shown.
		case -1:
			FlurryAgent.f("TRYAUTH-CONNECT_CANCEL");
			break;
		case -99:
			FlurryAgent.f("TRYAUTH-CONNECT_FAILED");
			Toast.makeText(this, getString(R.string.verify_failed), Toast.LENGTH_SHORT).show();
			break;
		case -98:
			bundle = new Bundle();
			bundle.putSerializable("macbean", bean);
			// Dialog 15 is the upgrade dialog, which reads the server from this bundle.
			showDialog(15, bundle);
			FlurryAgent.h("TRYAUTH-STREAMER_NEED_UPGRADE");
			break;
		case 128:
			FlurryAgent.f("TRYAUTH-OTHER_ERROR");
			Toast.makeText(this, getString(R.string.verify_no_display_port), Toast.LENGTH_LONG).show();
			break;
		case 129:
			FlurryAgent.f("TRYAUTH-OTHER_ERROR");
			Toast.makeText(this, getString(R.string.verify_none_win7), Toast.LENGTH_LONG).show();
			break;
		// Also reached by -100, the code connectToServer reports when connect throws.
		default:
			FlurryAgent.f("TRYAUTH-OTHER_ERROR");
			Toast.makeText(this, getString(R.string.connect_failed), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	
	 public void setSessionRunning(boolean status) 
	{
		 sessionRunning = status;
	}
	 
	/**
	 * Stores the flag and maps it to native option -1: true sends 0, false sends 1.
	 */
	private void setOptionFlag(Boolean b) {
		
		 sessionActive = b;
		
		JNILib.nativeSetOption(-1, b?0:1);
	}

	/**
	 * Called by SessionConnectThread once the previous session is released, before the handshake:
	 * from here on the connect is the active one, so its handshake result, password prompt and
	 * connect result reach this screen (a Back sets it false again).
	 */
	void onSessionReleased(boolean released) {
		sessionActive = released;
	}

	/**
	 * Called right before the native connect: marks the connect active and sets option -1 back
	 * to 0, which a Back or a rejected streamer version left at 1.
	 */
	void prepareConnect() {
		setOptionFlag(Boolean.TRUE);
	}

	/**
	 * Discovery is the refresh that probes the network; the connect switches it off.
	 */
	void setDiscovering(boolean discovering) {
		refreshing = discovering;
	}

	/**
	 * Starts a connect: clones the bean as currentServer, shows the progress dialog with no bundle
	 * and runs the connect on a new thread; a null bean does nothing.
	 */
	public void connectToServer(ServerBean _bean, ServerStatusBean _status) {
		if (_bean != null) {
			// Clone lets later list updates change the list's bean without changing the one used
			// for reconnect and auto-connect matching.
			currentServer = (ServerBean) _bean.clone();

			showDialog(DIALOG_CONNECTING);			
			
			connectCount += 1;
			
			new Thread() {
				public void run() {
					try {
					   // Connect blocks this worker thread, not the UI thread.
					   sessionController.connect(_bean, _status);
					} catch(Exception e) {
						e.printStackTrace();
						// A thrown exception is reported as result -100 through handler, so
						// onAuthResult closes the dialog and shows connect failed, and the
						// controller is marked inactive.
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putSerializable("mac", _bean);
						ServerInfoBean bean = new ServerInfoBean();
						bean.mAuthResult = -100;
						b.putSerializable(ServerInfoBean.class.getCanonicalName(), bean);
						msg.setData(b);
						handler.sendMessage(msg);
						sessionController.setActive(false);
					}
				}

			}.start();
		}
	}

	/**
	 * Handles the end of a session, the edit screen and the purchase flow, each by its request
	 * code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case DIALOG_CONNECTING: {
			FlurryAgent.endTimedEvent("CONNECT-SUCCESSFUL");					
			
			// Count of ended sessions, kept in preferences under "TIMES".
			final int nTimes = this.prefs.getInt("TIMES", 0) + 1;
			this.prefs.edit().putInt("TIMES", nTimes).commit();
									
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("MODE_NAME", this.prefs.getInt("SP_KEY_TOUCH_MODE", 0) == 0 ? "GESTURE_MODE" : "TRACKPAD_MODE");
			FlurryAgent.logEvent("SESSION_MODE", params);
			
			// Native session is stopped before any reconnect below starts a new one.
			JNILib.nativeSessionStop();
			if(audioPlayer != null)
			{
				audioPlayer.close();
				audioPlayer = null;
			}
			
			String lastServerUuid = currentServer.getMacUid();
			// Ended server's uid becomes the target of the next auto-connect.
			prefs.edit().putString("SP_KEY_AUTO_CONNECT_UUID", lastServerUuid).commit();
			
			try { dismissDialog(DIALOG_CONNECTING); } catch (Exception e) {};
			
			// RESULT_OK is treated here as an error ending. The lost-connection dialog (12) is
			// offered only while a network is up.
			if(resultCode == Activity.RESULT_OK)
			{
				UsageTracker.getRecord().setSessionResult("Error");
				if (NetworkUtils.isNetworkConnected(MainActivity.this)) {
					showDialog(12);
				}
			}
			else if (resultCode == Activity.RESULT_CANCELED)				
			{
				// It triggers an automatic reconnect, with a delay, to the same server as found
				// again in the list.
				UsageTracker.getRecord().setReconnect("1");
				final ServerStatusBean status = new ServerStatusBean();
				status.bNeedDelay = true;
				status.bNeedReconnect = true;
				// findServer looks up the current server in the list, so the reconnect uses the
				// list's bean.
				this.connectToServer(this.serverList.findServer(this.currentServer), status);
				
			}
			else if(resultCode == 202 )
			{
				// Dialog 202 falls to the default case and is built as a MessageDialog with that
				// id.
				showDialog(202);
			}
			else if (resultCode == 203)
			{
				UsageTracker.getRecord().setSessionResult("Success");
				UsageTracker.getRecord().setDisconnectCode("0");
			}
				

			try {
				// Any exception while filling the tracker is swallowed, leaving that session's
				// record uncommitted.
				this.fillBenchmarkToTracker();				
			} catch (Exception ex) {
				//do nothing
			}
			break;
		}
		case REQUEST_EDIT_SERVER:
			// Only an OK result with data is handled; the stored row is read back to get its id.
			if (Activity.RESULT_OK == resultCode && data != null) {
				Bundle result = data.getExtras();
				String action = result.getString("action");
				ServerBean bean = (ServerBean) result.getSerializable("macbean");
				Cursor c;
				try {
					c = this.managedQuery(data.getData(), ServerColumns.COLUMN_NAMES, null, null, null);
					if (c.moveToFirst()) {
						ServerBean mb = new ServerBean(c, Common.isSecureStorage());
						// "new" adds the returned bean with the stored id and marks it offline
						// when its save type is 0; "update" replaces the entry; "delete" removes
						// the row and the entry.
						if ("new".equals(action)) {
							bean.setId(mb.getId());
							if(bean.getMacSaveType() == 0)
								bean.setMacOnline(false);
							this.serverList.addServer(bean);
						} else if ("update".equals(action)) {
							bean.setId(mb.getId());
							this.serverList.replaceServer(bean);
						} else if ("delete".equals(action)) {
							Uri uri = ContentUris.withAppendedId(this.getIntent().getData(), mb.getId());
							getContentResolver().delete(uri, null, null);
							this.serverList.removeServer(mb.getId());
						}
					}
				} catch (Exception e) {
					Log.e(LOG_TAG, "MainActivity::onActivityResult REQUEST_EDIT_SERVER:" + e.toString());
				}
			}
			break;
		case REQUEST_IAP:
						
			// Purchase results go to the newer billing helper if it has not been disposed.
			if (google3Billing != null) {
				google3Billing.handleActivityResult(requestCode, resultCode, data);
			}
			
			break;	

		default:
			break;
		}
		// Superclass is called for every request code, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	
	/**
	 * Starts the list's status refresh only when a network is up.
	 */
	public void refreshServerStatus() {
		
		if(!NetworkUtils.isNetworkConnected(this))
		{
			return;
		}
		
		this.serverList.startRefresh();
	}

	/**
	 * False until serverList is bound.
	 */
	public boolean hasDvmTest() {		
		return this.serverList != null ? this.serverList.hasDvmTestServer() : false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * If a connect is active, it is cancelled before the activity finishes: the controller is
	 * marked inactive, option -1 is set to 1 and the native session stops.
	 */
	@Override
	public void onBackPressed() {
		synchronized(this.sessionActive)
		{
			if (sessionActive) {
				this.sessionController.setActive(false);
				this.setOptionFlag(false);				
				JNILib.nativeSessionStop();
			}
		}
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onStart() {		

		FlurryAgent.onStartSession(this, Common.getFlurryApiKey());		
		
		// Driver help is shown once; the flag is stored as false right after.
		if (this.prefs.getBoolean(PREF_SHOW_MAC_HELP, true)) {
			showDialog(DIALOG_MAC_HELP);
			this.prefs.edit().putBoolean(PREF_SHOW_MAC_HELP, false).commit();
		}
			
		// Paired with unregisterObserver in onStop.
		googleBilling.registerObserver();
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		googleBilling.unregisterObserver();
		foreground = false;
		super.onStop();
	}

	@Override
	protected void onPause() {		
		// option 11: application is in background
		JNILib.nativeSetOption(11, 1);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Marks the screen visible, restarts the status refresh and sets option 11 back to 0.
		foreground = true;

		refreshServerStatus();		
		
		JNILib.nativeSetOption(11, 0);		
				
		dismissRatingPrompt();

		// Auto-connect needs the AUTOCONNECT preference, the first resume and a saved server uid.
		if (prefs.getBoolean("AUTOCONNECT", false) && firstResume) {
			String serverUuid = prefs.getString("SP_KEY_AUTO_CONNECT_UUID", null);
			if (serverUuid != null) {
				autoConnectToServer(serverUuid);
			}
		}		
		this.firstResume = false;

		super.onResume();
	}

	/**
	 * Releases what onCreate set up; logout and the shared caches are cleared only when the
	 * activity is finishing, not on a configuration restart.
	 */
	@Override
	protected void onDestroy() {
		if (this.isFinishing() && this.loginManager != null && Common.isXFEnabled() ) {			
			this.loginManager.logout();
			this.loginManager.stop();
		}
		// Native side is told whether this is a final close.
		JNILib.nativeClientClose(this.isFinishing());
		featureShop.deleteObserver(featureObserver);
		if (this.google3Billing != null) {
			this.google3Billing.dispose();
			this.google3Billing = null;
		}
		googleBilling.release();
		serverList.destroy();
		// Receiver must be unregistered here because it was registered in onCreate.
		unregisterReceiver(this.connectivityReceiver);
		if (this.isFinishing()) {
			ServerBeanCache.getInstance().clear();
			UsageTracker.stop(getApplicationContext());
		}
		super.onDestroy();
			
	}
	
	private void dismissRatingPrompt() {
		this.showRatingDialog = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Current server, connect start time and rating flag survive recreation and are read back
		// in onRestoreInstanceState.
		outState.putSerializable("mCurrentServerBean", this.currentServer);
		outState.putSerializable("mStartConn", this.connectStartTime);
		outState.putBoolean("bShowRatingDlg", this.showRatingDialog);	
		
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		this.currentServer = (ServerBean) savedInstanceState.getSerializable("mCurrentServerBean");
		this.connectStartTime = (Date) savedInstanceState.getSerializable("mStartConn");
		this.showRatingDialog = savedInstanceState.getBoolean("bShowRatingDlg");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Builds each dialog id once; ids without their own case, such as 202, become a MessageDialog
	 * that receives the id.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		
		switch (id) {
		case DIALOG_CONNECTING: {
			ConnectionProgressDialog dialog = new ConnectionProgressDialog(this);
			// Cancel and dismiss listeners take no action.
			dialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
				}
			});

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
				}
			});
			return dialog;
		}
		// DIALOG_AUTO_CONNECT_FAILED shares a value with REQUEST_EDIT_SERVER, but dialog ids and
		// request codes are separate sets.
		case DIALOG_AUTO_CONNECT_FAILED: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.connect_failed).setMessage(R.string.auto_connect_failed_message).setPositiveButton(R.string.ok_button, null);

			AlertDialog dialog = builder.create();
			return dialog;
		}
		case 3: {
			return new PasswordDialog(this);
		}
		case 15: {
			return new StreamerUpgradeDialog(this);
		}
		// Lost-connection dialog cannot be cancelled; its positive button reconnects to the
		// current server with delay and reconnect flags set, the negative button just closes it.
		case 12: {
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.connection_lost).setCancelable(false).setPositiveButton(R.string.connection_lost_positive, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					final ServerStatusBean status = new ServerStatusBean();
					status.bNeedDelay = true;
					status.bNeedReconnect = true;
					MainActivity.this.connectToServer(MainActivity.this.serverList.findServer(MainActivity.this.currentServer), status);
				}

			}).setNegativeButton(R.string.connection_lost_negative, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Ignore.
				}
			}).create();
			return dialog;
		}
		// The three billing dialogs have an OK button and a button that opens the market page with
		// locale tokens filled in.
		case DIALOG_BILLING_CANNOT_CONNECT:
			return new AlertDialog.Builder(this).setTitle(R.string.billing_cannot_connect_title).setIcon(R.drawable.ic_dialog_alert_holo_light).setMessage(R.string.billing_cannot_connect_message).setCancelable(false).setPositiveButton(android.R.string.ok, null).setNegativeButton(R.string.billing_learn_more, new OnClickListener() {					

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String url = replaceLocaleTokens(Common.getMarketUrlPrefix() + getPackageName()); 
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(marketIntent);
				}
			}).create();
		case DIALOG_IAP_NOT_SUPPORTED:
			return new AlertDialog.Builder(this).setTitle(R.string.billing_iap_not_supported_title).setIcon(R.drawable.ic_dialog_alert_holo_light).setMessage(R.string.billing_iap_not_supported_message).setCancelable(false).setPositiveButton(android.R.string.ok, null).setNegativeButton(R.string.billing_learn_more, new OnClickListener() {					

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String url = replaceLocaleTokens(Common.getMarketUrlPrefix() + getPackageName()); 
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(marketIntent);
				}
			}).create();
		case DIALOG_SUBSCRIPTION_NOT_SUPPORTED:
			return new AlertDialog.Builder(this).setTitle(R.string.billing_subscriptions_not_supported_title).setIcon(R.drawable.ic_dialog_alert_holo_light).setMessage(R.string.billing_subscriptions_not_supported_message).setCancelable(false).setPositiveButton(android.R.string.ok, null).setNegativeButton(R.string.billing_learn_more, new OnClickListener() {					

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String url = replaceLocaleTokens(Common.getMarketUrlPrefix() + getPackageName()); 
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(marketIntent);
				}
			}).create();
		case DIALOG_MAC_HELP:
			return new AlertDialog.Builder(this).setTitle(R.string.xdisplay_help_mac_driver_title).setView(getLayoutInflater().inflate(R.layout.help_mac_driver, null)).setPositiveButton(android.R.string.ok, null).create();

			// Positive button opens the download URL from Common; cancel does nothing.
			case DIALOG_CRACKED_WARN: {
				final String warnDesc = String.format(getString(R.string.cracked_warn_desc), Common.getDownloadUrl());

				AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.cracked_warn_header)
						.setMessage(warnDesc)
						.setPositiveButton(R.string.cracked_warn_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Common.getDownloadUrl())));									
							}

						}).setNegativeButton(R.string.cracked_warn_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Ignore.
							}
						}).create();
				return dialog;
			}
		default: {
			MessageDialog dialog = new MessageDialog(this, this, id);
			return dialog;
		}
		}

	}

	/**
	 * Refreshes reused dialogs with the bundle given to showDialog; the bundle is null when none
	 * was passed, as connectToServer does.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		super.onPrepareDialog(id, dialog, bundle);
		switch (id) {
		case DIALOG_CONNECTING:
			((ConnectionProgressDialog) dialog).updateContent(bundle);
			break;
		case 3:
			((PasswordDialog) dialog).loadHintFromBundle(bundle);
			break;
		case 15:
			((StreamerUpgradeDialog) dialog).loadServerFromBundle(bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills %lang% and %region% from the default locale in lower case: with English and country
	 * US, "%lang%-%region%" becomes "en-us"; a locale without a country gives an empty region.
	 */
	private String replaceLocaleTokens(String url) {
		if (url.contains("%lang%") || url.contains("%region%")) {
			Locale locale = Locale.getDefault();
			String lang = locale.getLanguage().toLowerCase(Locale.US);
			String region = locale.getCountry().toLowerCase(Locale.US);
			url = url.replace("%lang%", lang).replace("%region%", region);
		}
		return url;
	}

	/**
	 * Copies native session benchmarks into the usage record and commits it.
	 */
	private void fillBenchmarkToTracker() {
		Date now = new Date();

		TrackerRecord record = UsageTracker.getRecord();

		BenchmarkBean benchmark = new BenchmarkBean();
		// Native call fills the bean, given 1000 as its second argument.
		JNILib.nativeGetBenchmark(benchmark, 1000);
		record.setConnType(String.valueOf(benchmark.m_conn_type));
		record.setVideoChannelInfo(benchmark.m_video_channel_info);
		record.setAudioChannelInfo(benchmark.m_audio_channel_info);
		record.setControlChannelInfo(benchmark.m_control_channel_info);
		record.setCommandChannelInfo(benchmark.m_command_channel_info);
		record.setFpsAvg(String.valueOf(benchmark.m_fps_avg));
		record.setFpsMin(String.valueOf(benchmark.m_fps_min));
		record.setFpsMax(String.valueOf(benchmark.m_fps_max));
		record.setRttAvg(String.valueOf(benchmark.m_rtt_avg));
		record.setRttMin(String.valueOf(benchmark.m_rtt_min));
		record.setRttMax(String.valueOf(benchmark.m_rtt_max));
		record.setPingAvg(String.valueOf(benchmark.m_ping_avg));
		record.setPingMin(String.valueOf(benchmark.m_ping_min));
		record.setPingMax(String.valueOf(benchmark.m_ping_max));
		// Byte rates are divided by 1024.0, so 204800 is stored as "200.0".
		record.setBpsAvg(String.valueOf(benchmark.m_bps_avg / 1024.0));
		record.setBpsMin(String.valueOf(benchmark.m_bps_min / 1024.0));
		record.setBpsMax(String.valueOf(benchmark.m_bps_max / 1024.0));
		

		// First-frame time in milliseconds: 1700 seconds and 250 ms give 1700250.
		long show_begin_time = (long) benchmark.m_first_show_time_s * 1000 + benchmark.m_first_show_time_m;		
		// Connect time is the gap from connectStartTime to the first frame, in milliseconds.
		long connect_time = show_begin_time - connectStartTime.getTime();
		UsageTracker.getRecord().setConnectTime(String.valueOf(connect_time));

		try {
			// Duration runs from the first frame to now in whole seconds; 95500 ms becomes 95.
			long duration = (now.getTime() - show_begin_time) / 1000;

			UsageTracker.getRecord().setSessionDuration(String.valueOf(duration));

		} catch (Exception ex) {
			Log.e(LOG_TAG, "MainActivity::fillBenchmarkToTracker " + ex.toString());
		}

		UsageTracker.commit();
	}

	/**
	 * Finishes an auto-connect: the first online update whose uid matches the placeholder server
	 * starts the connect and clears the list's observers.
	 */
	public void onServerUpdated(ServerBean _server) {
		if (_server != null && this.autoConnecting && _server.getMacOnline() && _server.isSameUid(this.currentServer)) {
			if(this.autoConnecting)
				this.autoConnecting = false;
			this.connectToServer(_server, null);
			this.serverList.clearObservers();
		}
	}

	/**
	 * Sets up an auto-connect by uid: the placeholder bean holds only the uid, and the progress
	 * dialog shows with "AutoConnect" set while the list looks for that server.
	 */
	private void autoConnectToServer(String _uuid) {
		if (_uuid != null) {
			this.currentServer = new ServerBean();
			this.currentServer.setMacUid(_uuid);
			this.autoConnecting = true;
			Bundle bundle = new Bundle();
			bundle.putBoolean("AutoConnect", true);
			try {
				this.showDialog(DIALOG_CONNECTING, bundle);
			} catch (Exception e) {
				Log.e(LOG_TAG, "MainActivity::doAutoConnectToServer", e);
			}

		}
	}

	/**
	 * On each connectivity change with a network up, refreshes servers and posts the probe
	 * runnable; losing the network does nothing here.
	 */
	protected BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			final boolean isNetworkNow = NetworkUtils.isNetworkConnected(MainActivity.this);
			if (isNetworkNow) {
				MainActivity.this.refreshServers();
				MainActivity.this.handler.post(MainActivity.this.networkThread);
			}
		}
	};



		/**
		 * List notifications carrying a ServerBean go to onServerUpdated; other data is ignored.
		 */
		@Override
		public void update(Observable observable, Object data) {
			if (data instanceof ServerBean) {
				onServerUpdated((ServerBean)data);
			}					
		}		
}

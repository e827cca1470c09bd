/*
 * Fetches a JSON version document on a background thread, keeps its version code, market link,
 * alert title and text and first voting entry in fields, and broadcasts the raw JSON. Then, if the
 * Play Store package is installed, it either reports an available update or asks VotingManager
 * whether to prompt for a vote. Each result is sent as a broadcast when silent, or else as a
 * dialog activity started 10 s later. The dialog activities read this state through getInstance(),
 * so check must run on that shared instance for them to see it.
 */
package com.ldf.lamosel.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Proxy;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import com.ldf.lamosel.vote.VotingDialogActivity;
import com.ldf.lamosel.vote.VotingManager;

public class UpdateChecker {

	/**
	 * Set by check before the worker thread starts, and used there for the proxy lookup, string
	 * resources, broadcasts and the market check.
	 */
	private Context context;
	private Activity activity;
	/**
	 * Used as both the connect timeout and the socket read timeout.
	 */
	private final int timeoutMillis = 10000;
	private String marketLink = "";
	/**
	 * When non-empty it replaces the URL resource; checkWithUrl sets it and it stays for later
	 * check calls on this instance.
	 */
	private String overrideUrl = "";
	/**
	 * -1 means the dialog activities leave orientation alone; no method here changes it.
	 */
	private int orientation = -1;
	private boolean silent = false;
	private int remoteVersionCode;
	/**
	 * A true "exception" value in the JSON makes isUpToDate report up to date whatever the version
	 * codes are.
	 */
	private boolean exceptionFlag;
	private String alertTitle;
	private String alertText;
	private JSONObject votingJson;

	/**
	 * The Handler binds to the Looper of the thread that builds the checker, so the worker thread
	 * can start the activity through it.
	 */
	private Handler updateDialogHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			activity.startActivity(new Intent(activity, UpdateDialogActivity.class));
		}
	};
	
	private Handler votingDialogHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			activity.startActivity(new Intent(activity, VotingDialogActivity.class));
		}
	};
	private static UpdateChecker instance;

	public void check(final Activity activity, Context context, boolean silent) {
		final UpdateChecker checker = this;

		checker.context = context;
		checker.activity = activity;
		checker.silent = silent;

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams
							.setConnectionTimeout(httpParameters, timeoutMillis);
					HttpConnectionParams.setSoTimeout(httpParameters,
							timeoutMillis);
					// Proxy.getHost gives the configured proxy host or null; the port is fixed at
					// 8080.
					String name= Proxy.getHost(checker.context);
					
					if(name!=null){
						httpParameters.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(name, 8080));
					}
					HttpClient client = new DefaultHttpClient(httpParameters);
					HttpGet get;
					if(!"".equals(overrideUrl)){
						get = new HttpGet(overrideUrl);
					}
					else{
						get = new HttpGet(checker.activity.getString(
								com.ldf.lamosel.Resources2.Strings.URL_VERSION));
					}
					HttpResponse response = client.execute(get);
					ByteArrayOutputStream content = new ByteArrayOutputStream();
					// The whole body is buffered in memory and decoded with the platform default
					// charset.
					response.getEntity().writeTo(content);
					String contentString = content.toString();

					JSONObject json = new JSONObject(contentString);
					// These three keys are required; a missing one throws into the outer catch,
					// which ends the thread with no broadcast and no prompt.
					exceptionFlag = json.getBoolean("exception");
					remoteVersionCode = json.getInt("versionCode");
					marketLink = json.getString("marketLink");
					try {
						// Localized texts are looked up by Locale.toString(), e.g. "en_US", then
						// under "fr_FR". If that fails, the catch tries the top-level keys and
						// finally the string resources.
						if(json.has("langue")){
							
						Locale actuelle = Locale.getDefault();
						if(json.getJSONObject("langue").has(actuelle.toString())){
						alertText = json.getJSONObject("langue").getJSONObject(actuelle.toString()).getString("alertText");
						alertTitle = json.getJSONObject("langue").getJSONObject(actuelle.toString()).getString("alertTitle");
						}else{
							alertText = json.getJSONObject("langue").getJSONObject("fr_FR").getString("alertText");
							alertTitle = json.getJSONObject("langue").getJSONObject("fr_FR").getString("alertTitle");
						}
						
						}
						else{
							alertText = json.getString("alertText");
							alertTitle = json.getString("alertTitle");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						try{
							alertText = json.getString("alertText");
							alertTitle = json.getString("alertTitle");
						}catch(JSONException ex){
							e.printStackTrace();
							alertText = checker.context.getString(com.ldf.lamosel.Resources2.Strings.alert_vote);
							alertTitle = checker.context.getString(com.ldf.lamosel.Resources2.Strings.alert_dialog_update_title);
						}
					}
					
					// Gestion du vote
					try{
						// Only the first voting entry is used; a missing or empty array gives
						// null, and VotingManager then uses its default texts and store URL.
						if(json.getJSONArray("voting").length() != 0){
							votingJson = json.getJSONArray("voting").getJSONObject(0);
						}
						else{
							votingJson = null;
						}
					}catch(JSONException e){
						votingJson = null;
					}
					
					// Broadcast final
					checker.context.sendBroadcast(new Intent(checker.context.getPackageName()
							+ "LamoselVersionningUpdateDone").putExtra("json",
							json.toString()));
				} catch (Exception e) {
					// Any fetch or parse failure ends the worker silently here.
					return;
				}
				try {
					
					// Without the Play Store package, neither an update nor a vote is offered.
					if(!hasMarketApp()){
						Log.i("VersionApplication", "No market available");
						return;
					}
					// An update takes priority: the vote is only considered when the app is up to
					// date.
					if (!isUpToDate()) {
						
						if (checker.silent) {
							checker.context.sendBroadcast(new Intent(checker.context.getPackageName()
									+ "version_update_available"));
						} else {
							// The 10000 ms delay defers the dialog; the message is handled on the
							// Handler's Looper thread.
							updateDialogHandler.sendEmptyMessageDelayed(0, 10000);
						}
					} else if(VotingManager.getInstance().shouldShowVote(checker.context, votingJson)){ 						if (checker.silent) {
							// In silent mode the app receives "<package>app_voting" and decides
							// itself how to ask for a vote.
							checker.context.sendBroadcast(new Intent(checker.context.getPackageName()
									+ "app_voting"));
						} else {
							votingDialogHandler.sendEmptyMessageDelayed(0, 10000);
						}
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Stores the URL for this and later checks, then runs the normal check.
	 */
	public void checkWithUrl(final Activity activity, Context context,
			String url, boolean silent) {
		overrideUrl = url;
		check(activity, context, silent);

	}

	/**
	 * PackageManager throws NameNotFoundException when the Play Store package is not installed,
	 * which is mapped to false.
	 */
	public boolean hasMarketApp() {
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getApplicationInfo("com.android.vending", 0);
		} catch (NameNotFoundException e) {
			return false;
		}
		return true;

	}
	
	public UpdateChecker() {
	}

	/**
	 * Lazily creates the shared instance that the dialog activities read.
	 */
	public static UpdateChecker getInstance() {
		if (instance == null) {
			instance = new UpdateChecker();
		}
		return instance;
	}

	/**
	 * For example, installed 12 and remote 12 gives true, while remote 13 gives false. A
	 * NameNotFoundException here is swallowed by check's second catch.
	 */
	public boolean isUpToDate() throws NameNotFoundException {
		if (exceptionFlag) {
			return true;
		}

		PackageManager pm = activity.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);

		return pi.versionCode >= remoteVersionCode;
	}

	public String getMarketLink() {
		return marketLink;
	}
	
	public String getAlertText() {
		return alertText;
	}
	
	public String getAlertTitle() {
		return alertTitle;
	}

	public int getOrientation() {
		return orientation;
	}
}

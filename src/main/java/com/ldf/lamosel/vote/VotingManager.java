package com.ldf.lamosel.vote;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.ldf.lamosel.Resources2;

/**
 * Decides when to ask for a vote from counters in the "version" preferences: counted launches,
 * total session time and days since the current version was first run. All of them reset when
 * versionCode increases.
 */
public class VotingManager {
	
	/**
	 * A session counts only above 10 s. A vote needs at least 3 counted sessions, 1 min in total
	 * and 7 days since the update.
	 */
	public static long minSessionMillis = 10000;
	public static long minTotalTimeMillis = 1 * 60 * 1000;
	public static long minLaunches = 3;
	public static long minDaysSinceUpdate = 7;

	
	private SharedPreferences prefs;
	private long sessionMillis = 0;
	private Calendar sessionStart;
	private long daysSinceUpdate = 0;
	
	private static VotingManager instance;
	private String voteUrl;
	private String voteTitle;
	private String voteMessage;

	
	public VotingManager(){
	}
	
	public static VotingManager getInstance(){
		if(instance == null){
			instance = new VotingManager();
		}
	return instance;	
	}
	
	/**
	 * /!\ Callin this method reset content from last vote /!\
	 */
	public boolean shouldShowVote(Context context, JSONObject votingJson){
		// Order matters: checkVersion runs before the counters are read, so a new version resets
		// them first. On that reset branch daysSinceUpdate keeps its previous value, which is 0 on
		// a fresh instance.
		loadVoteContent(context, votingJson); // Load vote content into vars
		
		checkVersion(context); // update daysSinceUpdate if needed

		SharedPreferences prefs = context.getSharedPreferences("version", 0);

		int launchesNumber = prefs.getInt("nombre", 0); // Get launches number
		long totalTimeMillis = prefs.getLong("time", 0); // Get total session time
		boolean enabled = prefs.getBoolean("enable", true); // Get if enabled or disabled

		// "enable" defaults to true and is cleared by the vote dialog's OK and "jamais" buttons.
		return enabled && daysSinceUpdate >= minDaysSinceUpdate && launchesNumber >= minLaunches
				&& totalTimeMillis >= minTotalTimeMillis;

	}

	/**
	 * Texts fall back from the locale entry to "fr_FR", then to top-level "title"/"msg", then to
	 * resource strings. The URL defaults to the app's market page.
	 */
	private void loadVoteContent(Context context, JSONObject votingJson) {
		if(votingJson == null){
			voteUrl = "market://details?id="+context.getPackageName();
			voteTitle = context.getString(Resources2.Strings.alert_dialog_update_title);
			voteMessage = context.getString(Resources2.Strings.alert_vote);
		}
		else{
			try {
				if(votingJson.has("langue")){
					
				Locale actuelle = Locale.getDefault();
				if(votingJson.getJSONObject("langue").has(actuelle.toString())){
				voteTitle = votingJson.getJSONObject("langue").getJSONObject(actuelle.toString()).getString("title");
				voteMessage = votingJson.getJSONObject("langue").getJSONObject(actuelle.toString()).getString("msg");
				}else{
					voteTitle = votingJson.getJSONObject("langue").getJSONObject("fr_FR").getString("title");
					voteMessage = votingJson.getJSONObject("langue").getJSONObject("fr_FR").getString("msg");
				}
				
				}
				else{
					voteTitle = votingJson.getString("title");
					voteMessage = votingJson.getString("msg");
				}
			} catch (JSONException e) {
				try{
					voteTitle = votingJson.getString("title");
					voteMessage = votingJson.getString("msg");
				}catch(JSONException ex){
					voteTitle = context.getString(Resources2.Strings.alert_dialog_update_title);
					voteMessage = context.getString(Resources2.Strings.alert_vote);
				}
			}
			try{
				voteUrl = votingJson.getString("url");
			}catch(JSONException e){
				voteUrl = "market://details?id="+context.getPackageName();
			}
		}
		
	}

	/** Gère la version de l'appli, permet de compter les jours à partir d'une nouvelle installation **/
	public void checkVersion(Context context) {
		try {
			int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			SharedPreferences prefs = context.getSharedPreferences("version", 0);

			// This is 0 when nothing is stored, so the first run always takes the reset branch.
			int versionPrecedente = prefs.getInt("version1", 0);
			if(versionPrecedente < version ) // Si ancienne version, on enregistre la version et la date du premier lancement
			{
				SharedPreferences pref = prefs;
				SharedPreferences.Editor editor= pref.edit();
				editor.putInt("version1",version);
				editor.commit();
				// The date is kept at day precision and parsed back as midnight of that day.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				editor.putString("date",(sdf.format(new Date())).toString());
				editor.putBoolean("enable", true);
				editor.putLong("time", 0);
				editor.putInt("nombre", 0);
				editor.commit();
			}
			else // Sinon, on charge le jour de la premiere ouverture de la version actuelle
			{
				String firstDate = prefs.getString("date","");

				SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
				Date firstLaunch = null;
				try {
					firstLaunch = formatter.parse(firstDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Calendar c = Calendar.getInstance();
				c.setTime(firstLaunch);

				Calendar today = Calendar.getInstance();
				// Integer division truncates partial days. Example: stored day at midnight, now 7
				// days and 10 hours later, gives 7.
				daysSinceUpdate = (today.getTimeInMillis() - c.getTimeInMillis()) / (24 * 60 * 60 * 1000);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

	}

	/** Starts a new session and resets its accumulated time */
	public void startSession(Context context){
	
		// endSession does nothing until prefs has been set here or in accumulateSessionTime.
		prefs = context.getSharedPreferences("version", 0);
		sessionStart = Calendar.getInstance();
		sessionMillis = 0;
	}
	
	/** Restarts the timer of the current session */
	public void resetSessionStart(){
		sessionStart = Calendar.getInstance();
	}
	
	/** Adds the time elapsed since the timer was started to the session time */
	public void accumulateSessionTime(Context context){
		
		// Without startSession there is no timer, so nothing accumulates.
		if(sessionStart == null){
			return;
		}
		
		prefs = context.getSharedPreferences("version", 0);
		
		long sessionDuration = Calendar.getInstance().getTimeInMillis() - sessionStart.getTimeInMillis();
		
		// sessionStart is not moved here. Calling again without resetSessionStart adds the same
		// span again.
		sessionMillis += sessionDuration;

		prefs.edit().commit();
	}

	/** Ends the session and stores it when it lasted long enough */
	public void endSession(Context context){
		
		if(prefs == null){
			return;
		}
		
		// Update total session time if gt minimum
		accumulateSessionTime(context);
		
		prefs = context.getSharedPreferences("version", 0);
		SharedPreferences.Editor editPrefs = prefs.edit();
		
		// The comparison is strict, so a session of exactly 10000 ms is not counted. Short
		// sessions add neither a launch nor their time.
		if(sessionMillis > minSessionMillis){

			int launchesSinceLastVote = prefs.getInt("nombre", 0);
			editPrefs.putInt("nombre", ++launchesSinceLastVote);

			// Update total session time
			long totalSessionMillis = prefs.getLong("time", 0);
			editPrefs.putLong("time", totalSessionMillis + sessionMillis);
		}	
		// sessionMillis is not cleared here. Only startSession resets it.
		editPrefs.commit();
	}

	public String getVoteUrl() {
		return voteUrl;
	}
	
	public String getVoteTitle() {
		return voteTitle;
	}
	
	public String getVoteMessage() {
		return voteMessage;
	}
}

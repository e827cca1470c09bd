/*
 * Starts or stops location updates and an alarm according to a consent mode and the consent
 * strings stored in the app's default SharedPreferences. configure fills static context, app id
 * and mode fields and returns a shared instance. start then runs the mode's consent check when
 * SdkUtils reports consent, and registers a preference listener that re-runs init when a consent
 * key is written. Verdicts for decoded version-1 strings are cached in preferences, so an
 * unchanged string is not decoded again.
 */
package com.dravolin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dravolin.config.ConfigStore;
import com.dravolin.consent.TcfConsent;
import com.dravolin.consent.TcfDecoder;
import com.dravolin.util.Logger;
import com.dravolin.util.SdkUtils;
import com.dravolin.locationservice.DravoLinReceiver;
import com.dravolin.networkservice.MadvertiseAlarmReceiver;

public class DravoLin {
	private static String TAG = DravoLin.class.getSimpleName();

	/**
	 * Static, so every instance shares the context, app id and mode that configure or the
	 * two-argument constructor last wrote.
	 */
	private static Context mContext;
	private static String mAppId;
	private static int mConsentFlag;
	/**
	 * Kept in a field because SharedPreferences holds registered listeners only weakly; without
	 * this reference the listener could be collected.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener mPreferencesListener;
	/**
	 * Recorded by start so the static stop can unregister it; null when nothing is recorded.
	 */
	private static SharedPreferences.OnSharedPreferenceChangeListener sStartedListener;

	/**
	 * The instance every configure call returns; it carries no state of its own beyond the lazily
	 * built listener.
	 */
	private static DravoLin dravoLin = new DravoLin();

	public DravoLin() {
	}

	/**
	 * Writes the shared static fields, so it changes what every instance sees; the mode keeps its
	 * previous value.
	 */
	public DravoLin(Context context, String appId) {
		this.mContext = context;
		this.mAppId = appId;


	}

	/**
	 * Use this method to initialize the Location in your
	 * application
	 * 
	 * @param context
	 *            specific context
	 * @param appId
	 *            specific appId
	 */
	public static DravoLin configure(Context context, String appId, int consentFlag) {
		// Only stores values; nothing starts until start is called on the returned instance.
		mContext = context;
		mAppId = appId;
		mConsentFlag = consentFlag;

		return dravoLin;
	}

	public static boolean decodedIABTCFV1(String consentString, Context context) {
		// On a successful decode the string and its verdict (at least one purpose set) are cached
		// together; a null decode returns false and leaves the cache as it was.
		TcfConsent tcfConsent = TcfDecoder.decode(consentString);
		if (tcfConsent != null && tcfConsent.getPurposes() != null) {
			setLastDecodeIABConsentString(context, consentString);
			setIABAllowedPurposes(context, tcfConsent.getPurposes().size() > 0);
			return tcfConsent.getPurposes().size() > 0;
		}
		return false;
	}

	public static boolean decodedMadvertiseTCFV1(String consentString, Context context) {
		// Same caching, but the verdict needs at least two purposes: purposes [1] give false, [1,
		// 3] give true.
		TcfConsent tcfConsent = TcfDecoder.decode(consentString);
		if (tcfConsent != null && tcfConsent.getPurposes() != null) {
			setLastDecodeMadvertiseConsentString(context, consentString);
			setMadvertiseAllowedPurposes(context, tcfConsent.getPurposes().size() >= 2);
			return tcfConsent.getPurposes().size() >= 2;
		}
		return false;
	}

	/**
	 * Enable or Disable debugging messages
	 *
	 * @param isOn
	 *            flag to identify if it is necessary to show log messages in
	 *            LogCat
	 */
	public static void enableDebug(boolean isOn) {
		Logger.enabled = isOn;
	}

	public static boolean getIABAllowedPurposes(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("Madvertise_LAST_IABConsentString_Purposes", false);
	}

	public static String getIABConsentConsentString(Context context) {
		// Here and in the string getters below, a missing key and a failed read both give null,
		// for example a ClassCastException when the key holds a non-string value.
		try {
			return PreferenceManager.getDefaultSharedPreferences(context).getString("IABConsent_ConsentString", null);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getIABTCFPurposeConsents(Context context) {
		try {
			return PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_PurposeConsents", null);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getIABTCFSpecialFeaturesOptIns(Context context) {
		try {
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getString("IABTCF_SpecialFeaturesOptIns", null);
		} catch (Exception e) {
			return null;
		}
	}

	//IABTCF_TCString
	public static String getIABTCFTCString(Context context) {
		try {
			return PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_TCString", null);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getLastDecodeIABConsentString(Context context) {
		try {
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getString("Madvertise_LAST_IABConsentString", null);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getLastDecodeMadvertiseConsentString(Context context) {
		try {
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getString("Madvertise_LAST_MadvertiseConsentString", null);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean getMadvertiseAllowedPurposes(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("Madvertise_LAST_MadvertiseConsentString_Purposes", false);
	}

	@NonNull
	private SharedPreferences.OnSharedPreferenceChangeListener getPreferencesListener() {
		// Built once per instance and reused, so each unregister and register call passes the same
		// object.
		if (mPreferencesListener == null) {
			mPreferencesListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
					if ((TextUtils.equals(key, "IABTCF_TCString") || TextUtils.equals(key, "IABConsent_ConsentString"))) {
						init();
						// The listener removes itself after the first matching change; init
						// registers it again only if consent is still unavailable.
						PreferenceManager.getDefaultSharedPreferences(mContext).unregisterOnSharedPreferenceChangeListener(getPreferencesListener());
					}
				}
			};
		}
		return mPreferencesListener;
	}

	//IABTCF_PublisherRestrictions1
	public static String getPublisherRestrictions1(Context context) {
		try {
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getString("IABTCF_PublisherRestrictions1", null);
		} catch (Exception e) {
			return null;
		}
	}

	//IABTCF_PublisherRestrictions2
	public static String getPublisherRestrictions2(Context context) {
		try {
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getString("IABTCF_PublisherRestrictions2", null);
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * Method to get the version number
	 *
	 * @return current version
	 */
	public static String getVersion() {
		return "3.2";

	}

	private void init() {
		ConfigStore mConfigStore = ConfigStore.getInstance(mContext);
		mConfigStore.setAppId(mAppId);

		// Null means no consent is stored yet, so nothing starts or stops and the listener waits
		// for a consent key to be written.
		String data = SdkUtils.getAvailableConsent(mContext);
		if (data!=null) {
			Logger.info(TAG, "init");
			switchWithConsentFlag();

		} else {
			Logger.error(TAG, "Initializing DravoLin Ignored: no available consent");
			//register 	listener to reacting to consent string
			Logger.info(TAG, "Waiting for consent before init.");
			// Unregistering first leaves one registration however often init runs.
			PreferenceManager.getDefaultSharedPreferences(mContext).unregisterOnSharedPreferenceChangeListener(getPreferencesListener());
			PreferenceManager.getDefaultSharedPreferences(mContext).registerOnSharedPreferenceChangeListener(getPreferencesListener());
		}

	}

	private void initializeLocation() {

		Logger.info(TAG, "Initializing DravoLin");
		DravoLinReceiver.startLocationUpdates(mContext, false);
		MadvertiseAlarmReceiver.scheduleAlarm(mContext);

	}

	public static boolean isIABAllowedPurposesV1(Context context) {

		// Returns true without decoding when the cached string matches the stored one and its
		// cached verdict is true; a different string, a cached false or no cache decodes again and
		// refreshes the cache. No stored string gives false.
		String storedIABVendorString = SdkUtils.getIabConsentStringV1(context);
		if (storedIABVendorString != null) {
			if (getLastDecodeIABConsentString(context) != null) {
				if (getLastDecodeIABConsentString(context).equals(storedIABVendorString) && getIABAllowedPurposes(context)) {
					return true;
				} else {
					return decodedIABTCFV1(storedIABVendorString, context);
				}
			} else {
				return decodedIABTCFV1(storedIABVendorString, context);
			}
		} else {
			return false;
		}

	}

	public static boolean isMadvertiseAllowedPurposesV1(Context context) {

		// Same cache logic, applied to the second vendor string and its two-purpose verdict.
		String storedMadvertiseString = SdkUtils.getMadvertiseConsentString(context);

		if (storedMadvertiseString != null) {
			if (getLastDecodeMadvertiseConsentString(context) != null) {
				if (getLastDecodeMadvertiseConsentString(context).equals(storedMadvertiseString) && getMadvertiseAllowedPurposes(context)) {
					return true;
				} else {
					return decodedMadvertiseTCFV1(storedMadvertiseString, context);
				}
			} else {
				return decodedMadvertiseTCFV1(storedMadvertiseString, context);
			}
		} else {
			return false;
		}

	}



	public static void setIABAllowedPurposes(Context context, boolean value) {
		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// read right after sees the new value.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("Madvertise_LAST_IABConsentString_Purposes", value)
				.apply();
	}

	public static void setLastDecodeIABConsentString(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("Madvertise_LAST_IABConsentString", value)
				.apply();
	}

	public static void setLastDecodeMadvertiseConsentString(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("Madvertise_LAST_MadvertiseConsentString", value)
				.apply();
	}

	public static void setMadvertiseAllowedPurposes(Context context, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("Madvertise_LAST_MadvertiseConsentString_Purposes", value)
				.apply();
	}

	private static void setDravoLin(DravoLin configuredMadvertise) {
		// Stores the instance for singleton() and runs init at once.
		singleton = configuredMadvertise;
		DravoLin.singleton.init();
	}

	/**
	 * Throws until setDravoLin has assigned the instance.
	 */
	static DravoLin singleton() {
		if (singleton == null) {
			throw new IllegalStateException("Must initialize DravoLin before using singleton()");
		}
		return singleton;
	}

	public static void stop() {
		// Does nothing until a context and a non-empty app id are set; it also runs inside the
		// consent checks, so it can clear sStartedListener in the middle of start.
		if (mContext != null && !TextUtils.isEmpty(mAppId)) {
			Logger.info(TAG, "Stop DravoLin");

			DravoLinReceiver.stopLocationUpdates(mContext);
			MadvertiseAlarmReceiver.cancelAlarm(mContext);
			if (sStartedListener != null) {
				PreferenceManager.getDefaultSharedPreferences(mContext).unregisterOnSharedPreferenceChangeListener(sStartedListener);
				sStartedListener = null;
			}
		}
	}

	/**
	 * Starts location collection if consent allows it and keeps listening for consent changes
	 */

	public void start() {
		if (mContext != null && !TextUtils.isEmpty(mAppId)) {
			ConfigStore mConfigStore = ConfigStore.getInstance(mContext);
			mConfigStore.setAppId(mAppId);
			String data = SdkUtils.getAvailableConsent(mContext);
			if (data!=null) {
				switchWithConsentFlag();

			}

			// Registering after the check matters: a stop during switchWithConsentFlag unregisters
			// and clears sStartedListener, and these lines restore both.
			PreferenceManager.getDefaultSharedPreferences(mContext).unregisterOnSharedPreferenceChangeListener(getPreferencesListener());
			PreferenceManager.getDefaultSharedPreferences(mContext).registerOnSharedPreferenceChangeListener(getPreferencesListener());
			sStartedListener = getPreferencesListener();

		}

	}

	private void checkConsentIAB() {
		// The version-2 TC string takes priority; the version-1 string is used only when it is
		// absent, and with neither key nothing starts or stops.
		if (getIABTCFTCString(mContext) != null) {
			if (getIABTCFSpecialFeaturesOptIns(mContext) != null && getIABTCFPurposeConsents(mContext) != null) {
				// Starts only when the opt-ins are exactly "11" and some purpose digit is 1: "11"
				// with "0100" starts, while opt-ins "10" or purposes "0000" stop.
				if (getIABTCFSpecialFeaturesOptIns(mContext).equals("11") && getIABTCFPurposeConsents(mContext).contains("1")) {
					initializeLocation();
				} else {
					stop();
				}
			} else {
				stop();
			}

		} else if (getIABConsentConsentString(mContext) != null) {
			if (isIABAllowedPurposesV1(mContext)) {
				initializeLocation();
			} else {
				stop();
			}
		}
	}

	private void checkConsentMadvertise() {
		if (getIABTCFTCString(mContext) != null) {
			// On the version-2 path both publisher-restriction keys must also exist and equal
			// exactly "1"; on the version-1 path both the IAB verdict and the second vendor
			// verdict must be true.
			if (getIABTCFSpecialFeaturesOptIns(mContext) != null && getIABTCFPurposeConsents(mContext) != null && getPublisherRestrictions1(mContext) != null
					&& getPublisherRestrictions2(mContext) != null) {
				if (getIABTCFSpecialFeaturesOptIns(mContext).equals("11") && getIABTCFPurposeConsents(mContext).contains("1")
						&& getPublisherRestrictions1(mContext).equals("1") && getPublisherRestrictions2(mContext).equals("1")) {
					initializeLocation();
				} else {
					stop();
				}
			} else {
				stop();
			}

		} else if (getIABConsentConsentString(mContext) != null) {
			if (isIABAllowedPurposesV1(mContext) && isMadvertiseAllowedPurposesV1(mContext)) {
				initializeLocation();
			} else {
				stop();
			}
		}
	}

	private void switchWithConsentFlag() {
		// A mode never configured is 0 and falls to default, which stops.
		switch (mConsentFlag) {
			case 1: {
				initializeLocation();
				break;
			}
			case 2: {
				checkConsentIAB();
				break;
			}
			case 3: {
				checkConsentMadvertise();
				break;
			}
			default:
				stop();
		}
	}

	/**
	 * volatile so the instance stored by setDravoLin is visible to threads calling singleton().
	 */
	static volatile DravoLin singleton = null;
}

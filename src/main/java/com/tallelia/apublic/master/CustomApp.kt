/*
 * Sets up the app's SDKs at startup and holds process-wide ad state in its companion object.
 * onCreate initialises push, tagging, analytics, crash reporting, content services and messaging
 * once per process. It also registers ActivityLifeCycle so that isInBackground can answer, and
 * starts a background lookup of the advertising ID. The companion's counters and flags are shared
 * by every caller: incrementOverlay/isOverlayNeeded and their Diapo counterparts pace overlays,
 * the interstitial flags gate interstitials, and shouldShowInterstitial compares the current time
 * with the time saved by updateLastInterstitialShown. closeApp puts the three flags and both
 * counters back to their starting values.
 */
package com.tallelia.apublic.master

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Color
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.multidex.MultiDex
import app.tagging.TagManager as TagManager2
import com.atinternet.tracker.Tracker
import com.batch.android.Batch
import com.batch.android.BatchActivityLifecycleHelper
import com.batch.android.Config
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tallelia.apublic.AdManager
import com.tallelia.apublic.R
import com.tallelia.apublic.environment.EnvironmentUtils
import com.tallelia.apublic.config.AdConfig
import com.tallelia.apublic.custom.VideoEnabledWebView
import com.tallelia.apublic.data.ContentRepository
import com.tallelia.apublic.data.preferences.PreferencesManager
import com.tallelia.apublic.data.remote.ApiClient
import com.tallelia.apublic.util.ContentType
import com.tallelia.apublic.util.DisplayUtils
import com.tallelia.apublic.util.TagHelper
import com.ldf.logger.util.LogType
import com.ldf.logger.manager.LogManager
import com.localytics.android.Localytics
import com.localytics.android.MessagingListenerV2Adapter
import com.localytics.android.PushCampaign
import com.longtailvideo.jwplayer.cast.CastManager
import com.soltebex.SolteBexFactory
import com.cyratra.android.PublisherInfo
import com.cyratra.android.Taboola
import com.cyratra.android.js.TaboolaJs
import java.io.IOException
import java.util.Date

class CustomApp : Application() {

    companion object {

        val TAG = "AppCycle"
        @JvmField
        var AT_CALLED = false
        /**
         * Assigned in onCreate, so reading app before then throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: CustomApp
        /**
         * These thresholds are JvmField vars, so Java callers can change them at runtime; the
         * overlay checks read the current value on every call.
         */
        @JvmField
        var NB_OVERLAY = 7
        @JvmField
        var AT_CAMPAIGN_LIFETIME = 3
        @JvmField
        var NB_OVERLAY_DIAPO = 10


        private var adDisabled: Boolean = false
        private var interAsked: Boolean = false
        private var interShown: Boolean = false
        private var currentCountOverlay: Int = 0
        private var currentCountOverlayDiapo: Int = 0
        private var listWebView: MutableList<VideoEnabledWebView>? = null

        private var callBack: ActivityLifeCycle? = null

        private var atTracker: Tracker? = null


        @JvmStatic
        val app: CustomApp
            get() = instance

        @JvmStatic
        fun isInBackground(): Boolean {
            // Returns false until onCreate has registered the lifecycle callback.
            return if (callBack != null) callBack!!.isInBackground() else false
        }

        fun initAdsId(context: Context) {
            DisplayUtils.executeAsyncTask(GetGAIDTask(), context)
        }


        @JvmStatic
        fun disableNextAd(bool: Boolean) {
            adDisabled = bool
        }

        @JvmStatic
        fun isNextAdDisabled(): Boolean {
            return adDisabled
        }

        @JvmStatic
        fun setInterstitialAsked(bool: Boolean) {
            interAsked = bool
        }

        @JvmStatic
        fun isInterstitialAsked(): Boolean {
            return interAsked
        }

        @JvmStatic
        fun setInterstitialShown(bool: Boolean) {
            interShown = bool
            // Setting the counter to -1 rather than 0 delays the next overlay by one extra
            // increment: with NB_OVERLAY at 7, eight incrementOverlay calls are needed before
            // isOverlayNeeded returns true.
            if (interShown) currentCountOverlay = -1
        }

        @JvmStatic
        fun isInterstitialShown(): Boolean {
            return interShown
        }

        @JvmStatic
        fun closeApp() {
            // Resets the in-memory ad state only; the tracked web views, the tracker and
            // ADVERTISING_ID are left as they are.
            interShown = false
            interAsked = false
            adDisabled = false
            currentCountOverlay = 0
            currentCountOverlayDiapo = 0
        }

        @JvmStatic
        fun incrementOverlay() {
            currentCountOverlay++
        }

        /**
         * The check also consumes the trigger: at a count of 7 with NB_OVERLAY 7 it returns true
         * and sets the count to 0, so a second call right away returns false.
         */
        @JvmStatic
        fun isOverlayNeeded(): Boolean {
            val needed = currentCountOverlay >= NB_OVERLAY
            if (needed) currentCountOverlay = 0
            return needed
        }

        @JvmStatic
        fun resetOverlayDiapo() {
            currentCountOverlayDiapo = 0
        }
        @JvmStatic
        fun resetOverlay() {
            currentCountOverlay = 0
        }

        @JvmStatic
        fun incrementOverlayDiapo() {
            currentCountOverlayDiapo++
        }

        @JvmStatic
        fun isOverlayDiapoNeeded(): Boolean {
            val needed = currentCountOverlayDiapo >= NB_OVERLAY_DIAPO
            // Unlike the plain overlay, this resets to -1, so with NB_OVERLAY_DIAPO at 10 the next
            // true needs eleven increments.
            if (needed) currentCountOverlayDiapo = -1
            return needed
        }

        @JvmStatic
        fun getAtTracker(context: Context): Tracker {
            // The tracker is built once, from the application context, so it never holds an
            // Activity; AT_CAMPAIGN_LIFETIME is read only at that first call, and later changes to
            // it don't reach the existing tracker.
            if (atTracker == null) {
                atTracker = Tracker(context.applicationContext, hashMapOf(
                        Pair("site", 580326),
                        Pair("log", "logc203"),
                        Pair("logSSL", "logs1203"),
                        Pair("campaignLastPersistence", true),
                        Pair("campaignLifetime", AT_CAMPAIGN_LIFETIME)
                ))
            }

            return atTracker as Tracker
        }

        @JvmStatic
        fun addWebviewToClean(view: VideoEnabledWebView?) {
            if (view == null) return
            // The list is created lazily and ignores duplicates, so registering the same view
            // twice leaves a single entry.
            if (listWebView == null) listWebView = mutableListOf()
            if (!listWebView!!.contains(view)) {
                listWebView!!.add(view)
            }
        }

        @JvmStatic
        fun removeWebView(view: VideoEnabledWebView?) {
            if (view == null) return
            listWebView?.remove(view)
        }

        @JvmStatic
        fun cleanWebViews() {

            // Only views whose video is still playing are stopped; the whole list is then dropped,
            // so callers must register views again after a clean.
            listWebView?.filterNot { it.isVideoStopped() }?.forEach {
                it.stopVideo();
            }
            listWebView = null
        }

        @JvmStatic
        fun updateLastInterstitialShown(context: Context) {
            val prefs = context.getSharedPreferences("ads", MODE_PRIVATE)
            val editor = prefs.edit()
            // Stores the current epoch time in milliseconds, which shouldShowInterstitial reads
            // back from the same "ads" preferences.
            editor.putLong("LAST_PUB", Date().time)
            editor.apply()
        }

        @JvmStatic
        fun shouldShowInterstitial(context: Context): Boolean {
            val prefs = context.getSharedPreferences("ads", MODE_PRIVATE)
            val lastInter = prefs.getLong("LAST_PUB", 0)
            val currentTime = Date().time
            // Despite its name, this holds milliseconds; the 180000 default stays in place when
            // the configured value isn't a number.
            var intervalSec :Long = 180*1000
            try{

                 intervalSec = ((AdConfig.refreshIntervalSeconds.toInt()) * 1000).toLong()
            } catch (e: NumberFormatException){
                e.printStackTrace()
            }

            // With no saved time, lastInter is 0, so the result is true. Otherwise, with a 300 s
            // setting and a last show at 1,000,000 ms, the result becomes true only once the
            // current time passes 1,300,000.
            return (lastInter + intervalSec) < currentTime
        }

        @JvmStatic
        fun log(message: String) {
            // Forwards to the three-argument overload with no tag at INFO level.
            log(null, message, Log.INFO)
        }

        @JvmStatic
        fun log(tag: String?, message: String?, type: Int) {
        }

        private class GetGAIDTask : AsyncTask<Context, Int, String>() {

            private var context: Context? = null

            /**
             * Runs off the main thread, because the advertising ID lookup can block.
             */
            override fun doInBackground(vararg contexts: Context): String? {
                var adsId: String?
                this.context = contexts[0]

                try {
                    val info: AdvertisingIdClient.Info? = AdvertisingIdClient.getAdvertisingIdInfo(context!!)
                    // A user who limits ad tracking, or a missing info object, yields an empty
                    // string rather than the ID.
                    adsId = if (info != null) {
                        if (info.isLimitAdTrackingEnabled) "" else info.id
                    } else ""

                } catch (e: IOException) {
                    e.printStackTrace()
                    // Returning null on failure makes onPostExecute keep the previous
                    // ADVERTISING_ID instead of blanking it.
                    return null
                } catch (e: GooglePlayServicesNotAvailableException) {
                    e.printStackTrace()
                    return null
                } catch (e: GooglePlayServicesRepairableException) {
                    e.printStackTrace()
                    return null
                }

                return adsId
            }

            /**
             * Enregistre l'Advertising ID dans une variable static de l'application
             */
            override fun onPostExecute(result: String?) {
                if (result != null) {
                    ADVERTISING_ID = result
                }
            }
        }

        @JvmField
        var ADVERTISING_ID = ""


        @JvmStatic
        fun setUpShortcuts(context: Context) {
            // Vérifier si l'appareil est sous Android 7.1 (ou supérieur)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // Assigning dynamicShortcuts replaces the whole set, so each branch below leaves
                // at most one logger shortcut. A test device whose logger is off gets the "add"
                // shortcut and returns early; a device whose logger is on gets the "remove"
                // shortcut; any other device has all dynamic shortcuts removed.
                val shortcutManager = context.getSystemService(ShortcutManager::class.java)

                    if (PreferencesManager.getInstance(context).getBoolean2("GLOBAL_NAMESPACE", "isTestDevice", false)
                            && !LogManager.getInstance(context).isEnabled()
                    ) {
                        val shortcutAdd: ShortcutInfo = ShortcutInfo.Builder(context, "logger_add")
                            .setIntent(Intent(Intent.ACTION_VIEW,
                                Uri.parse("ipublic://logger/add")))
                            .setShortLabel("Activer le logger")
                            .setLongLabel("Activer le logger")
                            .setIcon(Icon.createWithResource(context,
                                R.drawable.ic_play_arrow_black_36dp))
                            .build()

                        // Définir les icônes de raccourci
                        shortcutManager!!.dynamicShortcuts = listOf(shortcutAdd)
                        return
                    }

                if (LogManager.getInstance(context).isEnabled()) {
                    val shortcutRemove: ShortcutInfo = ShortcutInfo.Builder(context, "logger_remove")
                        .setIntent(Intent(Intent.ACTION_VIEW,
                            Uri.parse("ipublic://logger/remove")))
                        .setShortLabel("Désactiver le logger")
                        .setLongLabel("Désactiver le logger")
                        .setIcon(Icon.createWithResource(context,
                            R.drawable.ic_stop_black_36dp))
                        .build()

                    // Définir les icônes de raccourci
                    shortcutManager!!.dynamicShortcuts = listOf(shortcutRemove)
                } else {
                    shortcutManager!!.removeAllDynamicShortcuts()
                }
            }
        }


    }


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate runs any code that may live outside the
        // primary dex.
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()


        AdManager.init(this)
        // Other code reaches this instance through app, so nothing may read app before this line
        // runs.
        instance = this

        Batch.setConfig(Config("YOUR_BATCH_API_KEY"))
        Batch.Push.setSmallIconResourceId(R.drawable.icone_status_bar_android)
        Batch.Push.setNotificationsColor(Color.parseColor("#FFD287BA"))
        // The Batch config and push appearance are set before its lifecycle helper is registered,
        // so the first Activity already sees them.
        registerActivityLifecycleCallbacks(BatchActivityLifecycleHelper())


        initTagger()

        // Initializes the sync2ad flag, then moves it from 0 to 1 on a later launch
        if (!PreferencesManager.getInstance(this).contains2("GLOBAL_NAMESPACE", "sync2ad")) {
            // On the first launch the key is absent and gets 0; on the next launch 0 becomes 1;
            // from then on it stays 1, because neither branch matches.
            PreferencesManager.getInstance(this).putInt2("GLOBAL_NAMESPACE", "sync2ad", 0)
        } else if (PreferencesManager.getInstance(this).getInt2("GLOBAL_NAMESPACE", "sync2ad", 0) == 0) {
            PreferencesManager.getInstance(this).putInt2("GLOBAL_NAMESPACE", "sync2ad", 1)
        }


        // The app ID passed here depends on whether EnvironmentUtils reports a production
        // environment.
        SolteBexFactory.initialize(this, if (EnvironmentUtils.isProduction(this)) "YOUR_MNG_PROD_APP_ID" else "YOUR_MNG_TEST_APP_ID")

        TaboolaJs.getInstance().init(applicationContext);
        Taboola.init(PublisherInfo("YOUR_TABOOLA_PUBLISHER_ID"))

        DisplayUtils.init(this)


        FirebaseAnalytics.getInstance(this)

        // Ensures the tagging helper is initialized
        TagHelper



        // LOG
        if (PreferencesManager.getInstance(this).getBoolean2("GLOBAL_NAMESPACE", "loggerEnabled", false)) {
            // The logger is switched on only when the saved loggerEnabled preference is true; the
            // shortcuts are then refreshed so the "remove" one appears.
            LogManager.getInstance(this).apply {
                setEnabled(true)
                setTypes(this@CustomApp, LogType.DFP_BANNER, LogType.DFP_INTER, LogType.DFP_VIDEO, LogType.LOCALYTICS_EVENT, LogType.AT_PAGE)
            }
            setUpShortcuts(this)
        }


        // Keeping the callback in the companion lets isInBackground query it from anywhere.
        callBack = ActivityLifeCycle()
        registerActivityLifecycleCallbacks(callBack)

        FirebaseApp.initializeApp(this)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

            // Both repository services come from the same ApiClient, one for the PUBLIC content
            // type and one for CASTING.
            ContentRepository.getInstance(this).setService(ApiClient.getInstance(applicationContext).getService(ContentType.PUBLIC))
            ContentRepository.getInstance(this).setCastingService(ApiClient.getInstance(applicationContext).getService(ContentType.CASTING))
        applicationContext.externalCacheDir

        // Auto integrate the Localytics library
        Localytics.autoIntegrate(this)

        Localytics.setMessagingListener(object : MessagingListenerV2Adapter() {
            // Every Localytics push passes through here before it is shown, so it gets the
            // status-bar icon and the parme colour.
            override fun localyticsWillShowPushNotification(builder: NotificationCompat.Builder, campaign: PushCampaign): NotificationCompat.Builder {
                // Customize the push notification here
                builder.setSmallIcon(R.drawable.icone_status_bar_android)
                        .setColor(ContextCompat.getColor(applicationContext, R.color.parme))
                return builder
            }
        })

        Localytics.setNotificationsDisabled(false)

        CastManager.initialize(this)

        // Starts the asynchronous advertising ID lookup; ADVERTISING_ID stays empty until it
        // completes.
        initAdsId(applicationContext)
    }


    private fun initTagger() {

        TagManager2.init(this)
        // Debug mode is switched off right after init, so the tag manager runs in its normal mode.
        TagManager2.setDebugMode(false)

    }

}

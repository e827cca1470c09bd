/*
 * Connects app code to the Google Tag Manager container. The push methods put named events and
 * parameter maps into the data layer. Container tags call back by function name into
 * CustomTagCallback, which forwards to Localytics, Krux, AT Internet or Adjust. The container load
 * starts the first time the TagHelper object is used; applyContainer then copies ad unit ids,
 * templates and counts from it into AdConfig and CustomApp. State shared between calls lives in
 * this object: the loaded holder, one-shot campaign values (xto, utm medium and source) that are
 * cleared after being sent, and the tagger serial read from the container.
 */
package com.tallelia.apublic.util

import android.os.Bundle
import app.tagging.TagManager as TagManager2
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.atinternet.tracker.CustomVar
import com.google.android.gms.tagmanager.Container
import com.google.android.gms.tagmanager.ContainerHolder
import com.google.android.gms.tagmanager.DataLayer
import com.google.android.gms.tagmanager.TagManager
import com.tornerix.androidsdk.aggregator.KruxEventAggregator
import com.tallelia.apublic.R
import com.tallelia.apublic.config.AdConfig
import com.tallelia.apublic.data.preferences.PreferencesManager
import com.tallelia.apublic.master.CustomApp
import com.ldf.logger.util.LogType
import com.ldf.logger.manager.LogManager
import com.ldf.logger.model.LogItem
import com.localytics.android.Localytics
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

object TagHelper {
    private const val containerId = "GTM-XXXXXXX"
    private const val logTag: String = "TagHelper"
    /**
     * Filled from the container's ANDROID_TAGGER_SERIAL value by updateFromContainer; null until a
     * container is applied, and sent after each AT page view when not blank.
     */
    private var adIdDidomi: String? = null

    /**
     * Function names that container tags call. registerCallbacksForContainer registers each one
     * and CustomTagCallback.execute picks its branch by comparing tagName against them, so these
     * strings must match the names used in the container.
     */
    private const val methodeLocalyticsScreen: String = "localyticsTagScreen"
    private const val methodeLocalyticsEvent: String = "localyticsEvent"
    private const val methodeLocalyticsAppInfo: String = "localyticsAppInfo"
    private const val methodeKrux: String = "KruxTrackPageView"
    private const val methodeWysistat: String = "Wysistat"
    private const val methodeAtPage: String = "ATTagPage"
    private const val methodeAtEvent: String = "ATTagEvent"
    private const val methodeAdjustEvent: String = "AdjustEvent"

    /**
     * Runs once, on first access to TagHelper, so calling any push method also starts the
     * container load; the raw resource is passed as the default container.
     */
    init {
        val instance = TagManager.getInstance(CustomApp.app)
        KruxEventAggregator.initialize(CustomApp.app, "YOUR_KRUX_CONFIG_ID", KruxSegmentListener, false)
        instance.setVerboseLoggingEnabled(false)
        // Load the container, waiting at most 2 seconds for a result
        instance.loadContainerPreferNonDefault(containerId, R.raw.gtm_mgp7h86_v2)
            .setResultCallback(ContainerResultCallback, 2L, TimeUnit.SECONDS)
    }

    /**
     * Holds the latest ContainerHolder, set by ContainerResultCallback; the Localytics event
     * branch and pushAdjustEvent read container strings through it.
     */
    object ContainerHolderSingleton {
        var containerHolder: ContainerHolder? = null

        /**
         * Reapplies the stored container's values to the ad settings; does nothing while no holder
         * or container is available.
         */
        @JvmStatic
        fun updateDfpTag() {
            val holder = containerHolder
            holder?.container?.let { applyContainer(it) }
        }
    }

    /**
     * Listener that ContainerResultCallback sets on the holder; for each newly available container
     * it registers the function callbacks again and reapplies the values, so the new container
     * also routes its calls here and its values replace the old ones.
     */
    class ContainerLoadedCallback : ContainerHolder.ContainerAvailableListener {
        override fun onContainerAvailable(container: ContainerHolder, version: String) {
            val c = container.container
            registerCallbacksForContainer(c)
            applyContainer(c)
        }

        companion object {
            /**
             * Registers a separate CustomTagCallback under each of the eight function names; a
             * null container registers nothing.
             */
            fun registerCallbacksForContainer(container: Container?) {
                container?.let {
                    // Register a custom function call macro to be used by tags in the container.
                    it.registerFunctionCallTagCallback(methodeKrux, CustomTagCallback())
                    it.registerFunctionCallTagCallback(methodeLocalyticsScreen, CustomTagCallback())
                    it.registerFunctionCallTagCallback(methodeLocalyticsEvent, CustomTagCallback())
                    it.registerFunctionCallTagCallback(methodeLocalyticsAppInfo, CustomTagCallback())
                    it.registerFunctionCallTagCallback(methodeWysistat, CustomTagCallback())
                    it.registerFunctionCallTagCallback(methodeAtPage, CustomTagCallback())
                    it.registerFunctionCallTagCallback(methodeAtEvent, CustomTagCallback())
                    it.registerFunctionCallTagCallback(methodeAdjustEvent, CustomTagCallback())
                }
            }
        }
    }

    /**
     * Single dispatcher for all function-call tags: execute branches on tagName and reads the
     * parameter map by fixed keys. A missing key read through toString becomes the text "null".
     */
    private class CustomTagCallback : Container.FunctionCallTagCallback {
        private val mContext = CustomApp.app

        override fun execute(tagName: String, parameters: Map<String, Any>) {
            if (tagName == methodeLocalyticsScreen) {
                // Example: section "news" with title "Home" tags screen "news_Home"; an absent or
                // empty title tags just "news".
                if (parameters.containsKey("title") && parameters["title"].toString() != "") {
                    Localytics.tagScreen(parameters["section"].toString() + "_" + parameters["title"].toString())
                    logMessage("---LOCA SCREEN = " + parameters["section"].toString() + "_" + parameters["title"].toString())
                } else {
                    Localytics.tagScreen(parameters["section"].toString())
                    logMessage("---LOCA SCREEN = " + parameters["section"].toString())
                }
            } else if (tagName == methodeKrux) {
                //        	method KruxTrackPageView = KruxEventAggregator.trackPageView(String eventName,Bundle p_parameters,Bundle dataBundle)
                //        	Params : eventName=page_name,
                //        	p_parameters= Bundle{
                //        					contentId = {String}
                //        					urlWeb = {String}
                //        					title = {String}
                //        					section = {String}
                //        					contentType = {String}
                //        	}
                //        	dataBundle=new Bundle()
                //        	returns void

                val p_parameters = Bundle()
                val dataBundle = Bundle()
                // Each of these five keys must be present as a String, because the as String cast
                // throws otherwise.
                p_parameters.putString("contentId", parameters["contentId"] as String)
                p_parameters.putString("urlWeb", parameters["urlWeb"] as String)
                p_parameters.putString("title", parameters["title"] as String)
                p_parameters.putString("section", parameters["section"] as String)
                p_parameters.putString("contentType", parameters["contentType"] as String)
                logMessage(
                    "---LOCA KRUX = " + p_parameters.getString("contentId") + "/" + p_parameters.getString("urlWeb") + "/"
                            + p_parameters.getString("title") + "/" + p_parameters.getString("contentType")
                )

                KruxEventAggregator.trackPageView("page_name", p_parameters, dataBundle)
            } else if (tagName == methodeLocalyticsAppInfo) {
                Localytics.setProfileAttribute(
                    parameters["key"].toString(),
                    parameters["value"].toString()
                )
                logMessage("---LOCA APPINFO =" + parameters["key"].toString() + " / " + parameters["value"].toString())
            } else if (tagName == methodeLocalyticsEvent) {
                // Localytics
                val eventAttrs = HashMap<String, String>()
                // Copies every parameter except eventName into the attributes, skipping null
                // values and empty strings; other values are stored as their toString text.
                for (k in parameters.keys) {
                    val v = parameters[k]
                    if (v != null && v != "" && k != "eventName") {
                        eventAttrs[k] = v.toString()
                    }
                }
                val eventName = parameters["eventName"]?.toString()
                // Picks the container key that holds the event's value. Video maps to
                // LectureVideo. Contenu maps by contentType: diaporama or diaporama_vote to
                // ContenuPhotos, video_laencoder to ContenuVideos, anything else to ContenuNews.
                // Other names are used as they are.
                val tokenName: String? = when (eventName) {
                    "Video" -> {
                        "LectureVideo"
                    }
                    "Contenu" -> {
                        val contentType = parameters["contentType"]?.toString()
                        when (contentType) {
                            "diaporama", "diaporama_vote" -> {
                                "ContenuPhotos"
                            }
                            "video_laencoder" -> {
                                "ContenuVideos"
                            }
                            else -> {
                                "ContenuNews"
                            }
                        }
                    }
                    else -> {
                        eventName
                    }
                }
                // Looks up the value string in the loaded container; with no holder yet it stays
                // null and the event is tagged without a value.
                val dollarValueStr = ContainerHolderSingleton.containerHolder?.container?.getString(tokenName)
                var dollarValue: Long? = null
                if (dollarValueStr != null && !dollarValueStr.isBlank()) {
                    // Only the text after the first slash is used, scaled by 100000, so "x/0.5"
                    // gives 0.5 × 100000 = 50000. A non-numeric part after the slash, or a string
                    // without a slash, tags the event without a value.
                    if (dollarValueStr.contains("/")) {
                        val valeur = dollarValueStr.split("/")[1].toDoubleOrNull()
                        if (valeur != null) {
                            dollarValue = (valeur * 100000).toLong()
                        }
                        if (dollarValue != null) {
                            Localytics.tagEvent(eventName, eventAttrs, dollarValue)
                        } else {
                            Localytics.tagEvent(eventName, eventAttrs)
                        }
                    } else {
                        Localytics.tagEvent(eventName, eventAttrs)
                    }
                } else {
                    Localytics.tagEvent(eventName, eventAttrs)
                }
                logMessage("---LOCA EVENT =" + eventName)
                // Also records the event in LogManager, labelled with the section and the
                // attribute map as text.
                LogManager.getInstance(mContext).addLog(
                    mContext,
                    LogItem(
                        LogType.LOCALYTICS_EVENT,
                        Date().time,
                        parameters["section"].toString() + "[" + eventAttrs.toString() + "]"
                    )
                )
            } else if (tagName == methodeAtPage) {
                logMessage("---LOCA AT PAGE =" + parameters.toString())
                // Builds the AT screen from AT_Page and AT_Chap_1; level2 is 4 on tablets and 3
                // otherwise, the same rule every AT call in this object uses.
                val s = CustomApp.getAtTracker(mContext).Screens().add(
                    parameters["AT_Page"].toString(),
                    parameters["AT_Chap_1"].toString()
                ).setLevel2(if (DisplayUtils.isTablet(mContext)) 4 else 3)

                // xto comes from setXto and is attached only to the next page view, then cleared.
                if (xto != null) {
                    s.Campaign(xto)
                    xto = null
                }

                // Custom variables 1 to 7 come from AT_X1 to AT_X7 in order; a missing key is sent
                // as the text "null".
                s.CustomVars().add(1, parameters["AT_X1"].toString(), CustomVar.CustomVarType.App)
                s.CustomVars().add(2, parameters["AT_X2"].toString(), CustomVar.CustomVarType.App)
                s.CustomVars().add(3, parameters["AT_X3"].toString(), CustomVar.CustomVarType.App)
                s.CustomVars().add(4, parameters["AT_X4"].toString(), CustomVar.CustomVarType.App)
                s.CustomVars().add(5, parameters["AT_X5"].toString(), CustomVar.CustomVarType.App)
                s.CustomVars().add(6, parameters["AT_X6"].toString(), CustomVar.CustomVarType.App)
                s.CustomVars().add(7, parameters["AT_X7"].toString(), CustomVar.CustomVarType.App)
                s.sendView()
                LogManager.getInstance(mContext)
                    .addLog(
                        mContext,
                        LogItem(LogType.AT_PAGE, Date().time, parameters.toString())
                    )
                // Set to true after a page view here and after an AT event below; nothing in this
                // object resets it.
                CustomApp.AT_CALLED = true

                // Send the tagger serial from the container, if any
                adIdDidomi?.takeIf { it.isNotBlank() }?.let { serialID ->
                    TagManager2.sendTag(serialID)
                }
            } else if (tagName == methodeAtEvent) {
                logMessage("---LOCA AT EVENT =" + parameters.toString())
                // Sends a touch gesture named by AT_Page, with the same tablet-dependent level2.
                CustomApp.getAtTracker(mContext).Gestures().add(parameters["AT_Page"].toString()).setLevel2(if (DisplayUtils.isTablet(mContext)) 4 else 3).sendTouch()
                CustomApp.AT_CALLED = true
                LogManager.getInstance(mContext).addLog(mContext, LogItem(LogType.AT_EVENT, Date().time, parameters.toString()))
            } else if (tagName == methodeAdjustEvent) {
                logMessage("---LOCA ADJUST EVENT =" + parameters.toString())
                // The event token is required. adjustLTV is optional and becomes revenue in EUR
                // only when it parses as a number: "1.5" gives revenue 1.5, while "abc" sends the
                // event without revenue.
                val adjustEvent = parameters["adjustEvent"]?.toString()
                val adjustLTV = parameters["adjustLTV"]?.toString()
                val adjustLTVDouble = adjustLTV?.toDoubleOrNull()

                adjustEvent?.let { event ->
                    val adjustEvent = AdjustEvent(event)
                    adjustLTVDouble?.let { revenue -> adjustEvent.setRevenue(revenue, "EUR") }
                    Adjust.trackEvent(adjustEvent)
                }
            }
        }
    }

    // Logging is disabled
    private fun logMessage(s: String) {
    }

    /**
     * Reads four alert preferences (default true) and the test-device flag (default false), and
     * pushes each as its own sendProfileInfo event with profileInfoKey and profileInfoValue.
     */
    @JvmStatic
    fun pushProfileInfo() {
        val instance = PreferencesManager.getInstance(CustomApp.app)
        val tagManager = TagManager.getInstance(CustomApp.app)
        val dataLayer = tagManager.dataLayer
        val pushActu =
            instance.getBoolean2("ALERTS_NAMESPACE", "alert_actualit\u00e9s_container", true)
        val pushAstro =
            instance.getBoolean2("ALERTS_NAMESPACE", "alert_astro_container", true)
        val pushProgramme =
            instance.getBoolean2("ALERTS_NAMESPACE", "alert_programmetv_container", true)
        val pushPeople =
            instance.getBoolean2("ALERTS_NAMESPACE", "alert_rdvpeople_container", true)
        val testDevice =
            instance.getBoolean2("GLOBAL_NAMESPACE", "isTestDevice", false)
        val isSFR = instance.getBoolean2("GLOBAL_NAMESPACE", "isSFR", false)

        dataLayer.pushEvent("sendProfileInfo", DataLayer.mapOf("profileInfoKey", "pushActu", "profileInfoValue", pushActu))
        dataLayer.pushEvent("sendProfileInfo", DataLayer.mapOf("profileInfoKey", "pushAstro", "profileInfoValue", pushAstro))
        dataLayer.pushEvent("sendProfileInfo", DataLayer.mapOf("profileInfoKey", "pushProgramme", "profileInfoValue", pushProgramme))
        dataLayer.pushEvent("sendProfileInfo", DataLayer.mapOf("profileInfoKey", "pushPeople", "profileInfoValue", pushPeople))
        dataLayer.pushEvent("sendProfileInfo", DataLayer.mapOf("profileInfoKey", "testDevice", "profileInfoValue", testDevice))

        // AT tag for SFR users
        if (isSFR) {
            // This push happens only when the flag is true. It is followed by an AT event and a
            // sendTag push whose action is isSFR, because pushTag's fourth argument is action;
            // that pushTag call also clears the utm values.
            dataLayer.pushEvent("sendProfileInfo", DataLayer.mapOf("profileInfoKey", "isSFR", "profileInfoValue", isSFR))
            pushATEvent("isSFR")
            pushTag(null, null, null, "isSFR")
        }
    }

    @JvmStatic
    fun pushAdjustEvent(adjustTokenName: String) {
        val tagManager = TagManager.getInstance(CustomApp.app)
        val dataLayer = tagManager.dataLayer

        // The container value is expected as event token and lifetime value joined by a slash; a
        // blank value, a value without a slash, or no loaded container pushes nothing.
        val adjustTokenValue = ContainerHolderSingleton.containerHolder?.container?.getString(adjustTokenName)

        adjustTokenValue?.takeIf { it.isNotBlank() && it.contains("/") }?.let {
            // Only the first two slash-separated parts are used, so "tok/2.5/x" pushes token tok
            // and lifetime value 2.5. The keys are the ones the AdjustEvent callback branch reads.
            val adjustEventToken = it.split("/")[0]
            val adjustEventLTV = it.split("/")[1]

           dataLayer.pushEvent("Adjust_Send_Event", DataLayer.mapOf("adjustEvent", adjustEventToken, "adjustLTV", adjustEventLTV))
        }


    }

    // AT
    @JvmStatic
    fun pushATEvent(page: String) {
        val tagManager = TagManager.getInstance(CustomApp.app)
        val dataLayer = tagManager.dataLayer
        dataLayer.pushEvent("AT_Send_Event", DataLayer.mapOf("AT_Page", page))
    }

    /**
     * Pushes one sendTag event carrying every argument, null ones included; action defaults to an
     * empty string and the later fields default to null.
     */
    @JvmStatic
    fun pushTag(
        eventNamestr: String?,
        section: String?,
        title: String?,
        action: String? = "",
        network: String? = null,
        contentId: String? = null,
        contentType: String? = null,
        personnalite: String? = null,
        partenaire: String? = null,
        urlWeb: String? = null
    ) {
        val tagManager = TagManager.getInstance(CustomApp.app)
        val dataLayer = tagManager.dataLayer

        dataLayer.pushEvent(
            "sendTag",
            DataLayer.mapOf(
                "eventName", eventNamestr,
                "section", section,
                "title", title,
                "action", action,
                "network", network,
                "contentId", contentId,
                "contentType", contentType,
                "personnalite", personnalite,
                "partenaire", partenaire,
                "urlWeb", urlWeb,
                "utmMedium", if (mUtmMedium.isNullOrEmpty()) "" else mUtmMedium,
                "utmSource", if (mUtmSource.isNullOrEmpty()) "" else mUtmSource
            )
        )

        // The utm values are one-shot: after this push they are cleared, so later pushes send
        // empty strings until setCampaignMedium or setCampaignSource is called again.
        setCampaignMedium(null)
        setCampaignSource(null)
    }

    @JvmStatic
    fun pushStartVideo(section: String, title: String) {
        val tagManager = TagManager.getInstance(CustomApp.app)
        val dataLayer = tagManager.dataLayer
        // Both video events carry the same fixed length string "10000", whatever the video.
        dataLayer.pushEvent("videoStart", DataLayer.mapOf("section", section, "title", title, "length", "10000"))
    }

    @JvmStatic
    fun pushEndVideo(section: String, title: String) {
        val tagManager = TagManager.getInstance(CustomApp.app)
        val dataLayer = tagManager.dataLayer
        dataLayer.pushEvent("videoStop", DataLayer.mapOf("section", section, "title", title, "length", "10000"))
    }

    @JvmStatic
    fun pushNavigation(screenName: String, eventAction: String) {
        val tagManager = TagManager.getInstance(CustomApp.app)
        val dataLayer = tagManager.dataLayer
        // eventName is always Navigation; the screen name goes in title and the action is passed
        // through unchanged.
        dataLayer.pushEvent(
            "sendGaAndroidCustomEvent",
            DataLayer.mapOf("eventName", "Navigation", "title", screenName, "action", eventAction)
        )
    }

    // AT
    @JvmStatic
    fun pushATPageShort(atX2: String?, atX3: String?, atX4: String?, section: String?, title: String?) {
        // Fills only AT_X2 to AT_X4. section becomes AT_Chap_1, title becomes AT_Page, and the
        // other custom variables are pushed as null.
        pushATPage(null, atX2, atX3, atX4, null, null, null, section, title)
    }

    // AT
    @JvmStatic
    fun pushATPage(
        atX1: String?, atX2: String?, atX3: String?, atX4: String?, atX5: String?, atX6: String?, atX7: String?,
        atPaigeChapter1: String?,
        atPage: String?
    ) {
        // The keys pushed under AT_Send_Page are the same names the ATTagPage callback branch
        // reads.
        val tagManager = TagManager.getInstance(CustomApp.app)
        val dataLayer = tagManager.dataLayer

        dataLayer.pushEvent(
            "AT_Send_Page",
            DataLayer.mapOf(
                "AT_X1", atX1,
                "AT_X2", atX2,
                "AT_X3", atX3,
                "AT_X4", atX4,
                "AT_X5", atX5,
                "AT_X6", atX6,
                "AT_X7", atX7,
                "AT_Chap_1", atPaigeChapter1,
                "AT_Page", atPage
            )
        )
    }

    @JvmStatic
    fun pushSimpleTag(eventName: String?, section: String?, title: String?) {
        // Same as pushTag with action at its empty-string default and every later field null.
        pushTag(eventName, section, title)
    }

    /**
     * Campaign medium for the next sendTag push only; pushTag clears it after use.
     */
    private var mUtmMedium: String? = null
    @JvmStatic
    fun setCampaignMedium(s: String?) {
        mUtmMedium = s
    }

    /**
     * Campaign source for the next sendTag push only; pushTag clears it after use, just like the
     * medium.
     */
    private var mUtmSource: String? = null
    @JvmStatic
    fun setCampaignSource(s: String?) {
        mUtmSource = s
    }

    // AT
    fun trackConsentModaleImpression() {
        // Sends an AT self-promotion impression for 551 with format modale_android straight
        // through the tracker, without the data layer or the container.
        val tracker = CustomApp.getAtTracker(CustomApp.app)
        tracker.SelfPromotions()
            .add(551)
            .setFormat("modale_android")
            .sendImpression()
    }

    // AT
    fun trackConsentModaleTouch() {
        // Records a self-promotion touch matching the impression above, then a gesture touch named
        // consentement_bouton with cnil and modale_android and the tablet-dependent level2.
        val tracker = CustomApp.getAtTracker(CustomApp.app)
        tracker.SelfPromotions()
            .add(551)
            .setFormat("modale_android")
            .sendTouch()
        tracker.Gestures()
            .add("consentement_bouton","cnil", "modale_android")
            .setLevel2(if (DisplayUtils.isTablet(CustomApp.app)) 4 else 3)
            .sendTouch()
    }

    // AT
    fun trackParametrerClick() {
        // Sends a gesture touch straight through the tracker, so it does not depend on a loaded
        // container.
        val tracker = CustomApp.getAtTracker(CustomApp.app)
        tracker.Gestures()
            .add("clic_parametrer","cnil", "modale_android")
            .setLevel2(if (DisplayUtils.isTablet(CustomApp.app)) 4 else 3)
            .sendTouch()
    }

    // AT
    fun trackPrivacyCenterAcceptAll() {
        // Same pattern as trackParametrerClick, with the accept-all gesture name.
        val tracker = CustomApp.getAtTracker(CustomApp.app)
        tracker.Gestures()
            .add("privacycenter-privacycenter-toutaccepter","cnil", "modale_android")
            .setLevel2(if (DisplayUtils.isTablet(CustomApp.app)) 4 else 3)
            .sendTouch()
    }

    // AT
    private var xto: String? = null
    /**
     * Stores a campaign value used by the next ATTagPage callback only; a second call before then
     * replaces the first.
     */
    @JvmStatic
    fun setXto(xtoParam: String) {
        xto = xtoParam
    }

    /**
     * Synchronized so that calls arriving through ContainerResultCallback, ContainerLoadedCallback
     * and updateDfpTag do not interleave their writes to the shared ad settings.
     */
    @Synchronized
    private fun updateFromContainer(container: Container?) {
        val preferences = PreferencesManager.getInstance(CustomApp.app)
        val isATest = preferences.getBoolean2(
            "GLOBAL_NAMESPACE",
            "isTestDevice",
            false
        )

        // Key prefix example: a test device on a tablet gives test_tab, so the article banner is
        // read from test_tabDFPBannerArticle; an ordinary phone gives mob and reads
        // mobDFPBannerArticle.
        var prefixe = if (isATest == true) "test_" else ""
        prefixe += if (DisplayUtils.isTablet(CustomApp.app)) "tab" else "mob"

        // A null container leaves every setting as it was.
        if (container != null) {
            AdConfig.adUnitIds["BAN_ARTICLE"] = container.getString(prefixe + "DFPBannerArticle")

            AdConfig.adUnitIds["BAN_DIAPO"] = container.getString(prefixe + "DFPBannerDiapo")

            AdConfig.adUnitIds["BAN_HOME"] = container.getString(prefixe + "DFPBannerHome")

            AdConfig.adUnitIds["BAN_RUBRIQUE"] = container.getString(prefixe + "DFPBannerRubrique")

            AdConfig.adUnitIds["INTER_OUVERTURE"] = container.getString(prefixe + "DFPInter")

            AdConfig.adUnitIds["INTER_OVERLAY"] = container.getString(prefixe + "DFPInterOverlay")

            AdConfig.adUnitIds["INTER_CHARGEMENT_DIAPO"] = container.getString(prefixe + "DFPInterOverlayDiapo")

            AdConfig.adUnitIds["PREROLL"] = container.getString(prefixe + "DFPPreRoll")

            // Repeat counts are container longs narrowed with toInt. AT_CAMPAIGN_LIFETIME,
            // androidCappingInterTimeSecond and ANDROID_TAGGER_SERIAL are read without the device
            // prefix.
            CustomApp.NB_OVERLAY = (container.getLong(prefixe + "InterRepeatCount")).toInt()

            CustomApp.NB_OVERLAY_DIAPO = (container.getLong(prefixe + "InterDiapoRepeatCount")).toInt()

            CustomApp.AT_CAMPAIGN_LIFETIME = (container.getLong("AT_CAMPAIGN_LIFETIME")).toInt()

            //Retrieve the dfp templates
            AdConfig.pubTemplateNews = container.getString(prefixe + "PubTemplateNews")

            AdConfig.pubTemplateNewsPhoto = container.getString(prefixe + "PubTemplateNewsPhoto")

            AdConfig.pubTemplateVideo = container.getString(prefixe + "PubTemplateVideo")

            AdConfig.pubTemplateVdm = container.getString(prefixe + "PubTemplateVdm")

            AdConfig.pubTemplateGallery = container.getString(prefixe + "PubTemplateGallery")

            AdConfig.nativeNews = container.getString(prefixe + "NativeNews")

            AdConfig.nativePublicTv = container.getString(prefixe + "NativePublicTV")

            AdConfig.nativePhotos = container.getString(prefixe + "NativePhotos")

            AdConfig.nativeLook = container.getString(prefixe + "NativeLook")

            AdConfig.nativeDossier = container.getString(prefixe + "NativeDossier")

            AdConfig.nativeVdm = container.getString(prefixe + "NativeVdm")

            AdConfig.nativeCasting = container.getString(prefixe + "NativeCasting")

            //Retrieve the interstitial capping delay
            AdConfig.refreshIntervalSeconds = container.getString("androidCappingInterTimeSecond")

            //Retrieve the ANDROID_TAGGER_SERIAL
            adIdDidomi = container.getString("ANDROID_TAGGER_SERIAL")

        }
    }

    /**
     * Entry point used by both container callbacks and updateDfpTag; it only delegates to the
     * synchronized updateFromContainer.
     */
    internal fun applyContainer(container: Container?) {
        updateFromContainer(container)
    }
}

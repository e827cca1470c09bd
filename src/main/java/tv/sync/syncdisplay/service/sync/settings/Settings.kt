/*
 * Holds settings that Gson fills from JSON, with each property bound to a short key through
 * @SerializedName. Renaming a Kotlin property leaves the JSON format unchanged, but editing a key
 * string stops that field from being read. Because the class has a no-argument constructor, Gson
 * starts from the initial values shown here, so any key missing from the JSON keeps its default.
 */
package tv.sync.syncdisplay.service.sync.settings

import com.google.gson.annotations.SerializedName

class Settings {

    @SerializedName("anon")
    var anonymous: Boolean = false

    @SerializedName("acmdifs")
    var cappingDelta: Int = 0

    @SerializedName("acis")
    var cappingInterval: Int = 0

    @SerializedName("acmspi")
    var cappingMaxSurface: Int = 0

    @SerializedName("caand")
    var continuousAcrAndroid: Boolean = false

    @SerializedName("dbp")
    var delayBeforeDisplay: Int = 0

    @SerializedName("ebgada")
    var enableBackgroundAppDetection: Int = 0

    @SerializedName("lbmr")
    var limitBeforeMicRecording: Int = 0

    @SerializedName("le")
    var logEnable: Boolean = false

    @SerializedName("andd")
    var sdkDisable: Boolean = false

    /**
     * Going by the names, these values are in seconds: the defaults are 180 s (3 minutes) in the
     * foreground and 3600 s (1 hour) in the background.
     */
    @SerializedName("uisfg")
    var updateIntervalSecInForeground: Int = 180

    @SerializedName("uisbg")
    var updateIntervalSecInBackground: Int = 3600

    @SerializedName("atv")
    var audiotracksVersion: String = ""

    @SerializedName("cv")
    var campaignsVersion: String = ""

    @SerializedName("thd")
    var threshold: Float = 0.775f

    @SerializedName("asu")
    var acrApiUrl: String = ""

    @SerializedName("uslu")
    var uServiceLambdaUrl: String = ""

    @SerializedName("ust")
    var uServiceToken: String = ""

    @SerializedName("cabs")
    var continuousAcrBufferSize: Int = 60

    @SerializedName("cahd")
    var continuousAcrHashDuration: Int = 30

    @SerializedName("cahi")
    var continuousAcrHashInterval: Int = 10

    @SerializedName("cac")
    var continuousAcrCorrelation: Float = 0.5f

    @SerializedName("mu")
    var gdprUrl: String = ""

    @SerializedName("wpi")
    var waitingPrintsInterval: Int = 30

    @SerializedName("wpe")
    var waitingPrintsExpiration: Int = 300

}

/*
 * Holds one campaign as read by Gson, mapping short JSON keys onto readable properties. Every
 * field has a default, so a missing key leaves an empty string, zero or false.
 */
package tv.sync.syncdisplay.service.sync.campaigns

import com.google.gson.annotations.SerializedName

class Campaign() {

    @SerializedName("i")
    var id: String = ""

    @SerializedName("n")
    var name: String = ""

    @SerializedName("alu")
    var lastUpdate: String = ""

    @SerializedName("cu")
    var definitionUrl: String = ""

    @SerializedName("clu")
    var contentLastUpdate: String = ""

    @SerializedName("pt")
    var pushType: String = ""

    @SerializedName("pat")
    var pushAudiotrack: String = ""

    @SerializedName("nm")
    var notificationMessage: String = ""

    @SerializedName("pr")
    var priority: Int = 0

    /**
     * The four capping values are stored as received; nothing in this class checks or enforces
     * them.
     */
    @SerializedName("ccmdifs")
    var cappingMinDeltaIntervalForSurface: Int = 0

    @SerializedName("ccsm")
    var cappingMaxSurface: Int = 0

    /**
     * The Int type is inferred from the 0 initializer.
     */
    @SerializedName("ccis")
    var cappingIntervalInSeconds = 0

    @SerializedName("ccmspi")
    var cappingMaxSurfacePerInterval = 0

    @SerializedName("is")
    var surfaced: Boolean = false

    @SerializedName("ic")
    var appCapped: Boolean = false
}

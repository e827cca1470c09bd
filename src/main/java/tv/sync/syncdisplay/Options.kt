package tv.sync.syncdisplay

/**
 * What the app tells the SDK: the advertising id it may use (none or the zero id: none is used),
 * and the microphone's sample rate and channel count.
 */
class Options(val idfa: String? = null, val sampleRate: Int? = null, val numChannel: Int? = null)

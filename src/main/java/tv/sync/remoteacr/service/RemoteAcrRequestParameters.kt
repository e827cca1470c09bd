package tv.sync.remoteacr.service

/**
 * The body of a remote ACR request: the audio's hash, and the app, sync id, device id, SDK version
 * and platform it comes from.
 */
class RemoteAcrRequestParameters {
    var hash: IntArray? = null
    var appid: String? = null
    var sid: String? = null
    var did: String? = null
    var sdk: String? = null
    var platform: String? = null
}

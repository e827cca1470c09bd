package tv.sync.syncdisplay.tracking

/**
 * What starts a campaign's display: a push after an update, the local audio recognition, the remote
 * one.
 */
enum class Trigger(val type: String) {
    PUSH("push"),
    ACR("acr"),
    REMOTE_ACR("remoteacr")
}

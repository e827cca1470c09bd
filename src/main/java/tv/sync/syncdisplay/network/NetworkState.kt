package tv.sync.syncdisplay.network

enum class NetworkState {
    CONNECTED, DISCONNECTED
}

/*
 * Tracks whether the device has an internet-capable connection and publishes it as a stream of
 * NetworkState values. The constructor seeds a BehaviorSubject with the current connection state.
 * It then registers this object as a callback for networks with the internet capability.
 * onAvailable and onLost push later updates into that same subject. destroy unregisters the
 * callback and clears the ConnectivityManager reference; the subject itself is not completed.
 */
package tv.sync.syncdisplay.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.annotation.RequiresApi
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * An implementation of NetworkManager that provides network state notifications.
 */
@RequiresApi(21)
class NetworkManagerImpl(context: Context) : ConnectivityManager.NetworkCallback(), NetworkManager {

    private var connectivityManager: ConnectivityManager? = null
    /**
     * Assigned in init before the callback is registered, so it exists before any callback can
     * arrive.
     */
    private var networkSubject: BehaviorSubject<NetworkState>? = null

    init {
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val networkRequest = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()

        // The seed gives every subscriber a value at once, before any callback has fired.
        val activeNetworkInfo = connectivityManager?.activeNetworkInfo

        // Check if the device currently has network connectivity.
        networkSubject = if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            BehaviorSubject.createDefault(NetworkState.CONNECTED)
        } else {
            BehaviorSubject.createDefault(NetworkState.DISCONNECTED)
        }

        // Registered last, after the subject exists, so the callbacks have somewhere to publish.
        connectivityManager?.registerNetworkCallback(networkRequest, this)
    }

    // Receive notifications when the device loses network connectivity.
    override fun onLost(network: Network?) {
        super.onLost(network)
        // Emits DISCONNECTED only when no other internet-capable network remains available.
        val cm = connectivityManager
        // Example: Wi-Fi is lost while mobile data is still connected with internet, so any() is
        // true and nothing is emitted; a null manager or network list makes the whole expression
        // false.
        val otherNetworkConnected = cm?.allNetworks?.any {
            it != network && cm.getNetworkCapabilities(it)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true &&
                    cm.getNetworkInfo(it)?.isConnected == true
        } == true
        if (!otherNetworkConnected) {
            networkSubject?.onNext(NetworkState.DISCONNECTED)
        }
    }

    // Receive notifications when the device has network connectivity.
    override fun onAvailable(network: Network?) {
        super.onAvailable(network)
        val networkInfo = connectivityManager?.getNetworkInfo(network)
        // A null NetworkInfo makes the comparison false, so an unknown network is reported as
        // DISCONNECTED.
        val networkState = if (networkInfo?.isConnected == true) NetworkState.CONNECTED else NetworkState.DISCONNECTED
        networkSubject?.onNext(networkState)
    }

    override fun getNetworkSate(): Observable<NetworkState>? {
        // Subscribers get the latest state first, because a BehaviorSubject replays its last
        // value.
        return networkSubject
    }

    override fun destroy() {
        // Unregistering must happen before the reference is cleared, since the call goes through
        // it.
        connectivityManager?.unregisterNetworkCallback(this)
        connectivityManager = null
    }
}

/*
 * Turns raw audio bytes into a native hash, posts it with the configured request fields to a
 * remote service, and passes each returned result to subscribed observers. processAcr writes the
 * hash into one shared RemoteAcrRequestParameters object that setConfiguration also fills, so
 * settings applied beforehand go out with every later post. The instance passes itself as the post
 * callback, and onPostResult either notifies observers or logs the error.
 */
package tv.sync.remoteacr

import android.util.Log
import org.json.JSONObject
import tv.sync.remoteacr.asign.AcrData
import tv.sync.remoteacr.asign.AsignJNI
import tv.sync.remoteacr.asign.AudioHash
import tv.sync.remoteacr.service.RemoteAcrRequestParameters
import tv.sync.remoteacr.service.RemoteAcrService
import tv.sync.remoteacr.service.RemoteAcrServiceCallback
import tv.sync.remoteacr.service.RemoteAcrServiceImpl

class RemoteAcrImpl(sampleRate: Int, channel: Int, remoteAcrUrl: String) : RemoteAcr, RemoteAcrServiceCallback, Cleanable {
    private val observers: MutableList<RemoteAcrObserver>
    private val service: RemoteAcrService
    private val audioHash: AudioHash
    private val requestParameters: RemoteAcrRequestParameters

    init {
        observers = mutableListOf()
        service = RemoteAcrServiceImpl(remoteAcrUrl)
        audioHash = AudioHash(AsignJNI(), sampleRate, channel)
        requestParameters = RemoteAcrRequestParameters()
    }

    /**
     * Each call overwrites the previous hash on the same parameters object rather than building a
     * new one.
     */
    override fun processAcr(data: ByteArray) {
        val hash = audioHash[data]
        requestParameters.hash = hash
        service.post(requestParameters, this)
    }

    /**
     * Duplicate subscriptions are ignored, so an observer is notified once per result.
     */
    override fun subscribe(observer: RemoteAcrObserver) {
        if(!observers.contains(observer)) observers.add(observer)
    }

    override fun unsubscribe(observer: RemoteAcrObserver) {
        if(observers.contains(observer)) observers.remove(observer)
    }

    override fun notifyOnAcrData(data: AcrData) {
        observers.forEach{it.onRemoteAcrData(data)}
    }

    /**
     * A non-null result takes priority, and the error is only logged when the result is null.
     */
    override fun onPostResult(error: String?, result: AcrData?) {
        if(result != null) notifyOnAcrData(result)
        else Log.e(RemoteAcrImpl::class.java.name, "Error on post hash $error")
    }

    override fun setConfiguration(configuration: JSONObject) {
        if(configuration.has("appid")) requestParameters.appid = configuration.getString("appid")
        if(configuration.has("sid")) requestParameters.sid = configuration.getString("sid")
        if(configuration.has("did")) requestParameters.did = configuration.getString("did")
        if(configuration.has("sdk")) requestParameters.sdk = configuration.getString("sdk")
        if(configuration.has("platform")) requestParameters.platform = configuration.getString("platform")
    }

    override fun destroy() {
        observers.clear()
        service.destroy()
    }


}

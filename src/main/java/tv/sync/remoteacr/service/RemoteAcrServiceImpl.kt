/*
 * Sends request parameters to a remote API through Retrofit, with Gson decoding and RxJava 2
 * calls. It then hands either the decoded AcrData or the error message to a callback. Each post
 * adds its subscription to one CompositeDisposable, which destroy clears.
 */
package tv.sync.remoteacr.service

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.SoftReference
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RemoteAcrServiceImpl(apiUrl: String) : RemoteAcrService {
    private val service: RetrofitAcrService = Retrofit.Builder()
        .baseUrl(apiUrl)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create())
        .build()
        .create<RetrofitAcrService>(RetrofitAcrService::class.java)
    private val disposables = CompositeDisposable()

    override fun post(parameters: RemoteAcrRequestParameters, callback: RemoteAcrServiceCallback) {
        // Held softly, so the callback may be collected under memory pressure and its result then
        // skipped.
        val callbackReference = SoftReference<RemoteAcrServiceCallback>(callback)
        disposables.add(
            service.postHash(param = parameters)
                .subscribe(
                    { acrData ->
                        with(callbackReference) {
                            get()?.onPostResult(error = null, result = acrData)
                        }
                    },
                    { error ->
                        with(callbackReference) {
                            get()?.onPostResult(error = error?.message, result = null)
                        }
                    }
                )
        )
    }

    override fun destroy() {
        // clear disposes pending requests but, unlike dispose, keeps the container usable for
        // later posts.
        disposables.clear()
    }
}

/*
 * Chooses between IdfaEnabled and IdfaDisabled as the current advertising-id source and
 * republishes each emitted id to registered observers. The first choice comes from the options'
 * idfa. It is then recomputed whenever IAB consent or the anonymous setting changes, enabling the
 * source only when settings are not anonymous and IAB consent was granted. Every recompute cancels
 * the previous lookup and starts a new one on ThreadManager.default, so observers get a fresh id
 * after each change.
 */
package tv.sync.syncdisplay.idfa

import android.content.Context

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.Collections

import tv.sync.syncdisplay.Cleanable
import tv.sync.syncdisplay.Options
import tv.sync.syncdisplay.ThreadManager
import tv.sync.syncdisplay.accessor.DataAccessor
import tv.sync.syncdisplay.iab.IABConsentObserver
import tv.sync.syncdisplay.update.UpdateObserver
import tv.sync.syncdisplay.update.UpdateStatus

internal class IdfaManager(context: Context, accessor: DataAccessor?, options: Options?) :
    Cleanable, IABConsentObserver, Idfa, UpdateObserver {
    private var current: Idfa? = null
    val context: WeakReference<Context>
    private var accessor: DataAccessor? = null
    private var observers: MutableList<IdfaObserver>? = null
    private var disposable: Disposable? = null
    /**
     * Starts false, so any recompute before the first IAB callback disables the id.
     */
    private var iabIdfaAllowed = false
    private var anonymous: Boolean

    init {
        observers = Collections.synchronizedList(
            mutableListOf<IdfaObserver>()
        )
        this@IdfaManager.context = WeakReference(context)
        this@IdfaManager.accessor = accessor
        anonymous = accessor?.settings?.anonymous ?: false
        // The first choice looks only at the options: a null or all-zero idfa disables the source,
        // regardless of anonymous or IAB consent.
        updateIdfa(options?.idfa != null && options.idfa != "00000000-0000-0000-0000-000000000000")
    }

    private fun updateIdfa(idfaAllowed: Boolean) {
        current = if (idfaAllowed) IdfaEnabled(context.get()) else IdfaDisabled()
        // Disposes a still-running lookup from the previous source so its late value is not
        // delivered after the new source.
        disposable?.let {
            if(!it.isDisposed){
                it.dispose()
            }
        }
        // The lookup runs on the ThreadManager executor and errors are swallowed; each emitted id
        // goes to notifyIdfaChanged.
        disposable = current?.idfa
            ?.subscribeOn(Schedulers.from(ThreadManager.default))
            ?.subscribe({ value -> notifyIdfaChanged(value) }) { }
    }

    override fun onUpdate(status: UpdateStatus?) {
        // Recomputes only on a successful update that changed anonymous. If accessor or settings
        // is null, the comparison is against null and still passes, leaving anonymous unchanged
        // but recomputing anyway.
        if (status == UpdateStatus.SUCCESS && anonymous != accessor?.settings?.anonymous){
            anonymous = accessor?.settings?.anonymous ?: anonymous
            updateIdfa(!anonymous && iabIdfaAllowed)
        }
    }

    override val idfa: Observable<String>?
        get() = current?.idfa

    fun subscribe(observer: IdfaObserver?) {
        observers?.let { synced ->
            synchronized(synced) {
                if (observer != null && !synced.contains(observer)) {
                    synced.add(observer)
                }
            }
        }
    }

    fun unsubscribe(observer: IdfaObserver?) {
        observers?.let { synced ->
            synchronized(synced) {
                if (observer != null && synced.contains(observer)) {
                    synced.remove(observer)
                }
            }
        }
    }

    fun notifyIdfaChanged(idfa: String) {
        observers?.let { synced ->
            synchronized(synced) { for (observer in synced) {
                observer.onIdfaChanged(idfa)
            } }
        }
    }

    override fun destroy() {
        // Only drops the source, so idfa returns null afterwards.
        current = null
    }

    override fun idfaAllowedChanged(allowed: Boolean) {
        iabIdfaAllowed = allowed
        // For example, anonymous false with allowed true enables the id, while anonymous true
        // disables it whatever IAB says.
        updateIdfa(!anonymous && iabIdfaAllowed)
    }

    override fun consentStringChange(consentString: String?) {

    }
}

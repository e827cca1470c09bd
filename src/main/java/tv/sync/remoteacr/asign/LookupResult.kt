/*
 * Wraps a native lookup result whose id and confidence are read and written through AsignJNI
 * accessors on the stored pointer. It either allocates a new native result or adopts an existing
 * pointer, such as one returned by AudioIndex.lookup. Delete frees the native memory only when
 * this wrapper owns it.
 */
package tv.sync.remoteacr.asign

import java.lang.ref.WeakReference

class LookupResult(asign: AsignJNI?) {
    private var asign: WeakReference<AsignJNI?> = WeakReference(asign)

    @Transient
    protected var swigCMemOwn = false

    @Transient
    private var swigCPtr = 0L

    fun finalize() {
        this.delete()
    }

    /**
     * A freshly allocated native result is owned here, so delete will free it.
     */
    constructor(asign: AsignJNI?, id: Int, conf: Float) : this(asign) {
        this.swigCMemOwn = true
        this.swigCPtr = this.asign.get()?.new_LookupResult(id, conf)!!
    }

    /**
     * Pass false when other code keeps ownership, so that delete only clears the pointer.
     */
    constructor(asign: AsignJNI?, swigCPtr: Long, swigCMemOwn: Boolean) : this(asign) {
        this.swigCPtr = swigCPtr
        this.swigCMemOwn = swigCMemOwn
    }

    var id: Int
        get() {
            return this.asign.get()?.LookupResult_id_get(swigCPtr, this)!!
        }
        set(value) {
            this.asign.get()?.LookupResult_id_set(swigCPtr, this, value)
        }

    var conf: Float
        get() {
            return this.asign.get()?.LookupResult_conf_get(swigCPtr, this)!!
        }
        set(value) {
            this.asign.get()?.LookupResult_conf_set(swigCPtr, this, value)
        }

    @Synchronized
    fun delete() {
        if (swigCPtr != 0L) {
            // Non-owning wrappers skip the free but still drop the pointer below.
            if (swigCMemOwn) {
                swigCMemOwn = false
                this.asign.get()?.delete_LookupResult(swigCPtr)
            }
            swigCPtr = 0
        }
    }

    companion object {
        // Native pointer of the given result, or 0 when there is none.
        protected fun getCPtr(obj: LookupResult?): Long {
            return obj?.swigCPtr ?: 0L
        }
    }
}

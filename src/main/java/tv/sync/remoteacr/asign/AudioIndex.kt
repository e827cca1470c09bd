/*
 * Wraps a native audio index that is allocated through the AsignJNI instance when the object is
 * built. Insert and lookup pass the stored pointer and this object to native calls. Delete frees
 * the native index once.
 */
package tv.sync.remoteacr.asign

import java.lang.ref.WeakReference

class AudioIndex(asign: AsignJNI) {
    private val asign: WeakReference<AsignJNI> = WeakReference(asign)
    @Transient
    protected var swigCMemOwn = true
    @Transient
    private var swigCPtr: Long = this.asign.get()?.new_AudioIndex()!!

    protected fun finalize() {
        this.delete()
    }

    @Synchronized
    fun delete() {
        if (swigCPtr != 0L) {
            // The flag is cleared before the free, so only the first delete releases native
            // memory.
            if (swigCMemOwn) {
                swigCMemOwn = false
                this.asign.get()?.delete_AudioIndex(swigCPtr)
            }
            swigCPtr = 0
        }
    }

    fun insert(id: Int, hash: IntArray, size: Int) {
        this.asign.get()?.AudioIndex_insert(swigCPtr, this, id, hash, size)
    }

    fun lookup(hash: IntArray, size: Int): LookupResult? {
        val cPtr = this.asign.get()?.AudioIndex_lookup(swigCPtr, this, hash, size)!!
        // A native result of 0 means no match and gives null. Otherwise the new wrapper owns the
        // result.
        return if (cPtr == 0L) null else LookupResult(this.asign.get(), cPtr, true)
    }

    companion object {
        // Native pointer of the given index, or 0 when there is none.
        protected fun getCPtr(obj: AudioIndex?): Long {
            return obj?.swigCPtr ?: 0L
        }
    }
}

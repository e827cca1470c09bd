/*
 * Wraps one native audio hasher, created from the sample rate and channel count, and turns byte
 * buffers into integer hash arrays through AsignJNI.
 */
package tv.sync.remoteacr.asign

class AudioHash(private val asign: AsignJNI, sampleRate: Int, numChannels: Int) {
    // Whether this instance owns the native object and must free it
    @Transient
    protected var swigCMemOwn: Boolean = true

    /**
     * Native handle, allocated at construction and zeroed once delete runs.
     */
    @Transient
    private var swigCPtr: Long = asign.new_AudioHash(sampleRate, numChannels)

    protected fun finalize() {
        delete()
    }

    /**
     * After the first call the pointer is zero, so later calls, including the one from finalize,
     * do nothing.
     */
    @Synchronized
    fun delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false
                asign.delete_audioHash(this.swigCPtr)
            }
            this.swigCPtr = 0
        }
    }

    /**
     * Asks for the size first, then lets native code fill an array of exactly that length.
     */
    operator fun get(data: ByteArray): IntArray {
        val hashSize = getHashSize(data)
        val hash = IntArray(hashSize)
        getHash(data, hash, hashSize)
        return hash
    }

    fun getHashSize(data: ByteArray): Int {
        return asign.AudioHash_getHashSize(this.swigCPtr, this, data)
    }

    fun getHash(data: ByteArray, hash: IntArray, hashSize: Int) {
        asign.AudioHash_getHash(this.swigCPtr, this, data, hash, hashSize)
    }

    companion object
}

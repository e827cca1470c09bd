/*
 * Declares native entry points into the asign library for audio hashing, an audio index and lookup
 * results, and loads that library when the class is initialized. Constructor-style functions
 * return a native pointer as a Long, which the other functions take back as cPtr.
 */
package tv.sync.remoteacr.asign

class AsignJNI {

    external fun new_AudioHash(sampleRate: Int, channelCount: Int): Long
    external fun delete_audioHash(cPtr: Long)
    external fun AudioHash_getHashSize(cPtr: Long, obj: AudioHash, data: ByteArray): Int
    external fun AudioHash_getHash(cPtr: Long, obj: AudioHash, data: ByteArray, hash: IntArray, hashSize: Int)
    external fun new_AudioIndex(): Long
    external fun delete_AudioIndex(cPtr: Long)
    external fun AudioIndex_insert(cPtr: Long, obj: AudioIndex, id: Int, hash: IntArray, hashSize: Int)
    external fun AudioIndex_lookup(cPtr: Long, obj: AudioIndex, hash: IntArray, hashSize: Int): Long
    external fun LookupResult_id_set(cPtr: Long, obj: LookupResult, id: Int)
    external fun LookupResult_id_get(cPtr: Long, obj: LookupResult): Int
    external fun LookupResult_conf_set(cPtr: Long, obj: LookupResult, conf: Float)
    external fun LookupResult_conf_get(cPtr: Long, obj: LookupResult): Float
    external fun new_LookupResult(id: Int, conf: Float): Long
    external fun delete_LookupResult(cPtr: Long)

    companion object {
        init {
            // A missing library is rethrown as ExceptionInInitializerError, so the failure appears
            // when AsignJNI is first initialized rather than at a later native call.
            try {
                System.loadLibrary("asign")
            } catch (ule: UnsatisfiedLinkError) {
                throw ExceptionInInitializerError(ule)
            }
        }
    }

}

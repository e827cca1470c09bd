/*
 * Callback contract that the ring buffer calls each time it becomes full.
 */
package tv.sync.remoteacr.buffer

interface BufferObserver {
    fun bufferAtCapacity()
}

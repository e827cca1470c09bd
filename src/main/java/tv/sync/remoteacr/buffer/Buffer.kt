package tv.sync.remoteacr.buffer

/**
 * A ring of bytes of a set size: writers add, readers get and then remove what they are done with.
 */
interface Buffer {
    fun setSize(size: Int)
    fun add(data: ByteArray)
    fun remove(size: Int)
    fun get(array: ByteArray)
    fun getSize(): Int
    fun subscribe(bufferObserver: BufferObserver)
    fun unsubscribe(bufferObserver: BufferObserver)
}

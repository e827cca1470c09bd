/*
 * Fixed-size ring buffer of bytes shared between writer and reader threads, all guarded by one
 * lock. add copies bytes in at the write cursor and blocks while the buffer is full. get copies
 * bytes out from the read cursor without freeing space. remove frees space and wakes blocked
 * writers. Whenever an add or remove leaves the buffer full, subscribed observers are told.
 * setSize must give a positive size before data moves, since the cursors are taken modulo
 * capacity.
 */
package tv.sync.remoteacr.buffer

import kotlin.math.min
import tv.sync.remoteacr.Cleanable
import tv.sync.remoteacr.RemoteAcrLog

/**
 * Buffer implementation class, notifies when is at max capacity.
 */
class BufferRemoteAcr : Cleanable, Buffer {
    /**
     * Count of bytes written and not yet removed, kept between zero and capacity.
     */
    private var memoryUsed = 0
    private var capacity = 0
    private var innerBuffer = ByteArray(0)
    private var cursorWrite = 0
    private var cursorRead = 0
    private val observers = mutableListOf<BufferObserver>()
    private val lock = Object()
    /**
     * Set only by checkCapacity; while true, add waits until remove frees space.
     */
    private var atCapacity: Boolean = false
    private val logStringBuilder = StringBuilder()

    override fun setSize(size: Int) {
        capacity = size
        //Preallocate memory to manage buffer
        innerBuffer = innerBuffer.copyOf(capacity)
        memoryUsed = min(memoryUsed, capacity)
    }

    override fun add(data: ByteArray) {
        synchronized(lock = lock) {
            while (atCapacity)
                // The loop re-checks the flag after each wakeup; only remove notifies this lock.
                lock.wait()
            RemoteAcrLog.log(BufferRemoteAcr::class.java.name, 3, "Add data to buffer")
            logCurrentStateBuffer()
            // Bytes beyond the free space are dropped: with capacity 10, 8 used and 5 offered,
            // only 2 are stored.
            val count = if (memoryUsed + data.size > capacity)
                capacity - memoryUsed
            else
                data.size
            // What runs past the ring's end goes on at its start.
            val untilEnd = min(count, capacity - cursorWrite % capacity)
            // Example: capacity 10, write cursor 8, 5 bytes: untilEnd is 2, so bytes 0-1 land at
            // 8-9 and bytes 2-4 at 0-2, leaving the cursor at 3.
            data.copyInto(
                destination = innerBuffer,
                destinationOffset = cursorWrite % capacity,
                startIndex = 0,
                endIndex = untilEnd
            )
            // When everything fit before the end, startIndex equals endIndex and nothing is
            // copied.
            data.copyInto(destination = innerBuffer, destinationOffset = 0, startIndex = untilEnd, endIndex = count)
            cursorWrite += count
            // The write cursor wraps past the end back to the start.
            if (cursorWrite >= capacity)
                cursorWrite -= capacity
            memoryUsed += count
            // Runs while still holding the lock, so observers are called inside the critical
            // section.
            checkCapacity()
        }
    }

    override fun remove(size: Int) {
        synchronized(lock = lock) {
            RemoteAcrLog.log(BufferRemoteAcr::class.java.name, 3, "Remove data from buffer")
            logCurrentStateBuffer()
            // Removing more than is stored clamps memoryUsed to zero instead of going negative.
            val count = if (memoryUsed - size < 0)
                memoryUsed
            else
                size
            memoryUsed -= count
            checkCapacity()
            // Wakes any add waiting on a full buffer.
            lock.notifyAll()
        }
    }

    override fun get(array: ByteArray) {
        synchronized(lock = lock) {
            RemoteAcrLog.log(BufferRemoteAcr::class.java.name, 3, "Get data from buffer")
            logCurrentStateBuffer()
            // Copies count bytes whatever memoryUsed holds and leaves memoryUsed unchanged; only
            // remove frees space.
            val count = min(capacity, array.size)
            val untilEnd = min(count, capacity - cursorRead % capacity)
            innerBuffer.copyInto(
                destination = array,
                destinationOffset = 0,
                startIndex = cursorRead % capacity,
                endIndex = cursorRead % capacity + untilEnd
            )
            // Wrapped part: when untilEnd equals count, endIndex is zero and nothing is copied.
            innerBuffer.copyInto(destination = array, destinationOffset = untilEnd, startIndex = 0, endIndex = count - untilEnd)
            cursorRead += count
            if (cursorRead >= capacity)
                cursorRead -= capacity
        }
    }

    private fun logCurrentStateBuffer() {
        // The builder is reused across calls, so it is emptied first; every caller holds the lock.
        logStringBuilder.clear()
        val msg = logStringBuilder.append("************BufferRemoteAcr***************").append("\n")
            .append("capacity: $capacity" + "\n")
            .append("memory: $memoryUsed" + "\n")
            .append("inner buffer: ${innerBuffer.size}" + "\n")
            .append("cursor write: $cursorWrite" + "\n")
            .append("cursor read: $cursorRead" + "\n").toString()
        RemoteAcrLog.log(BufferRemoteAcr::class.java.name, 3, msg)
    }

    private fun checkCapacity() {
        atCapacity = memoryUsed >= capacity
        if (atCapacity) notifyBufferAtCapacity()
    }

    override fun getSize(): Int {
        return innerBuffer.size
    }

    @Synchronized
    override fun subscribe(bufferObserver: BufferObserver) {
        // Duplicate subscriptions are ignored, so each observer is notified once per event.
        if (!observers.contains(element = bufferObserver))
            observers.add(element = bufferObserver)
    }

    @Synchronized
    override fun unsubscribe(bufferObserver: BufferObserver) {
        if (observers.contains(element = bufferObserver))
            observers.remove(element = bufferObserver)
    }

    private fun notifyBufferAtCapacity() {
        observers.forEach { it.bufferAtCapacity() }
    }

    override fun destroy() {
        // Drops all observers and replaces the backing array with an empty one.
        observers.clear()
        innerBuffer = ByteArray(0)
    }
}

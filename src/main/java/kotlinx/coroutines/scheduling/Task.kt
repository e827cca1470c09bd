package kotlinx.coroutines.scheduling

import kotlinx.coroutines.internal.LockFreeMPMCQueueNode

/**
 * A queued block of work and its mode.
 */
internal open class Task(@JvmField val block: Runnable, private val mode: k) : LockFreeMPMCQueueNode<Task>() {
    /** Whether the block may block its thread. */
    fun b(): k = mode
}

/** Task modes. */
internal enum class k {
    NON_BLOCKING,
    PROBABLY_BLOCKING
}

/** The closed marker: once it is linked into a [GlobalQueue], the queue takes no more tasks. */
internal object l {
    private val CLOSED = Task(Runnable { }, k.NON_BLOCKING)

    fun a(): Task = CLOSED
}

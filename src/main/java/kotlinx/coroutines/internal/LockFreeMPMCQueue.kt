package kotlinx.coroutines.internal

import kotlinx.coroutines.scheduling.Task
import kotlinx.coroutines.scheduling.k
import java.util.concurrent.atomic.AtomicReference

/**
 * A node of [LockFreeMPMCQueue]: its link to the next node, changed by compare-and-set.
 */
internal open class LockFreeMPMCQueueNode<T> {
    private val next = AtomicReference<Any?>(null)

    /** The next node, null at the tail. */
    fun a(): Any? = next.get()

    /** Links [update] after this node if the link is still [expect]. */
    fun a(expect: Any?, update: T): Boolean = next.compareAndSet(expect, update)
}

/**
 * Multi-producer multi-consumer queue of linked nodes (Michael-Scott): the head is a sentinel whose
 * next node is the first element; head and tail move by compare-and-set. Its one kind of element is the
 * scheduler's Task, so the sentinel is an empty Task (callers read head and tail as their element type).
 */
internal open class LockFreeMPMCQueue<T : LockFreeMPMCQueueNode<T>> {
    @Suppress("UNCHECKED_CAST")
    private val head = AtomicReference(Task(Runnable { }, k.NON_BLOCKING) as T)
    private val tail = AtomicReference(head.get())

    /** The head sentinel. */
    fun a(): T = head.get()

    /** The last node. */
    fun b(): T = tail.get()

    /** Moves the head from [expect] to [update]. */
    fun a(expect: T, update: T): Boolean = head.compareAndSet(expect, update)

    /** Moves the tail from [expect] to [update]. */
    fun b(expect: T, update: T): Boolean = tail.compareAndSet(expect, update)
}

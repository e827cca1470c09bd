/*
 * Extends a lock-free multi-producer multi-consumer queue of Task with retry loops that append a
 * task or remove the front task only under conditions. Each method reads a node and its successor,
 * and loops back to reread when an update call reports failure.
 */
package kotlinx.coroutines.scheduling

import kotlinx.coroutines.internal.LockFreeMPMCQueue

internal open class GlobalQueue : LockFreeMPMCQueue<Task>() {
    fun add(task: Task): Boolean {
        while (true) {
            val tail = b()
            val next = tail.a() as Task?
            if (next != null) {
                // Tail is lagging behind: move it forward and retry
                b(tail, next)
                continue
            }
            // When tail is the very object l.a() returns, the task is refused with false and
            // nothing is appended.
            if (tail === l.a()) return false
            // A false result means another thread changed tail's successor first, so the loop
            // rereads and retries.
            if (tail.a(null, task)) {
                b(tail, task)
                return true
            }
        }
    }

    fun removeFirstIfNotClosed(): Task? {
        while (true) {
            val head = a()
            val next = head.a() as Task?
            var result: Task? = null
            // Returns null, leaving the queue unchanged, when there is no next task or next is the
            // object l.a() returns.
            if (next != null && next !== l.a()) {
                if (!a(head, next)) continue
                result = next
            }
            return result
        }
    }

    open fun removeFirstBlockingModeOrNull(): Task? {
        while (true) {
            val head = a()
            val next = head.a() as Task?
            var result: Task? = null
            // Only a front task whose b() equals k.PROBABLY_BLOCKING is taken; any other front
            // task stays queued and null is returned.
            if (next != null && next.b() == k.PROBABLY_BLOCKING) {
                if (!a(head, next)) continue
                result = next
            }
            return result
        }
    }
}

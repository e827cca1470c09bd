/*
 * Wraps a Kotlin Set<Int> as the TCF library's IntIterable. CustomIntIterable keeps its own
 * mutable copy for membership, equality and hashing. IntSetIterator walks a separate list copy, so
 * remove() never changes the set it was built from.
 */
package io.didomi.sdk.tcf

import com.iabtcf.utils.IntIterable
import com.iabtcf.utils.IntIterator

object IntIterableHelper {

    fun toIntIterable(intSet: Set<Int>): IntIterable = CustomIntIterable(intSet)

    class CustomIntIterable(intSet: Set<Int>) : IntIterable() {
        private val mutableIntSet = intSet.toMutableSet()

        override operator fun contains(element: Int) = mutableIntSet.contains(element)

        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                // Equality holds against any IntIterable with the same members, whatever their
                // order or repeats.
                other !is IntIterable -> false
                else -> mutableIntSet == other.toSet()
            }
        }

        override fun hashCode() = mutableIntSet.hashCode()

        override fun intIterator(): IntSetIterator = IntSetIterator(mutableIntSet)
    }

    class IntSetIterator(intSet: Set<Int>) : IntIterator {
        // Iterate on a copy so that remove() does not touch the given set
        private val iterator = intSet.toMutableList().iterator()

        override operator fun hasNext() = iterator.hasNext()

        override operator fun next(): Int = iterator.next()

        /**
         * next and nextInt share one cursor, so mixing them still visits each element once.
         */
        override fun nextInt(): Int = iterator.next()

        override fun remove() = iterator.remove()
    }
}

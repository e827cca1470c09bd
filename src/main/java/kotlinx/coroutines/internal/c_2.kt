/*
 * Declares one shared sentinel object, the Symbol NO_DECISION, for this package.
 */
@file:JvmName("c_2")

package kotlinx.coroutines.internal

internal val NO_DECISION: Any = Symbol("NO_DECISION")

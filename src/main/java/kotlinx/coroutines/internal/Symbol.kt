package kotlinx.coroutines.internal

/**
 * A unique marker object, compared by identity.
 */
internal class Symbol(private val symbol: String) {
    override fun toString(): String = symbol
}

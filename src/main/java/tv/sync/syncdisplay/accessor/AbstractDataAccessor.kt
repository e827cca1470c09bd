package tv.sync.syncdisplay.accessor

/**
 * A link of the accessors' chain: what it lacks it asks the next one, what it is given it hands on.
 */
abstract class AbstractDataAccessor : DataAccessor {
    protected var next: DataAccessor? = null

    override fun setNextAccessor(accessor: DataAccessor?) {
        next = accessor
    }

    override fun destroy() {
        next?.destroy()
        next = null
    }
}

package tv.sync.syncdisplay.service.sync.campaigns

/**
 * Event with a creation timestamp and a sequential id.
 */
class Event {
    /**
     * Milliseconds since the epoch at construction time.
     */
    val timestamp: Long = System.currentTimeMillis()
    val id: Int

    companion object {
        /**
         * Counter shared by every Event; the first event gets id 1.
         */
        private var ID = 0
    }

    init {
        ID += 1
        id = ID
    }
}

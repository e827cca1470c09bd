package tv.sync.syncdisplay.update

/**
 * UpdateObserver - A notifier of the start and the end of a data refresh
 */
interface UpdateObserver {
    /**
     * onUpdate - A notifier of the current status of an update.
     *
     * @param status - the current Data's refresh status
     */
    fun onUpdate(status: UpdateStatus?)
}

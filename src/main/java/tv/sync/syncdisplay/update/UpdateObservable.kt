package tv.sync.syncdisplay.update

/**
 * What follows the data updates' status.
 */
interface UpdateObservable {
    fun subscribe(observer: UpdateObserver?)

    fun unsubscribe(observer: UpdateObserver?)
}

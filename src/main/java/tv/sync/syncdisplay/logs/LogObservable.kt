package tv.sync.syncdisplay.logs

/**
 * A log transport that observers can follow.
 */
interface LogObservable {
    fun subscribe(observer: LogsObserver)

    fun unsubscribe(observer: LogsObserver)
}

/*
 * Declares a single destroy hook that owning classes implement for teardown.
 */
package tv.sync.remoteacr

interface Cleanable {
    fun destroy()
}

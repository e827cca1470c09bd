/*
 * Thrown by AbstractUpdater.update to abort; it extends Error, not Exception.
 */
package tv.sync.syncdisplay.update.updater

class UpdateError(errorMessage: String, throwable: Throwable? = null) : Error(errorMessage, throwable)

/*
 * Passes non-null objects to LeakCanary's installed ref watcher, which watches them for retention.
 */
package tv.sync.syncwebview

import com.squareup.leakcanary.LeakCanary
import com.squareup.leakcanary.RefWatcher

internal object LeakWatcher {

    private val watcher: RefWatcher = LeakCanary.installedRefWatcher()

    fun watch(obj: Any?) {
        if (obj != null) watcher.watch(obj)
    }
}

package tv.sync.syncdisplay

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The SDK's threads, one queue per kind of work: the default one (displays, device id), resources,
 * tracking and logs.
 */
object ThreadManager {
    val default: Executor = Executors.newSingleThreadExecutor(BaseThreadFactory("sync-default", Thread.NORM_PRIORITY))
    val syncResources: ExecutorService = Executors.newSingleThreadExecutor(BaseThreadFactory("sync-resources", Thread.NORM_PRIORITY))
    val syncTracking: ExecutorService = Executors.newSingleThreadExecutor(BaseThreadFactory("sync-tracking", Thread.NORM_PRIORITY))
    val syncLog: ExecutorService = Executors.newSingleThreadExecutor(BaseThreadFactory("sync-log", Thread.MIN_PRIORITY))
}

/*
 * Builds the one-time request that runs UpdateWorker. The request waits until the device has a
 * network connection and until the delay has passed. It passes appid, url and acr under the same
 * keys that doWork reads.
 */
package tv.sync.syncdisplay.update.worker

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkRequest
import java.util.concurrent.TimeUnit

class WorkRequestFactory {
    companion object {
        fun createWorkRequest(appId: String, apiUrl: String, acr: Boolean, delay: Long): WorkRequest {
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED).build()
            return OneTimeWorkRequest.Builder(UpdateWorker::class.java)
                    .setConstraints(constraints)
                    .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                    .setInputData(
                            Data.Builder()
                                    .putString("appid", appId)
                                    .putString("url", apiUrl)
                                    .putBoolean("acr", acr)
                                    .build()
                    )
                    .build()
        }
    }
}

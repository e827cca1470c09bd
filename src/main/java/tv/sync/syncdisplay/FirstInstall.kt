package tv.sync.syncdisplay

import android.content.Context
import android.os.Build
import java.io.File

/**
 * Check if the app has been installed before.
 *
 * If the config file doesn't exist, this class removes the SharedPreferences data
 * related to the Sync SDK and creates the config file.
 */
class FirstInstall(context: Context) {

    init {
        val confFile: File
        // noBackupFilesDir is excluded from backups, so after a restore the marker is missing and
        // the preferences are wiped again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // for code_name: Lollipop
            val confDir = context.noBackupFilesDir
            val confFileName = "conf.txt"
            confFile = File(confDir, confFileName)
        } else {
            // for all code_names below Lollipop
            val confDir = context.getDir(".syncConf", Context.MODE_PRIVATE)
            val confFileName = "conf.txt"
            confFile = File(confDir, confFileName)
        }

        // A missing marker means first run; the three preference stores are cleared before the
        // marker is created, so this runs once per install.
        if (!confFile.exists()) {
            // Clear SP sync data
            context.getSharedPreferences("SYNC_PREF", Context.MODE_PRIVATE).edit().clear().apply()

            // Clear SP base capping data
            context.getSharedPreferences("BASE_CAPPING", Context.MODE_PRIVATE).edit().clear().apply()

            // Clear SP rtb capping data
            context.getSharedPreferences("RTB_CAPPING", Context.MODE_PRIVATE).edit().clear().apply()

            // Create conf file
            confFile.parentFile.mkdirs()
            confFile.createNewFile()
        }
    }
}

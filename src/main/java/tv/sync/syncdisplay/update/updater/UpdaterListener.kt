package tv.sync.syncdisplay.update.updater

/**
 * Hears an update's steps: its start, each kind of data stored, its end.
 */
interface UpdaterListener {
    fun onUpdateStart()

    fun onUpdateSettings()

    fun onUpdateCampaigns()

    fun onUpdateAudiotracks()

    fun onUpdateEnd()
}

/*
 * Runs a fixed three-phase update in order: settings, then campaigns, then audiotracks together
 * with the sprite sheet. Subclasses decide whether each phase is needed and how it is done. An
 * optional listener hears the start, each completed phase and the end.
 */
package tv.sync.syncdisplay.update.updater

abstract class AbstractUpdater(private var listener: UpdaterListener?=null) {
    fun update() {
        listener?.onUpdateStart()
        if(settingsNeedUpdate()) {
            try {
                updateSettings()
                listener?.onUpdateSettings()
            } catch (e: Exception) {
                // Any exception from a phase, or from its listener callback, becomes an
                // UpdateError, so later phases and endUpdate are skipped and onUpdateEnd never
                // fires.
                throw UpdateError("Settings update error. Abort update", e)
            }
        }

        if(campaignsNeedUpdate()) {
            try {
                updateCampaigns()
                listener?.onUpdateCampaigns()
            } catch (e: Exception) {
                throw UpdateError("Campaigns update error. Abort update", e)
            }
        }

        if(audiotracksNeedUpdate()) {
            try {
                updateAudiotracks()
                updateSpriteSheet()
                listener?.onUpdateAudiotracks()
            } catch (e: Exception) {
                throw UpdateError("Audiotracks update error. Abort update", e)
            }
        }
        endUpdate()
    }

    abstract fun settingsNeedUpdate(): Boolean
    abstract fun campaignsNeedUpdate(): Boolean
    abstract fun audiotracksNeedUpdate(): Boolean
    abstract fun updateSettings()
    abstract fun updateCampaigns()
    abstract fun updateAudiotracks()
    abstract fun updateSpriteSheet()
    open fun endUpdate() {
        listener?.onUpdateEnd()
    }
}

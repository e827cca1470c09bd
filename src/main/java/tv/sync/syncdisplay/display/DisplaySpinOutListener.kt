/*
 * Callback handed the nullable display data picked as the campaign to display.
 */
package tv.sync.syncdisplay.display

interface DisplaySpinOutListener {
    fun onCampaignToDisplay(data: DisplayData?)
}

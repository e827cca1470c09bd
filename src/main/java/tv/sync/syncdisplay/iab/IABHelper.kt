package tv.sync.syncdisplay.iab

object IABHelper {
    /**
     * Reads the character at index id. For "101", id 0 gives true and id 1 gives false.
     */
    fun getConsentStatus(consent: String?, id: Int): Boolean {
        try {
            if (null != consent && !consent.isEmpty()) {
                // Index 197 needs a string of at least 198 characters; shorter ones end up false.
                return consent[id].toString() == "1"
            }
            // Even if no data is provided by tcf, this is not blocking
            return true
        } catch (e: IndexOutOfBoundsException) {
            // an index outside the consent data counts as no consent
        }
        return false
    }
}

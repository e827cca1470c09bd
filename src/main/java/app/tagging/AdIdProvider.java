package app.tagging;

import javax.annotation.Nullable;

/**
 * Implementations return null when no advertising ID is available, and hits are then sent without
 * it.
 */
interface AdIdProvider {

    /**
     * Renvoie l'ID publicitaire de l'appareil.
     * S'il n'existe pas, renvoie null
     * @return l'ID pub de l'appareil ou null s'il n'existe pas
     */
    @Nullable
    String getAdId();

}

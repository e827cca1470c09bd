package app.tagging;

import android.net.Uri;

/**
 * Returns nothing and reports no failure, so a hit is attempted once and never retried.
 */
interface HitSender {
    /**
     * Envoie le hit (ouvre l'URL destination)
     * @param url l'URL à ouvrir
     */
    void send(Uri url);
}

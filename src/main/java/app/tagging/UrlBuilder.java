package app.tagging;

import android.net.Uri;

import javax.annotation.Nullable;

/**
 * Called only with a non-null destination. adId may be null and is then left out of the URI.
 */
interface UrlBuilder {

    /**
     * Créée un objet Uri permettant d'accéder à la destination
     * correspondant à l'adresse renvoyée par resolveHost
     * On peut ajouter des paramètres ici si besoin
     * @param destination une destination renvoyée par resolveHost
     * @param adId l'identifiant pub de l'utilisateur ou null s'il n'est pas trouvé
     * @param tag le tag à envoyer (ajouté au chemin de l'URL)
     * @return l'URI du hit à envoyer
     */
    Uri buildUri(String destination, String tag, @Nullable String adId);

}

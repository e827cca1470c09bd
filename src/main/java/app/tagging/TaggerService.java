package app.tagging;

import android.net.Uri;

import app.tagging.exception.AuthException;
import app.tagging.log.Logger;

class TaggerService {

    private final AdIdProvider idProvider;
    private final AuthService authService;
    private final UrlBuilder urlBuilder;
    private final HitSender hitSender;

    TaggerService(AdIdProvider idProvider,
                  AuthService authService,
                  UrlBuilder urlBuilder,
                  HitSender hitSender) {
        this.idProvider = idProvider;
        this.authService = authService;
        this.urlBuilder = urlBuilder;
        this.hitSender = hitSender;
    }

    /**
     * La méthode qui s'occupe d'envoyer votre tag vers le serveur de mesure
     *
     * @param tag le tag à envoyer
     */
    void sendTag(String tag) {
        // 1) on récupère l'adId (null en mode dégradé)
        String adId = idProvider.getAdId();
        String destination;
        // 2) On appelle le service resolve uri pour obtenir l'endpoint de collecte
        try {
            // This may be a cached host, or the default collect URL when the lookup failed. An
            // AuthException here drops the tag silently.
            destination = authService.resolveHost(tag);
        } catch (AuthException e) {
            return;
        }
        Logger.info("TAGGERSERVICE", "Endpoint found! : " + destination);
        // 3) envoi du tag au endpoint. Il n'y a pas de retour
        if (destination == null) return;
        Uri endPoint = urlBuilder.buildUri(destination, tag, adId);
        hitSender.send(endPoint);
    }

}

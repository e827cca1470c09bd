package app.tagging;

import android.content.Context;

import app.tagging.log.Logger;

/**
 * Le tag manager est la classe permettant de collecter des tags afin de les envoyer
 * au serveur de mesure d'audience
 * L'ensemble des méthodes de cette classe sont static (servent d'user facade)
 * et "thread safe"
 * <p>
 * Pour utiliser cette classe il faut :
 * 1) l'initialiser en appelant TagManager.init(Context context)
 *  2) envoyer des tags à l'aide de TagManager.sendTag(tag)
 */

public class TagManager {

    /**
     * Set once by init and never replaced. sendTag reads it without locking, and before init it is
     * null, so sendTag then throws NullPointerException.
     */
    private static TagDispatcher taggerService;

    /**
     * Cette méthode doit être appelée avant d'envoyer des tags.
     * <p>
     *
     * @param context un Context permettant de retrouver l'identifiant publicitaire.
     *                Si l'Id publicitaire n'est pas trouvé, on continue à fonctionner mais on n'enverra pas cet identifiant.
     */
    public static synchronized void init(Context context) {
        // Later calls are ignored, so the first Context passed wins, even a null one.
        if (taggerService == null) {
            if (context == null) {
                // A null context is still accepted: hits then carry no advertising ID and the
                // device type stays "android unknown".
                Logger.error("TAG_MESURE", "Context should never be null. Going into degraded mode, hits won't contain the AAID.");
            }
            taggerService = new TagDispatcher(context); // init the chain of tools
        }
    }

    /**
     * Méthode qui permet d'envoyer un tag (séquence de labels séparés par un pipe "|")
     * au serveur de mesure
     * Cette méthode ne doit être appelée qu'après l'appel d'init()
     * <p>
     * Exemple :
     * TagManager.sendTag("SitePresse1|RubriqueCinema1|HubrisFilm|Photos");
     *
     * @param tag : une concatenation de labels séparés par un pipe. Par exemple "Site1|Rub2|Rub3|Rub4"
     */
    public static void sendTag(final String tag) {
        taggerService.sendTag(tag);
    }

    /**
     * Cette methode permet d'activer le mode debug de la librairie.
     * Si ce mode est activé, les appels entrants seront logués.
     * Lappel à cette méthode doit se faire avant d'appeler TagManager.init()
     * @param debug true : active le mode debug, false desactive le mode debug.
     */
    public static void setDebugMode(boolean debug){
        // Only changes logger state. Per the doc above it should precede init so that setup is
        // logged too.
        Logger.setDebugMode(debug);
    }

}

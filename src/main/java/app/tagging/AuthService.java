package app.tagging;

import javax.annotation.Nullable;

import app.tagging.exception.AuthException;

/**
 * Null means access refused, while AuthException means no answer could be obtained; callers may
 * handle the two differently.
 */
interface AuthService {

    /**
     * Renvoie l'URL de destination ou null si l'accès est refusé.
     * Le résultat peut éventuellement être mis en cache
     *
     * @param tag le tag que l'on souhaite envoyer
     * @return l'URL de destination ou null si elle n'a pas été trouvée
     */
    @Nullable
    String resolveHost(String tag) throws AuthException;

}

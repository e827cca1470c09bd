package app.tagging;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nullable;

import app.tagging.exception.AuthException;
import app.tagging.http.HttpRequester;
import app.tagging.http.HttpResponse;
import app.tagging.log.Logger;

class HttpAuthService implements AuthService {

    private final String baseUrl;
    private final HttpRequester httpClient;

    HttpAuthService(HttpRequester httpClient){
        // Default auth endpoint. It ends with a slash because the tag is appended to it directly.
        this("https://auth.measure.example/", httpClient);
    }

    HttpAuthService(String baseUrl, HttpRequester httpClient){
        this.baseUrl = baseUrl;
        this.httpClient = httpClient;
    }

    @Nullable
    @Override
    public String resolveHost(String tag) throws AuthException {
        // The tag is concatenated unencoded, e.g. "Site1|Rub2" gives baseUrl followed by
        // "Site1|Rub2".
        String url = baseUrl+tag;
        try {
            // on crée une connexion pour interroger l'endpoint auth et on analyse la réponse
            httpClient.open(url,null,2000);
            HttpResponse middleEnd = httpClient.getResponse();
            if (middleEnd == null) {
                Logger.debug("SimpleAuthService", "response is null");
                throw new AuthException();
            }
            Logger.info("SimpleAuthService", "Got response " + (String) middleEnd.getBody() + " with response code " + middleEnd.getStatusCode());
            // 401 means refused and yields null. Any other non-200 status throws, which the cache
            // turns into the default collect URL.
            if (middleEnd.getStatusCode() != 200) {
                if (middleEnd.getStatusCode() == 401) {
                    // pas autorisé
                    return null;
                }
                // autre problème : exception
                throw new AuthException();
            }

            // 200 -> OK

            // on s’assure que la réponse ait le format attendu
            String[] parts = ((String) middleEnd.getBody()).split("([\\|=])"); // tableau de 6 éléments attendu, commençant par access=…|host=…
            // Splitting on '|' or '=' must give exactly six parts: "access=a|host=h|k=v" gives
            // [access, a, host, h, k, v], and the last two are ignored. A host containing '|' or
            // '=' changes the count and is rejected.
            if (parts.length != 6 || !parts[0].equalsIgnoreCase("access") || !parts[2].equalsIgnoreCase("host")) {
                throw new AuthException();
            }

            // la réponse est bien formattée, on extrait les valeurs
            String allowed = parts[1]; // vaut DENIED si l'accès est refusé
            String host = parts[3];

            // si on n'est pas autorisé, on retourne null directement
            if (isDenied(allowed)) return null;

            // on retourne la destination
            return host;
        } catch (SocketTimeoutException e) {
            // A timeout on the 2000 ms open is reported like any other I/O failure.
            Logger.info("SimpleAuthService", "Connection timeout!");
            throw new AuthException();

        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            Logger.error("SimpleAuthService", e.toString());
            throw new AuthException();
        }
    }

    private boolean isDenied(String allowed) {
        // Case-insensitive, and any other access value counts as allowed.
        return allowed.equalsIgnoreCase("DENIED");
    }

    /**
     * Fallback destination used by CachingAuthService when resolving fails.
     */
    public String getCollectUrl() {
        return "https://collect.measure.example/m/web/";
    }


}

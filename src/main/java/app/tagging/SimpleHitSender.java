package app.tagging;

import android.net.Uri;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import app.tagging.http.HttpRequester;
import app.tagging.log.Logger;

public final class SimpleHitSender implements HitSender {

    private final HttpRequester httpClient;
    private final DeviceTypeProvider deviceTypeProvider;

    public SimpleHitSender(HttpRequester httpClient, DeviceTypeProvider deviceTypeProvider){
        this.httpClient = httpClient;
        this.deviceTypeProvider = deviceTypeProvider;
    }

    @Override
    public void send(Uri uri) {
        // on ouvre la connexion vers l’URL de collecte.
        try {
            Logger.debug("SimpleHitSender", "sending hit with support name "+ deviceTypeProvider.getDeviceType());
            // User-Agent is the system http.agent, a space, then the device type. -1 is passed
            // here where the auth call uses 2000 ms.
            httpClient.open(uri,System.getProperty("http.agent")+" "+deviceTypeProvider.getDeviceType(), -1);
            // on récupère la réponse et on la jette (le hit a bien été envoyé)
            httpClient.getResponse();
        } catch (IOException |NoSuchAlgorithmException| KeyManagementException e) {
            // Only logged at debug level. The hit is dropped.
            Logger.debug("HitSender", "error sending hit");
        }
    }
}

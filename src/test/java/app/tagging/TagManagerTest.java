package app.tagging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import app.tagging.http.HttpClientImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;
import stubs.server.StandInServer.Request;

@RunWith(RobolectricTestRunner.class)
public class TagManagerTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void sendTagSendsAHitToTheHostTheAuthServerNames() throws Exception {
        TagManager.init(RuntimeEnvironment.getApplication());

        TagManager.sendTag("Public|Accueil|Une");

        Request hit = StandInServer.await("collect.measure.example", r -> r.path.equals("/m/web/Public%7CAccueil%7CUne"));
        assertNotNull(hit);
        assertEquals("on-android", hit.param("tn"));
        assertEquals("1.0.1", hit.param("v"));
        assertNotNull(hit.param("n"));
        assertTrue(hit.header("User-Agent"), hit.header("User-Agent").endsWith(" android phone"));
    }

    @Test
    public void refusedSitesGetNoHostAndFailuresFallBackToTheCollectUrl() {
        CachingAuthService auth = new CachingAuthService(new Clock(), new HttpAuthService(new HttpClientImpl()));

        assertNull(auth.resolveHost("Unknown|Accueil"));
        assertNull(auth.resolveHost("PublicTest|Accueil"));
        assertEquals("https://collect.measure.example/m/web/", auth.resolveHost("PublicDown|Accueil"));
    }

    @Test
    public void authAnswersAreKeptForFifteenMinutes() {
        long[] now = {1000};
        CachingAuthService auth = new CachingAuthService(new Clock() {
            @Override
            public long nowSeconds() {
                return now[0];
            }
        }, new HttpAuthService(new HttpClientImpl()));

        auth.resolveHost("Public|Cache");
        now[0] += 900;
        auth.resolveHost("Public|Cache");
        assertEquals(1, authRequests("/Public|Cache"));
        now[0] += 1;
        assertEquals("https://collect.measure.example/m/web/", auth.resolveHost("Public|Cache"));
        assertEquals(2, authRequests("/Public|Cache"));
    }

    private static long authRequests(String path) {
        return StandInServer.received().stream()
                .filter(r -> r.host.equals("auth.measure.example") && Uri.decode(r.path).equals(path)).count();
    }
}

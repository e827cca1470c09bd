package io.didomi.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import io.didomi.sdk.purpose.PurposesViewModel;

import java.util.Set;

import org.robolectric.RuntimeEnvironment;

/** Starts the consent SDK for the tests and reads what it wrote. */
final class ConsentSdk {
    private ConsentSdk() {
    }

    static PurposesViewModel start(String apiKey) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Didomi didomi = Didomi.getInstance();
        boolean[] ready = {false};
        didomi.getEventBus().addListener(new io.didomi.sdk.event.EventListenerAdapter() {
            @Override
            public void subscribe(io.didomi.sdk.event.ReadyEvent readyEvent) {
                ready[0] = true;
            }
        });
        didomi.initialize(app, apiKey, false);
        for (int i = 0; i < 250 && !ready[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(didomi.isReady());
        return didomi.getViewModelFactory().create(PurposesViewModel.class);
    }

    static Purpose purpose(PurposesViewModel model, String id) {
        return model.getSortedPurposes(RuntimeEnvironment.getApplication()).stream().filter(p -> p.getId().equals(id)).findFirst().get();
    }

    static Set<Integer> ints(Iterable<Integer> values) {
        Set<Integer> all = new java.util.TreeSet<>();
        values.forEach(all::add);
        return all;
    }
}

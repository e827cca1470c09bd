package io.didomi.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.didomi.sdk.callback.EventListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    private interface SingleUse extends EventListener, FeatureItem {
    }

    /** A listener of that type that notes the event type of each callback, on the main looper. */
    private static EventListener listener(Class<? extends EventListener> type, List<String> heard) {
        return (EventListener) Proxy.newProxyInstance(EventBusTest.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode")
                        ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
            heard.add(method.getParameterTypes()[0].getSimpleName());
            return null;
        });
    }

    @Test
    public void eachEventTypeReachesItsOwnCallbackOnTheMainLooperAndSingleUseListenersAreDropped() throws Exception {
        List<String> heard = new ArrayList<>();
        List<String> heardOnce = new ArrayList<>();
        EventBus bus = new EventBus();
        bus.addListener(listener(EventListener.class, heard));
        bus.addListener(listener(SingleUse.class, heardOnce));

        Event[] events = {new ConsentEvent(), new NoticeEvent(), new ShowNoticeEvent(), new HideNoticeEvent(), new ShowPreferencesEvent(),
                new HidePreferencesEvent(), new ConsentSavedEvent(), new LanguageChangedEvent("fr"), new VendorChangedEvent("7"),
                new ResetEvent(), new PurposeChangedEvent("cookies"), new ErrorEvent("failed"), new SyncEvent(), new DismissEvent(),
                new ReadyEvent(), new ConsentDismissedEvent()};
        Thread sender = new Thread(() -> {
            for (Event event : events) {
                bus.dispatchEvent(event);
            }
        });
        sender.start();
        sender.join();
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        List<String> sent = new ArrayList<>();
        for (Event event : events) {
            sent.add(event.getClass().getSimpleName());
        }
        assertEquals(sent, heard);
        // The single-use listener is dropped after the notice event, the first single-use one.
        assertEquals(List.of("ConsentEvent", "NoticeEvent"), heardOnce);

        // An event type the bus doesn't know reaches no one.
        bus.dispatchEvent(new Event() {
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent.size(), heard.size());
    }
}

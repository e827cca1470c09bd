package com.tallelia.apublic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the app's screen tests share: waiting for a screen to show, reading and tapping its views. */
public final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper, its clock moving with the time waited, until the condition holds (at
     * most 20 s): the app's requests go to the stand-in server on their own threads.
     */
    public static void settle(BooleanSupplier until) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (until.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("the screen did not show what was awaited");
    }

    /** The texts of the visible text views, in the order they are laid out. */
    public static List<String> texts(View view) {
        return all(view, TextView.class).stream().map(t -> t.getText().toString()).filter(t -> !t.isEmpty())
                .collect(java.util.stream.Collectors.toList());
    }

    /** The visible views of a type. */
    public static <V extends View> List<V> all(View view, Class<V> type) {
        List<V> found = new ArrayList<>();
        collect(view, type, found);
        return found;
    }

    private static <V extends View> void collect(View view, Class<V> type, List<V> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The visible text view showing the text, or null. */
    public static TextView withText(View view, String text) {
        List<TextView> shown = allWithText(view, text);
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** The visible text views showing the text. */
    public static List<TextView> allWithText(View view, String text) {
        List<TextView> shown = all(view, TextView.class);
        shown.removeIf(t -> !t.getText().toString().equals(text));
        return shown;
    }

    /** Installs the store app, as on every phone. */
    public static void installStoreApp() {
        android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new android.content.pm.ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
    }

    /** Taps the view, or the nearest of its parents that takes taps (a list row). */
    public static void tap(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

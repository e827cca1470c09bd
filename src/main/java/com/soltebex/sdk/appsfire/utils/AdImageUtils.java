package com.soltebex.sdk.appsfire.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Images of the Sashimi ads: downloads, sizes, colours, and the localized texts of their buttons.
 */
public class AdImageUtils {

    /** A text in one language. */
    public static class LocalizedEntry {
        private final String text;

        LocalizedEntry(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public interface ImageCallback {
        void onSuccess(String path);

        void onFailure(Exception exception);
    }

    /** Call to action of the ads by language, for responses that give none. */
    public static Map<String, LocalizedEntry> localizedEntries = new HashMap<>();

    static {
        localizedEntries.put("fr", new LocalizedEntry("Installer"));
        localizedEntries.put("en", new LocalizedEntry("Install"));
    }

    /** Words of the ad server's texts, by language then word. */
    private static final Map<String, Map<String, String>> TRANSLATIONS = new HashMap<>();

    static {
        Map<String, String> french = new HashMap<>();
        french.put("Install", "Installer");
        french.put("Open", "Ouvrir");
        french.put("Play", "Jouer");
        french.put("Learn more", "En savoir plus");
        TRANSLATIONS.put("fr", french);
    }

    private static final AdImageUtils instance = new AdImageUtils();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AdImageUtils getInstance() {
        return instance;
    }

    public static int toPixels(int dp, Context context) {
        return (int) DisplayUtils.dpToPx(dp, context);
    }

    /**
     * Decodes an image that loadImage has cached, at about the given size; blocking. Null when it
     * can't be read.
     */
    public static Bitmap loadBitmap(Context context, String path, int width, int height) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (width > 0 && height > 0 && bounds.outWidth / (options.inSampleSize * 2) >= width
                && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    public static Drawable roundedBackground(int color, int radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(radius);
        return background;
    }

    /**
     * A view of an ad's video: it plays (looping, muted) when autoplay is 1, else shows the cover.
     */
    public static View loadView(Context context, String videoUrl, int autoplay, Bitmap cover) {
        ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (autoplay != 1) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(cover);
            image.setLayoutParams(fill);
            return image;
        }
        final VideoView video = new VideoView(context);
        video.setLayoutParams(fill);
        video.setVideoPath(videoUrl);
        video.setOnPreparedListener(player -> {
            player.setLooping(true);
            player.setVolume(0f, 0f);
            video.start();
        });
        return video;
    }

    /**
     * @return the text in the device's language, the text itself when it has no translation
     */
    public String localize(String text) {
        Map<String, String> words = TRANSLATIONS.get(Locale.getDefault().getLanguage());
        String translated = words == null || text == null ? null : words.get(text);
        return translated != null ? translated : text;
    }

    /**
     * @return the hue, saturation and value of the image's most common colour (by 12 hue bands,
     * ignoring the greys)
     */
    public float[] dominantHsv(Bitmap bitmap) {
        int[] counts = new int[12];
        float[][] sums = new float[12][3];
        float[] hsv = new float[3];
        int step = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 32);
        for (int x = 0; x < bitmap.getWidth(); x += step) {
            for (int y = 0; y < bitmap.getHeight(); y += step) {
                Color.colorToHSV(bitmap.getPixel(x, y), hsv);
                if (hsv[1] < 0.2f || hsv[2] < 0.2f) {
                    continue;
                }
                int band = Math.min(11, (int) (hsv[0] / 30));
                counts[band]++;
                for (int i = 0; i < 3; i++) {
                    sums[band][i] += hsv[i];
                }
            }
        }
        int best = 0;
        for (int band = 1; band < 12; band++) {
            if (counts[band] > counts[best]) {
                best = band;
            }
        }
        if (counts[best] == 0) {
            return new float[]{0f, 0f, 0.4f};
        }
        return new float[]{sums[best][0] / counts[best], sums[best][1] / counts[best], sums[best][2] / counts[best]};
    }

    /**
     * Downloads an image into the cache folder on a background thread; the callback hears the
     * file's path, or the failure, on the main thread.
     */
    public void loadImage(final Context context, final String url, final ImageCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = new File(context.getCacheDir(), "ad_" + Integer.toHexString(url.hashCode()));
                    HttpURLConnection connection = HttpUtils.openConnection(url);
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    mainHandler.post(() -> callback.onSuccess(file.getAbsolutePath()));
                } catch (final Exception e) {
                    mainHandler.post(() -> callback.onFailure(e));
                }
            }
        }).start();
    }
}

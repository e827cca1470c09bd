/*
 * Chooses black or white text for a #rrggbb background by comparing a weighted brightness of its
 * channels with 133.
 */
package io.didomi.sdk.ui;

public class ColorContrast {

    public static String getContrastingTextColor(String color) {
        // Needs at least seven characters, with hex digits after the first. Shorter input throws
        // StringIndexOutOfBoundsException, and non-hex input throws NumberFormatException.
        int red = Integer.valueOf(color.substring(1, 3), 16);
        int green = Integer.valueOf(color.substring(3, 5), 16);
        int blue = Integer.valueOf(color.substring(5, 7), 16);

        int brightness = ((red * 299) + (green * 587) + (blue * 144)) / 1000;

        // Dark colors get white text, light colors get black text
        if (brightness < 133)
            return "#ffffff";
        else
            return "#000000";
    }

}

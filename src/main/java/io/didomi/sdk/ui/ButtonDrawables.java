/*
 * Turns ThemeConfig button styles into Android color ints and GradientDrawables for highlight and
 * regular buttons. When a style leaves a color out, highlight buttons fall back to the theme color
 * and its contrasting text color. Regular buttons fall back to black text and a zero background
 * color. Color.parseColor throws IllegalArgumentException on any string it cannot parse.
 */
package io.didomi.sdk.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

import io.didomi.sdk.config.RemoteConfig;

public class ButtonDrawables {

    public static int getHighlightTextColor(RemoteConfig.ThemeConfig themeConfig) {
        RemoteConfig.ThemeConfig.ThemeButtons.ButtonStyle style = themeConfig.getButtons().getHighlightButtons();

        return Color.parseColor(style.getTextColor() != null ? style.getTextColor() : themeConfig.getContrastingTextColor());
    }

    public static int getHighlightBackgroundColor(RemoteConfig.ThemeConfig themeConfig) {
        RemoteConfig.ThemeConfig.ThemeButtons.ButtonStyle style = themeConfig.getButtons().getHighlightButtons();

        return Color.parseColor(style.getBackgroundColor() != null ? style.getBackgroundColor() : themeConfig.getColor());
    }

    public static GradientDrawable buildHighlightDrawable(RemoteConfig.ThemeConfig themeConfig, @ColorInt int color) {
        return buildButtonDrawable(themeConfig.getButtons().getHighlightButtons(), color);
    }

    public static int getRegularTextColor(RemoteConfig.ThemeConfig themeConfig) {
        RemoteConfig.ThemeConfig.ThemeButtons.ButtonStyle style = themeConfig.getButtons().getRegularButtons();

        return Color.parseColor((style.getTextColor() != null ? style.getTextColor() : "#000000"));
    }

    private static int getRegularBackgroundColor(RemoteConfig.ThemeConfig themeConfig) {
        RemoteConfig.ThemeConfig.ThemeButtons.ButtonStyle style = themeConfig.getButtons().getRegularButtons();

        String backgroundColor = style.getBackgroundColor();
        // The default is transparent (alpha at 0)
        return backgroundColor != null ? Color.parseColor(backgroundColor) : Color.alpha(1);
    }

    /**
     * Radius and width are parsed as integers and used as pixel values, and the getters default
     * both to "0". borderWidth is never null here, so a border is drawn only when borderColor is
     * set; otherwise the stroke gets width 0.
     */
    public static GradientDrawable buildButtonDrawable(RemoteConfig.ThemeConfig.ThemeButtons.ButtonStyle style, @ColorInt int backgroundColor) {
        GradientDrawable background = new GradientDrawable();
        String strRadius = style.getBorderRadius();
        String strBorderColor = style.getBorderColor();
        String strBorderWidth = style.getBorderWidth();
        int borderRadius = Integer.parseInt(strRadius);

        if (strRadius != null) {
            background.setCornerRadius(borderRadius);
        } else {
            background.setCornerRadius(0);
        }
        if (strBorderWidth != null && strBorderColor != null) {
            background.setStroke(Integer.parseInt(strBorderWidth), Color.parseColor(strBorderColor));
        } else {
            background.setStroke(0, 0);
        }
        background.setColor(backgroundColor);
        return background;
    }

    public static GradientDrawable getHighlightButtonDrawable(RemoteConfig.ThemeConfig themeConfig) {
        return buildButtonDrawable(themeConfig.getButtons().getHighlightButtons(), getHighlightBackgroundColor(themeConfig));
    }

    public static GradientDrawable getRegularButtonDrawable(RemoteConfig.ThemeConfig themeConfig) {
        return buildButtonDrawable(themeConfig.getButtons().getRegularButtons(), getRegularBackgroundColor(themeConfig));
    }

    public static boolean hasLinkColor(RemoteConfig.ThemeConfig themeConfig) {
        // getLinkColor substitutes a default for null, so this returns true for every ThemeConfig.
        return themeConfig.getLinkColor() != null;
    }

    public static int getLinkColor(RemoteConfig.ThemeConfig themeConfig) {
        return Color.parseColor(themeConfig.getLinkColor());
    }

    public static int getMainColor(RemoteConfig.ThemeConfig themeConfig) {
        // getColor never returns null, so #999999 is used only when the JSON sets color to an
        // empty string.
        return Color.parseColor(themeConfig.getColor() != null && !themeConfig.getColor().isEmpty() ? themeConfig.getColor() : "#999999");
    }

}

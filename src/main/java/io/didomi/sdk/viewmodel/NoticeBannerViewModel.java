/*
 * Supplies a notice banner's styling, texts and event forwarding. The constructor reads the remote
 * theme once into drawables and colors that the getters return unchanged, while the text getters
 * query the remote notice content and translations on each call. dispatchEvent passes events
 * straight to the EventBus, and isPreferencesUrl recognizes the link that opens vendor
 * preferences.
 */
package io.didomi.sdk.viewmodel;

import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import androidx.lifecycle.ViewModel;

import io.didomi.sdk.TranslationProvider;
import io.didomi.sdk.config.ConfigManager;
import io.didomi.sdk.config.RemoteConfig;
import io.didomi.sdk.event.Event;
import io.didomi.sdk.event.EventBus;
import io.didomi.sdk.ui.ButtonDrawables;

public class NoticeBannerViewModel extends ViewModel {

    private GradientDrawable primaryBackground;
    private GradientDrawable secondaryBackground;
    private int highlightBackgroundColor;
    private int highlightTextColor;

    private int regularTextColor;
    private boolean underlined;
    private int linkColor;

    private ConfigManager config;
    private EventBus eventDispatcher;
    private TranslationProvider translations;

    public NoticeBannerViewModel(ConfigManager config, EventBus eventDispatcher, TranslationProvider translations) {
        this.config = config;
        this.eventDispatcher = eventDispatcher;
        this.translations = translations;
        // Theme values are computed only here, so a theme change in the remote config after
        // construction does not reach this instance.
        applyTheme(config.getRemoteConfig().getTheme());
    }

    private void applyTheme(RemoteConfig.ThemeConfig theme) {
        primaryBackground = ButtonDrawables.getHighlightButtonDrawable(theme);
        secondaryBackground = ButtonDrawables.getRegularButtonDrawable(theme);
        highlightBackgroundColor = ButtonDrawables.getHighlightBackgroundColor(theme);
        highlightTextColor = ButtonDrawables.getHighlightTextColor(theme);

        regularTextColor = ButtonDrawables.getRegularTextColor(theme);
        // Without a link color, links reuse the regular text color and underlined stays false;
        // when the theme has one, both the link color and underlining apply.
        linkColor = ButtonDrawables.hasLinkColor(theme) ? ButtonDrawables.getLinkColor(theme) : regularTextColor;
        underlined = ButtonDrawables.hasLinkColor(theme);

    }

    public GradientDrawable getPrimaryBackground() {
        return primaryBackground;
    }

    public GradientDrawable getSecondaryBackground() {
        return secondaryBackground;
    }

    public int getPrimaryTextColor() {
        return highlightTextColor;
    }

    public int getSecondaryTextColor() {
        return regularTextColor;
    }

    /**
     * The title color is the link color, which equals the regular text color when the theme
     * defines no link color.
     */
    public int getTitleColor() {
        return linkColor;
    }

    /**
     * Returns the underlined flag set in applyTheme, which is true only when the theme has a link
     * color.
     */
    public boolean getCornerRadius() {
        return this.underlined;
    }

    /**
     * Hands getTranslation both the configured learn-more content and a fixed key; the notice
     * texts below follow the same pattern.
     */
    public String getLearnMoreText() {
        return translations
                .getTranslation(config
                        .getRemoteConfig()
                        .getNotice()
                        .getContent().
                                getLearnMore(), "learn_more_7a8d626");
    }

    public String getAgreeCloseText() {
        return translations
                .getTranslation(config
                        .getRemoteConfig()
                        .getNotice()
                        .getContent()
                        .getDismiss(), "agree_close_ea00d5ff");
    }

    public String getNoticeBannerMessage() {
        return translations
                .getTranslation(config
                        .getRemoteConfig()
                        .getNotice()
                        .getContent()
                        .getNotice(), "notice_banner_message");
    }

    /**
     * Uses the same content and key as getNoticeBannerMessage, so both return the same text.
     */
    public String getNoticeBannerDescription() {
        return translations
                .getTranslation(config
                        .getRemoteConfig()
                        .getNotice()
                        .getContent()
                        .getNotice(), "notice_banner_message");
    }

    public CharSequence getPartnersLinkText() {
        // toUpperCase uses the default locale, so the result can vary with the device language;
        // the underline spans the whole uppercased string.
        Spannable spannableText = new SpannableString(
                translations.getTranslation("view_our_partners").toUpperCase()
        );
        spannableText.setSpan(new UnderlineSpan(), 0, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableText;
    }

    public void dispatchEvent(Event event) {
        eventDispatcher.dispatchEvent(event);
    }

    public boolean isPreferencesUrl(String url) {
        // A null url returns false. For example, an href calling preferences.show with ('vendors')
        // loses its quotes, then contains the target text, so it returns true.
        if (url == null) return false;

        // Quotes are stripped so any quoting style of the argument matches
        return url.replace("'", "")
                .replace("`", "")
                .replace("\"", "")
                .contains("javascript:Didomi.preferences.show(vendors)");
    }
}

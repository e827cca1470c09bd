package io.didomi.sdk;

import io.didomi.sdk.config.RemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's texts in the user's language: the remote configuration's "texts", then the purposes'
 * own names, then the SDK's own texts (the asset didomi_texts.json); a key without text stays as it
 * is.
 */
public class TranslationProvider {
    private final Map<String, Map<String, String>> texts = new HashMap<>();
    private final String language;
    private final String defaultLanguage;

    public TranslationProvider(RemoteConfig remoteConfig, Iterable<Purpose> purposes, String language,
                               Map<String, Map<String, String>> sdkTexts) {
        texts.putAll(sdkTexts);
        for (Purpose purpose : purposes) {
            if (purpose.getName() != null) {
                texts.put(purpose.getNameKey(), single(purpose.getName()));
            }
            if (purpose.getDescription() != null) {
                texts.put(purpose.getDescriptionKey(), single(purpose.getDescription()));
            }
        }
        if (remoteConfig.getTexts() != null) {
            texts.putAll(remoteConfig.getTexts());
        }
        this.language = language;
        this.defaultLanguage = remoteConfig.getLanguages().getDefaultLanguage();
    }

    private static Map<String, String> single(String text) {
        Map<String, String> all = new HashMap<>();
        all.put("*", text);
        return all;
    }

    public String getTranslation(String key) {
        String text = key == null ? null : getTranslation(texts.get(key));
        return text != null ? text : key;
    }

    /** The text in the user's language, else the default language, else any; null without texts. */
    public String getTranslation(Map<String, String> translations) {
        if (translations == null || translations.isEmpty()) {
            return null;
        }
        for (String candidate : new String[]{language, defaultLanguage, "*"}) {
            if (candidate != null && translations.get(candidate) != null) {
                return translations.get(candidate);
            }
        }
        return translations.values().iterator().next();
    }

    public String getTranslation(Map<String, String> translations, String fallbackKey) {
        String text = getTranslation(translations);
        return text != null ? text : getTranslation(fallbackKey);
    }

    /** A legal basis label (consent, opt_in, legitimate_interest). */
    public String getLabel(String label) {
        return getTranslation(label);
    }
}

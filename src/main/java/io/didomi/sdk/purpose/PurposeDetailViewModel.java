/*
 * Backs a detail screen for one selected TcfItem: after setSelectedItem, the name, description and
 * legal description getters translate that item's derived keys through TranslationProvider. It
 * also asks ConsentChecks whether consent is required and reads whether IAB vendors are enabled in
 * the remote config.
 */
package io.didomi.sdk.purpose;

import androidx.lifecycle.ViewModel;

import io.didomi.sdk.TranslationProvider;
import io.didomi.sdk.config.ConfigManager;
import io.didomi.sdk.event.EventBus;
import io.didomi.sdk.model.TcfItem;
import io.didomi.sdk.ui.ConsentChecks;

public class PurposeDetailViewModel extends ViewModel {

    private TcfItem selectedItem = null;
    private ConfigManager config;
    private EventBus dispatcher;
    private TranslationProvider translations;

    public PurposeDetailViewModel(ConfigManager config, EventBus dispatcher, TranslationProvider translations ) {
        this.config = config;
        this.dispatcher = dispatcher;
        this.translations = translations;
    }

    /**
     * The translation getters need a non-null selected item and throw NullPointerException without
     * one, so check hasSelectedItem first.
     */
    public String getName() {
        return this.translations.getTranslation(selectedItem.getNameKey());
    }

    public void setSelectedItem(TcfItem purposeOrFeature) {
        this.selectedItem = purposeOrFeature;
    }

    public boolean applyConsent(boolean b) {
        return ConsentChecks.shouldRequireConsent(config, b);
    }

    public String getDescription() {
        return this.translations.getTranslation(selectedItem.getDescriptionKey());
    }

    public boolean hasSelectedItem() {
        return selectedItem != null;
    }

    public String getLegalDescription() {
        return this.translations.getTranslation(selectedItem.getLegalDescriptionKey());
    }

    /**
     * Walks the remote config chain on every call, so it reflects the config current at that
     * moment.
     */
    public boolean isIabEnabled() {
        return config.getRemoteConfig().getApp().getVendors().getIab().isEnabled();
    }
}

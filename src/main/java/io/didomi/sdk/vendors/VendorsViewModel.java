package io.didomi.sdk.vendors;

import androidx.lifecycle.ViewModel;

import io.didomi.sdk.ConsentRepository;
import io.didomi.sdk.TranslationProvider;
import io.didomi.sdk.config.ConfigManager;
import io.didomi.sdk.event.EventBus;

/**
 * The vendors screen's model: the SDK's configuration, purposes and vendors, events and texts.
 */
public class VendorsViewModel extends ViewModel {
    private final ConfigManager configManager;
    private final ConsentRepository consentRepository;
    private final EventBus eventBus;
    private final TranslationProvider translationProvider;

    public VendorsViewModel(ConfigManager configManager, ConsentRepository consentRepository, EventBus eventBus,
                            TranslationProvider translationProvider) {
        this.configManager = configManager;
        this.consentRepository = consentRepository;
        this.eventBus = eventBus;
        this.translationProvider = translationProvider;
    }
}

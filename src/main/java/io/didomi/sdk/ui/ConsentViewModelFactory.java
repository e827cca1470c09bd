/*
 * Creates view models with constructor arguments taken by position from the array given at
 * construction. Matching is on exact class identity. Any other class goes to NewInstanceFactory,
 * which calls that class's no-argument constructor.
 */
package io.didomi.sdk.ui;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.didomi.sdk.ConsentRepository;
import io.didomi.sdk.ContextHelper;
import io.didomi.sdk.TranslationProvider;
import io.didomi.sdk.DidomiConfig;
import io.didomi.sdk.config.ConfigManager;
import io.didomi.sdk.event.EventBus;
import io.didomi.sdk.purpose.PurposeDetailViewModel;
import io.didomi.sdk.purpose.PurposesViewModel;
import io.didomi.sdk.vendors.VendorsViewModel;
import io.didomi.sdk.viewmodel.NoticeBannerViewModel;

/**
 * Builds view models from one positional argument array, in this order: ConfigManager, EventBus,
 * ConsentRepository, TranslationProvider, DidomiConfig, ContextHelper. Each branch takes the
 * arguments its model needs from it.
 */
public class ConsentViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    /**
     * Held as given and only cast in create, so a wrong type or too short an array fails there
     * with ClassCastException or ArrayIndexOutOfBoundsException.
     */
    private Object[] mArguments;

    public ConsentViewModelFactory(Object... arguments) {
        this.mArguments = arguments;
    }


    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass == VendorsViewModel.class) {
            // The constructor order differs from the array order: ConsentRepository at index 2 is
            // passed before EventBus at index 1.
            return (T) new VendorsViewModel((ConfigManager) mArguments[0],
                    (ConsentRepository) mArguments[2],
                    (EventBus) mArguments[1],
                    (TranslationProvider) mArguments[3]);
        }
        if (modelClass == NoticeBannerViewModel.class) {
            // Uses only indices 0, 1 and 3, as PurposeDetailViewModel below does.
            return (T) new NoticeBannerViewModel((ConfigManager) mArguments[0],
                    (EventBus) mArguments[1],
                    (TranslationProvider) mArguments[3]);
        }

        if (modelClass == PurposesViewModel.class) {
            // Only this model uses all six entries, so the array must hold at least six to build
            // it.
            return (T) new PurposesViewModel((ConfigManager) mArguments[0],
                    (EventBus) mArguments[1],
                    (ConsentRepository) mArguments[2],
                    (TranslationProvider) mArguments[3],
                    (DidomiConfig) mArguments[4],
                    (ContextHelper) mArguments[5]);
        }

        if (modelClass == PurposeDetailViewModel.class) {
            return (T) new PurposeDetailViewModel((ConfigManager) mArguments[0],
                    (EventBus) mArguments[1],
                    (TranslationProvider) mArguments[3]);
        }

        return super.create(modelClass);
    }
}

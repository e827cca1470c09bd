package io.didomi.sdk.ui;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.didomi.sdk.ConsentRepository;
import io.didomi.sdk.ContextHelper;
import io.didomi.sdk.TranslationProvider;
import io.didomi.sdk.VendorRepository;
import io.didomi.sdk.config.ConfigManager;
import io.didomi.sdk.event.EventBus;
import io.didomi.sdk.purpose.PurposeDetailViewModel;
import io.didomi.sdk.purpose.PurposesViewModel;
import io.didomi.sdk.vendors.VendorsViewModel;
import io.didomi.sdk.viewmodel.NoticeBannerViewModel;

/**
 * Builds view models from one positional argument array. The caller must pass arguments in the
 * order each branch casts them, or creation fails with ClassCastException.
 */
public class ConsentViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private Object[] mArguments;

    public ConsentViewModelFactory(Object... arguments) {
        this.mArguments = arguments;
    }


    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass == VendorsViewModel.class) {
            return (T) new VendorsViewModel((ConfigManager) mArguments[0],
                    (VendorRepository) mArguments[1],
                    (EventBus) mArguments[2],
                    (TranslationProvider) mArguments[3]);
        }
        if (modelClass == NoticeBannerViewModel.class) {
            return (T) new NoticeBannerViewModel((ConfigManager) mArguments[0],
                    (EventBus) mArguments[1],
                    (TranslationProvider) mArguments[2]);
        }

        if (modelClass == PurposesViewModel.class) {
            return (T) new PurposesViewModel((ConfigManager) mArguments[0],
                    (EventBus) mArguments[1],
                    (VendorRepository) mArguments[2],
                    (TranslationProvider) mArguments[3],
                    (ConsentRepository) mArguments[4],
                    (ContextHelper) mArguments[5]);
        }

        // Reads the TranslationProvider from index 3 and never reads index 2, so at least four
        // arguments are needed.
        if (modelClass == PurposeDetailViewModel.class) {
            return (T) new PurposeDetailViewModel((ConfigManager) mArguments[0],
                    (EventBus) mArguments[1],
                    (TranslationProvider) mArguments[3]);
        }

        // Any other class goes to NewInstanceFactory, which needs a no-argument constructor.
        return super.create(modelClass);
    }
}

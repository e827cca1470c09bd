/*
 * Holds the choices a user makes on a consent preferences screen and turns them into the status
 * passed to the SDK. The constructor reads purposes and vendors from the repository, seeds enabled
 * and disabled purposes from the stored consent status, and in IAB v2 mode also seeds
 * legitimate-interest and vendor sets; it also derives button colors and drawables from the theme.
 * The screen then changes these sets through the enable, disable, consent and object methods,
 * reads per-purpose states back as 0, 1 or 2, and calls savePreferences, which fills in remaining
 * vendors and passes all eight sets to Didomi.setUserStatus. Label getters, a clickable list of
 * additional data processing and LiveData for the selected purpose and toggle states serve the
 * views.
 */
package io.didomi.sdk.purpose;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.didomi.sdk.ConsentRepository;
import io.didomi.sdk.ContextHelper;
import io.didomi.sdk.Didomi;
import io.didomi.sdk.DidomiConfig;
import io.didomi.sdk.Purpose;
import io.didomi.sdk.TranslationProvider;
import io.didomi.sdk.Vendor;
import io.didomi.sdk.config.ConfigManager;
import io.didomi.sdk.config.RemoteConfig;
import io.didomi.sdk.config.RemoteConfig.PreferencesConfig;
import io.didomi.sdk.config.RemoteConfig.ThemeConfig;
import io.didomi.sdk.config.RemoteConfig.ThemeConfig.ThemeButtons.ButtonStyle;
import io.didomi.sdk.event.Event;
import io.didomi.sdk.event.EventBus;
import io.didomi.sdk.exception.DidomiNotReadyException;
import io.didomi.sdk.model.TcfItem;
import io.didomi.sdk.ui.ButtonDrawables;
import io.didomi.sdk.ui.ConsentChecks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A view model for the purpose view.
 */
public class PurposesViewModel extends ViewModel {

    private DidomiConfig didomiConfig;

    private ConfigManager config;

    private EventBus eventBus;

    private TranslationProvider textProvider;

    /**
     * Captured once at construction, while most other methods read config.getRemoteConfig() again
     * on each call.
     */
    private RemoteConfig themeSettings;

    private GradientDrawable primaryDrawable;

    private GradientDrawable secondaryDrawable;

    private int textColor;

    private int buttonColor;

    private int strokeWidth;

    private int mainColor;

    private boolean borderEnabled;

    private ThemeConfig themeConfig;

    private ConsentRepository dataRepository;

    private ContextHelper contextHelper;

    /**
     * Reset to false by each getSortedPurposes run that has categories, and set to true once any
     * matched category icon resolves to a nonzero resource id.
     */
    private boolean hasPendingChanges = false;

    /**
     * Only read by canSkipNotice, which returns false once this is set.
     */
    private boolean skipNotice = false;

    /**
     * Copied from the disable-buttons-until-scroll preference at construction.
     */
    private boolean tcfEnabled = false;

    /**
     * Replaced by loadPurposes; filterPurposes keeps only purposes found in this set.
     */
    private Set<Purpose> allPurposes;

    private Set<Vendor> allVendors;

    /**
     * Vendors the user agreed to; savePreferences may add every vendor not already disagreed.
     */
    private Set<Vendor> agreedVendors = new HashSet<>();

    private Set<Vendor> disagreedVendors = new HashSet<>();

    /**
     * Consent choices; enablePurpose and disablePurpose keep this set and purposesDisabled
     * disjoint, and a purpose in neither reads as state 1.
     */
    private Set<Purpose> purposesEnabled;

    private Set<Purpose> purposesDisabled;

    /**
     * Only assigned in IAB v2 mode, where isAllAccepted uses its size as the target count.
     */
    private Set<Purpose> initialEnabledPurposes = new HashSet<>();

    /**
     * Stays empty outside IAB v2 mode, so every legitimate-interest check then finds nothing.
     */
    private Set<Purpose> legitimateInterestPurposes = new HashSet<>();

    /**
     * Legitimate-interest choices; consentToPurpose and objectToPurpose keep this set and
     * purposesObjected disjoint.
     */
    private Set<Purpose> purposesConsented = new HashSet<>();

    private Set<Purpose> purposesObjected = new HashSet<>();

    /**
     * Stays null outside IAB v2 mode, which enableDefaultVendors and disableDefaultVendors check
     * before iterating.
     */
    private Set<Vendor> defaultVendors;

    private Set<Vendor> vendorsToEnable = new HashSet<>();

    private Set<Vendor> vendorsToDisable = new HashSet<>();

    private MutableLiveData<Purpose> selectedPurpose = new MutableLiveData<>();

    /**
     * Holds 0, 1 or 2, the same scale getPurposeState returns, as set by updateToggleStates.
     */
    private MutableLiveData<Integer> purposesToggleState = new MutableLiveData<>();

    private MutableLiveData<Integer> vendorsToggleState = new MutableLiveData<>();

    public PurposesViewModel(
            ConfigManager config,
            EventBus eventBus,
            ConsentRepository dataRepository,
            TranslationProvider textProvider,
            DidomiConfig didomiConfig,
            ContextHelper contextHelper
    ) {
        this.config = config;
        this.eventBus = eventBus;
        this.dataRepository = dataRepository;
        this.textProvider = textProvider;
        this.didomiConfig = didomiConfig;
        this.themeSettings = config.getRemoteConfig();
        this.contextHelper = contextHelper;
        // Must be assigned before filterPurposes runs below, since a null allPurposes makes it
        // return an empty set.
        allPurposes = dataRepository.getPurposes();
        allVendors = config.isIabVersion2Enabled() ? dataRepository.getConsentVendors() : dataRepository.getVendors();
        // Keeps only stored purposes that the repository knows: if the stored status enables A and
        // B but allPurposes holds only A, this becomes {A}.
        purposesEnabled = filterPurposes(this.didomiConfig.getConsentStatus().getEnabledPurposes().values());
        purposesDisabled = filterPurposes(this.didomiConfig.getConsentStatus().getDisabledPurposes().values());
        tcfEnabled = themeSettings.getPreferences().isDisableButtonsUntilScroll();

        dataRepository.refreshVendors();
        dataRepository.refreshPurposes();

        // Outside IAB v2 mode the legitimate-interest and vendor-to-enable or disable sets keep
        // their empty defaults and defaultVendors stays null.
        if (config.isIabVersion2Enabled()) {
            /* Initialize the purposes */
            this.initialEnabledPurposes = dataRepository.getConsentPurposes();
            legitimateInterestPurposes = dataRepository.getLegitimateInterestPurposes();
            // Runs after legitimateInterestPurposes is assigned because it iterates that set.
            initializePurposeStates();
            /* Initialize the vendors */
            defaultVendors = dataRepository.getLegitimateInterestVendors();
            vendorsToEnable = new HashSet<>(this.didomiConfig.getConsentStatus().getEnabledVendors().values());
            vendorsToDisable = new HashSet<>(this.didomiConfig.getConsentStatus().getDisabledVendors().values());
        }
        // Drawables and colors are computed once here; only updatePrimaryDrawable rebuilds one of
        // them later.
        applyThemeConfig(config.getRemoteConfig().getTheme());
    }

    /**
     * Appends the names of list, in list order and separated by ", ", to the caller's sb, then
     * wraps the text in a SpannableString with one clickable span per name when listener is set.
     * Example: sb holding "Intro " (length 6) and names "Ads" and "Geo" give "Intro Ads, Geo" with
     * spans over [6,9) and [11,14). The caller can use sb.length() afterwards as the end of the
     * text.
     */
    private Spannable buildSpannable(StringBuilder sb, List<TcfItem> list, Map<TcfItem, String> purposeTcfNames, @Nullable AdditionalDataListener listener) {
        final Map<ClickableSpan, Point> spannableMap = new HashMap<>();
        boolean isFirst = true;
        String purposeName;
        for (final TcfItem item : list) {
            // The separator goes only between names, never before the first one.
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(", ");
            }

            purposeName = purposeTcfNames.get(item);
            int start = sb.length();
            sb.append(purposeName);

            if (listener != null) {
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View parent) {
                        listener.additionalDataProcessingClicked(item);
                    }
                };
                // Ranges are stored and applied later because the SpannableString can only be
                // built once all text is appended.
                spannableMap.put(span, new Point(start, sb.length()));
            }
        }

        SpannableString spannable = new SpannableString(sb.toString());

        for (Map.Entry<ClickableSpan, Point> entry : spannableMap.entrySet()) {
            Point entryPoint = entry.getValue();
            spannable.setSpan(entry.getKey(), entryPoint.x, entryPoint.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    private Set<Purpose> filterPurposes(Collection<Purpose> purposes) {
        Set<Purpose> filteredPurposes = new HashSet<>();
        for (Purpose purpose : purposes) {
            // A null allPurposes lets nothing through, so the result is then empty.
            if (allPurposes != null && allPurposes.contains(purpose)) {
                filteredPurposes.add(purpose);
            }
        }
        return filteredPurposes;
    }

    public String getAgreeAllLabel() {
        // Passes the configured button text together with a fixed translation key to the provider.
        return textProvider.getTranslation(config.getRemoteConfig().getPreferences().getContent().getAgreeToAll(), "agree_to_all_5b7ca45d");
    }

    public String getDisagreeAllLabel() {
        return textProvider.getTranslation(config.getRemoteConfig().getPreferences().getContent().getDisagreeToAll(), "disagree_to_all_c0355616");
    }

    public String getSelectedPurposeDescription() {
        // Needs a selected purpose; with no value in selectedPurpose, getDetailedDescription is
        // called on null.
        return textProvider.getTranslation(getSelectedPurpose().getValue().getDetailedDescription());
    }

    public boolean hasSelectedPurposeDescription() {
        return !TextUtils.isEmpty(getSelectedPurposeDescription());
    }

    public String getConsentOrOptInLabel() {
        // Both labels are fetched and isOptInMode picks one, so with no selected purpose the
        // consent label is returned.
        String consentLabel = textProvider.getLabel("consent");
        String optInLabel = textProvider.getLabel("opt_in");
        return isOptInMode() ? optInLabel : consentLabel;
    }

    public String getLegitimateInterestLabel() {
        return textProvider.getLabel("legitimate_interest");
    }

    public String getEssentialPurposeLabel() {
        return textProvider.getTranslation("essential_purpose_label").toUpperCase();
    }

    public boolean isNoticeEnabled() {
        return config.getRemoteConfig().getPreferences().isEnabled();
    }

    public ContextHelper getLookupHelper() {
        return contextHelper;
    }

    public boolean isTcfEnabled() {
        return tcfEnabled;
    }

    /**
     * True when every purpose has an explicit choice or is essential. Example outside IAB v2: 5
     * purposes, 1 essential, 3 enabled and 1 disabled gives 3 + 1 + 1 = 5, so true. In IAB v2 mode
     * the count is compared with the consent purposes, and every legitimate-interest purpose must
     * also be consented or objected.
     */
    public boolean isAllAccepted() {
        if (config.isIabVersion2Enabled()) {
            return ((getPurposesEnabled().size() + getPurposesDisabled().size()) + didomiConfig.getEssentialPurposes().size() == initialEnabledPurposes.size())
                    &&
                    ((getPurposesConsented().size() + getPurposesObjected().size()) == legitimateInterestPurposes.size());
        } else {
            return ((getPurposesEnabled().size() + getPurposesDisabled().size()) + didomiConfig.getEssentialPurposes().size() == allPurposes.size());
        }
    }

    /**
     * True when no consent choice exists; in IAB v2 mode legitimate-interest state must also show
     * no objection and be either empty or fully consented, as after initializePurposeStates with
     * no configured objections.
     */
    public boolean isAllDisabled() {
        if (config.isIabVersion2Enabled()) {
            return (getPurposesEnabled().size() == 0) &&
                    (getPurposesDisabled().size() == 0) &&
                    (getPurposesConsented().size() == 0 || getPurposesConsented().size() == legitimateInterestPurposes.size()) &&
                    getPurposesObjected().size() == 0;
        } else {
            return (getPurposesEnabled().size() == 0) &&
                    (getPurposesDisabled().size() == 0);
        }
    }

    /**
     * The notice can be skipped only when the scroll preference is on, no skip was recorded, and
     * choices are untouched yet incomplete.
     */
    public Boolean canSkipNotice() {
        return isTcfEnabled() && !skipNotice && !isAllAccepted() && isAllDisabled();
    }

    /**
     * Example: all vendors {A, B, C} with B disagreed adds A and C to agreedVendors;
     * disagreedVendors is left as is.
     */
    public void agreeRemainingVendors() {
        Set<Vendor> remainingVendors = new HashSet<>(allVendors);
        remainingVendors.removeAll(disagreedVendors);
        agreedVendors.addAll(remainingVendors);
    }

    /**
     * Mirror of agreeRemainingVendors: every vendor not agreed is added to disagreedVendors.
     */
    public void disagreeRemainingVendors() {
        Set<Vendor> remainingVendors = new HashSet<>(allVendors);
        remainingVendors.removeAll(agreedVendors);
        disagreedVendors.addAll(remainingVendors);
    }

    /**
     * Adds each legitimate-interest default vendor to vendorsToEnable unless it was explicitly put
     * in vendorsToDisable, so explicit refusals win.
     */
    public void enableDefaultVendors() {
        if (defaultVendors != null) {
            for (Vendor vendor : defaultVendors) {
                if (!vendorsToDisable.contains(vendor)) {
                    vendorsToEnable.add(vendor);
                }
            }
        }
    }

    /**
     * Explicit entries in vendorsToEnable win here, as refusals do in enableDefaultVendors.
     */
    public void disableDefaultVendors() {
        if (defaultVendors != null) {
            for (Vendor vendor : defaultVendors) {
                if (!vendorsToEnable.contains(vendor)) {
                    vendorsToDisable.add(vendor);
                }
            }
        }
    }

    /**
     * Marks every purpose enabled, using the consent purposes in IAB v2 mode, and clears disabled.
     * Fresh sets replace the old ones, so sets returned earlier by the getters no longer track the
     * state.
     */
    public void resetEnabledPurposes() {
        purposesEnabled = config.isIabVersion2Enabled() ? new HashSet<>(dataRepository.getConsentPurposes()) : new HashSet<>(allPurposes);
        purposesDisabled = new HashSet<>();
    }

    /**
     * Reverse of resetEnabledPurposes: every purpose goes to disabled and enabled is emptied.
     */
    public void resetObjectedPurposes() {
        this.purposesEnabled = new HashSet<>();
        this.purposesDisabled = config.isIabVersion2Enabled() ? new HashSet<>(dataRepository.getConsentPurposes()) : new HashSet<>(allPurposes);
    }

    /**
     * Accepts all legitimate-interest purposes in IAB v2 mode; otherwise both sets are emptied, as
     * no legitimate-interest purposes exist there.
     */
    public void applyConsentPurposes() {
        if (config.isIabVersion2Enabled()) {
            purposesConsented = new HashSet<>(legitimateInterestPurposes);
            purposesObjected = new HashSet<>();
        } else {
            purposesConsented = new HashSet<>();
            purposesObjected = new HashSet<>();
        }
    }

    public void applyLegIntPurposes() {
        if (config.isIabVersion2Enabled()) {
            purposesConsented = new HashSet<>();
            purposesObjected = new HashSet<>(legitimateInterestPurposes);
        } else {
            purposesConsented = new HashSet<>();
            purposesObjected = new HashSet<>();
        }
    }

    /**
     * Passes the current purpose and vendor choices to the SDK.
     */
    public void saveConsentChoices() throws DidomiNotReadyException {
        // Passes the live sets themselves, in the order enabled, disabled, consented, objected,
        // agreed, disagreed, to enable and to disable; DidomiNotReadyException propagates to the
        // caller.
        Didomi.getInstance().setUserStatus(
                getPurposesEnabled(),
                getPurposesDisabled(),
                getPurposesConsented(),
                getPurposesObjected(),
                getAgreedVendors(),
                getDisagreedVendors(),
                getVendorsToEnable(),
                getVendorsToDisable()
        );
    }

    /**
     * Copies the SDK's stored consent status of every vendor into the agreed and disagreed sets.
     */
    public void syncVendorConsentStatus() {
        // Only adds vendors, never removes them, and a vendor whose status is null or could not be
        // read because the SDK was not ready goes in neither set.
        for (Vendor vendor : allVendors) {
            Boolean consentStatus = null;
            try {
                consentStatus = Didomi.getInstance().getVendorConsentStatus(vendor.getId());
            } catch (DidomiNotReadyException exception) {
                exception.printStackTrace();
            }
            if (consentStatus != null) {
                if (consentStatus) {
                    addAgreedVendor(vendor);
                } else {
                    addDisagreedVendor(vendor);
                }
            }
        }
    }

    public boolean isAdditionalDataVisible() {
        return config.getRemoteConfig().getApp().shouldShowAdditionalData();
    }

    public boolean isAllOptedOut() {
        // Compares sizes only. Outside IAB v2 mode both legitimate-interest sets stay empty, so
        // this reduces to every purpose being disabled.
        return allPurposes.size() == purposesDisabled.size() && legitimateInterestPurposes.size() == purposesObjected.size();
    }

    public boolean hasPurposeChanges() {
        // True once any purpose is consent-enabled or legitimate-interest-consented.
        return purposesEnabled.size() != 0 || purposesConsented.size() != 0;
    }

    public int getBackgroundColor(ThemeConfig themeConfig) {
        String colorString = themeConfig.getButtons().getHighlightButtons().getBackgroundColor();
        // Without a configured color the result is Color.alpha(1), which evaluates to 0; a
        // malformed string makes Color.parseColor throw IllegalArgumentException.
        int backgroundColor = Color.alpha(1);

        if (colorString != null) {
            backgroundColor = Color.parseColor(colorString);
        }
        return backgroundColor;
    }

    /**
     * Builds "<intro> <name>, <name>…" with names sorted by translated text, each clickable when a
     * listener is given, and the names in bold.
     */
    public Spannable buildAdditionalDataSpannable(@Nullable AdditionalDataListener listener) {
        StringBuilder sb = new StringBuilder(textProvider.getTranslation("list_of_additional_data_processing_on_purposes"));
        sb.append(" ");
        // Marks where the names begin so the bold span skips the intro and its trailing space.
        int sbExtraTextLength = sb.length();

        Set<TcfItem> additionalDataProcessing = dataRepository.getAdditionalDataProcessing();
        Map<TcfItem, String> purposeTcfNames = buildPurposeNameMap(additionalDataProcessing);
        List<TcfItem> sortedAdditionalDataProcessing = sortPurposesByName(additionalDataProcessing, purposeTcfNames);

        Spannable spannable = buildSpannable(sb, sortedAdditionalDataProcessing, purposeTcfNames, listener);
        // sb.length() is read after buildSpannable appended the names, so it equals the full text
        // length.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), sbExtraTextLength, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public String getPurposeName(Purpose purpose) {
        return textProvider.getTranslation(purpose.getName());
    }

    /**
     * Sorts by translated name first, then by category order; Collections.sort is stable, so
     * purposes that tie under the order comparator keep their name order. Each purpose is checked
     * against every category, which assigns matching categories and may set hasPendingChanges.
     */
    public List<Purpose> getSortedPurposes(Context context) {
        List<Purpose> list = new ArrayList<>(allPurposes);
        List<PurposeItem> categories = getCategories();

        Collections.sort(list, new PurposeNameComparator(textProvider));

        // With no categories the list stays sorted by name and hasPendingChanges keeps its
        // previous value.
        if (categories != null && categories.size() != 0) {
            Collections.sort(list, new PurposeOrderComparator(categories));
            hasPendingChanges = false;

            for (Purpose purpose : list) {
                for (int i = 0; i < categories.size(); i++) {
                    applyMatchingPurpose(purpose, categories.get(i), context, contextHelper);
                }
            }
        }
        return list;
    }

    public void dispatchEvent(Event event) {
        this.eventBus.dispatchEvent(event);
    }

    public void addAgreedVendor(Vendor vendor) {
        agreedVendors.add(vendor);
    }

    public void setPurposesToggleState(Integer integer) {
        // LiveData.setValue must be called on the main thread.
        purposesToggleState.setValue(integer);
    }

    public void setAgreedVendors(Set<Vendor> agreedVendors) {
        // Stores the given set itself, so later addAgreedVendor calls change the caller's set as
        // well.
        this.agreedVendors = agreedVendors;
    }

    public void setSkipNotice(boolean skipNotice) {
        this.skipNotice = skipNotice;
    }

    public boolean hasAdditionalDataProcessing() {
        return config.isIabVersion2Enabled() && dataRepository.getAdditionalDataProcessing().size() > 0;
    }

    /**
     * Fills in vendors from the purpose outcome before saving: all opted out disagrees every
     * remaining vendor, any acceptance agrees them, and otherwise vendor sets stay as they are.
     * Default vendors are enabled next, then everything is saved. Exceptions are printed and not
     * rethrown, so on failure nothing reaches the SDK.
     */
    public void savePreferences() {
        try {
            if (isAllOptedOut()) {
                disagreeRemainingVendors();
            } else if (hasPurposeChanges())
                agreeRemainingVendors();
            enableDefaultVendors();

            saveConsentChoices();
        } catch (DidomiNotReadyException exception) {
            exception.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public boolean isIabMode() {
        return config.isIabVersion2Enabled();
    }

    public LiveData<Purpose> getSelectedPurpose() {
        return selectedPurpose;
    }

    public boolean isOptInMode() {
        // False when no purpose is selected.
        return selectedPurpose != null && selectedPurpose.getValue() != null && selectedPurpose.getValue().isOptIn();
    }

    public MutableLiveData<Integer> getPurposesToggleState() {
        return purposesToggleState;
    }

    public MutableLiveData<Integer> getVendorsToggleState() {
        return vendorsToggleState;
    }

    public int getTextColorFromTheme(ThemeConfig themeConfig) {
        ButtonStyle buttonStyle = themeConfig.getButtons().getHighlightButtons();
        // Falls back to black when the theme has no highlight text color.
        return Color.parseColor(buttonStyle.getTextColor() != null ? buttonStyle.getTextColor() : "#000000");
    }

    public String getPurposeDescription(Purpose purpose) {
        return textProvider.getTranslation(purpose.getDescription());
    }

    public void addDisagreedVendor(Vendor vendor) {
        disagreedVendors.add(vendor);
    }

    public void setVendorsToggleState(Integer integer) {
        vendorsToggleState.setValue(integer);
    }

    public void setDisagreedVendors(Set<Vendor> disagreedVendors) {
        this.disagreedVendors = disagreedVendors;
    }

    public boolean shouldShowNotice(boolean forceShow) {
        return ConsentChecks.shouldRequireConsent(config, forceShow);
    }

    public void enablePurpose(Purpose purpose) {
        // Removing from the other set keeps enabled and disabled disjoint.
        purposesEnabled.add(purpose);
        purposesDisabled.remove(purpose);
    }

    public void setVendorsToEnable(Set<Vendor> vendorsToEnable) {
        this.vendorsToEnable = vendorsToEnable;
    }

    public GradientDrawable getPrimaryDrawable() {
        return primaryDrawable;
    }

    public boolean isOptOutAllowed() {
        PreferencesConfig preferencesConfig = config.getRemoteConfig().getPreferences();
        return (preferencesConfig.isEnabled() && !preferencesConfig.isDenyButtonDisabled());
    }

    public boolean getHasPendingChanges() {
        return hasPendingChanges;
    }

    public void setVendorsToDisable(Set<Vendor> vendorsToDisable) {
        this.vendorsToDisable = vendorsToDisable;
    }

    public void disablePurpose(Purpose purpose) {
        purposesEnabled.remove(purpose);
        purposesDisabled.add(purpose);
    }

    public void resetPurpose(Purpose purpose) {
        // Leaves the purpose in neither set, which getPurposeState reports as 1.
        purposesEnabled.remove(purpose);
        purposesDisabled.remove(purpose);
    }

    public void updatePrimaryDrawable() {
        // Rebuilds from the theme stored by applyThemeConfig at construction.
        primaryDrawable = ButtonDrawables.buildHighlightDrawable(
                this.themeConfig, this.getBackgroundColor(this.themeConfig));
    }

    public GradientDrawable getSecondaryDrawable() {
        return secondaryDrawable;
    }

    public void consentToPurpose(Purpose purpose) {
        // Ignored outside IAB v2 mode and for purposes without legitimate interest.
        if (config.isIabVersion2Enabled() && isLegIntPurpose(purpose)) {
            purposesConsented.add(purpose);
            purposesObjected.remove(purpose);
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public void objectToPurpose(Purpose purpose) {
        if (config.isIabVersion2Enabled() && isLegIntPurpose(purpose)) {
            purposesConsented.remove(purpose);
            purposesObjected.add(purpose);
        }
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isPurposeConsented(Purpose purpose) {
        if (purposesConsented.contains(purpose)) {
            return true;
        }
        return false;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public boolean isLegIntPurpose(Purpose purpose) {
        if (legitimateInterestPurposes.contains(purpose)) {
            return true;
        }
        return false;
    }

    public int getCornerRadius() {
        return mainColor;
    }

    public void setSelectedPurpose(Purpose purpose) {
        selectedPurpose.setValue(purpose);
    }

    public boolean isBorderEnabled() {
        return borderEnabled;
    }

    /**
     * Returns 2 when every basis the purpose has is accepted, 1 when any allowed basis is not
     * refused, and 0 otherwise. In IAB v2 mode, a purpose with both bases that is enabled but
     * objected gives 1; one with only a consent basis that is disabled gives 0; one with neither
     * basis gives 2. Outside IAB v2 mode: enabled is 2, disabled is 0, anything else is 1.
     */
    public int getPurposeState(Purpose purpose) {
        if (config.isIabVersion2Enabled()) {
            if ((purposesEnabled.contains(purpose) || !isConsentAllowed(purpose)) && (purposesConsented.contains(purpose) || !isLegIntAllowed(purpose))) {
                return 2;
            } else if ((!purposesDisabled.contains(purpose) && isConsentAllowed(purpose)) || (!purposesObjected.contains(purpose) && isLegIntAllowed(purpose))) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (purposesEnabled.contains(purpose)) {
                return 2;
            } else if (purposesDisabled.contains(purpose)) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    public String getViewPartnersLabel() {
        return textProvider.getTranslation("view_our_partners").toUpperCase();
    }

    public void updateToggleStates(Purpose purpose) {
        // The vendors toggle is only 0 or 2, chosen by whether the purpose is objected.
        setVendorsToggleState(purposesObjected.contains(purpose) ? 0 : 2);
        setPurposesToggleState(purposesDisabled.contains(purpose) ? 0 : (purposesEnabled.contains(purpose) ? 2 : 1));
    }

    public Set<Purpose> getPurposesEnabled() {
        return purposesEnabled;
    }

    public boolean isLegIntAllowed(Purpose purpose) {
        // Always false outside IAB v2 mode.
        return isIabMode() && purpose.hasLegitimateInterestBasis();
    }

    public Set<Purpose> getPurposesDisabled() {
        return purposesDisabled;
    }

    public boolean isConsentAllowed(Purpose purpose) {
        // Always true outside IAB v2 mode, so there every purpose allows consent.
        return !isIabMode() || purpose.hasConsentBasis();
    }

    public Set<Purpose> getPurposesConsented() {
        return purposesConsented;
    }

    public Set<Purpose> getPurposesObjected() {
        return purposesObjected;
    }

    public Set<Vendor> getAgreedVendors() {
        return agreedVendors;
    }

    public Set<Vendor> getDisagreedVendors() {
        return disagreedVendors;
    }

    public Set<Vendor> getVendorsToEnable() {
        return vendorsToEnable;
    }

    public Set<Vendor> getVendorsToDisable() {
        return vendorsToDisable;
    }

    public String getSaveLabel() {
        return textProvider.getTranslation(config.getRemoteConfig().getPreferences().getContent().getSave(), "save_11a80ec3");
    }

    public String getNoticeTitle() {
        String fallbackNoticeTitle = config.getRemoteConfig().getApp().getName();
        String noticeTitle = textProvider.getTranslation(config.getRemoteConfig().getPreferences().getContent().getTitle());
        // Uses the app name when the translated title is null or empty.
        return ((noticeTitle == null) || (noticeTitle.length() <= 0)) ? fallbackNoticeTitle : noticeTitle;
    }

    public String getYouAllowLabel() {
        return textProvider.getTranslation("you_allow");
    }

    public String getDisableButtonsLabel() {
        return textProvider.getTranslation("disable_buttons_until_scroll_indicator").toUpperCase();
    }

    public String getViewAllPartnersLabel() {
        return textProvider.getTranslation("view_all_partners").toUpperCase() + " →";
    }

    public String getPreferencesMessage() {
        return textProvider.getTranslation(config.getRemoteConfig().getPreferences().getContent().getText(), "preferences_message");
    }

    private void initializePurposeStates() {
        // Either accepts every legitimate-interest purpose, or splits them by the stored
        // objections. Example: legitimate-interest {P1, P2} with P2 objected gives consented {P1}
        // and objected {P2}. Objections naming other purposes are ignored.
        if (this.didomiConfig.getConsentStatus().shouldConsentAllLegitimatePurposes()) {
            this.purposesConsented = new HashSet<>(this.legitimateInterestPurposes);
            this.purposesObjected = new HashSet<>();
        } else {
            this.purposesConsented = new HashSet<>();
            this.purposesObjected = new HashSet<>();
            Set<Purpose> configuredObjections = new HashSet<>(this.didomiConfig.getConsentStatus().getDisabledLegitimatePurposes().values());
            for (Purpose purpose : this.legitimateInterestPurposes) {
                if (configuredObjections.contains(purpose)) {
                    this.purposesObjected.add(purpose);
                } else {
                    this.purposesConsented.add(purpose);
                }
            }
        }
    }

    /**
     * Replaces allPurposes first so filtering uses the new set, then rebuilds enabled and disabled
     * from the stored status, dropping any unsaved in-memory toggles.
     */
    public List<Purpose> loadPurposes(Context context, Set<Purpose> allPurposes) {
        this.allPurposes = allPurposes;
        purposesEnabled = filterPurposes(this.didomiConfig.getConsentStatus().getEnabledPurposes().values());
        purposesDisabled = filterPurposes(this.didomiConfig.getConsentStatus().getDisabledPurposes().values());
        return getSortedPurposes(context);
    }

    private Map<TcfItem, String> buildPurposeNameMap(Collection<TcfItem> additionalDataProcessing) {
        Map<TcfItem, String> purposeTcfNames = new HashMap<>();
        for (TcfItem item : additionalDataProcessing) {
            // One translated name per item, used both for sorting and as the displayed text.
            purposeTcfNames.put(item, textProvider.getTranslation(item.getNameKey()));
        }
        return purposeTcfNames;
    }

    private List<TcfItem> sortPurposesByName(Set<TcfItem> tcfItems, Map<TcfItem, String> purposeTcfNames) {
        List<TcfItem> sortedItemList = new ArrayList<>(tcfItems);
        // Uses String.compareTo, so order is by UTF-16 code unit and case-sensitive: "Zeta" sorts
        // before "alpha".
        Collections.sort(sortedItemList, (first, second) -> comparePurposesByName(purposeTcfNames, first, second));
        return sortedItemList;
    }

    private static int comparePurposesByName(Map purposeTcfNames, TcfItem first, TcfItem second) {
        return ((String) purposeTcfNames.get(first)).compareTo((String) purposeTcfNames.get(second));
    }

    private void applyMatchingPurpose(Purpose purpose, PurposeItem purposeItem, Context context, ContextHelper contextHelper) {

        // Purposes with a null or empty id never match any category.
        if (purpose.getId() != null && !purpose.getId().isEmpty() && purpose.getId().equals(purposeItem.getPurposeId())) {
            purpose.setCategory(purposeItem);
            updateLoadState(purposeItem, context, contextHelper);
        }
    }

    private void updateLoadState(PurposeItem item, Context context, ContextHelper contextHelper) {
        // The flag only ever turns true here; getSortedPurposes is what resets it.
        int identifier = contextHelper.getResourceId(context, item.getIcon());
        if (!hasPendingChanges && identifier != 0) {
            hasPendingChanges = true;
        }
    }

    private void applyThemeConfig(ThemeConfig themeConfig) {
        // Stored so updatePrimaryDrawable can rebuild the primary drawable from the same theme.
        this.themeConfig = themeConfig;
        mainColor = ButtonDrawables.getMainColor(themeConfig);
        primaryDrawable = ButtonDrawables.buildHighlightDrawable(themeConfig, getBackgroundColor(themeConfig));
        secondaryDrawable = ButtonDrawables.getRegularButtonDrawable(themeConfig);
        textColor = getTextColorFromTheme(themeConfig);
        strokeWidth = ButtonDrawables.getRegularTextColor(themeConfig);
        buttonColor = ButtonDrawables.getLinkColor(themeConfig);
        borderEnabled = ButtonDrawables.hasLinkColor(themeConfig);
    }

    private List<PurposeItem> getCategories() {
        // May be null; getSortedPurposes checks for null and empty before using it.
        return config.getRemoteConfig().getPreferences().getCategories();
    }

    /**
     * Receives the item whose name was tapped in the spannable from buildAdditionalDataSpannable.
     */
    public interface AdditionalDataListener {
        void additionalDataProcessingClicked(TcfItem item);
    }

}

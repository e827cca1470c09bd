/*
 * Models the SDK's JSON configuration as Gson-mapped classes, one nested class per JSON section.
 * Most getters replace an absent field with a default and store it back. Later calls then return
 * the same object, and changes made through it persist, such as ConfigManager setting
 * IabConfig.defaultEnabled. Some getters compute without storing, and others return null as is:
 * preferences texts, button colors, Google vendors, and restriction id, purpose id and vendors.
 * Transient fields are skipped by Gson and hold values computed in memory: a cached text color, a
 * prefix-once flag and the default-URL flag.
 */
package io.didomi.sdk.config;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import io.didomi.sdk.CustomPurpose;
import io.didomi.sdk.DateUtils;
import io.didomi.sdk.Vendor;
import io.didomi.sdk.model.GoogleConfig;
import io.didomi.sdk.purpose.PurposeItem;
import io.didomi.sdk.ui.ColorContrast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RemoteConfig {

    @SerializedName("app")
    private AppConfig app;

    @SerializedName("notice")
    private NoticeConfig notice;

    @SerializedName("preferences")
    private PreferencesConfig preferences;

    @SerializedName("theme")
    private ThemeConfig theme;

    @SerializedName("languages")
    private LanguagesConfig languages;

    /**
     * The getter only guards the outer map; the inner maps are kept exactly as parsed, with no
     * defaults.
     */
    @SerializedName("texts")
    private HashMap<String, Map<String, String>> texts;

    @SerializedName("user")
    private UserConfig user;

    /**
     * Creates an empty AppConfig when the section is absent and keeps it, so every nested getter
     * below also resolves to defaults.
     */
    public AppConfig getApp() {
        if (app == null) {
            app = new AppConfig();
        }
        return app;
    }

    public NoticeConfig getNotice() {
        if (notice == null) {
            notice = new NoticeConfig();
        }
        return notice;
    }

    public PreferencesConfig getPreferences() {
        if (preferences == null) {
            preferences = new PreferencesConfig();
        }
        return preferences;
    }

    public ThemeConfig getTheme() {
        if (theme == null) {
            theme = new ThemeConfig();
        }
        return theme;
    }

    public LanguagesConfig getLanguages() {
        if (languages == null) {
            languages = new LanguagesConfig();
        }
        return languages;
    }

    public Map<String, Map<String, String>> getTexts() {
        if (texts == null) {
            texts = new HashMap<>();
        }
        return texts;
    }

    public UserConfig getUser() {
        if (user == null) {
            user = new UserConfig();
        }
        return user;
    }

    public static class LanguagesConfig {

        /**
         * Held as a Set, so duplicate language entries in the JSON collapse to one.
         */
        @SerializedName("enabled")
        private Set<String> enabledLanguages;

        @SerializedName("default")
        private String defaultLanguage;

        public Set<String> getEnabledLanguages() {
            if (enabledLanguages == null) {
                enabledLanguages = new HashSet<>();
            }
            return enabledLanguages;
        }

        /**
         * Defaults to "en" and stores it. The enabled set is not checked, so the default need not
         * appear in it.
         */
        public String getDefaultLanguage() {
            if (defaultLanguage == null) {
                defaultLanguage = "en";
            }
            return defaultLanguage;
        }
    }

    public static class ThemeConfig {

        @SerializedName("color")
        private String color;

        @SerializedName("linkColor")
        private String linkColor;

        @SerializedName("buttons")
        private ThemeButtons buttons;

        /**
         * Not read from JSON; it is filled on the first getContrastingTextColor call and reused
         * afterwards.
         */
        private transient String computedColor;

        public static class ThemeButtons {
            @SerializedName("regularButtons")
            private ButtonStyle regularButtons;
            @SerializedName("highlightButtons")
            private ButtonStyle highlightButtons;

            public static class ButtonStyle {

                @SerializedName("backgroundColor")
                private String backgroundColor;

                @SerializedName("textColor")
                private String textColor;

                @SerializedName("borderColor")
                private String borderColor;

                @SerializedName("borderWidth")
                private String borderWidth;

                @SerializedName("borderRadius")
                private String borderRadius;

                /**
                 * Background, text and border colors have no defaults and return null when absent;
                 * ButtonDrawables supplies the fallbacks.
                 */
                public String getBackgroundColor() {
                    return backgroundColor;
                }

                public String getTextColor() { return textColor; }

                public String getBorderColor() {
                    return borderColor;
                }

                /**
                 * Width and radius stay strings, but ButtonDrawables parses them with
                 * Integer.parseInt, so they must be plain integers such as "4". Absent values
                 * become "0".
                 */
                public String getBorderWidth() {
                    if (borderWidth == null) {
                        borderWidth = "0";
                    }
                    return borderWidth;
                }

                public String getBorderRadius() {
                    if (borderRadius == null) {
                        borderRadius = "0";
                    }
                    return borderRadius;
                }
            }

            /**
             * Absent button groups become empty ButtonStyle objects, so callers get null colors
             * and "0" sizes rather than a null style.
             */
            public ButtonStyle getRegularButtons() {
                if (regularButtons == null) {
                    regularButtons = new ButtonStyle();
                }
                return regularButtons;
            }

            public ButtonStyle getHighlightButtons() {
                if (highlightButtons == null) {
                    highlightButtons = new ButtonStyle();
                }
                return highlightButtons;
            }
        }

        /**
         * Same default as linkColor. getContrastingTextColor relies on this value being a #rrggbb
         * string.
         */
        public String getColor() {
            if (color == null) {
                color = "#05687b"; // default
            }
            return color;
        }

        public String getContrastingTextColor() {
            if (computedColor == null) {
                // Derived from getColor, including its default. For example, #05687b gives (5*299
                // + 104*587 + 123*144) / 1000 = 80, below 133, so the cached value is #ffffff.
                computedColor = ColorContrast.getContrastingTextColor(getColor());
            }
            return computedColor;
        }

        public String getLinkColor() {
            if (linkColor == null) {
                linkColor = "#05687b"; // default
            }
            return linkColor;
        }

        public ThemeButtons getButtons() {
            if (buttons == null) {
                buttons = new ThemeButtons();
            }
            return buttons;
        }
    }

    public static class NoticeConfig {

        @SerializedName("daysBeforeShowingAgain")
        private Integer daysBeforeShowingAgain;

        @SerializedName("enable")
        private Boolean enable;

        @SerializedName("content")
        private NoticeContent content;

        @SerializedName("position")
        private String position;

        /**
         * Absent means 0, stored back.
         */
        public Integer getDaysBeforeShowingAgain() {
            if (daysBeforeShowingAgain == null) {
                daysBeforeShowingAgain = 0;
            }
            return daysBeforeShowingAgain;
        }

        /**
         * Absent means true, stored back, so the notice is on unless the JSON disables it.
         */
        public boolean isEnable() {
            if (enable == null) {
                enable = true;
            }
            return enable;
        }

        /**
         * Only the exact string "bottom" survives. Null or any other value, even "Bottom", is
         * replaced by "popup" and stored back, so the field holds one of these two after this
         * call.
         */
        public String getPosition() {
            if (position == null || !position.equals("bottom")) {
                position = "popup";
            }

            return position;
        }

        public NoticeContent getContent() {
            if (content == null) {
                content = new NoticeContent();
            }
            return content;
        }

        /**
         * Each text map is replaced by an empty map when absent, unlike PreferencesContent, whose
         * getters return null.
         */
        public static class NoticeContent {

            @SerializedName("notice")
            private Map<String, String> notice;

            @SerializedName("dismiss")
            private Map<String, String> dismiss;

            @SerializedName("learnMore")
            private Map<String, String> learnMore;

            public Map<String, String> getNotice() {
                if (notice == null) {
                    notice = new HashMap<>();
                }
                return notice;
            }

            public Map<String, String> getDismiss() {
                if (dismiss == null) {
                    dismiss = new HashMap<>();
                }
                return dismiss;
            }

            public Map<String, String> getLearnMore() {
                if (learnMore == null) {
                    learnMore = new HashMap<>();
                }
                return learnMore;
            }
        }
    }

    public static class PreferencesConfig {

        @SerializedName("showWhenConsentIsMissing")
        private Boolean showWhenConsentIsMissing;

        @SerializedName("canCloseWhenConsentIsMissing")
        private Boolean canCloseWhenConsentIsMissing;

        @SerializedName("content")
        private PreferencesContent content;

        @SerializedName("categories")
        private List<PurposeItem> categories;

        @SerializedName("disableButtonsUntilScroll")
        private Boolean disableButtonsUntilScroll;

        @SerializedName("enable")
        private Boolean enable;

        @SerializedName("denyButtonDisabled")
        private Boolean denyButtonDisabled;

        /** Whether the preferences screen is offered; true when absent. */
        public boolean isEnabled() {
            return enable == null || enable;
        }

        /** Whether the refuse-all button is left out; false when absent. */
        public boolean isDenyButtonDisabled() {
            return denyButtonDisabled != null && denyButtonDisabled;
        }

        /**
         * Absent means false, stored back. isEnabled and isDenyButtonDisabled above compute their
         * defaults without storing them.
         */
        public boolean isShowWhenConsentIsMissing() {
            if (showWhenConsentIsMissing == null) {
                showWhenConsentIsMissing = false;
            }
            return showWhenConsentIsMissing;
        }

        /**
         * Absent means true, stored back; ConsentChecks reads this value.
         */
        public boolean isCanCloseWhenConsentIsMissing() {
            if (canCloseWhenConsentIsMissing == null) {
                canCloseWhenConsentIsMissing = true;
            }
            return canCloseWhenConsentIsMissing;
        }

        public PreferencesContent getContent() {
            if (content == null) {
                content = new PreferencesContent();
            }
            return content;
        }

        /**
         * An empty list when absent, stored so that additions made through it are kept.
         */
        public List<PurposeItem> getCategories() {
            if (categories == null) {
                categories = new ArrayList<>();
            }
            return categories;
        }

        /**
         * Absent means false, stored back.
         */
        public boolean isDisableButtonsUntilScroll() {
            if (disableButtonsUntilScroll == null) {
                disableButtonsUntilScroll = false;
            }
            return disableButtonsUntilScroll;
        }

        /**
         * Every getter here returns the raw field, so any absent text is null and callers must
         * check for it.
         */
        public static class PreferencesContent {

            @SerializedName("agreeToAll")
            private Map<String, String> agreeToAll;

            @SerializedName("disagreeToAll")
            private Map<String, String> disagreeToAll;

            @SerializedName("save")
            private Map<String, String> save;

            @SerializedName("text")
            private Map<String, String> text;

            @SerializedName("title")
            private Map<String, String> title;

            @SerializedName("textVendors")
            private Map<String, String> textVendors;

            @SerializedName("subTextVendors")
            private Map<String, String> subTextVendors;

            public Map<String, String> getAgreeToAll() {
                return agreeToAll;
            }

            public Map<String, String> getDisagreeToAll() {
                return disagreeToAll;
            }

            public Map<String, String> getSave() {
                return save;
            }

            public Map<String, String> getText() {
                return text;
            }

            public Map<String, String> getTitle() {
                return title;
            }

            public Map<String, String> getTextVendors() { return textVendors; }

            public Map<String, String> getSubTextVendors() { return subTextVendors; }
        }
    }

    public static class UserConfig {
        @SerializedName("ignoreConsentBefore")
        private String ignoreConsentBefore;

        /**
         * Returns null for a missing or empty string, a string DateUtils cannot parse, or a date
         * that DateUtils.isValid rejects. The Date is not cached, so each call parses again.
         */
        @Nullable
        public Date getIgnoreConsentBeforeDate() {
            if (ignoreConsentBefore != null && ignoreConsentBefore.length() > 0) {
                Date date = DateUtils.parseDate(ignoreConsentBefore);
                if (date != null && DateUtils.isValid(date)) {
                    return date;
                }
            }
            return null;
        }
    }

    public static class AppConfig {

        @SerializedName("name")
        private String name;

        @SerializedName("privacyPolicyURL")
        private String privacyPolicyUrl;

        @SerializedName("vendors")
        private VendorsConfig vendors;

        @SerializedName("gdprAppliesGlobally")
        private Boolean gdprAppliesGlobally;

        @SerializedName("gdprAppliesWhenUnknown")
        private Boolean gdprAppliesWhenUnknown;

        @SerializedName("customPurposes")
        private List<CustomPurpose> customPurposes;

        @SerializedName("essentialPurposes")
        private List<String> essentialPurposes;

        @SerializedName("logoUrl")
        private String logoUrl;

        @SerializedName("shouldHideDidomiLogo")
        private Boolean shouldHideDidomiLogo;

        @SerializedName("showAdditionalData")
        private Boolean showAdditionalData;

        /** Whether the features and special purposes the vendors use are listed; true when absent. */
        public boolean shouldShowAdditionalData() {
            return showAdditionalData == null || showAdditionalData;
        }

        public static class VendorsConfig {

            @SerializedName("iab")
            private IabConfig iab;

            @SerializedName("didomi")
            private Set<String> didomiVendors;

            /**
             * Custom vendor ids are rewritten in place on first read through getCustomVendors.
             */
            @SerializedName("custom")
            private Set<Vendor> customVendors;

            @SerializedName("google")
            private GoogleConfig googleVendors;

            /**
             * Guards the one-time prefixing so repeated getCustomVendors calls do not stack
             * prefixes; without it, a second call would turn "c:abc" into "c:c:abc". It is
             * transient, so Gson neither reads nor writes it.
             */
            private transient boolean prefixed = false;

            /**
             * Always goes through prefixCustomVendors first, which also replaces an absent set
             * with an empty one.
             */
            public Set<Vendor> getCustomVendors() {
                prefixCustomVendors();
                return customVendors;
            }

            public Set<String> getDidomiVendors() {

                if (didomiVendors == null) {
                    didomiVendors = new HashSet<>();
                }

                return didomiVendors;
            }

            public IabConfig getIab() {
                if (iab == null) {
                    // Default used when the JSON has no iab section: all and enabled true,
                    // requireUpdatedGVL false, no timeout, empty include and exclude, and no
                    // version. With no version, isVersion is false for both 1 and 2, so
                    // ConfigManager takes the V1 path.
                    iab = new IabConfig(true, false, null, new HashSet<>(), new HashSet<>(),
                            null, true);
                }
                return iab;
            }

            @Nullable
            public GoogleConfig getGoogleVendors() {
                return googleVendors;
            }

            /**
             * Sets each vendor's id to "c:" plus its id and its group to "custom", so id "abc"
             * becomes "c:abc". It then sets prefixed so this runs once per instance.
             */
            private void prefixCustomVendors() {
                if (!prefixed) {
                    if (customVendors == null) {
                        customVendors = new HashSet<>();
                    }
                    for (Vendor vendor : customVendors) {
                        // Custom vendor ID starts with 'c:'
                        vendor.setId("c:" + vendor.getId());
                        // Put the vendor in the custom group
                        vendor.setGroup("custom");
                    }
                    prefixed = true;
                }
            }

            public static class IabConfig {

                @SerializedName("all")
                private Boolean all;

                @SerializedName("version")
                private Integer version;

                @SerializedName("requireUpdatedGVL")
                private Boolean requireUpdatedGVL;

                @SerializedName("updateGVLTimeout")
                private Integer updateGVLTimeout;

                @SerializedName("include")
                private Set<String> include;

                @SerializedName("exclude")
                private Set<String> exclude;

                @SerializedName("restrictions")
                private List<RestrictionConfig> restrictions;

                @SerializedName("testDownloadGVL")
                private Boolean testDownloadGVL;

                @SerializedName("enabled")
                private Boolean enabled;

                /**
                 * Public and transient. ConfigManager assigns it from whether the default config
                 * URL was used, and isEnabled combines it with enabled.
                 */
                public transient boolean defaultEnabled = true;

                /**
                 * Used by getIab to build the default. Every argument is stored as given,
                 * including nulls, which the getters then replace with defaults.
                 */
                public IabConfig(Boolean all, Boolean requireUpdatedGVL, Integer updateGVLTimeout, Set<String> include, Set<String> exclude, Integer version, Boolean enabled) {
                    this.all = all;
                    this.requireUpdatedGVL = requireUpdatedGVL;
                    this.updateGVLTimeout = updateGVLTimeout;
                    this.include = include;
                    this.exclude = exclude;
                    this.version = version;
                    this.enabled = enabled;
                }

                public boolean isAll() {
                    if (all == null) {
                        all = true;
                    }
                    return all;
                }

                /**
                 * An absent version matches no number, so isVersion(1) and isVersion(2) are both
                 * false.
                 */
                public boolean isVersion(int v) {
                    return version != null && version == v;
                }

                public boolean isRequireUpdatedGVL() {
                    if (requireUpdatedGVL == null) {
                        requireUpdatedGVL = false;
                    }
                    return requireUpdatedGVL;
                }

                /**
                 * Absent means 0, stored back; ConfigManager multiplies it by 1000 before use.
                 */
                public int getUpdateGVLTimeout() {
                    if (updateGVLTimeout == null) {
                        updateGVLTimeout = 0;
                    }
                    return updateGVLTimeout;
                }

                public Set<String> getInclude() {
                    if (include == null) {
                        include = new HashSet<>();
                    }
                    return include;
                }

                public Set<String> getExclude() {
                    if (exclude == null) {
                        exclude = new HashSet<>();
                    }
                    return exclude;
                }

                public List<RestrictionConfig> getRestrictions() {
                    if (restrictions == null) {
                        restrictions = new ArrayList<>();
                    }
                    return restrictions;
                }

                public boolean isTestDownloadGVL() {
                    if (testDownloadGVL == null) {
                        testDownloadGVL = false;
                    }
                    return testDownloadGVL;
                }

                /**
                 * An absent enabled yields defaultEnabled alone; otherwise both must be true. For
                 * example, enabled true in a config not fetched from the default URL gives false,
                 * and enabled false gives false either way.
                 */
                public boolean isEnabled() {
                    if (enabled == null) {
                        return defaultEnabled;
                    }
                    return enabled && defaultEnabled;
                }

                public static class RestrictionConfig {

                    @SerializedName("id")
                    private String id;

                    @SerializedName("purposeId")
                    private String purposeId;

                    @SerializedName("restrictionType")
                    private String restrictionType;

                    @SerializedName("vendors")
                    private RestrictionVendors vendors;

                    public String getId() {
                        return id;
                    }

                    @Nullable
                    public String getPurposeId() {
                        return purposeId;
                    }

                    @Nullable
                    public RestrictionVendors getVendors() {
                        return vendors;
                    }

                    /**
                     * An absent type becomes "unknown" and is stored; getId, getPurposeId and
                     * getVendors apply no default.
                     */
                    public String getRestrictionType() {
                        if (restrictionType == null) {
                            restrictionType = "unknown";
                        }
                        return restrictionType;
                    }

                    public static class RestrictionVendors {

                        @SerializedName("type")
                        private String type;

                        @SerializedName("ids")
                        private Set<String> ids;

                        /**
                         * An absent type becomes "unknown" and absent ids become an empty set,
                         * both stored back.
                         */
                        public String getType() {
                            if (type == null) {
                                type = "unknown";
                            }
                            return type;
                        }

                        public Set<String> getIds() {
                            if (ids == null) {
                                ids = new HashSet<>();
                            }
                            return ids;
                        }
                    }
                }
            }
        }

        /**
         * Absent name, privacy policy URL and logo URL default to empty strings rather than null.
         */
        public String getName() {
            if (name == null) {
                name = "";
            }
            return name;
        }

        public String getPrivacyPolicyUrl() {
            if (privacyPolicyUrl == null) {
                privacyPolicyUrl = "";
            }
            return privacyPolicyUrl;
        }

        public VendorsConfig getVendors() {
            if (vendors == null) {
                vendors = new VendorsConfig();
            }
            return vendors;
        }

        /**
         * Absent means true, stored back; gdprAppliesWhenUnknown below behaves the same way.
         */
        public boolean isGdprAppliesGlobally() {
            if (gdprAppliesGlobally == null) {
                gdprAppliesGlobally = true;
            }
            return gdprAppliesGlobally;
        }

        public boolean isGdprAppliesWhenUnknown() {
            if (gdprAppliesWhenUnknown == null) {
                gdprAppliesWhenUnknown = true;
            }
            return gdprAppliesWhenUnknown;
        }

        public List<CustomPurpose> getCustomPurposes() {
            if (customPurposes == null) {
                customPurposes = new ArrayList<>();
            }
            return customPurposes;
        }

        /**
         * Filters the stored list in place, dropping any id that matches no custom purpose id, so
         * the removal is permanent. For example, essential ["a", "b"] with custom purpose ids
         * ["a"] returns ["a"], and the field keeps ["a"]. The remaining ids keep their order, and
         * each check scans all custom purposes.
         */
        public List<String> getEssentialPurposes() {
            if (essentialPurposes == null) {
                essentialPurposes = new ArrayList<>();
            }

            Iterator<String> iter = essentialPurposes.iterator();
            while (iter.hasNext()) {
                if (!containsCustomPurposeId(iter.next())) {
                    iter.remove();
                }
            }

            return essentialPurposes;
        }

        public String getLogoUrl() {
            if (logoUrl == null) {
                logoUrl = "";
            }
            return logoUrl;
        }

        /**
         * Absent means false, stored back; returned boxed.
         */
        public Boolean getShouldHideDidomiLogo() {
            if (shouldHideDidomiLogo == null) {
                shouldHideDidomiLogo = false;
            }

            return shouldHideDidomiLogo;
        }

        /**
         * Compares each custom purpose id with equals, so matching is exact and case-sensitive.
         */
        private boolean containsCustomPurposeId(String purposeId) {
            for (CustomPurpose customPurpose : getCustomPurposes()) {
                if (customPurpose.getId().equals(purposeId)) {
                    return true;
                }
            }
            return false;
        }
    }
}

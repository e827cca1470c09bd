/*
 * Holds process-wide advertising settings in public static fields, filled by a static initializer
 * when the class loads. One map gives each placement name its ad unit id, and all ids start as
 * empty strings. The other map gives candidate banner sizes, keyed by placement name, an
 * underscore and a screen class. Template and native fields start null, and the refresh interval
 * is kept as a string rather than a number.
 */
package com.tallelia.apublic.config;

import com.google.android.gms.ads.AdSize;

import java.util.HashMap;
import java.util.Map;

public class AdConfig {

    // Identifiants des emplacements publicitaires
    public static final Map<String, String> adUnitIds = new HashMap<>();

    // Tailles de bannières par emplacement et taille d'écran
    public static final Map<String, AdSize[]> adSizesByPlacement = new HashMap<>();

    /**
     * These template and native fields stay null until something assigns them, so readers must
     * handle null.
     */
    public static String pubTemplateNews = null;
    public static String pubTemplateNewsPhoto = null;
    public static String pubTemplateVideo = null;
    public static String pubTemplateVdm = null;
    public static String pubTemplateGallery = null;
    public static String nativeNews = null;

    public static String nativePublicTv = null;
    public static String nativePhotos = null;

    public static String nativeLook = null;
    public static String nativeDossier = null;
    public static String nativeVdm = null;
    public static String nativeCasting = null;

    // refresh par défaut
    public static String refreshIntervalSeconds = "180";

    static {
        // Emplacements publicitaires
        adUnitIds.put("BAN_ARTICLE", "");
        adUnitIds.put("BAN_DIAPO", "");
        adUnitIds.put("BAN_HOME", "");
        adUnitIds.put("BAN_RUBRIQUE", "");
        // Interstitial and preroll placements get ids but no size entries, so a lookup such as
        // "PREROLL_mobile" in the size map returns null.
        adUnitIds.put("INTER_OUVERTURE", "");
        adUnitIds.put("INTER_OVERLAY", "");
        adUnitIds.put("INTER_CHARGEMENT_DIAPO", "");
        adUnitIds.put("PREROLL", "");

        // Tailles par emplacement et taille d'écran
        adSizesByPlacement.put("BAN_ARTICLE" + "_" + "mobile", new AdSize[]{ AdSize.BANNER });
        // On mobile, each banner placement offers only AdSize.BANNER, the standard 320x50 size.
        adSizesByPlacement.put("BAN_DIAPO"   + "_" + "mobile", new AdSize[]{ AdSize.BANNER });
        adSizesByPlacement.put("BAN_HOME"    + "_" + "mobile", new AdSize[]{ AdSize.BANNER });
        adSizesByPlacement.put("BAN_RUBRIQUE"+ "_" + "mobile", new AdSize[]{ AdSize.BANNER });

        // The key concatenates to "BAN_ARTICLE_large", and every large entry lists three 90-high
        // widths: 768, 728 and 800.
        adSizesByPlacement.put("BAN_ARTICLE" + "_" + "large", new AdSize[]{ new AdSize(768, 90) , new AdSize(728, 90), new AdSize(800, 90) });
        adSizesByPlacement.put("BAN_DIAPO"   + "_" + "large", new AdSize[]{ new AdSize(768, 90) , new AdSize(728, 90), new AdSize(800, 90) });
        adSizesByPlacement.put("BAN_HOME"    + "_" + "large", new AdSize[]{ new AdSize(768, 90), new AdSize(728, 90), new AdSize(800, 90) });
        adSizesByPlacement.put("BAN_RUBRIQUE"+ "_" + "large", new AdSize[]{ new AdSize(768, 90) , new AdSize(728, 90), new AdSize(800, 90) });

        // Extra-large keeps the large widths and adds 1024 and 1280, giving five sizes in this
        // order.
        adSizesByPlacement.put("BAN_ARTICLE" + "_" + "xlarge", new AdSize[]{ new AdSize(768, 90), new AdSize(728, 90), new AdSize(1024, 90), new AdSize(1280, 90), new AdSize(800, 90) });
        adSizesByPlacement.put("BAN_DIAPO"   + "_" + "xlarge", new AdSize[]{ new AdSize(768, 90), new AdSize(728, 90), new AdSize(1024, 90), new AdSize(1280, 90), new AdSize(800, 90) });
        adSizesByPlacement.put("BAN_HOME"    + "_" + "xlarge", new AdSize[]{ new AdSize(768, 90), new AdSize(728, 90), new AdSize(1024, 90), new AdSize(1280, 90), new AdSize(800, 90) });
        adSizesByPlacement.put("BAN_RUBRIQUE"+ "_" + "xlarge", new AdSize[]{ new AdSize(768, 90), new AdSize(728, 90), new AdSize(1024, 90), new AdSize(1280, 90), new AdSize(800, 90) });
    }
}

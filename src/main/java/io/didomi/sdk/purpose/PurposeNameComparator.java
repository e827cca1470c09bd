/*
 * Orders Purpose objects alphabetically by translated name, ignoring case, after NFD
 * normalization.
 */
package io.didomi.sdk.purpose;

import io.didomi.sdk.Purpose;
import io.didomi.sdk.TranslationProvider;

import java.text.Normalizer;
import java.util.Comparator;

/**
 * A {@link Purpose} comparator
 * comparing items by name
 */
public class PurposeNameComparator implements Comparator {

    private TranslationProvider translations;
    public PurposeNameComparator(TranslationProvider translations) {
        this.translations = translations;
    }

    @Override
    public int compare(Object a, Object b) {
        // Raw Comparator: any argument that is not a Purpose fails with ClassCastException.
        return compareNames((Purpose)a, (Purpose)b);
    }

    public int compareNames(Purpose one, Purpose two ) {
        String nameOne = this.translations.getTranslation(one.getNameKey());
        String nameTwo = this.translations.getTranslation(two.getNameKey());

        // NFD splits an accented letter into its base letter plus a combining mark, so "é" starts
        // with "e" and sorts among the e-words instead of after z.
        String a1 = Normalizer.normalize(nameOne, Normalizer.Form.NFD);
        String b1 = Normalizer.normalize(nameTwo, Normalizer.Form.NFD);
        return a1.compareToIgnoreCase(b1);
    }
}

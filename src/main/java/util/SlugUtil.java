package util;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Turns labels into slugs: lower-case ASCII words joined by dashes.
 */
public final class SlugUtil {

    private SlugUtil() {
    }

    /**
     * Builds the slug of a text, e.g. "AAF Neuroendoscopy" gives "aaf-neuroendoscopy".
     *
     * @param text the text
     * @return the slug
     */
    public static String toSlug(String text) {
        // NFD splits an accented letter into its base letter plus combining marks, and dropping
        // the marks turns "Á" into "a". A null text throws.
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        // Locale.ROOT keeps lower-casing independent of the device language. Each run of other
        // characters becomes a single dash.
        String slug = plain.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
        // Text with no letters or digits gives an empty slug.
        return slug.replaceAll("^-+|-+$", "");
    }
}

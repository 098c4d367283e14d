package text;

import java.util.Locale;

/** Case normalisation of tag and attribute names. */
public final class TextNormalizer {
    private TextNormalizer() {
    }

    public static String normalize(String input) {
        return input.toLowerCase(Locale.ENGLISH);
    }
}

/*
 * Decides whether tag and attribute names keep their case: DEFAULT passes both through
 * TextNormalizer.normalize, while PRESERVING leaves both as given.
 */
package parser;

import text.TextNormalizer;
import dom.AttributeList;

public class ParseSettings {
    public static final ParseSettings DEFAULT = new ParseSettings(false, false);
    public static final ParseSettings PRESERVING = new ParseSettings(true, true);
    public final boolean preserveAttributeCase;
    public final boolean preserveTagCase;

    public ParseSettings(boolean tag, boolean attribute) {
        this.preserveTagCase = tag;
        this.preserveAttributeCase = attribute;
    }

    public String normalizeTag(String name) {
        // Trimming happens in both modes; only the normalization depends on preserveTagCase.
        String trimmed = name.trim();
        if (!this.preserveTagCase) {
            return TextNormalizer.normalize(trimmed);
        }
        return trimmed;
    }

    public AttributeList normalizeAttributes(AttributeList attributes) {
        // Keys are replaced in place in attributes.keys, so the caller's list itself changes and
        // the same reference is returned; a null list comes back as null.
        if (attributes != null && !this.preserveAttributeCase) {
            for (int i = 0; i < attributes.size; i++) {
                String[] strArr = attributes.keys;
                strArr[i] = TextNormalizer.normalize(strArr[i]);
            }
        }
        return attributes;
    }
}

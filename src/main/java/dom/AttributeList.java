package dom;

import java.util.Arrays;

/** Attributes of a tag in insertion order; keys and values sit in parallel arrays. */
public class AttributeList {
    public int size = 0;
    public String[] keys = new String[3];
    public String[] values = new String[3];

    public AttributeList add(String key, String value) {
        if (this.size == this.keys.length) {
            this.keys = Arrays.copyOf(this.keys, this.size * 2);
            this.values = Arrays.copyOf(this.values, this.size * 2);
        }
        this.keys[this.size] = key;
        this.values[this.size] = value;
        this.size++;
        return this;
    }

    public int size() {
        return this.size;
    }

    /** Attributes separated by spaces, e.g. {@code id="x" hidden}; a null value prints the key alone. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(this.keys[i]);
            if (this.values[i] != null) {
                sb.append("=\"").append(this.values[i]).append('"');
            }
        }
        return sb.toString();
    }
}

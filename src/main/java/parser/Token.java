/*
 * Models the tokens a markup tokenizer emits: doctype, start and end tags, comments, character
 * data and CDATA, and end of file. Each carries an int type that the isX checks test. Tokens are
 * filled piece by piece through the append methods, and reset() clears them so an instance can be
 * filled again. Comment and Tag keep a first text piece as a pending String and move it into a
 * StringBuilder only when more text arrives. Tag gathers an attribute's name and value parts and
 * commits them to its AttributeList in newAttribute.
 */
package parser;

import util.Checks;
import text.TextNormalizer;
import dom.AttributeList;

public abstract class Token {
    /**
     * Set by each subclass constructor: 1 doctype, 2 start tag, 3 end tag, 4 comment, 5 character,
     * 6 end of file.
     */
    public int type;

    public Token() {
    }

    public static final class Comment extends Token {
        /**
         * Holds the first appendData string while dataBuilder is empty; any later append copies it
         * into the builder and nulls it, so only one of the two carries the text.
         */
        public String pendingData;
        public final StringBuilder dataBuilder = new StringBuilder();
        public boolean bogus = false;

        public Comment() {
            this.type = 4;
        }

        /**
         * Returns pendingData when set, so text that arrived as a single appendData call comes
         * back without building a new string.
         */
        public String getData() {
            return this.pendingData == null ? this.dataBuilder.toString() : this.pendingData;
        }

        public final Comment appendChar(char append) {
            String pending = this.pendingData;
            if (pending != null) {
                this.dataBuilder.append(pending);
                this.pendingData = null;
            }
            this.dataBuilder.append(append);
            return this;
        }

        /**
         * For example, appendData("ab") leaves pendingData "ab" and the builder empty; a following
         * appendChar('c') flushes it, giving builder "abc" and pendingData null.
         */
        public final Comment appendData(String data) {
            String pending = this.pendingData;
            if (pending != null) {
                this.dataBuilder.append(pending);
                this.pendingData = null;
            }
            if (this.dataBuilder.length() == 0) {
                this.pendingData = data;
            } else {
                this.dataBuilder.append(data);
            }
            return this;
        }

        @Override
        public Token reset() {
            Token.clearBuilder(this.dataBuilder);
            this.pendingData = null;
            this.bogus = false;
            return this;
        }

        @Override
        public String toString() {
            return "<!--" + getData() + "-->";
        }
    }

    public static class Character extends Token {
        public String data;

        public Character() {
            this.type = 5;
        }

        @Override
        public Token reset() {
            this.data = null;
            return this;
        }

        @Override
        public String toString() {
            return this.data;
        }
    }

    /**
     * The constructor implicitly runs Character(), so type is 5 and isCharacter() is true for
     * CDATA too; only toString adds the CDATA wrapper.
     */
    public static final class CData extends Character {
        public CData(String data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "<![CDATA[" + this.data + "]]>";
        }
    }

    public static final class Doctype extends Token {
        public boolean forceQuirks = false;
        /**
         * Final builders are emptied by reset through clearBuilder rather than replaced.
         */
        public final StringBuilder name = new StringBuilder();
        public String pendingName = null;
        public final StringBuilder publicIdentifier = new StringBuilder();
        public final StringBuilder systemIdentifier = new StringBuilder();

        public Doctype() {
            this.type = 1;
        }

        @Override
        public Token reset() {
            Token.clearBuilder(this.name);
            this.pendingName = null;
            Token.clearBuilder(this.publicIdentifier);
            Token.clearBuilder(this.systemIdentifier);
            this.forceQuirks = false;
            return this;
        }
    }

    public static abstract class Tag extends Token {
        public AttributeList attributes;
        public StringBuilder attributeValue;
        public String normalName;
        public String pendingAttributeName;
        public String pendingAttributeValue;
        public boolean selfClosing = false;
        public String tagName;
        /**
         * Makes newAttribute store "" instead of null when no value part was appended.
         */
        public boolean hasEmptyAttributeValue = false;
        /**
         * Set by ensureAttributeValue on any value part; tells newAttribute to read the value from
         * attributeValue or pendingAttributeValue.
         */
        public boolean hasPendingAttributeValue = false;

        public Tag() {
            super();
            this.attributeValue = new StringBuilder();
        }

        @Override
        public Token reset() {
            resetTag();
            return this;
        }

        /**
         * Commits the pending attribute name and value to the list, creating the list on first
         * use, then clears all pending attribute state whether or not anything was added.
         */
        public final void newAttribute() {
            if (this.attributes == null) {
                this.attributes = new AttributeList();
            }
            String name = this.pendingAttributeName;
            if (name != null) {
                String trimmed = name.trim();
                this.pendingAttributeName = trimmed;
                // Empty or whitespace-only names are dropped.
                if (trimmed.length() > 0) {
                    // Example: name " id " with one appendAttributeValue("x") leaves the builder
                    // empty and pending "x", so "id" is added with value "x"; with no value part
                    // and hasEmptyAttributeValue false the value is null.
                    String value = this.hasPendingAttributeValue ? this.attributeValue.length() > 0 ? this.attributeValue.toString() : this.pendingAttributeValue : this.hasEmptyAttributeValue ? "" : null;
                    this.attributes.add(this.pendingAttributeName, value);
                }
            }
            // Clearing here keeps one attribute's name or value from carrying over into the next.
            this.pendingAttributeName = null;
            this.hasEmptyAttributeValue = false;
            this.hasPendingAttributeValue = false;
            Token.clearBuilder(this.attributeValue);
            this.pendingAttributeValue = null;
        }

        public final String name() {
            // Guards against an unset or empty name; StartTag.toString reads the name through
            // this.
            Checks.isTrue(this.tagName != null && this.tagName.length() != 0);
            return this.tagName;
        }

        /**
         * Replaces the name rather than appending, and recomputes normalName to match.
         */
        public final Tag name(String name) {
            this.tagName = name;
            this.normalName = TextNormalizer.normalize(name);
            return this;
        }

        /**
         * Clears every per-token field; Tag.reset calls this virtually, so StartTag's override
         * runs for start tags.
         */
        public Tag resetTag() {
            this.tagName = null;
            this.normalName = null;
            this.pendingAttributeName = null;
            Token.clearBuilder(this.attributeValue);
            this.pendingAttributeValue = null;
            this.hasEmptyAttributeValue = false;
            this.hasPendingAttributeValue = false;
            this.selfClosing = false;
            this.attributes = null;
            return this;
        }

        public final void appendAttributeName(char append) {
            String text = String.valueOf(append);
            String name = this.pendingAttributeName;
            this.pendingAttributeName = name == null ? text : name.concat(text);
        }

        public final void appendTagName(char append) {
            appendTagName(String.valueOf(append));
        }

        /**
         * normalName is recomputed on each append so it always matches the whole tagName so far.
         */
        public final void appendTagName(String name) {
            String current = this.tagName;
            if (current != null) {
                name = current.concat(name);
            }
            this.tagName = name;
            this.normalName = TextNormalizer.normalize(name);
        }

        public final void appendAttributeValue(char append) {
            ensureAttributeValue();
            this.attributeValue.append(append);
        }

        public final void appendAttributeValue(String append) {
            ensureAttributeValue();
            // Same pending trick as Comment: appendAttributeValue("a") stores pending "a"; a
            // second call ("b") first moves "a" into the builder via ensureAttributeValue, then
            // appends, giving "ab".
            if (this.attributeValue.length() == 0) {
                this.pendingAttributeValue = append;
            } else {
                this.attributeValue.append(append);
            }
        }

        /**
         * appendCodePoint writes supplementary code points as surrogate pairs.
         */
        public final void appendAttributeValue(int[] appendCodepoints) {
            ensureAttributeValue();
            for (int i : appendCodepoints) {
                this.attributeValue.appendCodePoint(i);
            }
        }

        /**
         * Must run before any builder append so that a stored pending string lands ahead of the
         * new characters.
         */
        public final void ensureAttributeValue() {
            this.hasPendingAttributeValue = true;
            String pending = this.pendingAttributeValue;
            if (pending != null) {
                this.attributeValue.append(pending);
                this.pendingAttributeValue = null;
            }
        }
    }

    public static final class StartTag extends Tag {
        public StartTag() {
            this.type = 2;
        }

        @Override
        public Tag resetTag() {
            super.resetTag();
            this.attributes = null;
            return this;
        }

        @Override
        public Token reset() {
            resetTag();
            return this;
        }

        @Override
        public String toString() {
            StringBuilder sb;
            AttributeList attributeList = this.attributes;
            // Without attributes this prints "<name>"; otherwise it prints "<name ", then
            // AttributeList.toString(), then ">".
            if (attributeList == null || attributeList.size() <= 0) {
                sb = new StringBuilder();
                sb.append("<");
                sb.append(name());
            } else {
                sb = new StringBuilder();
                sb.append("<");
                sb.append(name());
                sb.append(" ");
                sb.append(this.attributes.toString());
            }
            sb.append(">");
            return sb.toString();
        }
    }

    public static final class EndTag extends Tag {
        public EndTag() {
            this.type = 3;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("</");
            String name = this.tagName;
            // Unlike StartTag, a missing name is printed as "(unset)" instead of going through
            // name().
            if (name == null) {
                name = "(unset)";
            }
            sb.append(name);
            sb.append(">");
            return sb.toString();
        }
    }

    public static final class EndOfFile extends Token {
        public EndOfFile() {
            this.type = 6;
        }

        @Override
        public Token reset() {
            return this;
        }
    }

    public final boolean isDoctype() {
        return this.type == 1;
    }

    public final boolean isStartTag() {
        return this.type == 2;
    }

    public final boolean isEndTag() {
        return this.type == 3;
    }

    public final boolean isComment() {
        return this.type == 4;
    }

    public final boolean isCharacter() {
        return this.type == 5;
    }

    public final boolean isEOF() {
        return this.type == 6;
    }

    /**
     * Empties the builder in place, which is what lets final builder fields be cleared; null is
     * ignored.
     */
    public static void clearBuilder(StringBuilder sb) {
        if (sb != null) {
            sb.delete(0, sb.length());
        }
    }

    public abstract Token reset();
}

/*
 * Pairs a parse error message with its position; toString gives "position: message", such as "12:
 * unexpected tag".
 */
package parser;

public class ParseError {
    public String message;
    public int position;

    public ParseError(int pos, String errorMsg) {
        this.position = pos;
        this.message = errorMsg;
    }

    /**
     * A call with only a message string resolves to the two-argument constructor, so a "%" in it
     * is kept literally.
     */
    public ParseError(int pos, String errorFormat, Object... args) {
        this.message = String.format(errorFormat, args);
        this.position = pos;
    }

    @Override
    public String toString() {
        return this.position + ": " + this.message;
    }
}

/*
 * Checks how start-tag and comment tokens build up and print, how the parse settings normalise
 * names, and when an error list stops accepting errors.
 */
package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dom.AttributeList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    @Test
    public void startTagPrintsAndNormalisesPerSettings() {
        Token.StartTag tag = new Token.StartTag();
        // The name is appended in two pieces, "D" then "iv", giving "Div": normalName holds the
        // lowercase "div" while toString keeps the case as written.
        tag.appendTagName("D");
        tag.appendTagName("iv");
        // The attribute name is set directly, then the value is appended, and newAttribute commits
        // the pair as ID="x".
        tag.pendingAttributeName = "ID";
        tag.appendAttributeValue("x");
        tag.newAttribute();
        assertEquals("div", tag.normalName);
        assertEquals("<Div ID=\"x\">", tag.toString());

        // DEFAULT lowercases attribute keys, so ID becomes id; for tags it trims and lowercases,
        // while PRESERVING only trims.
        AttributeList attributes = ParseSettings.DEFAULT.normalizeAttributes(tag.attributes);
        assertEquals("id", attributes.keys[0]);
        assertEquals("div", ParseSettings.DEFAULT.normalizeTag(" Div "));
        assertEquals("Div", ParseSettings.PRESERVING.normalizeTag(" Div "));
        assertEquals("<p>", ((Token.StartTag) new Token.StartTag().name("p")).toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unnamedTagFailsItsNameCheck() {
        // A tag with no name fails its name check when printed.
        new Token.StartTag().toString();
    }

    @Test
    public void commentAppendsDataAndChars() {
        Token.Comment comment = new Token.Comment();
        comment.appendData("ab");
        comment.appendChar('c');
        // Data and single characters concatenate in call order: ab, then c, then de.
        comment.appendData("de");
        assertEquals("<!--abcde-->", comment.toString());
        comment.reset();
        assertEquals("", comment.getData());
    }

    @Test
    public void errorListStopsHavingRoomAtCapacity() {
        // After two adds hasRoom turns false, and ErrorList(0, 0) has no room from the start.
        ErrorList errors = new ErrorList(1, 2);
        assertTrue(errors.hasRoom());
        errors.add(new ParseError(3, "unexpected %s", "end"));
        errors.add(new ParseError(4, "x"));
        assertFalse(errors.hasRoom());
        // The format argument is substituted into the message, and the toString output begins with
        // the number 3 passed as the first argument.
        assertEquals("3: unexpected end", errors.get(0).toString());
        assertFalse(new ErrorList(0, 0).hasRoom());
    }
}

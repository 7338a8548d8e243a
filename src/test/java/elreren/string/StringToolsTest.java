/*
 * Checks HexTool's fixed-width hex round trip, where each char takes eight digits, and
 * StringTool's replacing and joining.
 */
package elreren.string;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/** J16 fixed-width hex, J17 replace and join. */
public class StringToolsTest {
  
  @Test
  public void hexToolEncodesFixedWidthAndBack() throws Exception {
    StringWriter out = new StringWriter();
    HexTool.encodeInteger(-1, out);
    HexTool.encodeLong(1963, out);
    // -1 as an int gives eight digits, FFFFFFFF; 1963 as a long gives sixteen, 7AB padded with
    // zeros.
    assertEquals("FFFFFFFF00000000000007AB", out.toString());
    StringReader in = new StringReader(out.toString());
    assertEquals(-1, HexTool.decodeInteger(in));
    assertEquals(1963L, HexTool.decodeLong(in));
    assertEquals("00000041000000E9", HexTool.stringToHex("A\u00e9"));
    assertEquals("A\u00e9", HexTool.hexToString("00000041000000E9"));
    // Input holding a non-hex character decodes to the empty string.
    assertEquals("", HexTool.hexToString("0000004\u0100"));
  }
  
  @Test
  public void stringToolReplacesAndJoins() {
    // The arguments are find, replacement and text. For "aaa" the first "aa" becomes "b" and the
    // leftover "a" stays, giving "ba".
    assertEquals("ba", StringTool.replaceText("aa", "b", "aaa"));
    assertEquals("same", StringTool.replaceText("", "x", "same"));
    assertEquals("list: [a][b]", StringTool.append("list: ", new String[] { "a", "b" }, "[", "]"));
  }
}

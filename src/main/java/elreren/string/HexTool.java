/*
 * Converts numbers and strings to and from fixed-width uppercase hexadecimal text. Integers are
 * written as exactly 8 digits and longs as 16, most significant first; decoding reads the same
 * fixed count of characters from a StringReader, so encoded values can be concatenated and read
 * back one after another. stringToHex and hexToString build on this by giving each char its own
 * 8-digit group.
 */
package elreren.string;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

public abstract class HexTool {
/////////////////////////////////////////////////////////////////
// Constants
/////////////////////////////////////////////////////////////////
  private static final char[] myHexChars = {
    '0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'
  };
  
  /**
   * Indexed by char code; characters not listed map to 0, and codes of 128 or more throw
   * ArrayIndexOutOfBoundsException.
   */
  private static final int[] myHexValues = new int[128];
  static {
    myHexValues['0'] = 0;
    myHexValues['1'] = 1;
    myHexValues['2'] = 2;
    myHexValues['3'] = 3;
    myHexValues['4'] = 4;
    myHexValues['5'] = 5;
    myHexValues['6'] = 6;
    myHexValues['7'] = 7;
    myHexValues['8'] = 8;
    myHexValues['9'] = 9;
    myHexValues['a'] = 10;
    myHexValues['b'] = 11;
    myHexValues['c'] = 12;
    myHexValues['d'] = 13;
    myHexValues['e'] = 14;
    myHexValues['f'] = 15;
    myHexValues['A'] = 10;
    myHexValues['B'] = 11;
    myHexValues['C'] = 12;
    myHexValues['D'] = 13;
    myHexValues['E'] = 14;
    myHexValues['F'] = 15;
  }

/////////////////////////////////////////////////////////////////
// Static Methods
/////////////////////////////////////////////////////////////////
  public static int decodeInteger(StringReader in) throws IOException {
    // Use the 8 digits as four bytes in an integer
    int bits = 0;
    char nibble;
    // Each digit is ORed into the low four bits and then shifted, except after the last:
    // "0000001F" gives 31.
    for (int i=0; i<8; i++) {
      // At end of input read() returns -1, which casts to char 0xFFFF and overruns the table,
      // throwing ArrayIndexOutOfBoundsException.
      nibble = (char)in.read();
      bits |= myHexValues[nibble];
      if (i < 7) {
        bits <<= 4;
      }
    }
    
    return bits;
  }

  public static long decodeLong(StringReader in) throws IOException {
    // Use the 16 digits as eight bytes in a long
    long bits = 0;
    char nibble;
    for (int i=0; i<16; i++) {
      nibble = (char)in.read();
      bits |= myHexValues[nibble];
      if (i < 15) {
        bits <<= 4;
      }
    }
    
    return bits;
  }
  
  public static void encodeInteger(int bits, StringWriter out) throws IOException {
    // Each digit represents four bits of the integer
    char[] hex = new char[8];
    byte nibble;
    for (int i=0; i<8; i++) {
      // Digits are produced least significant first and stored from the end, so 255 becomes
      // "000000FF"; the shift is arithmetic but exactly 8 nibbles are taken, so -1 becomes
      // "FFFFFFFF".
      nibble = (byte)(bits & 0x0F);
      hex[7 - i] = myHexChars[nibble];
      bits >>= 4;
    }

    out.write(hex, 0, hex.length);
  }


  public static void encodeLong(long bits, StringWriter out) throws IOException {
    // Each digit represents four bits of the long
    char[] hex = new char[16];
    byte nibble;
    for (int i=0; i<16; i++) {
      nibble = (byte)(bits & 0x0FL);
      hex[15 - i] = myHexChars[nibble];
      bits >>= 4;
    }

    out.write(hex, 0, hex.length);
  }
  
  public static String hexToString(String hex) {
    try {
      // Assume each 8 hex digits represents one character
      StringBuffer buffer = new StringBuffer();
      StringReader reader = new StringReader(hex);

      // Leftover digits short of a full group of 8 are ignored, each decoded int is cut to its low
      // 16 bits by the char cast, and any exception discards the partial result.
      for (int i=0; i< hex.length()/8; i++) {
        buffer.append((char)decodeInteger(reader));
      }

      return buffer.toString();
    } catch (Exception e) {
      return "";
    }
  }

  public static void main(String[] args) {
    try {
      StringWriter out = new StringWriter();
      // 1963 encodes as "00000000000007AB" and decodes back to the same number.
      long n = 1963;
      encodeLong(n, out);
      System.out.println(out);

      StringReader in = new StringReader(out.toString());
      long bits = decodeLong(in);
      System.out.println(bits);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public static String stringToHex(String string) {
    try {
      // Represent each character by 8 hex digits
      StringWriter writer = new StringWriter();

      for (int i=0; i<string.length();i++) {
        // A char code never exceeds 0xFFFF, so the first four of its eight digits are always 0,
        // e.g. 'A' becomes "00000041".
        encodeInteger(string.charAt(i),writer);
      }

      return writer.toString();
    } catch (Exception e) {
      return "";
    }
  }
}

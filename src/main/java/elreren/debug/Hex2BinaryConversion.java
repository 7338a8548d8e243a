package elreren.debug;

import java.util.HexFormat;

/** Hex text, two digits a byte, back to bytes. */
public class Hex2BinaryConversion {
  private String _hex;
  
  public Hex2BinaryConversion(String hex) {
    _hex = hex;
  }
  
  public byte[] toByteArray() {
    return HexFormat.of().parseHex(_hex);
  }
}

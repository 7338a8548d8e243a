package elreren.debug;

import java.util.HexFormat;

/** Bytes as upper-case hex, two digits a byte. */
public class HexString {
  private byte[] _bytes;
  
  public HexString(byte[] bytes) {
    _bytes = bytes;
  }
  
  @Override
  public String toString() {
    return HexFormat.of().withUpperCase().formatHex(_bytes);
  }
}

/*
 * Holds a password as the bytes of its characters in the platform charset, and can turn each byte
 * back into a char.
 */
package elreren.jlm.model;

public class Password {
  private byte[] _digest;
  
  public Password(char[] s) {
    _digest = new String(s).getBytes();
  }
  
  public byte[] getValue() {
    return _digest;
  }
  
  public char[] toCharArray() {
    char[] chars = new char[_digest.length];
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) _digest[i];
    }    
    return chars;
  }
}

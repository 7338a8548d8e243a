package elreren.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of generated licence classes: AES with Cypher's own key, so that no key travels
 * with the generated class. Only the encrypting side lives here.
 */
public class Cypher {
  private static final SecretKeySpec _Key =
      new SecretKeySpec("elreren.Cypher.k".getBytes(StandardCharsets.US_ASCII), "AES");
  
  public static class Encryptor {
    public Encryptor() {
    }
    
    /** Encrypts the UTF-8 bytes of the text; the result holds one char per cipher byte. */
    public String encrypt(String plaintext) {
      try {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, _Key);
        byte[] bytes = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
          chars[i] = (char) (bytes[i] & 0xFF);
        }
        return new String(chars);
      } catch (GeneralSecurityException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}

/*
 * Wraps a newly generated DES secret key, serialized with the LicenseKey that owns it.
 */
package elreren.jlm.model;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class EncryptionKey implements Serializable {
  private static final String _Algorithm = "DES";
  
  private SecretKey _key;
  
  /**
   * Every construction makes a new random key.
   */
  public EncryptionKey() throws NoSuchAlgorithmException {
    _key = KeyGenerator.getInstance(_Algorithm).generateKey();
  }
  
  public SecretKey getValue() {
    return _key;
  }
  
  static final long serialVersionUID = 8650419651125460957L;
}

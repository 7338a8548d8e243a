/*
 * Bundles a name with a signature key pair and an encryption key, all generated anew in the
 * constructor and serialized together into the key database.
 */
package elreren.jlm.model;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;

public class LicenseKey implements Serializable {
  private String _name;
  private SignatureKeyPair _signatureKeyPair;
  private EncryptionKey _encryptionKey;
  
  /**
   * Two keys made with the same name still hold different keys.
   */
  public LicenseKey(String name) throws NoSuchAlgorithmException {
    _name = name;
    _signatureKeyPair = new SignatureKeyPair();
    _encryptionKey = new EncryptionKey();
  }
  
  public String getName() {
    return _name;
  }
  
  public SignatureKeyPair getSignatureKeyPair() {
    return _signatureKeyPair;
  }
  
  public EncryptionKey getEncryptionKey() {
    return _encryptionKey;
  }
  
  static final long serialVersionUID = 1L;
}

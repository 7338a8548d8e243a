/*
 * Seals a License with DES in CBC mode; the SealedObject keeps the cipher's parameters, including
 * the IV chosen at init, so DecryptedLicense can open it with the key alone.
 */
package elreren.jlm.model;

import java.io.IOException;
import java.io.Serializable;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;

/** A License sealed with an EncryptionKey. */
public class EncryptedLicense implements Serializable {
  private static final String _Transformation = "DES/CBC/PKCS5Padding";
  
  private SealedObject _sealed;
  
  public EncryptedLicense(License license, EncryptionKey key) throws GeneralSecurityException, IOException {
    Cipher cipher = Cipher.getInstance(_Transformation);
    cipher.init(Cipher.ENCRYPT_MODE, key.getValue());
    _sealed = new SealedObject(license, cipher);
  }
  
  /**
   * Package-private, so only code in this package reads the sealed form.
   */
  SealedObject getSealedObject() {
    return _sealed;
  }
  
  static final long serialVersionUID = 1L;
}

/*
 * Serializable holder for a DSA key pair: the private key signs licenses and the public key
 * verifies them.
 */
package elreren.jlm.model;

import java.io.Serializable;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

public class SignatureKeyPair implements Serializable {
  private KeyPair _keys;
  
  /**
   * Generates a fresh pair whose size is read from the system property elreren.l2b.sigkeysize,
   * defaulting to 1024; a non-numeric value throws NumberFormatException.
   */
  public SignatureKeyPair() throws NoSuchAlgorithmException {
    KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DSA");
    int keySize = Integer.parseInt(System.getProperty("elreren.l2b.sigkeysize", "1024"));
    keyGen.initialize(keySize);    
    _keys = keyGen.generateKeyPair();
  }

  public SignatureKeyPair(KeyPair keys) {
    _keys = keys;
  }
  
  public KeyPair getKeyPair() {
    return _keys;
  }
  
  public PublicKey getPublicKey() {
    return _keys.getPublic();
  }
  
  public PrivateKey getPrivateKey() {
    return _keys.getPrivate();
  }
  
  static final long serialVersionUID = -4669740609074961135L;
}

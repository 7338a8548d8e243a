/*
 * Signs an EncryptedLicense with SHA1WithDSA by serializing it into a java.security.SignedObject.
 * It can later verify that signature or return a deserialized EncryptedLicense. The algorithm has
 * to match the DSA keys from SignatureKeyPair. Failures in signing or verifying print their stack
 * trace and are rethrown unchecked as RuntimeException.
 */
package elreren.jlm.model;

import java.io.Serializable;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignedObject;

public class SignedEncryptedLicense implements Serializable {
  private static final String _SignatureAlgorithm = "SHA1WithDSA";
  
  /**
   * Holds a serialized copy of the EncryptedLicense together with its signature, so later changes
   * to the original object don't change what was signed.
   */
  private SignedObject _signedObject;
  
  
  public SignedEncryptedLicense(EncryptedLicense encrypted, PrivateKey key) {
    try {
      Signature signature = Signature.getInstance(_SignatureAlgorithm);
      _signedObject = new SignedObject(encrypted, key, signature);   
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  
  /**
   * Deserializes a new EncryptedLicense from the signed bytes on each call; the signature is not
   * checked here, only in isValid.
   */
  public EncryptedLicense getEncryptedLicense() throws Exception {
    return (EncryptedLicense)_signedObject.getObject();
  }
  
  /**
   * Returns false when the signature doesn't match the key; an exception, such as one caused by a
   * key of the wrong type, becomes a RuntimeException instead.
   */
  public boolean isValid(PublicKey key) {
    try {
      Signature signature = Signature.getInstance(_SignatureAlgorithm);
      return _signedObject.verify(key, signature);
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  
  public static final long serialVersionUID = -2740347540075155727L;
  
  /**
   * Demo of the full round trip: a new key named test and three properties are encrypted, signed,
   * verified, unwrapped and decrypted back to the original text.
   */
  public static void main(String[] args) {
    try {
      System.out.println("Creating a new LicenseKey...");
      LicenseKey k = new LicenseKey("test");
      
      System.out.println("Creating a new License...");
      String properties = "p1=one\np2=two\np3=three";
      License l = new License( properties.getBytes() );
      
      System.out.println("Encrypting the License...");
      EncryptedLicense e = new EncryptedLicense(l, k.getEncryptionKey());
      
      System.out.println("Signing the EncryptedLicense...");
      SignedEncryptedLicense s = new SignedEncryptedLicense(e, k.getSignatureKeyPair().getPrivateKey()); 
      
      System.out.print("Verifying the SignedEncryptedLicense...");
      System.out.println( s.isValid(k.getSignatureKeyPair().getPublicKey()) );

      System.out.println("Getting the EncryptedLicense from the SignedEncryptedLicense...");
      e = s.getEncryptedLicense();      
      
      System.out.println("Decrypting the EncryptedLicense...");
      DecryptedLicense d = new DecryptedLicense(e, k.getEncryptionKey());
      System.out.println( new String( d.getValue().getData() ) );
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

/*
 * Outer serializable form of a license file, carrying a version string and a
 * SignedEncryptedLicense. The public key and encryption key are transient, so they must be
 * supplied after reading. They come either through the protected setters or from hex-encoded
 * serialized keys in createSoftwareLicense. License data is read through a stream limited to the
 * license classes. Each content accessor decrypts the signed payload again on every call and
 * returns it as bytes, text or Properties.
 */
package elreren.jlm.model;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.security.PublicKey;
import java.security.SignedObject;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import elreren.debug.Hex2BinaryConversion;

public class SoftwareLicense implements Serializable {

  static final long serialVersionUID = -3518312717090344874L;

  private static final List<String> LICENSE_CLASSES = Arrays.asList(
      SoftwareLicense.class.getName(),
      SignedEncryptedLicense.class.getName(),
      SignedObject.class.getName(),
      String.class.getName(),
      byte[].class.getName());

  /**
   * Throws InvalidClassException for any class outside LICENSE_CLASSES before it is resolved, the
   * same filter LicenseModel applies.
   */
  private static ObjectInputStream openLicenseStream(InputStream instream) throws IOException {
    return new ObjectInputStream(instream) {
      @Override
      protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        if (!LICENSE_CLASSES.contains(desc.getName())) {
          throw new InvalidClassException(desc.getName(), "Unexpected class in license data");
        }
        return super.resolveClass(desc);
      }
    };
  }

  public static SoftwareLicense createSoftwareLicense(String publicKeyStr, 
      String encryptionKeyStr, String licenseFile) throws ClassNotFoundException, IOException 
  {
    FileInputStream in = new FileInputStream(licenseFile);
    SoftwareLicense s = createSoftwareLicense(publicKeyStr, encryptionKeyStr, in);
    in.close();
    return s;
  }

  /**
   * Each key string is hex text of a Java-serialized key object, converted to bytes and
   * deserialized; the cast throws ClassCastException if it holds another type.
   */
  public static SoftwareLicense createSoftwareLicense(String publicKeyStr, 
      String encryptionKeyStr, InputStream instream) throws ClassNotFoundException, IOException 
  {
    ObjectInputStream in = openLicenseStream(instream);
    SoftwareLicense s = (SoftwareLicense) in.readObject();
    
    s._publicKey = (PublicKey) deserializeHexObject(publicKeyStr);    
    
    s._encryptionKey = (EncryptionKey) deserializeHexObject(encryptionKeyStr);
    return s;
  }

  public SoftwareLicense() {   
  }

  /**
   * Sets the version to 1.0a; this is the constructor LicenseModel's creation path uses.
   */
  protected SoftwareLicense(SignedEncryptedLicense license) {
    _version = "1.0a";
    _license = license;
  }

  protected void setPublicKey(PublicKey key) {
    _publicKey = key;
  }


  protected void setEncryptionKey(EncryptionKey key) {
    _encryptionKey = key;
  }

  protected SignedEncryptedLicense getSignedEncryptedLicense() {
    return _license;
  }

  /**
   * Checks only the signature, with the public key set after reading; it does not try to decrypt
   * the content.
   */
  public boolean isValid() {
    return _license.isValid(_publicKey);
  }

  public byte[] getLicenseData() throws IOException {
    return getRawData();
  }

  public String getLicenseString() throws IOException {
    return new String(getRawData());
  }

  /**
   * Parses the decrypted bytes as a properties file, so data such as "p1=one\np2=two" yields keys
   * p1 and p2.
   */
  public Properties getLicenseProperties() throws IOException {
    ByteArrayInputStream in = new ByteArrayInputStream(getRawData());
    Properties p = new Properties();
    p.load(in);
    in.close();
    return p;
  }

  /**
   * Shared by all content accessors: it unwraps the signed object, decrypts it with the encryption
   * key and returns the License data; any failure becomes IOException with the cause's message.
   */
  private byte[] getRawData() throws IOException {
    try {
      EncryptedLicense e = _license.getEncryptedLicense();  	  
      DecryptedLicense d = new DecryptedLicense(e, _encryptionKey);	  
      License l = d.getValue();
      return l.getData();
    } catch (Exception e) {
      e.printStackTrace();
      throw new IOException(e.getMessage());

    }
  }

  /**
   * Uses a plain ObjectInputStream, so the key classes need not appear in LICENSE_CLASSES.
   */
  private static Object deserializeHexObject(String hex)
  throws IOException {
    try {
      byte[] bytes = new Hex2BinaryConversion(hex).toByteArray();
      ByteArrayInputStream b = new ByteArrayInputStream(bytes);
      ObjectInputStream in = new ObjectInputStream(b);
      Object object = in.readObject();
      in.close();
      return object;
    } catch (Exception e) {
      throw new IOException(e.getMessage());
    }
  }



  private String _version;
  private SignedEncryptedLicense _license;
  /**
   * Transient, so never written to the license file; a freshly read license has both keys null
   * until they are set.
   */
  private transient PublicKey _publicKey;
  private transient EncryptionKey _encryptionKey;
}

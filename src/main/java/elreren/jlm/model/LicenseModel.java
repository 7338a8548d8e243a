/*
 * Builds signed, encrypted license files from plain license data and reads them back using a named
 * key from a KeyModel. Both creation paths follow the same steps. They load the LicenseKey and
 * wrap the data in a License. They encrypt it with the key's encryption key, sign the result with
 * the private signature key and serialize it inside a SoftwareLicense. The reading paths
 * deserialize through a stream that resolves only a fixed list of classes. They then either verify
 * the signature with the public key or give both keys to the SoftwareLicense to decrypt its
 * content. Any failure while reading is rethrown as IOException carrying only the cause's message.
 */
package elreren.jlm.model;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.security.NoSuchAlgorithmException;
import java.security.SignedObject;
import java.util.Arrays;
import java.util.List;

import elreren.io.DataFile;

public class LicenseModel {
  private KeyModel _keyModel;

  /**
   * Class names the reading stream may resolve: the outer SoftwareLicense, its
   * SignedEncryptedLicense, the SignedObject inside that, and the String and byte[] fields they
   * hold; license data naming any other class fails to read.
   */
  private static final List<String> LICENSE_CLASSES = Arrays.asList(
      SoftwareLicense.class.getName(),
      SignedEncryptedLicense.class.getName(),
      SignedObject.class.getName(),
      String.class.getName(),
      byte[].class.getName());

  /**
   * Wraps the input in an ObjectInputStream whose resolveClass throws InvalidClassException for
   * any class not in LICENSE_CLASSES before loading it; all three reading methods go through here.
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

  public LicenseModel(KeyModel keyModel) {
    _keyModel = keyModel;
  }

  /**
   * Encryption comes before signing, so the signature covers the encrypted bytes and checking it
   * later needs only the public key, not the encryption key.
   */
  public void createLicense(String keyName, String inFile, String outFile) throws NoSuchAlgorithmException, IOException, Exception {
    LicenseKey k = _keyModel.getLicenseKey(keyName);
    License l = new License(new DataFile(inFile));
    EncryptedLicense e = new EncryptedLicense(l, k.getEncryptionKey());
    SignedEncryptedLicense s = new SignedEncryptedLicense(e, k.getSignatureKeyPair().getPrivateKey());
    FileOutputStream f = new FileOutputStream(outFile);
    ObjectOutputStream out = new ObjectOutputStream(f);    
    out.writeObject( new SoftwareLicense(s) );
    out.flush();
    out.close();
  }
  
  /**
   * Same pipeline as the file version, but the plain data comes from source and the serialized
   * SoftwareLicense is returned as bytes.
   */
  public byte[] createLicense(String keyName, byte[] source) throws NoSuchAlgorithmException, IOException, Exception {
    LicenseKey k = _keyModel.getLicenseKey(keyName);
    License l = new License(source);
    EncryptedLicense e = new EncryptedLicense(l, k.getEncryptionKey());
    SignedEncryptedLicense s = new SignedEncryptedLicense(e, k.getSignatureKeyPair().getPrivateKey());
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(buffer);    
    out.writeObject( new SoftwareLicense(s) );
    out.flush();
    out.close();
    return buffer.toByteArray();
  }
  /**
   * Reads the first object in licenseFile as a SoftwareLicense and checks its signature against
   * the key's public key; an unknown key, unreadable file or disallowed class ends in IOException
   * rather than false.
   */
  public boolean isLicenseFileValid(String keyName, String licenseFile) throws IOException {
    try {
      LicenseKey k = _keyModel.getLicenseKey(keyName);
      ObjectInputStream in = openLicenseStream( new FileInputStream(licenseFile) );
      SoftwareLicense l = (SoftwareLicense) in.readObject();          
      in.close();
      SignedEncryptedLicense e = l.getSignedEncryptedLicense();
      return e.isValid(k.getSignatureKeyPair().getPublicKey());
    } catch (Exception e) {
      throw new IOException(e.getMessage());
    }    
  }
  
  /**
   * The keys are set after reading because SoftwareLicense holds them in transient fields that
   * deserialization leaves null; the content is decoded as text with the platform charset.
   */
  public String getLicenseContent(String keyName, String licenseFile) throws IOException {
    try {
      LicenseKey k = _keyModel.getLicenseKey(keyName);
      FileInputStream file = new FileInputStream(licenseFile);
      ObjectInputStream in = openLicenseStream(file);      
      SoftwareLicense license = (SoftwareLicense) in.readObject();
      in.close();
      license.setPublicKey( k.getSignatureKeyPair().getPublicKey() );
      license.setEncryptionKey( k.getEncryptionKey() );
      return license.getLicenseString();
    } catch (Exception e) {
      throw new IOException(e.getMessage());
    }
  }
  
  /**
   * Byte-returning variant that reads from the caller's stream; closing the ObjectInputStream also
   * closes instream.
   */
  public byte[] getLicenseContent(String keyName, InputStream instream) throws IOException {
    try {
      LicenseKey k = _keyModel.getLicenseKey(keyName);
      ObjectInputStream in = openLicenseStream(instream);      
      SoftwareLicense license = (SoftwareLicense) in.readObject();
      in.close();
      license.setPublicKey( k.getSignatureKeyPair().getPublicKey() );
      license.setEncryptionKey( k.getEncryptionKey() );
      return license.getLicenseData();
    } catch (Exception e) {
      throw new IOException(e.getMessage());
    }
  }
  
  /**
   * Demo: opens a key store at a relative path, creates license.dat from license.txt with the key
   * "test", then prints whether it validates.
   */
  public static void main(String[] args) {
    try {
      System.out.println("Initializing KeyModel...");
      KeyModel keyModel = new KeyModel("../db/keys", "password");
      
      System.out.println("Initializing LicenseModel...");
      LicenseModel licenseModel = new LicenseModel(keyModel);
      
      System.out.println("Creating license \"test\"...");
      licenseModel.createLicense("test", "license.txt", "license.dat");
      
      System.out.print("Validating license \"test\"...");
      System.out.println( licenseModel.isLicenseFileValid("test", "license.dat") );
      
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

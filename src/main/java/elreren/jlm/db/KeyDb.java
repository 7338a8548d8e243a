/*
 * Keeps licence keys in a sorted map held in memory: the constructor loads and decrypts an
 * existing file, get, put and remove change only the map, and close serializes the whole map,
 * encrypts it and overwrites the file. Nothing reaches disk before close, and each close writes a
 * fresh salt and IV.
 */
package elreren.jlm.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.dalvinia.util.FileUtilities;

import elreren.jlm.model.LicenseKey;
import elreren.jlm.model.Password;

/**
 * The key database: one file holding LicenseKeys by name. The file is the salt, the IV and the
 * AES-GCM cipher text of the serialized keys, with the key derived from the password by PBKDF2.
 */
public class KeyDb {
  /**
   * The file starts with these 16 salt bytes and then the 12 IV bytes; load reads them back by the
   * same counts, so changing either breaks every existing file.
   */
  private static final int _SaltLength = 16;
  private static final int _IvLength = 12;
  private static final int _Iterations = 65536;
  
  private File _file;
  private Password _password;
  /**
   * Keyed by LicenseKey name; put replaces any key of the same name.
   */
  private TreeMap<String, LicenseKey> _keys = new TreeMap<String, LicenseKey>();
  
  public KeyDb(String path, Password password) throws IOException {
    _file = new File(path);
    _password = password;
    // A missing file leaves the map empty, so a new database comes into being on the first close.
    if (_file.exists()) {
      load();
    }
  }
  
  public LicenseKey get(String name) {
    return _keys.get(name);
  }
  
  public void put(LicenseKey key) {
    _keys.put(key.getName(), key);
  }
  
  public LicenseKey remove(String name) {
    return _keys.remove(name);
  }
  
  /** Writes the database to its file. */
  public void close() throws IOException {
    try {
      ByteArrayOutputStream plain = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(plain);
      out.writeObject(_keys);
      out.close();
      byte[] salt = new byte[_SaltLength];
      byte[] iv = new byte[_IvLength];
      SecureRandom random = new SecureRandom();
      random.nextBytes(salt);
      random.nextBytes(iv);
      byte[] sealed = cipher(Cipher.ENCRYPT_MODE, salt, iv).doFinal(plain.toByteArray());
      // Layout: salt, IV, then the GCM output, which is the cipher text followed by its 16-byte
      // tag.
      byte[] data = ByteBuffer.allocate(salt.length + iv.length + sealed.length).put(salt).put(iv).put(sealed).array();
      FileUtilities.saveFile(_file, data, data.length);
    } catch (GeneralSecurityException e) {
      throw new IOException("Cannot encrypt the key database: " + e.getMessage(), e);
    }
  }
  
  @SuppressWarnings("unchecked")
  private void load() throws IOException {
    ByteBuffer data = ByteBuffer.wrap(FileUtilities.loadFile(_file));
    byte[] salt = new byte[_SaltLength];
    byte[] iv = new byte[_IvLength];
    byte[] plain;
    try {
      data.get(salt).get(iv);
      byte[] sealed = new byte[data.remaining()];
      data.get(sealed);
      plain = cipher(Cipher.DECRYPT_MODE, salt, iv).doFinal(sealed);
    } catch (Exception e) {
      // A wrong password and a damaged file both fail the GCM tag check, so they share one
      // message; a file shorter than 28 bytes ends here too.
      throw new IOException("Wrong password for the key database \"" + _file + "\", or it is damaged");
    }
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(plain))) {
      _keys = (TreeMap<String, LicenseKey>) in.readObject();
    } catch (ClassNotFoundException e) {
      throw new IOException("Unknown class in the key database: " + e.getMessage());
    }
  }
  
  private Cipher cipher(int mode, byte[] salt, byte[] iv) throws GeneralSecurityException {
    // A 128-bit AES key is derived from the password and this file's salt with 65536 PBKDF2
    // rounds, so one password gives a different key for each salt.
    PBEKeySpec spec = new PBEKeySpec(_password.toCharArray(), salt, _Iterations, 128);
    byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
    return cipher;
  }
}

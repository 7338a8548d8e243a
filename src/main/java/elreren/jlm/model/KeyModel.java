/*
 * Manages the licence keys in one password-protected key database file: every call opens a fresh
 * KeyDb, which decrypts the whole file, and calls that change keys close it to write the result
 * back before telling the registered listeners. Read calls never write. Keys can also be exported
 * as hex text of their Java-serialized public and encryption keys, either as a Java class or as
 * two lines of text.
 */
package elreren.jlm.model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import com.dalvinia.util.FileUtilities;

import elreren.debug.HexString;
import elreren.jlm.db.KeyDb;

/** The licence keys of one key database; the database is opened for each call. */
public class KeyModel {
  private String _db;
  private String _pwd;
  private List<KeyModelListener> _listeners = new ArrayList<KeyModelListener>();
  
  public KeyModel(String db, String pwd) {
    _db = db;
    _pwd = pwd;
  }
  
  public void addKeyModelListener(KeyModelListener l) {
    _listeners.add(l);
  }
  
  public void createLicenseKey(String name) throws Exception {
    // The database must already exist; openDb refuses a missing file instead of letting KeyDb
    // start an empty one.
    KeyDb db = openDb();
    // Names are unique: a duplicate fails before any key is generated or the file is rewritten.
    if (db.get(name) != null) {
      throw new IllegalArgumentException("The key \"" + name + "\" already exists");
    }
    LicenseKey key = new LicenseKey(name);
    db.put(key);
    db.close();
    // Listeners hear of the key only after close has written the file, so a failed write sends no
    // event.
    for (KeyModelListener l : _listeners) {
      l.created(new KeyCreatedEvent(key));
    }
  }
  
  public void removeLicenseKey(String name) throws Exception {
    KeyDb db = openDb();
    // Throws for an unknown name before anything is removed or written.
    LicenseKey key = getLicenseKey(db, name);
    db.remove(name);
    db.close();
    for (KeyModelListener l : _listeners) {
      l.removed(new KeyRemovedEvent(key));
    }
  }
  
  public boolean keyExists(String name) throws IOException {
    // Opens and decrypts the whole file for one lookup; nothing is written.
    return openDb().get(name) != null;
  }
  
  public LicenseKey getLicenseKey(String name) throws IOException {
    return getLicenseKey(openDb(), name);
  }
  
  public String getLicenseKeyDescription(String name) throws IOException {
    LicenseKey key = getLicenseKey(name);
    PublicKey publicKey = key.getSignatureKeyPair().getPublicKey();
    return "Name: " + key.getName()
        + "\nSignature algorithm: " + publicKey.getAlgorithm()
        + "\nEncryption algorithm: " + key.getEncryptionKey().getValue().getAlgorithm()
        + "\nPublic key: " + new HexString(publicKey.getEncoded());
  }
  
  /** Writes Java source declaring _pk and _ek, the hex of the serialized public and encryption keys. */
  public void exportLicenseKeyAsJava(String name, String outFile) throws IOException {
    LicenseKey key = getLicenseKey(name);
    // The class name is the file name without a trailing .java, so out/Keys.java declares class
    // Keys.
    String className = new File(outFile).getName().replaceFirst("\\.java$", "");
    FileUtilities.saveTextFile(new File(outFile),
        "public class " + className + " {\n"
        + "  public static String _pk = \"" + serializedHex(key.getSignatureKeyPair().getPublicKey()) + "\";\n"
        + "  public static String _ek = \"" + serializedHex(key.getEncryptionKey()) + "\";\n"
        + "}\n");
  }
  
  /** Writes the keys file that LicenseTool xvalidate reads: _pk and _ek, as in exportLicenseKeyAsJava. */
  public void exportLicenseKey(String name, String outFile) throws IOException {
    LicenseKey key = getLicenseKey(name);
    FileUtilities.saveTextFile(new File(outFile),
        serializedHex(key.getSignatureKeyPair().getPublicKey()) + "\n"
        + serializedHex(key.getEncryptionKey()) + "\n");
  }
  
  private KeyDb openDb() throws IOException {
    if (! new File(_db).exists()) {
      throw new IOException("The key database \"" + _db + "\" does not exist");
    }
    // A new Password is built from the stored string for each opening.
    return new KeyDb(_db, new Password(_pwd.toCharArray()));
  }
  
  private static LicenseKey getLicenseKey(KeyDb db, String name) {
    LicenseKey key = db.get(name);
    if (key == null) {
      throw new IllegalArgumentException("The key \"" + name + "\" does not exist");
    }
    return key;
  }
  
  /**
   * Java serialization of the object, as upper-case hex, so the text follows the serialized form
   * of the key classes.
   */
  private static String serializedHex(Object o) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(o);
    out.close();
    return new HexString(bytes.toByteArray()).toString();
  }
  
  /**
   * Called in order of registration, on the thread that changed the database.
   */
  public interface KeyModelListener {
    void created(KeyCreatedEvent e);
    void removed(KeyRemovedEvent e);
  }
  
  public static class KeyEvent {
    private LicenseKey _key;
    
    KeyEvent(LicenseKey key) {
      _key = key;
    }
    
    public LicenseKey getLicenseKey() {
      return _key;
    }
  }
  
  public static class KeyCreatedEvent extends KeyEvent {
    KeyCreatedEvent(LicenseKey key) {
      super(key);
    }
  }
  
  public static class KeyRemovedEvent extends KeyEvent {
    KeyRemovedEvent(LicenseKey key) {
      super(key);
    }
  }
}

package elreren.jlm.model;

/** The License inside an EncryptedLicense; a wrong key fails here. */
public class DecryptedLicense {
  private License _license;
  
  public DecryptedLicense(EncryptedLicense encrypted, EncryptionKey key) throws Exception {
    _license = (License) encrypted.getSealedObject().getObject(key.getValue());
  }
  
  public License getValue() {
    return _license;
  }
}

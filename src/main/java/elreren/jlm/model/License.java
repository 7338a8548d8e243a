/*
 * Carries licence content as raw bytes, given directly or read from a DataFile; Serializable so
 * EncryptedLicense can seal it.
 */
package elreren.jlm.model;

import java.io.Serializable;

import elreren.io.DataFile;

public class License implements Serializable {
  private byte[] _data;
  
  public License(byte[] data) {
    _data = data;
  }
  
  public License(DataFile file) {
    this(file.getData());
  }
  
  public byte[] getData() {
    return _data;
  }
  
  static final long serialVersionUID = 1L;
}

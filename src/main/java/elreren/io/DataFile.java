/*
 * Reads the whole file once, in the constructor, and keeps its bytes for getData.
 */
package elreren.io;

import java.io.IOException;

import com.dalvinia.util.FileUtilities;

/** A file's bytes. */
public class DataFile {
  private byte[] _data;
  
  public DataFile(String path) throws IOException {
    _data = FileUtilities.loadFile(path);
  }
  
  public byte[] getData() {
    return _data;
  }
}

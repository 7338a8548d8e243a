/*
 * Keeps only the path; each readAll call loads the file's current text again.
 */
package elreren.io;

import java.io.File;
import java.io.IOException;

import com.dalvinia.util.FileUtilities;

/** A file's text. */
public class TextFile {
  private File _file;
  
  public TextFile(String path) {
    _file = new File(path);
  }
  
  public String readAll() throws IOException {
    return FileUtilities.loadTextFile(_file);
  }
}

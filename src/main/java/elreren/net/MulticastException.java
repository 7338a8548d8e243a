/*
 * IOException that keeps its own message and cause rather than handing them to the superclass, and
 * returns them from getMessage and getCause. All three printStackTrace overloads print only the
 * cause's trace, so they require a non-null cause; MulticastServer passes the stored setup
 * failure, which is non-null whenever it throws.
 */
package elreren.net;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

public class MulticastException extends IOException {

/////////////////////////////////////////////////////////////////
// Member Variables
/////////////////////////////////////////////////////////////////
  private String _message;
  private Throwable _cause;


/////////////////////////////////////////////////////////////////
// Constructor
/////////////////////////////////////////////////////////////////
  public MulticastException(String message, Throwable cause) {
    _message = message;
    _cause = cause;
  }

/////////////////////////////////////////////////////////////////
// Methods
/////////////////////////////////////////////////////////////////

  public String getMessage() {
    return _message;
  }

  public Throwable getCause() {
    return _cause;
  }
  
  public void printStackTrace() {
    _cause.printStackTrace();
  }
  
  public void printStackTrace(PrintStream s) {
    _cause.printStackTrace(s);
  }
  
  public void printStackTrace(PrintWriter s) {
    _cause.printStackTrace(s);
  }


}

package com.dalvinia.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils
{
  /**
   * Utility to return the stack trace from a Throwable as 
   * a String.
   * 
   * @param exception  the exception object that will be used to obtain the stack trace.
   */
  public static String getStackTrace(Throwable exception)
  {
    StringWriter buffer = new StringWriter(512);
    PrintWriter out = new PrintWriter(buffer);
    exception.printStackTrace(out);
    out.flush();
    out.close();
    return buffer.toString();
  }
  
  /**
   * Returns the terminal cause of a Throwable.
   */
  public static Throwable getRootException(Throwable t)
  {
    Throwable cause;
    while((cause = t.getCause()) != null)
    {
      t = cause;
    }
    return t;
  }
  
  /**
   * Searches the chain of causes for a Throwable that is the specified class.
   */
  public static <T extends Throwable> T findCause(Throwable t, Class<T> search)
  {
    do
    {
      if (search.isInstance(t))
      {
        return search.cast(t);
      }
      t = t.getCause();
    }
    while(t != null);
    return null;
  }
  
  /**
   * Attempts to find a cause with a non-null localized message.  If none is found, just returns
   * t.toString().
   * 
   * @return the exception message 
   */
  public static String getMessageForUser(final Throwable t)
  {
    Throwable parent = t, child = t;
    while(true)
    {
      final String message = child.getLocalizedMessage();
      if (message != null)
        parent = child;
      child = child.getCause();
      if (message != null && (child == null || !message.equals(child.toString())))
        return message;
      if (child == null)
        break;
    }
    
    return parent.toString();
  }
}

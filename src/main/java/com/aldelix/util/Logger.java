package com.aldelix.util;

import java.io.File;
import java.text.DateFormat;
import java.util.TimeZone;

public interface Logger
{
  public final static String DEFAULT_CHARSET = "UTF8";


  /**
   * Writes a message followed by a line terminator.
   * 
   * @param message 
   * 		message to be written
   */
  public void out(String message);
  
  
  public void out(String message, Throwable exception);
  
  
  public void out(Error error);

  
  /**
   * Writes a message without a line terminator.
   * 
   * @param s 
   * 		message to be written
   */  
  public void outNoLF(String s);
  
  
  public void writeToLog(CharSequence message);
  
  
  /**
  * Copies the contents of a text file into the log.
  */  
  public void importTextFile(File f);
  
  
  /**
   * Registers an object so that it can be identified in later log entries.
   */
  public void identifyThread(Object thread);
  
  
  public void dumpThreads();
  
  
  public void dumpContent(String prefix, Object obj);
  
  
  public void setTimeZone(TimeZone zone);
  
  
  public void setEchoToConsole(boolean echo);
  
  
  public void setShowTime(boolean show_time);


  public void setTimeFormat(DateFormat format);
  
  
  /**
   * Registers a listener that is notified of output written to the log.
   */
  public void addDebugListener(DebugListener listener);
  
  
  public void removeDebugListener(DebugListener listener);


}

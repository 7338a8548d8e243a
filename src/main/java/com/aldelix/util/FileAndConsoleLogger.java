/*
 * Writes log messages to a file through a PrintWriter, and can echo each one to the console and
 * pass it to a listener. initOutput opens the writer lazily and is called first by writeToLog and
 * importTextFile. If the file cannot be opened, output goes to standard output with echo turned
 * off. resetLog closes the writer and stream and deletes or renames the file, so the next
 * initOutput opens a fresh one. copyLogContents reads the current file back into a caller's
 * buffer.
 */
package com.aldelix.util;

import com.aldelix.net.StreamUtils;
import com.dalvinia.util.ExceptionUtils;
import com.dalvinia.util.FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Date;

public class FileAndConsoleLogger extends BaseLogger
{  

  public final static String DEFAULT_DEBUG_FILENAME = "diagnostic.log";
  
  public FileAndConsoleLogger()
  {
    this(new File(DEFAULT_DEBUG_FILENAME));
  }


  public FileAndConsoleLogger(File location)
  {
    this(location, true);
  }

    
  /**
   * Sets only the name and leaves _log_file null, so initOutput later places the file in the
   * current directory.
   */
  public FileAndConsoleLogger(String logfile_name)
  {
  _logfile_name = logfile_name;
  }

  
  public FileAndConsoleLogger(File logfile, boolean clear_contents)
  {
    // A null or directory argument is combined with the current name. A null parent yields a plain
    // relative file, for example diagnostic.log in the working directory.
    if (logfile == null || logfile.isDirectory())
      
      _log_file = new File(logfile, _logfile_name);

    else
      {
      _log_file = logfile;
      _logfile_name = _log_file.getName();
      }

    _clear_log_at_startup = clear_contents;
  }

  
  @Override
  protected synchronized void initOutput()
  {
  // Once the writer exists, later calls return at once.
  if (_out_writer != null)

    return;

  
  try
    {
    try
      {
	      if (_log_file == null)
		_log_file = new File(".", _logfile_name);

	      _out_stream = new FileOutputStream(_log_file, !_clear_log_at_startup);
	      _out_writer = new PrintWriter(_out_stream);
      }

    catch (FileNotFoundException fnfe)
      {
      // On FileNotFoundException, the open is retried with the same name in the current directory.
      // If that also fails, the outer catch handles it, because FileNotFoundException is an
      // IOException.
      _log_file = new File(".", _logfile_name);
      _out_stream = new FileOutputStream(_log_file, !_clear_log_at_startup);
      _out_writer = new PrintWriter(_out_stream);
      }
    }

  catch (IOException e)
    {
    // Echo is switched off because the writer itself now goes to System.out, and echoing would
    // print every line twice.
    _echo_to_console = false;             
    _out_writer = new PrintWriter(System.out);
    out("Unable to create log file: "+_log_file, e);
    // With no file, getLogFile returns null, and resetLog returns false because _out_stream stays
    // null.
    _log_file = null;  
    }
  }
  
  
  public synchronized File getLogFile()
  {
  return _log_file;
  }
  
  
  public synchronized boolean resetLog(long expected_size) throws IOException
  {  
  // with no log file, the writer is the console's: it stays open
  if (_out_writer == null || _out_stream == null)

    return false;


  _out_writer.close();
  _out_writer = null;
  _out_stream.close();
  _out_stream = null;
  File logfile = getLogFile();

  if (logfile == null)

    return false;


  // if the log didn't change, then simply delete it
  if (logfile.length() == expected_size)
    {
    // An unchanged size means nothing new was written since the caller measured it. For example,
    // if the caller expects 2048 bytes and finds 2048, the file is deleted rather than kept.
    if (!logfile.delete())

      throw new IOException("Unable to delete file "+logfile);
    }

  else

  // otherwise, save a copy of the log
  {
  // Splits the name at its first dot, so diagnostic.log gives base diagnostic and extension .log
  // for the unique copy. The name must contain a dot, or substring(0, -1) throws.
  int dot = _logfile_name.indexOf('.');
  File parent = logfile.getCanonicalFile().getParentFile();

  if (parent == null)

    parent = new File(".");

  FileUtilities.moveDataFile(
      logfile,
      new File(parent,
          FileUtilities.createUniqueFileName(_logfile_name.substring(0, dot),
          _logfile_name.substring(dot), parent)));
  }

  return true;
  }

  
  @Override
  protected void writeOutput(String message, Throwable exception, boolean newline)
  {  
  // Expects initOutput to have run, since the writer is used without a null check.
  synchronized(_out_writer)
    {
    if (newline)

      _out_writer.println(message);

    else

      _out_writer.print(message);


    if (exception != null)

      exception.printStackTrace(_out_writer);
    }
  
  _out_writer.flush();

  // The listener gets the line break in front of the message, not after it as in the file.
  if (newline)

    _listener.messageSent("\n" + message);

  else

    _listener.messageSent(message);


  if (exception != null)
    {
    _listener.messageSent(ExceptionUtils.getMessageForUser(exception));
    _listener.messageSent(ExceptionUtils.getStackTrace(exception));
    }

  if (_echo_to_console)
    {
    synchronized (System.out)
      {
      if (newline)

        System.out.println(message);

      else

	System.out.print(message);


      System.out.flush();

      if (exception != null)
        {
	exception.printStackTrace();
	System.err.flush();            // combined output w/o flush won't be in order
        }
      }
    }    
  }

  
  @Override
  public synchronized void writeToLog(CharSequence message)
  {
  initOutput();
  _out_writer.println(message);
  _out_writer.flush();
  }

  
  @Override
  public synchronized void importTextFile(File f)
  {
  initOutput();

  try
    {
    if (_show_time)
      
    // the shared date format is not thread-safe
    {
    String time;

    synchronized(_time_format)
      {
      time = _time_format.format(new Date());      
      }

    _out_writer.print(time);
    }
        
    _out_writer.print("#-----> Imported file: ");
    _out_writer.println(f);
    Reader in = FileUtilities.openText(f);            
    char buffer[] = new char[4096];            
    int rd;

    try
      {
      // read returns -1 at end of file, which ends the loop. Each chunk of up to 4096 chars is
      // copied as read.
      while ((rd = in.read(buffer)) > 0)
      
        _out_writer.write(buffer, 0, rd);
      }

    finally
      {
      in.close();
      }
    _out_writer.println();    
    _out_writer.print("#-----> End of file: ");
    _out_writer.println(f);        
    }
    
  catch (IOException e)
    {
    // A read failure is recorded in the log itself instead of being thrown to the caller.
    _out_writer.println();    
    _out_writer.println("Error importing file: "+e);        
    }
    
  _out_writer.flush();
  }

  public synchronized void copyLogContents(StringBuilder buffer)
  {
  File f = getLogFile();

  if (null == f)

    return;

      
  // The int cast wraps for files past 2 GB. For example, 3,000,000,000 bytes becomes
  // -1,294,967,296, which skips the read below and reports the file as too large.
  int length = (int)f.length();

  if (length == 0)

    return;

       
  // Kept so an out-of-memory failure can roll the buffer back to what the caller had.
  int buf_length = buffer.length();

  if (length > 0)
          try
    {
    buffer.ensureCapacity(buffer.length() + length);

    InputStream in = new FileInputStream(getLogFile());

    try
      {
      StreamUtils.readAndClose(new InputStreamReader(in,_charset), buffer);          
      }

    finally
      {
      in.close();
      }

    return;
    }

      catch (IOException ex)
        {
        out("Debug.copyLogContents - unable to copy log file", ex);
        buffer.append("Unable to load log file: ");
        buffer.append(ex);
        return;
        }

      catch (OutOfMemoryError oome)
        {
        // Drops any partly read text, records the error, then falls through to the size message.
        buffer.setLength(buf_length);
        buffer.append(oome);
        }

    
  buffer.append("Log file too large to load: size=").append(f.length()).append(" bytes");
  }

  
  @Override
  public String toString()
  {
  return "FileAndConsoleLogger: "+(_log_file == null ? _logfile_name : _log_file.getAbsolutePath());  
  }
  
  
  private String _logfile_name = DEFAULT_DEBUG_FILENAME;
  private FileOutputStream _out_stream = null;
  private PrintWriter _out_writer = null;
  private File _log_file;
}

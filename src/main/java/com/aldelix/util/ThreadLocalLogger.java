/*
 * Collects log output in memory instead of writing it anywhere. writeOutput appends each message,
 * an optional newline and the stack trace of any exception to a buffer that begins with a fixed
 * header. getLog returns that buffer, and reset discards it back to the header alone.
 */
package com.aldelix.util;

import com.dalvinia.util.ExceptionUtils;

import java.io.File;

public class ThreadLocalLogger extends BaseLogger
{
	private StringBuilder _builder = new StringBuilder(PREFIX);
	private boolean _echo_to_default_logger;
	
  private static final String PREFIX = "Virtual User diagnostic log:\n";
	
	public ThreadLocalLogger(boolean echo_to_default_logger) 
	{
		_echo_to_default_logger = echo_to_default_logger;
	}
	
	public String getLog() 
	{
		String log = _builder.toString();
		// The buffer equals the bare header only if nothing was written since construction or the
		// last reset. The placeholder line is appended to the buffer itself, so it stays there
		// until the next reset.
		if (log.equals(PREFIX)) {
			_builder.append("(log is empty)\n");
			log = _builder.toString();
		}
		return log;
	}
	
	protected void initOutput()
	{
	}

	public String toString() {
	  return "ThreadLocalLogger";
  }

	protected void writeOutput(String message, Throwable exception, boolean newline)
	{
		_builder.append(message);
    if (newline) {
      _builder.append("\n");
    }
		if (exception != null) {
      _builder.append(ExceptionUtils.getStackTrace(exception));
    }
	}
	
	public boolean echoToDefaultLogger() 
	{
		return _echo_to_default_logger;
	}

  public void importTextFile(File f)
	{
		// The file is never read; only a line naming its absolute path goes into the log.
		_builder.append("text file import not implemented in ThreadLocalLogger. Ignoring file: ");
		_builder.append(f.getAbsolutePath());
		_builder.append("\n");
  }

	public void reset() 
	{
		_builder = new StringBuilder(PREFIX);
	}

}

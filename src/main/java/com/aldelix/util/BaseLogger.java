package com.aldelix.util;

import com.dalvinia.util.MethodDispatcher;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Provides an abstract base implementation of a conduit through which all debug information and other output are sent to
 * essentially a place other than the user's screen for their reviewing at a later time, tail -f, or other means.
 */
public abstract class BaseLogger implements Logger {

  /**
   * Prepares the output destination before a message is written.
   */
  protected abstract void initOutput();

  /**
   * Writes the message to this logger's output.
   *
   * @param message   The message to process.
   * @param exception An exception to report along with the message, or null.
   * @param newline   Indicates that the message should be terminated by a line feed.
   */
  protected abstract void writeOutput(String message, Throwable exception, boolean newline);

  /** {@inheritDoc} */
  @Override
  public abstract void importTextFile(File file);

  /** {@inheritDoc} */
  public void out(String message) {
    outputMessage(message, true);
  }

  /** {@inheritDoc} */
  public void outNoLF(String message) {
    outputMessage(message, false);
  }

  /** {@inheritDoc} */
  public synchronized void out(String message, Throwable exception) {
    outputMessage(message, exception, true);
  }

  /** {@inheritDoc} */
  public synchronized void out(Error error) {
    outputMessage(error.getDescription() + "\n" + error.getLongDescription(), error.getException(), true);
  }

  /** {@inheritDoc} */
  public void setEchoToConsole(boolean echo) {
    _echo_to_console = echo;
  }

  /** {@inheritDoc} */
  public void setTimeZone(TimeZone timezone) {
    TimeZone oldzone;
    synchronized(_time_format) {
      oldzone = _time_format.getTimeZone();
      if (timezone.equals(oldzone))
        return;
      _time_format.setTimeZone(timezone);
    }
    out(TextFactory.getText("console.debug.timezone_changed", oldzone.getDisplayName(), timezone.getDisplayName()));
  }

  /**
   * Writes the message to the output without an exception. If a {@link ThreadLocalLogger} is associated with the
   * current thread, it also receives the output.
   *
   * @param message The message to process.
   * @see #setEchoToConsole(boolean)
   */
  protected void outputMessage(String message, final boolean newline) {
    outputMessage(message, null, newline);
  }

  protected PrintWriter createWriter() {
    Writer basewriter = new CharArrayWriter() {
      @Override public void flush() {
        outNoLF(toString());
        reset();
      }
      @Override public void close() {
        flush();
      }
    };
    return (new PrintWriter(basewriter));
  }

  /** {@inheritDoc} */
  public void dumpContent(String message, Object o) {
    PrintWriter out = createWriter();
    out.println(message);
    DebugGraph.dumpState(o, out);
    out.flush();
  }

  /**
   * Writes the message, prefixed with the time if requested, to the output, and passes it to the current thread's
   * {@link ThreadLocalLogger}, if any.
   *
   * @param message The message to process.
   * @see #setEchoToConsole(boolean)
   */
  protected synchronized void outputMessage(String message, Throwable exception, boolean newline) {
    initOutput();
    // Add the time to the message, if necessary.
    String s = message;
    if (_show_time == true) {
      String time;
      synchronized (_time_format) {
        time = _time_format.format(new Date());
      }
      s = time + s;
    }

    // if the current thread doesn't have its own logger or the thread's logger wants the result passed along
    ThreadLocalLogger thread_local_logger = THREAD_LOGGER.get();
    if ((thread_local_logger == null) || (thread_local_logger.echoToDefaultLogger() == true)) {
      writeOutput(s, exception, newline);
    }

    // the thread's own logger receives the message without the time prefix
    if (thread_local_logger != null) {
      thread_local_logger.writeOutput(message, exception, newline);
    }
  }

  /**
   * Creates a {@link ThreadLocalLogger} which will receive all the current thread's output.
   *
   * @param echo_to_default_logger Indicates if the new logger should echo to the default logger in addition to itself,
   *                               or not.
   */
  public static ThreadLocalLogger createThreadLocalLogger(boolean echo_to_default_logger) {
    if (THREAD_LOGGER.get() != null)
      throw new IllegalArgumentException("A ThreadLocalLogger has already been created for this thread!");
    ThreadLocalLogger logger = new ThreadLocalLogger(echo_to_default_logger);
    THREAD_LOGGER.set(logger);
    return (logger);
  }

  /** {@inheritDoc} */
  public synchronized void writeToLog(CharSequence message) {
    out(message.toString());
  }

  /** {@inheritDoc} */
  public void identifyThread(Object instance) {
    Thread t = Thread.currentThread();
    String msg = t.toString();
    if (instance != null)
      msg += " operating on instance of " + instance.getClass() + " [id=0x" + Integer.toHexString(System.identityHashCode(instance)) + ']';
    out(msg, new Exception());
  }

  /** {@inheritDoc} */
  public void dumpThreads() {
    StringBuilder builder = new StringBuilder(10000);
    builder.append("Logger.dumpThreads():");
    for (Map.Entry<Thread, StackTraceElement[]> me : Thread.getAllStackTraces().entrySet()) {
      builder.append('\n');
      builder.append(me.getKey());
      for (StackTraceElement se : me.getValue()) {
        builder.append("\n\tat ");
        builder.append(se);
      }
    }
    out(builder.toString());
  }

  /** {@inheritDoc} */
  public void setShowTime(boolean show_time) {
    _show_time = show_time;
  }

  /** {@inheritDoc} */
  public void setTimeFormat(DateFormat time_format) {
    this._time_format = time_format;
  }

  /**
   * Provides a efficient method for formatting indents.
   *
   * @param tabs How many tabs to output
   * @param out  Where the tabs will be emitted.
   */
  public static void tabOut(int tabs, PrintWriter out) {
    char[] tabcache = _tab_cache;
    if (tabcache == null || tabcache.length < tabs) {
      tabcache = new char[Math.max(tabs, 20)];
      Arrays.fill(tabcache, '\t');
      _tab_cache = tabcache;
    }
    out.write(tabcache, 0, tabs);
  }

  /** Keeps a reference to the largest tab buffer we've created. */
  private static char[] _tab_cache = null;

  /** A flag indicating whether to echo the output to <code>System.out</code> or not. */
  protected boolean _echo_to_console = true;

  /** A formatter for prepending a time prefix to each line of output. */
  protected DateFormat _time_format = new SimpleDateFormat("[HH:mm:ss.SSS] ");

  /** A flag indicating whether each message is prefixed with the time or not. */
  protected boolean _show_time = false;

  /** A flag indicating whether we clear logs at startup or not. */
  protected boolean _clear_log_at_startup = true;

  /** The program's current character encoding. */
  protected String _charset = "UTF8";

  /**
   * {@inheritDoc}
   */
  public void addDebugListener(DebugListener listener) {
    _listener_manager.addTarget(listener);
  }

  /**
   * {@inheritDoc}
   */
  public void removeDebugListener(DebugListener listener) {
    _listener_manager.removeTarget(listener);
  }

  /**
   * Contains the per-thread loggers.
   */
  private static final ThreadLocal<ThreadLocalLogger> THREAD_LOGGER = new ThreadLocal<ThreadLocalLogger>();

  private MethodDispatcher _listener_manager = new MethodDispatcher(DebugListener.class);

  /**
   * A proxy for broadcasting events to listeners.
   */
  protected DebugListener _listener = (DebugListener) MethodDispatcher.getImplementation(_listener_manager);
}

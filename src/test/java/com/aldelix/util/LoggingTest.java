/*
 * Exercises the logging utilities: a file-and-console logger, a per-thread logger, named debug
 * switches that set static boolean fields, a dump of an object graph and error records. Tests that
 * swap the shared Debug.log restore it in a finally block, and work run on another thread reports
 * failures back through a captured throwable.
 */
package com.aldelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J18 logging, J19 diagnostic switches, J20 object graphs, J21 error records. */
public class LoggingTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  
  public static boolean flag = false;
  
  @Test
  public void fileLoggerWritesFileAndTellsListeners() throws Exception {
    // Debug.log is shared by all tests, so the earlier logger is put back in finally.
    Logger old = Debug.log;
    File file = new File(tmp.getRoot(), "x.log");
    FileAndConsoleLogger logger = new FileAndConsoleLogger(file);
    List<String> heard = new ArrayList<String>();
    logger.addDebugListener(heard::add);
    try {
      Debug.setLogger(logger);
      assertTrue(logger.toString().endsWith("x.log"));
      Debug.log.out("hello file");
    } finally {
      Debug.setLogger(old);
    }
    assertTrue(Files.readString(file.toPath()).contains("hello file"));
    // Listeners receive each message with a leading newline.
    assertTrue(heard.contains("\nhello file"));
    // A logger made from a path string shows just that path in toString.
    assertEquals("FileAndConsoleLogger: x.log", new FileAndConsoleLogger("x.log").toString());
  }
  
  @Test
  public void resetLogLeavesTheConsoleFallbackOpen() throws Exception {
    // Neither this path nor "./target", a folder, can be opened: the logger falls back to the console.
    FileAndConsoleLogger logger = new FileAndConsoleLogger(new File(tmp.getRoot(), "missing/target"));
    logger.writeToLog("to the console");
    assertFalse(logger.resetLog(0));
  }
  
  @Test
  public void writeToLogReachesTheFileAtOnce() throws Exception {
    File file = new File(tmp.getRoot(), "raw.log");
    // No close or flush is called, so the text must reach the file by the time writeToLog returns.
    new FileAndConsoleLogger(file).writeToLog("raw line");
    assertTrue(Files.readString(file.toPath()).contains("raw line"));
  }
  
  @Test
  public void threadLocalLoggerGetsThisThreadsOutputAndResets() throws Exception {
    // Runs in its own thread so the thread-local logger never attaches to the test's thread.
    Thread t = new Thread(() -> {
      ThreadLocalLogger log = Debug.createThreadLocalLogger(false);
      Debug.log.out("for this thread");
      assertTrue(log.getLog().endsWith("for this thread\n"));
      log.reset();
      assertTrue(log.getLog().endsWith("(log is empty)\n"));
    });
    final Throwable[] failure = new Throwable[1];
    // An assertion failing in another thread does not fail the test by itself, so it is caught
    // here and checked after join.
    t.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
    t.start();
    t.join();
    assertEquals(null, failure[0]);
  }
  
  @Test
  public void diagnosticSwitchesComeFromPropertiesAndFlipStaticFlags() {
    assertTrue(DebugProperties.getDebugState("Test.switch"));
    assertFalse(DebugProperties.getDebugState("Test.other"));
    assertFalse(DebugProperties.getDebugState("Test.missing"));
    ArrayList<String> settings = new ArrayList<String>(Arrays.asList(
        LoggingTest.class.getName() + ".flag", "nodot", LoggingTest.class.getName() + ".missing"));
    // Of the three entries only the first names an existing static field; nodot has no class part
    // and missing is no field, so exactly one is counted.
    assertEquals(1, DebugProperties.activateSettings(settings, getClass().getClassLoader()));
    assertTrue(flag);
    assertEquals(1, DebugProperties.deactivateSettings(settings, getClass().getClassLoader()));
    assertFalse(flag);
  }
  
  static class Node {
    List<String> items = new ArrayList<String>(Arrays.asList("leaf"));
    String name = "root";
    int[] values = { 7 };
    /**
     * The self reference makes the graph cyclic, so the dump has to finish despite a cycle.
     */
    Node self = this;
  }
  
  @Test
  public void debugGraphDumpsFieldsOfAnObjectGraph() {
    java.io.StringWriter out = new java.io.StringWriter();
    DebugGraph.dumpState(new Node(), new java.io.PrintWriter(out, true));
    String dump = out.toString();
    assertTrue(dump, dump.contains("name") && dump.contains("root") && dump.contains("7"));
  }
  
  @Test
  public void errorRecordsCloneAndCompare() throws Exception {
    // This Error is the same-package class, which takes precedence over java.lang.Error.
    Error e = new Error(1000L, "failed");
    e.setLongDescription("details");
    e.setException(new IllegalStateException("cause"));
    Error copy = (Error) e.clone();
    assertEquals(e, copy);
    assertEquals(e.hashCode(), copy.hashCode());
    assertEquals("details", copy.toString());
    copy.setTime(2000L);
    assertFalse(e.equals(copy));
    // With a null description, getDescription falls back to the text of the set exception.
    Error fromException = new Error(1L, null);
    fromException.setException(new IllegalStateException("cause"));
    assertTrue(fromException.getDescription().contains("cause"));
  }
}

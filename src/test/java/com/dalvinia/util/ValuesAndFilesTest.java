/*
 * Checks value and file helpers: duration parsing and printing, exception cause lookup, file
 * copying, moving, loading and saving, PropertyMap storage and listener events, the URL parameter
 * built from a property map, serialization copies, and string formatting and escaping. The tests
 * share only the temporary folder. The PropertyMap tests use the recorder listener, which writes
 * each event into a list that the assertions compare.
 */
package com.dalvinia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J33 durations, J34 exceptions, J35 files, J39 property maps, J40 URL parameter, J41 serialization, J42 strings. */
public class ValuesAndFilesTest {
  /**
   * A fresh directory for each test, removed afterwards.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  
  @Test
  public void durationsParseConvertAndPrint() {
    for (Duration.Unit unit : Duration.Unit.values()) {
      // Every unit must parse back from "3 " plus its own abbreviation.
      assertEquals(unit, Duration.parseUserSuppliedDuration("3 " + unit.abbreviatedString()).units);
    }
    // "90s" has no space and still parses; 90 seconds is 90000 ms, and in minutes the 1.5 is
    // truncated to 1.
    Duration d = Duration.parseUserSuppliedDuration("90s");
    assertEquals(90000L, d.toMilliSeconds());
    assertEquals(1L, d.getValue(Duration.Unit.MINUTES));
    // A count of one gives the singular unit name, and other counts the plural.
    assertEquals("1 minute", new Duration(1, Duration.Unit.MINUTES).toString());
    assertEquals("2 hours", new Duration(2, Duration.Unit.HOURS).toString());
    assertEquals(d, Duration.parsePersistantString(d.toPersistantString()));
    // 120000 ms comes back equal to a duration of 2 minutes.
    assertEquals(new Duration(2, Duration.Unit.MINUTES), Duration.millisecondsToDuration(120000L));
    // A number without unit, a unit without number, the unit "m" and the unknown "weeks" must all
    // be rejected.
    for (String bad : new String[] { "5", "sec", "5 m", "5 weeks" }) {
      try {
        Duration.parseUserSuppliedDuration(bad);
        fail(bad);
      } catch (IllegalArgumentException expected) {
        // The error message must not start with "(".
        assertFalse(expected.getMessage().startsWith("("));
      }
    }
  }
  
  @Test
  public void exceptionHelpersFindCausesAndMessages() {
    IOException root = new IOException("disk full");
    RuntimeException top = new RuntimeException(new IllegalStateException(root));
    // The root is the deepest cause, and findCause walks the same chain by type, giving null when
    // no cause matches.
    assertSame(root, ExceptionUtils.getRootException(top));
    assertSame(root, ExceptionUtils.findCause(top, IOException.class));
    assertNull(ExceptionUtils.findCause(top, ArithmeticException.class));
    // The user message is the root's text, not the wrapped text of the outer exceptions.
    assertEquals("disk full", ExceptionUtils.getMessageForUser(top));
    assertTrue(ExceptionUtils.getStackTrace(root).contains("disk full"));
  }
  
  @Test
  public void fileHelpersCopyMoveLoadAndSave() throws Exception {
    File a = new File(tmp.getRoot(), "a.txt");
    FileUtilities.saveTextFile(a, "line1\nline2");
    File b = new File(tmp.getRoot(), "b.txt");
    FileUtilities.copyFile(a, b);
    assertEquals("line1\nline2", FileUtilities.loadTextFile(b));
    File c = new File(tmp.newFolder("sub"), "c.txt");
    // A move leaves no file at the source.
    FileUtilities.moveDataFile(b, c);
    assertFalse(b.exists());
    assertEquals(Arrays.asList("line1", "line2"), FileUtilities.readTextLines(c));
    // A UTF-8 byte order mark followed by "hi"; loading as text must drop the mark.
    byte[] bom = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'h', 'i' };
    FileUtilities.saveFile(a, bom, bom.length);
    assertEquals("hi", FileUtilities.loadTextFile(a));
    // '/', ':' and '?' are removed and the case is lowered, so "A/b:c?.txt" becomes "abc.txt".
    assertEquals("abc.txt", FileUtilities.suggestFileName("A/b:c?.txt"));
    try {
      // Loading an empty file counts as an error.
      FileUtilities.loadFile(tmp.newFile("empty"));
      fail();
    } catch (IOException expected) {
    }
    final List<String> closed = new ArrayList<String>();
    try {
      // All three closers run: the failure of the first does not stop the second, and the first
      // exception is the one thrown, not the third.
      IoUtils.closeAll(() -> { throw new IOException("first"); }, () -> closed.add("2"), () -> { throw new IOException("third"); });
      fail();
    } catch (IOException e) {
      assertEquals("first", e.getMessage());
    }
    assertEquals(Arrays.asList("2"), closed);
  }
  
  @Test
  public void propertyMapLoadsSavesBackAndTellsListeners() throws Exception {
    File file = tmp.newFile("settings.properties");
    Files.writeString(file.toPath(), "count=3\nflag=true\n");
    PropertyMap map = new PropertyMap(file);
    List<String> changed = new ArrayList<String>();
    map.addPropertyMapListener(recorder("", changed));
    assertEquals(3, map.getInt("count"));
    assertTrue(map.getBoolean("flag"));
    map.setInt("count", 4);
    // The value "b,c" contains a comma and must come back as one element after saving and
    // reloading.
    map.setStringArray("names", new String[] { "a", "b,c" });
    map.save();
    // Setting "count" was reported to the listener by name.
    assertTrue(changed.contains("count"));
    PropertyMap reloaded = new PropertyMap(file);
    assertEquals(4, reloaded.getInt("count"));
    assertArrayEquals(new String[] { "a", "b,c" }, reloaded.getStringArray("names"));
    Date fallback = new Date(0);
    // A missing key returns the caller's fallback instance itself.
    assertSame(fallback, reloaded.getDate("missing", fallback));
    assertEquals(7, reloaded.getInt("missing", 7));
    try {
      // A map made without a file cannot be saved and fails with IllegalArgumentException.
      new PropertyMap().save();
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }
  
  @Test
  public void propertyMapTellsListenersOfIntArrays() {
    PropertyMap map = new PropertyMap();
    List<String> changed = new ArrayList<String>();
    map.addPropertyMapListener(recorder("", changed));
    map.setIntArray("ids", new int[] { 1, 2 });
    // One int array change produces exactly one event, under its own key.
    assertEquals(Arrays.asList("ids"), changed);
  }
  
  @Test
  public void propertyMapCloneHasItsOwnListeners() {
    PropertyMap map = new PropertyMap();
    List<String> heard = new ArrayList<String>();
    map.addPropertyMapListener(recorder("original ", heard));
    // The clone gets its own listener below; after the two sets, each map's event reaches only its
    // own listener, in the order of the calls.
    PropertyMap copy = map.clone();
    copy.addPropertyMapListener(recorder("copy ", heard));
    copy.setString("name", "b");
    map.setString("name", "a");
    assertEquals(Arrays.asList("copy name", "original name"), heard);
  }
  
  /**
   * Records each key change as prefix plus key, and a change to all properties as prefix plus "*".
   */
  private static PropertyMapListener recorder(final String prefix, final List<String> heard) {
    return new PropertyMapListener() {
      public void propertiesChanged() { heard.add(prefix + "*"); }
      public void propertyChanged(String key) { heard.add(prefix + key); }
    };
  }
  
  @Test
  public void propertyMapAsUrlParameter() throws Exception {
    PropertyMap map = new PropertyMap();
    map.setString("user", "ann?&");
    // The parameter is "pmrpo=" followed by URL-safe Base64 of the map in the stream format the
    // PropertyMap constructor reads back; 6 is the length of that prefix. The '?' and '&' in the
    // value must survive without breaking the parameter.
    String parameter = RequestParameterObfuscator.createUrlParameter(map);
    assertTrue(parameter.startsWith("pmrpo="));
    String value = parameter.substring(6);
    assertTrue(value.matches("[A-Za-z0-9_=-]+"));
    PropertyMap decoded = new PropertyMap(new ByteArrayInputStream(Base64.getUrlDecoder().decode(value)));
    assertEquals("ann?&", decoded.getString("user"));
  }
  
  @Test
  public void serializationHelpersRoundTripAndCopy() throws Exception {
    ArrayList<String> list = new ArrayList<String>(Arrays.asList("x", "y"));
    // The copy is equal to the list but a distinct object.
    ArrayList<String> copy = SerializationUtils.copy(list);
    assertEquals(list, copy);
    assertNotSame(list, copy);
    File file = new File(tmp.getRoot(), "list.ser");
    SerializationUtils.serializeToFile(list, file);
    assertEquals(list, SerializationUtils.deserialize(file, getClass().getClassLoader()));
    // Both deserialize overloads, from a file and from bytes, take an explicit class loader.
    assertEquals(list, SerializationUtils.deserialize(SerializationUtils.serializeObject(list), getClass().getClassLoader()));
  }
  
  @Test
  public void stringHelpers() {
    // Each '&' is doubled, so "a&&b" becomes "a&&&&b".
    assertEquals("a&&&&b", StringUtils.escapeStringForSwtWidget("a&&b"));
    assertEquals("a&&b", StringUtils.escapeStringForSwtWidget("a&b"));
    // An empty string sorts before any non-empty one, and digit runs compare as numbers, so 9
    // comes before 10.
    assertTrue(StringUtils.naturalCompare("", "b") < 0);
    assertTrue(StringUtils.naturalCompare("b", "") > 0);
    assertTrue(StringUtils.naturalCompare("file9", "file10") < 0);
    assertEquals("A, B, and C", StringUtils.formatForHumans(Arrays.asList("A", "B", "C")));
    // An element containing '|' must survive encoding and decoding as one element.
    assertArrayEquals(new String[] { "a", "b|c" }, StringUtils.decodeArray(StringUtils.encodeArray(new String[] { "a", "b|c" })));
    assertEquals("&lt;b&gt; &amp;", StringUtils.escapeForHTML("<b> &"));
    // The result, including the three dots, is 8 characters long.
    assertEquals("hello...", StringUtils.limit("hello world\nmore", 8));
    assertEquals("abc", StringUtils.trimChars("xxabcxx", 'x'));
    // With a set of characters every leading and trailing member is trimmed, so whitespace alone
    // becomes empty.
    assertEquals("", StringUtils.trimChars(" \t ", StringUtils.WHITESPACE));
  }
}

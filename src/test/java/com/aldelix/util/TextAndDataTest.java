/*
 * Pins down the text, date, number, byte-scanning and array helpers by exact expected output.
 * Tests that depend on the default time zone set it and restore it in finally, and the concurrency
 * test runs several threads against the shared date formats and reports any failure back to the
 * test thread.
 */
package com.aldelix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/** J22 text, J23 dates, J24 numbers, J25 byte scanning, J26 arrays. */
public class TextAndDataTest {
  
  @Test
  public void textFactoryFormatsKnownAndMarksMissingText() {
    assertEquals("Acme and Beta", TextFactory.getText("StringUtils.list_size_two", "Acme", "Beta"));
    // Missing text shows its key in parentheses, followed by the parameters in braces.
    assertEquals("(no.such.key){1}", TextFactory.getText("no.such.key", 1));
    assertEquals("expires in 3 days", TranslatableText.parse("expires_in_NN_days | 3").toString());
    assertEquals("Hello Ann, see Title", TranslatableTemplate.format("Hello {0}, see [Title]", "Ann"));
    assertEquals("Title", TranslatableTemplate.getTitleString("text [Title] more"));
    assertEquals("Hello null", TranslatableTemplate.format("Hello {0}"));
  }
  
  @Test
  public void datesAndDurationsAsText() throws Exception {
    // 90m is 90 x 60000 = 5400000 ms; a bare 2 is read as days, 2 x 86400000 = 172800000.
    assertEquals(5400000L, DateUtil.parseSimpleDurationString("90m"));
    assertEquals(172800000L, DateUtil.parseSimpleDurationString("2"));
    assertEquals("2h", DateUtil.toSimpleDurationString(7200000L));
    // 90000000 ms is 25 hours, and the text keeps it in hours rather than rolling into days.
    assertEquals("25h", DateUtil.toSimpleDurationString(90000000L));
    // 1 h + 2 min + 3.5 s = 3600000 + 120000 + 3500 = 3723500 ms; four fields are rejected.
    assertEquals(3723500L, DateUtil.parseDurationString("1:02:03.5"));
    try {
      DateUtil.parseDurationString("1:2:3:4");
      fail();
    } catch (NumberFormatException expected) {
    }
    assertEquals("01/31/2024", DateUtil.toSimpleDateStringUS(DateUtil.parseSimpleDateUS("01/31/2024")));
    Date start = DateUtil.parseSimpleDateUS("03/01/2024");
    assertTrue(DateUtil.isSameDay(start, new Date(start.getTime() + 3600000L)));
    assertEquals(1, DateUtil.getDays(start, DateUtil.addDays(start, 1)));
    // Either 4 or 5 days is accepted for a date four days back.
    assertTrue(DateUtil.getExpirationText(DateUtil.getDaysFromNow(-4), 10, null).matches("expired [45] days ago"));
    assertTrue(DateUtil.isWithinDays(DateUtil.getDaysFromNow(-3), 10, 7));
    assertFalse(DateUtil.isWithinDays(DateUtil.getDaysFromNow(-100), 10, 7));
  }
  
  @Test
  public void durationTextIgnoresAHalfHourZone() {
    TimeZone zone = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    try {
      // 90000 ms is one minute thirty; under an offset of five and a half hours a zone-aware
      // formatter would show something else.
      assertEquals("01:30", DateUtil.toString(90000L));
    } finally {
      TimeZone.setDefault(zone);
    }
  }
  
  @Test
  public void sharedDateFormatsServeThreadsAtOnce() throws Exception {
    final Throwable[] failure = new Throwable[1];
    Thread[] threads = new Thread[4];
    for (int t = 0; t < threads.length; t++) {
      // Each thread uses its own date, from 01/10/2010 for t=0 to 04/13/2013 for t=3, so results
      // mixed up between threads show as mismatches.
      final String date = String.format("%02d/%02d/20%02d", t + 1, t + 10, t + 10);
      threads[t] = new Thread(() -> {
        try {
          for (int i = 0; i < 2000; i++) {
            assertEquals(date, DateUtil.toSimpleDateString(DateUtil.parseSimpleDate(date)));
          }
        } catch (Throwable e) {
          // Failures in worker threads are kept here, as JUnit sees only the test thread's
          // exceptions.
          failure[0] = e;
        }
      });
      threads[t].start();
    }
    for (Thread thread : threads) {
      thread.join();
    }
    assertNull(failure[0]);
  }
  
  @Test
  public void julianDayCountsCalendarDays() {
    TimeZone zone = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    try {
      Calendar c = Calendar.getInstance();
      c.clear();
      c.set(2000, Calendar.JANUARY, 1, 12, 0);
      // Noon UTC on 1 January 2000 is Julian day 2451545; clear above zeroes the seconds and
      // milliseconds that set leaves alone.
      assertEquals(2451545, DateUtil.getJulianDay(c.getTimeInMillis()));
      c.set(2000, Calendar.JANUARY, 31, 12, 0);
      int endOfJanuary = DateUtil.getJulianDay(c.getTimeInMillis());
      c.set(2000, Calendar.FEBRUARY, 1, 12, 0);
      assertEquals(endOfJanuary + 1, DateUtil.getJulianDay(c.getTimeInMillis()));
    } finally {
      TimeZone.setDefault(zone);
    }
  }
  
  @Test
  public void bytesRatesAndPercentagesAsText() {
    // 1536 / 1024 = 1.5 kB; 512 stays below 1024 and is shown in bytes.
    assertEquals("1.5 kB", NumberUtil.formatBytes(1536f));
    assertEquals("512 bytes", NumberUtil.formatBytes(512f));
    // 2 x 1024 x 1024 bytes a second is 2.0 MB/s, with a no-break space before the unit.
    assertEquals("2.0\u00a0MB/s", NumberUtil.formatBytesTransferSpeed(2f * 1024 * 1024));
    assertEquals("25.0%", NumberUtil.formatFractionAsPercent(0.25));
    assertEquals("1.234", NumberUtil.formatDurationMillisAsSeconds(1234));
  }
  
  @Test
  public void missingTextWithoutParametersHasNoBraces() {
    assertEquals("(no.such.key)", TextFactory.getText("no.such.key"));
  }
  
  @Test
  public void repeatedSubarrayIsFoundAtTheNthMatch() {
    byte[] data = "POST /x HTTP/1.1\r\nContent-Length: 42\r\nHost: h\r\n\r\nbody".getBytes();
    byte[] crlf = "\r\n".getBytes();
    // The request line POST /x HTTP/1.1 is 16 bytes, so the first CRLF is at 16; Content-Length:
    // 42 runs from 18 to 36, where the second CRLF starts.
    assertEquals(16, ByteArrayUtils.findRepeditiveSubarray(data, 0, data.length, crlf, 1));
    assertEquals(36, ByteArrayUtils.findRepeditiveSubarray(data, 0, data.length, crlf, 2));
  }
  
  @Test
  public void byteScanningForHttpParsing() {
    byte[] data = "GET / HTTP/1.1\r\nHost: x\r\n\r\n".getBytes();
    // GET / HTTP/1.1 is 14 bytes, so the line ends at the CR at 14 and the next line starts at 16,
    // where Host matches host regardless of case.
    assertEquals(14, ByteArrayUtils.findLineEnd(data, 0, data.length));
    assertEquals(16, ByteArrayUtils.findNextLineStart(data, 0));
    assertEquals(16, ByteArrayUtils.findSubarrayIgnoreCase(data, 0, data.length, "host".getBytes()));
    assertTrue(ByteArrayUtils.startsWithIgnoreCase(data, 0, "get".getBytes()));
    // Digits are read up to the space, giving 404; below, a leading non-digit throws.
    assertEquals(404, ByteArrayUtils.parseIntegerValue("404 Not".getBytes(), 0, 7));
    assertArrayEquals("ab".getBytes(), ByteArrayUtils.join("a".getBytes(), "b".getBytes()));
    assertTrue(ByteUtils.isLineTerminator(ByteUtils.LF) && ByteUtils.isHex((byte) 'f') && !ByteUtils.isHex((byte) 'g'));
    try {
      ByteArrayUtils.parseIntegerValue("x1".getBytes(), 0, 2);
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }
  
  @Test
  public void editingObjectArrays() {
    String[] abc = { "a", "b", "c" };
    // The later expectations hold only if each call leaves abc as it was and returns a new array.
    assertArrayEquals(new String[] { "a", "x", "b", "c" }, ArrayUtils.insert(abc, "x", 1));
    assertArrayEquals(new String[] { "a", "c" }, ArrayUtils.removeFrom(abc, "b"));
    // Indices 2 and 0 are removed together, leaving only b.
    assertArrayEquals(new String[] { "b" }, ArrayUtils.removeIndices(abc, 2, 0));
    BitSet first = new BitSet();
    first.set(0);
    assertArrayEquals(new String[] { "b", "c" }, ArrayUtils.removeIndices(abc, first));
    // c moves to index 0 and the others keep their cyclic order.
    assertArrayEquals(new String[] { "c", "a", "b" }, ArrayUtils.rotateToIndex(abc, "c", 0));
    assertEquals("c", ArrayUtils.last(abc));
    assertFalse(ArrayUtils.equals(abc, new String[] { "a" }));
    // Null elements compare equal to null and unequal to a value.
    assertTrue(ArrayUtils.equals(new String[] { null, "b" }, new String[] { null, "b" }));
    assertFalse(ArrayUtils.equals(new String[] { null }, new String[] { "a" }));
  }
}

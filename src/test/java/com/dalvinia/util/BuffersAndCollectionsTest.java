/*
 * Checks general utilities: the growing byte buffer, collection helpers, the dispatchers that
 * forward one call to several targets, an integer range list, locale parsing, numbered item names,
 * and comparison and clamping helpers in Utils. The tests share no state. The dispatcher checks
 * run the same steps against both dispatcher types.
 */
package com.dalvinia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.junit.Test;

/** J30 byte buffer, J31 collections, J32 dispatchers, J36 int ranges, J37 locales, J38 names, J43 Utils. */
public class BuffersAndCollectionsTest {
  
  @Test
  public void byteBufferGrowsAndGuardsItsLength() {
    // Capacity 2 is too small for the six bytes added next, so the buffer has to grow.
    ByteArrayBuffer buffer = new ByteArrayBuffer(2);
    buffer.addBytes("hello".getBytes());
    buffer.addByte((byte) '!');
    assertEquals("hello!", new String(buffer.getByteArrayCopy()));
    // Removing one byte drops it from the end: "hello!" becomes "hello", so index 4 is 'o' and the
    // length is 5.
    buffer.removeBytes(1);
    assertEquals((byte) 'o', buffer.getByte(4));
    assertEquals(5, buffer.getDataLength());
    try {
      // Reads are bounded by the data length, not by capacity, so index 5 fails once the length is
      // 5.
      buffer.getByte(5);
      fail("index == length is out of bounds");
    } catch (ArrayIndexOutOfBoundsException expected) {
    }
  }
  
  @Test
  public void collectionHelpers() {
    assertEquals("b", CollectionUtils.firstCommonElement(CollectionUtils.toSet("a", "b"), CollectionUtils.toSet("b", "c")));
    assertEquals(Arrays.asList(1, 2, 3), CollectionUtils.flatten(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3))));
    // Only values seen more than once are returned, as a set: "x" here.
    assertEquals(CollectionUtils.toSet("x"), CollectionUtils.getDuplicates(Arrays.asList("x", "y", "x")));
    try {
      CollectionUtils.last(new ArrayList<String>());
      fail();
    } catch (NoSuchElementException expected) {
    }
  }
  
  /**
   * Target interface for the dispatcher tests; its Object return type lets the dispatcher hand
   * back either a single result or an array of results.
   */
  public interface Greeter {
    Object greet(String name);
  }
  
  @Test
  public void dispatchersFanOutCallsAndCollectResults() {
    for (MethodDispatcher dispatcher : new MethodDispatcher[] { new MethodDispatcher(Greeter.class), new ConcurrentMethodDispatcher(Greeter.class) }) {
      Greeter all = (Greeter) MethodDispatcher.getImplementation(dispatcher);
      // With no target the call returns null.
      assertEquals(null, all.greet("nobody"));
      dispatcher.addTarget((Greeter) n -> "hi " + n);
      // With one target its own result comes back unwrapped.
      assertEquals("hi ann", all.greet("ann"));
      dispatcher.addTarget((Greeter) n -> "hello " + n);
      // With two targets the results come back as an array in the order the targets were added.
      assertArrayEquals(new Object[] { "hi bo", "hello bo" }, (Object[]) all.greet("bo"));
    }
    // With no target, a primitive result is its zero value.
    assertEquals(0, ((IntSupplier) MethodDispatcher.getImplementation(new MethodDispatcher(IntSupplier.class))).getAsInt());
  }
  
  @Test
  public void dispatcherRethrowsTargetExceptionsWhenAsked() {
    // Passing true makes an exception thrown by a target reach the caller with its own type and
    // message.
    MethodDispatcher dispatcher = new MethodDispatcher(Greeter.class, true);
    dispatcher.addTarget((Greeter) n -> { throw new IllegalStateException("boom"); });
    try {
      ((Greeter) MethodDispatcher.getImplementation(dispatcher)).greet("x");
      fail();
    } catch (IllegalStateException e) {
      assertEquals("boom", e.getMessage());
    }
  }
  
  @Test
  public void intSequenceListLocaleAndNames() {
    // Both ends are included, so 3 to 5 gives three elements and 6 is outside.
    IntSequenceList list = new IntSequenceList(3, 5);
    assertEquals(Arrays.asList(3, 4, 5), list);
    assertFalse(list.contains(6));
    // Surrounding spaces are trimmed and the underscore splits language from country; a lone
    // language gives empty country and variant.
    assertEquals(new Locale("en", "AU"), LocaleUtils.getFromString(" en_AU "));
    assertEquals(new Locale("de", "", ""), LocaleUtils.getFromString("de"));
    List<String> names = Arrays.asList("Test", "Test [1]", "Test [3]");
    // The next number follows the highest suffix, so [4] comes after [3] and the gap at [2] is
    // skipped; a name not in the list is returned unchanged.
    assertEquals("Test [4]", NameUtils.getItemName("Test", names));
    assertEquals("Other", NameUtils.getItemName("Other", names));
  }
  
  @Test
  public void utilsCompareClampAndNullSafeEquality() {
    assertTrue(Utils.equal(null, null) && !Utils.equal("a", null));
    // Arguments are min, value, max: 12 is clamped down to 10 and -3 is clamped up to 0.
    assertEquals(10, Utils.bind(0, 12, 10));
    assertEquals(0, Utils.bind(0, -3L, 10));
    assertEquals("b", Utils.max("a", "b"));
    // Null sorts after any value, and true sorts before false.
    assertTrue(Utils.nullLastCompare("a", null) < 0);
    assertTrue(Utils.trueFirstCompare(true, false) < 0);
    // Locale.Category declares DISPLAY and then FORMAT, so the largest constant is the last
    // declared.
    assertEquals(Locale.Category.FORMAT, Utils.getLargestEnum(Locale.Category.class));
  }
}

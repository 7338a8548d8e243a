/*
 * Static helpers for arrays: string formatting, sums, collection conversion, and copy-based
 * insert, remove and rotate operations. The generic insert and remove methods use reflection so
 * the new array keeps the runtime component type of the input. Several of them return the very
 * same input instance when there is nothing to change, so callers cannot count on getting a fresh
 * array. detectRotation compares two equal-length arrays and uses the private prefix, suffix and
 * region-equality helpers to decide whether one contiguous block was moved. It reports the result
 * as a DetectedRotation, which equates rotations that produce the same permutation.
 */
package com.aldelix.util;

import com.dalvinia.util.Utils;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayUtils {

  /**
   * Builds a copy one slot longer and leaves the input unchanged, e.g. ["a","b"] plus "c" gives
   * ["a","b","c"].
   */
  public static String[] addToStringArray(String[] list, String item) {
    String[] new_list = new String[list.length + 1];
    System.arraycopy(list, 0, new_list, 0, list.length);
    new_list[list.length] = item;
    return new_list;
  }

  /**
   * Null slots are skipped and equals(null) is false, so searching for a null item returns -1 even
   * if the array holds nulls.
   */
  public static int findInStringArray(String[] list, String item) {
    for (int i = 0; i < list.length; i++) {
      if (list[i] != null)
        if (list[i].equals(item) == true)
          return i;
    }
    return -1;
  }

  /**
   * Joins the values with commas and no spaces inside brackets; null entries print as "null", so
   * {"a",null} gives "[a,null]" and an empty array gives "[]".
   */
  public static String toString(String[] values) {
    StringBuilder buffer = new StringBuilder();
    {
      boolean first = true;
      buffer.append("[");
      for (String value : values) {
        if (first)
          first = false;
        else
          buffer.append(",");
        buffer.append(value);
      }
      buffer.append("]");
    }
    return buffer.toString();
  }

  /**
   * The separator is appended before the null_value check, so a skipped value leaves an empty
   * slot: {1, N, 3} with null_value N gives "1, , 3", with no brackets.
   */
  public static String toString(long[] values, long null_value) {
    StringBuilder buffer = new StringBuilder();
    boolean first = true;
    for (long value : values) {
      if (first)
        first = false;
      else
        buffer.append(", ");
      if (value == null_value)
        continue;
      buffer.append(value);
    }
    return buffer.toString();
  }

  /**
   * Same layout as toString(long[], long), but each value is formatted by
   * DateUtil.toDurationString, which receives the buffer and returns the buffer to keep appending
   * to.
   */
  public static String toDurationStrings(long[] values, long null_value, int format) {
    StringBuffer buffer = new StringBuffer();
    boolean first = true;
    for (long value : values) {
      if (first)
        first = false;
      else
        buffer.append(", ");
      if (value == null_value)
        continue;
      buffer = DateUtil.toDurationString(value, format, buffer);
    }
    return buffer.toString();
  }

  /**
   * Compares lengths first, then each pair of elements with Utils.equal, stopping at the first
   * mismatch.
   */
  public static boolean equals(Object[] array1, Object[] array2) {
    if (array1.length != array2.length) return false;
    for (int i = 0; i < array1.length; i++)
      if (Utils.equal(array1[i], array2[i]) == false) return false;
    return true;
  }

  /**
   * The running total is an int, so it wraps on overflow; use longSum when totals can exceed the
   * int range.
   */
  public static int sum(int[] values) {
    int value = 0;
    for (int idx = values.length - 1; idx >= 0; idx--) {
      value += values[idx];
    }
    return value;
  }

  /**
   * Each int is widened before adding, so two Integer.MAX_VALUE entries give 4294967294 instead of
   * wrapping to -2.
   */
  public static long longSum(int[] values) {
    long value = 0;
    for (int idx = values.length - 1; idx >= 0; idx--) {
      value += values[idx];
    }
    return value;
  }

  public static long sum(long[] values) {
    long value = 0;
    for (int idx = values.length - 1; idx >= 0; idx--) {
      value += values[idx];
    }
    return value;
  }

  /**
   * longValue truncates fractional values, and a null element throws NullPointerException.
   */
  public static long longSum(Number[] values) {
    long value = 0;
    for (int idx = values.length - 1; idx >= 0; idx--) {
      value += values[idx].longValue();
    }
    return value;
  }

  public static int[] toArray(Collection<Integer> values) {
    return toIntArray(values);
  }

  /**
   * The array is sized from size() before iterating, so a collection that grows or shrinks during
   * the walk is reported as ConcurrentModificationException; a null element fails in intValue.
   */
  public static int[] toIntArray(Collection<? extends Number> values) {
    Iterator<? extends Number> it = values.iterator();
    int[] ints = new int[values.size()];
    int idx = 0;
    while (it.hasNext()) {
      int v = it.next().intValue();
      try {
        // idx++ is evaluated before the store is checked, so when an extra element overflows a
        // size-2 array, idx is already 3 in the message.
        ints[idx++] = v;
      } catch (ArrayIndexOutOfBoundsException oob) {
        ConcurrentModificationException ex = new ConcurrentModificationException(
            "No reserved capacity for element # " + idx);
        ex.initCause(oob);
        throw ex;
      }
    }
    // The iterator produced fewer elements than size() promised, which would leave zero-filled
    // slots at the end.
    if (ints.length != idx)
      throw new ConcurrentModificationException("Discovered only " + idx
          + " elements after reserving capacity for " + ints.length);
    return ints;
  }

  /**
   * ORs each add result together, so the return is true if at least one add changed the target;
   * adding only duplicates to a Set returns false.
   */
  public static boolean addAllToCollection(int[] source, Collection<? super Integer> target) {
    boolean changed = false;
    for (int i : source)
      changed |= target.add(i);
    return changed;
  }

  public static boolean addAllToCollection(long[] source,
                                    Collection<? super Long> target) {
    boolean changed = false;
    for (long l : source)
      changed |= target.add(l);
    return changed;
  }

  /**
   * An empty array makes the index -1, and the resulting bounds error is rethrown as
   * NoSuchElementException with the original as its cause.
   */
  public static <T> T last(T[] values) {
    try {
      return (values[values.length - 1]);
    } catch (ArrayIndexOutOfBoundsException aioobe) {
      NoSuchElementException nsee = new NoSuchElementException();
      nsee.initCause(aioobe);
      throw nsee;
    }
  }

  /**
   * Returns the first index whose element Utils.equal matches the target.
   */
  public static int indexOf(Object[] values, Object target) {
    for (int index = 0; index < values.length; index++)
      if (Utils.equal(values[index], target))
        return (index);
    return (-1);
  }

  /**
   * Throws at the first null it finds and names that index; an array without nulls passes
   * silently.
   */
  public static void guardAgainstNullContents(Object[] values) {
    for (int index = 0; index < values.length; index++)
      if (values[index] == null)
        throw new NullPointerException("Null value at index: " + index);
  }

  public static int indexOf(int[] values, int target) {
    for (int index = 0; index < values.length; index++)
      if (values[index] == target)
        return (index);
    return (-1);
  }

  /**
   * Appending is inserting at index values.length, which copies everything before the new slot and
   * nothing after it.
   */
  public static <T> T[] addTo(T[] values, T toadd) {
    return (insert(values, toadd, values.length));
  }

  /**
   * Index may range from 0 to values.length; elements from index on shift one place right, e.g.
   * inserting x at 1 into [a,b] gives [a,x,b]; an index outside that range makes arraycopy throw.
   */
  @SuppressWarnings("unchecked")
  public static <T> T[] insert(T[] values, T toadd, int index) {
    T[] bigger = (T[]) Array.newInstance(values.getClass()
        .getComponentType(), values.length + 1);
    System.arraycopy(values, 0, bigger, 0, index);
    bigger[index] = toadd;
    System.arraycopy(values, index, bigger, index + 1, values.length
        - index);
    return (bigger);
  }

  /**
   * An empty toadd returns the input instance itself; otherwise inserting [x,y] at 1 into [a,b]
   * gives [a,x,y,b].
   */
  @SuppressWarnings("unchecked")
  public static <T> T[] insert(T[] values, T[] toadd, int index) {
    if (toadd.length == 0)
      return (values);
    T[] bigger = (T[]) Array.newInstance(values.getClass()
        .getComponentType(), values.length + toadd.length);
    System.arraycopy(values, 0, bigger, 0, index);
    System.arraycopy(toadd, 0, bigger, index, toadd.length);
    System.arraycopy(values, index, bigger, index + toadd.length,
        values.length - index);
    return (bigger);
  }

  /**
   * Cloning first keeps the caller's array unchanged; only the returned copy holds the
   * replacement.
   */
  public static <T> T[] replaceIndex(T[] values, T replacement, int index) {
    values = values.clone(); // guarantee that values has no other references
    values[index] = replacement;
    return (values);
  }

  /**
   * Removes only the first matching element and returns the input instance unchanged when there is
   * no match.
   */
  public static <T> T[] removeFrom(T[] values, T toremove) {
    int rm = indexOf(values, toremove);
    if (rm < 0)
      return (values);
    else
      return (removeIndex(values, rm));
  }

  /**
   * Removing index 1 from [a,b,c] gives [a,c]; an empty array asks for a negative size and throws.
   */
  @SuppressWarnings("unchecked")
  public static <T> T[] removeIndex(T[] values, int index) {
    T[] smaller = (T[]) Array.newInstance(values.getClass()
        .getComponentType(), values.length - 1);
    System.arraycopy(values, 0, smaller, 0, index);
    System.arraycopy(values, index + 1, smaller, index, values.length
        - (index + 1));
    return (smaller);
  }

  /**
   * Sorts the indicies array in place, which can be the caller's own array, so later removals
   * always lie to the right of earlier ones. For example, [a,b,c,d,e] with {3,1} copies a, then c,
   * then e, giving [a,c,e].
   */
  @SuppressWarnings("unchecked")
  public static <T> T[] removeIndices(T[] values, int... indicies) {
    if (indicies.length == 0)
      return (values);
    Arrays.sort(indicies);
    T[] smaller = (T[]) Array.newInstance(values.getClass()
        .getComponentType(), values.length - indicies.length);
    int copyfrom = 0; // start with lowest index
    for (int removed = 0; removed < indicies.length; removed++) {
      int nextremoval = indicies[removed];
      // The destination is shifted left by the number of elements already dropped, so the kept
      // elements close up the gaps.
      System.arraycopy(values, copyfrom, smaller, copyfrom - removed,
          nextremoval - copyfrom);
      copyfrom = nextremoval + 1; // advance over removed element;
    }
    System.arraycopy(values, copyfrom, smaller, copyfrom
        - indicies.length, values.length - copyfrom);
    return (smaller);
  }

  /**
   * Set bits mark the indices to drop; nextSetBit starting at copyfrom walks them in ascending
   * order, like the sorted varargs variant.
   */
  public static <T> T[] removeIndices(T[] values, BitSet indicies) {
    int removals = indicies.cardinality();
    if (removals == 0)
      return (values);
    @SuppressWarnings("unchecked")
    T[] smaller = (T[]) Array.newInstance(values.getClass()
        .getComponentType(), values.length - removals);
    int copyfrom = 0;
    int removed = 0;
    int nextremoval;
    while ((nextremoval = indicies.nextSetBit(copyfrom)) >= 0) {
      System.arraycopy(values, copyfrom, smaller, copyfrom - removed,
          nextremoval - copyfrom);
      removed++;
      copyfrom = nextremoval + 1; // advance over removed element;
    }
    // we must discover one removal for each bit
    if (removals != removed)
      throw new ConcurrentModificationException();
    // Copies the tail after the last removed index, shifted left by the total number of removals.
    System.arraycopy(values, copyfrom, smaller, copyfrom - removals,
        values.length - copyfrom);
    return (smaller);
  }

  /**
   * Returns the input untouched when the object already sits at targetindex; otherwise it moves
   * the first equal element there.
   */
  public static <T> T[] rotateToIndex(T[] values, T object, int targetindex) {
    if (Utils.equal(values[targetindex], object))
      return (values); // object is in the right place
    int source = indexOf(values, object);
    if (source < 0)
      throw new IllegalArgumentException(
          "object is not a member of values");
    return (rotateIndicies(values, source, targetindex));
  }

  /**
   * Moves the element at source to target and shifts the elements in between one step toward
   * source. With source 1 and target 3, [a,b,c,d] becomes [a,c,d,b]; with source 3 and target 1 it
   * becomes [a,d,b,c]. Equal indices return the input itself.
   */
  @SuppressWarnings("unchecked")
  public static <T> T[] rotateIndicies(T[] values, int source, int target) {
    if (0 <= source && source < values.length) {
      if (0 <= target && target < values.length) {
        if (source == target)
          return (values);
        T[] result = (T[]) Array.newInstance(values.getClass()
            .getComponentType(), values.length);
        if (source < target) {
          // source -> target
          System.arraycopy(values, 0, result, 0, source); // before
          // source
          System.arraycopy(values, source + 1, result, source,
              target - source); // after source and before
          // target
          result[target++] = values[source]; // put object in
          // target
          System.arraycopy(values, target, result, target,
              values.length - target); // after target
        } else {
          // target -> source
          System.arraycopy(values, 0, result, 0, target); // before
          // target
          result[target] = values[source]; // put object in target
          System
              .arraycopy(values, target, result, target + 1,
                  source - target); // after target and
          // before source
          source++;
          // source was advanced past the moved element, so this copies only the untouched tail.
          System.arraycopy(values, source, result, source,
              values.length - source); // after source
        }
        return (result);
      }
      // Reached only when source is valid but target is not; source is checked first.
      throw new ArrayIndexOutOfBoundsException("Target out of bounds: "
          + target);
    }
    throw new ArrayIndexOutOfBoundsException("Source out of bounds: "
        + source);
  }

  /**
   * Returns null when the lengths differ or when the differing middle is not a single block swap,
   * and NO_ROTATION when the arrays are equal. For first [a,b,c,d,e] and second [a,c,d,b,e], the
   * prefix ends at 1 and the suffix starts at 4. b is found again at 3, so the result is (1,3,4).
   */
  public static DetectedRotation detectRotation(Object[] first,
                                                Object[] second) {
    if (first.length != second.length)
      return (null);
    // quick calc total length
    int length = first.length;

    // find where ascending equality finishes
    int matched = measureAscendingSequenceEquality(first, 0, second, 0,
        length);
    // Checks that the measured common prefix really matches.
    assert areRegionsEqual(first, 0, second, 0, matched);

    // do first array and second array match?
    if (matched == length)
      return (DetectedRotation.NO_ROTATION);

    // find where descending sequence equality begins
    int rematch = length
        - measureDescendingSequenceEquality(first, length, second,
        length, length - matched);
    // The suffix scan is capped at length - matched, so the common suffix never overlaps the
    // prefix.
    assert areRegionsEqual(first, rematch, second, rematch, length
        - rematch);

    // Size of the differing middle [matched, rematch), at least 1 because the arrays are not
    // equal.
    int diff_length = rematch - matched;
    assert diff_length >= 1;

    // now search upwards for where regions 1 and 2 start matching again
    int targetpos = matched;
    int stretch; // common stretch size
    // Tries each later start position in second for the leading block of first's middle, shrinking
    // the block so that it still ends at rematch.
    do {
      // ascend upwards starting from the first unmatched element
      targetpos++;

      stretch = rematch - targetpos;
      // all of the candidate stretches will not fit in the space
      if (stretch <= 0)
        return (null);
    } while (areRegionsEqual(first, matched, second, targetpos, stretch) == false);

    // The rest of the middle must appear the other way round: second's leading altstretch elements
    // must equal first's elements just after the matched stretch.
    int altstretch = diff_length - stretch;
    // if common stretch matched in first alternate with second
    if (areRegionsEqual(second, matched, first, matched + stretch,
        altstretch) == false)
      return (null);
    return (new DetectedRotation(matched, targetpos, rematch));
  }

  /**
   * Negative arguments throw IllegalArgumentException and overruns throw
   * IndexOutOfBoundsException; a region compared with itself is equal without a scan, and
   * otherwise elements are compared from the end backwards.
   */
  private static boolean areRegionsEqual(Object[] first, int aoffset,
                                         Object[] second, int boffset, int length) {
    if (aoffset < 0 | boffset < 0 | length < 0)
      throw new IllegalArgumentException();
    if (aoffset + length > first.length
        | boffset + length > second.length)
      throw new IndexOutOfBoundsException();
    if (first == second && aoffset == boffset)
      return (true);
    while (length-- > 0) {
      if (!Utils.equal(first[aoffset + length], second[boffset
          + length]))
        return (false);
    }
    return (true);
  }

  /**
   * Counts leading positions where the elements match, stopping at the first mismatch or at
   * maxlength.
   */
  private static int measureAscendingSequenceEquality(Object[] first,
                                                      int aoffset, Object[] second, int boffset, int maxlength) {
    int length = 0;
    for (; length < maxlength; length++)
      if (!Utils.equal(first[aoffset + length], second[boffset
          + length]))
        break;
    return (length);
  }

  /**
   * aoffset and boffset are exclusive ends, so passing the array length compares index length-1
   * first; the result is the number of matching trailing elements, at most maxlength.
   */
  private static int measureDescendingSequenceEquality(Object[] first,
                                                       int aoffset, Object[] second, int boffset, int maxlength) {
    int length = 1; // one past the zeroth element
    maxlength++;
    for (; length < maxlength; length++)
      if (!Utils.equal(first[aoffset - length], second[boffset
          - length]))
        break;
    return (length - 1);
  }

  /**
   * Specifies a rotation of a region within a larger aggregate region by a
   * smaller sub-region. The larger "stage" region is represented by a start
   * and an end, and the rotation by a separator between them. The area to be
   * rotated is always a continuous subregion.
   */
  public static class DetectedRotation {

    /**
     * Enforces 0 <= start <= sep <= end; any other order throws IllegalArgumentException.
     */
    DetectedRotation(int start, int sep, int end) {
      if (0 <= start && start <= sep && sep <= end) {
        _start = start;
        _sep = sep;
        _end = end;
      } else
        throw new IllegalArgumentException("[" + start + "," + sep + ","
            + end + "]");
    }

    /**
     * detectRotation passes the first differing index as start, the found position as sep, and the
     * start of the common suffix as end.
     */
    private final int _start;
    private final int _end;
    private final int _sep;

    /**
     * For (1,3,4) this is 2.
     */
    public int getRotatedRegionLength() {
      return (_sep - _start);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
      if (obj == this)
        return (true);
      if (!(obj instanceof DetectedRotation))
        return (false);
      DetectedRotation that = (DetectedRotation) obj;
      // Compares the canonical separator rather than _sep, so the two ways of describing one
      // rotation of a region are equal.
      return (_start == that._start && _end == that._end && getCanonicalSeperator() == that
          .getCanonicalSeperator());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
      // Uses the canonical separator, so rotations that equals treats as equal also get the same
      // hash.
      return (Integer.rotateLeft(_start, 16)
          ^ Integer.rotateRight(_end, 8) ^ getCanonicalSeperator());
    }

    /**
     * The choice of where to break a loop is an arbitrary one, so the
     * smaller rotated segment is used to identify it.
     *
     * @return a loop cutting point which canonically identifies the
     *         smaller rotated segment.
     */
    private int getCanonicalSeperator() {
      int rightlength = (_end - _sep);
      int leftlength = (_sep - _start);
      // For (1,3,4) the right side is 1 and the left side is 2, giving 2; (1,2,4) also gives 2, so
      // the two are equal.
      return (_start + Math.min(rightlength, leftlength));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
      return ("Rotation of region [" + _start + "," + _end
          + "] about position " + _sep);
    }

    /**
     * Moving one element from 1 down to 3 gives (1,3,4), the same value detectRotation reports for
     * that move; equal origin and target give NO_ROTATION.
     */
    public static DetectedRotation withOriginTargetAndLength(int origin,
                                                             int target, int length) {
      if (origin < target) // moving down
        return (new DetectedRotation(origin, target, target + length));
      if (target < origin) // moving up
        return (new DetectedRotation(target, origin, origin + length));
      return (DetectedRotation.NO_ROTATION);
    }

    /**
     * Built as (0,0,0), so any other rotation with those three bounds compares equal to it.
     */
    public static final DetectedRotation NO_ROTATION = new DetectedRotation(0, 0, 0);
  }

  /**
   * (offset | length) is negative exactly when either value is negative, since OR keeps a set sign
   * bit; a zero length returns the input itself.
   */
  @SuppressWarnings("unchecked")
  public static <T> T[] removeRegion(T[] values, int offset, int length) {
    if ((offset | length) < 0)
      throw new IllegalArgumentException("offset=" + offset + ", length=" + length);
    int end = offset + length;
    if (end > values.length)
      throw new ArrayIndexOutOfBoundsException(end);
    if (length == 0)
      return (values); // empty range nothing to do
    T[] smaller = (T[]) Array.newInstance(values.getClass().getComponentType(), values.length - length);
    System.arraycopy(values, 0, smaller, 0, offset);
    System.arraycopy(values, end, smaller, offset, values.length - end);
    return (smaller);
  }

  /**
   * When one side is empty the other input is returned as is; otherwise the result is a plain
   * Object[], not the component type of the inputs.
   */
  public static Object[] join(Object[] a, Object[] b) {
    if (a.length == 0)
      return (b);
    if (b.length == 0)
      return (a);
    Object[] bigger = new Object[a.length + b.length];
    System.arraycopy(a, 0, bigger, 0, a.length);
    System.arraycopy(b, 0, bigger, a.length, b.length);
    return (bigger);
  }
}

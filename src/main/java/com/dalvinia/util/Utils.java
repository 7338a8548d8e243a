/*
 * Stateless static helpers for null-tolerant equality and hashing, bit-set containment, clamping
 * values into a range (bind) and testing range membership (checkBoundries), and comparisons of
 * longs, booleans, nullable values and enum extremes. compareLongs reuses the long-to-int overload
 * of bind, and StringUtils.naturalCompare relies on compareLongs. The class is abstract and has
 * only static members.
 */
package com.dalvinia.util;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;

/**
 * Miscellaneous helpful static methods that seem to keep coming back.
 * There is no proscription against a single class containing more than one
 * semantic group of methods; i.e. if a method is sufficiently generic then
 * any class may use it.  Classes are used as code groupings where they are
 * domain specific; cross cutting concerns are allowed by using Java's
 * static methods.
 */
public abstract class Utils {
  /**
   * True if both objects are equal.  This method is null safe as long as each object's equals() method correctly
   * handles null.
   */
  public static boolean equal(Object o1, Object o2) {
    // The reference test covers two nulls and identical objects; otherwise o1.equals(o2) decides,
    // so a null o2 is passed to o1's equals.
    return o1 == o2 || (o1 != null && o1.equals(o2));
  }

  /**
   * True if the collections are equal.  The collections are allowed to be different types.
   */
  public static boolean collectivelyEqual(Collection<?> c1, Collection<?> c2) {
    if (c1 == c2) {
      return true;
    }
    // Reached only when c1 and c2 differ, so one null means unequal.
    if (c1 == null | c2 == null) {
      return false;
    }
    if (c1.size() != c2.size()) {
      return false;
    }
    // Equal size plus mutual containsAll ignores order and element counts: [a, a, b] and [a, b, b]
    // compare equal because each contains every element of the other.
    return c1.containsAll(c2) && c2.containsAll(c1);
  }

  /**
   * Checks to see if a container BitSet contains a BitSet of bits.  Since, traditionally,
   * the logical operations are not defined between BitSets of different sizes,
   * this comparison method is provided here.  This method checks to ensure that
   * all bits that are set in bits are also set in the container.
   *
   * @param container A BitSet that may contain all of the bits in bits.  It can have set bits
   * that do not exist in bits.
   * @param bits The bits to check to see if they are all found in the <code>container</code>
   * @return True if all bits in bits are found in the container; False otherwise.
   */
  public static boolean containsSetBits(final BitSet container, final BitSet bits) {
    if (container == null) {
      throw new NullPointerException("container");
    }
    if (bits == null) {
      throw new NullPointerException("bits");
    }
    if (container == bits) {
      return true;
    }
    // The clone leaves container untouched; OR-ing bits changes the copy only if bits has a bit
    // that container lacks. Container {1, 3} with bits {3} stays {1, 3}, giving true; bits {2}
    // makes {1, 2, 3}, giving false.
    final BitSet temp = (BitSet)container.clone();
    temp.or(bits);
    return temp.equals(container);
  }

  public static boolean equivilent(
    final Throwable t1,
    final Throwable t2) {
    if (t1 == t2) {
      return true;
    }
    // XOR is true when exactly one is null; two nulls were already handled by the reference test.
    if (t1 == null ^ t2 == null) {
      return false;
    }
    // Causes are compared with equals, not by calling this method on them, while stack traces must
    // match element by element.
    return (t1.getClass() == t2.getClass())
      && Utils.equal(t1.getMessage(), t2.getMessage())
      && Utils.equal(t1.getCause(), t2.getCause())
      && Arrays.equals(t1.getStackTrace(), t2.getStackTrace());
  }

  /**
   * Generates a hash code for a collection.
   */
  public static int generateHash(final Collection<?> c) {
    // A null collection hashes to 0. XOR of the element hashes makes the result independent of
    // iteration order, and two equal elements cancel each other out.
    int hash = 0;
    if (c != null) {
      hash = -1091571699;
      for (final Object o : c) {
        hash ^= lookupHash(o);
      }
    }
    return hash;
  }

  /**
   * Gets the hash code of this object or zero if the object is null.
   */
  public static int lookupHash(final Object o) {
    return o == null ? 0 : o.hashCode();
  }

  /**
   * Gets the class of the object or null if the object is null.
   */
  public static Class<?> lookupClass(final Object o) {
    Class<?> result = null;
    if (o != null) {
      result = o.getClass();
    }
    return result;
  }

  /**
   * Returns the smallest of the parameters
   */
  public static <T extends Comparable<? super T>> T min(T a, final T b) {
    // On a tie a is returned.
    if (a.compareTo(b) > 0)
      a = b;
    return a;
  }

  /**
   * Returns the largest parameter
   */
  public static <T extends Comparable<? super T>> T max(T a, final T b) {
    // On a tie a is returned.
    if (a.compareTo(b) < 0)
      a = b;
    return a;
  }

  /**
   * Returns x except if x is outside of the bounds of a and b, then if
   * x is out of bounds the nearest of the bounds is returned.  This method and its
   * overloads are symmetrical of {@link #checkBoundries}.
   */
  public static <T extends Comparable<? super T>> T bind(final T a, T x, final T b) {
    // Reversed bounds are rejected first; then x below a becomes a and x above b becomes b:
    // bind(0, 15, 10) gives 10.
    if (b.compareTo(a) < 0) {
      throw new IllegalArgumentException("Arguments are not a valid boundry condition: " + a + " < " + b);
    }
    if (x.compareTo(a) < 0) {
      x = a;
    } else if (x.compareTo(b) > 0) {
      x = b;
    }
    return x;
  }

  /**
   * Returns x except if x is outside of the bounds of a and b, then if
   * x is out of bounds the nearest of the bounds is returned.
   */
  public static int bind(final int a, int x, final int b) {
    if (b < a) {
      throw new IllegalArgumentException("Arguments are not a valid boundry condition: " + a + " < " + b);
    }
    if (x < a) {
      x = a;
    } else if (x > b) {
      x = b;
    }
    return x;
  }

  /**
   * Returns x except if x is outside of the bounds of a and b, then if
   * x is out of bounds the nearest of the bounds is returned.
   */
  public static int bind(final int a, final long x, final int b) {
    if (b < a) {
      throw new IllegalArgumentException("Arguments are not a valid boundry condition: " + a + " < " + b);
    }
    // x is compared as a long before the cast, so values outside int range are clamped rather than
    // wrapped: bind(Integer.MIN_VALUE, 5000000000L, Integer.MAX_VALUE) gives Integer.MAX_VALUE.
    if (x < a) {
      return a;
    }
    if (x > b) {
      return b;
    }
    return (int)x;
  }

  /**
   * Returns x except if x is outside of the bounds of a and b, then if
   * x is out of bounds the nearest of the bounds is returned.
   */
  public static long bind(final long a, final long x, final long b) {
    if (b < a) {
      throw new IllegalArgumentException("Arguments are not a valid boundry condition: " + a + " < " + b);
    }
    if (x < a) {
      return a;
    }
    if (x > b) {
      return b;
    }
    return x;
  }

  /**
   * True if x is between a and b; inclusive.  This method and its
   * overloads are symmetrical of {@link #bind}.
   */
  public static <T extends Comparable<? super T>> boolean checkBoundries(final T a, final T x, final T b) {
    if (b.compareTo(a) < 0) {
      throw new IllegalArgumentException("Arguments are not a valid boundry condition: " + a + " < " + b);
    }
    // Both ends are inclusive, so x equal to a or b returns true.
    return a.compareTo(x) <= 0 && x.compareTo(b) <= 0;
  }

  /**
   * True if x is between a and b; inclusive.
   */
  public static boolean checkBoundries(final int a, final int x, final int b) {
    if (b < a) {
      throw new IllegalArgumentException("Arguments are not a valid boundry condition: " + a + " < " + b);
    }
    return a <= x && x <= b;
  }

  /**
   * Compare two longs with an integer result, truncated to the reasonable bounds of an ineger.
   * @param a a long to compare
   * @param b a long to compare against a
   * @return an int value less than zero if a is less than b; greater than zero if a is more than b;
   *    or zero if they are equal (within the capabilities of a 4 byte integer.)
   */
  public static int compareLongs(final long a, final long b) {
    // The difference is computed as a long and clamped to int range: compareLongs(5, 3) gives 2,
    // and a difference of 2^40 gives Integer.MAX_VALUE.
    return Utils.bind(Integer.MIN_VALUE, a - b, Integer.MAX_VALUE);
  }

  /**
   * @param value - a floating point value
   * @return true if the value is real - i.e. not NaN or Infinite - and false otherwise.
   */
  public static boolean isReal(final double value) {
    // Either infinity or NaN makes the value not real.
    return !(Double.isInfinite(value) | Double.isNaN(value));
  }

  /**
   * Compare two objects where null is sorted to the end.
   * @param <T> the type of the objects
   * @param o1 the first object
   * @param o2 the second object
   * @return 0 if equal; less than zero if o1 is before o2; and > 0 if o1 is after o2.
   */
  public static <T extends Comparable<? super T>> int nullLastCompare(
      final T o1,
      final T o2) {
    final int result;
    // The same reference, two nulls included, gives 0; a single null sorts after any non-null
    // value.
    if (o1 == o2) { // This inlcudes the nulls.
      result = 0;
    } else if (o1 == null) {
      result = 1;
    } else if (o2 == null) {
      result = -1;
    } else {
      result = o1.compareTo(o2);
    }
    return result;
  }

  /**
   * Compare two boolean values, with <code>true</code> being before <code>false</code>.
   */
  public static int trueFirstCompare(final boolean a, final boolean b) {
    // a ^ b is true only when the values differ; then the true one gets -1 and sorts first.
    return (a ^ b)
      ? (a
        ? -1
        : 1)
    : 0;
  }

  /**
   * Compare two boolean values, with <code>true</code> being after <code>false</code>.
   */
  public static int trueLastCompare(final boolean a, final boolean b) {
    // When the values differ, the true one gets 1 and sorts last.
    return (a ^ b)
      ? (a
        ? 1
        : -1)
    : 0;
  }

  /**
   * Finds the largest member of an enum.  The method uses the ordinal numbers of the enums.
   * @param enumclass
   * @return The enum with the largest ordinal in the enumeration.
   */
  public static <E extends Enum<E>> E getLargestEnum(final Class<E> enumclass) {
    // getEnumConstants returns the constants in ordinal order, so the last entry has the largest
    // ordinal; an enum with no constants gives null.
    final E[] values = enumclass.getEnumConstants();
    if (values.length == 0) {
      return null;
    }
    return values[values.length - 1];
  }

  /**
   * Finds the smallest member of an enum.  The method uses the ordinal numbers of the
   * enums.
   * @param enumclass
   * @return The enum with the smallest ordinal in the enumeration.
   */
  public static <E extends Enum<E>> E getSmallestEnum(final Class<E> enumclass) {
    // The first entry has ordinal 0; an enum with no constants gives null.
    final E[] values = enumclass.getEnumConstants();
    if (values.length == 0) {
      return null;
    }
    return values[0];
  }

  /**
   * The platform line separator, read once when the class loads; unlike StringUtils.CRLF it is not
   * fixed and may be "\n" or "\r\n".
   */
  public static final String EOL = System.getProperty("line.separator");
}

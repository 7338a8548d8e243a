/*
 * Static string helpers for trimming, a self-describing array encoding, simple boolean and int
 * list encodings, HTML and SWT escaping, human-readable list joining, word wrapping and a
 * natural-order comparison. encodeArray picks its separator through findUnusedChar and writes it
 * as the first character, and decodeArray reads it back from there. naturalCompare splits both
 * inputs with splitByNumerals and compares digit runs through Utils.compareLongs. No state is
 * shared between calls; the static fields are constant tables, a compiled pattern and entity
 * strings. Most methods throw NullPointerException on a null string, while escapeForHTML and
 * trimChars(String, char[]) return null for null.
 */
package com.dalvinia.util;

import com.aldelix.util.TextFactory;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility methods for dealing with Strings
 */
public class StringUtils {

  public StringUtils() {
  }
  
  /**
   * Perform trimming of a certain character in front of and behind a String.
   * 
   * @param s
   * @param ch
   * @return Trimmed String
   */
  public static String trimChars(String s, char ch) {
    // start begins at -1 so the do-while increments before its first test; when every character
    // equals ch, or s is empty, start reaches s.length() and the empty string is returned, e.g.
    // trimChars("xxx", 'x') gives "".
    int start = -1;
    
    do {
      start++;
      if (start == s.length()) return ""; 
    } while (s.charAt(start) == ch);
    
    // At least one non-ch character exists by now, so the backward scan stops before passing start
    // and never indexes below zero. Example: "xxabx" with 'x' gives start 2, end 4 and the result
    // "ab".
    int end = s.length();
    while (s.charAt(end - 1) == ch) end--;
    
    return s.substring(start, end);
  }
  
  /**
   * Trims multiple characters from the front and/or back of the input String.
   * This method trims until it finds a character that is not specified to be trimmed.
   * 
   * @param <code>String</code> to be trimmed
   * @param <code>char[]</code> array of chars to trim
   * @return Trimmed String
   */
  public static String trimChars(String text, char[] toTrim) {
    // null out
    if (text == null) return null;
    
    // trim the front 
    int i = 0;
    boolean check = false;
    // Front scan: i moves past each leading character that appears anywhere in toTrim; an empty
    // toTrim stops the scan at once.
    while (check == false && i < text.length()) {
      
      boolean found = false;
      for (int j = 0; j < toTrim.length; j++) {
        if (text.charAt(i) == toTrim[j]) {
          found = true;
          break;
        }
      }
      
      if (found == true) {
        i++;
      }
      else {
        check = true;
      }
    }
    int begin = i;
    
    // trim the back
    i = text.length();
    check = false;
    // Back scan: i is an exclusive end and tests text.charAt(i - 1), so it stops at 0 without
    // going negative.
    while (check == false && i > 0) {
      
      boolean found = false;
      for (int j = 0; j < toTrim.length; j++) {
        if (text.charAt(i - 1) == toTrim[j]) {
          found = true;
          break;
        }
      }
      
      if (found == true) {
        i--;
      }
      else {
        check = true;
      }
    }
    int end = i;

    // return quickly
    if (begin == 0 && end == text.length()) {
      return text;
    }
    else if (begin >= end) {
      return ""; 
    } 
    else {
      return text.substring(begin, end);
    }
  }

  /**
   * Trims the prefix from the beginning of the string toTrim.
   * @param string
   * @param prefix
   * @return Trimmed String
   */
  public static String trimPrefix(final String string, final String prefix) {
    // Only one copy of prefix is removed: "aab" with "a" gives "ab". An empty prefix always
    // matches and returns the string unchanged.
    if (string.startsWith(prefix))
      return string.substring(prefix.length());
    return string;
  }

  /**
   * Locate the first occurance of a string and trim any charaters after it.
   * @param string
   * @param target
   * @return Trimmed String
   */
  public static String trimToEnd(final String string, final String target) {
    // The cut is at the first occurrence, so "a.b.c" with "." gives "a"; an empty target is found
    // at index 0 and yields "".
    int index = string.indexOf(target);
    if (index == -1)
      return string;
    return string.substring(0, index);
  }

  /**
   * encode the String[] into a single String.  Elements of the String[] are separated in the 
   * resulting String by a char determined by this method.  inside the resulting encoding 
   * the first character is the separator character, and the second part is a number indicating the
   * number of elements that were in the originating array.  In many ways, the format os similar 
   * to the comma-value flavors of strings (CSV and family), but where the separator character is
   * not known in advance.
   * @param strings
   * @return Encoded String
   */
  public static String encodeArray(String[] strings)
  {
    // The separator is chosen first so that it occurs in no element, which is what lets
    // decodeArray split on it; NoSuchElementException propagates if every candidate is in use.
    char separator = findUnusedChar(strings);
    // Capacity guess: one separator per element plus ten for the leading separator, the count
    // digits and the trailing separator; null elements add no length.
    int estimated_size = strings.length + 10;
    for (int i=0; i < strings.length; i++)
      if (strings[i] != null)
        estimated_size += strings[i].length();
    StringBuffer buffer = new StringBuffer(estimated_size);
    buffer.append(separator);
    // Layout is separator, element count, then separator plus element for each entry, then a
    // closing separator: {"a", null, "b"} with '|' becomes "|3|a||b|", a null being written like
    // an empty string.
    buffer.append(strings.length);
    for (int i=0; i < strings.length; i++)
    {
      buffer.append(separator);
      if (strings[i] != null)
        buffer.append(strings[i]);
    }
    buffer.append(separator);
    return buffer.toString();
  }

  /**
   * find a character that is not used in the array of strings.
   * characters are chosen from a fixed set of candidate characters.
   * @param strings
   * @return char
   * @throws NoSuchElementException
   */
  public static char findUnusedChar(String[] strings) throws NoSuchElementException
  {
    // Candidates are tried in CHARS order, and the first one that appears in no non-null element
    // wins; null elements never block a candidate.
    for (int i=0; i < CHARS.length; i++)
    {
      char candidate = CHARS[i];
      boolean found = false;
      for (int j=0; j < strings.length; j++)
        if ((strings[j] != null) && (strings[j].indexOf(candidate) >= 0))
        {
          found = true;
          break;
        }
      if (!found)
        return candidate;
    }
    throw new NoSuchElementException("No unused character could be found in the strings");
  }
  /**
   * Candidate separators, tried front to back by findUnusedChar.
   */
  private static final char[] CHARS = 
    "|*-=+#$@^&()!<>,/\\_[]{}`'\".?~abcdefghijklmnopqrstuvwzyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();

  /**
   * decodes a String previously encoded with {@link #encodeArray(String[])}.  If the input String
   * did not have the right format, an IllegalArgumentException is thrown.
   * @param encoded
   * @return Array of String elements 
   */
  public static String[] decodeArray(String encoded)
  {
    // The first character is taken as the separator, so an empty input throws
    // StringIndexOutOfBoundsException.
    char[] separator = { encoded.charAt(0) };
    // returnDelims is true, so separators come back as tokens of their own; that is how an empty
    // element between two adjacent separators is detected.
    StringTokenizer tokenizer = new StringTokenizer(encoded, new String(separator), true);
    int num_strings;
    try {
      // Skips the leading separator token, then parses the element count.
      tokenizer.nextToken();
      num_strings = Integer.parseInt(tokenizer.nextToken());
    }
    catch (NumberFormatException e) {
      throw new IllegalArgumentException("Improper format for decoding the array.", e);
    }
    String[] result = new String[num_strings];
    try {
      // Two separators in a row mean an empty element. Tracing "|3|a||b|": after "3", '|' sets the
      // flag, "a" is stored, '|' sets the flag, the next '|' with the flag set stores "", "b" is
      // stored, and the final '|' only sets the flag. Elements written as null therefore come back
      // as "".
      boolean last_token_was_separator = false;
      int index = 0;
      while (tokenizer.hasMoreTokens()) {
        String token = tokenizer.nextToken();
        if ((token.length() == 1) && (token.charAt(0) == separator[0])) {
          if (last_token_was_separator) {
            result[index++] = "";
          }
          last_token_was_separator = true;
        }
        else {
          result[index++] = token;
          last_token_was_separator = false;
        }
      }
    } 
    catch (NoSuchElementException e) {
      throw new IllegalArgumentException("Unable to decode all the elements in the array.", e);
    }
    catch (ArrayIndexOutOfBoundsException e) {
      throw new IllegalArgumentException("Improper format for decoding the array: found more elements than expected", e);
    }
    if (tokenizer.hasMoreElements())
    {
      throw new IllegalArgumentException("Improper format for decoding the array: found more elements than expected");
    }
    return result;
  }
  
  /**
   * Print Array values
   * @param values[] (String array)
   * @return printed values
   */
  public static String printArray(String values[] ) {
	  int estimated_size = 2;
	    for (int i=0; i < values.length; i++)
	        estimated_size += values[i].length() + 2;
	      StringBuffer buffer = new StringBuffer(estimated_size);
	    for (int i=0; i < values.length; i++)
	    {
	      // Elements are joined with ", " and no brackets; an empty array gives "".
	      if (i>0)  buffer.append(", ");
	      	buffer.append(values[i]);
	    }
	    return buffer.toString();
  }
  
  /**
   * Print Array values
   * @param values[] (String array), prefix (String)
   * @return printed values
   */
  public static String printArray(String values[], String prefix) {
	  int estimated_size = 2;
	    for (int i=0; i < values.length; i++)
	        estimated_size += values[i].length() + 2;
	      StringBuffer buffer = new StringBuffer(estimated_size);
	    for (int i=0; i < values.length; i++)
	    {
	      // Unlike the one-argument form, no separator is added; prefix goes before every element,
	      // so {"a", "b"} with "-" gives "-a-b".
	      if (prefix!= null)  buffer.append(prefix);
	      	buffer.append(values[i]);
	    }
	    return buffer.toString();
  }
  
  /**
   * Encode an array of boolean data into a string.
   * @param boolean[] values
   * @return String encoded boolean values
   */
  public static String encodeBooleanArray(boolean[] values) {
    // One character per value, '1' for true and '0' for false: {true, false} gives "10".
    StringBuffer buffer = new StringBuffer(values.length);
    for (int i = 0; i < values.length; i++) {
      if (values[i]) {
        buffer.append('1');
      }
      else {
        buffer.append('0');
      }
    }
    return buffer.toString();
  }
  
  /**
   * Decode the array of boolean data from a string.
   * @param String encoded values
   * @return boolean[] decoded values
   */
  public static boolean[] decodeBooleanArray(String encoded) {
    boolean values[] = new boolean[encoded.length()];
    for (int i = 0; i < values.length; i++) {
      // Any character other than '1' decodes as false, and the result has exactly one entry per
      // character.
      values[i] = (encoded.charAt(i) == '1');
    }
    return values;
  }
  
  /**
   * Encode an array of integer data into a string.
   * @param int[] values
   * @return String encoded integer values
   */
  public static String encodeIntegerArray(int[] values) {
    StringBuffer buffer = new StringBuffer(values.length);
    for (int i = 0; i < values.length; i++) {
      buffer.append(values[i]);
      // Every value, the last one included, is followed by a comma: {1, -2} gives "1,-2,".
      buffer.append(',');
    }
    return buffer.toString();
  }
  
  /**
   * Decode the array of integer data from a string.
   * @param String encoded values
   * @return int[] decoded values
   */
  public static int[] decodeIntegerArray(String encoded) {
    // StringTokenizer drops empty tokens, so the trailing comma from encodeIntegerArray adds no
    // entry; a non-numeric token throws NumberFormatException.
    StringTokenizer tokenizer = new StringTokenizer(encoded, ",");
    int values[] = new int[tokenizer.countTokens()];
    
    int count = 0;
    while (tokenizer.hasMoreTokens()) {
      String value = tokenizer.nextToken();
      values[count++] = Integer.parseInt(value);
    }
    return values;
  }
  
  /**
   * True if the String contains only digits and a comma.
   * @param String
   * @return boolean 
   */
  public static boolean isNumeric(String value) {
    // An empty string returns true; a minus sign or decimal point returns false, and
    // Character.isDigit also accepts non-ASCII digits.
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (!Character.isDigit(c) && (c != ',')) {
        return false;
      }
    }
    return true;
  }

  /**
   * Check if an email address is valid.
   * @param s email address
   * @return boolean true if it is a valid email address
   */
  public static boolean isEmailAddress(String s) {
    // matches() requires the whole string to fit EMAIL_PATTERN; a null argument throws
    // NullPointerException.
    return EMAIL_PATTERN.matcher(s).matches();
  }

  /**
   * Local part: a word character or hyphen, one or more dots or word characters, then one or more
   * word characters, so at least three characters; then one or more domain labels each ending in a
   * dot, and a final part of two to four letters.
   */
  private static Pattern EMAIL_PATTERN = Pattern.compile(
      "^[\\w\\-]([\\.\\w])+[\\w]+@([\\w\\-]+\\.)+[a-zA-Z]{2,4}$", Pattern.CASE_INSENSITIVE);

  /**
   * Can be passed as the toTrim set of trimChars(String, char[]) to strip spaces, carriage
   * returns, line feeds and tabs.
   */
  public static char[] WHITESPACE = new char[] {' ', '\r', '\n', '\t'};

  public final static String NBSP = "&nbsp;";
  public final static String GT = "&gt;";
  public final static String LT = "&lt;";
  public final static String AMP = "&amp;";
  public final static String QUOT = "&quot;";
  public final static String CRLF = "\r\n";

  /**
   * Convert the string to an HTML safe representation: i.e.
   * replace all of the special HTML characters with entities.
   * @param value - the string to be converted
   * @return the resulting string
   */
  public static String escapeForHTML(final String value) {
    String result;
    if (value == null) {
      result = value;
    }
    else {
      // Most of the time, the content does not need escaped.
      // Therefore, let us take a bias to that method.
      int first_index = -1;
      // Finds the first of the four special characters; when there is none, the same instance is
      // returned and no buffer is allocated.
      for (int i = 0; i < value.length(); ++i) {
        final char c = value.charAt(i);
        if ((c == '>') ||
            (c == '<') ||
            (c == '&') ||
            (c == '"')) {
          first_index = i;
          break;
        }
      }
      if (first_index == -1) {
        result = value;
      }
      else {
        result = internalEscapeForHTML(value, first_index);
      }
    }
    return result;
  }

  /**
   * A helper method for  {@link #escapeForHTML}.
   * It does the search for the sequences to replace.
   * @param value the String to scan and modify
   * @param starting_index the location to start the replacement
   * @return a new String to return
   */
  private static String internalEscapeForHTML(
      final String value,
      final int starting_index) {
    // The buffer starts as a copy of the whole value; characters before starting_index are known
    // to need no change.
    final StringBuffer buffer = new StringBuffer(value);
    for (int i = starting_index; i < buffer.length(); ++i) {
      switch (buffer.charAt(i)) {
        case '"':
          buffer.replace(i, i + 1, QUOT);
          // After each replacement, i is moved to the last character of the inserted entity so the
          // loop's ++i continues after it and the '&' inside the entity is not escaped again.
          i = i + (QUOT.length() - 1);
          break;

        case '&':
          buffer.replace(i, i + 1, AMP);
          i = i + (AMP.length() - 1);
          break;

        case '<':
          buffer.replace(i, i + 1, LT);
          // Example: in "a<b", i is 1, the buffer becomes "a&lt;b", i moves to 4 (the ';') and ++i
          // reaches 'b'.
          i = i + (LT.length() - 1);
          break;

        case '>':
          buffer.replace(i, i + 1, GT);
          i = i + (GT.length() - 1);
          break;

      }
    }
    return buffer.toString();
  }

  /**
   * An empty String array.
   */
  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  /**
   * Escape String for SWT widget
   * @param String
   * @return String
   */
  public static String escapeStringForSwtWidget(String s) {
    // Strings with no '&' are returned as the same instance.
    if (s.indexOf('&') == -1) return s;

    StringBuffer sb = new StringBuffer(s);
    // A single '&' is doubled: "a&b" becomes "a&&b".
    for (int i = 0; i < sb.length(); i++) {
      if (sb.charAt(i) == '&') {
        //an escape ampersand so that SWT functions properly
        sb.insert(i, '&');
        i = i + 1;
      }
    }

    return sb.toString();
  }

  public static String escapeStringForSwtTooltip(String s) {
    // Strings with no '&' are returned as the same instance.
    if (s.indexOf('&') == -1) return s;

    StringBuffer sb = new StringBuffer(s);
    // Each single '&' gets two more inserted in front of it, and i moves onto the original before
    // the loop's ++i steps past it, so "a&b" gives "a&&&b".
    for (int i = 0; i < sb.length(); i++) {
      if (sb.charAt(i) == '&') {
        //an escape ampersand so that SWT functions properly
        sb.insert(i, '&');
        sb.insert(i, '&');
        i = i + 1;
        i = i + 1;
      }
    }

    return sb.toString();
  }

  /**
   * Takes a collection of strings, and creates a single, string with appropriate
   * punctuation and grammar.
   */
  public static String formatForHumansViaToString(
    final Collection<Object> strings) {
    // The text values go into a HashSet, so items whose toString results are equal collapse to
    // one, and the order handed to formatForHumans is the set's iteration order, not the input's.
    final Collection<String> intermediate = new HashSet<String>();
    for (final Object o : strings) {
      intermediate.add(o.toString()); // Calling toString is the correct thing to do.
    }
    return formatForHumans(intermediate);
  }

  /**
   * Takes a collection of strings, and creates a single, string with appropriate
   * punctuation and grammar.
   */
  public static String formatForHumans(final Collection<String> strings) {
    // Zero and one items need no wording; the two-item pattern and the separators for longer lists
    // come from TextFactory keys rather than literals.
    switch (strings.size()) {
      case 0:
        return "";
      case 1:
        return strings.iterator().next();
      case 2: {
        final Iterator<String> it = strings.iterator();
        return TextFactory.getText("StringUtils.list_size_two",
          it.next(),
          it.next());
      }
      default: {
        final String sep = TextFactory.getText("StringUtils.list_size_more_separator");
        final StringBuilder result = new StringBuilder(strings.size() * 15);
        // For n items, the first n-2 are each followed by the general separator and the last two
        // are joined by the final separator: A, B, C, D gives A sep B sep C last D.
        final int last_index = strings.size() - 2;
        final Iterator<String> it = strings.iterator();
        for (int index = 0; index < last_index; ++index) {
          result.append(it.next()).append(sep);
        }
        result.append(it.next());
        result.append(TextFactory.getText("StringUtils.list_size_more_last_separator"));
        result.append(it.next());
        return result.toString();
      }
    }
  }

  /**
   * The first sentence of this paragraph (the text before the first period followed by a space).
   * @param paragraph the string to be operated on.
   * @return Everything in the paragraph up to the first ". ", or the whole paragraph if there is none.
   */
  public static String getFirstSentence(final String paragraph) {
    // Only a period followed by a space counts, so "One. Two" gives "One" while "One." is returned
    // whole.
    final int index = paragraph.indexOf(". ");
    if (index == -1) {
      return paragraph;
    }
    return paragraph.substring(0, index);
  }

  /**
   * The first line of the paragraph is the text up to the first <code>cr</code> or <code>lf</code>.
   * @param paragraph the string to search
   * @return everything in the paragraph to the first EOL
   */
  public static String getFirstLine(final String paragraph) {
    // A '\n' is used whenever one is present; '\r' is searched only in text that has no '\n'.
    int index = paragraph.indexOf("\n");
    if (index == -1) {
      index = paragraph.indexOf("\r");
    }
    if (index == -1) {
      return paragraph;
    }
    return paragraph.substring(0, index);
  }

  public static boolean startsWithIgnoreCase(final String content, final String prefix) {
    int preflen = prefix.length();
    // The length check keeps regionMatches from running past the end of content; case is ignored
    // character by character.
    if (content.length() < preflen)
      return false;
    return content.regionMatches(true, 0, prefix, 0, preflen);
  }

  public static int indexOf(final CharSequence content, final char c) {
    // Works on any CharSequence without first converting it to a String; -1 means the character is
    // absent.
    int len = content.length();
    for (int idx = 0; idx < len; ++idx) {
      if (content.charAt(idx) == c)
        return idx;
    }
    return -1;
  }

  public static int positionOf(final CharBuffer content, final char c) {
    int limit = content.limit();
    // Searches only from position up to limit, using absolute get so the buffer's position is not
    // moved; the index returned is absolute, not relative to position.
    for (int idx = content.position(); idx < limit; ++idx) {
      if (content.get(idx) == c)
        return idx;
    }
    return -1;
  }

  public static boolean sequenceEquals(final CharSequence a, final CharSequence b) {
    if (a == b) {
      return true;
    }
    // Reached only when a and b are different references, so a single null means unequal.
    if (a == null | b == null) {
      return false;
    }
    int len = a.length();
    if (b.length() != len) {
      return false; // a and b are different lengths.
    }
    // Compares from the last character back to the first; only content counts, so a String and a
    // StringBuilder holding the same characters are equal.
    while (len-- > 0) {
      if (a.charAt(len) != b.charAt(len)) {
        return false;
      }
    }
    return true;
  }

  public static String poorMansWordWrap(final String line) {
    // Alternatives are tried in order: at least 80 non-newline characters lazily followed by a run
    // of spaces or tabs, which marks a break point; else the rest of the current line; else a
    // single line-break character. A line of 100 letters with no space matches the second
    // alternative and stays whole.
    final Pattern p = Pattern.compile(".{80,}?[ \\t]++|.++|[\\n\\r]");
    final Matcher m = p.matcher(line);
    final StringBuilder result = new StringBuilder();
    boolean started = false;
    // Each chunk is trimmed and put on its own line; after an original line break no extra "\n" is
    // added, so existing breaks are kept and not doubled.
    while (m.find()) {
      final String s = m.group();
      if ("\n".equals(s) || "\r".equals(s)) {
        result.append(s);
        started = false;
      }
      else {
        if (started) {
          result.append("\n");
        }
        result.append(s.trim());
        started = true;
      }
    }
    return result.toString();
  }

  // TODO: This is the simplest form of this method.  This could be made to
  // work to tokenize on other formats of numbers, decimals, dates, etc.
  public static List<String> splitByNumerals(final String s)
  {
    // Groups consecutive characters into runs of digits, whitespace, or anything else: "ab12 c"
    // gives ["ab", "12", " ", "c"]. state starts at -1 so the first character always opens a new
    // run.
    StringBuilder working = null;
    final List<String> result = new ArrayList<String>();
    final int LETTER = 0;
    final int NUMBER = 1;
    final int WHITE = 2;
    int state = -1;
    for (int i = 0; i < s.length(); ++i) {
      int new_state = LETTER;
      if (Character.isDigit(s.charAt(i))) {
        new_state = NUMBER;
      }
      if (Character.isWhitespace(s.charAt(i))) {
        new_state = WHITE;
      }
      if (state == new_state) {
        working.append(s.charAt(i));
      } else {
        if (working != null) {
          result.add(working.toString());
        }
        working = new StringBuilder();
        working.append(s.charAt(i));
        state = new_state;
      }
    }
    // Saves the last run; an empty input leaves working null and returns an empty list.
    if ((working != null) && (working.toString().length() > 0)) {
      result.add(working.toString());
    }
    return result;
  }

  public static int naturalCompare(final String s1, final String s2) {
    // Compares the two strings run by run; digit runs are compared by value, so "file9" sorts
    // before "file10".
    List<String> s1s = splitByNumerals(s1);
    List<String> s2s = splitByNumerals(s2);
    int alternate_compare = 0;
    while (s1s.size() > 0 && s2s.size() > 0) {
      String segment1 = s1s.remove(0);
      String segment2 = s2s.remove(0);
      // When one side is down to its last run, the other side's remaining runs are appended to its
      // current segment so both lists empty together: "a1" vs "a1b2" compares "1" with "1b2",
      // which is not all digits and falls to case-insensitive text order.
      while ((s1s.size() == 0) && (s2s.size() > 0)) {
        segment2 = segment2 + s2s.remove(0);
      }
      while ((s2s.size() == 0) && (s1s.size() > 0)) {
        segment1 = segment1 + s1s.remove(0);
      }
      // The limit of one to nine digits keeps both values within int range for the subtraction in
      // compareLongs; longer digit runs are compared as text.
      if (segment1.matches("\\d{1,9}+") && segment2.matches("\\d{1,9}+")) {
        int result = Utils.compareLongs(Long.parseLong(segment1), Long.parseLong(segment2));
        if (result != 0) {
          return result;
        }
        // Equal values with different widths, such as "007" and "7", do not decide the result at
        // once; the first such width difference is kept as a tie-breaker, with the shorter one
        // first.
        if (alternate_compare == 0) {
          alternate_compare = Utils.compareLongs(segment1.length(), segment2.length());
        }
      }
      // If both segments are whitespace, they are not compared here.
      else if (!(segment1.matches("\\s++") && segment2.matches("\\s++"))) {
        final int result = segment1.compareToIgnoreCase(segment2);
        if (result != 0) {
          return result;
        }
      }
      // If no segment differs otherwise, the first case-sensitive difference breaks the tie, so
      // "A" and "a" still get a consistent order.
      if (alternate_compare == 0) {
        alternate_compare = segment1.compareTo(segment2);
      }
    }
    // Only an empty string leaves runs on one side: it sorts first.
    return alternate_compare != 0 ? alternate_compare : Integer.compare(s1s.size(), s2s.size());
  }

  /**
   * Limit a string to a few characters and ensure no line breaks.
   * @param s - string
   * @param n - maximum number of characters
   * @return the string limited
   */
  public static String limit(String s, int n) {
    // Cuts at the first "\n" and then at the first "\r", so only the first line is kept.
    if (s.indexOf("\n") != -1) {
      s = s.substring(0, s.indexOf("\n"));
    }
    if (s.indexOf("\r") != -1) {
      s = s.substring(0, s.indexOf("\r"));
    }
    if (s.length() > n) {
      // The kept n-3 characters are trimmed before "..." is added, so the result is at most n
      // characters: limit("hello world", 8) gives "hello...".
      s = s.substring(0, n - 3).trim() + "...";
    }
    return s;
  }
}

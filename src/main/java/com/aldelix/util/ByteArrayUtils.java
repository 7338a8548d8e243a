package com.aldelix.util;

public class ByteArrayUtils
{
	public static int findChar (byte c, byte[] buf, int start, int length)
	{
		if (start < 0 || length <= 0)
			return -1;

		int end = start + length;
		for (int i=start; i<end; i++)
			if (buf[i] == c)
				return i;
		return -1;
	}


	public static int findChar (byte c, byte[] buf)
	{
		return findChar (c, buf, 0, buf.length);
	}


	public static int findCharIgnoreCase (byte b, byte[] buf, int start, int length)
	{
		if (start < 0 || length <= 0)
			return -1;

		int end = start + length;

		char c = Character.toLowerCase ((char)b);
		for (int i=start; i<end; i++)
			if (Character.toLowerCase ((char)buf[i]) == c)
				return i;
		return -1;
	}


	/** Returns the index of the end of line that begins at "buffer[start]" */
	public static int findLineEnd (byte[] buffer, int start, int length)
	{
		int index = start;
		int end = start + length;
		while (index < end)
		{
			if (ByteUtils.isLineTerminator (buffer[index]))
				return index;
			index++;
		}

		return index;
	}


	/** Starting where we last left off, find the next line start. 
	Returns -1 if there are no more lines. */
	public static int findNextLineStart (byte[] buffer, int start)
	{
		int index = start;

		// if we're not currently at a line terminator...
		if (! ByteUtils.isLineTerminator (buffer[index]))
		{
			// advance to the end of the current line
			while (index < buffer.length && ! ByteUtils.isLineTerminator (buffer[index]))
				index++;
		}

		// skip past any line terminators at start of next line
		while (index < buffer.length)
		{
			if (! ByteUtils.isLineTerminator (buffer[index]))
				break;
			index++;
		}

		if (index >= buffer.length)
			return -1; // no more lines

		return index;
	}


	public static int backupToPreviousLine (byte[] buffer, int start)
	{
		int index = start;
		while (index >= 0)
		{
			// if we're not currently on a line termintor...
			if (! ByteUtils.isLineTerminator (buffer[index]))
				return index;

			index--;
		}

		return -1; 
	}


	public static boolean startsWith (byte[] buffer, int start, byte[] match)
	{
		if (buffer.length < match.length + start)
			return false;

		for (int i=0; i<match.length; i++)
		{
			if (match[i] != buffer[start + i])
				return false;
		}

		return true;
	}


	public static boolean startsWithIgnoreCase (byte[] buffer, int start, byte[] match)
	{
		if (buffer.length < match.length + start)
			return false;

		for (int i=0; i<match.length; i++)
		{
			if (match[i] == buffer[start + i])
				continue;

			if (match[i] >= 'A' && match[i] <= 'Z')
			{
				if (buffer[start + i] == (byte)(match[i] + 32))
					continue;
			}
			else if (match[i] >= 'a' && match[i] <= 'z')
			{
				if (buffer[start + i] == (byte)(match[i] - 32))
					continue;
			}

			return false;
		}

		return true;
	}


	public static boolean endsWith (String string, byte[] bytes)
	{
		if (string.length() < bytes.length)
			return false;

		int string_index = string.length() - 1;
		int byte_index = bytes.length - 1;
		while (byte_index >= 0)
		{
			if (string.charAt (string_index) != bytes[byte_index])
				return false;

			string_index--;
			byte_index--;
		}

		return true;
	}


	public static boolean endsWith (byte[] string, byte[] bytes)
	{
		if (string.length < bytes.length)
			return false;

		int string_index = string.length - 1;
		int byte_index = bytes.length - 1;
		while (byte_index >= 0)
		{
			if (string[string_index] != bytes[byte_index])
				return false;

			string_index--;
			byte_index--;
		}

		return true;
	}


	public static boolean startsWith (String string, byte[] bytes)
	{
		if (string.length() < bytes.length)
			return false;

		for (int i=0; i<bytes.length; i++)
		{
			if (string.charAt (i) != bytes[i])
				return false;
		}

		return true;
	}


	public static final byte[] EMPTY_DATA = new byte[0];

	
	public static byte[] getSubArray (byte[] buffer, int start, int length)
	{
		if (buffer == null)
			throw new IllegalArgumentException();

		if (buffer.length < (start + length))
			throw new IllegalArgumentException ("The length (" + length + ") + start (" + start + ") must not exceed the size of the buffer (" + buffer.length + ")!");

		if (length == 0)
			return EMPTY_DATA;

		byte[] sub_array = new byte[length];
		System.arraycopy (buffer, start, sub_array, 0, length);

		return sub_array;
	}


	/** returns true if the subarray equals array*/
	public static boolean equalsSubarray (byte[] buffer, int start, int length, byte[] match)
	{
		if (match.length != length)
			return false;

		return startsWith (buffer, start, match);
	}


	/** returns true if the subarray equals array*/
	public static boolean equalsSubarrayIgnoreCase (byte[] buffer, int start, int length, byte[] match)
	{
		if (match.length != length)
			return false;

		return startsWithIgnoreCase (buffer, start, match);
	}


	/** returns true if the the arrays are the same*/
	public static boolean equals (byte[] buffer, byte[] buffer2)
	{
		if (buffer == null && buffer2 == null)
			return true;
		if (buffer == null || buffer2 == null)
			return false;

		return equalsSubarray (buffer, 0, buffer.length, buffer2);
	}


	/** returns true if the the arrays are the same*/
	public static boolean equalsIgnoreCase (byte[] buffer, byte[] buffer2)
	{
		if (buffer == null && buffer2 == null)
			return true;
		if (buffer == null || buffer2 == null)
			return false;

		return equalsSubarrayIgnoreCase (buffer, 0, buffer.length, buffer2);
	}


	public static boolean equals (byte b[], String s)
	{
		if (b.length != s.length())
			return false;

		for (int i=0; i<b.length; i++)
		{
			if (b[i] != s.charAt (i))
				return false;
		}

		return true;
	}


	public static boolean equals (byte b[], int offset, int length, String s)
	{
		if (length != s.length())
			return false;

		for (int i=0; i<length; i++)
		{
			if (b[offset + i] != s.charAt (i))
				return false;
		}

		return true;
	}


	public static boolean equals (byte[] data, int offset, int length,
					byte[] data2, int offset2, int length2)
	{
		if (length != length2)
			return false;

		if ((data == null) | (data2 == null))
			return data == null & data2 == null;

		if (data == data2 && offset == offset2)
			return true;

		if (data.length < (offset + length))
			return false;

		if (data2.length < (offset2 + length2))
			return false;

		for (int i=0; i<length; i++)
			if (data[offset + i] != data2[offset2 + i])
				return false;

		return true;
	}


	public static byte[] copy (byte[] data)
	{
		return copy (data, data.length);
	}


	public static byte[] copy (byte[] data, int length)
	{
		return copy (data, 0, length);
	}


	public static byte[] copy (byte[] data, int start, int length)
	{
		if (data == null)
			throw new IllegalArgumentException();

		if (length == 0)
			return EMPTY_DATA;

		byte[] result = new byte[length];
		System.arraycopy (data, start, result, 0, length);
		return result;
	}


	/** Replace "length" bytes, starting at "start" in byte array "target" with the bytes in "source" */
	public static byte[] replace (byte[] target, int start, int length, byte[] source)
	{
		if (start == 0)
			return replaceStart (target, length, source);

		if (start + length == target.length)
			return replaceEnd (target, length, source);

		return replaceMiddle (target, start, length, source);
	}


	/** Replace "length" bytes from byte array "target" starting at "target[0]" with the bytes in "source" */
	public static byte[] replaceStart (byte[] target, int length, byte[] source)
	{
		if (target == null || source == null)
			throw new IllegalArgumentException();

		// handle the case where source "fits" perfectly into target
		if (length == source.length)
		{
			System.arraycopy (source, 0, target, 0, source.length);
			return target;
		}

		// handle the case where the size of the new array is different than "target"
		byte[] new_array = new byte[target.length + source.length - length];

		// first, copy "source" into the first part of the newly allocated array
		System.arraycopy (source, 0, new_array, 0, source.length);

		// then, copy the remainder of "target" after the end of length
		System.arraycopy (target, length, new_array, source.length, target.length - length);

		// return "new_array" 
		return new_array;
	}


	/** Replace the last "length" bytes of byte array "target" with the bytes in "source" */
	public static byte[] replaceEnd (byte[] target, int length, byte[] source)
	{
		if (target == null || source == null)
			throw new IllegalArgumentException();

		// handle the case where source "fits" perfectly into target
		if (length == source.length)
		{
			System.arraycopy (source, 0, target, target.length - length, source.length);
			return target;
		}

		// handle the case where the size of the new array is different than "target"
		byte[] new_array = new byte[target.length + source.length - length];

		// first, copy the first part of "target" into the new array
		System.arraycopy (target, 0, new_array, 0, target.length - length);

		// then, copy "source" after the first part of target
		System.arraycopy (source, 0, new_array, target.length - length, source.length);

		// return "new_array" 
		return new_array;
	}


	/** Replace "length" bytes from byte array "target" starting at "target[start]" with the bytes in "source" */
	public static byte[] replaceMiddle (byte[] target, int start, int length, byte[] source)
	{
		if (target == null || source == null)
			throw new IllegalArgumentException();

		// handle the case where source "fits" perfectly into target
		if (length == source.length)
		{
			System.arraycopy (source, 0, target, start, source.length);
			return target;
		}

		// handle the case where the size of the new array is different than "target"
		byte[] new_array = new byte[target.length + source.length - length];

		// first, copy the first part of "target" into the new array
		System.arraycopy (target, 0, new_array, 0, start);

		// then, copy "source" after the first part of target
		System.arraycopy (source, 0, new_array, start, source.length);

		// then, copy the remainder of "target" after "source" in the new array
		System.arraycopy (target, start + length, new_array, start + source.length, target.length - (start + length));

		// return "new_array" 
		return new_array;
	}


	/** Shift the bytes from target[start] to target[start + length - 1] to the right by "distance"
	The bytes from target[start] to target[start + distance - 1] are then available for reuse
	Throws an IllegalArgumentException if the bytes were shifted past the end of "target" */
	public static void shiftRangeUp (byte[] target, int start, int length, int distance)
	{
		if (start + length + distance > target.length)
			throw new IllegalArgumentException ("Can't shift bytes past the end");

		// copy from the last byte backwards so nothing is overwritten before it is moved
		for (; length > 0; length--)
			target[start + length - 1 + distance] = target[start + length - 1];
	}


	/** Shift the bytes from "start" to "start + length - 1" to the left by "distance".
	Throws an IllegalArgumentException if the byte were shifted past the beginning of "target" */
	public static void shiftRangeDown (byte[] target, int start, int length, int distance)
	{
		if (distance > start)
			throw new IllegalArgumentException ("Can't shift bytes past the beginning");

		for (int count=0; count<length; count++)
			target[start+count-distance] = target[start+count];
	}


	/** Treat the bytes from start to start+length-1 in "target" as an integer value */
	public static int parseIntegerValue (byte[] target, int start, int length)
	{
		if (start + length > target.length)
			throw new IllegalArgumentException ("start + length > target.length");

		int index = 0;
		int value = 0;
		while (index < length)
		{
			if (! Character.isDigit ((char)target[start + index]))
				break;

			if (index > 0)
				value *= 10;
			value += target[start + index] - '0';
			index++;
		}

		if (index == 0)
			throw new IllegalArgumentException ("No bytes parsed!");

		return value;
	}


	public static int findSubarray (byte[] bytes, int start, int length, byte[] bytes_to_find)
	{
		int end = start + length - bytes_to_find.length;

		for (int index=start; index<=end; index++)
			if (ByteArrayUtils.startsWith (bytes, index, bytes_to_find))
				return index;

		return -1;
	}


	public static int findSubarrayIgnoreCase (byte[] bytes, int start, int length, byte[] bytes_to_find)
	{
		int end = start + length - bytes_to_find.length;

		for (int index=start; index<=end; index++)
			if (ByteArrayUtils.startsWithIgnoreCase (bytes, index, bytes_to_find))
				return index;

		return -1;
	}


	public static int findRepeditiveSubarray (byte[] bytes, int start, int length, byte[] search_for, int repetitions)
	{
		int found = start;
		int next_found = start;
		while (--repetitions >= 0)
		{
			next_found = ByteArrayUtils.findSubarray (bytes, found, length, search_for);
			if (next_found < 0)
				return next_found;

			length -= (next_found + 1 - found);
			found = next_found + 1;
		}

		return next_found;
	}


	public static int findLastSubarray (byte[] bytes, int start, int length, byte[] search_for)
	{
		for (int i=start + length - search_for.length; i>=start; i--)
			if (ByteArrayUtils.equalsSubarray (bytes, i, search_for.length, search_for))
				return i;

		return -1;
	}


	public static int findLastSubarrayIgnoreCase (byte[] bytes, int start, int length, byte[] search_for)
	{
		for (int i=start + length - search_for.length; i>=start; i--)
			if (ByteArrayUtils.equalsSubarrayIgnoreCase (bytes, i, search_for.length, search_for))
				return i;

		return -1;
	}


	public static byte[] join (byte[]... arrays)
	{
		int length = 0;
		for (byte[] array : arrays)
			length += array.length;

		byte[] result = new byte[length];
		int offset = 0;
		for (byte[] array : arrays)
		{
			System.arraycopy (array, 0, result, offset, array.length);
			offset += array.length;
		}

		return result;
	}


	public static boolean regionMatchesIgnoreCase (String a, int aoffset, byte[] b, int boffset, int length) throws IndexOutOfBoundsException
	{
		int ac, bc;
		while (length-- > 0)
		{
			ac = a.charAt (aoffset + length);
			bc = b[boffset + length] & 0xFF;

			if (Character.toUpperCase (ac) != Character.toUpperCase (bc))
				return false;
		}

		return true;
	}


	public static boolean regionMatchesIgnoreCase (byte[] a, int aoffset,
					byte[] b, int boffset, int length) throws IndexOutOfBoundsException
	{
		int ac, bc;
		while (length-- > 0)
		{
			ac = a[aoffset + length] & 0xFF;
			bc = b[boffset + length] & 0xFF;

			if (Character.toUpperCase (ac) != Character.toUpperCase (bc))
				return false;
		}

		return true;
	}


	public static int hashCode (byte[] a, int offset, int length)
	{
		int result = 1;
		for (int i=0; i<length; i++)
			result = 31 * result + a[offset+i];

		return result;
	}
}

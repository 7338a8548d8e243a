/*
 * Named ASCII byte constants for delimiters and quotes, plus predicates that classify one byte at
 * a time. isText is built from isWhitespace and isQuote, so text means any byte that is neither.
 */
package com.aldelix.util;

public class ByteUtils
{
	public static final byte SP = (byte)' ';
	public static final byte EQ = (byte)'=';
	public static final byte HT = (byte)'\t';
	public static final byte CR = (byte)'\r';
	public static final byte LF = (byte)'\n';
	public static final byte COLON = (byte)':';
	public static final String COLON_STRING = ":";
	public static final byte SEMICOLON = (byte)';';

	public static final byte SLASH = (byte)'/';

	public static final byte QUOTE = (byte)'"';
	public static final byte SINGLE_QUOTE = (byte)'\'';

	public static final String CRLF_STRING = "\r\n";
	/**
	 * Holds the bytes of CRLF_STRING encoded with the platform default charset.
	 */
	public static final byte[] CRLF = CRLF_STRING.getBytes();


	public static boolean isText (byte b)
	{
		if (isWhitespace (b))
			return false;

		// Any byte that is not whitespace or a quote counts as text, so '=' or ':' returns true.
		return isQuote (b) == false;
	}


	public static boolean isQuote (byte b)
	{
		return (b == QUOTE) || (b == SINGLE_QUOTE);
	}


	public static boolean isWhitespace (byte b)
	{
		return (b == SP) || (b == HT) || (b == CR) || (b == LF);
	}


	public static boolean isLinearWhitespace (byte b)
	{
		return (b == SP) || (b == HT);
	}


	public static boolean isLineTerminator (byte b)
	{
		return (b == CR) || (b == LF);
	}


	public static boolean isHex (byte b)
	{
		// Digits are checked first; letters are accepted only in the ranges A-F and a-f.
		if (Character.isDigit ((char)b) == true)
			return true;
		else if (b >= 'A' && b <= 'F')
			return true;
		else if (b >= 'a' && b <= 'f')
			return true;
		else
			return false;
	}
}

/*
 * Packs a PropertyMap into a URL query parameter: its saveToString() text is turned into bytes and
 * Base64URL-encoded, then placed after the fixed name and an equals sign.
 */
package com.dalvinia.util;

import com.aldelix.crypto.Base64URL;

public class RequestParameterObfuscator
{
	public static final String PARAM_NAME = "pmrpo";

	public static String createUrlParameter(PropertyMap pm)
	{
		StringBuilder sb = new StringBuilder();

		sb.append(PARAM_NAME);

		sb.append("=");

		sb.append(getUrlParameterValue(pm));

		return sb.toString();
	}

	public static String getUrlParameterValue(PropertyMap pm)
	{
		return Base64URL.encode(pm.saveToString().getBytes());
	}

}

/*
 * Encodes bytes as URL-safe Base64 text, with padding.
 */
package com.aldelix.crypto;

import java.util.Base64;

/** URL-safe Base64 text. */
public class Base64URL
{
   public static String encode(byte[] data)
   {
      return Base64.getUrlEncoder().encodeToString(data);
   }
}

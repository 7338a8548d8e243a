/*
 * Gives each common HTTP header name a single shared constant, so headers can be compared by
 * reference or with equals instead of by raw strings. getId scans the IDS array with a
 * case-insensitive isMatch and falls back to CUSTOM. VALUES exposes the same array as a read-only
 * list. Equality and hashing depend only on the exact name. readResolve swaps a deserialized copy
 * for the matching constant. CUSTOM is declared but left out of IDS, so it is never returned by a
 * match and is never listed in getIDs.
 */
package com.dalvinia.net.http;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class is a wrapper for common HTTP header strings for 
 * both request and response headers.  This can be used for 
 * easy equality checks.
 * 
 *
 */
public class HeaderID  implements Serializable
{
	/**
	 * Returns the HTTP Header String
	 * @return
	 */
   public String getName()
   {
      return _name;
   }
   
   /**
    * Returns the HTTP Header String as a byte array
    * @return
    */
   public byte[] getBytes()
   {
      // Returns the array built once in the constructor, not a fresh one; for CUSTOM it is null,
      // so callers must check before writing it out.
      return _bytes;
   }

   public String toString()
   {
      return _name;
   }
   
   /**
    * Returns true if the String header specified is a match 
    * for the contained header string.
    * 
    * @param name
    * @return
    */
   public boolean isMatch(String name)
   {
      // The comparison ignores case, so "content-length" matches CONTENT_LENGTH; a null argument
      // gives false rather than an exception.
      return _name.equalsIgnoreCase(name);
   }
   
   /**
    * Returns an unmodifiable list of HeaderIds defined by 
    * this class
    * 
    * @return
    */
   public static List<HeaderID> getIDs()
   {
       // The list views IDS, so its order is the array order, not the declaration order, and
       // CUSTOM is absent.
       return VALUES;
   }
   
   /**
    * Returns the HeaderID for the String headerName specified.
    * 
    * @param headerName the header string for the HeaderID to find
    * @return  HeaderID if an ID by the name can be resolved. HeaderID.CUSTOM for 
    *              other undefined headers.
    */
   public static HeaderID getId(String headerName)
   {
      // Linear scan over IDS; no two names in IDS differ only by case, so the first match is the
      // only one and array order changes speed, not the result.
      for(HeaderID id : IDS)
      {
         if(id.isMatch(headerName))
            return id;
      }
      
      // Both unknown names and null end here, and the caller gets the one shared CUSTOM object;
      // the original header text is not kept anywhere in the result.
      return CUSTOM;
   }     
 	
   private HeaderID(String name)
   {
      _name = name;
      // The no-argument getBytes encodes with the platform default charset.
      _bytes = _name.getBytes();
   }
   
   private HeaderID()
   {
      // CUSTOM has no real header text, so its bytes are left null instead of encoding the
      // placeholder name.
      _name = "CUSTOM";
      _bytes = null;
   }
   
   public boolean equals(Object obj)
   {
      if(this == obj)
         return true;
      
      if(!(obj instanceof HeaderID))
         return false;
     
      // Unlike isMatch, this comparison is case-sensitive, so two objects are equal only when
      // their stored names are identical.
      if(_name.equals(((HeaderID)obj)._name))
        return true;
         
      else
        return false;
   }
   
   public int hashCode()
   {
      // Uses only _name, like equals, so equal instances hash alike; the class-name hash is just a
      // fixed offset added to it.
      return _name.hashCode()+HeaderID.class.getName().hashCode();
   }
   
    /**
     * Ensure the final instance only is returned after unserialization.
     */
    Object readResolve()
    {
       // Matches on exact name, the same rule as equals, and returns the shared constant so
       // reference checks keep working after a round trip through serialization.
       for(HeaderID id : IDS)
       {
         //identity cant be used because it will always fail
         if(_name.equals(id._name))
            return id;   
       }

        // Reached when the name is not in IDS, which includes CUSTOM; the new copy is returned,
        // and it is equal to CUSTOM by name but is not the same reference.
        return this; 
    }

   /*
    * ***********************
    * GENERAL HEADERS
    * ***********************
    */
   public static final HeaderID CACHE_CONTROL                      = new HeaderID("Cache-Control");
   public static final HeaderID CONNECTION                         = new HeaderID("Connection");
   public static final HeaderID DATE                               = new HeaderID("Date");
   public static final HeaderID PRAGMA                             = new HeaderID("Pragma");
   public static final HeaderID TRANSFER_ENCODING                  = new HeaderID("Transfer-Encoding");
   public static final HeaderID UPGRADE                            = new HeaderID("Upgrade");
   public static final HeaderID VIA                                = new HeaderID("Via");

   /*
    * Non-standard header
    */   
   public static final HeaderID PROXY_CONNECTION         = new HeaderID("Proxy-Connection");
   /**
    * Grouped with PROXY_CONNECTION under the non-standard heading, but resolved by getId like
    * every other entry in IDS.
    */
   public static final HeaderID KEEP_ALIVE                         = new HeaderID("Keep-Alive");
   
   
   /*
    * ***********************
    * REQUEST HEADERS
    * ***********************
    */
   public static final HeaderID ACCEPT                             = new HeaderID("Accept");
   public static final HeaderID ACCEPT_CHARSET                     = new HeaderID("Accept-Charset");
   public static final HeaderID ACCEPT_ENCODING                    = new HeaderID("Accept-Encoding");
   public static final HeaderID ACCEPT_LANGUAGE                    = new HeaderID("Accept-Language");
   public static final HeaderID AUTHORIZATION                      = new HeaderID("Authorization");
   public static final HeaderID COOKIE                             = new HeaderID("Cookie");
   public static final HeaderID EXPECT                             = new HeaderID("Expect");
   public static final HeaderID FROM                               = new HeaderID("From");
   public static final HeaderID HOST                               = new HeaderID("Host");
   public static final HeaderID IF_MODIFIED_SINCE                  = new HeaderID("If-Modified-Since");
   public static final HeaderID IF_MATCH                           = new HeaderID("If-Match");
   public static final HeaderID IF_NONE_MATCH                      = new HeaderID("If-None-Match");
   public static final HeaderID IF_RANGE                           = new HeaderID("If-Range");
   public static final HeaderID IF_UNMODIFIED_SINCE                = new HeaderID("If-Unmodified-Since");
   public static final HeaderID MAX_FORWARDS                       = new HeaderID("Max-Forwards");
   public static final HeaderID PROXY_AUTHORIZATION                = new HeaderID("Proxy-Authorization");
   public static final HeaderID RANGE                              = new HeaderID("Range");
   public static final HeaderID REFERER                            = new HeaderID("Referer");
   public static final HeaderID USER_AGENT                         = new HeaderID("User-Agent");
   public static final HeaderID DYNATRACE                          = new HeaderID("dynaTrace");
   /*
    * ***********************
    * RESPONSE HEADERS
    * ***********************
    */
   public static final HeaderID AGE                                = new HeaderID("Age");
   public static final HeaderID LOCATION                           = new HeaderID("Location");
   public static final HeaderID PROXY_AGENT                        = new HeaderID("Proxy-Agent");
   public static final HeaderID PROXY_AUTHENTICATE                 = new HeaderID("Proxy-Authenticate");
   public static final HeaderID PUBLIC                             = new HeaderID("Public");
   public static final HeaderID RETRY_AFTER                        = new HeaderID("Retry-After");
   public static final HeaderID SERVER                             = new HeaderID("Server");
   public static final HeaderID SET_COOKIE                         = new HeaderID("Set-Cookie");
   public static final HeaderID VARY                               = new HeaderID("Vary");
   public static final HeaderID WARNING                            = new HeaderID("Warning");
   public static final HeaderID WWW_AUTHENTICATE                   = new HeaderID("WWW-Authenticate");
   /**
    * The name is stored with a lowercase "s", but getId still resolves "Proxy-Support" here
    * because lookup ignores case.
    */
   public static final HeaderID PROXY_SUPPORT                      = new HeaderID("Proxy-support");

   /*
    * ***********************
    * GENERAL AND ENTITY HEADERS
    * ***********************
    */
   public static final HeaderID ALLOW                              = new HeaderID("Allow");
   public static final HeaderID CONTENT_BASE                       = new HeaderID("Content-Base");
   public static final HeaderID CONTENT_DISPOSITION                = new HeaderID("Content-Disposition");
   public static final HeaderID CONTENT_ID                         = new HeaderID("Content-ID");
   public static final HeaderID CONTENT_ENCODING                   = new HeaderID("Content-Encoding");
   public static final HeaderID CONTENT_LANGUAGE                   = new HeaderID("Content-Language");
   public static final HeaderID CONTENT_LENGTH                     = new HeaderID("Content-Length");
   public static final HeaderID CONTENT_LOCATION                   = new HeaderID("Content-Location");
   public static final HeaderID CONTENT_MD5                        = new HeaderID("Content-MD5");
   public static final HeaderID CONTENT_RANGE                      = new HeaderID("Content-Range");
   public static final HeaderID CONTENT_TYPE                       = new HeaderID("Content-Type");
   public static final HeaderID ETAG                               = new HeaderID("ETag");
   public static final HeaderID EXPIRES                            = new HeaderID("Expires");
   public static final HeaderID LAST_MODIFIED                      = new HeaderID("Last-Modified");
   
   /**
    * Parameter names found inside a Content-Disposition value. They are plain strings, not
    * HeaderIDs, and are not part of IDS.
    */
   public static final String CONTENT_DISPOSITION_NAME_ATTRIBUTE = "name";
   public static final String CONTENT_DISPOSITION_FILENAME_ATTRIBUTE = "filename";
   
   /*
    * Used for non-standard headers
    */
   public static final HeaderID CUSTOM                     = new HeaderID();
   
   /**
    * Static fields initialise in textual order, so this array must stay below every constant it
    * names; moved above them, it would capture nulls. A new constant becomes resolvable through
    * getId, getIDs and readResolve only once it is added here.
    */
   private static final HeaderID[] IDS = 
   { 
	CONNECTION,CONTENT_TYPE,CONTENT_LENGTH, COOKIE, HOST,TRANSFER_ENCODING,
	SET_COOKIE,SERVER,USER_AGENT, ACCEPT, ACCEPT_CHARSET, ACCEPT_ENCODING,
	ACCEPT_LANGUAGE, AGE, ALLOW, AUTHORIZATION, CACHE_CONTROL, CONTENT_BASE,
	CONTENT_DISPOSITION, CONTENT_ID, CONTENT_ENCODING, CONTENT_LANGUAGE,
	CONTENT_LOCATION, CONTENT_MD5, CONTENT_RANGE, DATE, ETAG,EXPECT,EXPIRES,
	FROM, IF_MODIFIED_SINCE, IF_MATCH, IF_NONE_MATCH, IF_RANGE, 
	IF_UNMODIFIED_SINCE, LAST_MODIFIED, LOCATION, MAX_FORWARDS, PRAGMA,
	PROXY_AGENT, PROXY_AUTHORIZATION, PROXY_AUTHENTICATE,	PROXY_CONNECTION,
	KEEP_ALIVE, PUBLIC, RANGE, REFERER, RETRY_AFTER, UPGRADE, VIA,VARY, 
	WARNING,WWW_AUTHENTICATE,DYNATRACE,PROXY_SUPPORT
   };
   
   /**
    * Arrays.asList is a fixed-size view over IDS, and the unmodifiable wrapper also blocks element
    * replacement through the returned list.
    */
   private static final List<HeaderID> VALUES = Collections.unmodifiableList(Arrays.asList(IDS));
   
   static final long serialVersionUID = 7300570065699129496L;
   
   /**
    * The header text used for matching, equality, hashing and serialization lookup; it is never
    * null.
    */
   private final String _name;
   private final byte[] _bytes; 
}

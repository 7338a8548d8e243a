/*
 * Collects shared HTTP values in one class: default ports, scheme prefixes, URL delimiter bytes,
 * numeric status codes and their reason texts, header value tokens and content-type patterns. Most
 * header tokens are kept as both a String and a byte array, the bytes taken from String.getBytes()
 * with the platform default charset. The reason texts are fetched from TextFactory by key when the
 * class is initialised, so loading this class depends on that lookup. Two helpers make a Host
 * value carry an explicit port and pick a default port from a secure flag.
 */
package com.dalvinia.net.http;

import com.aldelix.util.TextFactory;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * Provides useful static methods related to HTTP.
 * 
 */
public class HttpConstants
{
    /**
     * Default HTTP Port    
     */
    public static final int DEFAULT_PORT = 80;
    
    /**
     * Default HTTPS port
     */
    public static final int DEFAULT_SSL_PORT = 443;
 
    /**
     * String - http
     */
    public static final String HTTP_PROTOCOL = "http";

    /**
     * String - http://
     */
    public static final String HTTP_PROTOCOL_FULL = HTTP_PROTOCOL + "://";

    /**
     * String - https
     */
    public static final String HTTPS_PROTOCOL = "https";
    
    /**
     * String - https://
     */
    public static final String HTTPS_PROTOCOL_FULL = HTTPS_PROTOCOL + "://";    
    
    /**
     * Also used as the value of CONNECTION_CLOSE_STRING below, so both names always hold the same
     * token.
     */
    public static final String CLOSE = "close";
    
    public static final byte URL_PATH_SEPARATOR = (byte) '/';
    
    /**
     * Marks where path-segment variables start inside a segment, for example the ";" in
     * "/a;x=1/b".
     */
    public static final byte URL_PATH_SEGMENT_VARIABLE_DELIMITER = (byte) ';';
    
    public static final byte URL_QUERY_SEPARATOR = (byte) '?';
    
    public static final byte URL_QUERY_SEGMENT_SEPARATOR = (byte) '&';
    
    /**
     * Same byte as URL_QUERY_SEGMENT_SEPARATOR, kept under a separate name for splitting form
     * bodies rather than query strings.
     */
    public static final byte FORM_FIELD_SEPARATOR = (byte) '&';
    
    /**
     * STATUS RELATED *
     */
    /**
     * Indicates no successful network communication
     */
    public static final int STATUS_NETWORK_ERROR = 0;
    /**
     * The STATUS_ codes repeat values also defined in the grouped sections below, so the same
     * numbers are reachable under two names.
     */
    public static final int STATUS_CONTINUE = 100;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_ACCEPTED = 202; 
    public static final int STATUS_NO_CONTENT=204;	
    public static final int STATUS_NOT_MODIFIED=304;	
    public static final int STATUS_UNAUTHORIZED=401;	
    public static final int STATUS_BADREQUEST=400;
    
    /** 100s=Informational 200s=success 300s= redirection 400s= client error 500s=Server **/
    public static final int STATUS_GROUP_INFORMATIONAL = 100;
    /**
     * Each group constant is the lowest code in its hundred range; for example, 404 falls in the
     * range starting at STATUS_GROUP_CLIENT_ERROR.
     */
    public static final int STATUS_GROUP_SUCCESS = 200;
    public static final int STATUS_GROUP_REDIRECTION = 300;
    public static final int STATUS_GROUP_CLIENT_ERROR = 400;
    public static final int STATUS_GROUP_SERVER_ERROR = 500;

    /**
     * INFORMATIONAL STATUS CODE CONSTANTS *
     */
    public static final int INFO_CONTINUE = 100;
    public static final int INFO_SWITCHING_PROTOCOLS = 101;

    /**
     * SUCCESS STATUS CODE CONSTANTS *
     */
    public static final int SUCCESS_OK = 200;
    public static final int SUCCESS_CREATED = 201;
    public static final int SUCCESS_ACCEPTED = 202;
    public static final int SUCCESS_NON_AUTH_INFO = 203;
    public static final int SUCCESS_NO_CONTENT = 204;
    public static final int SUCCESS_RESET_CONTENT = 205;
    public static final int SUCCESS_PARTIAL_CONTENT = 206;


    /**
     * REDIRECTION STATUS CODE CONSTANTS *
     */
    public static final int REDIR_MULT_CHOICE = 300;
    public static final int REDIR_MOVED_PERM = 301;
    public static final int REDIR_FOUND = 302;
    public static final int REDIR_SEE_OTHER = 303;
    /**
     * Same value as STATUS_NOT_MODIFIED above.
     */
    public static final int REDIR_NOT_MODIFIED = 304;
    public static final int REDIR_USE_PROXY = 305;
    // 306 is unused
    public static final int REDIR_MOVED_TEMP = 307;


    /**
     * CLIENT ERROR CODE CONSTANTS *
     */
    public static final int CLIENT_BAD_REQUEST = 400;
    /**
     * Same value as STATUS_UNAUTHORIZED above.
     */
    public static final int CLIENT_UNAUTH = 401;
    public static final int CLIENT_PAYMENT_REQ = 402;
    public static final int CLIENT_FORBIDDEN = 403;
    public static final int CLIENT_NOT_FOUND = 404;
    public static final int CLIENT_METHOD_NOT_ALLOWED = 405;
    public static final int CLIENT_NOT_ACCEPTABLE = 406;
    public static final int CLIENT_PROXY_AUTH_REQ = 407;
    public static final int CLIENT_REQ_TIMEOUT = 408;
    public static final int CLIENT_CONFLICT = 409;
    public static final int CLIENT_GONE = 410;
    public static final int CLIENT_LENGTH_REQ = 411;
    public static final int CLIENT_PRECON_FAILED = 412;
    public static final int CLIENT_REQ_TOO_LARGE = 413;
    public static final int CLIENT_REQ_URL_LONG = 414;
    public static final int CLIENT_UNSUP_MEDIA_TYPE = 415;
    public static final int CLIENT_REQ_RANGE = 416;
    public static final int CLIENT_EXPECTATION_FAILED = 417;


    /**
     * SERVER ERROR STATUS CODE CONSTANTS *
     */
    public static final int SERVER_INTERNAL_ERROR = 500;
    public static final int SERVER_NOT_IMPLEMENTED = 501;
    public static final int SERVER_BAD_GATEWAY = 502;
    public static final int SERVER_SERVICE_UNAVAIL = 503;
    public static final int SERVER_GATEWAY_TIMEOUT = 504;
    public static final int SERVER_HTTP_VER_NOT_SUP = 505;

    /**
     * INFORMATIONAL STATUS CODE STRINGS *
     */
    public static final String _INFO_CONTINUE = TextFactory.getText("HttpConstants.continue");
    /**
     * Each underscore-prefixed string pairs with the int constant of the same name, for example
     * _INFO_SWITCHING_PROTOCOLS with INFO_SWITCHING_PROTOCOLS. Its text is fetched once by key
     * during class initialisation and held in a final field.
     */
    public static final String _INFO_SWITCHING_PROTOCOLS = TextFactory.getText("HttpConstants.switchprot");

    /**
     * SUCCESS STATUS CODE STRINGS *
     */
    public static final String _SUCCESS_OK = TextFactory.getText("HttpConstants.ok");
    public static final String _SUCCESS_CREATED = TextFactory.getText("HttpConstants.created");
    public static final String _SUCCESS_ACCEPTED = TextFactory.getText("HttpConstants.accepted");
    public static final String _SUCCESS_NON_AUTH_INFO = TextFactory.getText("HttpConstants.nonauth.info");
    public static final String _SUCCESS_NO_CONTENT = TextFactory.getText("HttpConstants.no.content");
    public static final String _SUCCESS_RESET_CONTENT = TextFactory.getText("HttpConstants.reset.content");
    public static final String _SUCCESS_PARTIAL_CONTENT = TextFactory.getText("HttpConstants.partial.content");


    /**
     * REDIRECTION STATUS CODE STRINGS *
     */
    public static final String _REDIR_MULT_CHOICE = TextFactory.getText("HttpConstants.multiple.choice");
    public static final String _REDIR_MOVED_PERM = TextFactory.getText("HttpConstants.moved.perm");
    public static final String _REDIR_FOUND = TextFactory.getText("HttpConstants.found");
    public static final String _REDIR_SEE_OTHER = TextFactory.getText("HttpConstants.see.other");
    public static final String _REDIR_NOT_MODIFIED = TextFactory.getText("HttpConstants.not.modified");
    public static final String _REDIR_USE_PROXY = TextFactory.getText("HttpConstants.use.proxy");
    public static final String _REDIR_MOVED_TEMP = TextFactory.getText("HttpConstants.moved.temp");

    /**
     * CLIENT ERROR CODE STRINGS *
     */
    public static final String _CLIENT_BAD_REQUEST = TextFactory.getText("HttpConstants.bad.request");
    /**
     * Paired with CLIENT_UNAUTH (401); the key is looked up once when the class loads, like the
     * others in this block.
     */
    public static final String _CLIENT_UNAUTH =TextFactory.getText("HttpConstants.unauth");
    public static final String _CLIENT_PAYMENT_REQ = TextFactory.getText("HttpConstants.payment.required");
    public static final String _CLIENT_FORBIDDEN = TextFactory.getText("HttpConstants.forbidden");
    public static final String _CLIENT_NOT_FOUND = TextFactory.getText("HttpConstants.not.found");
    public static final String _CLIENT_METHOD_NOT_ALLOWED = TextFactory.getText("HttpConstants.method.not.allowed");
    public static final String _CLIENT_NOT_ACCEPTABLE = TextFactory.getText("HttpConstants.not.acceptable");
    public static final String _CLIENT_PROXY_AUTH_REQ = TextFactory.getText("HttpConstants.proxy.auth.req");
    public static final String _CLIENT_REQ_TIMEOUT = TextFactory.getText("HttpConstants.req.timeout");
    public static final String _CLIENT_CONFLICT = TextFactory.getText("HttpConstants.conflict");
    public static final String _CLIENT_GONE = TextFactory.getText("HttpConstants.gone");
    public static final String _CLIENT_LENGTH_REQ = TextFactory.getText("HttpConstants.length.req");
    public static final String _CLIENT_PRECON_FAILED = TextFactory.getText("HttpConstants.precon.fail");
    public static final String _CLIENT_REQ_TOO_LARGE = TextFactory.getText("HttpConstants.req.large");
    public static final String _CLIENT_REQ_URL_LONG = TextFactory.getText("HttpConstants.url.long");
    public static final String _CLIENT_UNSUP_MEDIA_TYPE = TextFactory.getText("HttpConstants.unsup.media");
    public static final String _CLIENT_REQ_RANGE = TextFactory.getText("HttpConstants.req.range");
    public static final String _CLIENT_EXPECTATION_FAILED = TextFactory.getText("HttpConstants.expec.fail");


    /**
     * SERVER ERROR STATUS CODE STRINGS *
     */
    public static final String _SERVER_INTERNAL_ERROR = TextFactory.getText("HttpConstants.error");
    public static final String _SERVER_NOT_IMPLEMENTED = TextFactory.getText("HttpConstants.not.implemented");
    public static final String _SERVER_BAD_GATEWAY = TextFactory.getText("HttpConstants.bad.gateway");
    public static final String _SERVER_SERVICE_UNAVAIL = TextFactory.getText("HttpConstants.serv.unavail");
    public static final String _SERVER_GATEWAY_TIMEOUT = TextFactory.getText("HttpConstants.gateway.timeout");
    /**
     * Last of the reason texts; its key pairs with SERVER_HTTP_VER_NOT_SUP (505).
     */
    public static final String _SERVER_HTTP_VER_NOT_SUP = TextFactory.getText("HttpConstants.http.not.sup");
    
    /**
     * Separates the Header's field name from its value. Headers are
     * defined in the format of [Field Name][Header Separator][Field Value]
     */
    public static final byte HEADER_SEPARATOR = ':';

    /**
     * The char that makeHostPortExplicit looks for and inserts between host and port.
     */
    public static final char HOST_PORT_SEPARATOR_CHAR = ':';
    public static final String ENCODING_TRANSFER_CHUNKED_STRING = "chunked";
    /**
     * Byte forms like this one come from the no-argument getBytes, so they use the platform
     * default charset.
     */
    public static final byte[] ENCODING_TRANSFER_CHUNKED_BYTES = ENCODING_TRANSFER_CHUNKED_STRING.getBytes();
    public static final String ENCODING_CONTENT_GZIP_STRING = "gzip";
    public static final String ENCODING_CONTENT_BROTLI_STRING = "br";
    /**
     * "br" is the content-coding token for Brotli; the byte form is built the same way as the
     * others.
     */
    public static final byte[] ENCODING_CONTENT_BROTLI_BYTES = ENCODING_CONTENT_BROTLI_STRING.getBytes();
    public static final byte[] ENCODING_CONTENT_GZIP_BYTES = ENCODING_CONTENT_GZIP_STRING.getBytes();
    public static final String ENCODING_CONTENT_XGZIP_STRING = "x-gzip";
    /**
     * The alternative token for gzip content, kept separately so both spellings can be compared.
     */
    public static final byte[] ENCODING_CONTENT_XGZIP_BYTES = ENCODING_CONTENT_XGZIP_STRING.getBytes();
    public static final String ENCODING_CONTENT_DEFLATE_STRING = "deflate";
    public static final byte[] ENCODING_CONTENT_DEFLATE_BYTES = ENCODING_CONTENT_DEFLATE_STRING.getBytes();
    /**
     * Alias of CLOSE, paired with a byte form for writing or comparing raw header bytes.
     */
    public static final String CONNECTION_CLOSE_STRING = CLOSE;
    public static final byte[] CONNECTION_CLOSE_BYTES = CONNECTION_CLOSE_STRING.getBytes();
    public static final String NO_CACHE ="no-cache";
    /**
     * Holds only the top-level type and slash, with no subtype.
     */
    public static final String CONTENT_TYPE_TEXT_ANY_STRING ="text/";
    public static final String CONTENT_TYPE_HTML_STRING = "text/html";
    public static final byte[] CONTENT_TYPE_HTML_BYTES = CONTENT_TYPE_HTML_STRING.getBytes();
    public static final String CONTENT_TYPE_JPEG_STRING = "image/jpeg";
    public static final byte[] CONTENT_TYPE_JPEG_BYTES = CONTENT_TYPE_JPEG_STRING.getBytes();
    public static final String CONTENT_TYPE_GIF_STRING = "image/gif";
    public static final byte[] CONTENT_TYPE_GIF_BYTES = CONTENT_TYPE_GIF_STRING.getBytes();
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final byte[] CONTENT_TYPE_JSON_BYTES = CONTENT_TYPE_JSON.getBytes();
    public static final String CONTENT_TYPE_FORM_ENCODED = "application/x-www-form-urlencoded";
    /**
     * Like CONTENT_TYPE_TEXT_ANY_STRING, it holds only the top-level type, while the two constants
     * below give full multipart types.
     */
    public static final String CONTENT_TYPE_MULTIPART = "multipart/";
    public static final String CONTENT_TYPE_MULTIPART_FORM = "multipart/form-data";
    public static final String CONTENT_TYPE_MULTIPART_RELATED = "multipart/related";
              
    public static final String MIME_APPLICATION_OCTET = "application/octet-stream";

    public static final String MIME_TEXT_XML = "text/xml";

    public static final String MIME_TEXT_PLAIN = "text/plain";

    /**
     * Case-sensitive. Under Matcher.matches(), the first branch needs at least one character
     * before "json", so "application/json" and "application/hal+json" match but a bare "json" does
     * not.
     */
    public static final Pattern CONTENT_TYPES_JSON = Pattern.compile(".+?json.*?|application/x-javascript|text/javascript|text/x-javascript");
    /**
     * The last branch accepts only word characters before "+xml": "application/atom+xml" matches
     * in full, but a subtype with "." or "-" before "+xml" does not.
     */
    public static final Pattern CONTENT_TYPES_XML = Pattern.compile("text/xml|application/xml|application/\\w+\\+xml");

   public static final String HEADER_SEPARATOR_PREFERRED_STRING = ": ";
   /**
    * The colon-plus-space separator form, for writing headers; parsing uses the single
    * HEADER_SEPARATOR byte.
    */
   public static final byte[] HEADER_SEPARATOR_PREFERRED_BYTES = HEADER_SEPARATOR_PREFERRED_STRING.getBytes();
   
   /**
    * Used to ensure Host Headers are fully defined
    * @param host_port
    * @param secure
    * @return
    */
   public static String makeHostPortExplicit(String host_port, boolean secure)
   {
      // A separator at index 0 does not count, so ":8080" with secure false becomes ":8080:80".
      // "example.com:8080" is returned unchanged, and "example.com" becomes "example.com:443" when
      // secure or "example.com:80" otherwise. A null argument throws NullPointerException.
      if(host_port.indexOf(HOST_PORT_SEPARATOR_CHAR) > 0)
         return host_port;
      else if(secure)
         return host_port+HOST_PORT_SEPARATOR_CHAR+DEFAULT_SSL_PORT;
      else
         return host_port+HOST_PORT_SEPARATOR_CHAR+DEFAULT_PORT;
   }
      
   /**
    * Returns the default port, based on whether the secure flag was set.
    * @param secure
    * @return
    */
   public static int getDefaultPort(boolean secure)
   {
      // Uses the same two constants as makeHostPortExplicit, so both agree on 443 for secure and
      // 80 otherwise.
      return secure ? DEFAULT_SSL_PORT : DEFAULT_PORT;
   }
   
   public static Charset getDefaultHeaderCharset()
   {
       // Resolved on every call; the Java platform guarantees UTF-8 support, so this lookup does
       // not fail.
       return Charset.forName(DEFAULT_HEADER_CHARSET_ENCODING);
   }
   
   /**
    * This is the Default charset used to decode/encode Http header string values.
    */
   public static final String DEFAULT_HEADER_CHARSET_ENCODING = "UTF-8";
}

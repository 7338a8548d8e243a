/*
 * Downloads a URL into an output stream, retrying up to an attempt limit (one by default) with a
 * three-second pause after each failure. Each attempt opens a connection, fails on any HTTP status
 * other than 200 or on a connection that is neither HTTP nor a file-URL one, reads the whole body,
 * then writes it out and closes the output. Once attempts run out, or a pause is interrupted, the
 * last failure is thrown; getConnection, getResponseMessage and getException report what the
 * attempts left behind.
 */
package com.aldelix.net;

import com.aldelix.util.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpFileDownloader
{
   public HttpFileDownloader(URL source_url, OutputStream outstream)
   {
      _source_url = source_url;
      _outstream = outstream;
   }

   public void download() throws IOException
   {
      int attempts = 0;

      while (attempts < _attempt_limit)
      {
         attempts++;
         try
         {
            URLConnection connection = _source_url.openConnection();
            connection.connect();
            // Only HTTP connections get a status check; any other connection is let through only
            // when its class name contains FileURLConnection.
            if (connection instanceof HttpURLConnection)
            {
               _connection = (HttpURLConnection) connection;
               int response = _connection.getResponseCode();
               if (response != HttpURLConnection.HTTP_OK)
               {
                  _response_message = _connection.getResponseMessage();
                  throw new IOException(String.format("Unable to download %s. HTTP response status was: %d %s", _source_url.toExternalForm(), Integer.valueOf(response), _response_message));
               }
            }
            else if (!connection.getClass().getCanonicalName().contains("FileURLConnection"))
            {
               throw new IOException("Expected an HttpURLConnection, but got a " + connection.getClass().getSimpleName());
            }
            InputStream in = connection.getInputStream();
            // The body is read whole before any of it reaches _outstream, so a failed attempt
            // leaves _outstream empty and open for the next one.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            StreamUtils.copyAndCloseInput(in, body);
            try
            {
               body.writeTo(_outstream);
            }
            finally
            {
               // Reached only once a body has been read; the output is closed even if writing the
               // body fails.
               _outstream.close();
            }
            return;
         }
         catch (IOException ioe)
         {
            // Kept so it can be rethrown after the loop; the loop ends without returning only
            // after a failure, so it is never null there.
            _exception = ioe;
            Debug.log.out(String.format("HttpFileDownloader.download() - Unable to download %s (%s). This was attempt #%d", _source_url, _exception.getMessage(), Integer.valueOf(attempts)));
            try
            {
               Thread.sleep(3000);
            }
            catch (InterruptedException e)
            {
               Debug.log.out("Interrupted from sleep between download attempts :(");
               // Restores the interrupt flag for the caller and stops retrying early.
               Thread.currentThread().interrupt();
               break;
            }
         }
      }

      throw _exception;
   }

   public HttpURLConnection getConnection()
   {
      return _connection;
   }

   public Exception getException()
   {
      return _exception;
   }

   public String getResponseMessage()
   {
      return _response_message;
   }

   public void setAttemptLimit(int attempt_limit)
   {
      if (attempt_limit < 1)
         throw new IllegalArgumentException("limit cannot be less than 1");
      _attempt_limit = attempt_limit;
   }

   private URL _source_url;
   private OutputStream _outstream;
   private HttpURLConnection _connection;
   private IOException _exception;
   private String _response_message;
   /**
    * Never below 1, because setAttemptLimit rejects smaller values, so download() always makes at
    * least one attempt.
    */
   private int _attempt_limit = 1;
}

/*
 * Static helpers for moving bytes and characters between streams: locating a byte sequence in a
 * stream, reading counted, bounded or complete amounts, copying to writers and output streams, and
 * opening text readers whose charset comes from a connection's Content-Type. asyncTransfer and
 * readString do their work on another thread and hand back the Thread or a Future. findInStream,
 * copyAndCloseInput and the Reader readAndClose methods close their input in a finally block; the
 * plain read helpers leave streams open, and only asyncTransfer, when asked, closes an output.
 */
package com.aldelix.net;

import com.aldelix.io.NullInputStream;
import com.aldelix.util.ByteArrayUtils;
import com.aldelix.util.Debug;
import com.dalvinia.util.ByteArrayBuffer;
import com.dalvinia.util.threads.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StreamUtils
{
   /**
    * Returns the offset of the first occurrence of content, counted from the stream's start, or -1
    * if the stream ends first. After a miss only the last content.length bytes are kept and
    * shifted counts the bytes dropped: for a 3-byte pattern, a full 8192-byte miss keeps 3 bytes
    * and sets shifted to 8189, so a later match at buffer index 1 reports 8190.
    */
   public static long findInStream(byte[] content, InputStream in)
   throws IOException
   {
      try
      {
         byte[] buffer = new byte[Math.max(8192, content.length * 4)];
         int buf_length = 0;
         long shifted = 0;
         while (true)
         {
            int rd = in.read(buffer, buf_length, buffer.length - buf_length);
            if (rd < 0)
               return -1;
            // An empty pattern matches at offset 0 on the first read that is not end of stream; an
            // empty stream still gives -1.
            if (content.length == 0)
               return shifted;

            buf_length += rd;
            int found = ByteArrayUtils.findSubarray(buffer, 0, buf_length, content);
            if (found >= 0)
               return shifted + found;

            // keep the tail so that a match spanning two reads is still found
            if (buf_length > content.length)
            {
               System.arraycopy(buffer, buf_length - content.length, buffer, 0, content.length);
               shifted += (buf_length - content.length);
               buf_length = content.length;
            }
         }
      }
      finally
      {
         in.close();
      }
   }

   /**
    * Reads and discards up to length bytes, at most buffer.length per read and always into offset
    * 0, returning a count below length only if the stream ended. With a null buffer (2000 bytes)
    * and length 5000, reads ask for 2000, 2000 and 1000.
    */
   public static int readBytes(InputStream stream_in, int length, byte[] buffer, boolean dump_data) throws IOException
   {
      if (buffer == null)
         buffer = new byte[2000];

      int total_bytes_read = 0;

      for (; ;)
      {
         int bytes_to_read = length - total_bytes_read;
         if (bytes_to_read > buffer.length)
            bytes_to_read = buffer.length;

         int bytes_read = stream_in.read(buffer, 0, bytes_to_read);
         if (bytes_read == -1)
            break;

         if (dump_data)
            Debug.log.out(new String(buffer, 0, bytes_read));

         total_bytes_read += bytes_read;
         if (total_bytes_read >= length)
            break;
      }

      return total_bytes_read;
   }

   /**
    * Fills buffer from index 0 until it is full or the stream ends and returns the bytes kept; a
    * null buffer reads nothing.
    */
   public static int readAndSaveBytes(InputStream stream_in, byte[] buffer, boolean dump_data) throws IOException
   {
      if (buffer == null)
         return 0;

      int total_bytes_read = 0;

      for (; ;)
      {
         int bytes_to_read = buffer.length - total_bytes_read;

         int bytes_read = stream_in.read(buffer, total_bytes_read, bytes_to_read);
         if (bytes_read == -1)
            break;

         if (dump_data)
            Debug.log.out(new String(buffer, total_bytes_read, bytes_read));

         total_bytes_read += bytes_read;
         if (total_bytes_read >= buffer.length)
            break;
      }

      return total_bytes_read;
   }

   /**
    * Reads until end of stream rather than only what available() reports, discarding the data and
    * returning the total; buffer is just scratch space.
    */
   public static int readAvailableBytes(InputStream stream_in, byte[] buffer, boolean dump_data) throws IOException
   {
      if (buffer == null)
         buffer = new byte[2000];

      int total_bytes_read = 0;

      do
      {
         int bytes_read = stream_in.read(buffer, 0, buffer.length);
         if (bytes_read == -1)
            break;

         if (dump_data)
            Debug.log.out(new String(buffer, 0, bytes_read));

         total_bytes_read += bytes_read;
      } while (true);

      return total_bytes_read;
   }

   /**
    * Like readAvailableBytes, but each chunk is collected and returned as one array, so memory
    * grows with the stream's length.
    */
   public static byte[] readAndSaveAvailableBytes(InputStream stream_in, byte[] buffer, boolean dump_data) throws IOException
   {
      if (buffer == null)
         buffer = new byte[2000];

      ByteArrayOutputStream cache = new ByteArrayOutputStream();

      do
      {
         int bytes_read = stream_in.read(buffer, 0, buffer.length);
         if (bytes_read == -1)
            break;

         if (dump_data)
            Debug.log.out(new String(buffer, 0, bytes_read));

         cache.write(buffer, 0, bytes_read);
      } while (true);

      return cache.toByteArray();
   }

   /**
    * Starts a thread that copies in to out until end of stream, then closes in, and out too when
    * closeoutput is set; a copy error is logged and the closes still run. For a NullInputStream
    * with closeoutput false no thread starts and null is returned.
    */
   public static Thread asyncTransfer(final InputStream in, final OutputStream out, final int buffersize, final boolean closeoutput)
   {
      if (!closeoutput && in instanceof NullInputStream)
         return null;

      // The thread stays in the caller's group only when that group is the utils group or lies
      // below it; otherwise it goes into the utils group.
      ThreadGroup grp = Thread.currentThread().getThreadGroup();
      ThreadGroup utils_group = ThreadUtils.getWpiUtilsGroup();
      if (!utils_group.parentOf(grp))
         grp = utils_group;

      Thread t = new Thread(grp, new Runnable()
      {
         public void run()
         {
            try
            {
               byte[] buffer = new byte[buffersize];
               int rd;
               while ((rd = in.read(buffer)) >= 0)
                  out.write(buffer, 0, rd);
            }
            catch (IOException ie)
            {
               Debug.log.out("StreamUtils.asyncTransfer() - exception during transfer", ie);
            }

            try
            {
               in.close();
            }
            catch (IOException ie)
            {
               Debug.log.out("StreamUtils.asyncTransfer() - error closing input", ie);
            }

            if (closeoutput)
            {
               try
               {
                  out.close();
               }
               catch (IOException ie)
               {
                  Debug.log.out("StreamUtils.asyncTransfer() - error closing output", ie);
               }
            }
         }
      });
      t.start();
      return t;
   }

   /**
    * Captures the charset parameter up to the next ';' or the end, case-sensitively and keeping
    * any quotes or trailing spaces: "text/html; charset=UTF-8" yields "UTF-8".
    */
   private static final Pattern char_set = Pattern.compile("(?:\\A|;)\\s*charset=(.*?)(?:\\z|;)");

   public static Reader openTextStream(URLConnection con)
   throws IOException
   {
      return openTextStream(con, null);
   }

   /**
    * A charset from the connection's Content-Type overrides def_charset; with neither,
    * InputStreamReader uses the platform default, and an unknown name fails with an IOException.
    */
   public static Reader openTextStream(URLConnection con, String def_charset)
   throws IOException
   {
      String charset = getCharset(con);
      if (charset == null)
         charset = def_charset;

      InputStream in = con.getInputStream();
      if (charset != null)
         return new InputStreamReader(in, charset);

      return new InputStreamReader(in);
   }

   /**
    * Returns null when the connection has no content type or the type has no charset parameter.
    */
   public static String getCharset(URLConnection con)
   {
      String charset = null;
      String contype = con.getContentType();
      if (contype != null)
      {
         Matcher m = char_set.matcher(contype);
         if (m.find())
            charset = m.group(1);
      }
      return charset;
   }

   public static ByteArrayBuffer readFully(int size_suggestion, InputStream in)
   throws IOException
   {
      // The extra byte makes a full array detectable: once len reaches data.length, the next read
      // is asked for 0 bytes and returns 0, which triggers growth.
      byte[] data = new byte[Math.max(size_suggestion, in.available()) + 1];
      int len = 0;
      int rd;
      while ((rd = in.read(data, len, data.length - len)) >= 0)
      {
         len += rd;
         if ((rd == 0) && (len == data.length)) // catches `in' streams that return 0 in available()
         {
            // Grows to at least double: a 1025-byte array read full with available() at 0 becomes
            // 2050 bytes.
            byte[] bigger = new byte[Math.max(data.length, in.available()) + data.length];
            System.arraycopy(data, 0, bigger, 0, len);
            data = bigger;
         }
      }
      return new ByteArrayBuffer(data, len);
   }

   /**
    * in is closed only when readFully returns normally.
    */
   public static ByteArrayBuffer readAndClose(int size_suggestion, InputStream in)
   throws IOException
   {
      ByteArrayBuffer buffer = readFully(size_suggestion, in);
      in.close();
      return buffer;
   }

   /**
    * With the default suggestion the first array holds 1025 bytes unless available() reports more.
    */
   public static ByteArrayBuffer readFully(InputStream in)
   throws IOException
   {
      return readFully(1024, in);
   }

   public static StringBuilder readAndClose(Reader in)
   throws IOException
   {
      StringBuilder builder = new StringBuilder(1024);
      readAndClose(in, builder);
      return builder;
   }

   /**
    * Appends everything the reader yields to builder, keeping its existing content, and closes the
    * reader even when a read fails.
    */
   public static void readAndClose(Reader in, StringBuilder builder)
   throws IOException
   {
      char[] buffer = new char[2048];
      int rd;
      try
      {
         while ((rd = in.read(buffer)) >= 0)
            builder.append(buffer, 0, rd);
      }
      finally
      {
         in.close();
      }
   }

   public static Reader openTextStream(URL url)
   throws IOException
   {
      return openTextStream(url.openConnection());
   }

   /**
    * Copies until end of input and closes only in; out is neither flushed nor closed, so the
    * caller still owns it.
    */
   public static void copyAndCloseInput(Reader in, Writer out)
   throws IOException
   {
      char[] buffer = new char[2048];
      int rd;
      try
      {
         while ((rd = in.read(buffer)) >= 0)
            out.write(buffer, 0, rd);
      }
      finally
      {
         in.close();
      }
   }

   public static void copyAndCloseInput(InputStream in, OutputStream out)
   throws IOException
   {
      // Same contract as the Reader form, copying in 10000-byte chunks.
      byte[] buffer = new byte[10000];
      int rd;
      try
      {
         while ((rd = in.read(buffer)) >= 0)
            out.write(buffer, 0, rd);
      }
      finally
      {
         in.close();
      }
   }

   /**
    * The bytes are decoded with the platform default charset.
    */
   public static Future<String> readString(InputStream in)
   {
      return readString(new InputStreamReader(in));
   }

   public static Future<String> readString(final Reader in)
   {
      // One executor per call; shutting it down right after submitting lets its thread end once
      // the read finishes, and a read failure surfaces from Future.get as an ExecutionException.
      ExecutorService executor = Executors.newSingleThreadExecutor();
      Future<String> result = executor.submit(new Callable<String>()
      {
         @Override
         public String call()
         throws Exception
         {
            return StreamUtils.readAndClose(in).toString();
         }
      });
      executor.shutdown();
      return result;

   }
}

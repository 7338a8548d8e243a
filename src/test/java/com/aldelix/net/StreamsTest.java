/*
 * Checks stream helpers, an HTTP downloader and a file-name filter against in-memory inputs and a
 * local HTTP server. Thread-based helpers get bounded waits so a hang fails the test instead of
 * blocking it, and the downloader is tried on a plain copy, a retry after a cut connection and an
 * error status.
 */
package com.aldelix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.aldelix.io.NullInputStream;
import com.aldelix.io.filefilters.SuffixFilter;
import com.sun.net.httpserver.HttpServer;

/** J27 stream helpers, J28 downloads, J29 suffix filter. */
public class StreamsTest {
  
  private static InputStream in(String s) {
    return new ByteArrayInputStream(s.getBytes());
  }
  
  @Test
  public void streamHelpersCopyReadAndFind() throws Exception {
    // hay... takes six bytes, so needle is found at offset 6; a missing needle gives -1.
    assertEquals(6, StreamUtils.findInStream("needle".getBytes(), in("hay...needle...")));
    assertEquals(-1, StreamUtils.findInStream("needle".getBytes(), in("hay only")));
    String big = "x".repeat(5000);
    // A 5000-char input must come back whole.
    assertEquals(big, StreamUtils.readFully(10, in(big)).toString());
    assertEquals("text", StreamUtils.readString(new StringReader("text")).get(5, TimeUnit.SECONDS));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    StreamUtils.asyncTransfer(in("moved"), out, 2, true).join(5000);
    assertEquals("moved", out.toString());
    // Given an empty stream and false, asyncTransfer returns null, while with true it returned an
    // object the test joins.
    assertNull(StreamUtils.asyncTransfer(new NullInputStream(), out, 2, false));
  }
  
  @Test
  public void readStringLeavesNoThreadRunning() throws Exception {
    final Thread[] reader = new Thread[1];
    StringReader text = new StringReader("text") {
      @Override
      public int read(char[] buffer, int offset, int length) throws IOException {
        // Records whichever thread does the reading, so the test can check that thread afterwards.
        reader[0] = Thread.currentThread();
        return super.read(buffer, offset, length);
      }
    };
    assertEquals("text", StreamUtils.readString(text).get(5, TimeUnit.SECONDS));
    // Waits at most five seconds for the reader thread to end before checking it.
    reader[0].join(5000);
    assertFalse(reader[0].isAlive());
  }
  
  @Test
  public void downloaderCopiesUrlAndReportsBadStatus() throws Exception {
    // Port 0 lets the system choose a free port, read back later from getAddress.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/file", x -> {
      byte[] body = "content".getBytes();
      x.sendResponseHeaders(200, body.length);
      x.getResponseBody().write(body);
      x.close();
    });
    final int[] calls = new int[1];
    server.createContext("/cut", x -> {
      // The first answer, sent in chunks, breaks off after its first three bytes.
      x.sendResponseHeaders(200, 0);
      x.getResponseBody().write("con".getBytes());
      // The counter lives outside the handler, so it persists across requests.
      if (calls[0]++ == 0) {
        x.getResponseBody().flush();
        throw new IOException("connection cut");
      }
      x.getResponseBody().write("tent".getBytes());
      x.close();
    });
    server.createContext("/missing", x -> {
      x.sendResponseHeaders(404, -1);
      x.close();
    });
    server.start();
    try {
      String base = "http://127.0.0.1:" + server.getAddress().getPort();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      new HttpFileDownloader(new URL(base + "/file"), out).download();
      assertEquals("content", out.toString());
      ByteArrayOutputStream retried = new ByteArrayOutputStream();
      HttpFileDownloader cut = new HttpFileDownloader(new URL(base + "/cut"), retried);
      // The output must read content, not con followed by content, so the retry leaves no
      // duplicated bytes.
      cut.setAttemptLimit(2);
      cut.download();
      assertEquals("content", retried.toString());
      HttpFileDownloader missing = new HttpFileDownloader(new URL(base + "/missing"), new ByteArrayOutputStream());
      try {
        missing.download();
        fail();
      } catch (IOException e) {
        assertTrue(e.getMessage().contains("404"));
        assertEquals("Not Found", missing.getResponseMessage());
      }
    } finally {
      // Stops the server even when an assertion fails, with no delay.
      server.stop(0);
    }
  }
  
  @Test
  public void suffixFilterIgnoresCase() {
    SuffixFilter filter = new SuffixFilter(".txt");
    // Matching ignores case and needs the suffix at the very end of the name.
    assertTrue(filter.accept(new File("."), "notes.TXT"));
    assertTrue(!filter.accept(new File("."), "notes.txt.bak"));
  }
}

package elreren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Runs only inside the private network namespace (see README). */
public class MulticastMulticastTest {
  
  @Test(timeout = 30000)
  public void sentMessageIsReceived() throws Exception {
    // The group port is shared static state, so it is saved here and restored in finally.
    String port = String.valueOf(MulticastProperties.getGroupPort());
    MulticastProperties.setGroupPort("8187");
    try {
      final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
      MulticastServer server = new MulticastServer("127.0.0.1");
      server.addMulticastEventListener(e -> received.add(e.getMessage()));
      new MulticastMessage("127.0.0.1", "hello there").send();
      assertEquals("hello there", received.poll(5, TimeUnit.SECONDS));
      // Each send closes its socket: the open descriptors do not grow with the sends.
      int open = new File("/proc/self/fd").list().length;
      for (int i = 0; i < 5; i++) {
        new MulticastMessage("127.0.0.1", "again").send();
      }
      // Five leaked sockets would add five descriptors; allowing fewer than three extra leaves
      // room for unrelated ones.
      assertTrue(new File("/proc/self/fd").list().length < open + 3);
    } finally {
      MulticastProperties.setGroupPort(port);
    }
  }
}

package elreren.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import elreren.jlm.tools.ToolRunner;
import elreren.lookup.connector.ConnectResponse;
import elreren.lookup.connector.Connector;
import elreren.lookup.service.Connection;
import elreren.lookup.service.ConnectionHandler;
import elreren.lookup.service.Service;

/** Runs only inside the private network namespace (see README). */
public class LookupMulticastTest {
  
  @Test(timeout = 30000)
  public void connectorFindsServiceConnectsDisconnectsAndIsLostWhenGone() throws Exception {
    final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    ConnectionHandler handler = new ConnectionHandler() {
      public void connected(Connection c) { events.add("connected " + c.getLabel()); }
      public void disconnected(Connection c) { events.add("disconnected " + c.getLabel()); }
      public void lost(Connection c) { events.add("lost " + c.getLabel()); }
    };
    new Service(5100, 6001, handler);
    
    Connector connector = new Connector("Connector-1");
    ConnectResponse response = connector.connect(5100);
    assertTrue(response.toString(), response.toString().endsWith(": 6001"));
    assertEquals("connected Connector-1", events.poll(5, TimeUnit.SECONDS));
    connector.disconnect();
    assertEquals("disconnected Connector-1", events.poll(5, TimeUnit.SECONDS));
    
    // Connector.main connects on the default port and ends: the service loses it.
    new Service(Lookup.DEFAULT_DISCOVERY_PORT, 6002, handler);
    String[] result = ToolRunner.fork(new File("."), Connector.class, "Connector-2");
    assertEquals(result[0], "0", result[1]);
    assertEquals("connected Connector-2", events.poll(5, TimeUnit.SECONDS));
    assertEquals("lost Connector-2", events.poll(5, TimeUnit.SECONDS));
  }
}

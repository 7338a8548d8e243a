/*
 * Exercises the lookup service: a Service announces its command port by multicast, a client
 * connects and disconnects over TCP, and a ConnectionHandler turns each connected, disconnected or
 * lost callback into a labelled string on a queue. The first test uses Connector both in this JVM
 * and as a separate process that exits without disconnecting. The second speaks the command
 * protocol by hand, including a truncated command, and checks that the service keeps serving
 * afterwards. Each poll waits a few seconds at most, so a missing event shows as null.
 */
package elreren.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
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
    // The response text must end with the Service's second argument, 6001 here.
    assertTrue(response.toString(), response.toString().endsWith(": 6001"));
    assertEquals("connected Connector-1", events.poll(5, TimeUnit.SECONDS));
    connector.disconnect();
    assertEquals("disconnected Connector-1", events.poll(5, TimeUnit.SECONDS));
    
    // Connector.main connects on the default port and ends: the service loses it.
    new Service(Lookup.DEFAULT_DISCOVERY_PORT, 6002, handler);
    String[] result = ToolRunner.fork(new File("."), Connector.class, "Connector-2");
    // The process output serves as the failure message; the exit code must be 0.
    assertEquals(result[0], "0", result[1]);
    assertEquals("connected Connector-2", events.poll(5, TimeUnit.SECONDS));
    assertEquals("lost Connector-2", events.poll(5, TimeUnit.SECONDS));
  }
  
  /**
   * Writes a command and, when responsePort is positive, the label, host and port that the service
   * answers to. Closing the socket ends the stream either way.
   */
  private static void send(int port, String command, int responsePort) throws Exception {
    try (Socket socket = new Socket("127.0.0.1", port)) {
      DataOutputStream out = new DataOutputStream(socket.getOutputStream());
      out.writeUTF(command);
      if (responsePort > 0) {
        out.writeUTF("Raw");
        out.writeUTF("raw-host");
        out.writeInt(responsePort);
      }
    }
  }
  
  @Test(timeout = 30000)
  public void serviceOutlivesABrokenCommandAndStopsPingingOnDisconnect() throws Exception {
    final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    new Service(5200, 6003, new ConnectionHandler() {
      public void connected(Connection c) { events.add("connected " + c.getLabel()); }
      public void disconnected(Connection c) { events.add("disconnected " + c.getLabel()); }
      public void lost(Connection c) { events.add("lost " + c.getLabel()); }
    });
    int servicePort;
    // Learns the service's TCP port from its multicast announcement on the discovery port, reading
    // the first four bytes of the datagram as an int.
    try (MulticastSocket discovery = new MulticastSocket(5200)) {
      discovery.joinGroup(InetAddress.getByName(Lookup.MULTICAST_GROUP));
      DatagramPacket packet = new DatagramPacket(new byte[128], 128);
      discovery.receive(packet);
      servicePort = new DataInputStream(new ByteArrayInputStream(packet.getData())).readInt();
    }
    // A command that breaks off after its first word.
    send(servicePort, Lookup.CONNECT_COMMAND, 0);
    // Port 0 takes a free port; the service must connect back to it and send its second
    // constructor argument.
    ServerSocket responses = new ServerSocket(0);
    send(servicePort, Lookup.CONNECT_COMMAND, responses.getLocalPort());
    try (Socket answer = responses.accept()) {
      assertEquals(6003, new DataInputStream(answer.getInputStream()).readInt());
    }
    assertEquals("connected Raw", events.poll(5, TimeUnit.SECONDS));
    send(servicePort, Lookup.DISCONNECT_COMMAND, responses.getLocalPort());
    assertEquals("disconnected Raw", events.poll(5, TimeUnit.SECONDS));
    // Gone after its disconnection: it is not reported lost.
    responses.close();
    // Three quiet seconds after the response socket is closed: a null poll means no lost event was
    // raised.
    assertNull(events.poll(3, TimeUnit.SECONDS));
  }
}

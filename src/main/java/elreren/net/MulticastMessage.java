/*
 * Sends one text message to the multicast group and port read from MulticastProperties, over the
 * network interface that owns a given local address, a chosen number of times. The constructors
 * only store and check their arguments. Each send call opens a new MulticastSocket, selects the
 * interface, joins the group and sends the same packet repeatedly with a pause after each,
 * blocking until all are sent, then closes the socket. main sends its first argument once over
 * the local host's address.
 */
package elreren.net;

import com.aldelix.util.Debug;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.UnknownHostException;

/**
* Class used to send a MulticastMessage.
* Note the maximum MulticastMessage size is 512 bytes.
*/
public class MulticastMessage {

  private String _interfaceAddress;
  private String _message;
  private int _count;


  /*-------------------------------------------------------------
   * Constructor: Sends MulticastMessage over the local host's
   *              interface, 1 time.
   *-----------------------------------------------------------*/
  public MulticastMessage(String message) throws UnknownHostException {
    // getLocalHost can throw UnknownHostException, which is why this constructor declares it.
    this(InetAddress.getLocalHost().getHostAddress(), message, 1);
  }
  
  /*-------------------------------------------------------------
   * Constructor: Sends MulticastMessage over passed in interface
   *              address, 1 time
   *-----------------------------------------------------------*/
  public MulticastMessage(String interfaceAddress, String message)
                throws UnknownHostException {
    this(interfaceAddress, message, 1);
  }

  /*-------------------------------------------------------------
   * Constructor: Sends MulticastMessage over passed in interface
   *              address, multiple times.
   *-----------------------------------------------------------*/
  public MulticastMessage(String interfaceAddress, String message, int count) {
    _interfaceAddress = interfaceAddress;
    // The limit is on the bytes that send encodes with getBytes() in the default charset, since
    // the receiver reads into a 512-byte buffer.
    if (message.getBytes().length > 512) {
      throw new IllegalArgumentException("message longer than 512 bytes!");
    }
    _message = message;
    _count = count;
  }

  /*-------------------------------------------------------------
   * Sends a MulticastMessage to group, port specified by
   * MulticastProperties (will block while sending).
   *-----------------------------------------------------------*/
  public void send() throws IOException {
    InetAddress group = InetAddress.getByName(MulticastProperties.getGroupAddress());
    int port = MulticastProperties.getGroupPort();
    MulticastSocket socket = new MulticastSocket(port);
    try {
      socket.setNetworkInterface(
          NetworkInterface.getByInetAddress(InetAddress.getByName(_interfaceAddress)));
      // A null interface here makes the join use the one set by setNetworkInterface just above.
      socket.joinGroup(new InetSocketAddress(group, 0), null);
      
      byte[] bytes = _message.getBytes();
      DatagramPacket packet = new DatagramPacket(
                                  bytes, bytes.length, group, port);
      // i advances only after a full pause, so each of the _count packets is followed by 100 ms; a
      // count of zero or less sends nothing, and an interrupt ends the loop with IOException.
      int i = 0;
      while (i < _count) {
        Debug.log.out("Sending MulticastMessage.");
        socket.send(packet);
        try {
          Thread.sleep(100);
          i++;
        } catch (InterruptedException e) {
          throw new IOException("interrupted");
        }
      }
    } finally {
      // Closing also leaves the group.
      socket.close();
    }
  }
  
  public static void main(String[] args) {
    try {
      // With no argument, args[0] throws and the catch below prints the trace.
      System.out.println("MulticastMessage: Sending: "+args[0]);
      new MulticastMessage(args[0]).send();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}

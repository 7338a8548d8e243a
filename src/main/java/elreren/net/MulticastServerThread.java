/*
 * Receives multicast datagrams on a daemon thread and fans each one out to registered listeners.
 * The constructor starts run, which opens a socket on the group port from MulticastProperties,
 * selects the interface for the given address and joins the group, then sets _ready and calls
 * notifyAll on this object. A setup error is instead stored in _failed and likewise notified,
 * which is how MulticastServer's constructor learns the outcome. Each received packet is handed to
 * a new DatagramThread, which calls back notifyListeners, so listeners run concurrently on
 * per-packet threads.
 */
package elreren.net;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
* Implementation of a MulticastServer. This thread receives incoming MulticastMessage
* over the interface passed to the constructor, on the group and port specified in the
* MulticastProperties. Incoming UDP packets are handled by the DatagramThread class.
* The results of processing the UDP packets are passed onto the registered
* MulticastEventListeners.
*/

public class MulticastServerThread implements Runnable {

/////////////////////////////////////////////////////////////////
// Constants
/////////////////////////////////////////////////////////////////
  private static final int MAX_BUFFER_SIZE = 512;

/////////////////////////////////////////////////////////////////
// Member Variables
/////////////////////////////////////////////////////////////////
  private String _interfaceAddress;
  private Thread _thread;
  /**
   * Added to from caller threads and read by DatagramThread threads, hence the synchronized
   * wrapper.
   */
  private List _listeners;
  private boolean _ready = false;
  /**
   * Setup error from run; null while setting up and after success, so isFailed and isReady
   * together tell the waiting MulticastServer which way setup ended.
   */
  private Throwable _failed = null;


/////////////////////////////////////////////////////////////////
// Constructor
/////////////////////////////////////////////////////////////////
  protected MulticastServerThread(String interfaceAddress) {
    _interfaceAddress = interfaceAddress;
    _listeners = Collections.synchronizedList(new Vector());
    _thread = new Thread(this);
    _thread.setDaemon(true);
    _thread.start();
  }
  
/////////////////////////////////////////////////////////////////
// Methods
/////////////////////////////////////////////////////////////////
  public boolean isReady() {
    return _ready;
  }
  
  public boolean isFailed() {
    return _failed != null;
  }
  
  public Throwable getFailure() {
    return _failed;
  }

  public void addMulticastEventListener(MulticastEventListener listener) {
    _listeners.add(listener);
  }


/////////////////////////////////////////////////////////////////
// Runnable interface
/////////////////////////////////////////////////////////////////
  public void run() {
    MulticastSocket socket = null;
    try {
      String groupAddress = MulticastProperties.getGroupAddress();
      int port = MulticastProperties.getGroupPort();
      InetAddress group = InetAddress.getByName(groupAddress);
      socket = new MulticastSocket(port);
      socket.setNetworkInterface(
       NetworkInterface.getByInetAddress(
        InetAddress.getByName(_interfaceAddress)));
      socket.joinGroup(new InetSocketAddress(group, 0), null);
      
      // Signal startup
      _ready = true;
      synchronized (this) {
        this.notifyAll();
      }
      
      while(true) {
        // Checked only between packets, since receive blocks until a datagram arrives.
        if (Thread.interrupted()) break;
        
        try {
          // A fresh buffer per packet is needed because the previous one may still be decoded by
          // its DatagramThread; reusing it would let the next receive overwrite that text.
          // Datagrams longer than 512 bytes are cut to the buffer length.
          byte[] buffer = new byte[MAX_BUFFER_SIZE];
          DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
          socket.receive(packet);
          // Create separate thread to process incoming data.
          new DatagramThread(this, packet, buffer);
        } catch (Throwable t) {
          t.printStackTrace();
          // Ignore any exceptions and continue
        }
      }
    } catch (Throwable t) {
      // Signal failure
      _failed = t;
      synchronized (this) {
        this.notifyAll();
      }
      t.printStackTrace();
    } finally {
      if (socket != null) socket.close();
    }
  }

  /**
   * Used by DatagramThread to send results back to MulticastEventListeners
   */
  protected void notifyListeners(InetAddress address, String message) {
    MulticastEvent event = new MulticastEvent(address, message);
      // Listeners are called in registration order on the calling DatagramThread; an exception
      // from one stops delivery of this event to the rest.
      // A copy, taken under the list's lock, so a listener added meanwhile does not break it.
      Iterator i = new ArrayList(_listeners).iterator();
      MulticastEventListener l;
      while(i.hasNext()) {
        l = (MulticastEventListener)i.next();
        l.received(event);
      }
  }


}

/*
 * Decodes one received datagram into text on its own daemon thread and passes it, with the
 * sender's address, to the server's notifyListeners. The constructor starts the thread
 * immediately, so the packet and buffer must already hold the received data and must not be reused
 * afterwards.
 */
package elreren.net;

import java.net.DatagramPacket;

/**
* Handles incoming UDP packets in the MulticastServerThread.
* The received data is processed (converted to a String) and
* passed to all registered MulticastEventListeners.
*/

public class DatagramThread implements Runnable {
/////////////////////////////////////////////////////////////////
// Member Variables
/////////////////////////////////////////////////////////////////

  private Thread _thread;
  private MulticastServerThread _server;
  private DatagramPacket _packet;
  private byte[] _buffer;


/////////////////////////////////////////////////////////////////
// Constructor
/////////////////////////////////////////////////////////////////

  public DatagramThread(MulticastServerThread server, DatagramPacket packet, byte[] buffer) {
    _server = server;
    _packet = packet;
    _buffer = buffer;
    _thread = new Thread(this);
    _thread.setDaemon(true);
    _thread.start();
  }



/////////////////////////////////////////////////////////////////
// Runnable Methods
/////////////////////////////////////////////////////////////////

   public void run() {
     // Only the first getLength() bytes are filled; they are decoded with the platform default
     // charset.
     String message = new String(_buffer, 0, _packet.getLength());
     _server.notifyListeners(_packet.getAddress(), message);
   }

}

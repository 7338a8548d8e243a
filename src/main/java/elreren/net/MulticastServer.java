/*
 * Blocking front end to MulticastServerThread: the constructor starts the receiving thread and
 * waits until it has joined the group or failed, turning a failure into MulticastException.
 * Listeners are forwarded to the thread, and packets received before one is added reach no
 * listener.
 */
package elreren.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MulticastServer {

/////////////////////////////////////////////////////////////////
// Member Variables
/////////////////////////////////////////////////////////////////
  private MulticastServerThread _delegate;


/////////////////////////////////////////////////////////////////
// Constructors
/////////////////////////////////////////////////////////////////

public MulticastServer() throws MulticastException,
                                UnknownHostException {
  // Passes the host name, not an address; the thread resolves it with InetAddress.getByName, so
  // either form works.
  this(InetAddress.getLocalHost().getHostName());
}

public MulticastServer(String interfaceAddress) throws MulticastException {
  _delegate = new MulticastServerThread(interfaceAddress);
  
  // Wait for the server to come up or fail
  while (!_delegate.isReady() && !_delegate.isFailed()) {
    try {
      synchronized (_delegate) {
        // Checked again under the lock, so a notification sent since the check above is not lost
        if (!_delegate.isReady() && !_delegate.isFailed())
          _delegate.wait();
      }
    } catch (InterruptedException e) {
    }
  }
    
  // Throw an exception if the server failed
  if (_delegate.isFailed()) {
    throw new MulticastException("Unable to initialize server", _delegate.getFailure());
  }
}


/////////////////////////////////////////////////////////////////
// Methods
/////////////////////////////////////////////////////////////////

  public void addMulticastEventListener(MulticastEventListener l) {
    _delegate.addMulticastEventListener(l);
  }

/////////////////////////////////////////////////////////////////
// Main
/////////////////////////////////////////////////////////////////

  public static void main(String[] args) {
    try {
      MulticastServer server = new MulticastServer();
      server.addMulticastEventListener(new MulticastEventListener() {
        public void received(MulticastEvent e) {
          System.out.println("MulticastServer: Received Datagram: "+e);
        }
      });
      Thread.currentThread().join();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


}

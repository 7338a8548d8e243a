/*
 * Callback for received messages; each call runs on that packet's own DatagramThread.
 */
package elreren.net;

public interface MulticastEventListener {
/////////////////////////////////////////////////////////////////
// Interface Methods
/////////////////////////////////////////////////////////////////
  public void received(MulticastEvent e);


}

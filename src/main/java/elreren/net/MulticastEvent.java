/*
 * Value object that carries one received multicast message to listeners: the sender's address and
 * the decoded text, both set once in the constructor and only read afterwards.
 */
package elreren.net;

import java.net.InetAddress;

public class MulticastEvent {
/////////////////////////////////////////////////////////////////
// Member Variables
/////////////////////////////////////////////////////////////////
  private InetAddress _address;
  private String _message;


/////////////////////////////////////////////////////////////////
// Constructor
/////////////////////////////////////////////////////////////////
  public MulticastEvent(InetAddress address, String message) {
    _address = address;
    _message = message;
  }

/////////////////////////////////////////////////////////////////
// Methods
/////////////////////////////////////////////////////////////////

  public InetAddress getAddress() {
    return _address;
  }

  public String getMessage() {
    return _message;
  }

  public String toString() {
    // Starts with Object's default class-and-hash form, then the address as InetAddress prints it,
    // a colon and the message.
    return super.toString()+" : "+_address+":"+_message;
  }

}

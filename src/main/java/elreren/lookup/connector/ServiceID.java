/*
 * Key for one discovered service, made from the announcement's sender address and the registry
 * port it carried; Connector stores these to skip services it has already joined and later to send
 * each a disconnect.
 */
package elreren.lookup.connector;

import java.net.InetAddress;

public class ServiceID
{
  //---------------------------------------------------------------------------
  //
  //  Instance Methods
  //
  
  public InetAddress getAddress()
  {
    return _address;
  }
  public int getPort()
  {
    return _port;
  }
  
  //---------------------------------------------------------------------------
  //
  //  Constructors
  //
  
  public ServiceID( InetAddress address, int port )
  {
    _address = address;
    _port = port;
  }
  
  //---------------------------------------------------------------------------
  //
  //  Object methods
  //
  
  public int hashCode()
  {
    // Hashes the address text with the port appended, for example the address text followed by
    // "5001".
    String s = _address.toString() + _port;
    return s.hashCode();
  }
  
  public boolean equals( Object obj )
  {
    // Callers must pass a ServiceID; the connector's table holds only ServiceID keys.
    ServiceID entryid = (ServiceID)obj;
    return _address.equals( entryid._address ) && _port == entryid._port;
  }

public String toString()
{
  return "ServiceID { address=" + _address + ", port=" + _port + " }";
}
  
  //---------------------------------------------------------------------------
  //
  //  Fields
  //
  
  private InetAddress _address;
  private int _port;
  
}

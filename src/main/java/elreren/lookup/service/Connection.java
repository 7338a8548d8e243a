/*
 * Value describing one connected client: its label, host name, the address its command came from
 * and the port where it accepts responses and pings. Equality covers all four fields and the hash
 * uses their text form, so Service can use a new Connection built from a disconnect command as the
 * key to find the one stored at connect.
 */
package elreren.lookup.service;

import java.net.InetAddress;

public class Connection
{
  //---------------------------------------------------------------------------
  //
  //  Constructors
  //
  
  public Connection( String label, String name,
    InetAddress address, int port )
  {
    _label = label;
    _name = name;
    _address = address;
    _port = port;
    // Cached after every field is set, so the id reflects all four fields; none of them change
    // afterwards.
    _id = this.toString();
  }
  
  //---------------------------------------------------------------------------
  //
  //  Object Methods
  //
  
  public boolean equals( Object obj )
  {
    // Callers must pass a Connection; Service's table holds only Connection keys.
    Connection entry = (Connection)obj;
    return
      _label.equals( entry._label ) &&
      _name.equals( entry._name ) &&
      _address.equals( entry._address ) &&
      _port == entry._port;
  }
  public int hashCode()
  {
    return _id.hashCode();
  }
  
  public String toString()
  {
    // For example, label Connector-1 with port 40000 gives "Connector-1:" then the name, the IP
    // text and ":40000".
    return
      _label + ":" +
      _name + ":" +
      _address.getHostAddress() + ":" +
      _port;
  }
  
  //---------------------------------------------------------------------------
  //
  //  Instance Methods
  //
  
  public InetAddress getAddress()
  {
    return _address;
  }
  public String getLabel()
  {
    return _label;
  }
  public String getName()
  {
    return _name;
  }
  public int getPort()
  {
    return _port;
  }
  
  //---------------------------------------------------------------------------
  //
  //  Fields
  //
  
  private String _label;
  private String _name;

  private InetAddress _address;
  private int _port;
  
  private String _id; // The String representation of the object.
  
}

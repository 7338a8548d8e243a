/*
 * Process-wide static group address and port shared by sender and receiver; both read them each
 * time they open a socket, so changes apply only to sockets opened afterwards.
 */
package elreren.net;

public class MulticastProperties {
  private static String _group_address = "224.0.1.87";
  private static int _group_port = 8087;

  /**
   * Return the address used by the Multicast group.
   */
  public static String getGroupAddress() {
    return _group_address;
  }
  
  /**
   * Sets the address used by the Multicast group.
   */
  public static void setGroupAddress(String group_address) {
    _group_address = group_address;
  }

  /**
   * Return the port used by the Multicast group.
   */  
  public static int getGroupPort() {
    return _group_port;
  }

  /**
   * Sets the port used by the Multicast group. Values that are not
   * numbers are ignored.
   */  
  public static void setGroupPort(String group_port) {
    try {
      // Numbers outside the port range are accepted here and only rejected when a socket is
      // created with them.
      _group_port = Integer.parseInt(group_port);
    } catch (NumberFormatException e) {
    }
  }
}

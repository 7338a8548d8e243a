/*
 * Shared constants for discovery and connection: the multicast group and ports, and the command
 * strings a connector sends to a service.
 */
package elreren.lookup;

public interface Lookup
{
    //---------------------------------------------------------------------------
    //
    //  Constants
    //

    public final static int ONE_SECOND = 1000;

    public final static int DEFAULT_DISCOVERY_PORT = 5000;
    public final static int DEFAULT_SERVICE_PORT = 5001;
    public final static String MULTICAST_GROUP = "239.1.2.3";

    /**
     * Written with writeUTF as the first field of each command; Service matches them with equals
     * and ignores any other string.
     */
    public final static String CONNECT_COMMAND = "CONNECT";
    public final static String DISCONNECT_COMMAND = "DISCONNECT";

}

/*
 * Runs a service and three connectors in one process: each connector waits for the service's
 * multicast announcement, connects, and then disconnects, while the handler prints every event.
 */
package elreren.lookup;

import elreren.lookup.connector.Connector;
import elreren.lookup.service.Service;

public class UnitTest
{
    //---------------------------------------------------------------------------
    //
    //  Static Methods
    //

    public static void main( String[] args )
    {
        try
        {
            System.out.println( "Starting service..." );

            int discoveryPort = Lookup.DEFAULT_DISCOVERY_PORT;
            int servicePort = Lookup.DEFAULT_SERVICE_PORT;

            UnitTestConnectionHandler handler = new UnitTestConnectionHandler();
            // No reference is kept because the service's daemon threads go on broadcasting and
            // accepting commands by themselves.
            new Service( discoveryPort, servicePort, handler );

            Connector connector1 = new Connector( "Connector-1" );
            // Blocks until an announcement arrives, sent about once a second, and then until the
            // service writes back its connect response.
            connector1.connect( discoveryPort );
            Connector connector2 = new Connector( "Connector-2" );
            connector2.connect( discoveryPort );
            Connector connector3 = new Connector( "Connector-3" );
            connector3.connect( discoveryPort );

            // Sends a disconnect to each service this connector has recorded; the service stops
            // that connection's pinger before reporting it.
            connector1.disconnect();
            connector2.disconnect();
            connector3.disconnect();

            // Give the service time to report the disconnections before the process ends.
            Thread.sleep( Lookup.ONE_SECOND );

        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

}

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

            int _discoveryPort = 5000;
            int _servicePort = 5001;

            UnitTestConnectionHandler handler = new UnitTestConnectionHandler();
            new Service( _discoveryPort, _servicePort, handler );

            Connector connector1 = new Connector( "Connector-1" );
            connector1.connect( 5000 );
            Connector connector2 = new Connector( "Connector-2" );
            connector2.connect( 5000 );
            Connector connector3 = new Connector( "Connector-3" );
            connector3.connect( 5000 );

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

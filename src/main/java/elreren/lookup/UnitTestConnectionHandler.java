/*
 * Prints each connection event the service reports; the entry's text is its label, name, host
 * address and port joined by colons.
 */
package elreren.lookup;

import elreren.lookup.service.Connection;
import elreren.lookup.service.ConnectionHandler;

public class UnitTestConnectionHandler implements ConnectionHandler
{
              //---------------------------------------------------------------------------
              //
              //  Public Methods
              //
    
              public void connected( Connection entry )
              {
                System.out.println( "\nConnected: " + entry + "\n" );
              }
              public void disconnected( Connection entry )
              {
                System.out.println( "\nDisconnected: " + entry + "\n" );
              }
              /**
               * Runs on a pinger's own thread, not the service thread, when a ping to the client
               * fails.
               */
              public void lost( Connection entry )
              {
                System.out.println( "\nLost: " + entry + "\n" );
              }
}

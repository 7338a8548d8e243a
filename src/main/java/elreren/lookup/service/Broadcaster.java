/*
 * Announces a service on a multicast group by sending repeated datagrams whose payload is the
 * service's TCP port as a four-byte big-endian int, which Connector reads back with readInt. The
 * constructor starts a daemon thread that runs the loop, so creating the object is enough to begin
 * broadcasting. The interrupt flag is checked before each send, and a failed send is printed and
 * tried again on the next round.
 */
package elreren.lookup.service;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import elreren.lookup.Lookup;

class Broadcaster
  implements Runnable
{
  //---------------------------------------------------------------------------
  //
  //  Implementation of java.lang.Runnable Interface
  //
  
  public void run()
  {
    MulticastSocket multicastSocket = null;
    try
    {
      // A socket on an ephemeral port is enough for sending; if it cannot be created, the thread
      // ends without broadcasting.
      multicastSocket = new MulticastSocket();
    }
    catch( Exception e )
    {
      e.printStackTrace();
      return;
    }
    
    while( true )
    {
      // If we've been interrupted, broadcast no
      // more and terminate the thread
      //
      if( Thread.interrupted() )
        return;
      
      // Create a byte output stream and a data output wrapper
      //
      try
      {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // DataOutputStream writes the int high byte first, so the packet is exactly four bytes.
        DataOutputStream dos = new DataOutputStream( bos );

        // Write the service port
        //
        dos.writeInt( _servicePort );
        
        // Construct the multicast packet
        // and broadcast it
      
        byte[] bytes = bos.toByteArray();
        // Addressed to the group on the discovery port, where connectors' multicast sockets are
        // listening.
        DatagramPacket packet =
          new DatagramPacket( bytes, bytes.length, _address, _discoveryPort );
    
        // A time-to-live of 64 lets the packet cross up to 64 router hops.
        int ttl = 64;
        multicastSocket.setTimeToLive( ttl );
        multicastSocket.send( packet );
      }
      catch( IOException e )
      {
        e.printStackTrace();
      }

      try
      {
        // Spaces announcements about one second apart, which is roughly how long a connector may
        // wait for one.
        Thread.sleep( _broadcastInterval );
      }
      catch( InterruptedException e1 )
      {
        e1.printStackTrace();
      }
      
    } // while
    
  }  

  //---------------------------------------------------------------------------
  //
  //  Constructors
  //
  
  Broadcaster( InetAddress address, int discoveryPort, int servicePort )
  {
    _address = address;
    _discoveryPort = discoveryPort;
    _servicePort = servicePort;
    _thread = new Thread( this );
    _thread.setDaemon( true );
    _thread.start();
  }    

  //---------------------------------------------------------------------------
  //
  //  Static Methods
  //
  
  public static void main( String[] args )
  {
    try
    {
      InetAddress address = InetAddress.getByName( Lookup.MULTICAST_GROUP );
      new Broadcaster( address, Lookup.DEFAULT_DISCOVERY_PORT, Lookup.DEFAULT_SERVICE_PORT );
      // A thread joining itself never returns, which keeps the process alive for the daemon
      // broadcaster thread.
      Thread.currentThread().join();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }
  
  //---------------------------------------------------------------------------
  //
  //  Fields
  //

  private Thread _thread;
  private InetAddress _address;
  private int _discoveryPort;
  private int _servicePort;
  private int _broadcastInterval = 1000; // milliseconds
  
}

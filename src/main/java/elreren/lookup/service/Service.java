package elreren.lookup.service;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import elreren.lookup.Lookup;

public class Service
  implements Runnable
{
  
  //---------------------------------------------------------------------------
  //
  //  Inner Classes
  //

  public static class TestConnectionHandler
    implements ConnectionHandler
  {
    public void connected( Connection entry )
    {
      System.out.println( "\n\nConnected: " + entry + "\n" );
    }
    public void disconnected( Connection entry )
    {
      System.out.println( "\n\nDisconnected: " + entry + "\n" );
    }
    public void lost( Connection entry )
    {
      System.out.println( "\n\nLost: " + entry + "\n" );
    }
  }

  //---------------------------------------------------------------------------
  //
  //  Private Methods
  //

  /** Add a connection to the table. */
  private void add( Connection entry )
    throws IOException
  {
    // Send the connect response carrying the application port.
    //
    sendConnectResponse( entry );
    
    // Call the connection handler's connected method.
    //
    _connectionHandler.connected( entry );
    
    // Start a pinger for the connection and save it in the table under
    // the connection; the pinger of an earlier connect with the same
    // details is stopped.
    //
    Pinger earlier = (Pinger) _connections.put( entry,
      new Pinger( entry, Lookup.ONE_SECOND, _connectionHandler ) );
    if( earlier != null )
      earlier.stop();
    
  }

  /** Remove a connection from the table */
  private void remove( Connection entry )
    throws IOException
  {
    // Remove the connection and stop its pinger
    //
    Pinger pinger = (Pinger) _connections.remove( entry );
    if( pinger != null )
      pinger.stop();
    
    // Send the disconnect response
    //
    sendDisconnectResponse( entry );
    
    // Call the connection handler's disconnected method
    //
    _connectionHandler.disconnected( entry );
    
  }
 
  
  /** Process a connect or disconnect command */
  private void processCommand( Socket socket )
    throws IOException
  {
    // Get IP address and port from the connection.
    //
  
    InetAddress connectionAddress = socket.getInetAddress();      
    InputStream inputStream = socket.getInputStream();
    DataInputStream dis = new DataInputStream( inputStream );

    // Read the command first
    //
    String command = dis.readUTF();

    if( command.equals( Lookup.CONNECT_COMMAND ) )
    {
      // Read the label and the response port for the connection.
      //
      String label = dis.readUTF();
      String name = dis.readUTF();
      int responsePort = dis.readInt();
    
      // Construct a connection object.
      //
      Connection connection =
        new Connection( label, name, connectionAddress, responsePort );
    
      // Add the connection to the registry
      //
      add( connection );
    }
    else if( command.equals( Lookup.DISCONNECT_COMMAND ) )
    {
      // Read the label and the response port for the connection.
      //
      String label = dis.readUTF();
      String name = dis.readUTF();
      int responsePort = dis.readInt();
    
      // Construct a connection object.
      //
      Connection connection =
        new Connection( label, name, connectionAddress, responsePort );
    
      // Remove the connection from the registry
      //
      remove( connection );
    }
    
  }
    
  /** Sends the register response. */
  private void sendConnectResponse( Connection entry )
    throws IOException
  {
     // Respond to the sender    
    //
    Socket socket =
      new Socket( entry.getAddress(), entry.getPort() );
    try
    {
      DataOutputStream dos = new DataOutputStream( socket.getOutputStream() );
  
      // Write the application port
      //
      dos.writeInt( _applicationPort );
    
      dos.flush();
      dos.close();
    }
    finally
    {
      socket.close();
    }
  }
  
  private void sendDisconnectResponse( Connection entry )
    throws IOException
  {
     // Respond to the sender    
    //
    Socket socket =
      new Socket( entry.getAddress(), entry.getPort() );
    try
    {
      DataOutputStream dos = new DataOutputStream( socket.getOutputStream() );
  
      // Write the application port
      //
      dos.writeInt( _applicationPort );
    
      dos.flush();
      dos.close();
    }
    finally
    {
      socket.close();
    }
    
  }


  //---------------------------------------------------------------------------
  //
  //  Implementation of java.lang.Runnable
  //
  
  public void run()
  {
    try
    {
      while( !Thread.interrupted() )
      {
        // Wait for a command from a client
        //
        Socket socket = _serviceServer.accept();
        try
        {
          processCommand( socket );
        }
        catch( IOException e )
        {
          // A client's failed command ends only that client's turn.
          //
          e.printStackTrace();
        }
        finally
        {
          socket.close();
        }
      }
      
      // Close the service server socket
      //
      _serviceServer.close();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  //---------------------------------------------------------------------------
  //
  //  Constructors
  //
  
  public Service( int discoveryPort,
    int applicationPort,
    ConnectionHandler entryHandler )
    throws IOException
  {
    // Create a service broadcaster
    //
    _broadcaster = new Broadcaster( _serviceAddress, discoveryPort, _servicePort );
    
    // Cache the application port, this is what we'll publish
    // back to the controller.
    //
    _applicationPort = applicationPort;
    
    _connectionHandler = entryHandler;

    // Start the service thread
    //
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
      System.out.println( "Starting Registry..." );
      
      // Default settings
      //
      int discoveryPort = Lookup.DEFAULT_DISCOVERY_PORT;
      int servicePort = Lookup.DEFAULT_SERVICE_PORT;

      // Start the service
      //
      ConnectionHandler connectionHandler = new TestConnectionHandler();
      new Service( discoveryPort, servicePort, connectionHandler );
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

  /** Auxiliary thread. */
  private Thread _thread;
  
  /** Connections hash table. */
  private Hashtable _connections =
    new Hashtable();
      
  // Address on which the service is multicasting,
  // clients connect to the registry via
  // this address.
  //
    private InetAddress _serviceAddress = InetAddress.getByName( Lookup.MULTICAST_GROUP );
  
  // The registry server socket. Clients connect to the service
  // via this socket.
  //
  private ServerSocket _serviceServer = new ServerSocket( 0 );
  
  // The registry port as reported by the service server
  // socket's getLocalPort method.
  //
  private int _servicePort = _serviceServer.getLocalPort();
  
  // The application port, sent back to connecting clients
  // in the connect and disconnect responses.
  //
  private int _applicationPort;
    
  private ConnectionHandler _connectionHandler;
  
  private Broadcaster _broadcaster;

}

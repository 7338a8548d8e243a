package elreren.lookup.connector;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

import elreren.lookup.Lookup;

public class Connector
{
              //---------------------------------------------------------------------------
              //
              //  Instance Methods
              //
    
              public ConnectResponse connect( int discoveryPort )
                  throws IOException
              {
                boolean connected = false;
                
                // Create a server socket for the response
                //
                if( _responseSocket == null )
                    _responseSocket = new ServerSocket( 0 );
                
                // Wait for service broadcasts until one from a
                // service we are not yet connected to arrives.
                //
                while( !connected )
                {
                  // Create the multicast socket and
                  // listen for a broadcast packet
                  //
                  MulticastSocket multicastSocket = new MulticastSocket( discoveryPort );
                  DatagramPacket datagramPacket;
                  try
                  {
                    // Join the multicast group
                    //
                    InetAddress multicastGroup = InetAddress.getByName( Lookup.MULTICAST_GROUP );
                    multicastSocket.joinGroup( multicastGroup );
              
                    // Wait for the datagram
                    //
                    datagramPacket = waitForDatagram( multicastSocket, discoveryPort );
                  }
                  finally
                  {
                    // Closing also leaves the group
                    //
                    multicastSocket.close();
                  }
              
                  // Read the registry port from the packet
                  //
                  InetAddress serviceAddress = datagramPacket.getAddress();
                  byte[] payload = datagramPacket.getData();
                  ByteArrayInputStream bis = new ByteArrayInputStream( payload );
                  DataInputStream dis = new DataInputStream( bis );
                  int registryPort = dis.readInt();
                  ServiceID serviceID = new ServiceID( serviceAddress, registryPort );
              
                  // Check if we have already connected to this service 
                  //
                  if( _services.get( serviceID ) != null )
                  {
                    continue;
                  }
                  else
                  {
                    _services.put( serviceID, serviceID );
                  }
                  // Send a register command to the Registry
                  //
                  sendConnectCommand( serviceAddress, registryPort );
              
                  // Wait for a response. To implement a timeout
                  // we could call ServerSocket.setSoTimeout() and catch
                  // ServerSocketTimeOutException.
                  //
                  int applicationPort = readConnectResponse();
                  
                  // Now we're connected to this specific service,
                  // start a Responder to respond to ping commands
                  //
                  _responder = new Responder( _responseSocket );
                  
                  // Create the ConnectResponse object.
                  //
                  return new ConnectResponse( serviceAddress, applicationPort );
                  
                } // while
        
                return null;
                
              }
              public void disconnect()
                  throws IOException, UnknownHostException
              {
                Enumeration e = _services.elements();
                while( e.hasMoreElements() )
                {
                  ServiceID serviceID = (ServiceID)e.nextElement();
                  sendDisconnectCommand( serviceID.getAddress(), serviceID.getPort() );
                }
              }
              
    
              //---------------------------------------------------------------------------
              //
              //  Constructors
              //
              public Connector( String label )
              {
                _label = label;
              }
          
              //---------------------------------------------------------------------------
              //
              //  Static Methods
              //
              public static void main( String [] args )
              {
                try
                {
                  // Create the Entry
                  //
                  System.out.println( "Registering entry..." );
                              
                  Connector connector = new Connector( args[0] );
          
                  // Connect to the service
                  //
                  ConnectResponse response = connector.connect( Lookup.DEFAULT_DISCOVERY_PORT );
                  System.out.println( response );
          
                }
                catch( Exception e )
                {
                  e.printStackTrace();
                }
              }
              
              //---------------------------------------------------------------------------
              //
              //  Private Methods
              //
          
              private int readConnectResponse()
                  throws IOException
              {
                // Connection to the response socket queued on the
                // server socket
                //
                Socket socket = _responseSocket.accept();
                int applicationPort;
                try
                {
                  // Read the application port sent back by the service
                  //
                  DataInputStream dis = new DataInputStream( socket.getInputStream() );
                  applicationPort = dis.readInt();
                  dis.close();
                }
                finally
                {
                  socket.close();
                }
                
               // Return the application port
               //
                return applicationPort;
                
              }
          
              private void sendConnectCommand( InetAddress registryAddress, int registryPort )
                  throws IOException
              {
        
                // Create the connect socket
                //
                Socket socket = new Socket( registryAddress, registryPort );
                try
                {
                  DataOutputStream dos = new DataOutputStream( socket.getOutputStream() );
                
                  // Write the command
                  //
                  dos.writeUTF( Lookup.CONNECT_COMMAND );
                
                  // Write the label
                  //
                  dos.writeUTF( _label );
                  // Get the IP address of the server socket on which we'll
                  // be listening for a response.
                  //
                  InetAddress responseAddress = _responseSocket.getInetAddress();
                
                  // Get the hostname.
                  //
                  String responseName = responseAddress.getHostName();
                  dos.writeUTF( responseName );
                
                  // Get the response port
                  //
                  int responsePort = _responseSocket.getLocalPort();
                  dos.writeInt( responsePort );
          
                  dos.flush();
                  dos.close();
                }
                finally
                {
                  socket.close();
                }
        
              }
              private void sendDisconnectCommand( InetAddress registryAddress, int registryPort )
                  throws IOException
              {
                // Create the disconnect socket
                //
                Socket socket = new Socket( registryAddress, registryPort );
                try
                {
                  DataOutputStream dos = new DataOutputStream( socket.getOutputStream() );
                
                  // Write the command
                  //
                  dos.writeUTF( Lookup.DISCONNECT_COMMAND );
                
                  // Write the label
                  //
                  dos.writeUTF( _label );
                  // Get the IP address of the server socket on which we'll
                  // be listening for a response.
                  //
                  InetAddress responseAddress = _responseSocket.getInetAddress();
                
                  // Get the hostname.
                  //
                  String responseName = responseAddress.getHostName();
                  dos.writeUTF( responseName );
                
                  // Get the response port
                  //
                  int responsePort = _responseSocket.getLocalPort();
                  dos.writeInt( responsePort );
          
                  dos.flush();
                  dos.close();
                }
                finally
                {
                  socket.close();
                }
              }
          
              private DatagramPacket waitForDatagram( MulticastSocket multicastSocket, int discoveryPort )
                  throws IOException
              {
                byte[] dataBuffer = new byte[128];
                DatagramPacket datagramPacket = new DatagramPacket( dataBuffer, dataBuffer.length );
                multicastSocket.receive( datagramPacket );
                return( datagramPacket );
              }
          
              //---------------------------------------------------------------------------
              //
              //  Fields
              //
              private Hashtable _services = new Hashtable();
              
              private ServerSocket _responseSocket;
              private Responder _responder;
              private String _label;
        
}

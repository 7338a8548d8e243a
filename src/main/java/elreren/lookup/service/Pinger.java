package elreren.lookup.service;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

class Pinger
  implements Runnable
{
  //---------------------------------------------------------------------------
  //
  //  Public Methods
  //
  
  public void run()
  {
    // Perform ping in a loop until we can't connect
    // to the controller, i.e. can't connect to the target
    //
    try
    {
      while( !Thread.interrupted() )
      {
        // Ping the controller
        //
        Socket socket = new Socket( _connection.getAddress(), _connection.getPort() );
        try
        {
          OutputStream os = socket.getOutputStream();
          os.write( 1 );
          os.flush();
          os.close();
        }
        finally
        {
          socket.close();
        }
        
        try
        {
          // Wait for the ping interval
          //
          Thread.sleep( _interval );
        }
        catch( InterruptedException e )
        {
          // Stopped
          //
          return;
        }
        
      }
    }
    catch( IOException e )
    {
      // A stopped pinger has nothing to report
      //
      if( !_thread.isInterrupted() )
        _connectionHandler.lost( _connection );
      return;
    }

  }
  
  /** Stops pinging, without reporting the connection as lost. */
  void stop()
  {
    _thread.interrupt();
  }
  
  //---------------------------------------------------------------------------
  //
  //  Constructors
  //

  Pinger( Connection entry, int intervalInMilliseconds, ConnectionHandler entryHandler )
  {
    _connection = entry;
    if( intervalInMilliseconds > 0 )
      _interval = intervalInMilliseconds;
    _connectionHandler = entryHandler;
    _thread = new Thread( this );
    _thread.setDaemon( true );
    _thread.start();
  }
  
  //---------------------------------------------------------------------------
  //
  //  Fields
  //
  
  // Auxiliary thread for pinging the controller
  //
  private Thread _thread;
  private Connection _connection;
  private int _interval = 10000;
  private ConnectionHandler _connectionHandler;
  
}

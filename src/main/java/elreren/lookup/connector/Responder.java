package elreren.lookup.connector;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

class Responder
  implements Runnable
{
  //---------------------------------------------------------------------------
  //
  //  Implementation of java.lang.Runnable Interface
  //
  
  public void run()
  {
    try
    {
      while( !Thread.interrupted() )
      {
        // Wait for a connection
        //
        Socket socket = _responseSocket.accept();
    
        // Send the ping response; a peer that has already gone
        // needs none, and the next ping is answered all the same.
        //
        try
        {
          socket.getOutputStream().write( 1 );
          socket.getOutputStream().flush();
        }
        catch( IOException e )
        {
        }
        finally
        {
          socket.close();
        }

      }
    }
    catch( IOException e )
    {
      e.printStackTrace();
    }
  }

  //---------------------------------------------------------------------------
  //
  //  Constructors
  //
  
  Responder( ServerSocket responseSocket )
  {
    _responseSocket = responseSocket;
    _thread = new Thread( this );
    _thread.setDaemon( true );
    _thread.start();
    try
    {
      Thread.sleep( 0 ); // Yield
    }
    catch( InterruptedException e2 )
    {
      e2.printStackTrace();
    }
  }    
  
  //---------------------------------------------------------------------------
  //
  //  Fields
  //
  
  /** The response socket. */
  private ServerSocket _responseSocket;
  
  /** The responder thread. */
  private Thread _thread;
  
}

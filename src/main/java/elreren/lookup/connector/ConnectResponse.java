/*
 * Holds what a connector learns from a successful connect: the address the service's announcement
 * came from and the application port the service wrote back.
 */
package elreren.lookup.connector;

import java.net.InetAddress;

public class ConnectResponse
{
    //---------------------------------------------------------------------------
    //
    //  Instance Methods
    //
    
    public int getApplicationPort()
    {
        return _applicationPort;
    }
    public InetAddress getServiceAddress()
    {
        return _serviceAddress;
    }
    
    //---------------------------------------------------------------------------
    //
    //  Constructors
    //
    
    public ConnectResponse( InetAddress registryAddress, int applicationPort )
    {
        // The address passed in is the datagram sender's address, kept here as the service
        // address.
        _serviceAddress = registryAddress;
        _applicationPort = applicationPort;
    }
    
    //---------------------------------------------------------------------------
    //
    //  Java.lang.Object Methods
    //
    
    public String toString()
    {
        // InetAddress text followed by " : " and the port, for example ending in " : 5001" with
        // the default application port.
        return _serviceAddress + " : " + _applicationPort;
    }
    
    //---------------------------------------------------------------------------
    //
    //  Fields
    //
    
    private InetAddress _serviceAddress;
    private int _applicationPort;
    
}

/*
 * Describes one monitor: its type (controller, engine or server agent), address, port, license
 * string and whether concurrent sessions are permitted. toString produces
 * "type:address:port:license:flag". The encoding constructor reads this form back, and
 * announcement and termination messages carry it after their command.
 */
package elreren.license;

import com.aldelix.util.Debug;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class LicenseMonitorMemento
{
    public static final String CONTROLLER = "CONTROLLER";
    public static final String ENGINE = "ENGINE";
    public static final String SERVER_AGENT = "SERVER_AGENT";

    private String _type;
    private String _address;
    private String _port;
    private String _license;
    private boolean _permit_concurrent_sessions = false;

    public LicenseMonitorMemento(String encoding) {
        StringTokenizer t = new StringTokenizer(encoding, ":");
        _type = t.nextToken();
        _address = t.nextToken();
        _port = t.nextToken();
        _license = t.nextToken();
        if (t.hasMoreTokens()) {
            _permit_concurrent_sessions = Boolean.parseBoolean(t.nextToken());
        }
    }
        
    /**
     * Fills in the local host's IP address and throws UnknownHostException if the host cannot be
     * resolved.
     */
    public LicenseMonitorMemento(String type, String port, String license)
        throws UnknownHostException
    {
        this(type, InetAddress.getLocalHost().getHostAddress(), port, license);
    }

    public LicenseMonitorMemento(String type, String port,
                                 String license, boolean permit_concurrent_sessions)
        throws UnknownHostException
    {
        this(type, port, license);
        _permit_concurrent_sessions = permit_concurrent_sessions;
    }

    public LicenseMonitorMemento(String type, String address, String port, String license) {
        
        _type = type;
        _address = address;
        _port = port;
        _license = license;
    }
    
    public LicenseMonitorMemento(String type, String address, String port, String license, boolean site_license) {
        
        _type = type;
        _address = address;
        _port = port;
        _license = license;
        _permit_concurrent_sessions = site_license;
    }
    
    public String getId() {
        return _address + ":" + _port;
    }
    
    public String getType() {
        return _type;
    }
    
    public String getAddress() {
        return _address;
    }
    
    public String getPort() {
        return _port;
    }

    public String getLicense() {
        return _license;
    }
    
    /**
     * Identity used for echo filtering and engine ids; type and license are ignored.
     */
    public boolean isSameAddress(LicenseMonitorMemento memento) {
        return _address.equals(memento._address) &&
               _port.equals(memento._port);
    }
    
    public boolean isSameLicense(LicenseMonitorMemento memento) {
        return _license.equals(memento._license);
    }
    
    public boolean isEngine(){
        if(_type.equals(ENGINE)) return true;
        else return false;
    }

    public boolean isController()  {
        if(_type.equals(CONTROLLER)) return true;
        else return false;
    }    
    
    public boolean isServerMonitorAgent() {
        return SERVER_AGENT.equals(_type);
    }
    
    public boolean permitsConcurrentSessions() {
        return _permit_concurrent_sessions;
    }
    
    /**
     * Equality covers address, port and license, but not type or the concurrency flag.
     */
    public boolean equals(Object object){
        LicenseMonitorMemento that = (LicenseMonitorMemento)object;
        return _address.equals(that._address) && _port.equals(that._port) && _license.equals(that._license);
    }
    
    public int hashCode(){
        Debug.log.out("Bad hash code implementation.", new UnsupportedOperationException());
        return super.hashCode();
    }
    
    /**
     * Always writes five fields, so the concurrency flag survives a round trip through the
     * encoding constructor.
     */
    public String toString() {
        return _type + ":" + _address + ":" + _port + ":" + _license + ":" + _permit_concurrent_sessions;
    }
}

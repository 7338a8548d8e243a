/*
 * Parses received multicast text of the form command:type:address:port:license into a command and
 * a memento, keeping the sender's host address for toString.
 */
package elreren.license;

import java.util.StringTokenizer;

import elreren.net.MulticastEvent;

public class LicenseEvent
{
    public static final String ANNOUNCE  = "ANNOUNCE";
    public static final String TERMINATE = "TERMINATE";
    public static final String TestStart = "TestStart";
    public static final String DemoTestConflict = "DemoTestConflict";
    
    private String _source;
    private String _command;
    private LicenseMonitorMemento _memento;
    
    public LicenseEvent(MulticastEvent m) {
        _source = m.getAddress().getHostAddress();

        String s = m.getMessage();

        StringTokenizer t = new StringTokenizer(s, ":");

        // Only the first five colon-separated tokens are read, so a trailing concurrent-sessions
        // flag is ignored and the memento falls back to false; fewer tokens throw
        // NoSuchElementException.
        _command = t.nextToken();

        _memento = new LicenseMonitorMemento(t.nextToken(),  // type
                                             t.nextToken(),  // address
                                             t.nextToken(),  // port
                                             t.nextToken()); // license
    }
    
    public String getCommand() {
        return _command;
    }
    
    public LicenseMonitorMemento getMemento() {
        return _memento;
    }
    
    public String toString() {
        return super.toString() + ":" + _source + ":" + _command + ":" + _memento;
    }
}

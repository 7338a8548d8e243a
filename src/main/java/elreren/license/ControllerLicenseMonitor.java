/*
 * Runs the controller side of license monitoring over multicast. Incoming messages whose address
 * and port match this monitor's first memento are dropped, so its own announcements do not loop
 * back. Engine announcements are stored in a shared map keyed by address and port. Announcements
 * from other non-server-agent monitors that carry one of this monitor's licenses send a
 * termination message when neither side permits concurrent sessions. Termination, demo-start and
 * demo-conflict messages are passed to the registered listeners.
 */
package elreren.license;

import com.aldelix.util.Debug;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import elreren.net.MulticastException;

public class ControllerLicenseMonitor extends LicenseMonitor
{
    /**
     * Each call builds a new monitor with the no-argument constructor, which binds to the local
     * host address and starts with no mementos; on failure it logs and returns whatever INSTANCE
     * held before.
     */
    public static LicenseMonitor getInstance() {
        try {
            INSTANCE = new ControllerLicenseMonitor();
        } catch (Exception e) {
            Debug.log.out("ControllerLicenseMonitor.getInstance()", e);
        }
        return INSTANCE;
    }
    
    private static ControllerLicenseMonitor INSTANCE = null;
    
    private Map _engines = Collections.synchronizedMap(new HashMap());

    public ControllerLicenseMonitor(LicenseMonitorMemento memento)
        throws MulticastException
    {
        super(memento);
    }
    
    public ControllerLicenseMonitor()
        throws UnknownHostException, MulticastException
    {}
    
    /**
     * Yields Map.Entry pairs of id to memento, backed by the live map.
     */
    public Iterator getEngines() {
        return _engines.entrySet().iterator();
    }
    
    public void licenseEventReceived(LicenseEvent event) {

        LicenseMonitorMemento memento = event.getMemento();
        LicenseMonitorMemento[] mementos = getMementos();

        // The loop only runs when the first own memento matches, so a message matching a later own
        // memento but not the first is still processed.
        if (mementos != null && mementos.length > 0 && mementos[0].isSameAddress(memento)) {
            for (LicenseMonitorMemento own : mementos) {
                if (own.isSameAddress(memento)) {
                    return;
                }
            }
        }
        
        if (event.getCommand().equals(LicenseEvent.ANNOUNCE)) {
            if (memento.getType().equals(LicenseMonitorMemento.ENGINE)) {
                // The first announcement for an id wins; later announcements from the same address
                // and port leave the stored memento as it is.
                if (_engines.get(memento.getId()) == null) {
                    _engines.put(memento.getId(), memento);
                }
            }
            // If not a ServerAgent, then handle conflict resolution ...
            else if (!memento.getType().equals(LicenseMonitorMemento.SERVER_AGENT) && (mementos != null)) {
                // Every own memento with an equal license string is checked, so two matching
                // mementos send two terminations and two conflict notifications.
                for (int i=0; i<mementos.length; i++) {
                    if (memento.getLicense().equals(mementos[i].getLicense())) {
                        //
                        // Kill the older process
                        //
                        if (!mementos[i].permitsConcurrentSessions() && !memento.permitsConcurrentSessions()) {
                            try {
                                // Multicasts TERMINATE carrying the local memento, so other
                                // monitors holding that license can stop; a send failure is
                                // printed and the conflict is still reported.
                                new LicenseTermination(mementos[i]);
                            } catch (IOException io) {
                                io.printStackTrace();
                            }
                            fireConflictDiscovered(event);
                        }
                    }
                }
            }
            // Listeners hear every announcement that passes the echo filter, after any conflict
            // handling.
            fireAnnounceReceived(event);
        }
        else if (event.getCommand().equals(LicenseEvent.TERMINATE)) {
            if (mementos != null){
                for (int i=0; i<mementos.length; i++) {
                    //
                    // Kill this process
                    //
                    if (memento.getLicense().equals(mementos[i].getLicense())) {
                        fireTerminateReceived(event);
                    }
                }
            }
        }
        else if (event.getCommand().equals(LicenseEvent.TestStart)) {
            fireDemoStarted(event);
        }
        else if (event.getCommand().equals(LicenseEvent.DemoTestConflict)) {
            fireDemoConflictDiscovered(event);
        }
    }
    
    public static void main(String[] args) {
        
        try {
            LicenseMonitorMemento m = new LicenseMonitorMemento(args[0]);
            new ControllerLicenseMonitor(m);
            Thread.currentThread().join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

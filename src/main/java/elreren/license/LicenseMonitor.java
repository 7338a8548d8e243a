/*
 * Base class for the license monitors. It holds the local mementos and owns a multicast server
 * bound to one address, registered to call received. Each raw message becomes a LicenseEvent for
 * the subclass's licenseEventReceived, and fire methods fan events out to the registered
 * listeners. sendAnnouncement multicasts one announcement per local memento.
 */
package elreren.license;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import elreren.net.MulticastEvent;
import elreren.net.MulticastEventListener;
import elreren.net.MulticastException;
import elreren.net.MulticastServer;

public abstract class LicenseMonitor implements MulticastEventListener
{
    private ArrayList _mementos;
    private List _listeners;
    private MulticastServer _server;
    
    /**
     * The server binds to the local host address, and the memento list stays empty until
     * setMementos or addMementos fills it.
     */
    public LicenseMonitor()
        throws MulticastException, UnknownHostException
    {
        _mementos = new ArrayList();
        _listeners = new Vector();
        _server = new MulticastServer(InetAddress.getLocalHost().getHostAddress() );
        _server.addMulticastEventListener(this);
    }
    
    /**
     * The server binds to the memento's address, and the memento becomes entry zero, which the
     * subclasses compare echoes against.
     */
    public LicenseMonitor(LicenseMonitorMemento memento)
        throws MulticastException
    {
        _mementos = new ArrayList();
        _mementos.add(memento);
        _listeners = new Vector();
        _server = new MulticastServer(memento.getAddress());
        _server.addMulticastEventListener(this);
    }
    
    public LicenseMonitorMemento[] getMementos() {
        // Returns a new array, so changes to it leave the list unchanged.
        LicenseMonitorMemento[] mementos = new LicenseMonitorMemento[_mementos.size()];
        _mementos.toArray(mementos);
        return mementos;
    }
    
    /**
     * Clears first, so an empty array leaves the monitor with no mementos.
     */
    public void setMementos(LicenseMonitorMemento[] mementos) {
        _mementos.clear();
        for (int i=0; i<mementos.length; i++) {
            _mementos.add(mementos[i]);
        }
    }
    
    public void addMementos(Collection<LicenseMonitorMemento> mementos) {
        _mementos.addAll(mementos);
    }

    /**
     * Works on a snapshot; an IOException from one announcement stops the remaining ones.
     */
    public void sendAnnouncement()
        throws java.io.IOException
    {
        LicenseMonitorMemento[] mementos = getMementos();
        for (int i=0; i<mementos.length; i++) {
            new LicenseAnnouncement(mementos[i]);
        }
    }
    
    /**
     * Called by the multicast server for each message; a message with fewer than five
     * colon-separated fields throws from the LicenseEvent constructor.
     */
    public void received(MulticastEvent e) {
        licenseEventReceived(new LicenseEvent(e));
    }

    public abstract void licenseEventReceived(LicenseEvent e);

    public void addLicenseEventListener(LicenseEventListener l) {
        _listeners.add(l);
    }
    
    protected Iterator getListeners() {
        return _listeners.iterator();
    }
    
    /**
     * Listeners are called in registration order on the caller's thread; an exception from one
     * stops delivery to the rest, and the same holds for each fire method below.
     */
    protected void fireAnnounceReceived(LicenseEvent e) {
        Iterator i = getListeners();
        while (i.hasNext()) {
            ((LicenseEventListener)i.next()).announceReceived(e);
        }
    }
    
    protected void fireTerminateReceived(LicenseEvent e) {
        Iterator i = getListeners();
        while (i.hasNext()) {
            ((LicenseEventListener)i.next()).terminateReceived(e);
        }
    }
    
    protected void fireConflictDiscovered(LicenseEvent e) {
        Iterator i = getListeners();
        while (i.hasNext()) {
            ((LicenseEventListener)i.next()).conflictDiscovered(e);
        }
    }
    
    protected void fireDemoStarted(LicenseEvent e) {
        Iterator i = getListeners();
        while (i.hasNext()) {
            ((LicenseEventListener)i.next()).demoStarted(e);
        }
    }
    
    protected void fireDemoConflictDiscovered(LicenseEvent e) {
        Iterator i = getListeners();
        while (i.hasNext()) {
            ((LicenseEventListener)i.next()).demoConflictDiscovered(e);
        }}
}

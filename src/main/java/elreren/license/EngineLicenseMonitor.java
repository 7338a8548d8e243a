/*
 * Engine-side monitor that ignores its own echoes and all TERMINATE messages and forwards other
 * announcements to listeners. When a controller announces itself, it re-announces all its own
 * mementos so a newly started controller learns about existing engines.
 */
package elreren.license;

import java.io.IOException;

import elreren.net.MulticastException;

public class EngineLicenseMonitor extends LicenseMonitor
{
    public EngineLicenseMonitor(LicenseMonitorMemento memento)
        throws MulticastException
    {
        super(memento);
    }
    
    public void licenseEventReceived(LicenseEvent e) {
        LicenseMonitorMemento memento = e.getMemento();
        // Requires at least one memento; only the first is compared.
        if (getMementos()[0].isSameAddress(memento)) {
            return;
        }
        if (e.getCommand().equals(LicenseEvent.TERMINATE)) {
            return;
        }
        else if (e.getCommand().equals(LicenseEvent.ANNOUNCE)) {
            fireAnnounceReceived(e);
            if (memento.getType().equals(LicenseMonitorMemento.CONTROLLER)) {
                try { super.sendAnnouncement(); } catch (IOException io) { io.printStackTrace(); }
            }
        }
    }
    
    public static void main(String[] args) {
        
        try {
            LicenseMonitorMemento m = new LicenseMonitorMemento(args[0]);
            new EngineLicenseMonitor(m);
            Thread.currentThread().join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

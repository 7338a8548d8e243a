/*
 * Console harness that starts a controller or engine monitor from command-line arguments,
 * registers itself as the listener, sends a first announcement and prints each event. A
 * termination message ends the process.
 */
package elreren.license;

import java.util.Iterator;

public class TestLicenseMonitor implements LicenseEventListener
{
    private LicenseMonitor _monitor = null;
            
    public TestLicenseMonitor(String[] args) {
        
        try {
            //
            // Create the monitor memento -- Controller/Engine needs port & license
            //
            args[0] = args[0].toUpperCase();
            LicenseMonitorMemento memento = new LicenseMonitorMemento(args[0], args[1], args[2]);
            //
            // Create the monitor
            //
            if (args[0].equals(LicenseMonitorMemento.CONTROLLER)) {
                _monitor = new ControllerLicenseMonitor(memento);
            }
            else if (args[0].equals(LicenseMonitorMemento.ENGINE)) {
                _monitor = new EngineLicenseMonitor(memento);
            }
            //
            // Register for license conflicts
            //
            _monitor.addLicenseEventListener(this);
            //
            // Do the first send
            //
            _monitor.sendAnnouncement();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void announceReceived(LicenseEvent e) {
        System.out.println("announceReceived:" + e);
        // For a controller, lists every stored engine after each announcement, each entry printed
        // as id=memento.
        if (_monitor instanceof ControllerLicenseMonitor) {
            Iterator i = ((ControllerLicenseMonitor)_monitor).getEngines();
            System.out.println("engines = [");
            while (i.hasNext()) {
                System.out.println(i.next());
            }
            System.out.println("]");
        }
    }
    
    public void conflictDiscovered(LicenseEvent e) {
        System.out.println("conflictDiscovered:" + e);
    }
    
    public void terminateReceived(LicenseEvent e) {
        System.out.println("terminateReceived:" + e);
        // Exit status 1 ends the process at once, which is how a monitor whose license is reused
        // stops.
        System.exit(1);
    }

    public void demoStarted(LicenseEvent e) {
        System.out.println("demoStarted:" + e);
    }
    
    public void demoConflictDiscovered(LicenseEvent e) {
        System.out.println("demoConflictDiscovered:" + e);
    }

    public static void main(String[] args) throws InterruptedException {
        new TestLicenseMonitor(args);
        // Joining the current thread never returns, which keeps the JVM alive for multicast
        // callbacks.
        Thread.currentThread().join();
    }
}

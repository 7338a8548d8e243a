package elreren.license;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Runs only inside the private network namespace (see README). */
public class LicenseMonitorMulticastTest {
  
  static class Recorder implements LicenseEventListener {
    final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    
    public void announceReceived(LicenseEvent e) { events.add("announce " + e.getMemento()); }
    public void conflictDiscovered(LicenseEvent e) { events.add("conflict " + e.getMemento()); }
    public void terminateReceived(LicenseEvent e) { events.add("terminate " + e.getMemento()); }
    public void demoStarted(LicenseEvent e) { events.add("demo " + e.getMemento()); }
    public void demoConflictDiscovered(LicenseEvent e) { events.add("democonflict " + e.getMemento()); }
    
    /** Waits for the event, passing over others such as repeated announcements. */
    boolean saw(String expected) throws InterruptedException {
      // poll returns null after 5 seconds with nothing queued, which ends the loop. Unmatched
      // events are taken off the queue for good, so a later call to saw cannot find them.
      for (String e; (e = events.poll(5, TimeUnit.SECONDS)) != null; ) {
        if (e.equals(expected)) return true;
      }
      return false;
    }
  }
  
  private static LicenseMonitorMemento memento(String type, String port, String license) {
    return new LicenseMonitorMemento(type, "127.0.0.1", port, license);
  }
  
  @Test(timeout = 30000)
  public void controllerTracksEngineAndSecondControllerOnLicenseIsTerminated() throws Exception {
    ControllerLicenseMonitor first = new ControllerLicenseMonitor(memento(LicenseMonitorMemento.CONTROLLER, "7001", "LIC-A"));
    Recorder firstEvents = new Recorder();
    first.addLicenseEventListener(firstEvents);
    
    EngineLicenseMonitor engine = new EngineLicenseMonitor(memento(LicenseMonitorMemento.ENGINE, "7010", "LIC-B"));
    engine.sendAnnouncement();
    assertTrue(firstEvents.saw("announce ENGINE:127.0.0.1:7010:LIC-B:false"));
    // The first entry from getEngines must start with the engine's host and port followed by "=".
    assertTrue(first.getEngines().next().toString().startsWith("127.0.0.1:7010="));
    
    ControllerLicenseMonitor second = new ControllerLicenseMonitor(memento(LicenseMonitorMemento.CONTROLLER, "7002", "LIC-A"));
    Recorder secondEvents = new Recorder();
    second.addLicenseEventListener(secondEvents);
    second.sendAnnouncement();
    // Same license LIC-A on a second controller: the first reports a conflict naming the newcomer,
    // and the newcomer is told to terminate with the first controller's memento.
    assertTrue(firstEvents.saw("conflict CONTROLLER:127.0.0.1:7002:LIC-A:false"));
    assertTrue(secondEvents.saw("terminate CONTROLLER:127.0.0.1:7001:LIC-A:false"));
  }
}

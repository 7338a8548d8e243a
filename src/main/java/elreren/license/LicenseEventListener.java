/*
 * Callbacks a LicenseMonitor invokes on each registered listener, one per event kind.
 */
package elreren.license;

public interface LicenseEventListener
{
    void announceReceived(LicenseEvent e);
    void conflictDiscovered(LicenseEvent e);
    void terminateReceived(LicenseEvent e);
    void demoStarted(LicenseEvent e);
    void demoConflictDiscovered(LicenseEvent e);
}

/*
 * Multicasts one "ANNOUNCE:" message carrying the memento's text form, logging it first; all work
 * happens in the constructor.
 */
package elreren.license;

import com.aldelix.util.Debug;

import java.io.IOException;

import elreren.net.MulticastMessage;

public class LicenseAnnouncement
{
    public LicenseAnnouncement(LicenseMonitorMemento memento)
        throws IOException
    {
        Debug.log.out(LicenseEvent.ANNOUNCE + ":" + memento);
        new MulticastMessage(LicenseEvent.ANNOUNCE + ":" + memento).send();
    }
}

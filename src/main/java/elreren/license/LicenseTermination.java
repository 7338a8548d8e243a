/*
 * Multicasts one "TERMINATE:" message carrying the memento's text form, sent from the constructor.
 */
package elreren.license;

import java.io.IOException;

import elreren.net.MulticastMessage;

public class LicenseTermination
{
    public LicenseTermination(LicenseMonitorMemento memento)
        throws IOException
    {
        new MulticastMessage(LicenseEvent.TERMINATE + ":" + memento).send();
    }
}

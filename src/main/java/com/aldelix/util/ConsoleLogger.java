/*
 * Logger that prints each message to standard output and also forwards it, with any exception's
 * user message and stack trace, to the inherited _listener.
 */
package com.aldelix.util;

import com.dalvinia.util.ExceptionUtils;

import java.io.File;

public class ConsoleLogger extends BaseLogger
{
	@Override
	protected void initOutput() {}


	@Override
	protected void writeOutput (String message, Throwable exception, boolean newline)
	{
		if (newline)
			System.out.println (message);
		else
			System.out.print (message);

		if (exception != null)
			exception.printStackTrace();

		// The listener gets the newline before the message, while standard output puts it after.
		if (newline)
			_listener.messageSent ("\n" + message);
		else
			_listener.messageSent (message);

		if (exception != null)
		{
			_listener.messageSent (ExceptionUtils.getMessageForUser (exception));
			_listener.messageSent (ExceptionUtils.getStackTrace (exception));
		}
	}


	@Override
	public void importTextFile (File f) {}


	@Override
	public String toString()
	{
		return "ConsoleLogger";
	}
}

package com.renritor.edfapi;

/**
 * Class to capture logging output from the EDF Api.
 */
public class EDFLogger
{
	/**
	 * Method called by the EDFApi to log messages.
	 *
	 * This default implementation prints messages to System.err.
	 * Subclasses can override this method to handle the events differently.
	 */
	public void printLog(String message)
	{
		// Prefixed so these messages can be told apart on the error stream.
		System.err.println("EDFLogger: " + message);
	}
}

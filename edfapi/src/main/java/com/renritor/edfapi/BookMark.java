package com.renritor.edfapi;

/**
 * A position in the EDF file, returned by {@link EDF#setBookmark()}.
 */
public class BookMark
{
	/**
	 * Identifier the native library finds this bookmark by.
	 */
	private int id;
}

// END of BookMark

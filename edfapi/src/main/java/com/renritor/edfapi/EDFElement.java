package com.renritor.edfapi;

/**
 * Representation of data element returned by {@link EDF#getFloatData()}
 */

public interface EDFElement {
	
	/**
	 * Returns a string representation in a debug format.
	 */
	
	public String toString();
}

// END of EDFElement

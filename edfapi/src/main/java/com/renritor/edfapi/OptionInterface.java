package com.renritor.edfapi;

/**
 * The options that decide what is converted and how it is printed.
 * {@link DefaultOptionAdapter} is the default implementation.
 *
 * @see EDF#EDF(OptionInterface, String)
 */
public interface OptionInterface
{
	/** Returns true if events are printed. */
	public boolean eventsEnabled();

	/** Returns true if eye events (fixations, saccades and blinks) are printed. */
	public boolean eyeEventsEnabled();

	/** Returns true if the default resolutions are printed even when an event carries its own. */
	public boolean forceResolution();

	/** Returns the resolution in x used when the data holds none. */
	public double getDefaultResolutionX();

	/** Returns the resolution in y used when the data holds none. */
	public double getDefaultResolutionY();

	/** Returns the printable string of a value with the given number of decimals. */
	public String getFloatValue(double value, int precision);

	/** Returns the text printed for missing values. */
	public String getMissingString();

	/** Returns the preferred sample type: {@link EDF#PARSEDBY_GAZE}, {@link EDF#PARSEDBY_HREF} or {@link EDF#PARSEDBY_PUPIL}. */
	public int getPerferredSampleType();

	/** Returns true if messages are printed. */
	public boolean msgEventsEnabled();

	/** Returns the position type printed for events. */
	public int outputEventType();

	/** Returns true if left eye events are printed. */
	public boolean outputLeftEvents();

	/** Returns true if left eye samples are printed. */
	public boolean outputLeftSample();

	/** Returns true if resolution columns are printed. */
	public boolean outputResolution();

	/** Returns true if right eye events are printed. */
	public boolean outputRightEvents();

	/** Returns true if right eye samples are printed. */
	public boolean outputRightSample();

	/** Returns true if the sample status column is printed. */
	public boolean outputSampleFlags();

	/** Returns the position type printed for samples. */
	public int outputSampleType();

	/** Returns true if sample velocity columns are printed. */
	public boolean outputSampleVelocity();

	/** Returns true if samples are printed. */
	public boolean samplesEnabled();

	/** Returns true if start events are printed. */
	public boolean startEventsEnabled();

	/** Returns true if columns are separated by tabs instead of spaces. */
	public boolean usetabs();
}

// END of OptionInterface

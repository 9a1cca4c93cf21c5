package com.renritor.edfapi;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * The default implementation to use to convert a file with most of the option flags set to true.
 * This class can be used as base class for inheritance to overwrite the methods individually.
 */
public class DefaultOptionAdapter implements OptionInterface
{
	/**
	 * Text printed for missing values.
	 * See {@link #getMissingString()}
	 */
	private String missing_string = "   .";
	/**
	 * Pattern keeps at most two fraction digits and no grouping, so 3.14159 formats as "3.14".
	 */
	DecimalFormat numFormat = new DecimalFormat( "###.##" );

    StringBuffer ap = new StringBuffer(256);

	public DefaultOptionAdapter()
	{
		// Built for the default locale, so the decimal separator follows the JVM's locale.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDigit( ' ' );
		numFormat.setDecimalFormatSymbols( symbols );
	}

	public boolean eventsEnabled()
	{
		return true;
	}

	public boolean eyeEventsEnabled()
	{
		return true;
	}

	public boolean forceResolution()
	{
		return true;
	}

	public double getDefaultResolutionX()
	{
		return Double.NaN;
	}

	public double getDefaultResolutionY()
	{
		return Double.NaN;
	}


	/**
	 * This is the default implementation of the method used to get the printable float string.
	 */
	public String getFloatValue(double value, int precision) {
		// NaN never reaches the native formatter; it prints as a tab followed by the missing-value
		// marker.
		if (Double.isNaN(value)) return "\t" + missing_string;
		// Narrowed to float, so only about seven significant digits survive formatting.
		return getFloatValue0((float)value, precision);
	}

    public native String getFloatValue0(float value, int precision);

	/**
	 * This function does not do anything in this class. It is provided as a convenience
	 * method to set the sample type to be pupil or href or gaze.
	 */
	public int getPerferredSampleType()
	{
		return EDF.PARSEDBY_GAZE;
	}


	public boolean msgEventsEnabled()
	{
		return true;
	}


	public int outputEventType()
	{
		return EDF.PARSEDBY_GAZE;
	}


	public boolean outputLeftEvents()
	{
		return true;
	}


	public boolean outputLeftSample()
	{
		return true;
	}


	public boolean outputResolution()
	{
		return false;
	}


	public boolean outputRightEvents()
	{
		return true;
	}


	public boolean outputRightSample()
	{
		return true;
	}


	public boolean outputSampleFlags()
	{
		return true;
	}


	public int outputSampleType()
	{
		return 1;
	}


	public boolean outputSampleVelocity()
	{
		return false;
	}


	public boolean samplesEnabled() {
		return true;
	}

	public boolean usetabs()
	{ 
		return false;
	}

	public boolean startEventsEnabled()
	{
		return true;
	}



	public String getMissingString() {
		return missing_string;
	}
}

// END of DefaultOptionAdapter

/*
 * RecordingInfo holds the settings of one recording start or end record (time, state, record and
 * pupil type, tracking mode, filter, sample rate, position type, eye and sample flag bits) and
 * sums pixels-per-degree resolution from samples and events through updatePPD. getPpdX and getPpdY
 * turn those sums into averages. toString picks the END or START text form by state. Both forms
 * are built in the shared buffer from EDF.getBuffer and are shaped by the owning EDF's options and
 * revision. getFilledObject overwrites the settings and clears the resolution sums unless the
 * state is END, so sums gathered during a block survive into its END record.
 */
package com.renritor.edfapi;

/*****************************************************************
* A <code>RecordingInfo</code> stores info about a recording block.
*****************************************************************/
public class RecordingInfo implements EDFElement 
{

/**
 * Values repeat across groups (START, SAMPLES, LEFT and CR are all 1), so a constant is only
 * meaningful against its own field: state for START/END, recordType for
 * SAMPLES/EVENTS/SAMPLES_AND_EVENTS, eye for LEFT/RIGHT/LEFT_AND_RIGHT, recordingMode for CR,
 * pupilType for AREA/DIAMETER.
 */
public static final int   START = 1;
public static final int   END   = 0;
public static final int   SAMPLES            = 1;
public static final int   LEFT               = 1;
public static final int   EVENTS             = 2;
public static final int   SAMPLES_AND_EVENTS = 3;
public static final int     PUPIL            = 0;
public static final int     RIGHT            = 2;
public static final int     CR               = 1;
public static final int     LEFT_AND_RIGHT   = 3;
public static final int     GAZE             = 0;
public static final int     HREF             = 1;
public static final int     RAW              = 2;
public static final int     AREA             = 0;
public static final int     DIAMETER         = 1;

private int    time;
private byte   state;
private byte   recordType;
private byte   pupilType;
private byte   recordingMode;
private byte   filterType;
private float  sampleRate;
private byte   positionType;
private byte   eye;
/**
 * ppdX and ppdY are running sums, not averages; ppdCount is the number of accepted points added to
 * them.
 */
private double ppdX, ppdY;
private int    ppdCount;
private int    sflags;
private int eflags;
private EDF    edf;

/*******************************************************************************
* <code>RecordingInfo</code> object constructor
*******************************************************************************/
RecordingInfo(EDF edf)
{
	this.edf = edf;
}

/*******************************************************************************
* <code>RecordingInfo</code> object constructor
*******************************************************************************/
RecordingInfo(RecordingInfo in, EDF edf)
{
	// Every field is copied, including the resolution sums and count; only the owning EDF comes
	// from the argument.
	this.edf          = edf;
	time          = in.time;
	state         = in.state;
	recordType    = in.recordType;
	pupilType     = in.pupilType;
	recordingMode = in.recordingMode;
	filterType    = in.filterType;
	sampleRate    = in.sampleRate;
	positionType  = in.positionType;
	eye           = in.eye;
	ppdX          = in.ppdX;
	ppdY          = in.ppdY;
	ppdCount      = in.ppdCount;
	sflags        = in.sflags;
	eflags        = in.eflags;
}

/*******************************************************************************
* Fills the given <code>RecordingInfo</code> object; a start state resets the
* pixels per degree accumulation.
*******************************************************************************/
private static void getFilledObject(
		RecordingInfo in,
		int time,
		byte state,
		byte recordType,
		byte pupilType,
		byte recordingMode,
		byte filterType,
		float sampleRate,
		byte positionType,
		byte eye,
		int   sflags,
		int   eflags)
{
	in.time         = time;
	in.state        = state;
	in.recordType   = recordType;
	in.pupilType    = pupilType;
	in.recordingMode= recordingMode;
	in.filterType   = filterType;
	in.sampleRate   = sampleRate;
	in.positionType = positionType;
	in.eye          = eye;
	// A START record zeroes the sums so each block averages only its own data; an END record keeps
	// them so its output can report the block's average.
	if (in.state != END)
	{
		in.ppdCount = 0;
		in.ppdX = in.ppdY = 0;
	}
	in.sflags       = sflags;  
	in.eflags       = eflags;
}

/**
 * Two records match when their times are equal; every other field is ignored, and a null argument
 * never matches. RecordingBlock.addTrialIfBelongs groups trials by this test.
 */
public boolean isSameRecordingInfo(RecordingInfo other)
{
	if (other == null) 
		return false; 
	else if (other.time == time)
		return true;
	return false;
}


public final byte getRecordType()
{
	return recordType;
}

public final float getSampleRate()
{
	return sampleRate;
}

public final int getSampleInterval()
{
	// Example: 500 Hz gives 1000/500 = 2 ms. The cast truncates, so 2000 Hz gives 0.5, which
	// becomes 0. A rate of 0 gives infinity, which the cast turns into Integer.MAX_VALUE.
	return (int) (1000.0f / sampleRate);
}

public final byte getEye()
{
	return eye;
}

public final byte getState()
{
	return state;
}

public final int getTime()
{
	return time;
}

public String toString()
{
	if (this.getState() == END) 
		return toStringEnd();
	return toStringStart();
}

public String toStringEnd()
{
	OptionInterface options = edf.getOptions();
	// The buffer is shared, so setLength(0) clears text from any earlier use; the returned String
	// stays valid after later calls reuse the buffer.
	StringBuffer sb = EDF.getBuffer();
	sb.setLength(0);
	sb.append("END");
	sb.append("\t");
	sb.append(this.getTime());
	sb.append(" \t");
	sb.append((getRecordType() == SAMPLES 
			|| getRecordType() == SAMPLES_AND_EVENTS ? "SAMPLES\t": ""));
	sb.append((getRecordType() == EVENTS 
			|| getRecordType() == SAMPLES_AND_EVENTS ? "EVENTS": ""));
	sb.append("\tRES\t");
	// With no counted points getPpdX would return NaN, so the option defaults are printed instead.
	if (getPpdCount() != 0)
	{
		// The formatted X value loses its first character through substring(1), while the Y value
		// is appended whole.
		sb.append(options.getFloatValue(getPpdX(), 2).substring(1));
		sb.append(options.getFloatValue(getPpdY(), 2));
	}
	else
	{
		sb.append(options.getFloatValue(options.getDefaultResolutionX(), 2).substring(1));
		sb.append(options.getFloatValue(options.getDefaultResolutionY(), 2));
	}
	sb.append("\n");
	return sb.toString();
}

public final String toStringStart()
{
	OptionInterface options = edf.getOptions();
	StringBuffer sb = EDF.getBuffer();
	sb.setLength(0);
	sb.append("START");
	sb.append("\t");
	sb.append(this.getTime());
	sb.append("\t");

	// An eye is named only when the options allow it and the recorded eye is that side or
	// LEFT_AND_RIGHT (3).
	sb.append((options.outputLeftEvents() 
			&& (getEye() == LEFT || getEye() == LEFT_AND_RIGHT) ? "LEFT\t" : ""));
	sb.append((options.outputRightEvents() 
			&& (getEye() == RIGHT || getEye() == LEFT_AND_RIGHT) ? "RIGHT\t" : ""));

	sb.append((getRecordType() == SAMPLES 
			|| getRecordType() == SAMPLES_AND_EVENTS ? "SAMPLES\t": ""));

	sb.append((getRecordType() == EVENTS 
			|| getRecordType() == SAMPLES_AND_EVENTS ? "EVENTS": ""));

	sb.append("\n");

	sb.append("PRESCALER\t1\n");
	sb.append("VPRESCALER\t1\n");
	String sp = "PUPIL\t" + ((this.getPupilType() == AREA) ? "AREA" : "DIAMETER") + "\n";
	sb.append(sp);

	// The EVENTS line is written only when event output is enabled and the record type includes
	// events.
	if (options.eyeEventsEnabled() 
			&& (getRecordType() == EVENTS 
					|| getRecordType() == SAMPLES_AND_EVENTS))
	{
		// Masking with 0xFF turns the signed byte into 0 to 255, so a stored value above 127 is
		// not passed as negative.
		sp = "EVENTS\t" + EDF.parseType(this.getPositionType() & 0xFF);
		sb.append(sp);
		if (options.outputLeftEvents()
				&& (getEye() == LEFT || getEye() == LEFT_AND_RIGHT))
		{
			sb.append("\tLEFT");
		}
		if (options.outputRightEvents()
				&& (getEye() == RIGHT || getEye() == LEFT_AND_RIGHT))
		{
			sb.append("\tRIGHT");
		}
		if (options.outputResolution())
		{
			sb.append("\tRES");
		}
		sb.append("\tRATE");
		sp = options.getFloatValue(this.getSampleRate(),2);
		sb.append(sp);
		// Revisions above 0 add TRACKING, which is CR when recordingMode equals CR (1) and P for
		// any other value, followed by the filter type.
		int r = getEDF().getRevision();
		if (r > 0)
		{
			sb.append("\tTRACKING\t");
			sp = getRecordingMode()==CR ? "CR" : "P";
			sb.append(sp);
			sb.append("\tFILTER\t");
			sb.append(getFilterType());
		}
		sb.append("\n");
	}

	// The SAMPLES line is written only when sample output is enabled and the record type includes
	// samples.
	if (options.samplesEnabled() 
			&& (getRecordType() == SAMPLES 
					|| getRecordType() == SAMPLES_AND_EVENTS))
	{
		sb.append("SAMPLES\t");
		// The sample type printed comes from the options, not from this record's positionType.
		sp = EDF.parseType(options.outputSampleType());
		sb.append(sp);
		if (options.outputLeftSample() 
				&& (getEye() == LEFT || getEye() == LEFT_AND_RIGHT))
			sb.append("\tLEFT");
		if (options.outputRightSample() 
				&& (getEye() == RIGHT || getEye() == LEFT_AND_RIGHT))
			sb.append("\tRIGHT");
		if (options.outputSampleVelocity())
			sb.append("\tVEL");
		if (options.outputResolution())
			sb.append("\tRES");
		sb.append("\tRATE");
		sp = options.getFloatValue(this.getSampleRate(),2);
		sb.append(sp);
		int r = getEDF().getRevision();
		if (r > 0)
		{
			sb.append("\tTRACKING\t");
			sp = getRecordingMode()==CR ? "CR" : "P";
			sb.append(sp);
			sb.append("\tFILTER\t");
			sb.append(getFilterType());
		}
		sb.append("\n");

		// For revisions above 0, the sample section repeats tracking and filter as separate lines
		// after the SAMPLES line.
		if (this.getEDF().getRevision() > 0)
		{
			sp = "TRACKING\t" + (getRecordingMode()==CR ? "CR" : "P") + "\n";
			sb.append(sp);
			sp = "FILTER\t" + this.getFilterType() + "\n";
			sb.append(sp);
		}
	}
	return sb.toString();
}

public final byte getPositionType()
{
	return positionType;
}

public final byte getPupilType()
{
	return pupilType;
}

public final byte getRecordingMode()
{
	return recordingMode;
}

public final byte getFilterType()
{
	return filterType;
}

public final EDF getEDF()
{
	return edf;
}

/*******************************************************************************
* This is a count on how many data points the EDF parser used to determine
* the pixels per degree.
*******************************************************************************/
public int getPpdCount()
{
	return ppdCount;
}

/*******************************************************************************
* This returns the average pixels per degree found from parsing the EDF data.
*******************************************************************************/
public double getPpdX()
{
	// Example: sums of 90.0 over a count of 2 give 45.0. With a count of 0, NaN is returned rather
	// than dividing.
	if (ppdCount > 0)
	{
		return ppdX / ppdCount;
	}
	return Double.NaN;
}

/*******************************************************************************
* This returns the average pixels per degree found from parsing the EDF data.
*******************************************************************************/
public double getPpdY()
{
	if (ppdCount > 0)
	{
		return ppdY / ppdCount;
	}
	return Double.NaN;
}

/*******************************************************************************
* Adds the sample's resolution to the pixels per degree totals when it lies
* within the accepted range.
*******************************************************************************/
final void updatePPD(Sample sample)
{
	// Both axes must lie strictly between 0.01 and 10000. A sample with Rx 30 and Ry 0 adds
	// nothing, not even its X value.
	if (sample.getRx() > 0.01 && sample.getRx() < 10000 
			&& sample.getRy() > 0.01 && sample.getRy() < 10000 )
	{
		ppdX += sample.getRx();
		ppdY += sample.getRy();
		ppdCount++;
	}
}

/*******************************************************************************
* Adds the event's start and end resolutions to the pixels per degree totals
* when the event carries them and they lie within the accepted range.
*******************************************************************************/
final void updatePPD(Event event)
{
	// Events read without the READ_GRES bit carry no resolution and are skipped.
	if ((event.getRead() & Event.READ_GRES) == 0) return;

	// The start and end pairs are tested separately, so one event can add zero, one or two points
	// to the count.
	if (event.getStartUPDX() > 0.01 && event.getStartUPDX() < 10000 
			&& event.getStartUPDY() > 0.01 && event.getStartUPDY() < 10000 )
	{
		ppdX += event.getStartUPDX();
		ppdY += event.getStartUPDY();
		ppdCount++;
	}
	if (event.getEndUPDX() > 0.01 && event.getEndUPDX() < 10000 
			&& event.getEndUPDY() > 0.01 && event.getEndUPDY() < 10000 )
	{
		ppdX += event.getEndUPDX();
		ppdY += event.getEndUPDY();
		ppdCount++;
	}
}

public final boolean samplesHasGaze()
{
	// Each of these tests one bit of sflags; they are independent, so any combination of them can
	// be true at once.
	return (sflags & Sample.SAMPLE_GAZEXY) != 0;
}
public final boolean samplesHasHREF()
{
	return (sflags & Sample.SAMPLE_HREFXY) != 0;
}
public final boolean samplesHasPupil()
{
	return (sflags & Sample.SAMPLE_PUPILXY) != 0;
}
}

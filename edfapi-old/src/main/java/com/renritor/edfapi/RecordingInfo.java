package com.renritor.edfapi;

/**
 * The RecordingInfo class represents information recorded at the time the recording session was started.
 * This structure also occurs at the end of a sample file, signalling the end of the recording session.
 * 
 * @see com.renritor.edfapi.EDF#getStartRecordingInfo
 * @see com.renritor.edfapi.EDF#getEndRecordingInfo
 * @see com.renritor.edfapi.EDF#getRecordingInfo
 * 
 */
public class RecordingInfo implements EDFElement {

	// class constants - recording state
	/** the recording has started */
	public static final int START = 1;

	/** the recording has ended */
	public static final int END = 0;

	// class constants - RECORDTYPE enumeration
	/** the record type is samples */
	public static final int SAMPLES = 1;

	/** the record type is events */
	public static final int EVENTS = 2;

	/** the record type is both samples and events (as opposed to just the previous type)*/
	public static final int SAMPLES_AND_EVENTS = 3;

	// class constants - tracking mode
	/** pupil-only tracking mode */
	public static final int PUPIL = 0;

	/** pupil-CR tracking mode */
	public static final int CR = 1;

	// class constants - RECORDINGMODE enumeration
	/** the recording mode is gaze position */
	public static final int GAZE = 0;

	/** the recording mode is href */
	public static final int HREF = 1;

	/** the recording mode is raw position */
	public static final int RAW = 2;

	// class constants - EYES recorded
	/** eye recorded is the left eye */
	public static final int LEFT = 1;

	/** eye recorded is the right eye */
	public static final int RIGHT = 2;

	/** both left and right eyes are recorded */
	public static final int LEFT_AND_RIGHT = 3;

	// class constants - PUPIL VALUE TYPE enumeration
	/** the pupil size is reported as an area */
	public static final int AREA = 0;

	/** the pupil size is reported as a diameter */
	public static final int DIAMETER = 1;

	/**
	 * These fields are written only by getFilledObject, apart from the ppd totals, which updatePPD
	 * adds to. The getters return them as stored.
	 */
	private int time;
	private byte state;
	private byte recordType;
	private byte pupilType;
	private byte recordingMode;
	private byte filterType;
	private float sampleRate;
	private byte positionType;
	private byte eye;
	/**
	 * ppdX and ppdY are running sums, not averages. getPpdX and getPpdY divide them by ppdCount
	 * when read.
	 */
	private double ppdX, ppdY;
	private int ppdCount;
	private EDF edf;

	RecordingInfo(EDF edf) {
		this.edf = edf;
	}

	/** @exclude */
	private static void getFilledObject(RecordingInfo rec, int time, byte state, byte recordType, byte pupilType, byte recordingMode, byte filterType, float sampleRate, byte positionType, byte eye) {
		// Copies the decoded values into an existing instance, so one RecordingInfo can be
		// refilled in place.
		rec.time = time;
		rec.state = state;
		rec.recordType = recordType;
		rec.pupilType = pupilType;
		rec.recordingMode = recordingMode;
		rec.filterType = filterType;
		rec.sampleRate = sampleRate;
		rec.positionType = positionType;
		rec.eye = eye;
		// Only a non-END record clears the ppd totals. An END record keeps the sums collected
		// since the matching START, so toStringEnd can print the session average.
		if (state != END) {
			rec.ppdCount = 0;
			rec.ppdX = rec.ppdY = 0;
		}
	}

	/**
	 * Returns the recordType value.
	 * 
	 * @return the type of data recorded in the session.  This can be
	 * RecordingInfo.SAMPLES, RecordingInfo.EVENTS or RecordingInfo.SAMPLES_AND_EVENTS.
	 * @see com.renritor.edfapi.RecordingInfo#SAMPLES
	 * @see com.renritor.edfapi.RecordingInfo#EVENTS
	 * @see com.renritor.edfapi.RecordingInfo#SAMPLES_AND_EVENTS
	 * 
	 */
	public final byte getRecordType() {
		return recordType;
	}

	/**
	 * Returns the sampleRate value.
	 * 
	 * @return the sample rate of the recording session as a floating-point value.
	 */
	public final float getSampleRate() {
		return sampleRate;
	}

	/**
	 * Returns the SampleInterval value.
	 * 
	 * @return the approximate time in msec between successive samples in a sample
	 * datafile.  For 1000 Hz files, this value will be 1, for 250 Hz files it will be 4, etc. 
	 * @see com.renritor.edfapi.RecordingInfo#getSampleRate
	 */
	public final int getSampleInterval() {
		// Float division followed by an int cast truncates. 1000 Hz gives 1, 500 Hz gives 2, and
		// 2000 Hz gives 0 (from 0.5). A rate of 0 gives Infinity, which the cast turns into
		// Integer.MAX_VALUE.
		int rv = (int) (1000 / sampleRate);
		return rv;
	}

	/**
	 * Returns the eye value.
	 * 
	 * @return the eye recorded in this data file. This value can be one of RecordingInfo.LEFT,
	 * RecordingInfo.RIGHT or RecordingInfo.LEFT_AND_RIGHT as a bitfield.
	 * @see com.renritor.edfapi.RecordingInfo#LEFT
	 * @see com.renritor.edfapi.RecordingInfo#RIGHT
	 * @see com.renritor.edfapi.RecordingInfo#LEFT_AND_RIGHT
	 */
	public final byte getEye() {
		return eye;
	}

	/**
	 * Returns the state value.
	 * 
	 * @return RecordingInfo.START or RecordingInfo.END, based on whereby recording of the
	 * data file has started or ended. 
	 * @see com.renritor.edfapi.RecordingInfo#START
	 * @see com.renritor.edfapi.RecordingInfo#END
	 */
	public final byte getState() {
		return state;
	}

	/**
	 * Returns the time value.
	 * 
	 * @return the time at which an EYELINK event was logged to disk. For START messages,
	 * this is the time that recording began.  For END messages this is the time that recording
	 * ended.
	 */
	public final int getTime() {
		return time;
	}

	/**
	 * Returns the string representation of the RecordingInfo structure (the same format
	 * as in the ASCII file).
	 * 
	 * @return the text end or start representation 
	 */
	public String toString() {
		// END selects the end line. Any other state value, START included, produces the start
		// block.
		return (getState() == END ? toStringEnd() : toStringStart());
	}

	/**
	 * Returns the string representation of the end portion of the RecordingInfo structure
	 * (the same format as in the ASCII file).
	 * 
	 * @return the text representation of the end only
	 */
	public String toStringEnd() {
		OptionInterface options = edf.getOptions();
		StringBuffer rv = EDF.getBuffer();
		// Clear the buffer returned by EDF.getBuffer, since it may still hold text appended
		// earlier.
		rv.setLength(0);
		rv.append("END" + "\t" + getTime() + " " + "\t");
		rv.append((getRecordType() == SAMPLES || getRecordType() == SAMPLES_AND_EVENTS) ? "SAMPLES" + "\t" : "");
		rv.append((getRecordType() == EVENTS || getRecordType() == SAMPLES_AND_EVENTS) ? "EVENTS" : "");
		rv.append("\t" + "RES" + "\t");
		// With no accumulated ppd values, the option defaults are printed in place of the 1e8
		// marker that getPpdX and getPpdY would return.
		if (getPpdCount() != 0) {
			rv.append(options.getFloatValue(this.getPpdX(), 2).substring(1));//HACK - remove space
			rv.append(options.getFloatValue(this.getPpdY(), 2));
		} else {
			rv.append(options.getFloatValue(options.getDefaultResolutionX(), 2).substring(1));
			rv.append(options.getFloatValue(options.getDefaultResolutionY(), 2));
		}
		rv.append("\n");
		return (rv.toString());
	}

	/**
	 * Returns the string representation of the start portion of the RecordingInfo structure
	 * (the same format as in the ASCII file).
	 * 
	 * @return the text representation of the start only
	 * @see com.renritor.edfapi.RecordingInfo#getState
	 * @see com.renritor.edfapi.RecordingInfo#toStringEnd
	 */
	public final String toStringStart() {
		OptionInterface options = edf.getOptions();
		StringBuffer rv = EDF.getBuffer();
		rv.setLength(0);
		// Eyes are listed only when both the option allows them and the recorded eye matches. An
		// eye value other than LEFT, RIGHT or LEFT_AND_RIGHT lists no eye.
		rv.append("START" + "\t" + getTime() + "\t");
		rv.append((options.outputLeftEvents() && (getEye() == RecordingInfo.LEFT || getEye() == RecordingInfo.LEFT_AND_RIGHT)) ? "LEFT" + "\t" : "");
		rv.append((options.outputRightEvents() && (getEye() == RecordingInfo.RIGHT || getEye() == RecordingInfo.LEFT_AND_RIGHT)) ? "RIGHT" + "\t" : "");
		rv.append((getRecordType() == RecordingInfo.SAMPLES || getRecordType() == RecordingInfo.SAMPLES_AND_EVENTS) ? "SAMPLES" + "\t" : "");
		rv.append((getRecordType() == RecordingInfo.EVENTS || getRecordType() == RecordingInfo.SAMPLES_AND_EVENTS) ? "EVENTS" : "");
		rv.append("\n");
		rv.append("PRESCALER" + "\t" + "1" + "\n");
		rv.append("VPRESCALER" + "\t" + "1" + "\n");
		rv.append("PUPIL" + "\t" + (getPupilType() == RecordingInfo.PUPIL ? "AREA" : "DIAMETER") + "\n");
		// The EVENTS line names the recorded position type. The SAMPLES line below names the type
		// chosen in the options.
		if (options.eyeEventsEnabled()) {
			if (getRecordType() == RecordingInfo.EVENTS || getRecordType() == RecordingInfo.SAMPLES_AND_EVENTS) {
				rv.append("EVENTS" + "\t" + EDF.parseType(getPositionType()));
				rv.append((options.outputLeftEvents() && (getEye() == RecordingInfo.LEFT || getEye() == RecordingInfo.LEFT_AND_RIGHT)) ? "\t" + "LEFT" : "");
				rv.append((options.outputRightEvents() && (getEye() == RecordingInfo.RIGHT || getEye() == RecordingInfo.LEFT_AND_RIGHT)) ? "\t" + "RIGHT" : "");
				rv.append(options.outputResolution() ? "\t" + "RES" : "");
				rv.append("\t" + "RATE" + options.getFloatValue(getSampleRate(), 2));
				// TRACKING and FILTER fields are written only for files with a revision above 0.
				if (getEDF().getRevision() > 0) {
					rv.append("\t" + "TRACKING" + "\t" + (getRecordingMode() == RecordingInfo.CR ? "CR" : "P") + "\t" + "FILTER" + "\t" + getFilterType());
				}
				rv.append("\n");
			}
		}

		if (options.samplesEnabled()) {
			if (getRecordType() == RecordingInfo.SAMPLES || getRecordType() == RecordingInfo.SAMPLES_AND_EVENTS) {
				rv.append("SAMPLES" + "\t" + EDF.parseType(options.outputSampleType()));
				rv.append((options.outputLeftSample() && (getEye() == RecordingInfo.LEFT || getEye() == RecordingInfo.LEFT_AND_RIGHT)) ? "\t" + "LEFT" : "");
				rv.append((options.outputRightSample() && (getEye() == RecordingInfo.RIGHT || getEye() == RecordingInfo.LEFT_AND_RIGHT)) ? "\t" + "RIGHT" : "");
				rv.append(options.outputSampleVelocity() ? "\t" + "VEL" : "");
				rv.append(options.outputResolution() ? "\t" + "RES" : "");
				rv.append("\t" + "RATE" + options.getFloatValue(getSampleRate(), 2));
				if (getEDF().getRevision() > 0)
					rv.append("\t" + "TRACKING" + "\t" + (getRecordingMode() == RecordingInfo.CR ? "CR" : "P") + "\t" + "FILTER" + "\t" + getFilterType());
				rv.append("\n");
				// For revision above 0, TRACKING and FILTER are also repeated on lines of their
				// own after the SAMPLES line.
				if (getEDF().getRevision() > 0) {
					rv.append("TRACKING" + "\t" + (getRecordingMode() == RecordingInfo.CR ? "CR" : "P") + "\n");
					rv.append("FILTER" + "\t" + getFilterType() + "\n");
				}
			}
		}
		return (rv.toString());
	}

	/**
	 * Returns the positionType value.
	 * 
	 * @return the position type recorded for event data
	 */
	public final byte getPositionType() {
		return positionType;
	}

	/**
	 * Returns the pupilType value.
	 * 
	 * @return the pupil type recorded for event data. This value can be one of
	 * RecordingInfo.AREA or RecordingInfo.DIAMETER
	 * @see com.renritor.edfapi.RecordingInfo#AREA
	 * @see com.renritor.edfapi.RecordingInfo#DIAMETER
	 * 
	 */
	public final byte getPupilType() {
		return pupilType;
	}

	/**
	 * Returns the recordingMode value.
	 * 
	 * @return the tracking mode of the recording. A value of RecordingInfo.CR
	 * indicates pupil-CR tracking, otherwise pupil-only tracking.
	 * @see com.renritor.edfapi.RecordingInfo#PUPIL
	 * @see com.renritor.edfapi.RecordingInfo#CR
	 */
	public final byte getRecordingMode() {
		return recordingMode;
	}

	/**
	 * Returns the filterType value.
	 * 
	 * @return the filter type selected for the recording session
	 */
	public final byte getFilterType() {
		return filterType;
	}

	/**
	 * Returns the EDF object with which the RecordingInfo is associated
	 * 
	 * @return the EDF object
	 */
	public final EDF getEDF() {
		return edf;
	}

	/**
	 * Returns the number of pixels-per-degree samples included in the ppd computation
	 * 
	 * @return the number of pixels-per-degree samples
	 */
	public int getPpdCount() {
		return ppdCount;
	}

	/**
	 * Returns the pixels-per-visual degree X-dimension value
	 * 
	 * @return the average number of pixels spanned by one visual degree in the X dimension for the session,
	 *         or 1e8 if no values were collected.
	 */
	public double getPpdX() {
		// Average over the accepted values. For example, rx values 30 and 34 give ppdX 64 and
		// ppdCount 2, so this returns 32. With no values it returns 1e8.
		return (ppdCount > 0 ? ppdX / ppdCount : EDF.EDF_NaN);
	}

	/**
	 * Returns the pixels-per-visual degree Y-dimension value
	 * 
	 * @return the average number of pixels spanned by one visual degree in the Y dimension for the session,
	 *         or 1e8 if no values were collected.
	 */
	public double getPpdY() {
		return (ppdCount > 0 ? ppdY / ppdCount : EDF.EDF_NaN);
	}

	/** @exclude */
	final void updatePPD(Sample sample) {
		// Both rx and ry must lie strictly between 0.01 and 10000. If either is outside, the
		// sample adds nothing to either sum. getRx and getRy may first recompute the sample's own
		// resolution.
		if (sample.getRx() > 0.01 && sample.getRx() < 10000 && sample.getRy() > 0.01 && sample.getRy() < 10000) {
			ppdX += sample.getRx();
			ppdY += sample.getRy();
			ppdCount++;
		}
	}

	/** @exclude */
	final void updatePPD(Event event) {
		// Events whose read field lacks bit READ_GRES are ignored entirely.
		if ((event.getRead() & Event.READ_GRES) == 0)
			return;

		// accumulate start and end resolutions that lie in a plausible range
		if (event.getStartUPDX() > 0.01 && event.getStartUPDX() < 10000 && event.getStartUPDY() > 0.01 && event.getStartUPDY() < 10000) {
			ppdX += event.getStartUPDX();
			ppdY += event.getStartUPDY();
			ppdCount++;
		}
		// Start and end are checked separately, so one event can add 0, 1 or 2 to ppdCount.
		if (event.getEndUPDX() > 0.01 && event.getEndUPDX() < 10000 && event.getEndUPDY() > 0.01 && event.getEndUPDY() < 10000) {
			ppdX += event.getEndUPDX();
			ppdY += event.getEndUPDY();
			ppdCount++;
		}
	}
}

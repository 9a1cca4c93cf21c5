package com.renritor.edfapi;

/**
 * The Sample class represents information stored in a binocular sample data record.
 * 
 * @see com.renritor.edfapi.EDF#getSampleFloatData
 * @see com.renritor.edfapi.EDF#getSampleIntegerData
 * 
 */
public class Sample implements EDFElement {
	// These constants indicate the values contained in a floating point sample
	//  and are part of the integer FLAGS field.
	/** Indicates that a valid sample for the left eye is included
	 *  in the data record.
	 */
	public static final int SAMPLE_LEFT = 0x8000;

	/** Indicates that a valid sample for the right eye is included
	 *  in the data record.
	 */
	public static final int SAMPLE_RIGHT = 0x4000;

	/** Indicates that a time field is included in the data record.
	 */
	public static final int SAMPLE_TIMESTAMP = 0x2000;

	/** Indicates that pupil-x/y data fields are included
	 * in the data record.
	 */
	public static final int SAMPLE_PUPILXY = 0x1000;

	/** Indicates that headref x/y data field is included in the data record.
	 */
	public static final int SAMPLE_HREFXY = 0x0800;

	/** Indicates that gaze x/y data field is included in the data record.
	 */
	public static final int SAMPLE_GAZEXY = 0x0400;

	/** Indicates that gaze resolution x/y data field is included in the data record.
	 */
	public static final int SAMPLE_GAZERES = 0x0200;

	/** Indicates that a pupil size field is included in the data record.
	 */
	public static final int SAMPLE_PUPILSIZE = 0x0100;

	/** Indicates that an eye status field is included in the data record.
	 */
	public static final int SAMPLE_STATUS = 0x0080;

	/** Indicates that input values field is included in the data record.
	 */
	public static final int SAMPLE_INPUTS = 0x0040;

	/** Indicates that a buttons state field is included in the data record.
	 */
	public static final int SAMPLE_BUTTONS = 0x0020;

	/** Indicates that headref data field is included in the data record.
	 */
	public static final int SAMPLE_HEADPOS = 0x0010;

	/** Indicates that a "tagged record" field is included in the data
	 *  record (VDT sample buffer).
	 */
	public static final int SAMPLE_TAGGED = 0x0008;

	/** Indicates that an "untagged record" field is included in the data
	 *  record (VDT sample buffer).
	 */
	public static final int SAMPLE_UTAGGED = 0x0004;

	// Other constants:

	/** where not zero, indicates that a corneal reflection error bit
	 * is set for either eye.
	 */
	public static final int CR_WARNING = 0xF00;

	/** do not use.
	 * Left-eye corneal reflection status has been lost.
	 */
	public static final int CR_LEFT_WARNING = 0x500;

	/** do not use.
	 * Right-eye corneal reflection status has been lost.
	 */
	public static final int CR_RIGHT_WARNING = 0xA00;

	/** do not use.
	 * In binocular mode, left or right corneal reflection status has been lost.
	 */
	public static final int CR_LOST_WARNING = 0x300;

	/** do not use.
	 * Left-eye pupil or corneal reflection status has been lost.
	 */
	public static final int CR_LOST_LEFT_WARNING = 0x100;

	/** do not use.
	 * Right-eye pupil or corneal reflection status has been lost.
	 */
	public static final int CR_LOST_RIGHT_WARNING = 0x200;

	/** do not use.
	 * In binocular mode, left or right corneal reflection status has been recovered.
	 */
	public static final int CR_RECOV_WARNING = 0xC00;

	/** do not use.
	 * Left-eye corneal reflection has been recovered.
	 */
	public static final int CR_RECOV_LEFT_WARNING = 0x400;

	/** do not use.
	 * Right-eye corneal reflection has been recovered.
	 */
	public static final int CR_RECOV_RIGHT_WARNING = 0x800;

	/** Indicates that the sample holds interpolated values.
	 */
	public static final int INTERP_SAMPLE_WARNING = 0x1000;

	/**
	 * Per-eye arrays are indexed 0 for left and 1 for right. A null array means that field was not
	 * recorded.
	 */
	private int time;
	private short flags;
	private float[] px;
	private float[] py;
	private float[] hx;
	private float[] hy;
	private float[] pa;
	private float[] gx;
	private float[] gy;
	private float rx;
	private float ry;
	private short status;
	private short input;
	private short buttons;
	private short htype;
	private short[] hdata;
	private short errors;
	private float[] gxvel;
	private float[] gyvel;
	private float[] hxvel;
	private float[] hyvel;
	private float[] rxvel;
	private float[] ryvel;
	private float[] fgxvel;
	private float[] fgyvel;
	private float[] fhxvel;
	private float[] fhyvel;
	private float[] frxvel;
	private float[] fryvel;
	private EDF edf = null;

	Sample(EDF edf) {
		this.edf = edf;
	}

	/** @exclude */
	private static void getFilledObject(Sample sample, int time, short flags, float[] px, float[] py, float[] hx, float[] hy, float[] pa, float[] gx, float[] gy, float rx, float ry, short status, short input, short buttons, short htype, short[] hdata, short errors,
			float[] gxvel, float[] gyvel, float[] hxvel, float[] hyvel, float[] rxvel, float[] ryvel, float[] fgxvel, float[] fgyvel, float[] fhxvel, float[] fhyvel, float[] frxvel, float[] fryvel) {
		// The arrays are stored as given, not copied, so the sample shares them with the caller.
		sample.time = time;
		sample.flags = flags;
		sample.px = px;
		sample.py = py;
		sample.hx = hx;
		sample.hy = hy;
		sample.pa = pa;
		sample.gx = gx;
		sample.gy = gy;
		sample.rx = rx;
		sample.ry = ry;
		sample.status = status;
		sample.input = input;
		sample.buttons = buttons;
		sample.htype = htype;
		sample.hdata = hdata;
		sample.errors = errors;
		sample.gxvel = gxvel;
		sample.gyvel = gyvel;
		sample.hxvel = hxvel;
		sample.hyvel = hyvel;
		sample.rxvel = rxvel;
		sample.ryvel = ryvel;
		sample.fgxvel = fgxvel;
		sample.fgyvel = fgyvel;
		sample.fhxvel = fhxvel;
		sample.fhyvel = fhyvel;
		sample.frxvel = frxvel;
		sample.fryvel = fryvel;
	}

	/**
	 * Returns the buttons value.
	 * 
	 * @return the state of the button box buttons. Returns the buttons as a bitfield or 0 if no button state is available.
	 */
	public final short getButtons() {
		return buttons;
	}

	/**
	 * Returns the errors value.
	 * 
	 * @return the sample error value.  Returns the error as a bitfield or 0.
	 */
	public final short getErrors() {
		return errors;
	}

	/**
	 * Returns the flags value.
	 * 
	 * @return Returns a bitfield describing what values are included in the sample.  For example, if (flags & SAMPLE_LEFT)  is true, then the sample includes values for the 
	 * left eye. The values included as indicated by each bit are:  <ul>
	 * <li>SAMPLE_LEFT        0x8000  /* Left-eye sample is present
	 * <li>SAMPLE_RIGHT        0x4000  /* Right-eye sample is present
	 * <li>SAMPLE_TIMESTAMP  0x2000  /* sample has a timestamp
	 * <li>SAMPLE_PUPILXY    0x1000  /* packed pupil x/y values
	 * <li>SAMPLE_HREFXY      0x0800  /* packed HREF x/y values
	 * <li>SAMPLE_GAZEXY      0x0400  /* packed point of regard x/y
	 * <li>SAMPLE_GAZERES    0x0200  /* pack pixel-per-degree x/y URD + REX
	 * <li>SAMPLE_PUPILSIZE  0x0100  /* packed pupil size
	 * <li>SAMPLE_STATUS      0x0080  /* eye status word
	 * <li>SAMPLE_INPUTS      0x0040  /* input port data lines
	 * <li>SAMPLE_BUTTONS    0x0020  /* state of button box buttons
	 * <li>SAMPLE_HEADPOS    0x0010  /* head-tracking position data
	 * <li>SAMPLE_TAGGED      0x0008  /* tagged new sample format
	 * <li>SAMPLE_UTAGGED    0x0004  /* untagged new sample format
	 * </ul>
	 */
	public final short getFlags() {
		return flags;
	}

	/**
	 * Returns the gx value.
	 * 
	 * @return the two-element array with the point-of-gaze x value in screen pixel coordinates for the left and right eyes.  Invalid data points are represented as a value
	 * 1e8 (100000000). If the array is null, then no gaze position information is recorded.
	 */
	public final float[] getGx() {
		return gx;
	}

	/**
	 * Returns the gy value.
	 * 
	 * @return the two-element array with the point-of-gaze y value in screen pixel coordinates for the left and right eyes.  Invalid data points are represented as a value
	 * 1e8 (100000000). If the array is null, then no gaze position information is recorded.
	 */
	public final float[] getGy() {
		return gy;
	}

	/**
	 * Returns the hdata value.
	 * 
	 * @return the array of short values containing the data collected by the head tracker. If the array is null, then no head tracker information is recorded.
	 */
	public final short[] getHdata() {
		return hdata;
	}

	/**
	 * Returns the htype value.
	 * 
	 * @return the head-tracker data type.
	 */
	public final short getHtype() {
		return htype;
	}

	/**
	 * Returns the hx value.
	 * 
	 * @return the two-element array with the headref x value for the left and right eyes.  Invalid data points are represented as a value 1e8 (100000000).
	 * If the array is null, then no headref position information is recorded.
	 */
	public final float[] getHx() {
		return hx;
	}

	/**
	 * Returns the hy value.
	 * 
	 * @return the two-element array with the headref y value for the left and right eyes.  Invalid data points are represented as a value 1e8 (100000000).
	 * If the array is null, then no headref position information is recorded.
	 */
	public final float[] getHy() {
		return hy;
	}

	/**
	 * Returns the input value.
	 * 
	 * @return the input port value represented as a bitfield.
	 */
	public final short getInput() {
		return input;
	}

	/**
	 * Returns the pa value.
	 * 
	 * @return the two-element array with the pupil size value in arbitrary units for the left and right eyes.
	 * If the array is null, then no pupil information is recorded.
	 */
	public final float[] getPa() {
		return pa;
	}

	/**
	 * Returns the px value.
	 * 
	 * @return the two-element array with the pupil x value for the left and right eyes. Invalid data points are represented as a value 1e8 (100000000).
	 * If the array is null, then no pupil position information is recorded.
	 * 
	 */
	public final float[] getPx() {
		return px;
	}

	/**
	 * Returns the py value.
	 * 
	 * @return the two-element array with the pupil y value for the left and right eyes. Invalid data points are represented as a value 1e8 (100000000).
	 * If the array is null, then no pupil position information is recorded.
	 */
	public final float[] getPy() {
		return py;
	}

	/**
	 * Returns the rx value.
	 * 
	 * @return the resolution in pixels-per-degree in the x dimension, updated from the current options
	 * before it is returned.
	 */
	public final float getRx() {
		// Recomputes rx and ry from the current options whenever rxryupdated is false, so the
		// value returned can depend on the options in effect at the time of the call.
		if (!rxryupdated)
			updatePPD(edf.getOptions());
		return rx;
	}

	/**
	 * Returns the ry value.
	 * 
	 * @return the resolution in pixels-per-degree in the y dimension, updated from the current options
	 * before it is returned.
	 */
	public final float getRy() {
		if (!rxryupdated)
			updatePPD(edf.getOptions());
		return ry;
	}

	/**
	 * Returns the status value.
	 * 
	 * @return the status of the camera image from which the samples are derived, represented as a bitfield. 
	 */
	public final short getStatus() {
		return status;
	}

	/**
	 * Returns the time value.
	 * 
	 * @return the time in milliseconds at which the sample date was logged to disk.
	 */
	public final int getTime() {
		return time;
	}

	/** @exclude */
	public final void getSampleData(double[] xp, double[] yp, double[] ap, int eye) {
		// Results go into element 0 of each array. eye is used as an array index, so it must be 0
		// (left) or 1 (right), while any non-zero value selects the right-eye flag.
		OptionInterface options = edf.getOptions();

		// Defaults returned when the eye is absent or its data type is missing: 1e8 for x and y, 0
		// for pupil size.
		double x = EDF.EDF_NaN;
		double y = EDF.EDF_NaN;
		double a = 0;
		if ((getFlags() & (eye != 0 ? SAMPLE_RIGHT : SAMPLE_LEFT)) != 0) {
			if ((getFlags() & SAMPLE_PUPILSIZE) != 0) {
				a = getPa()[eye];
				xp[0] = x;
				yp[0] = y;
				ap[0] = a;
			}
			// A preferred type other than 192, 128 or 64 leaves x and y at 1e8.
			if (options.getPerferredSampleType() == EDF.PARSEDBY_GAZE) {// gaze
				if ((getFlags() & SAMPLE_GAZEXY) != 0) {
					x = getGx()[eye];
					y = getGy()[eye];
				} else
					x = y = EDF.EDF_NaN;
			} else if (options.getPerferredSampleType() == EDF.PARSEDBY_HREF) {// href
				if ((getFlags() & SAMPLE_HREFXY) != 0) {
					x = getHx()[eye];
					y = getHy()[eye];
				} else
					x = y = EDF.EDF_NaN;
			} else if (options.getPerferredSampleType() == EDF.PARSEDBY_PUPIL) {// pupil
				if ((getFlags() & SAMPLE_PUPILXY) != 0) {
					x = getPx()[eye];
					y = getPy()[eye];
				} else
					x = y = EDF.EDF_NaN;
			}
		}
		xp[0] = x;
		yp[0] = y;
		ap[0] = a;
	}

	/**
	 * Returns the string representation of the Sample object
	 * 
	 * @return the string representation of the sample object (the same format as in the ASCII file)
	 */
	public String toString() {
		OptionInterface options = edf.getOptions();
		StringBuffer rv = EDF.getBuffer();
		rv.setLength(0);

		boolean hasleft = (getFlags() & SAMPLE_LEFT) != 0;
		boolean hasright = (getFlags() & SAMPLE_RIGHT) != 0;
		float xracc = 0, yracc = 0;

		// When samples are disabled, an empty string is returned before anything is written to the
		// buffer.
		if (!options.samplesEnabled())
			return "";

		// Refresh rx and ry first, so the resolution columns below match the current options.
		updatePPD(options);
		rv.append(getTime());
		rv.append(" ");

		// getSampleData overwrites the shared x, y and a arrays. Each eye's values must be
		// appended before the next call.
		if (options.outputLeftSample() && hasleft) {
			getSampleData(x, y, a, 0);
			rv.append(options.getFloatValue(x[0], 1));
			rv.append(options.getFloatValue(y[0], 1));
			rv.append(options.getFloatValue(a[0], 1));
		}
		if (options.outputRightSample() && hasright) {
			getSampleData(x, y, a, 1);
			rv.append(options.getFloatValue(x[0], 1));
			rv.append(options.getFloatValue(y[0], 1));
			rv.append(options.getFloatValue(a[0], 1));
		}
		if (options.outputSampleVelocity()) {
			float[] xvel = null;
			float[] yvel = null;
			// The output type picks which velocity arrays are used. Any other type leaves them
			// null, and no velocity is printed.
			switch (options.getPerferredSampleType()) {
			case EDF.PARSEDBY_PUPIL:// pupil
				xvel = rxvel;
				yvel = ryvel;
				break;
			case EDF.PARSEDBY_HREF:// href
				xvel = hxvel;
				yvel = hyvel;
				break;
			case EDF.PARSEDBY_GAZE:// gaze
				xvel = gxvel;
				yvel = gyvel;
				break;
			}

			if (options.outputLeftSample() && xvel != null) {
				rv.append(options.getFloatValue(xvel[0], 1));
				rv.append(options.getFloatValue(yvel[0], 1));
			}
			if (options.outputRightSample() && xvel != null && yvel != null) {
				rv.append(options.getFloatValue(xvel[1], 1));
				rv.append(options.getFloatValue(yvel[1], 1));
			}
		}

		if (options.outputResolution() || options.outputSampleVelocity()) {
			// Only a resolution strictly between 0.01 and 10000 on both axes is printed. Otherwise
			// the option defaults are used.
			if (rx > 0.01 && rx < 10000 && ry > 0.01 && ry < 10000) { //set resolution
				xracc = rx;
				yracc = ry;
			} else {
				xracc = (float) options.getDefaultResolutionX();
				yracc = (float) options.getDefaultResolutionY();
			}
		} else {
			xracc = (float) options.getDefaultResolutionX();
			yracc = (float) options.getDefaultResolutionY();
		}

		if (options.outputResolution()) {
			rv.append(options.getFloatValue(xracc, 2));
			rv.append(options.getFloatValue(yracc, 2));
		}

		if (options.outputSampleFlags() && getEDF().getRevision() > 0 && (getFlags() & SAMPLE_STATUS) != 0) {
			rv.append(options.usetabs() ? "\t" : " ");
			if ((getErrors() & INTERP_SAMPLE_WARNING) != 0)
				rv.append("I");
			else
				rv.append(".");
			if (options.outputLeftSample() && getEDF().getStartRecordingInfo().getRecordingMode() != RecordingInfo.GAZE) {
				rv.append((getErrors() & CR_LOST_LEFT_WARNING) != 0 ? "C" : ".");
				rv.append((getErrors() & CR_RECOV_LEFT_WARNING) != 0 ? "R" : ".");
			}
			if (options.outputRightSample() && getEDF().getStartRecordingInfo().getRecordingMode() != RecordingInfo.GAZE) {
				rv.append((getErrors() & CR_LOST_RIGHT_WARNING) != 0 ? "C" : ".");
				rv.append((getErrors() & CR_RECOV_RIGHT_WARNING) != 0 ? "R" : ".");
			}
		}
		rv.append("\n");
		return (rv.toString());
	}

	/** @exclude */
	public void updatePPD(OptionInterface options) {
		boolean hasleft = (getFlags() & SAMPLE_LEFT) != 0;
		boolean hasright = (getFlags() & SAMPLE_RIGHT) != 0;
		// HREF output derives resolution from the averaged href position of the eyes being output.
		// Values equal to 1e8 are skipped, and x and y are counted separately.
		if (options.outputSampleType() == EDF.PARSEDBY_HREF) {//HREF  
			float xracc = 0, yracc = 0;
			float xrc = 0, yrc = 0;

			if (options.outputLeftSample() && hasleft) {
				getSampleData(x, y, a, 0);
				if (x[0] != EDF.EDF_NaN) {
					xracc += x[0];
					xrc += 1;
				}
				if (y[0] != EDF.EDF_NaN) {
					yracc += y[0];
					yrc += 1;

				}
			}
			if (options.outputRightSample() && hasright) {
				getSampleData(x, y, a, 1);
				if (x[0] != EDF.EDF_NaN) {
					xracc += x[0];
					xrc += 1;
				}
				if (y[0] != EDF.EDF_NaN) {
					yracc += y[0];
					yrc += 1;
				}
			}
			// If either axis has no valid value, rx and ry keep whatever they held before.
			if (xrc != 0 && yrc != 0) {
				xracc /= xrc;
				yracc /= yrc;

				// pixels per degree derived from the averaged href position
				rx = (float) ((2.25E08 + xracc * xracc + yracc * yracc) / Math.sqrt(2.25E08 + yracc * yracc) / (57.2958));
				ry = (float) ((2.25E08 + xracc * xracc + yracc * yracc) / Math.sqrt(2.25E08 + xracc * xracc) / (57.2958));
			}
		} else if (options.outputSampleType() == EDF.PARSEDBY_GAZE) {
			// Gaze samples that carry their own resolution keep the stored rx and ry. The defaults
			// apply only when SAMPLE_GAZERES is clear.
			if ((getFlags() & SAMPLE_GAZERES) == 0) {//gaze data without gaze resolution
				rx = (float) options.getDefaultResolutionX();
				ry = (float) options.getDefaultResolutionY();
			}
		} else if (options.outputSampleType() == EDF.PARSEDBY_PUPIL) {
			// Pupil output always uses the default resolution. Output types not handled here leave
			// rx and ry unchanged.
			rx = (float) options.getDefaultResolutionX();
			ry = (float) options.getDefaultResolutionY();
		}
	}

	/**
	 * Returns the EDF object with which the Sample is associated
	 * 
	 * @return the EDF object
	 */
	public final EDF getEDF() {
		return edf;
	}

	private boolean rxryupdated = false;

	/**
	 * Scratch arrays reused by getSampleData callers in this instance. Their contents are valid
	 * only until the next call.
	 */
	private double[] x = new double[1];
	private double[] y = new double[1];
	private double[] a = new double[1];
}

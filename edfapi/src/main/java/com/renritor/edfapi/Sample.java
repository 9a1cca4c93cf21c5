/*
 * Holds one eye-tracker sample: a timestamp, a flag bitmask saying which data are present, per-eye
 * arrays indexed 0 for left and 1 for right, resolution, velocity and head data. getFilledObject
 * fills every field, and the getters hand back the stored arrays themselves. getSampleData picks
 * the x/y pair named by the EDF options' preferred sample type and checks the flags, and updatePPD
 * derives rx/ry from that same data. toString calls updatePPD and then getSampleData to build one
 * text line. It writes into EDF's shared buffer and this object's scratch arrays x, y and a.
 */
package com.renritor.edfapi;

/**
 * 
 * 
 * This Class implements the Sam structure as described in the Eyelink Programmer's guide.
 *
 */
public class Sample implements EDFElement{

	/**
	 * Each SAMPLE_ constant is a distinct single bit (32768 is bit 15 down to 4 at bit 2), so they
	 * are tested with (getFlags() & constant) != 0.
	 */
	public final static int SAMPLE_LEFT = 32768;
	public final static int SAMPLE_RIGHT = 16384;
	public final static int SAMPLE_TIMESTAMP = 8192;
	public final static int SAMPLE_PUPILXY = 4096;
	public final static int SAMPLE_HREFXY = 2048;
	public final static int SAMPLE_GAZEXY = 1024;
	public final static int SAMPLE_GAZERES = 512;
	public final static int SAMPLE_PUPILSIZE = 256;
	public final static int SAMPLE_STATUS = 128;
	public final static int SAMPLE_INPUTS = 64;
	public final static int SAMPLE_BUTTONS = 32;
	public final static int SAMPLE_HEADPOS = 16;
	public final static int SAMPLE_TAGGED = 8;
	public final static int SAMPLE_UTAGGED = 4;

	/**
	 * Composite masks are unions of the single-eye bits: CR_LEFT_WARNING 1280 = 256 + 1024 (lost
	 * left plus recovered left), and CR_WARNING 3840 is all four of 256, 512, 1024 and 2048;
	 * toString tests only the single-eye bits against getErrors().
	 */
	public final static int CR_WARNING = 3840; 
	public final static int CR_LEFT_WARNING = 1280;
	public final static int CR_RIGHT_WARNING = 2560;
	public final static int CR_LOST_WARNING = 768;
	public final static int CR_LOST_LEFT_WARNING = 256;
	public final static int CR_LOST_RIGHT_WARNING = 512;
	public final static int CR_RECOV_WARNING = 3072;
	public final static int CR_RECOV_LEFT_WARNING = 1024;
	public final static int CR_RECOV_RIGHT_WARNING = 2048;
	public final static int INTERP_SAMPLE_WARNING = 4096;
	public final static int CALIBRATION_AREA_WARNING = 2;

	/**
	 * Single-bit masks from 16384 down to 1, with 512 and 256 unused in this group.
	 */
	public final static int TFLAG_MISSING  = 16384;
	public final static int TFLAG_ANGLE  = 8192;
	public final static int TFLAG_NEAREYE  = 4096;
	public final static int TFLAG_CLOSE  = 2048;
	public final static int TFLAG_FAR  = 1024;
	public final static int TFLAG_T_TSIDE  = 128;
	public final static int TFLAG_T_BSIDE  = 64;
	public final static int TFLAG_T_LSIDE  = 32;
	public final static int TFLAG_T_RSIDE  = 16;
	public final static int TFLAG_E_TSIDE  = 8;
	public final static int TFLAG_E_BSIDE  = 4;
	public final static int TFLAG_E_LSIDE  = 2;
	public final static int TFLAG_E_RSIDE  = 1;
	
	/**
	 * Four single-bit masks; toString prints them as one character each, in the order IMU_ONLY,
	 * AGE3, MISSING, WARNING.
	 */
	public final static long HEAD_MARKER_WARNING = 1;
	public final static long HEAD_MARKER_MISSING = 2;
	public final static long HEAD_MARKER_AGE3 = 4;
	public final static long HEAD_MARKER_IMU_ONLY = 8;
	
	/**
	 * Kept as a double so getRealTime can return fractional timestamps; getTime casts, so 1234.7
	 * becomes 1234.
	 */
	private double time;
	/**
	 * SAMPLE_LEFT (bit 15) makes this short negative, but the masks still work because int
	 * promotion sign-extends and keeps bit 15: (short)-32768 & 32768 gives 32768.
	 */
	private short flags;
	private float [] px;
	private float [] py;
	private float [] hx;

	private float [] hy;
	private float [] pa;
	private float [] gx;
	private float [] gy;
	private float rx;
	private float ry;
	private short status;
	private short input;
	private short buttons;
	private short htype;
	private short [] hdata; 		
	private short errors;
	private float[] gxvel, gyvel, hxvel, hyvel, rxvel, ryvel;
	private float[] fgxvel, fgyvel, fhxvel, fhyvel, frxvel, fryvel;
	
	private float headInSpaceX, headInSpaceY;
	private float[] eyeInHeadX, eyeInHeadY;
	private float[] headRotation;
	private float[] headPosition;
	private long headMarkerFlags;
	
	/** head gaze and eyegaze */
	private float hrgx, hrgy, ergx, ergy;
	
	/** pupil size */
	private float[] ex, ey, emajor, eminor, eangle;
	

	
	/**
	 * Set only by the package-private constructor, and dereferenced by getRx, getRy, getSampleData
	 * and toString, so those calls need a non-null EDF.
	 */
	private EDF edf = null;

	Sample(EDF edf) {
		this.edf = edf;
	}

	
	/**
	 * Writes every field of an existing Sample in place instead of creating one. The float values
	 * and arrays are stored as EDF.makeNaNMissingValue returns them, while the integer fields,
	 * hdata and headMarkerFlags are stored exactly as passed.
	 */
	private static void getFilledObject(Sample sam, double time,
			short flags, float [] px, float [] py, float [] hx,
			float [] hy, float [] pa, float [] gx,
			float [] gy, float rx, float ry,
			short status, short input, short buttons, short htype,
			short [] hdata, short errors,
			float[] gxvel, float[] gyvel, float[] hxvel, float[] hyvel, float[] rxvel, float[] ryvel,
			float[] fgxvel, float[] fgyvel, float[] fhxvel, float[] fhyvel, float[] frxvel, float[] fryvel,float headInSpaceX, float headInSpaceY, float[] eyeInHeadX, float[] eyeInheadY, float[] headRotation, float[] headPosition, long headMarkerFlags,
		float hrgx, float hrgy, float ergx, float ergy, float[] ex, float[] ey, float[] emajor, float[] eminor, float[] eangle) 
	{
		sam.time = time;
		sam.flags = flags;
		sam.px = EDF.makeNaNMissingValue(px);
		sam.py = EDF.makeNaNMissingValue(py);
		sam.hx = EDF.makeNaNMissingValue(hx);
		sam.hy = EDF.makeNaNMissingValue(hy);
		sam.pa = EDF.makeNaNMissingValue(pa);
		sam.gx = EDF.makeNaNMissingValue(gx);
		sam.gy = EDF.makeNaNMissingValue(gy);
		sam.rx = EDF.makeNaNMissingValue(rx);
		sam.ry = EDF.makeNaNMissingValue(ry);
		sam.status = status;
		sam.input = input;
		sam.buttons = buttons;
		sam.htype = htype;
		// hdata keeps the caller's array reference; getTargetX through getTargetFlags read its
		// elements 0 to 3.
		sam.hdata = hdata;
		sam.errors = errors;
		sam.gxvel = EDF.makeNaNMissingValue(gxvel);
		sam.gyvel = EDF.makeNaNMissingValue(gyvel);
		sam.hxvel = EDF.makeNaNMissingValue(hxvel);
		sam.hyvel = EDF.makeNaNMissingValue(hyvel);
		sam.rxvel = EDF.makeNaNMissingValue(rxvel);
		sam.ryvel = EDF.makeNaNMissingValue(ryvel);
		sam.fgxvel = EDF.makeNaNMissingValue(fgxvel);
		sam.fgyvel = EDF.makeNaNMissingValue(fgyvel);
		sam.fhxvel = EDF.makeNaNMissingValue(fhxvel);
		sam.fhyvel = EDF.makeNaNMissingValue(fhyvel);
		sam.frxvel = EDF.makeNaNMissingValue(frxvel);
		sam.fryvel = EDF.makeNaNMissingValue(fryvel);
		sam.headInSpaceX = EDF.makeNaNMissingValue(headInSpaceX);
		sam.headInSpaceY = EDF.makeNaNMissingValue(headInSpaceY);
		sam.eyeInHeadX = EDF.makeNaNMissingValue(eyeInHeadX);
		// The parameter spelled eyeInheadY feeds the field eyeInHeadY.
		sam.eyeInHeadY = EDF.makeNaNMissingValue(eyeInheadY);
		sam.headRotation = EDF.makeNaNMissingValue(headRotation);
		sam.headPosition = EDF.makeNaNMissingValue(headPosition);
		sam.headMarkerFlags = headMarkerFlags;
		sam.hrgx = EDF.makeNaNMissingValue(hrgx);
		sam.hrgy = EDF.makeNaNMissingValue(hrgy);
		sam.ergx = EDF.makeNaNMissingValue(ergx);
		sam.ergy = EDF.makeNaNMissingValue(ergy);
		sam.ex = EDF.makeNaNMissingValue(ex);
		sam.ey = EDF.makeNaNMissingValue(ey);
		sam.emajor = EDF.makeNaNMissingValue(emajor);
		sam.eminor = EDF.makeNaNMissingValue(eminor);
		sam.eangle = EDF.makeNaNMissingValue(eangle);
	}

	public final short getButtons() {
		return buttons;
	}

	public final short getErrors() {
		return errors;
	}

	public final short getFlags() {
		return flags;
	}

	public final float[] getGx() {
		return gx;
	}

	public final float[] getGy() {
		return gy;
	}

	/**
	 * 
	 * @return the raw head/target data of this sample; its meaning depends on getHtype().
	 *         In most of the cases, to get the gaze data you should rather use
	 *         getGx() and getGy() commands.
	 *         
	 */
	public final short[] getHdata() {
		return hdata;
	}

	/**
	 * @return htype - 182 indicates that hdata contains target information
	 */
	public final short getHtype() {
		return htype;
	}

	public final float[] getHx() {
		return hx;
	}

	public final float[] getHy() {
		return hy;
	}

	public final short getInput() {
		return input;
	}

	public final float[] getPa() {
		return pa;
	}

	public final float[] getPx() {
		return px;
	}

	public final float[] getPy() {
		return py;
	}
	
	public final float getHeadInSpaceX() {
		return headInSpaceX;
	}
	
	public final float getHeadInSpaceY() {
		return headInSpaceY;
	}
	
	public final float [] getEyeInHeadX() {
		return eyeInHeadX;
	}
	
	public final float [] getEyeInHeadY() {
		return eyeInHeadY;
	}
	
		
	public float[] getHeadPosition() {
		return this.headPosition;
	}
	
	
	public float[] getHeadRotation() {
		return this.headRotation;
	}
	
	public long getHeadMarkerFlag() {
		return this.headMarkerFlags;
	}
	
	public float getHrgx() {
		return this.hrgx;
	}
	
	public float getHrgy() {
		return this.hrgy;
	}
	
	public float getErgx() {
		return this.ergx;
	}
	public float getErgy() {
		return this.ergy;
	}	
	
	public float[] getEx() {
		return this.ex;
	}
	
	public float[] getEy() {
		return this.ey;
	}
		
	public float[] getEmajor() {
		return this.emajor;
	}

	public float[] getEminor() {
		return this.eminor;
	}

	public float[] getEangle() {
		return this.eangle;
	}

	/**
	 * While this stays false, every getRx or getRy call runs updatePPD again with the EDF's
	 * current options before returning the value.
	 */
	private boolean rxryupdated = false;

	/**
	 * 
	 * @return the current resolution in the x direction, its value will be in
	 *         pixels per degree only when data is loaded with default settings
	 *         (linkdataLoadFlags = LINK_SAMPLE_TYPE_GAZE)
	 */
	public final float getRx() {
		// Recomputing here means rx can change between calls if the options' output type or eye
		// selection changes.
		if (!rxryupdated)
			updatePPD(edf.getOptions());
		return rx;
	}

	/**
	 * 
	 * @return the current resolution in the y direction, its value will be in
	 *         pixels per degree only when data is loaded with default settings
	 *         (linkdataLoadFlags = LINK_SAMPLE_TYPE_GAZE)
	 */
	public final float getRy() {
		if (!rxryupdated)
			updatePPD(edf.getOptions());
		return ry;
	}

	/**
	 * 
	 * @return Status of the current sample
	 */
	public final short getStatus() {
		return status;
	}

	/**
	 * 
	 * @return the timestamp of the current sample. Timestamps are in
	 *         milliseconds since tracker start
	 */
	public final int getTime() {
		return (int) time;
	}

	public final double getRealTime() {
		return time;
	}

	/**
	 * Gets the Sample data in the appropriate units
	 * @param  x x is an array of size 1, which will contain the value of the x coordinate. 
	 * @param  y y is an array of size 1, which will contain the value of the y coordinate. 
	 * @param   angle angle is an array of size 1, which will contain the value of the pupil size. 
	 * @param  eye -- 0 for left, 1 for right. 
	 * 
	 */
	public final void getSampleData(double[] x, double[] y, double[] angle, int eye) {
		// Pupil size defaults to 0.0 and x/y to NaN. They keep those values when the eye's flag is
		// clear, the preferred type is not PUPIL, HREF or GAZE, or the matching data flag is missing.
		double _x = Double.NaN, _y = Double.NaN, _angle = 0.0;
		// Any nonzero eye selects the right-eye flag, but the arrays are still indexed by eye
		// itself, so callers should pass only 0 or 1.
		int eyeFlag = (eye != 0) ?  Sample.SAMPLE_RIGHT : Sample.SAMPLE_LEFT;
		OptionInterface options = edf.getOptions();

		// If the eye's bit is clear, nothing below runs and the final writes return NaN, NaN, 0.0.
		if ((getFlags() & eyeFlag) != 0) {
			if ((getFlags() & Sample.SAMPLE_PUPILSIZE) != 0) {
				// Reads pa[eye] only when SAMPLE_PUPILSIZE is set. For example, with the left bit,
				// PUPILSIZE, GAZEXY and preferred type GAZE set, eye 0 yields gx[0], gy[0], pa[0].
				_angle = getPa()[eye];
				x[0] = _x;
				y[0] = _y;
				angle[0] = _angle;
			}
			// Assume that if preferred format is gaze we have the gaze.
			if ( options.getPerferredSampleType() == EDF.PARSEDBY_GAZE ) {
				if ((getFlags() & Sample.SAMPLE_GAZEXY) != 0) { 
					_x = getGx()[eye];
					_y = getGy()[eye];
				} else {
					_y = _x = Double.NaN;
				}
			} else if ( options.getPerferredSampleType() == EDF.PARSEDBY_HREF ) {
				if ((getFlags() & Sample.SAMPLE_HREFXY) != 0) { 
					_x = getHx()[eye];
					_y = getHy()[eye];
				} else {
					_y = _x = Double.NaN;
				}
			} else if ( options.getPerferredSampleType() == EDF.PARSEDBY_PUPIL ) {
				if ((getFlags() & Sample.SAMPLE_PUPILXY) != 0) { 
					_x = getPx()[eye];
					_y = getPy()[eye];
				} else {
					_y = _x = Double.NaN;
				}
			}
		}
		x[0] = _x;
		y[0] = _y;
		angle[0] = _angle;
	}

	public String toString() {
		OptionInterface options = edf.getOptions();
		// The buffer comes from EDF and is cleared before use; the content is returned through
		// buf.toString() as a new String.
		StringBuffer buf = EDF.getBuffer();
		buf.setLength(0);
		boolean valid_left_sample = ((getFlags() & Sample.SAMPLE_LEFT) != 0);
		boolean valid_right_sample = ((getFlags() & Sample.SAMPLE_RIGHT) != 0);

		// Returns before any other work, so no resolution update happens while samples are
		// disabled.
		if( !options.samplesEnabled() ) {
			return "";
		}
		// Must run before getSampleData below: in HREF mode updatePPD overwrites the scratch
		// arrays x, y and a, which the eye blocks then refill.
		updatePPD(options);
		buf.append( getRealTime() );
		buf.append( " " );
		if (options.outputLeftSample()) {
			if (valid_left_sample) {
				// Each enabled and valid eye appends x, y and pupil size; an enabled eye whose
				// flag bit is clear adds nothing, so the column count varies with the flags.
				getSampleData(this.x, this.y, this.a, 0);
				buf.append(options.getFloatValue(this.x[0], 1));
				buf.append(options.getFloatValue(this.y[0], 1));
				buf.append(options.getFloatValue(this.a[0], 1));
			}
		}
		if (options.outputRightSample()) {
			if (valid_right_sample) {
				getSampleData(this.x, this.y, this.a, 1);
				buf.append(options.getFloatValue(this.x[0], 1));
				buf.append(options.getFloatValue(this.y[0], 1));
				buf.append(options.getFloatValue(this.a[0], 1));
			}
		}

		if ( options.outputSampleVelocity() ) {
			float[] xv=null, yv=null;
			
			// Velocity arrays follow the same type mapping as getSampleData, except that PUPIL
			// uses rxvel/ryvel.
			switch( options.getPerferredSampleType() ) {
			case EDF.PARSEDBY_PUPIL:
				xv = this.rxvel;
				yv = this.ryvel;
				break;
			case EDF.PARSEDBY_HREF:
				xv = this.hxvel;
				yv = this.hyvel;
				break;
			case EDF.PARSEDBY_GAZE:
				xv = this.gxvel;
				yv = this.gyvel;
				break;
			default:				
			}
			// Unlike the position columns, velocities are appended for each enabled eye without
			// checking its valid bit, reading index 0 for left and 1 for right; nothing is
			// appended when the preferred type matches no case.
			if( options.outputLeftSample() ) {
				if( xv != null && yv != null ) {
					// Index 0 is the left eye.
					buf.append( options.getFloatValue(xv[0], 1) );
					buf.append( options.getFloatValue(yv[0], 1) );
				}
			}
			
			if( options.outputRightSample() ) {
				if( xv != null && yv != null ) {
					buf.append( options.getFloatValue(xv[1], 1) );
					buf.append( options.getFloatValue(yv[1], 1) );
				}
			}
		}

		float x_res, y_res;
		if (options.outputResolution()  || options.outputSampleVelocity()) {
			// The stored rx/ry are used only if both lie strictly between 0.01 and 10000. With rx
			// = 0, for example, both axes fall back to the option defaults, which is the same
			// range Trial.updatePPD accepts.
			if (this.rx > 0.01 && this.rx<10000.0f && this.ry > 0.01 && this.ry<10000.0f ) {
				x_res = this.rx; 
				y_res = this.ry;
			} else {
				x_res = (float)options.getDefaultResolutionX();
				y_res = (float)options.getDefaultResolutionY();
			}
		} else {
			x_res = (float)options.getDefaultResolutionX();
			y_res = (float)options.getDefaultResolutionY();
		}
		if (options.outputResolution() ) {
			buf.append( options.getFloatValue(x_res, 2) );
			buf.append( options.getFloatValue(y_res, 2) );
		}
		// Flag characters are written only for files with a revision above 0 and samples with the
		// SAMPLE_STATUS bit.
		if (options.outputSampleFlags() && getEDF().getRevision() > 0 ) {
			if( (getFlags() & Sample.SAMPLE_STATUS) != 0 ) {
				if (options.usetabs()) {
					buf.append("\t");
				} else {
					buf.append(" ");
				}
				if ((getErrors() & Sample.INTERP_SAMPLE_WARNING) != 0) {
					buf.append("I");
				} else {
					buf.append(".");
				}
				// Prints W only when head rotation data exist and the calibration-area bit is set;
				// a set bit without head rotation prints a dot.
				if (getHeadRotation()!=null && (getErrors() &Sample.CALIBRATION_AREA_WARNING) != 0) {
					buf.append("W");
				} else {
					buf.append(".");
				}

				// With start-recording info present, the C/R pairs appear only when the recording
				// mode is nonzero; without it they are always written. For errors = 1280 with left
				// output, the pair is "CR".
				if (getEDF().getStartRecordingInfo() != null) {

					if (options.outputLeftSample()) {
						if (getEDF().getStartRecordingInfo()
								.getRecordingMode() != 0) {
							buf.append((getErrors() & Sample.CR_LOST_LEFT_WARNING) != 0 ? "C" : ".");
							buf.append((getErrors() & Sample.CR_RECOV_LEFT_WARNING) != 0 ? "R" : ".");
						}
					}

					if (options.outputRightSample()) {
						if (getEDF().getStartRecordingInfo()
								.getRecordingMode() != 0) {
							buf.append((getErrors() & Sample.CR_LOST_RIGHT_WARNING) != 0 ? "C"
									: ".");
							buf.append((getErrors() & Sample.CR_RECOV_RIGHT_WARNING) != 0 ? "R"
									: ".");
						}
					}
				} else {

					if (options.outputLeftSample()) {
						buf.append((getErrors() & Sample.CR_LOST_LEFT_WARNING) != 0 ? "C" : ".");
						buf.append((getErrors() & Sample.CR_RECOV_LEFT_WARNING) != 0 ? "R" : ".");
					}


					if (options.outputRightSample()) {
						buf.append((getErrors() & Sample.CR_LOST_RIGHT_WARNING) != 0 ? "C" : ".");
						buf.append((getErrors() & Sample.CR_RECOV_RIGHT_WARNING) != 0 ? "R" : ".");
					}

				}
			}
		}
		// The head block is appended only when both rotation and position arrays are non-null. It
		// then reads indices 0 to 2 of those arrays and of eyeInHeadX/eyeInHeadY, so all four need
		// at least three elements.
		float[] headRotation = this.getHeadRotation();
		float[] headPosition = this.getHeadPosition();
		if (headRotation!= null && headPosition != null){
			buf.append("\t");
			buf.append(headRotation[0]);
			buf.append("\t");
			buf.append(headRotation[1]);
			buf.append("\t");
			buf.append(headRotation[2]);
			buf.append("\t");
			buf.append(headPosition[0]);
			buf.append("\t");
			buf.append(headPosition[1]);
			buf.append("\t");
			buf.append(headPosition[2]);
			long headMarkerErrorFlags = this.getHeadMarkerFlag();
			buf.append("\t");
			// One character per marker bit, highest first: headMarkerFlags = 6 prints ".XX.".
			buf.append((headMarkerErrorFlags & HEAD_MARKER_IMU_ONLY) != 0 ? "X" : ".");
			buf.append((headMarkerErrorFlags & HEAD_MARKER_AGE3) != 0  ? "X" : ".");
			buf.append((headMarkerErrorFlags & HEAD_MARKER_MISSING) != 0 ? "X" : ".");
			buf.append((headMarkerErrorFlags & HEAD_MARKER_WARNING) != 0 ? "X" : ".");
			buf.append("\t");
			buf.append(headInSpaceX);
			buf.append("\t");
			buf.append(headInSpaceY);
			buf.append("\t");
			buf.append(eyeInHeadX[0]);
			buf.append("\t");
			buf.append(eyeInHeadX[1]);
			buf.append("\t");
			buf.append(eyeInHeadX[2]);
			buf.append("\t");
			buf.append(eyeInHeadY[0]);
			buf.append("\t");
			buf.append(eyeInHeadY[1]);
			buf.append("\t");
			buf.append(eyeInHeadY[2]);

		}
		buf.append("\n");
		return buf.toString();

	}

	/**
	 * The branches test outputSampleType, while getSampleData picks coordinates by
	 * getPerferredSampleType, so HREF averaging uses whatever data the preferred type selects.
	 */
	public void updatePPD(OptionInterface options) {
		boolean valid_left_sample = ((getFlags() & Sample.SAMPLE_LEFT) != 0);
		boolean valid_right_sample = ((getFlags() & Sample.SAMPLE_RIGHT) != 0);
		// Only output type HREF derives rx/ry from the eye position. It averages the eyes that are
		// enabled, flagged valid and non-NaN. If either axis has no usable value, rx/ry keep their
		// earlier values.
		if (options.outputSampleType() == EDF.PARSEDBY_HREF) {
			float x = 0;
			float y = 0;
			float countx = 0;
			float county = 0;
			if (options.outputLeftSample()) {
				if (valid_left_sample) {
					getSampleData(this.x, this.y, this.a, 0);
					if (!Double.isNaN(this.x[0])) {
						x += this.x[0];
						++countx;
					}
					if (!Double.isNaN(this.y[0])) {
						y += this.y[0];
						++county;
					}
				}
			}
			if (options.outputRightSample()) {
				if (valid_right_sample) {
					getSampleData(this.x, this.y, this.a, 1);
					if (!Double.isNaN(this.x[0])) {
						x += this.x[0];
						++countx;
					}
					if (!Double.isNaN(this.y[0])) {
						y += this.y[0];
						++county;
					}
				}
			}
			// Both axes need at least one non-NaN value; the two counts are kept separately, so x
			// and y may be averaged over different numbers of eyes.
			if (countx != 0.0f && county != 0.0f) {
				x /= countx;
				y /= county;
				// Worked case: averaged x = y = 0 gives (225,000,000) / sqrt(225,000,000) /
				// 57.2958 = 15000 / 57.2958, about 261.8 for both rx and ry; larger offsets raise
				// the numerator faster than the root.
				this.rx = (float) ((150.0*150.0*10000.0 + x * x + y * y)
						/ Math.sqrt(150.0*150.0*10000.0 + y * y) / 57.2958);
				this.ry = (float) ((150.0*150.0*10000.0 + x * x + y * y)
						/ Math.sqrt(150.0*150.0*10000.0 + x * x) / 57.2958);
			}
		} else if (options.outputSampleType() == EDF.PARSEDBY_GAZE) {
			// When the sample carries its own resolution (SAMPLE_GAZERES set), the stored rx/ry
			// are kept; otherwise they are replaced with the option defaults.
			if ((getFlags() & Sample.SAMPLE_GAZERES) == 0) {
				this.rx = (float) options.getDefaultResolutionX();
				this.ry = (float) options.getDefaultResolutionY();
			}
		} else if (options.outputSampleType() == EDF.PARSEDBY_PUPIL) {
			// PUPIL always uses the option defaults.
			this.rx = (float) options.getDefaultResolutionX();
			this.ry = (float) options.getDefaultResolutionY();
		}
	}

	public final EDF getEDF() {
		return edf;
	}

	public short getTargetX() {
		// Target values come from hdata only when SAMPLE_HEADPOS is set and htype is 182 or 183,
		// which requires hdata to hold at least four elements.
		if ( (getFlags() & Sample.SAMPLE_HEADPOS) != 0) {
			if( htype == 182 		|| 
					htype == 183 ) {
				return hdata[0];
			}
		}
		// Returned whenever the flag or htype check fails, so callers compare against -7936 rather
		// than null.
		return -7936;
	}
	
	public short getTargetY() {
		if ( (getFlags() & Sample.SAMPLE_HEADPOS) != 0) {
			if( htype == 182 		|| 
					htype == 183 ) {
				return hdata[1];
			}
		}
		return -7936;
	}

	public short getTargetDistance() {
		if ( (getFlags() & Sample.SAMPLE_HEADPOS) != 0) {
			if( htype == 182 		|| 
					htype == 183 ) {
				return hdata[2];
			}
		}
		return -7936;
	}

	public short getTargetFlags() {
		if ( (getFlags() & Sample.SAMPLE_HEADPOS) != 0) {
			if( htype == 182 		|| 
					htype == 183 ) {
				return hdata[3];
			}
		}
		return -7936;
	}

	/**
	 * One-element out-parameter arrays reused by toString and updatePPD to call getSampleData
	 * without allocating; concurrent calls on the same Sample share and overwrite them.
	 */
	private double [] x = new double[1], y = new double[1], a = new double[1];

}

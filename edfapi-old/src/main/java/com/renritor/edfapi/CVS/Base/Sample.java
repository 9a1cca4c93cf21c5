package com.renritor.edfapi.CVS.Base;

			/** <pre> Access the data in Sample structures in the EDF.
 * </pre>
 *
 * <pre> This class was built with unresolved compilation problems, so every
 * constructor and method throws an Error carrying the compiler's message.
 * </pre>
 */
public class Sample
{
	/* Data is present in the buffer */
	final static public int SAMPLE_LEFT        = 0x8000;  //* samples for the left eye */
	/**
	 * Each SAMPLE_ value is one bit, from 0x0004 up to 0x8000 in SAMPLE_LEFT above, so they OR
	 * into a 16-bit mask. 0x8000 is the sign bit of a short: a short holding it widens to the int
	 * 0xFFFF8000. So test with (value & SAMPLE_LEFT) != 0 rather than comparing the widened value
	 * with the constant for equality.
	 */
	final static public int SAMPLE_RIGHT       = 0x4000;  //* samples for the right eye */
	final static public int SAMPLE_TIMESTAMP   = 0x2000;  //* timestamp */
	final static public int SAMPLE_PUPILXY     = 0x1000;  //* pupil x, y */
	final static public int SAMPLE_HREFXY      = 0x0800;  //* headref x, y */
	final static public int SAMPLE_GAZEXY      = 0x0400;  //* gaze x, y */
	final static public int SAMPLE_GAZERES     = 0x0200;  //* gaze res x, y */
	final static public int SAMPLE_PUPILSIZE   = 0x0100;  //* pupil size */
	final static public int SAMPLE_STATUS      = 0x0080;  //* sample status */
	final static public int SAMPLE_INPUTS      = 0x0040;  //* additional data */
	final static public int SAMPLE_BUTTONS     = 0x0020;  //* button states & changes */
	final static public int SAMPLE_HEADPOS     = 0x0010;  //* head pos info */
	final static public int SAMPLE_TAGGED      = 0x0008;  //* a tagged sample */
	final static public int SAMPLE_UTAGGED     = 0x0004;  //* an user tagged sample */

	 /** <pre> These flags are set for eye position data that may contain
	 * missing data because of blinks, etc.
	 * </pre> */
	final static public int CR_WARNING         = 0x0f00;

	 /** Low bits of CR flags */
	final static public int CR_LEFT_WARNING    = 0x0500;
	/**
	 * CR_LEFT_WARNING 0x0500 is CR_LOST_LEFT_WARNING 0x0100 | CR_RECOV_LEFT_WARNING 0x0400. This
	 * value is 0x0200 | 0x0800, and the two sides together give CR_WARNING 0x0f00. (value &
	 * CR_LEFT_WARNING) != 0 means either left bit is set; equality with CR_LEFT_WARNING means both
	 * are.
	 */
	final static public int CR_RIGHT_WARNING   = 0x0a00;
	
	 /** <pre> Lost previously recovered info on CR if both low bits are set
	 * </pre> */
	final static public int CR_LOST_WARNING    = 0x0300;
	 /** 0x0100         Lost data from left eye */
	final static public int CR_LOST_LEFT_WARNING     =0x0100;
	 /** 0x0200         Lost data from right eye */
	final static public int CR_LOST_RIGHT_WARNING    =0x0200;

	 /** <pre> Gap has been recovered, and some data interpolated.
	 * </pre> */
	final static public int CR_RECOV_WARNING   = 0x0c00;

	 /** Low bits of CR flags  */
	final static public int CR_RECOV_LEFT_WARNING  = 0x0400;
	/**
	 * CR_RECOV_WARNING 0x0c00 is 0x0400 | this 0x0800, and CR_LOST_WARNING 0x0300 is 0x0100 |
	 * 0x0200. So CR_WARNING also equals lost | recovered, split by kind instead of by eye.
	 */
	final static public int CR_RECOV_RIGHT_WARNING = 0x0800;

	 /** Interpolated sample. Contains interpolated data. */
	final static public int INTERP_SAMPLE_WARNING = 0x1000;


	//Private members
    private int time;
	/**
	 * INTERP_SAMPLE_WARNING above has the value 0x1000, the same bit as SAMPLE_PUPILXY. A set
	 * 0x1000 bit can only be read as one or the other by knowing which field it came from.
	 */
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
    private EDF edf;

    private boolean rxryupdated;
    private float[] x,y,a;

    /**
	 * Retrieves a copy of the sample button data
     *
	 @return buttons
 	 */
    final public short getButtons() {
        try {
            // The Error is not an Exception, so the catch below never takes it. The caller
            // receives it with its message.
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            // This runs only if the reflective steps themselves throw. Throwing a null reference
            // then raises a NullPointerException instead of an Error.
            throw (Error) null;
        }
    }
    /**
     * Retrieves a copy of the error flags
     *
     @return error
    */
    final public short getErrors() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }
    /**
	 * Retrieves a copy of the Macro flags
     *
	 @return Macro flags
	 */
    final public short getFlags() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }
	/**
	 * Retrieves the gaze x data
     *
	 @return gaze x data
	 */
    final public float[] getGx() {
        try {
            // No array is returned, so callers never hold a reference to gx.
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }
    /**
	 * Retrieves the gaze y data
     *
	 @return gaze y data
	 */
    final public float[] getGy() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }
    /**
	 * Retrieves the href data
     *
	 @return href data
	 */
    final public short[] getHdata() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }
    /**
	 * Retrieves a copy of the href type
     *
	 @return href type
	 */
    final public short getHtype() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

	 /**
	  * Retrieves the href x data
      *
	  @return href x data
	  */
    final public float[] getHx() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }
     /**
	  * Retrieves the href y data
      *
	  @return href y data
	  */
    final public float[] getHy() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Retrieves a copy of the input data
     *
     @return input data
     */
    final public short getInput() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }
    /**
     * Retrieves the pupil area data
     *
     @return pupil area data
     */
    final public float[] getPa() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

	 /**
	  * Retrieves the pupil x data.
      *
	  @return pupil x data.
	  */
    final public float[] getPx() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

	 /**
	  * Retrieves the pupil y data.
      *
	  @return pupil y data.
	  */
    final public float[] getPy() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

	 /**
	  * Retrieves a copy of the resolution X value.
      *
	  @return resolution X value
	  */
    final public float getRx() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

	 /**
	  * Retrieves a copy of the resolution Y value.
      *
	  @return resolution Y value
	  */
    final public float getRy() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

	 /**
	  * Retrieves a copy of the status flags of the sample.
      *
	  @return status flags
	  */
    final public short getStatus() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

	 /**
	  * 	Retrieves a copy of the timestamp for this current sample.
      *
	  @return timestamp
	  */
    final public int getTime() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * getSampleData() fills the given arrays with the sample's position and pupil data for one eye.
     *
     @param xp x position data.
     @param yp y position data.
     @param ap pupil data.
     @param eye the eye to read.
     */
    final public void getSampleData(float[] xp, float[] yp, float[] ap, int eye) {
        try {
            // The Error is raised before any of xp, yp or ap is written, so the caller's arrays
            // keep their previous contents. The eye argument is never checked.
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

	 /** Returns a string representing the Sample.
     *
	  @return Sample String format.
	  */
	public String toString() {
        try {
            // String conversion of a Sample, including concatenation and logging, throws here
            // instead of producing text. The message names the same EDF method twice.
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problems: \n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }


    /**
     *
     * Update the sample with PPD data.
     *
     @param options the options to apply.
     */
    public void updatePPD(OptionInterface options) {
        try {
            // options is never read, and no field of the sample changes before the Error.
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }


    final public EDF getEDF() {
        try {
            // No EDF reference is handed out. The edf field is never read on a path that returns.
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    private static void getFilledObject(Sample sample, int time, short flags, float[] px, float[] py, float[] hx,
            float[] hy, float[] pa, float[] gx, float[] gy, float rx, float ry, short status, short input,
            short buttons, short htype, short[] hdata, short errors, float[] gxvel, float[] gyvel, float[] hxvel,
            float[] hyvel, float[] rxvel, float[] ryvel, float[] fgxvel, float[] fgyvel, float[] fhxvel, float[] fhyvel,
            float[] frxvel, float[] fryvel) {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * This is the only constructor, and it is package-private. It always throws, so no Sample can
     * finish construction, and neither can any subclass, whose constructor must chain to this one.
     */
    Sample(EDF edf) {
        try {
            // The Error comes before edf is stored or checked, so a null argument and a valid one
            // end the same way.
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problems: \n\tThe declared package does not match the expected package com.renritor.edfapi.CVS.Base\n\tEDFElement cannot be resolved or is not a valid superinterface\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n");
        } catch (Exception e) {
            throw (Error) null;
        }
     }

}

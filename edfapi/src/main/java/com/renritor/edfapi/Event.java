/*
 * Holds one parsed eye-tracking event record from a recording and renders it as a text line.
 * getFilledObject fills the fields, and getFilled3DObject fills the 3D matrices. The
 * package-private constructor only records the owning EDF, which later supplies the output options
 * and the sample interval used in every printed duration. toString applies the option filters
 * first, then dispatches on the event type to write button, input, message, blink, saccade,
 * fixation or break text into a buffer from EDF.getBuffer. The read bitmask decides which optional
 * saccade and fixation columns get computed values and which fall back to defaults or missing
 * strings.
 */
package com.renritor.edfapi;

public class Event implements EDFElement
{
    /**
     * Bits of the read mask. Within this class only READ_GRES and READ_VEL are tested. READ_GRES
     * turns on the units-per-degree amplitude and resolution columns, and READ_VEL turns on the
     * velocity columns.
     */
    public static final int     READ_ENDTIME    =   0x40;
    public static final int     READ_SIZE       =   0x80;
    public static final int     READ_VEL        =  0x100;
    public static final int     READ_GRES       =  0x200;
    public static final int     READ_STATUS     = 0x2000;


    /**
     * Further bits that can be combined into read; none of these is tested inside this class.
     */
    public static final int     READ_BEG        =   1;
    public static final int     READ_END        =   2;
    public static final int     READ_AVG        =   4;
    public static final int     READ_PUPILXY    =  0x400;
    public static final int     READ_HREFXY     =  0x800;
    public static final int     READ_GAZEXY     = 0x1000;
    public static final int     READ_BEGPOS     =   8;
    public static final int     READ_ENDPOS     =  16;
    public static final int     READ_AVGPOS     =  32;

    private int			time;		/* time of event (effective) */
    private short 		type;		/* event type */
    /**
     * Bitmask built from the READ_* constants; toString checks it before using the resolution or
     * velocity fields.
     */
    private short		read;		/* what fields are valid */
    /**
     * toString treats zero as the left eye ('L', outputLeftEvents) and any other value as the
     * right eye ('R', outputRightEvents).
     */
    private short		eye;		/* eye */
    /**
     * Printed durations are endTime - startTime plus the recording's sample interval, so both end
     * samples are counted.
     */
    private int  		startTime;		/* effective start of event */
    private int  		endTime;		/* effective end */
    private float 		hStartX;		/* head x start */
    private float 		hStartY;		/* head y start */
    private float 		gStartX;		/* gaze corrected x start */
    private float 		gStartY;		/* gaze corrected y start */
    private float 		startPupilSize; /* pupil start */
    private float 		hEndX;		/* head x end */
    private float 		hEndY;		/* head y end */
    private float 		gEndX;		/* gaze corrected x end */
    private float 		gEndY;		/* gaze corrected y end */
    private float 		endPupilSize; /* pupil end */
    private float 		hAveX;		/* head x average */
    private float 		hAveY;		/* head y average */
    private float 		gAveX;		/* gaze corrected x average */
    private float 		gAveY;		/* gaze corrected y average */
    private float 		avePupilSize; /* pupil average */
    private float			aveVelocity;    /* average velocity on saccade */
    private float			peakVelocity;   /* peak velocity on saccade */
    private float			startVelocity;
    private float			endVelocity;
    /**
     * Used only as start/end averages, (start + end) / 2, for amplitude and resolution columns.
     */
    private float		   	startUPDX;		/* starting units per degree x */
    private float		   	endUPDX;		/* ending units per degree x */
    private float         	startUPDY;  	/* starting units per degree y */
    private float		   	endUPDY;		/* ending units per degree y */
    private short		status; 		/* error, warning flags */
    private short		flags;   		/* event flags */
    private short		input; 			/* data from input port */
    /**
     * getButtons reads the high byte as the set of buttons that changed and the low byte as their
     * states.
     */
    private short		buttons;  		/* button state & changes */
    private short		parsedby; 		/* parsed by */
    private String		message;  		/* user message */

    /**
     * Must be non-null before toString, getPeakAcceleration or any duration output, since those
     * read options and the sample interval through it.
     */
    private EDF edf = null;

    Event(EDF edf)
    {
        this.edf = edf;
    }


    /**
     * Copies one event's raw values into event. Every float field passes through
     * EDF.makeNaNMissingValue before it is stored; int, short and message values are stored as
     * given. The 3D matrices are left to getFilled3DObject.
     */
    private static void getFilledObject( Event event ,
           int time,
           short type,
           short read,
           short eye,
           int startTime,
           int endTime,
           float hStartX,
           float hStartY,
           float gStartX,
           float gStartY,
           float startPupilSize,
           float hEndX,
           float hEndY,
           float gEndX,
           float gEndY,
           float endPupilSize,
           float hAveX,
           float hAveY,
           float gAveX,
           float gAveY,
           float avePupilSize,
           float aveVelocity,
           float peakVelocity,
           float startVelocity,
           float endVelocity,
           float startUPDX,
           float endUPDX,
           float startUPDY,
           float endUPDY,
           short status,
           short flags,
           short input,
           short buttons,
           short parsedby,
           String message  )
    {
        event.time = time;
        event.type = type;
        event.read = read;
        event.eye = eye;
        event.startTime = startTime;
        event.endTime = endTime;
        event.hStartX = EDF.makeNaNMissingValue(hStartX);
        event.hStartY = EDF.makeNaNMissingValue(hStartY);
        event.gStartX = EDF.makeNaNMissingValue(gStartX);
        event.gStartY = EDF.makeNaNMissingValue(gStartY);
        event.startPupilSize = EDF.makeNaNMissingValue(startPupilSize);
        event.hEndX = EDF.makeNaNMissingValue(hEndX);
        event.hEndY = EDF.makeNaNMissingValue(hEndY);
        event.gEndX = EDF.makeNaNMissingValue(gEndX);
        event.gEndY = EDF.makeNaNMissingValue(gEndY);
        event.endPupilSize = EDF.makeNaNMissingValue(endPupilSize);
        event.hAveX = EDF.makeNaNMissingValue(hAveX);
        event.hAveY = EDF.makeNaNMissingValue(hAveY);
        event.gAveX = EDF.makeNaNMissingValue(gAveX);
        event.gAveY = EDF.makeNaNMissingValue(gAveY);
        event.avePupilSize = EDF.makeNaNMissingValue(avePupilSize);
        event.aveVelocity =EDF.makeNaNMissingValue(aveVelocity);
        event.peakVelocity =EDF.makeNaNMissingValue(peakVelocity);
        event.startVelocity = EDF.makeNaNMissingValue(startVelocity);
        event.endVelocity = EDF.makeNaNMissingValue(endVelocity);
        event.startUPDX = EDF.makeNaNMissingValue(startUPDX);
        event.endUPDX = EDF.makeNaNMissingValue(endUPDX);
        event.startUPDY = EDF.makeNaNMissingValue(startUPDY);
        event.endUPDY = EDF.makeNaNMissingValue(endUPDY);
        event.status = status;
        event.flags = flags;
        event.input = input;
        event.buttons = buttons;
        event.parsedby = parsedby;
        event.message = message;
    }

    /**
     * Replaces the four matrix fields with new arrays built row by row from the arguments, so
     * arrays a caller got earlier from the getters are no longer the ones this event holds.
     */
    private static void getFilled3DObject( Event event,
           float hs00, float hs01, float hs10, float hs11, float hs20, float hs21, // head-in-space 3-by-2 matrix
           float ey00, float ey01, float ey10, float ey11, float ey20, float ey21, // eye-in-head 3-by-2 matrix
           float hp00, float hp01, float hp02, float hp10, float hp11, float hp12, float hp20, float hp21, float hp22, // head-position 3-by-3 matrix
           float hr00, float hr01, float hr02, float hr10, float hr11, float hr12, float hr20, float hr21, float hr22) // head-rotation 3-by-3 matrix
    {
        event.headInSpace = new float[][] { { hs00, hs01 }, { hs10, hs11 }, { hs20, hs21 } };
        event.eyeInHead   = new float[][] { { ey00, ey01 }, { ey10, ey11 }, { ey20, ey21 } };
        event.headPosition = new float[][] { { hp00, hp01, hp02 }, { hp10, hp11, hp12 }, { hp20, hp21, hp22 } };
        event.headRotation = new float[][] { { hr00, hr01, hr02 }, { hr10, hr11, hr12 }, { hr20, hr21, hr22 } };
    }

    /**
     * These start zero-filled, so the getters never return null even before getFilled3DObject
     * runs. The getters hand out these arrays themselves, so a caller's writes change this event.
     */
    private float[][] headInSpace = new float[3][2];
    private float[][] eyeInHead   = new float[3][2];
    private float[][] headPosition = new float[3][3];
    private float[][] headRotation = new float[3][3];

    /** Returns a 3x2 matrix giving head-in-space data */
    public final float [][] getHeadInSpace () { return headInSpace; }

    /** Returns a 3x2 matrix giving eye-in-head data */
    public final float [][] getEyeInHead () { return eyeInHead; }

    /** Returns a 3x3 matrix giving head-position data */
    public final float [][] getHeadPosition () { return headPosition; }

    /** Returns a 3x3 matrix giving head-rotation data */
    public final float [][] getHeadRotation () { return headRotation; }

    public final float getAvePupilSize () { return avePupilSize; }

    public final float getAveVelocity () { return aveVelocity; }

    /**
     * Scratch rows reused by every getButtons call. Eight rows are enough because the loop looks
     * at exactly eight push bits.
     */
    private int[][] buttonValues = new int[8][2]; // max 8 buttons

    /**
     * Decodes the buttons field into rows of {button number 1-8, state bit}, one for each set push
     * bit, or returns null when no push bit is set. Example: buttons 0x0305 gives pushes 3 (bits 1
     * and 2) and states 5 (binary 101), so the result is {{1,1},{2,0}}.
     */
    public final int[][] getButtons ()
    {
        // The short is widened to int with its sign. Any sign bits above bit 7 are ignored,
        // because only eight shifts are made.
        int buttonPushes = buttons >> 8;
        // The shift left then right by 24 keeps only the low byte, sign-extended.
        int buttonStates = (buttons << 24) >> 24;
        if (buttonPushes == 0)  // the event contained no button data
        {
            return null;
        }
        int n = 0;
        for (int b = 1; b < 9; b++)  // for each of the 8 buttons
        {
            if ((buttonPushes & 0x1) != 0) // there is a button push
            {
                buttonValues[n][0] = b;    // record the button #
                buttonValues[n][1] = buttonStates & 0x1; // & the state
                n++;
            }
            buttonPushes = buttonPushes >> 1; // next button
            buttonStates = buttonStates >> 1; // next state
        }
        // The rows are copied into an array of exactly n rows. The caller then gets no stale
        // scratch rows, and a later call cannot overwrite what it returned.
        int[][] chunk = new int[n][2];
        for (int j=0; j<n; j++)
        {
            chunk[j][0] = buttonValues[j][0]; // copy the button nums
            chunk[j][1] = buttonValues[j][1]; // and values/states up to the actual number
        }
        return chunk;
    }

    public final float getEndVelocity () { return endVelocity; }

    public final float getEndPupilSize () { return endPupilSize; }

    public final int getEndTime () { return endTime; }

    public final float getEndUPDX () { return endUPDX; }

    public final float getEndUPDY () { return endUPDY; }

    public final short getEye () { return eye; }

    public final short getFlags () { return flags; }

    public final float getGAveX () { return gAveX; }

    public final float getGAveY () { return gAveY; }

    public final float getGEndX () { return gEndX; }

    public final float getGEndY () { return gEndY; }

    public final float getGStartX () { return gStartX; }

    public final float getGStartY () { return gStartY; }

    public final float getHAveX () { return hAveX; }

    public final float getHAveY () { return hAveY; }

    public final float getHEndX () { return hEndX; }

    public final float getHEndY () { return hEndY; }

    public final float getHStartX () { return hStartX; }

    public final float getHStartY () { return hStartY; }

    public final short getInput () { return input; }

    public final String getMessage () { return message; }

    public final short getParsedby () { return parsedby; }

    public final float getPeakVelocity () { return peakVelocity; }

    /**
     * Average velocity times the inclusive duration. Example: aveVelocity 200, start 1000, end
     * 1049, sample interval 1 gives 200 * 50 = 10000. The pupil saccade output divides this by
     * 1000 to get 10.
     */
    public final float getPeakAcceleration ()
    {
        return (getAveVelocity()*
            (getEndTime() - getStartTime() + getEDF().getStartRecordingInfo().getSampleInterval()));
    }

    public final short getRead () { return read; }

    public final float getStartPupilSize () { return startPupilSize; }

    public final int getStartTime () { return startTime; }

    public final float getStartUPDX () { return startUPDX; }

    public final float getStartUPDY () { return startUPDY; }

    public final float getStartVelocity () { return startVelocity; }

    public final short getStatus () { return status; }

    public final short getType () { return type; }

    /**
     * True for exactly six start types; toString uses it to apply the startEventsEnabled filter.
     */
    public final boolean isStartEvent ()
    {
        switch (getType())
        {
            case EDF.STARTSACC:
            case EDF.STARTFIX:
            case EDF.STARTSAMPLES:
            case EDF.STARTBLINK:
            case EDF.STARTPARSE:
            case EDF.STARTEVENTS: return true;

        }
        return false;
    }


    /**
     * Returns an empty string when a filter rejects the event or the type has no output branch.
     * Otherwise it returns one newline-ended line, or one line per button for a button event with
     * several presses.
     */
    public String toString ()
    {
        OptionInterface options = edf.getOptions();
        StringBuffer sb = EDF.getBuffer();
        // Cleared first so that no text left from an earlier use of the buffer appears in this
        // result.
        sb.setLength(0);

        short type = getType();

        // A start event must pass startEventsEnabled and then, like every other event,
        // eventsEnabled.
        if (isStartEvent() && !options.startEventsEnabled())
        {
            return "";
        }
        else if (!options.eventsEnabled())
        {
            return "";
        }

        // Eye side filter: a nonzero eye needs outputRightEvents, and zero needs outputLeftEvents.
        if (getEye() != 0)
        {
            if (!options.outputRightEvents()) return "";
        }
        else
        {
            if (!options.outputLeftEvents()) return "";
        }

        // blink, saccade and fixation events
        switch (type)
        {
            case EDF.STARTBLINK:
            case EDF.ENDBLINK:
            case EDF.STARTSACC:
            case EDF.ENDSACC:
            case EDF.STARTFIX:
            // Blink, saccade and fixation types also need eyeEventsEnabled; the fall-through into
            // default only leaves the switch.
            case EDF.ENDFIX: if (!options.eyeEventsEnabled()) return "";
            default:
                break;
        }

        switch (type)
        {
            case EDF.BUTTONEVENT: // button
            {
                // A null result (no push bits) writes nothing, so the method returns an empty
                // string.
                int[][] buttons = getButtons();
                if (buttons == null) break;
                for (int i = 0; i < buttons.length; i++)
                {
                  sb.append("BUTTON\t");
                  sb.append(getStartTime());
                  if (options.usetabs())
                  {
                    sb.append("\t");
                    sb.append(buttons[i][0]);
                    sb.append("\t");
                    sb.append(buttons[i][1]);
                  }
                  else
                  {
                    sb.append("  ");
                    sb.append(buttons[i][0]);
                    sb.append("\t");
                    sb.append(buttons[i][1]);
                  }
                  sb.append("\n");
                }
                break;
            }
            case EDF.INPUTEVENT: // input
            {
                sb.append("INPUT\t");
                sb.append(getStartTime());
                if (options.usetabs())
                {
                  sb.append("\t");
                  sb.append(getInput());
                }
                else
                {
                  sb.append("  ");
                  sb.append(getInput());
                }
                sb.append("\n");
                break;
            }

            case EDF.MESSAGEEVENT: // message
            {
                if (options.msgEventsEnabled())
                {
                    // A null message is printed as empty text after the timestamp.
                    StringBuffer mSb =
                        new StringBuffer((getMessage() == null)? "" : getMessage());
                    sb.append("MSG\t");
                    sb.append(getStartTime());
                    if (options.usetabs())
                    {
                      sb.append("\t");
                      sb.append(mSb);
                    }
                    else
                    {
                      sb.append(" ");
                      sb.append(mSb);
                    }
                    sb.append("\n");
                }
                break;
            }

            case EDF.STARTBLINK: // start of blink
            {
                if (options.usetabs())
                {

                	sb.append("SBLINK");
                	sb.append("\t");
                	sb.append(getEye () != 0 ? 'R' : 'L');
                 sb.append("\t");
                	sb.append(getStartTime());
                	sb.append("\n");
                }
                else
                {
                sb.append("SBLINK ");
                sb.append(getEye () != 0 ? 'R' : 'L');
                sb.append("  ");
                sb.append(getStartTime());
                sb.append("\n");
                }
                 break;
            }

            case EDF.ENDBLINK: // end of blink
            {
            	  if (options.usetabs())
           		{

                  sb.append("EBLINK\t");
                 	sb.append(getEye () != 0 ? 'R' : 'L');
                 	sb.append("\t");
                 	sb.append(getStartTime());
                 	sb.append("\t");
                 	sb.append(getEndTime());
                 	sb.append("\t");
                  // Inclusive duration. Example: start 7368455, end 7368624, sample interval 1
                  // gives 170.
                  sb.append(getEndTime() - getStartTime() + getEDF().getStartRecordingInfo().getSampleInterval());
                 	sb.append("\n");
           		}
                else
                {
                 sb.append("EBLINK ");
                 sb.append(getEye () != 0 ? 'R' : 'L');
                 sb.append("  ");
                 sb.append(getStartTime());
                 sb.append(" ");
                 sb.append(getEndTime());
                 sb.append(" ");
                 sb.append(getEndTime() - getStartTime() + getEDF().getStartRecordingInfo().getSampleInterval());
                 sb.append("\n");
                }

                break;
            }

            case EDF.STARTSACC: // start of saccade
            {
            	   if (options.usetabs())
                {

                	  sb.append("SSACC");
                	  sb.append("\t");
                	  sb.append(getEye () != 0 ? 'R' : 'L');
                   sb.append("\t");
                	  sb.append(getStartTime());
                	  sb.append("\n");
                }
                else
                {
                sb.append("SSACC ");
                sb.append(getEye () != 0 ? 'R' : 'L');
                sb.append("  ");
                sb.append(getStartTime());
                sb.append("\n");
                }


                break;
            }

            case EDF.ENDSACC: // end of saccade
            {
                // With tabs the line stops after the duration with no separator; without tabs a
                // tab follows the duration. The column code below depends on this difference.
                if (options.usetabs())
             {

             	sb.append("ESACC");
             	sb.append("\t");
             	sb.append(getEye () != 0 ? 'R' : 'L');
              sb.append("\t");
             	sb.append(getStartTime());
             	sb.append("\t");
             	sb.append(getEndTime());
             	sb.append("\t");
               sb.append(getEndTime() - getStartTime() + getEDF().getStartRecordingInfo().getSampleInterval());

             }
             else
             {
             sb.append("ESACC ");
             sb.append(getEye () != 0 ? 'R' : 'L');
             sb.append("  ");
             sb.append(getStartTime());
             sb.append("\t");
             sb.append(getEndTime());
             sb.append("\t");
             sb.append(getEndTime() - getStartTime() + getEDF().getStartRecordingInfo().getSampleInterval());
             sb.append("\t");
             }


                // Chooses which position columns follow: gaze for PARSEDBY_PUPIL and default,
                // head-referenced for PARSEDBY_HREF.
                switch (options.outputEventType())
                {
                    case EDF.PARSEDBY_PUPIL:
                    {
                        sb.append(options.getFloatValue(getGStartX(), 1)); // start x
                        sb.append(options.getFloatValue(getGStartY(), 1)); // start y
                        sb.append(options.getFloatValue(getGEndX(), 1)); // end x
                        sb.append(options.getFloatValue(getGEndY(), 1));  // end y

                        // Amplitude is the hypotenuse of the gaze deltas, each divided by its
                        // averaged units per degree. Example: start (100,100), end (500,400), UPD
                        // x 38 and 42 (mean 40), UPD y 28 and 32 (mean 30) gives hypot(-10,-10),
                        // about 14.14.
                        if ((getRead() & READ_GRES) != 0)
                        {
                          sb.append(options.getFloatValue(
                                                EDF.hypot(
                                                (getGStartX() - getGEndX())/((getStartUPDX() + getEndUPDX())/2.0),
                                                (getGStartY() - getGEndY())/((getStartUPDY() + getEndUPDY())/2.0)), 2));
                          if ((getRead() & READ_VEL) != 0)
                          {
                            sb.append(options.getFloatValue(getPeakVelocity(), 0));
                          }
                          else
                          {
                            // NaN still goes through getFloatValue, so the velocity column is
                            // written even without velocity data.
                            sb.append(options.getFloatValue(Double.NaN, 0));
                          }
                        }
                        else if ((getRead() & READ_VEL) != 0)
                        {
                          // Without resolution data but with velocity, this column holds
                          // getPeakAcceleration() divided by 1000, as in the default branch.
                          sb.append(options.getFloatValue
                               (getPeakAcceleration()/1000.0,2));
                           sb.append(options.getFloatValue(
                               getPeakVelocity(),1));

                        }
                        else
                        {
                          // Without resolution or velocity data, both columns get the missing
                          // string, separated by tab or space to match the layout.
                          if (options.usetabs())
                          {
                          sb.append("\t");
                          sb.append(options.getMissingString());
                          sb.append("\t");
                          sb.append(options.getMissingString());
                          }
                          else
	                      {
	                        sb.append(" ");
	                        sb.append(options.getMissingString());
	                        sb.append(" ");
	                        sb.append(options.getMissingString());
	                      }
                        }
                    }
                    break;
                    case EDF.PARSEDBY_HREF:
                    {

                        // Head-referenced positions are formatted with argument 0, while the gaze
                        // branches use 1.
                        sb.append(options.getFloatValue(getHStartX(), 0)); // start x
                        sb.append(options.getFloatValue(getHStartY(), 0)); // start y
                        sb.append(options.getFloatValue(getHEndX(), 0)); // end x
                        sb.append(options.getFloatValue(getHEndY(), 0));  // end y

                        //  Add in angle between start and end points
                        float x1 = getHStartX();
                        float y1 = getHStartY();
                        float x2 = getHEndX();
                        float y2 = getHEndY();
                        double r1 = 15000.0 * 15000.0; // squared distance term of the angle computation
                        double r2 = r1+(x1*x1)+(y1*y1);
                        double r3 = r1+(x2*x2)+(y2*y2);
                        double r4 = Math.sqrt(r2*r3);
                        double r5 = r1+(x1*x2)+(y1*y2);
                        // The angle between the vectors (x1,y1,15000) and (x2,y2,15000) in
                        // degrees, using 57.296 per radian. Example: start (0,0), end (15000,0)
                        // gives r5/r4 = 1/sqrt(2), so 45. Identical points give a ratio of 1 and
                        // an angle of 0.
                        double saccAngle =  (57.296 * Math.acos((float)(r5/r4)));
                        sb.append(options.getFloatValue(saccAngle,2));
                        if ((getRead() & READ_VEL) != 0)
                        {
		                    sb.append(options.getFloatValue(
					                                getPeakVelocity(),0));
                        }
                        else
                        {
			                sb.append(options.getFloatValue(Double.NaN, 0));
			            }
                    }
                    break;

				    default:
                    {

                        // Without tabs, substring(1) drops the separator of the formatted start x,
                        // since a tab already follows the duration. getFloatValue must return at
                        // least one character, or this throws.
                        sb.append(options.getFloatValue(getGStartX(), 1).substring(options.usetabs() ? 0 : 1)); // start x
                        sb.append(options.getFloatValue(getGStartY(), 1)); // start y
                        sb.append(options.getFloatValue(getGEndX(), 1)); // end x
                        sb.append(options.getFloatValue(getGEndY(), 1));  // end y

                        if ((getRead() & READ_GRES) != 0)
                        {
                          sb.append(options.getFloatValue(
                                                EDF.hypot(
                                                (getGStartX() - getGEndX())/((getStartUPDX() + getEndUPDX())/2.0),
                                                (getGStartY() - getGEndY())/((getStartUPDY() + getEndUPDY())/2.0)), 2));
                          if ((getRead() & READ_VEL) != 0)
                          {
                            sb.append(options.getFloatValue(getPeakVelocity(), 0));
                          }
                          else
                          {
                            sb.append(options.getFloatValue(Double.NaN, 0));
                          }
                        }
                        else if ((getRead() & READ_VEL) != 0)
                        {
                          // Example: aveVelocity 200 with an inclusive duration of 50 gives 200 *
                          // 0.05 = 10.
                          sb.append(options.getFloatValue
                               (getAveVelocity()*((float)
                                    (getEndTime() - getStartTime() + getEDF().getStartRecordingInfo().getSampleInterval())/1000.0),
                                2));
                           sb.append(options.getFloatValue(
                               getPeakVelocity(),1));

                        }
                        else
                        {
                          if (options.usetabs())
                          {
                          sb.append("\t");
                          sb.append(options.getMissingString());
                          sb.append("\t");
                          sb.append(options.getMissingString());
                          }
                          else
	                      {
	                        sb.append(" ");
	                        sb.append(options.getMissingString());
	                        sb.append(" ");
	                        sb.append(options.getMissingString());
	                      }
                        }
                    }
                    break;
                }
                // Resolution columns are appended only when enabled. In the HREF case they come
                // from the mean head-referenced position, not from the event's units per degree.
                if (options.outputResolution())
                {
                    // The default label comes first, but the match still selects PARSEDBY_HREF for
                    // that type.
                    switch (options.outputEventType())   // Resolution is average
                    {
                        default:
                        {
                           // forceResolution makes the option defaults win even when the event
                           // carries units per degree.
                           if (((getRead() & READ_GRES) != 0) && !options.forceResolution())
                           {
                              sb.append(options.getFloatValue(
                                      (getStartUPDX() + getEndUPDX()) / 2.0, 2));
                              sb.append(options.getFloatValue(
                                      (getStartUPDY() + getEndUPDY()) / 2.0, 2));
                           }
                           else
                           {
                        	  sb.append(options.getFloatValue(options.getDefaultResolutionX(),2));
                        	  sb.append(options.getFloatValue(options.getDefaultResolutionY(),2));
                           }
                        }
	                    break;

                        case EDF.PARSEDBY_HREF:
                        {
						    float meanHx = (float)((getHStartX() + getHEndX())/2.0);
						    float meanHy = (float)((getHStartY() + getHEndY())/2.0);
						    // Resolution at the mean head-referenced point with 15000 as the
						    // distance term. Example: mean (0,0) gives 15000*15000 / 15000 =
						    // 15000, and 15000 / 57.2958 is about 261.80 for both axes.
						    float mResX = (float)((15000.0*15000.0+meanHx*meanHx+meanHy*meanHy)/Math.sqrt(15000.0*15000.0+meanHy*meanHy));
						    float mResY = (float)((15000.0*15000.0+meanHx*meanHx+meanHy*meanHy)/Math.sqrt(15000.0*15000.0+meanHx*meanHx));
	                        sb.append(options.getFloatValue(mResX/57.2958, 2));
	                        sb.append(options.getFloatValue(mResY/57.2958, 2));

                        }
                        break;
                   }
               }
               // The saccade line ends here for every output type, whether or not resolution
               // columns were added.
               sb.append("\n");
               break;
           }
           case EDF.STARTFIX: // start of fixation
           {
            	   if (options.usetabs())
                {

                	  sb.append("SFIX");
                	  sb.append("\t");
                	  sb.append(getEye () != 0 ? 'R' : 'L');
                   sb.append("\t");
                	  sb.append(getStartTime());
                	  sb.append("\n");
                }
                else
                {
                sb.append("SFIX ");
                sb.append(getEye () != 0 ? 'R' : 'L');
                // Without tabs, SFIX pads with three spaces, one more than SSACC and SBLINK.
                sb.append("   ");
                sb.append(getStartTime());
                sb.append("\n");
                }
                break;
            }

            case EDF.ENDFIX: // end of fixation
            {

            	if (options.usetabs())
         		{

               sb.append("EFIX");
               sb.append("\t");
               sb.append(getEye () != 0 ? 'R' : 'L');
               sb.append("\t");
               sb.append(getStartTime());
               sb.append("\t");
               sb.append(getEndTime());
               sb.append("\t");
               sb.append(getEndTime() - getStartTime() + getEDF().getStartRecordingInfo().getSampleInterval());


         		}
               else
               {
                sb.append("EFIX ");
                sb.append(getEye () != 0 ? 'R' : 'L');
                sb.append("   ");
                sb.append(getStartTime());
                sb.append("\t");
                sb.append(getEndTime());
                sb.append("\t");
                sb.append(getEndTime() - getStartTime() + getEDF().getStartRecordingInfo().getSampleInterval());
               }

                // This separator is added in both layouts, so every column after the duration
                // follows a tab.
                sb.append("\t");



                switch (options.outputEventType())
                {
                    default:   // gaze pos for all the other fixation cases
                    {
                        // The first character of the formatted x is always dropped, whatever
                        // usetabs says, because the tab above already separates it; getFloatValue
                        // must return at least one character.
                        sb.append(options.getFloatValue(getGAveX(), 1).substring(1));
                        sb.append(options.getFloatValue(getGAveY(), 1));
                        sb.append(options.getFloatValue(getAvePupilSize(), 0));
                    }
                    break;

                    case EDF.PARSEDBY_HREF:
                    {
                    	// In this case, the average fix is still reported as gaze position,
                    	// even though the event itself is headref
                    	// e.g.            "EFIX R        7368455      7368624      170             46336.0    23125.0     664.0a  48240.2    24141.8     694.0   "
                        sb.append(options.getFloatValue(getHAveX(), 1));
                        sb.append(options.getFloatValue(getHAveY(), 1));
                        sb.append(options.getFloatValue(getAvePupilSize(), 0));
                        sb.append("a");
                        sb.append(options.getFloatValue(getGAveX(), 1).substring(1));
                        sb.append(options.getFloatValue(getGAveY(), 1));
                        sb.append(options.getFloatValue(getAvePupilSize(), 0));

                    }
                    break;

                }
                if (options.outputResolution())
                {
                    switch (options.outputEventType())
                    {
                        case EDF.PARSEDBY_HREF:
                        {
                           // Unlike the saccade branch, forceResolution is not consulted for
                           // fixations.
                           if ((getRead() & READ_GRES) != 0)
                           {
                              sb.append(options.getFloatValue(
                                      (getStartUPDX() + getEndUPDX()) / 2.0, 2));
                              sb.append(options.getFloatValue(
                                      (getStartUPDY() + getEndUPDY()) / 2.0, 2));
                           }
                           else
                           {
	   							float meanGx = getGAveX();
	   							float meanGy = getGAveY();
	   							// Same resolution formula as the saccade HREF case, applied to the
	   							// gaze averages instead of the mean head-referenced point.
	   							float meanResX = (float)((15000.0*15000.0+meanGx*meanGx+meanGy*meanGy)/Math.sqrt(15000.0*15000.0+meanGy*meanGy));
	   							float meanResY = (float)((15000.0*15000.0+meanGx*meanGx+meanGy*meanGy)/Math.sqrt(15000.0*15000.0+meanGx*meanGx));

                        sb.append(options.getFloatValue(meanResX/57.2958, 2));
                        sb.append(options.getFloatValue(meanResY/57.2958, 2));
                           }
                        }
                        break;

                        default:
                        {
                           if ((getRead() & READ_GRES) != 0)
                           {
                              sb.append(options.getFloatValue(
                                      (getStartUPDX() + getEndUPDX()) / 2.0, 2));
                              sb.append(options.getFloatValue(
                                      (getStartUPDY() + getEndUPDY()) / 2.0, 2));
                           }
                           else
                           {
                              // For other output types without resolution data, the two columns
                              // get the missing string instead of a computed value.
                              if (options.usetabs())
                              {
                                  sb.append("\t");
                                  sb.append(options.getMissingString());
                                  sb.append("\t");
                                  sb.append(options.getMissingString());
                              }
                              else
	                          {
	                            sb.append(" ");
	                            sb.append(options.getMissingString());
	                            sb.append(" ");
	                            sb.append(options.getMissingString());
	                          }
                           }
                        }
                       break;
                   }
               }
               sb.append("\n");

               break;
           }

            case EDF.BREAKPARSE: // break in data stream
            {
                // Written whenever the event passes the filters, with no timestamp or eye.
                sb.append("** BREAK IN DATA STREAM **\n");
                break;
            }
            default: break;
        }

        // Types with no branch leave the cleared buffer empty, so the result is an empty string.
        return sb.toString();
    }


    /**
     * The owning recording given to the constructor. toString gets the output options from it, and
     * durations and getPeakAcceleration get the sample interval from it.
     */
    public final EDF getEDF()
    {
        return edf;
    }

}

/*
 * Defines Event, which holds the bit masks and per-event fields of one event record (times, eye,
 * positions, pupil sizes, velocities, UPD values, status, buttons, message) and is tied to an
 * owning EDF. Every accessor, the package-private constructor and the private static filler share
 * one body: a try block that reflectively builds a java.lang.Error with a fixed message and throws
 * it. Error does not extend Exception, so the catch clause does not intercept it and the Error
 * reaches the caller. The catch runs only if the reflective lookup itself fails, and then throw
 * (Error) null raises a NullPointerException. No method returns a value, so any call, including
 * toString, ends in a Throwable.
 */
package com.renritor.edfapi.CVS.Base;

/**
 * Functionality for working with data in event structs in an EDF.
 *
 * This class was built with unresolved compilation problems, so every
 * constructor and method throws an Error carrying the compiler's message.
 */
public class Event
{
    // Generic flags used with Event.
    final static public int READ_BEG     = 0x0001;   /** data present in beg field */
    /**
     * Each READ_* mask is a single bit, so masks combine with bitwise OR and are tested with AND;
     * for example READ_BEG | READ_END | READ_AVG is 0x0007, and value & READ_END is nonzero only
     * when bit 0x0002 is set.
     */
    final static public int READ_END     = 0x0002;   /** data present in end field */
    final static public int READ_AVG     = 0x0004;   /** data present in avg field */
    /**
     * ENDTIME through GAZEXY use bits 0x0040 to 0x1000, and the three position masks declared
     * below take the gap at 0x0008, 0x0010 and 0x0020, so no two READ_* values share a bit despite
     * their order here.
     */
    final static public int READ_ENDTIME = 0x0040;   /** Time of event end  */ 
    final static public int READ_SIZE    = 0x0080;   /** Start & end pupil size  */ 
    final static public int READ_VEL     = 0x0100;   /** Start, end & avg event velocity */ 
    final static public int READ_GRES    = 0x0200;   /** Start and end gaze resolution data.  */ 
    final static public int READ_PUPILXY = 0x0400;   /** Pupil x/y for all avg, start, end */ 
    final static public int READ_HREFXY  = 0x0800;   /** Href x/y for all avg, start, end */ 
    final static public int READ_GAZEXY  = 0x1000;   /** Gaze x/y for all avg, start, end */ 
    /**
     * Declared after READ_GAZEXY but numerically lower; the order of these constants does not
     * follow bit order.
     */
    final static public int READ_BEGPOS  = 0x0008;   /** Start gaze or href position */ 
    final static public int READ_ENDPOS  = 0x0010;   /** End gaze or href position */ 
    final static public int READ_AVGPOS  = 0x0020;   /** Average gaze or href position */ 
    /** status field present.  */ 
    final static public int READ_STATUS  = 0x2000; 

    /**
     * The largest mask, READ_STATUS at 0x2000, and the OR of all fourteen masks, 0x3FFF, both stay
     * under 0x7FFF, so any combination fits in a signed short such as read or flags without
     * turning negative.
     */
    private int time;
    private short type;
    private short read;
    private short eye;
    private int startTime;
    private int endTime;
    /**
     * Positions come in h and g x/y pairs at start, end and average, each group followed by its
     * pupil size, giving three groups of five floats.
     */
    private float hStartX;
    private float hStartY;
    private float gStartX;
    private float gStartY;
    private float startPupilSize;
    private float hEndX;
    private float hEndY;
    private float gEndX;
    private float gEndY;
    private float endPupilSize;
    private float hAveX;
    private float hAveY;
    private float gAveX;
    private float gAveY;
    private float avePupilSize;
    private float aveVelocity;
    private float peakVelocity;
    private float startVelocity;
    private float endVelocity;
    /**
     * UPD values are kept per axis and per end: start and end for x, then start and end for y, the
     * same order getFilledObject takes them in.
     */
    private float startUPDX;
    private float endUPDX;
    private float startUPDY;
    private float endUPDY;
    /**
     * These five fields are 16-bit shorts; a value with bit 0x8000 set becomes negative when
     * widened to int unless masked with 0xFFFF.
     */
    private short status;
    private short flags;
    private short input;
    private short buttons;
    private short parsedby;
    private String message;
    /**
     * The owning EDF, the only field not among getFilledObject's parameters; the constructor takes
     * it as its argument, but its body contains no assignment.
     */
    private EDF edf;
  
    /**
     * Gets the avg pupil size from the event
     *
     @return avg pupil size
     */
    final public float getAvePupilSize() {
        // The reflective chain loads java.lang.Error, finds its String constructor and calls
        // newInstance; the resulting Error is thrown, and because Error is not an Exception it
        // passes straight through the catch below to the caller.
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            // Reached only when a reflective step throws, such as ClassNotFoundException or
            // NoSuchMethodException; throwing a null reference raises a NullPointerException, and
            // the original exception is discarded.
            throw (Error) null;
        }
    }
    /**
	 * Get the avg velocity for this event
     *
	 @return velocity in deg/sec
	 */
    final public float getAveVelocity() {
        // Same body as getAvePupilSize, so no float is returned; a caller gets the Error, or a
        // NullPointerException if reflection fails.
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }
    /**
     * Retrieves the Buttons present 
     *
     @return Buttons present
     */
    final public short getButtons() {
        // Both the try and the catch end in a throw, so the method needs no return statement even
        // though it is declared to return short.
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }
    /**
     * isButtonDown()
     *
     @return state of button 0 (0 is the 1st button)
     */
    final public short isButtonDown() { 
        // Takes no button argument and, like the other accessors, yields no value; every call ends
        // in a throw.
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Gets the end velocity.
     *
	 @return end velocity in deg/second
	 */
    final public float getEndVelocity() {
        // The Error is created fresh on each call, so each call gets a distinct Error instance
        // carrying the same message.
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }
    /**
     * Gets the end pupil size
     *
     @return end pupil size
     */
    final public float getEndPupilSize() {
        // The body never touches endPupilSize or any other instance state.
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }
    /**
     * Gets the time of the event's end
     *
     @return end time
     */
    final public int getEndTime() {
        // Error is unchecked, so callers are not forced to handle it; an unguarded call unwinds
        // the stack until something catches Error or Throwable.
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Gets x unprocessed delta (UPD) found in the end event data.
	 @return x UPD
     */
    final public float getEndUPDX() {
        // This getter and the others throw the same fixed text, so the message alone does not show
        // which accessor was called; the stack trace does.
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Gets y unprocessed delta (UPD) found in the end event data.
	 @return y UPD
     */
    final public float getEndUPDY() {
        // Follows the same path as getEndUPDX; endUPDY is never read.
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }
    /**
     * Gets the eye type of the event
     *
     @return eye type
     */
    final public short getEye() {
        // Class.forName and getConstructor run again on every call, so each call repeats the
        // lookup before throwing.
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }
    /**
     * Gets the flags of the event
     *
     @return flags
     */
    final public short getFlags() {
        // The flags field is not read; the call throws before any field access.
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Gets gaze average x for the event
     *
     @return gaze average x
     */
    final public float getGAveX() {
        // The gaze average getters for x and y share this body; neither reads gAveX or gAveY.
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }
    /**
     * Gets gaze average y for the event
     *
     @return gaze average y
     */
    final public float getGAveY() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Gaze end x; like the other accessors it throws and never reads gEndX.
     */
    final public float getGEndX() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Gaze end y; same throwing body as getGEndX.
     */
    final public float getGEndY() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Gaze start x; no value is produced.
     */
    final public float getGStartX() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Gaze start y; no value is produced.
     */
    final public float getGStartY() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * The href getters below follow the same average, end and start grouping as the gaze getters
     * above, and each throws the same Error.
     */
    final public float getHAveX() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Href average y; same path as getHAveX.
     */
    final public float getHAveY() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Href end x; throws before reading hEndX.
     */
    final public float getHEndX() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Href end y; throws before reading hEndY.
     */
    final public float getHEndY() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Href start x; throws before reading hStartX.
     */
    final public float getHStartX() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Href start y; throws before reading hStartY.
     */
    final public float getHStartY() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * The input field is not returned; the call throws.
     */
    final public short getInput() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Declared to return a String but gives neither the message text nor null; it throws.
     */
    final public String getMessage() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Same throwing body; parsedby is not read.
     */
    final public short getParsedby() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * No peak velocity value reaches the caller.
     */
    final public float getPeakVelocity() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * No read mask is returned, so READ_* bits cannot be tested through this method; the call
     * throws first.
     */
    final public short getRead() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Same path as getEndPupilSize.
     */
    final public float getStartPupilSize() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * No start time is produced; getStartTime and getEndTime both throw, so no duration can be
     * computed from them.
     */
    final public int getStartTime() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Start x UPD; throws before reading startUPDX.
     */
    final public float getStartUPDX() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Start y UPD; throws before reading startUPDY.
     */
    final public float getStartUPDY() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Start velocity; throws like getEndVelocity.
     */
    final public float getStartVelocity() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * The status field is not returned; the call throws.
     */
    final public short getStatus() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }


    /**
     * The type field is not returned; the call throws.
     */
    final public short getType() {
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Return true if this Event is a start event, false otherwise.
     */
    final public boolean isStartEvent() {
        // Gives neither true nor false; the call throws.
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Return a string representing the Event.
     */
    public String toString() {
        // The Error message here is a longer text of newline- and tab-separated entries, but the
        // path is the same: the Error propagates and the catch only handles reflective failures.
        // Implicit calls, such as string concatenation with an Event, also throw.
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problems: \n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Gets the EDF this Event belongs to.
     */
    final public EDF getEDF() {
        // The edf field is not returned, so the owning EDF cannot be reached through the event.
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Takes the target event plus one argument per instance field except edf, in field declaration
     * order from time to message.
     */
    private static void getFilledObject(Event event, int time, short type, short read, short eye, int startTime,
            int endTime, float hStartX, float hStartY, float gStartX, float gStartY, float startPupilSize, float hEndX,
            float hEndY, float gEndX, float gEndY, float endPupilSize, float hAveX, float hAveY, float gAveX,
            float gAveY, float avePupilSize, float aveVelocity, float peakVelocity, float startVelocity,
            float endVelocity, float startUPDX, float endUPDX, float startUPDY, float endUPDY, short status,
            short flags, short input, short buttons, short parsedby, String message) {
        // Nothing is copied into event; the throw happens before any assignment.
        try {
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problem: \n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

    /**
     * Package-private, so only classes in this package can call new Event(edf).
     */
    Event(EDF edf) {
        try {
            // Because this throws, new Event(edf) never completes, and no caller receives a
            // constructed Event from it.
            throw (Error) Class.forName("java.lang.Error").getConstructor(Class.forName("java.lang.String")).newInstance("Unresolved compilation problems: \n\tThe declared package does not match the expected package com.renritor.edfapi.CVS.Base\n\tEDFElement cannot be resolved or is not a valid superinterface\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n\tThe method getStartRecordingInfo() is undefined for the type com.renritor.edfapi.CVS.Base.EDF\n");
        } catch (Exception e) {
            throw (Error) null;
        }
    }

}

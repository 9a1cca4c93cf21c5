/*
 * Declares the int codes that tag each kind of item in an EDF recording: parse boundaries, blink,
 * saccade and fixation start and end, sample and event blocks, messages, buttons, inputs, samples
 * and recording info. It also declares parse-source bit flags, a fixed float marker and three
 * consistency-check levels. The instance methods cover stepping through items, trial counting from
 * start and end marker strings, bookmarks and revision or text queries. Instance state for these
 * calls is held in sampleObject, eventObject and options, and buffer is shared statically. Both
 * constructors and every method shown throw java.lang.Error, so only the static constants are
 * usable. As compile-time constants, they are copied into callers and reading them runs no code
 * here.
 */
package com.renritor.edfapi.CVS.Base;

/**  Main interface class for interacting with EDF files.
 */
public class EDF {
    /**
     * Codes run 0 to 10, then 15 to 18, 24, 25, 28, 30 and 200. Values such as 11 to 14 or 19 to
     * 23 match no constant here, so a switch over these codes needs a default branch.
     */
    public static final int NO_PENDING_ITEMS = 0;
    public static final int STARTPARSE = 1;
    public static final int ENDPARSE = 2;
    public static final int STARTBLINK = 3;
    public static final int ENDBLINK = 4;
    public static final int STARTSACC = 5;
    public static final int ENDSACC = 6;
    public static final int STARTFIX = 7;
    public static final int ENDFIX = 8;
    public static final int FIXUPDATE = 9;
    public static final int BREAKPARSE = 10;
    public static final int STARTSAMPLES = 15;
    public static final int ENDSAMPLES = 16;
    public static final int STARTEVENTS = 17;
    public static final int ENDEVENTS = 18;

    public static final int MESSAGEEVENT = 24;
    public static final int BUTTONEVENT = 25;
    public static final int INPUTEVENT = 28;

    /**
     * At 200, SAMPLE_TYPE lies well above every event and info code, which all stay at or below
     * 30, so a single int compare separates the two.
     */
    public static final int SAMPLE_TYPE = 200;

    public static final int RECORDING_INFO = 30;

    // Event parsing data flags
    public static final int PARSEDBY_GAZE = 0xC0;
    /**
     * PARSEDBY_HREF (0x80) and PARSEDBY_PUPIL (0x40) are single bits, and PARSEDBY_GAZE above is
     * 0xC0, which is 0x80 | 0x40. A test (flags & PARSEDBY_HREF) != 0 is therefore also true for a
     * gaze-parsed value, so check gaze by comparing (flags & 0xC0) == 0xC0.
     */
    public static final int PARSEDBY_HREF = 0x80;
    public static final int PARSEDBY_PUPIL = 0x40;

    /**
     * -32768.0f / 10.0f folds to -3276.8f at compile time. It is a finite float, not Float.NaN, so
     * Float.isNaN returns false for it, while == against this constant finds it. Arithmetic on it
     * also gives ordinary finite results rather than spreading a NaN.
     */
    public static final float NaN = -32768.0f / 10.0f;

    private static final int DATAUNASSIGNED = -9989;

    /** Turn off EDF file consistency checking. */
    public static final int DISABLE_CONSISTENCY_CHECK = 0;
    /** Turn on EDF file consistency checking. */
    public static final int ENABLE_CONSISTENCY_CHECK  = 1;
    /** Turn on EDF file consistency checking and fix the anomalies that are encountered. */
    public static final int ENABLE_CONSISTENCY_CHECK_AND_FIX = 2;

    private int edfID;
    private int nextData;

    /**
     * Static, so one StringBuffer is shared by every EDF instance and reached through getBuffer().
     * Each single call locks, but interleaved use by two instances on different threads can mix
     * their text.
     */
    private static StringBuffer buffer;
    private Sample sampleObject;
    private Event  eventObject;
    private OptionInterface options;        // implement OptionInterface if your app. wants customized output

    /**
     * Unlike the five-argument form, this one takes no consistency level and no load flags. Both
     * constructors throw java.lang.Error, which a catch (Exception e) does not intercept, so no
     * EDF object can be obtained.
     */
    public EDF(OptionInterface options, String edffilename) {
        throw new Error("Unresolved compilation problems: \n\tThe declared package does not match the expected package com.renritor.edfapi.CVS.Base\n\trecordingObject cannot be resolved\n\tRecordingInfo cannot be resolved or is not a type\n\ttrialObject cannot be resolved\n\tTrial cannot be resolved or is not a type\n\tRecordingInfo cannot be resolved (or is not a valid return type) for the method getStartRecordingInfo\n\tEDFElement cannot be resolved (or is not a valid return type) for the method getFloatData\n\tEDFElement cannot be resolved or is not a type\n\trecordingObject cannot be resolved\n\tstart cannot be resolved\n\tstart cannot be resolved\n\tstart cannot be resolved\n\tstart cannot be resolved\n\tstart cannot be resolved\n\tTrial cannot be resolved (or is not a valid return type) for the method jumpToTrial\n\tTrial cannot be resolved (or is not a valid return type) for the method gotoPreviousTrial\n\tTrial cannot be resolved (or is not a valid return type) for the method gotoNextTrial\n\tTrial cannot be resolved (or is not a valid return type) for the method gotoTrialWithStartTime\n\tTrial cannot be resolved (or is not a valid return type) for the method gotoTrialWithEndTime\n\tBookMark cannot be resolved (or is not a valid return type) for the method setBookmark\n\tBookMark cannot be resolved (or is not a valid type) for the argument bm of the method freeBookmark\n\tBookMark cannot be resolved (or is not a valid type) for the argument bm of the method gotoBookmark\n\tRecordingInfo cannot be resolved (or is not a valid type) for the field EDF.start\n\tRecordingInfo cannot be resolved (or is not a valid type) for the field EDF.recordingObject\n\tTrial cannot be resolved (or is not a valid type) for the field EDF.trialObject\n\tEDFElement cannot be resolved (or is not a valid type) for the argument edfElement of the method getFloatData\n");
    }

    /**
     * consistency is meant to be one of DISABLE_CONSISTENCY_CHECK (0), ENABLE_CONSISTENCY_CHECK
     * (1) or ENABLE_CONSISTENCY_CHECK_AND_FIX (2). getEDFFile takes the same four arguments.
     */
    public EDF(OptionInterface options, String fname, int consistency, boolean loadEvents, boolean loadSamples) {
        throw new Error("Unresolved compilation problems: \n\tThe declared package does not match the expected package com.renritor.edfapi.CVS.Base\n\trecordingObject cannot be resolved\n\tRecordingInfo cannot be resolved or is not a type\n\ttrialObject cannot be resolved\n\tTrial cannot be resolved or is not a type\n\tRecordingInfo cannot be resolved (or is not a valid return type) for the method getStartRecordingInfo\n\tEDFElement cannot be resolved (or is not a valid return type) for the method getFloatData\n\tEDFElement cannot be resolved or is not a type\n\trecordingObject cannot be resolved\n\tstart cannot be resolved\n\tstart cannot be resolved\n\tstart cannot be resolved\n\tstart cannot be resolved\n\tstart cannot be resolved\n\tTrial cannot be resolved (or is not a valid return type) for the method jumpToTrial\n\tTrial cannot be resolved (or is not a valid return type) for the method gotoPreviousTrial\n\tTrial cannot be resolved (or is not a valid return type) for the method gotoNextTrial\n\tTrial cannot be resolved (or is not a valid return type) for the method gotoTrialWithStartTime\n\tTrial cannot be resolved (or is not a valid return type) for the method gotoTrialWithEndTime\n\tBookMark cannot be resolved (or is not a valid return type) for the method setBookmark\n\tBookMark cannot be resolved (or is not a valid type) for the argument bm of the method freeBookmark\n\tBookMark cannot be resolved (or is not a valid type) for the argument bm of the method gotoBookmark\n\tRecordingInfo cannot be resolved (or is not a valid type) for the field EDF.start\n\tRecordingInfo cannot be resolved (or is not a valid type) for the field EDF.recordingObject\n\tTrial cannot be resolved (or is not a valid type) for the field EDF.trialObject\n\tEDFElement cannot be resolved (or is not a valid type) for the argument edfElement of the method getFloatData\n");
    }

    public int getNextData() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public String getPemeableText(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public int getRevision(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public int getItemCount(){
        throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * Takes the start and end marker strings and returns an int. getTrialCount has no marker
     * arguments of its own.
     */
    public int setTrialIdentifiers(String startMarkerString, String endMarkerString){
        throw new Error("Unresolved compilation problem: \n");
    }

    public int getTrialCount(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public int gotoNextBookmark(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public int gotoPreviousBookmark(){
        throw new Error("Unresolved compilation problem: \n");
    }

    private int getEDFFile(String fname, int consistency, boolean loadEvents, boolean loadSamples) {
        throw new Error("Unresolved compilation problem: \n");
    }

    private int getNextData0() {
        throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * Package-private static accessor for the shared buffer, so classes in this package can use it
     * without an EDF instance.
     */
    static StringBuffer getBuffer() {
        throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * Package-private, and gotoIndex below is package-private too, so only classes in this package
     * can read the options or jump to an index.
     */
    OptionInterface getOptions() {
        throw new Error("Unresolved compilation problem: \n");
    }

    void gotoIndex(int index) {
        throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * Static and takes a bare int, so it needs no EDF instance. Like the other bodies, it throws
     * Error on every call.
     */
    public static String parseType(int p) {
        throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * Static and callable without an instance. It throws Error for any x and y.
     */
    public static double hypot(double x, double y) {
        throw new Error("Unresolved compilation problem: \n");
    }
}

package com.renritor.edfapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * EDF API (Eyelink Data File Application Program Interface) is a tool for viewer writers. 
 * Instead of extracting information from the raw EDF (Eyelink Data File);  our API provides a more useful format. 
 * 
 * @see Trial
 * @see RecordingBlock
 * @see Sample
 * @see Event
 * @see OptionInterface
 */
public class EDF
{
	/**
	 * Enumeration constant for {@link #getNextData()}
     * <P> Returned when there are no more items to read.
     */
    public static final int NO_PENDING_ITEMS     = 0;
    
    /**
     * Enumeration constants for {@link #getNextData()}
	 */

    public static final int  STARTPARSE          = 1;
    public static final int  ENDPARSE            = 2;
    public static final int  STARTBLINK          = 3;
    public static final int  ENDBLINK            = 4;
    public static final int  STARTSACC           = 5;
    public static final int  ENDSACC             = 6;
    public static final int  STARTFIX             = 7;
    public static final int  ENDFIX               = 8;
    public static final int  FIXUPDATE           = 9;
    public static final int  BREAKPARSE          = 10;
    public static final int  STARTSAMPLES        = 15;
    public static final int  ENDSAMPLES          = 16;
    public static final int  STARTEVENTS         = 17;
    public static final int  ENDEVENTS           = 18;
    public static final int  MESSAGEEVENT        = 24;
    public static final int  BUTTONEVENT         = 25;
    public static final int  INPUTEVENT          = 28;
    public static final int  SAMPLE_TYPE         = 200;
    public static final int  RECORDING_INFO      = 30;
    public static final int  TRIAL_DATA          = 31;

	/**
     * Parsed by type constants
     * <P>
     * <code>
     * <p>
     * if ( (options output sample type &amp; PARSEDBY_HREF) == PARSEDBY_HREF ) {
       <p>
      	 - output href data instead of gaze position data.
     * <p>   
     * } 
     * <p>
     * if ((options output sample type PARSEDBY_PUPIL) == PARSEDBY_PUPIL ) {
     * <p>
  		- output Pupil data instead of gaze position data
     * </code>
     * <p>Note: that by default, the gaze position data is returned when reading samples from
     * {@link RecordingInfo}, {@link Trial}, and {@link RecordingBlock}
     */	
    public static final int  PARSEDBY_GAZE       = 192;
    public static final int  PARSEDBY_HREF       = 128;
    public static final int  PARSEDBY_PUPIL      = 64;
		
    /**
     * NaN.	 
     */
    public static final float NaN                = Float.NaN;
    
	/**
	 * NaN value in EDF = 1e8. The conversion from EDF_NaN to Java float Nan can be done by using 
	 * {@link #makeNaNMissingValue(float)}
	 */
    public static final float EDF_NaN            = 100000000f;
    
    /*
	 * Constant used throughout the class to identify unset fields.
     */
    private static final int  DATAUNASSIGNED     = -9989;
    

	/**
	 * Used in {@link #getEDFFile(String, int, int, int, int)} as an input parameter to disable
	 * consistency check in parser.
	 */
	public static final int DISABLE_CONSISTENCY_CHECK = 0;

	/**
	 * Used in {@link #getEDFFile(String, int, int, int, int)} as an input parameter to enable
	 * consistency check in parser.
	 */
	public static final int ENABLE_CONSISTENCY_CHECK = 1;


	/**
	 * Used in {@link #getEDFFile(String, int, int, int, int)} as an input parameter to enable
	 * consistency check in parser. It will also fix the data if it seems broken according to the definition
	 * implemented in {@link #ENABLE_CONSISTENCY_CHECK}
	 * 
	 */
	public static final int ENABLE_CONSISTENCY_CHECK_AND_FIX = 2;

	/**
	 * Used in {@link #getEDFFile(String, int, int, int, int)} as a flag to be set in combination with other flags
	 * so that in case of unrecoverable problem, the parser tries to recover broken data and restore it.
	 */
	public static final int FAIL_SAFE_LOAD = 4;

	/**
	 * Used in {@link #getEDFFile(String, int, int, int, int)} as a flag to be set in combination with other flags
	 * to enable translation of message time offsets.
	 */
	public static final int ENABLE_MSG_TIME_OFFSET_TRANSLATION = 16;

	/**
	 * Used in {@link #getEDFFile(String, int, int, int, int)} as an input parameter to disable
	 * all scene cam related activity and keep msg events as it is.
	 */
	public static final int DISABLE_SCENECAM = 0;

	/**
	 * Used in {@link #getEDFFile(String, int, int, int, int)} as an input parameter to enable
	 * scene cam related activity when loading EDF.
	 */
	public static final int ENABLE_SCENECAM_GAZEMAP = 1;

	/**
	 * Used in {@link #getEDFFile(String, int, int, int, int)} as an input parameter to enable
	 * scene cam related activity when loading EDF.
	 */
	public static final int ENABLE_SCENECAM_FRAMEMESSAGE = 2;

	/**
	 * Used in {@link #getEDFFile(String, int, int, int, int)} as an input parameter to enable
	 * scene cam related activity when loading EDF.
	 */
	public static final int ENABLE_SCENECAM = 3;



	/**
	 * Used in {@link #getEDFFile(String, int, int, int, int)} as an input parameter to enable pupil sample request for eye data.
	 * This is used as a flag and can be AND'd or OR'd etc with sample flags that are optional.
	 */
	public static final int SAMPLE_PUPILXY  = 0x1000;

	/**
	 * Used in {@link #getEDFFile(String, int, int, int, int)} as an input parameter to enable href sample request for eye data.
	 * This is used as a flag and can be AND'd or OR'd etc with sample flags that are optional.
	 */
	public static final int SAMPLE_HREFXY   = 0x0800;

	/**
	 * Used in {@link #getEDFFile(String, int, int, int, int)} as an input parameter to enable gaze sample request for eye data.
	 * This is used as a flag and can be AND'd or OR'd etc with sample flags that are optional.
	 */
	public static final int SAMPLE_GAZEXY   = 0x0400;





	/**
	 * Used in {@link #getEDFFile(String, int, int, int, int)} as an input parameter to disable
	 * loading of events during file loading. This is defined for compatibility reasons such that
	 * {@link #EDF_LOAD_EXTRA_MSG} can be specified too.
	 */
	public static final int EDF_NO_EVENTS    = 0;
	
	/**
	 * Used in {@link #getEDFFile(String, int, int, int, int)} as an input parameter to disable
	 * loading of sample during file opening.
	 */
	public static final int EDF_NO_SAMPLES   = 0;
	
	/**
	 * Used in {@link #getEDFFile(String, int, int, int, int)} as an input parameter to enable
	 * loading of events during EDF file opening.
	 */
	public static final int EDF_LOAD_EVENTS  = 1;

	/**
	 * Used in {@link #getEDFFile(String, int, int, int, int)} as an input parameter to enable
	 * loading of events and microcode events during (msg strings not of the form are reported as message events
	 * if microcode loading is enabled) file opening.
	 */
	public static final int EDF_LOAD_EXTRA_MSG   = 3;

	/**
	 * Used in {@link #getEDFFile(String, int, int, int, int)} as an input parameter to enable
	 * loading of samples during file opening.
	 */
	public static final int EDF_LOAD_SAMPLE  = 1;
	
	/**
	 * State of input port of EDF file
	 */
	private int inputType = 0;
	
	/**
	 * List of recording blocks.
	 */
	ArrayList<RecordingBlock> recordings = null;
 
	/**
	 * Open and load EDF file.
	 */
	public EDF( OptionInterface oi, String filename ) throws IOException  {
		
		// Defaults: check and fix consistency, full scene cam handling, load events but no
		// samples, sample type 0.
		this(oi, filename,  
				ENABLE_CONSISTENCY_CHECK_AND_FIX,  
				ENABLE_SCENECAM,   
				EDF_LOAD_EVENTS, EDF_NO_SAMPLES);
	}


	/**
	 * Open and load EDF file.
	 *
	 * @param filename for the EDF file to be loaded
	 * @param parseFlags specifies the checks to be done during parsing. 
	 * @param loadScenecam specifies if scene cam information needs to  be loaded.
	 * @param loadSampleEvent specifies if sample or event or both should be loaded during loading file.
	 * @param sampleType indicated the kind of samples to include in the sample stream currently it only includes pupil sample.
	 */
	public EDF( OptionInterface oi, String filename, int parseFlags, boolean loadScenecam, boolean loadSampleEvent, int sampleType) throws IOException  {
		// Each boolean selects the full "on" flag or the zero "off" flag; sampleType passes
		// through unchanged.
		this(oi, filename, parseFlags, loadScenecam ? ENABLE_SCENECAM : DISABLE_SCENECAM, loadSampleEvent ? EDF_LOAD_EVENTS : EDF_NO_EVENTS, sampleType);
	}

	/**
	 * Open and load EDF file.
	 *
	 * @param filename for the EDF file to be loaded
	 * @param parseFlags specifies the checks to be done during parsing.
	 * @param scenecam specifies if scene cam information needs to  be loaded.
	 * @param loadSampleEvent specifies if sample or event or both should be loaded during loading file.
	 * @param sampleType indicated the kind of samples to include in the sample stream currently it only includes pupil sample.
	 */
	public EDF( OptionInterface oi, String filename, int parseFlags, int scenecam, int loadSampleEvent, int sampleType) throws IOException  {

		System.out.println("Ready to create local EDF");
		// The native file must be open before the element objects are built and the input type is
		// queried.
		getEDFFile( filename, parseFlags, scenecam , loadSampleEvent, sampleType);
		System.out.println("Retrieved EDF");
		recordingObject = new RecordingInfo(this);
		sampleObject = new Sample(this);
		eventObject = new Event(this);
		trialObject = new Trial(this);
		inputType = getInputType();
		// Assigned last, so getOptions() returns null while the element objects above are
		// constructed.
		options = oi;
	}
		
	/**
	 * Returns if input device data is present in the opened EDF file or not. This function returns true if any input 
	 * device event is present in the file. 
	 * 
	 * <p>Note: This function is implemented using similar fashion as {@link #isInputEventsInSample()}
	 * 
	 * @return true if input event present in the file
	 */
	public boolean isInputEventsPresent() {

		// Bit 0 of the input type; a value of 3 sets both this and the sample bit.
		return (inputType & 1) != 0;
	}
	
	/**
	 * Returns true if any of the eye sample contains any input data. A input data element is present
	 * in every eye sample.
	 * 
	 * <p>Note: It is assumed that whether data present in sample can be testing using bitflags. 
	 * 
	 * @return true if input data is present in every eye sample.
	 */
	public boolean isInputEventsInSample() {

		// Bit 1 of the input type.
		return (inputType & 2) != 0;
	}
	
	/**
	 * Returns integer output defining what the input device data is available in the file
	 * 
	 * <li>0 (zero) means no input device data is available
	 * <li>1 means the input device data is present in input event
	 * <li>2 means the input device data is present in samples. This is applicable for button function state while the button flags are
	 * applicable in both input events and samples.
	 * <li>3 means input device data is present in both sample and input events.
	 * 
	 * <p>For testing all kinds of data use {@link #isInputEventsInSample()} and {@link #isInputEventsPresent()}
	 * 
	 * @return the input device data availability flags
	 */
	public int getInputEventAvailability() {
		
		return inputType;
	}
	
	/**
	 * Cleared when a recording info with state 0 is read; otherwise holds the latest one.
	 */
	private RecordingInfo start = null;
	
	/**
	 * Returns the {@link RecordingInfo} of the current trial, or of the latest recording start.
	 */
	public RecordingInfo getStartRecordingInfo() {
		if (currentTrial != null) return currentTrial.getRecordingInfo();
		return start;
	}
	
    /**
     * Returns the type of the next data item in the EDF file.
     * <p>
     * If recording blocks were collected and the next item belongs to one of them, the value
     * reported by that block is returned instead.
     * <p>
     * After this call {@link #getFloatData()} returns the corresponding data element.
     * */
	public int getNextData() {
		
		// Once blocks are collected, the first block giving a nonzero answer for the current index
		// decides the type, and no item is read here.
		if (recordings != null) {
			int ans = 0;
			int pos = peakItemIndex();
			int size = recordings.size();
			for( int i = 0 ; i < size ; i++ ) {
				ans = recordings.get(i).isPartOfTrial(pos);
				if (ans != 0) {
					 return ans;
				}
			}
		}
		
		return getNextDataUnchecked();
	}
	
	int getNextDataUnchecked() {
		// Cached so getFloatData() knows which element type to fill.
		nextData = getNextData0();
		return nextData;
	}


	/**
	 * Returns the data element for the enumeration determined with {@link #getNextData()} in
	 * the EDF file.
	 */
	public EDFElement getFloatData() {
		
		EDFElement par = null;
		
		// Lets getFloatData() be called before any getNextData(); it then reads the next type
		// itself.
		if (nextData == DATAUNASSIGNED) {
			getNextDataUnchecked();
		}
				
		// The same three objects are refilled on every call, so a returned element is overwritten
		// by the next read and must be copied to be kept.
		switch (nextData) {
			case NO_PENDING_ITEMS: return null;
			case RECORDING_INFO: par = recordingObject; break;
			case SAMPLE_TYPE: par = sampleObject; break;
			default: par = eventObject; break;
		}
		
		if (par != null) {
			getFloatData(par, nextData);
			
			if (nextData == RECORDING_INFO) {
				// State 0 ends the current recording, so later items stop updating it.
				if (((RecordingInfo)par).getState() == 0) start=null;
				else start = (RecordingInfo) par;
			}
			else {
			     // Outside a trial, samples and events update the latest recording info, and
			     // nothing is updated if none is open.
			     if (currentTrial==null) {
					if (start!=null) {
						 if (nextData == SAMPLE_TYPE) start.updatePPD((Sample)par);
						 else start.updatePPD((Event)par);
					}
				 } 
				 else {
					 // Inside a trial, samples always update it, but events only while a recording
					 // info is open.
					 if (nextData==SAMPLE_TYPE) currentTrial.updatePPD((Sample)par);
					 else if (start!=null) currentTrial.updatePPD((Event)par);
				 }
			}
		}
		
		return par;
	}
	
	/*
	 * Returns the preamble string data of this EDF file.
	 */
	public native String getPreambleText();
	
	/*
	 * Returns the revision number of EDF file.
	 */
	public native int getRevision();

	/*
	 * Returns the total number of items in this EDF file.
	 */
	public native int getItemCount();

	/*
	 * Returns the current item index in this EDF file.
	 */
	native int peakItemIndex();

	/**
	 * Shared by every instance; setting it to null silences logging because printLog checks for
	 * null.
	 */
	private static EDFLogger logger = new EDFLogger();

	/**
	 * An EDFLogger object allows capturing of logging statements emitted from the EDFApi.
	 *
	 * The logger parameter supplied will receive those logging statements.
	 */
	public static void setEDFLogger(EDFLogger _logger)
	{
		EDF.logger = _logger;
	}
	
	public static void printLog(String message) {
		if (logger != null) logger.printLog(message);
	}
	
	public native int setTrialIdentifiers(String firstTrialStartMsg, String lastTrialEndMsg);
	
	public native int getTrialCount();
		
	/**
	 * Jump on the n'th trial within the whole file.
	 */
	public native Trial jumpToTrial(int i);
		
	/**
	 * Goes to the previous trial from the current trial.
	 * 
	 * @return the previous trial within the file.
	 */
	public native Trial gotoPreviousTrial();
	
	/**
	 * Goes to the next trial from the current trial.
	 * 
	 * @return the next trial within the file.
	 */
	public native Trial gotoNextTrial();
	
	public native Trial gotoTrialWithStartTime(int time);
	
	public native Trial gotoTrialWithEndTime(int time);

	public native BookMark setBookmark();

	public native int freeBookmark(BookMark bookmark);
	
	public native int gotoBookmark(BookMark bookmark);
		
	public native int gotoNextBookmark();

	public native int gotoPreviousBookmark();
	
	public int findFrameForEDFTime(int  time) {
		
		// Returns -1 when no trial's inclusive start-end range contains the time.
		int ans = findTrialForEDFTime(time);
		if (ans>=0) return findFrameForEDFTime(ans, time);
		return -1;
	}
	
	/**
	 * Built on first lookup and kept afterwards, even if the trial identifiers change.
	 */
	private transient int[][] trialTimes = null;

	/**
	 * Native handle of the opened file.
	 */
	private long edfID;
		
	private int binfindTrial(int first, int last, int time) {
		// Searches the half-open range [first, last); for first 0 and last 4, mid is 2.
		if (first >= last) return -1;
		int mid = first + (last - first)/2;
		
		// Both trial bounds are inclusive; trials are expected sorted by start time and not
		// overlapping.
		if (  time>=trialTimes[mid][0] && time <=trialTimes[mid][1]) {
			return mid;
		} else if (last == mid || first == mid) {
			return -1;
		} else {
			if (time > trialTimes[mid][1]) {
				return binfindTrial(mid+1, last, time);
			} else if (time < trialTimes[mid][0]) {
				return binfindTrial(first, mid, time);
			} else {
				return -1;
			}
		}
	}
	
	public int findTrialForEDFTime(int time) {
		
		if (trialTimes == null) {
			int count = getTrialCount();
			// With zero trials the array is empty and the lookup below returns -1.
			trialTimes = new int[count][2];
			
			for( int i = 0 ; i < count ; i++ ) {
				// Building the cache moves the file position through every trial.
				Trial trial = jumpToTrial(i);
				
				trialTimes[i][0] = trial.getStarttime();
				trialTimes[i][1] = trial.getEndtime();
			}
		}
		
		if (trialTimes != null && trialTimes.length > 0) {
			// The upper bound is exclusive, so the full length is passed.
			return binfindTrial(0, trialTimes.length, time);
		}
		
		return -1;
	}
	
	/**
	 * Here trialIdentifier is specified to collect the <em> recording blocks</em>;
	 * while the altTrialIdentifier is specified to collect trials.
	 * <p>
	 * If altTrialIdentifier or altTrialResult is null or empty, recording blocks are collected without
	 * trial identifiers and trialIdentifier and trialResult are used to collect the trials.
	 * 
	 * @return an array list of RecordingBlocks.
	 */
	public ArrayList<RecordingBlock> collectRecordingBlock(String trialIdentifier, String trialResult, String altTrialIdentifier, String altTrialResult) {
		// Null or empty alternate identifiers make the first pass use null identifiers and the
		// second use the primary pair.
		boolean fallback = altTrialIdentifier == null || altTrialResult == null || altTrialIdentifier.length() == 0 || altTrialResult.length() == 0;
		// First pass: each trial found with these identifiers becomes one recording block.
		if (fallback) setTrialIdentifiers(null, null);
		else setTrialIdentifiers(trialIdentifier, trialResult);

		ArrayList<RecordingBlock> ans = new ArrayList<RecordingBlock>( );
		int count = getTrialCount();
		
		for( int i = 0 ; i < count ; i++ ) {
			Trial trial = jumpToTrial(i);
			ans.add(new RecordingBlock(trial));
		}
		
		RecordingBlock block = null;				
		// Second pass: trials found with these identifiers are distributed into the blocks.
		if (fallback) setTrialIdentifiers(trialIdentifier, trialResult);
		else setTrialIdentifiers(altTrialIdentifier, altTrialResult);
		int trialCount = getTrialCount();
		
		for( int i = 0 ; i < trialCount ; i++ ) {
			Trial trial = jumpToTrial(i);
			// Each block gets its own Trial instance rather than the one jumpToTrial returned.
			trial = new Trial(trial);
			
			// The block that took the previous trial is tried first; otherwise every block is
			// tried in order, and a trial no block accepts is not added anywhere.
			if (block == null || !block.addTrialIfBelongs(trial)) {
				for( int k = 0 ; k < ans.size() ; k++ ) {
					RecordingBlock newBlock = ans.get(k);
					
					if (newBlock.addTrialIfBelongs(trial))
					{
						block = newBlock;
						break;
					}
				}
				trial.resetPosition();
			}
		}
		
		// count equals ans.size(), since the first pass added one block per trial.
		for( int i = 0 ; i < count ; i++ ) {
			block = ans.get(i);
			block.normalize();
			block.resetPosition();
		}
		
		// Rewinds to the first item before the blocks take over routing.
		gotoIndex(0);
		// Assigned last so getNextData() starts consulting the blocks only once collection is
		// complete.
		recordings = ans;
		return ans;
	}
	
	void gotoIndex(Trial trial, int index) {
		// The current trial decides where getFloatData() sends sample and event updates.
		this.currentTrial = trial;
		gotoIndex(index);
	}
	
	void clearCurrentTrial() {
		currentTrial = null;
	}
	
	/**
	 * Opens a local EDF file,
	 */
	private native int getEDFFile(String theEdf, int parseFlags, int loadSceneCam, int withSample, int sampleType) throws IOException;

	/**
	 * Close the EDF file opened previously.
	 */
	public native void closeEDFFile();

	private native int findFrameForEDFTime(int trialID, int time);
	
	/**
     * Returns the type of the next item in the file; {@link #getFloatData()} then retrieves it.
	 */ 
		
	private native int getNextData0();
	
	/**
	 * Fills the given element with the data of the given type.
	 */
	private native void getFloatData( EDFElement into, int type );

	/**
	 * Sentinel meaning getNextData() has not been called yet.
	 */
	private int nextData = DATAUNASSIGNED;

	private Trial currentTrial = null;
	
	/**
	 * Shared text buffer.
	 */
	
	private static StringBuffer buffer = new StringBuffer(1024);
	
	private RecordingInfo recordingObject = null;
	private Sample sampleObject = null;
	private Event eventObject = null;
	private Trial trialObject = null;
	
	private OptionInterface options = null;
	   
    
    /**
     * Loads the external native library
     */
    
    static {
    	     try {
    	    	 // On Windows a 64-bit JVM loads edfapi64; every other case loads edfapi.
    	    	 if (System.getProperty("os.name").toUpperCase(Locale.US).indexOf("WINDOWS") != -1)
		     {
			if (System.getProperty("sun.arch.data.model").endsWith("64"))
			    System.loadLibrary("edfapi64");
			else
			    System.loadLibrary("edfapi");
		    }
    	    else
	    	    System.loadLibrary("edfapi");
    	     }
    	     catch (Exception e)
    	     {
    	    	 System.err.println("EDFAPI loading failed.");
    	     }
	}	
	// BEGIN: package wide methods, they are not accessible from outside
	
	static StringBuffer getBuffer() {
		return buffer;
	}
	
	OptionInterface getOptions() {
		return options;
	}
	
	native void gotoIndex(int index);
	
	private native int getInputType();
	
	// END
	
	public static String parseType(int parsedBy) {
		switch (parsedBy) {
			// Only the exact constants are recognised; any other value, including combined bits,
			// reports "GAZE".
			case PARSEDBY_GAZE: return "GAZE";
			case PARSEDBY_PUPIL: return "PUPIL";
			case PARSEDBY_HREF: return "HREF";
			default: return "GAZE";
		}
	}

	/**
	 * Standard routine to calculate the hypothenuse. 
	 */
	public static double hypot(double x, double y)
	{
		return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
	}

	/**
	 * Closes the file when this object is garbage collected.
	 */
	protected void finalize() {
		// Releases the native file when this object is collected, if it was not closed earlier.
		closeEDFFile();
	}
	
	/**
	 * A EDF NaN value is 1e8. This is used as a missing value within the file.
	 * To convert into a true machine NaN use this method.
	 */
	static float makeNaNMissingValue( float nan ) {
		// Exact comparison: only the precise marker 1e8 becomes NaN, and nearby values are kept.
		if (nan == EDF_NaN) nan = Float.NaN;
		return nan;
	}
	
	/**
	 * A EDF NaN value is 1e8. This is used as a missing value within the file.
	 * To convert into a true machine NaN use this method.
	 */
	static float[] makeNaNMissingValue( float[] values) {
		// A null array is returned as null; otherwise values are replaced in place and the same
		// array is returned.
		if (values != null) {
			for( int i = 0 ; i < values.length ; i++ ) {
				values[i] = makeNaNMissingValue(values[i]);
			}
		}
		return values;
	}

	public static void main(String[] args) throws Exception {

		EDFElement ei = null;

		/* Reference of edf is stored for retriving of the information 
		 * from the file.  
		 */
		
		OptionInterface oi = new DefaultOptionAdapter();
		// args[0] must name the EDF file.
		EDF edf = new EDF( oi, args[0], 
				ENABLE_MSG_TIME_OFFSET_TRANSLATION | FAIL_SAFE_LOAD | ENABLE_CONSISTENCY_CHECK_AND_FIX, ENABLE_SCENECAM, EDF_LOAD_EVENTS, EDF_NO_SAMPLES);
		
		System.out.println("count =" + edf.getItemCount());

		edf.setTrialIdentifiers("TRIALID", "TRIAL_RESULT");
		System.out.println("trial count =" + edf.getTrialCount());
		
		System.out.println("count =" + edf.getItemCount());
		
		System.out.print(edf.getPreambleText());
		System.out.println("**\n");
		
		/* isOneMore becomes true when there are no further items
		 * or the next item is trial data 
		 */
		
		int count = 0;
		boolean isOneMore = false;
	
		int i;
					
		ArrayList<RecordingBlock> list = edf.collectRecordingBlock("TRIALID", "TRIAL_RESULT", null, null);
				
		// Reads top-level items until the first trial data item or the end of the file.
		while ( !isOneMore ) {
			i = edf.getNextData();
			
			if ( i==EDF.NO_PENDING_ITEMS || i == EDF.TRIAL_DATA ) {				
				isOneMore = true;
			}
			else {
				ei = edf.getFloatData();
				count++;
			}
		}	

		System.out.println(count+" items before recording block start" + ei);

		for ( int k = 0 ; k < list.size() ; k++ ) {

			RecordingBlock rb = list.get(k);
			
			int trialCount = 0;
			
			ArrayList<Trial> trials = rb.getTrials();
			int size = trials.size();
			
			for( ; trialCount < size ; trialCount++ ) {
				
				boolean isOneMoreTrial = false;
				
				count=0;
				Trial trial = null;
				
				while ( !isOneMoreTrial ) {
					// Reads the block's items that come before the current trial.
					i = rb.getNextData();
					
					if ( i==EDF.NO_PENDING_ITEMS || i == EDF.TRIAL_DATA ) {				
						isOneMoreTrial = true;
					}
					else {
						ei = rb.getFloatData();
						count++;
					}
				}
				
				trial = trials.get(trialCount);
											
				System.out.println("Trial: " + (trialCount+1) + " " + trial);								
				System.out.println(count + " items before  trial " + (trialCount+1) + " Last Data" + ei);

				count = 0;
				isOneMoreTrial = false;	

				// Reads the trial's own items up to the next trial data item or its end.
				while ( !isOneMoreTrial ) {
					i = trial.getNextData();
					
					if ( i==EDF.NO_PENDING_ITEMS || i == EDF.TRIAL_DATA ) {				
						isOneMoreTrial = true;
					}
					else {
						ei = trial.getFloatData();
						count++;						
					}
				}
				
				System.out.println(count+" items in trial "+(trialCount+1)+" Last data "+ei);
				
				System.out.println("RES: " + trial.getPpdX() + " " + trial.getPpdY());
				// Hands the block's items back to the block.
				rb.setCurrentTrial(null);
			}
			
			boolean isOneMoreTrial2nd = false;
									
			count = 0;
				
			// Reads the block's items left after its last trial.
			while ( !isOneMoreTrial2nd ) {
				i = rb.getNextData();
					
				if ( i == EDF.NO_PENDING_ITEMS || i == EDF.TRIAL_DATA ){					
					isOneMoreTrial2nd = true;
				}
				else{
					ei = rb.getFloatData();
					count++;
				}
			}
				
			// trialCount equals the number of trials here, so it names the last trial.
			System.out.println(count+" items after  trial "+(trialCount) +" (Last trial of recording block " + (k+1) + ")" + rb + " Last Data "+ei);
		}
		
        /* Read the items after the last recording block.
	 */
		count=0;
		isOneMore = false;	
		// Reads the items left after the last recording block.
		while ( !isOneMore ) {
			i = edf.getNextData();
			
			if ( i==EDF.NO_PENDING_ITEMS || i == EDF.TRIAL_DATA ) {				
				isOneMore = true;
			}
			else {
				ei = edf.getFloatData();
				count++;
			}
		}

		System.out.println(count+" items after recording block Last Data "+ei);
		
		System.out.println("EDF converstion completed..");
    }
}

// END of EDF

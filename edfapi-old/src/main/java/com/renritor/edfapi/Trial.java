package com.renritor.edfapi;

/**
 * The Trial class allows an EDF file to be read as a collection of trials.
 * Each trial is represented as an object of the Trial class, with associated
 * RecordingInfo initializing information, start and end time, and the start
 * and end position of the trial's data within the file.
 * 
 * There are also methods to extract data and events for the duration of 
 * the trial from the EDF file.
 * 
 */
public class Trial {
	private RecordingInfo rec;
	private int starttime;
	private int endtime;
	private int startIndex;
	private int endIndex;
	private int currentIndex;
	private EDF edf = null;

	/** @exclude */
	public Trial(EDF edf) {
		this.edf = edf;
	}

	/** @exclude */
	private static void getFilledObject(Trial trial, int startTime, int endTime, RecordingInfo rec, int start, int end) {
		// currentIndex is set to -1 as the not-yet-read marker. Each refill restarts iteration at
		// startIndex.
		trial.rec = rec;
		trial.endtime = endTime;
		trial.starttime = startTime;
		trial.startIndex = start;
		trial.endIndex = end;
		trial.currentIndex = -1;
	}

	/**
	 * Returns the duration value
	 * 
	 * @return the duration of the trial in milliseconds. This value is endtime - starttime.
	 */
	public int getDuration() {
		// Plain int subtraction, negative if endtime is before starttime.
		return endtime - starttime;
	}

	/**
	 * Returns the endtime value
	 * 
	 * @return the endtime of the trial in milliseconds.
	 */
	public int getEndtime() {
		return endtime;
	}

	/**
	 * Returns the RecordingInfo object starting information associated with the trial
	 * 
	 * @return the RecordingInfo object starting information associated with the trial
	 */
	public RecordingInfo getRecordingInfo() {
		return rec;
	}

	/**
	 * Returns the starttime value
	 * 
	 * @return the starttime of the trial in milliseconds.
	 */
	public int getStarttime() {
		return starttime;
	}

	/**
	 * Returns the trialDataCount value
	 * 
	 * @return the number of Samples and Events records included within the trial.
	 */
	public int getTrialDataCount() {
		// endIndex is exclusive. start 10 and end 25 give 15 records.
		return endIndex - startIndex;
	}

	/**
	 * Returns the type of the next data record in the trial and increments through the trial with each call.
	 * <p>
	 * The return value should be inspected to determine which type of data was returned.  
	 * <p>
	 * On the first call the current position is set to the start of the trial and is
	 * incremented with each successive call until 0 is returned. 
	 * 
	 * @return the type of data returned. This value is 0 if no more records in the trial exist.
	 * @see com.renritor.edfapi.EDF#getNextData
	 */
	public int getNextData() {
		// The first call starts at startIndex. Once currentIndex reaches endIndex, 0 is returned
		// without moving the EDF position.
		if (currentIndex == -1)
			currentIndex = startIndex;
		else if (currentIndex >= endIndex)//end of recording
			return 0;
		// Repositions the EDF before every read, so other reads on the same EDF between calls do
		// not shift the trial's position.
		edf.gotoIndex(currentIndex++);
		return edf.getNextData();
	}

	/**
	 * Returns the data record at the current position as a Sample, Event, or RecordingInfo object
	 * <p>
	 * If no record of the trial has been read yet, the next record is read first.
	 * 
	 * @return the data record ({@link com.renritor.edfapi.Sample}, {@link com.renritor.edfapi.Event}) or null if the position is past the end of the trial
	 * @see com.renritor.edfapi.Sample
	 * @see com.renritor.edfapi.Event
	 */
	public EDFElement getFloatData() {
		// If nothing has been read yet, the first record is read first, which advances
		// currentIndex.
		if (currentIndex == -1)//nothing read from the trial yet
			getNextData();
		else if (currentIndex > endIndex)//end of recording
			return null;
		edf.gotoIndex(currentIndex);
		return edf.getFloatData();
	}
}

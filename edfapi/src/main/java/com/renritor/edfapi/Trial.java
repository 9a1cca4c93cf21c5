package com.renritor.edfapi;

/**
 * 
 * 
 * A trial object is returned when a TRIALID is found. 
 * <p>
 * A Trial object contains relevant trial related information such as the start time, end time.<br>
 * It also contains the index of the first and the last data record of the trial.<br>
 * <p>
 * The linear file position viewer used for navigating in a EDF file also supports navigation in trials.<br>
 */
public class Trial {
	private RecordingInfo rec;
	protected int starttime;
	protected int endtime;
	protected int startIndex;
	protected int endIndex;
	protected int currentIndex;
	protected EDF edf = null;

	/**
	 * A Trial constructor
	 */
	public Trial(EDF e) {
		this.edf = e;
	}

	protected Trial(Trial t) {
		super();
		// The recording info is rebuilt from the source, while edf is shared with it.
		this.rec = new RecordingInfo(t.rec, t.edf);
		this.starttime = t.starttime;
		this.endtime = t.endtime;
		this.startIndex = t.startIndex;
		this.endIndex = t.endIndex;
		this.currentIndex = t.currentIndex;
		this.edf = t.edf;
	}

	private static void getFilledObject(Trial t, int start_time,
			int end_time, RecordingInfo rec, int startIndex, int endIndex) {
		t.rec = rec;
		t.endtime = end_time;
		t.starttime = start_time;
		t.startIndex = startIndex;
		t.endIndex = endIndex;
		// -1 means the first getNextData call seeks to startIndex.
		t.currentIndex = -1;
	}

	public String toString() {
		return "StartTime:" + this.starttime + " EndTime:"
				+ this.endtime + " StartIndex:" + this.startIndex
				+ " EndIndex:" + this.endIndex;
	}

	
	public int getDuration() {
		return endtime - starttime;
	}
	
	/**
	 * @return The end time of the trial.
	 */
	public int getEndtime() {
		return endtime;
	}

	/**
	 * 
	 * @return The recording parameters of the trial.
	 */
	public RecordingInfo getRecordingInfo() {
		return rec;
	}

	/**
	 * 
	 * @return The start time of Trial
	 */
	public int getStarttime() {
		return starttime; 
	}

	/**
	 * 
	 * @return the number of data records in the trial
	 */
	public int getTrialDataCount() {
		return this.endIndex - this.startIndex;
	}

	/**
	 * currentIndex -1 means iteration has not started. The first call clears the resolution
	 * averages and seeks the file to startIndex.
	 */
	public int getNextData() {
		if (currentIndex == -1) {
			ppdX = 0.0;
			ppdY = 0.0;
			ppdCount = 0;
			this.currentIndex = this.startIndex;
			this.edf.gotoIndex(this, this.currentIndex);
		}
		this.currentIndex = this.edf.peakItemIndex();
		// Reaching endIndex returns 0 and resets to -1, so the next call starts the trial again
		// from startIndex.
		if (this.currentIndex >= this.endIndex) {
			this.currentIndex = -1;
			this.edf.clearCurrentTrial();
			return EDF.NO_PENDING_ITEMS;
		} else {
			return this.edf.getNextDataUnchecked();
		}

	}

	public EDFElement getFloatData() {
		// An iteration that has not started is started first.
		if (this.currentIndex == -1) {
			this.getNextData();
		} else if (this.currentIndex > this.endIndex) {
			return null;
		}
		
		return this.edf.getFloatData();
	}
	
	public int isPartOfTrial(int itemIndex) {
		// The range is half-open, so endIndex itself is not part of the trial.
		if (itemIndex  >= this.startIndex && itemIndex < this.endIndex)	
			return EDF.TRIAL_DATA;
		return 0;
	}
	
	private int ppdCount;
	private double ppdX,ppdY;

	
	public int getPpdCount(){
		return ppdCount;
	}
	
	public double getPpdX(){
		// NaN until at least one in-range value was added.
		double ret = Double.NaN;
		if (ppdCount>0)
			ret=ppdX/ppdCount;
		return ret;
	}
	
	public double getPpdY(){
		double ret = Double.NaN;
		if (ppdCount>0)
			ret=ppdY/ppdCount;
		return ret;
	}
	
	final void updatePPD(Sample sam){
		// Both axes must lie in (0.01, 10000) for the sample to count.
		if (sam.getRx() > 0.01 && sam.getRx()<10000.0f &&
				sam.getRy() > 0.01 && sam.getRy()<10000.0f ){
			this.ppdX = this.ppdX + sam.getRx();
			this.ppdY = this.ppdY + sam.getRy();
			++this.ppdCount;
		}
	}

	final void updatePPD(Event eve){
		// only events read with flag READ_GRES contribute resolution data
		if ((Event.READ_GRES & eve.getRead()) == 0) return;
		if (eve.getStartUPDX() > 0.01 && eve.getStartUPDX()<10000.0f &&
				eve.getStartUPDY() > 0.01 && eve.getStartUPDY()<10000.0f ){
			this.ppdX = this.ppdX + eve.getStartUPDX();
			this.ppdY = this.ppdY + eve.getStartUPDY();
			++this.ppdCount;
		}

		// Start and end values are counted separately, so one event can add 2 to ppdCount.
		if (eve.getEndUPDX() > 0.01 && eve.getEndUPDX()<10000.0f &&
				eve.getEndUPDY() > 0.01 && eve.getEndUPDY()<10000.0f ){
			this.ppdX = this.ppdX + eve.getEndUPDX();
			this.ppdY = this.ppdY + eve.getEndUPDY();
			++this.ppdCount;
		}
	}
	
	/**
	 * The next getNextData reseeks and clears the averages.
	 */
	public void resetPosition() {
		this.currentIndex = -1;
	}

}

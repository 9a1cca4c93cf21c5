package com.renritor.edfapi;

import java.util.ArrayList;

/**********************************************************************
* A <code>RecordingBlock</code> object represents a start/end block of 
* events and samples. A block often (but not always) is defined by a 
* corresponding MSG events "!CAL " start/end block.
**********************************************************************/
public class RecordingBlock extends Trial 
{
/**
 * Holds only trials whose recording info matched this block's in addTrialIfBelongs.
 */
private ArrayList<Trial> trials = new ArrayList<Trial>();
private Trial currentTrial = null;

/*******************************************************************************
* Private constructor. RecordingBlock objects only get created during EDF parse.
*******************************************************************************/
RecordingBlock(Trial trial)
{
	super(trial);
}

/*******************************************************************************
* Adds the trial and returns true if the recording info for the trial and
* block are the same.
*******************************************************************************/
boolean addTrialIfBelongs(Trial trial)
{
	// Trials without recording info are never added, and neither is anything while the block
	// itself has none.
	RecordingInfo blockInfo = this.getRecordingInfo();
	RecordingInfo trialInfo = trial.getRecordingInfo();
	//null check...
	if (blockInfo == null || trialInfo == null)
	{
		return false;
	}
	// A match compares start times only, so a trial starting at the block's time joins it even if
	// its other settings differ. There is no duplicate check, so adding the same trial twice lists
	// it twice.
	if (blockInfo.isSameRecordingInfo(trialInfo)) 
	{
		trials.add(trial);
		return true;
	}
	else
	{
		return false; 
	}
}

/*******************************************************************************
* Returns the aggregated trials in this block, where trial data has been 
* subdivided by empty trial data forming a trial index boundary.
*******************************************************************************/
public ArrayList<Trial> getTrials()
{
	// Returns the live list, so changes made by the caller change this block's trials.
	return trials;
}

/*******************************************************************************
* Sets this block's current trial. 
*******************************************************************************/
public void setCurrentTrial(Trial trial)
{
	currentTrial  = trial;
	currentIndex     = -1;
}

/*******************************************************************************
* Gets the block's current trial.
*******************************************************************************/
public Trial getCurrentTrial()
{
	return currentTrial;
}

/*******************************************************************************
* Returns the type of the next data item. If one of the block's trials claims
* the next item, that trial becomes the current trial. Once a current trial
* is set, TRIAL_DATA is returned.
*******************************************************************************/
public int getNextData()
{
	if (currentTrial == null)
	{
		// The first trial whose isPartOfTrial is non-zero for the peeked index claims the item.
		// Trials are asked in the order they were added.
		currentIndex = edf.peakItemIndex();
		Trial trial;
		int result;
		int n = trials.size();
		for (int i = 0; i < n; i++)
		{
			trial  = trials.get(i);
			result = trial.isPartOfTrial(currentIndex);
			if (result != 0)
			{
				// Once a trial has claimed the item, the block's own index is cleared and the
				// trial takes over until setCurrentTrial is called again.
				currentIndex = -1;
				currentTrial = trial;
				return result;
			}
		}
		// No trial claims the item, so the block reads it as plain trial data.
		return super.getNextData();
	}
	// Every call returns TRIAL_DATA while a current trial is set, whatever the data.
	return EDF.TRIAL_DATA;
}

/*******************************************************************************
* Returns the block's float data while no current trial is set. If there is a 
* current trial set, no float data is returned.
*******************************************************************************/
public EDFElement getFloatData()
{
	if (currentTrial == null)
	{
		return super.getFloatData();
	}
	return null;
}

/*******************************************************************************
* Widens this block's time and index range to cover all of its trials.
*******************************************************************************/
void normalize()
{
	int n = trials.size();
	// The range starts from the block's own values and can only widen, so with no trials it stays
	// unchanged. For example, a block at 1000-2000 with trials at 900-1500 and 1200-2500 becomes
	// 900-2500.
	int minStarttime = starttime;
	int maxEndtime = endtime;
	int minStartIndex = startIndex;
	int maxEndIndex   = endIndex;
	Trial trial;
	
	for (int i = 0; i < n; i++)
	{
		trial = trials.get(i);
		if (minStarttime > trial.starttime)
		{
			minStarttime = trial.starttime;
		}
		if (maxEndtime < trial.endtime)
		{
			maxEndtime = trial.endtime;
		}
		if (minStartIndex > trial.startIndex)
		{
			minStartIndex = trial.startIndex;
		}
		if (maxEndIndex < trial.endIndex)
		{
			maxEndIndex = trial.endIndex;
		}
	}
	this.starttime  = minStarttime;
	this.endtime    = maxEndtime;
	this.startIndex = minStartIndex;
	this.endIndex   = maxEndIndex;
}
}

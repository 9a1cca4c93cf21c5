/*
 * Checks trial and block handling on EDF over rec.asc. setTrialIdentifiers splits the data by
 * start and end message texts, after which the EDF keeps a current trial that jumpToTrial and the
 * goto methods move. A Trial or RecordingBlock walks its own items with getNextData and
 * getFloatData as the EDF does. collectRecordingBlock groups trials under recordings or under
 * other message pairs. Without identifiers, each recording counts as a trial.
 */
package com.renritor.edfapi;

import static com.renritor.edfapi.ConverterTest.recording;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TrialTest
{
	static EDF open() throws Exception
	{
		// The two-argument constructor is used, so every test here reads with the EDF defaults.
		return new EDF(new DefaultOptionAdapter(), recording("rec.asc"));
	}

	@Test
	void trialsAreFoundAndVisited() throws Exception
	{
		EDF edf = open();
		// Two trials fall in the first recording and one in the second.
		assertEquals(3, edf.setTrialIdentifiers("TRIALID", "TRIAL_RESULT"));
		assertEquals(3, edf.getTrialCount());
		Trial trial = edf.jumpToTrial(1);
		// Times are the trial's start and end, and indices are positions in the item sequence.
		assertEquals("StartTime:1260 EndTime:1300 StartIndex:14 EndIndex:17", trial.toString());
		assertEquals(1000, trial.getRecordingInfo().getTime());
		// Navigation is relative to the trial set by jumpToTrial. From trial 1, next is trial 2,
		// and past the last one it returns null.
		assertEquals(2002, edf.gotoNextTrial().getStarttime());
		assertNull(edf.gotoNextTrial());
		// Moving back from trial 2 reaches 1260, then 1002, then null before the first trial.
		assertEquals(1260, edf.gotoPreviousTrial().getStarttime());
		assertEquals(1002, edf.gotoPreviousTrial().getStarttime());
		assertNull(edf.gotoPreviousTrial());
		// Lookups need an exact time: 1261 is no start time, and 1260 is a start but no end.
		assertEquals(1260, edf.gotoTrialWithStartTime(1260).getStarttime());
		assertEquals(2002, edf.gotoTrialWithEndTime(2200).getStarttime());
		assertNull(edf.gotoTrialWithStartTime(1261));
		assertNull(edf.gotoTrialWithEndTime(1260));
		// Index 3 equals the trial count, so it is out of range, as is -1.
		assertNull(edf.jumpToTrial(3));
		assertNull(edf.jumpToTrial(-1));
		// null identifiers: each recording is a trial
		assertEquals(2, edf.setTrialIdentifiers(null, null));
		// Resetting the identifiers replaces the earlier trials, so trial 1 is now the whole
		// second recording.
		assertEquals("StartTime:2000 EndTime:2300 StartIndex:19 EndIndex:25", edf.jumpToTrial(1).toString());
	}

	@Test
	void walkingATrialGivesItsItemsAndResolution() throws Exception
	{
		EDF edf = open();
		edf.setTrialIdentifiers("TRIALID", "TRIAL_RESULT");
		// events add to the resolution once the recording's START was read
		edf.getNextData();
		edf.getFloatData();
		assertEquals(EDF.RECORDING_INFO, edf.getNextData());
		edf.getFloatData();
		// Jumping after the START was read lets the trial's events add to its resolution while it
		// is walked.
		Trial trial = edf.jumpToTrial(0);
		List<String> items = new ArrayList<String>();
		while (trial.getNextData() != EDF.NO_PENDING_ITEMS) {
			items.add(trial.getFloatData().toString());
		}
		// The walk covers the items from the TRIALID message through TRIAL_RESULT, which is 11
		// items.
		assertEquals(11, items.size());
		assertEquals("MSG\t1002 TRIALID 1\n", items.get(0));
		// the trial's recording info gives the sample interval of events inside it
		assertEquals("EFIX L   1004\t1100\t98\t  512.5\t  384.5\t   1005\n", items.get(2));
		assertEquals("MSG\t1250 TRIAL_RESULT 0\n", items.get(10));
		// Four items contributed to the averages of 30.25 and 30.75.
		assertEquals(4, trial.getPpdCount());
		assertEquals(30.25, trial.getPpdX(), 1e-9);
		assertEquals(30.75, trial.getPpdY(), 1e-9);
		// a trial without resolution data
		trial = edf.jumpToTrial(2);
		while (trial.getNextData() != EDF.NO_PENDING_ITEMS) trial.getFloatData();
		// JUnit's double assertEquals treats NaN as equal to NaN, so this checks that no average
		// exists.
		assertEquals(Double.NaN, trial.getPpdX());
	}

	@Test
	void recordingBlocksHoldTheirTrials() throws Exception
	{
		EDF edf = open();
		// With no alternate identifiers, blocks follow the two recordings.
		List<RecordingBlock> blocks = edf.collectRecordingBlock("TRIALID", "TRIAL_RESULT", null, "");
		assertEquals(2, blocks.size());
		// The first block spans the whole first recording, 1000 to 1400, and items 1 to 19.
		assertEquals("StartTime:1000 EndTime:1400 StartIndex:1 EndIndex:19", blocks.get(0).toString());
		assertEquals(2, blocks.get(0).getTrials().size());
		assertEquals(1, blocks.get(1).getTrials().size());
		assertEquals(2002, blocks.get(1).getTrials().get(0).getStarttime());

		// walking: the file's items up to the first block, then the block's up to its first trial
		assertEquals(EDF.MESSAGEEVENT, edf.getNextData());
		edf.getFloatData();
		assertEquals(EDF.TRIAL_DATA, edf.getNextData());
		RecordingBlock block = blocks.get(0);
		// The block yields its recording info, its BLOCK message, then TRIAL_DATA at its first
		// trial.
		assertEquals(EDF.RECORDING_INFO, block.getNextData());
		assertEquals(1000, ((RecordingInfo) block.getFloatData()).getTime());
		assertEquals(EDF.MESSAGEEVENT, block.getNextData());
		assertEquals("MSG\t1001 BLOCK 1\n", block.getFloatData().toString());
		assertEquals(EDF.TRIAL_DATA, block.getNextData());
		// At TRIAL_DATA, the trial is reached through getCurrentTrial, and getFloatData gives
		// null.
		assertSame(block.getTrials().get(0), block.getCurrentTrial());
		assertNull(block.getFloatData());
	}

	@Test
	void alternateIdentifiersMakeBlocksOfMessages() throws Exception
	{
		EDF edf = open();
		// BLOCK and BLOCK_END messages bound the blocks, and TRIALID and TRIAL_RESULT bound the
		// trials inside them.
		List<RecordingBlock> blocks = edf.collectRecordingBlock("BLOCK", "BLOCK_END", "TRIALID", "TRIAL_RESULT");
		assertEquals(1, blocks.size());
		// The block runs from the BLOCK message to BLOCK_END, not from the recording's START.
		assertEquals("StartTime:1001 EndTime:1350 StartIndex:2 EndIndex:18", blocks.get(0).toString());
		// the third trial belongs to another recording
		assertEquals(2, blocks.get(0).getTrials().size());
	}

	@Test
	void trialAndFrameForATime() throws Exception
	{
		EDF edf = open();
		// before any identifiers, each recording is a trial
		assertEquals(0, edf.findTrialForEDFTime(1100));
		assertEquals(1, edf.findTrialForEDFTime(2300));
		assertEquals(-1, edf.findTrialForEDFTime(1500));
		assertEquals(-1, edf.findTrialForEDFTime(999));
		assertEquals(-1, edf.findTrialForEDFTime(3000));
		// Frame indices are found only for times inside the frame ranges; 1100, 2100 and 1500 fall
		// outside them.
		assertEquals(7, edf.findFrameForEDFTime(1250));
		assertEquals(9, edf.findFrameForEDFTime(1400));
		assertEquals(-1, edf.findFrameForEDFTime(1100));
		assertEquals(-1, edf.findFrameForEDFTime(2100));
		assertEquals(-1, edf.findFrameForEDFTime(1500));
		// Opened with these other flags and a final 0, the reader finds no frame for a time that
		// the default reader maps to 7.
		EDF noFrames = new EDF(new DefaultOptionAdapter(), recording("rec.asc"), 0, EDF.ENABLE_SCENECAM_GAZEMAP, EDF.EDF_LOAD_EVENTS, 0);
		assertEquals(-1, noFrames.findFrameForEDFTime(1250));
	}
}

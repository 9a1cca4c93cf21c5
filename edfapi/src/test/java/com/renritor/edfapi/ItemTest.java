/*
 * Checks how items read through EDF become text and data. The texts helper opens a recording from
 * ConverterTest's resources and calls getNextData until NO_PENDING_ITEMS, keeping each
 * getFloatData item's toString. Each test then asserts on items by their position in that order.
 * Option adapters passed to the constructor change field separators, header flags and the event
 * type that is written. The next helper skips ahead to one item type so that sample values and
 * button lists can be read directly.
 */
package com.renritor.edfapi;

import static com.renritor.edfapi.ConverterTest.recording;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ItemTest
{
	/**
	 * A new EDF is opened on every call, so the returned list always starts at the recording's
	 * first item.
	 */
	static List<String> texts(OptionInterface oi, String name) throws Exception
	{
		EDF edf = new EDF(oi, recording(name), 0, EDF.ENABLE_SCENECAM, EDF.EDF_LOAD_EVENTS, 1);
		List<String> texts = new ArrayList<String>();
		// The loop stops on NO_PENDING_ITEMS without reading an item for it, so the list holds one
		// string per announced item.
		while (edf.getNextData() != EDF.NO_PENDING_ITEMS) {
			texts.add(edf.getFloatData().toString());
		}
		return texts;
	}

	@Test
	void itemsReadInOrderAsText() throws Exception
	{
		List<String> t = texts(new DefaultOptionAdapter(), "rec.asc");
		// The first recording's header puts START with eyes and content first, then the prescalers
		// and pupil mode. Next come EVENTS and SAMPLES lines that repeat rate, tracking and
		// filter, and then tracking and filter again on their own lines.
		assertEquals(29, t.size());
		assertEquals("START\t1000\tLEFT\tRIGHT\tSAMPLES\tEVENTS\nPRESCALER\t1\nVPRESCALER\t1\nPUPIL\tAREA\n"
				+ "EVENTS\tGAZE\tLEFT\tRIGHT\tRATE\t 500.00\tTRACKING\tCR\tFILTER\t2\n"
				+ "SAMPLES\tGAZE\tLEFT\tRIGHT\tRATE\t 500.00\tTRACKING\tCR\tFILTER\t2\nTRACKING\tCR\nFILTER\t2\n", t.get(1));
		assertEquals("MSG\t1002 TRIALID 1\n", t.get(3));
		// A sample row holds the time, then left x, y and pupil, then right x, y and pupil, then a
		// flag field.
		assertEquals("1004.0 \t  512.0\t  384.0\t 1000.0\t  520.0\t  390.0\t 1010.0 ......\n", t.get(4));
		assertEquals("SFIX L   1004\n", t.get(5));
		// The missing left position prints as dots while the left pupil prints 0.0. This is the
		// same sample that sampleDataPerEye reads back as NaN, NaN, 0.0.
		assertEquals("1006.0 \t   .\t   .\t    0.0\t  521.0\t  391.0\t 1011.0 I.C..R\n", t.get(6));
		// Event durations include one sample interval: at 500 Hz, 1100 - 1004 + 2 = 98, and ESACC
		// gives 1150 - 1102 + 2 = 50.
		assertEquals("EFIX L   1004\t1100\t98\t  512.5\t  384.5\t   1005\n", t.get(7));
		assertEquals("SSACC R  1102\n", t.get(8));
		assertEquals("ESACC R  1102\t1150\t50\t  100.0\t  100.0\t  400.0\t  100.0\t  10.00\t    300\n", t.get(9));
		assertEquals("SBLINK L  1160\n", t.get(10));
		assertEquals("EBLINK L  1160 1200 42\n", t.get(11));
		assertEquals("BUTTON\t1220  2\t1\n", t.get(13));
		assertEquals("INPUT\t1230  127\n", t.get(14));
		assertEquals("1262.0 \t  500.0\t  380.0\t  900.0\t  510.0\t  385.0\t  905.0 .W....\t1.0\t2.0\t3.0\t4.0\t5.0\t6.0"
				+ "\tX..X\t0.5\t0.25\t1.0\t2.0\t3.0\t4.0\t5.0\t6.0\n", t.get(17));
		// END carries the recording's resolution averages, the same 30.25 and 30.75 that TrialTest
		// reads as the trial's ppd.
		assertEquals("END\t1400 \tSAMPLES\tEVENTS\tRES\t  30.25\t  30.75\n", t.get(21));
		// a recording whose events are HREF: written back as HREF, positions in the href fields
		assertEquals("START\t2000\tLEFT\tEVENTS\nPRESCALER\t1\nVPRESCALER\t1\nPUPIL\tDIAMETER\n"
				+ "EVENTS\tHREF\tLEFT\tRATE\t 250.00\tTRACKING\tP\tFILTER\t1\n", t.get(22));
		// At 250 Hz the interval is 4, so 2100 - 2004 + 4 = 100. The gaze positions are dots and
		// the pupil value stays.
		assertEquals("EFIX L   2004\t2100\t100\t   .\t   .\t    800\n", t.get(24));
		assertEquals("ESACC L  2102\t2150\t52\t   .\t   .\t   .\t   .\t  12.00\t  250.0\n", t.get(25));
	}

	@Test
	void revisionZeroWritesNoTrackingAndNoStatus() throws Exception
	{
		// The header has no TRACKING or FILTER lines, and sample rows carry no flag field after
		// the pupil.
		List<String> t = texts(new DefaultOptionAdapter(), "norev.asc");
		assertEquals("START\t1000\tLEFT\tSAMPLES\tEVENTS\nPRESCALER\t1\nVPRESCALER\t1\nPUPIL\tAREA\n"
				+ "EVENTS\tGAZE\tLEFT\tRATE\t 500.00\nSAMPLES\tGAZE\tLEFT\tRATE\t 500.00\n", t.get(0));
		assertEquals("1002.0 \t    1.0\t    2.0\t    3.0\n", t.get(1));
	}

	@Test
	void callersOwnOptionsShapeTheText() throws Exception
	{
		// These three overrides change tab use, resolution output and sample velocity output
		// together, on the same rec.asc that the first test reads.
		List<String> t = texts(new DefaultOptionAdapter() {
			public boolean usetabs() { return true; }
			public boolean outputResolution() { return true; }
			public boolean outputSampleVelocity() { return true; }
		}, "rec.asc");
		// RES is added to both header lines, and VEL to the SAMPLES line only, before RATE.
		assertTrue(t.get(1).contains("\nEVENTS\tGAZE\tLEFT\tRIGHT\tRES\tRATE\t 500.00\tTRACKING\tCR\tFILTER\t2\n"
				+ "SAMPLES\tGAZE\tLEFT\tRIGHT\tVEL\tRES\tRATE\t 500.00\tTRACKING\tCR\tFILTER\t2\n"), t.get(1));
		// velocity for the left and then the right eye, then the resolution
		assertEquals("1004.0 \t  512.0\t  384.0\t 1000.0\t  520.0\t  390.0\t 1010.0\t   .\t   .\t   .\t   .\t   .\t   .\t......\n", t.get(4));
		// With tabs on, event fields that default output separates with spaces are separated by
		// tabs.
		assertEquals("SFIX\tL\t1004\n", t.get(5));
		// EFIX gains two resolution columns, 30.50 and 31.50, after the pupil.
		assertEquals("EFIX\tL\t1004\t1100\t98\t  512.5\t  384.5\t   1005\t  30.50\t  31.50\n", t.get(7));
		// A saccade without resolution values ends in two dot fields.
		assertEquals("ESACC\tR\t1102\t1150\t50\t  100.0\t  100.0\t  400.0\t  100.0\t  10.00\t    300\t   .\t   .\n", t.get(9));
		assertEquals("BUTTON\t1220\t2\t1\n", t.get(13));
		// pupil events: without resolution data the amplitude comes from the velocity, in degrees
		t = texts(new DefaultOptionAdapter() {
			// Only the event type is changed here; all other options keep their defaults.
			public int outputEventType() { return EDF.PARSEDBY_PUPIL; }
		}, "rec.asc");
		// Compared with the default output of the same saccade, one extra empty tab field follows
		// the duration.
		assertEquals("ESACC L  2102\t2150\t52\t\t   .\t   .\t   .\t   .\t  12.00\t  250.0\n", t.get(25));
	}

	/** Reads on to the next item of the given type. */
	static EDFElement next(EDF edf, int type)
	{
		// Each skipped item type is asserted not to be NO_PENDING_ITEMS, so a type that never
		// comes fails the test instead of looping forever.
		int t;
		while ((t = edf.getNextData()) != type) assertNotEquals(EDF.NO_PENDING_ITEMS, t);
		// Only the matched item is fetched; skipped items are never read with getFloatData.
		return edf.getFloatData();
	}

	@Test
	void sampleDataPerEyeAndPreferredTypeAndButtons() throws Exception
	{
		// Both readers open the same recording; the second only prefers HREF samples.
		EDF gaze = new EDF(new DefaultOptionAdapter(), recording("rec.asc"), 0, false, true, 1);
		EDF href = new EDF(new DefaultOptionAdapter() {
			public int getPerferredSampleType() { return EDF.PARSEDBY_HREF; }
		}, recording("rec.asc"), 0, false, true, 1);
		double[] x = new double[1], y = new double[1], a = new double[1];
		// The first call skips the 1004 sample, so the second returns the 1006 sample.
		next(gaze, EDF.SAMPLE_TYPE);
		Sample s = (Sample) next(gaze, EDF.SAMPLE_TYPE);
		// getSampleData fills element 0 of each array for the given eye, where 0 is left and 1 is
		// right.
		s.getSampleData(x, y, a, 0);
		assertArrayEquals(new double[] { Double.NaN, Double.NaN, 0.0 }, new double[] { x[0], y[0], a[0] });
		s.getSampleData(x, y, a, 1);
		assertArrayEquals(new double[] { 521.0, 391.0, 1011.0 }, new double[] { x[0], y[0], a[0] });
		s = (Sample) next(href, EDF.SAMPLE_TYPE);
		s.getSampleData(x, y, a, 0);
		// The 1004 sample read with HREF preferred keeps its left pupil of 1000.0 but has NaN
		// positions.
		assertArrayEquals(new double[] { Double.NaN, Double.NaN, 1000.0 }, new double[] { x[0], y[0], a[0] });

		// BUTTON 1220 2 1 becomes a single pair {2, 1}, while an INPUT event has no button list.
		assertArrayEquals(new int[][] { { 2, 1 } }, ((Event) next(gaze, EDF.BUTTONEVENT)).getButtons());
		assertNull(((Event) next(gaze, EDF.INPUTEVENT)).getButtons());
	}
}

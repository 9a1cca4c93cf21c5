/*
 * Runs the converter entry point EDF.main on a test recording and checks its printed report, plus
 * the failure for a file that does not exist. recording turns a test resource name into a file
 * path. Output is captured by swapping System.out, which the finally block restores even when
 * conversion throws.
 */
package com.renritor.edfapi;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ConverterTest
{
	static String recording(String name)
	{
		// getResource returns null for an absent resource, so getPath then throws
		// NullPointerException.
		return ConverterTest.class.getResource("/" + name).getPath();
	}

	@Test
	void convertsBlocksTrialsAndTheItemsAroundThem() throws Exception
	{
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			EDF.main(new String[] { recording("rec.asc") });
		} finally {
			System.setOut(console);
		}
		String text = out.toString();
		String[] expected = {
			"count =26\ntrial count =3\n",
			"** CONVERTED FROM TEST.EDF\n** VERSION: EYELINK II 1\n**\n",
			"1 items before recording block startMSG\t900 DISPLAY_COORDS",
			"2 items before  trial 1 Last DataMSG\t1001 BLOCK 1",
			"11 items in trial 1 Last data MSG\t1250 TRIAL_RESULT 0",
			"RES: 30.25 30.75",
			"0 items before  trial 2 Last DataMSG\t1250 TRIAL_RESULT 0",
			"3 items in trial 2 Last data MSG\t1300 TRIAL_RESULT 1",
			"2 items after  trial 2 (Last trial of recording block 1)StartTime:1000 EndTime:1400 StartIndex:1 EndIndex:19 Last Data END\t1400",
			"EVENTS\tHREF\tLEFT\tRATE\t 250.00\tTRACKING\tP\tFILTER\t1\n",
			"4 items in trial 1 Last data MSG\t2200 TRIAL_RESULT 2",
			"1 items after  trial 1 (Last trial of recording block 2)StartTime:2000 EndTime:2300",
			"1 items after recording block Last Data MSG\t2500 bye",
			"EDF converstion completed.." };
		// Each fragment is searched from the end of the previous match, so order is enforced while
		// any text between fragments is ignored.
		int from = 0;
		for (String line : expected) {
			int at = text.indexOf(line, from);
			assertTrue(at >= 0, "missing in order: " + line + "\n" + text);
			from = at + line.length();
		}
	}

	@Test
	void missingFileEndsInIOException()
	{
		// The message must name the path that could not be opened.
		IOException e = assertThrows(IOException.class, () -> EDF.main(new String[] { "no-such.asc" }));
		assertTrue(e.getMessage().contains("no-such.asc"));
	}
}

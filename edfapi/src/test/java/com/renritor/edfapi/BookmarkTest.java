/*
 * Checks that bookmarks set while reading rec.asc let the reader jump back to saved positions and
 * step between them, and that freed or null bookmarks are refused with -1. next advances one item
 * and returns its text, so after a jump the next read yields the item that followed the mark.
 */
package com.renritor.edfapi;

import static com.renritor.edfapi.ConverterTest.recording;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BookmarkTest
{
	static String next(EDF edf)
	{
		edf.getNextData();
		return edf.getFloatData().toString();
	}

	@Test
	void bookmarksMarkItemsToGoBackTo() throws Exception
	{
		EDF edf = new EDF(new DefaultOptionAdapter(), recording("rec.asc"));
		next(edf);
		next(edf);
		next(edf);
		BookMark trialStart = edf.setBookmark();
		next(edf);
		next(edf);
		BookMark fixationEnd = edf.setBookmark();
		assertEquals("EFIX L   1004\t1100\t98\t  512.5\t  384.5\t   1005\n", next(edf));

		assertEquals(0, edf.gotoBookmark(trialStart));
		assertEquals("MSG\t1002 TRIALID 1\n", next(edf));
		// The step goes from trialStart to fixationEnd, and stepping past the last bookmark
		// returns -1.
		assertEquals(0, edf.gotoNextBookmark());
		assertEquals("EFIX L   1004\t1100\t98\t  512.5\t  384.5\t   1005\n", next(edf));
		assertEquals(-1, edf.gotoNextBookmark());
		assertEquals(0, edf.gotoPreviousBookmark());
		assertEquals(0, edf.gotoPreviousBookmark());
		assertEquals(-1, edf.gotoPreviousBookmark());
		assertEquals("MSG\t1002 TRIALID 1\n", next(edf));

		// A bookmark can be freed only once and then no longer resolves, while fixationEnd still
		// does.
		assertEquals(0, edf.freeBookmark(trialStart));
		assertEquals(-1, edf.freeBookmark(trialStart));
		assertEquals(-1, edf.gotoBookmark(trialStart));
		assertEquals(-1, edf.gotoBookmark(null));
		assertEquals(0, edf.gotoBookmark(fixationEnd));
	}
}

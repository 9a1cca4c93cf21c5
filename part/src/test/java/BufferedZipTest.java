/*
 * Builds a three-entry archive in memory, then renames the last entry so that two entries share a
 * name. It checks that BufferedZip, given the whole archive as bytes, returns each entry's full
 * contents by name, and that the later entry wins when names repeat.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class BufferedZipTest
{
	@Test
	void everyEntryWholeByNameTheLastOfANameWinning() throws Exception
	{
		// 300 KiB of random bytes from seed 1 gives a large entry that stays the same on every
		// run.
		byte[] big = new byte[300 * 1024];
		new Random(1).nextBytes(big);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("a.txt"));
			zip.write("first".getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("big.bin"));
			zip.write(big);
			zip.putNextEntry(new ZipEntry("b.txt"));
			zip.write("second".getBytes(StandardCharsets.UTF_8));
		}
		// renames b.txt to a.txt, which the zip writer itself refuses to repeat
		String archive = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1).replace("b.txt", "a.txt");

		BufferedZip zip = new BufferedZip(archive.getBytes(StandardCharsets.ISO_8859_1));
		assertArrayEquals(big, zip.getEntryData("big.bin"));
		assertEquals("second", new String(zip.getEntryData("a.txt"), StandardCharsets.UTF_8));
		// After the rename, no entry is called b.txt, so the lookup returns null.
		assertNull(zip.getEntryData("b.txt"));
	}
}

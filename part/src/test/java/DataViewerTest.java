/*
 * Checks the DataViewer launcher both in a separate JVM and in-process. start builds a java
 * command from the code-source paths of DataViewer and EDF, pointing user.home at a temporary
 * directory so the logs land under .DataViewer there. It passes the archive through DATAVIEWER_JAR
 * and returns the merged console output after requiring exit code 0. The last test uses DataViewer
 * directly as a class loader over the archive.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataViewerTest
{
	@TempDir
	Path home;

	/** Starts DataViewer in its own JVM with the given archive; returns what reached the console. */
	String start(String archive, String... args) throws Exception
	{
		// Class locations are turned into file paths so they can be joined into the child's
		// classpath.
		String classes = new File(DataViewer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Passing false to Class.forName loads EDF without running its static initializers in this
		// JVM.
		String edf = new File(Class.forName("com.renritor.edfapi.EDF", false, getClass().getClassLoader())
				.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Duser.home=" + home, "-Djava.library.path=" + System.getProperty("java.library.path"),
				"-cp", classes + File.pathSeparator + edf, "DataViewer");
		pb.command().addAll(Arrays.asList(args));
		// The inherited variable is removed first, so a null archive really leaves DATAVIEWER_JAR
		// unset.
		pb.environment().remove("DATAVIEWER_JAR");
		if (archive != null) pb.environment().put("DATAVIEWER_JAR", archive);
		// Merging stderr into stdout lets one read drain all output before waitFor, so a full pipe
		// cannot stall the child.
		pb.redirectErrorStream(true);
		Process p = pb.start();
		String console = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor(), console);
		return console;
	}

	String log(String suffix) throws Exception
	{
		return Files.readString(home.resolve(".DataViewer/DataViewerErr" + suffix + ".log"));
	}

	@Test
	void startRunsTheArchivesApplicationIntoTheLog() throws Exception
	{
		Path rec = home.resolve("rec.asc");
		// A minimal recording with one trial that has two items.
		Files.writeString(rec, "START 1000 LEFT EVENTS\nMSG 1002 TRIALID 1\nMSG 1250 TRIAL_RESULT 0\nEND 1400\n");
		// The archive path comes from this test's own environment.
		String console = start(System.getenv("DATAVIEWER_JAR"), rec.toString());
		assertTrue(console.contains("OS Name : "), console);
		String log = log("");
		assertTrue(log.contains("trial count =1"), log);
		assertTrue(log.contains("2 items in trial 1 Last data MSG\t1250 TRIAL_RESULT 0"), log);
		assertTrue(log.contains("EDF converstion completed.."), log);
		// without the archive, the log says why
		start(null, rec.toString());
		assertTrue(log("").contains("DATAVIEWER_JAR is not set"), log(""));
	}

	@Test
	void eachStartRotatesTheLogsDroppingTheTenth() throws Exception
	{
		// The directory is prefilled with a current log and logs 1 to 10.
		Path dir = Files.createDirectories(home.resolve(".DataViewer"));
		Files.writeString(dir.resolve("DataViewerErr.log"), "current");
		for (int i = 1; i <= 10; i++) {
			Files.writeString(dir.resolve("DataViewerErr" + i + ".log"), "log " + i);
		}
		start(null);
		// Each log shifts up by one, the old tenth is dropped, and eleven files remain: the new
		// current log plus 1 to 10.
		assertEquals("current", log("1"));
		for (int i = 2; i <= 10; i++) {
			assertEquals("log " + (i - 1), log("" + i));
		}
		assertTrue(log("").contains("DATAVIEWER_JAR"));
		assertEquals(11, dir.toFile().list().length);
	}

	@Test
	void eyelinkClassesAndResourcesComeFromTheArchive() throws Exception
	{
		DataViewer dv = new DataViewer();
		// Classes under eyelink are defined by this loader from the archive and returned from its
		// cache on later loads.
		Class<?> app = dv.loadClass("eyelink.Application");
		assertSame(dv, app.getClassLoader());
		assertSame(app, dv.loadClass("eyelink.Application"));
		// java.lang classes and EDF come from the parent loaders, not the archive.
		assertSame(String.class, dv.loadClass("java.lang.String"));
		assertSame(ClassLoader.getSystemClassLoader(), dv.loadClass("com.renritor.edfapi.EDF").getClassLoader());
		// Both an eyelink name absent from the archive and an unknown package fail with
		// ClassNotFoundException.
		assertThrows(ClassNotFoundException.class, () -> dv.loadClass("eyelink.Missing"));
		assertThrows(ClassNotFoundException.class, () -> dv.loadClass("no.such.Name"));
		try (InputStream in = dv.getResourceAsStream("META-INF/MANIFEST.MF")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Main-Class: eyelink.Application"));
		}
	}
}

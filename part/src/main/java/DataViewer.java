/*
 * Starts the program and acts as a class loader over an archive supplied by native code. The
 * static block loads the native library dvstarter; main sends stdout and stderr into a rotated log
 * file and passes the arguments to native runDV. An instance buffers the archive from
 * getJarFileName, defines eyelink classes from it through native byteToClass, delegates other
 * classes to the system loader, and serves resources from the archive before the parent.
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;

import javax.swing.JOptionPane;

public final class DataViewer extends ClassLoader
{
    private static native void runDV(String[] args);

	public static boolean isWindows()
	{
		// These checks match substrings of the lowercased os.name, so they can overlap; logRotate
		// tests Windows before Mac.
		String os = System.getProperty("os.name").toLowerCase();
		// windows
		return (os.indexOf("nt") > -1 || os.indexOf("windows") > -1);
	}
	
	public static boolean isMac() 
	{
		String os = System.getProperty("os.name").toLowerCase();
		// Mac
		return (os.indexOf("mac") >= 0); 

	}
	
	public static boolean isUnix() 
	{
		String os = System.getProperty("os.name").toLowerCase();
		// linux or unix
		return (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0 || os.indexOf("aix") >= 0 );
	}
	
	/**
	 * Deletes log 10, moves logs up one number, moves the current log to 1 and returns the
	 * plain-named file. With inBundlePath the logs go in a per-user folder, otherwise the working
	 * directory. Returns null if user.home is unset.
	 */
	private static File logRotate(final boolean inBundlePath) {	
		String outFileName= "DataViewerErr";
		String outFileNamePost = ".log";
		File currentLogFile = new File(outFileName+"10"+outFileNamePost);
		String homeDir;
		if (inBundlePath) {
			homeDir = System.getProperty("user.home");
			if (homeDir == null) {
				return null;
			}
			// Windows gets DataViewer, Mac gets Library/Application Support/DataViewer, anything
			// else the hidden .DataViewer, all under user.home.
			File confDir = new File(homeDir + File.separator + (isWindows() ? "DataViewer" : isMac() ? "Library/Application Support/DataViewer" : ".DataViewer" ));
			if (!confDir.exists()) {
				confDir.mkdirs();
			}
			outFileName= confDir.getAbsolutePath() + File.separator + "DataViewerErr";
			currentLogFile = new File(outFileName+"10"+outFileNamePost);
		}

		// delete the oldest one
		currentLogFile.delete();

		// rotate log file names
		currentLogFile = null;
		// Renaming runs from the highest number down so nothing is overwritten: with logs 1, 2 and
		// 3, 3 becomes 4, then 2 becomes 3, then 1 becomes 2. A log moves only if the one below
		// exists or it is log 1.
		for (int i = 9; i >= 1; i--) {
			File source = new File(outFileName+i+outFileNamePost);
			File target = new File(outFileName+(i-1)+outFileNamePost);
			if (source.exists()) {
				if (target.exists() || (i == 1 ) ) {
				    target = new File(outFileName+(i+1)+outFileNamePost);
				    if (! source.renameTo(target)) {
				    	System.out.println( "renaming failed from " + source.getName() + " to " + target.getName() );
						System.out.println( "deleting " + source.getName() );
				    	source.delete();
				    }
				}
			}
		}

		currentLogFile = new File(outFileName+outFileNamePost);
		if (currentLogFile.exists()) {
		    currentLogFile.renameTo(new File(outFileName+"1"+outFileNamePost));
		}
		currentLogFile = new File(outFileName+outFileNamePost);
		return currentLogFile;

	}	
	

    private static void redirectSTDErrAndSTDOut()
    {
        try {
            try {
                // When logRotate returns null, FileOutputStream throws a NullPointerException,
                // which the outer catch turns into the warning dialog.
                PrintStream out = new PrintStream(new FileOutputStream(logRotate(true), true/*append*/));
                System.setErr(out);
                System.setOut(out);
            }
            catch (final FileNotFoundException x) {
                System.err.println("Failed to redirect stdout and stderr. logging is not enabled \n");
            }
        }
        catch(final Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Could not create logfile. You " +
                    "may not be able to report crash bugs ", "Warning", JOptionPane.WARNING_MESSAGE);

        }
    }



    public static void main(final String[] args) throws Exception
    {
        redirectSTDErrAndSTDOut();
        runDV(args);
    }



    private native byte[] getJarFileName();

    private BufferedZip zipfile = null;

    /**
     * This runs when the class is initialized, before main, so these lines reach the original
     * stdout, not the log; if the library fails to load, the process exits with status 0.
     */
    static
    {
        try
        {
            System.loadLibrary("dvstarter");
            System.out.println("OS Architecture : " + System.getProperty("os.arch"));
            System.out.println("OS Name : " + System.getProperty("os.name"));
            System.out.println("OS Version : " + System.getProperty("os.version"));
            System.out.println("Data Model : " + System.getProperty("sun.arch.data.model"));
        }
        catch(Exception | UnsatisfiedLinkError exc)
        {
            System.exit(0);
        }
    }

    public DataViewer() throws Exception
    {
        // The bytes from the native call must form a zip archive, and all its entries are read
        // here.
        zipfile = new BufferedZip(getJarFileName());
    }

    private byte[] getClassFromJar(String fName)
    {
        return zipfile.getEntryData(fName);
    }

    private native Class byteToClass(byte[] data, String name);

    private Class findLocalClass(String name)
    {
        Class newClass = null;
        // A binary name maps to an archive path, e.g. eyelink.a.B becomes eyelink/a/B.class; the
        // result is null if that entry is absent.
        String fName = name.replace('.', '/') + ".class";
        byte[] buf = getClassFromJar(fName);
        if (buf != null)
        {
            newClass = byteToClass(buf, name);
        }
        return newClass;
    }

    @Override
    public Class loadClass(String name, boolean resolve) throws ClassNotFoundException
    {
        try
        {
            Class newClass = null;

            //check first, if its already loaded (bootstrap!)
            // An already defined class is returned, because defining the same name twice in one
            // loader fails.
            newClass = findLoadedClass( name);
            if (newClass != null) return newClass;

            // Only names with the eyelink prefix are defined by this loader from the archive;
            // other names go to the system loader.
            if (name.startsWith("eyelink")) newClass = findLocalClass(name);
            else newClass = findSystemClass(name);

            if (resolve && newClass != null) resolveClass(newClass);
            if (newClass == null) throw new ClassNotFoundException(name);
            return newClass;
        }
        catch(Exception exc)
        {
            System.out.println(" get exception in class loader " + exc.toString());
            // Every failure, including the not-found thrown above, is logged and rethrown as a new
            // ClassNotFoundException carrying the original exception's text.
            throw new ClassNotFoundException(exc.toString());
        }
    }

    @Override
    protected URL findResource(String name)
    {
        // Returning null means this loader adds no URL for any resource, so getResource finds only
        // what the parent finds.
        return null;
    }

    @Override
    public InputStream getResourceAsStream(String name)
    {
        // Archive entries win over the parent's resources of the same name.
        byte[] res = zipfile.getEntryData(name);
        if (res != null)
        {
            return new ByteArrayInputStream(res);
        }
        return super.getResourceAsStream(name);
    }
}

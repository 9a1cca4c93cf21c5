/*
 * Unpacks a zip archive held in a byte array entirely at construction, storing each entry name
 * with a copy of its uncompressed bytes so later lookups only read the map. Each entry is read
 * through one scratch buffer shared across entries.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class BufferedZip
{
    byte[] buf = new byte[100*1024];
    Hashtable<String, byte[]> table = new Hashtable<String, byte[]>();

    public BufferedZip(byte[] zip) throws IOException
    {
        ZipEntry zipentry = null;
        ByteArrayInputStream inStream = null;
        ZipInputStream zipstream = null;

        inStream = new ByteArrayInputStream(zip);
        zipstream = new ZipInputStream(inStream);

        while ((zipentry = zipstream.getNextEntry()) != null)
        {
            byte[] data = getData(zipstream);
            // A repeated name keeps the later entry.
            table.put(zipentry.getName(), data);
        }

        zipstream.close();
    }
    
    public final byte[] getEntryData(String entryName)
    {
        return table.get(entryName);
    }
    
    private final byte[] getData(ZipInputStream is) throws IOException
    {
        int nRead = 0;
        int offset = 0;
        int maxLength = buf.length - offset;

        while ((nRead = is.read(buf, offset, maxLength)) > 0)
        {
            offset += nRead;
            maxLength = buf.length - offset;

            // Full buffer: a 150000-byte entry fills 102400 bytes, doubles to 204800 and resumes
            // reading at offset 102400.
            if (maxLength <= 0)
            {
                byte[] newBuf = new byte[buf.length*2];
                System.arraycopy(buf, 0, newBuf, 0, offset);
                buf = newBuf;
                maxLength = buf.length - offset;
                System.out.println("We ran out of zip data buffer. Increased the buffer size to " + buf.length);
            }
        }
        
        // The caller gets a copy sized to the entry, since buf is overwritten by the next entry.
        byte[] data = new byte[offset];
        System.arraycopy(buf, 0, data, 0, offset);
        is.closeEntry();
        return data;
    }
}

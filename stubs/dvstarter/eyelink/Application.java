/*
 * Stand-in for the application that the launcher's archive carries: its eyelink classes can't
 * be had, so this one class hands the arguments to the EDF converter.
 */
package eyelink;

import com.renritor.edfapi.EDF;

public final class Application
{
    public static void main(String[] args) throws Exception
    {
        EDF.main(args);
    }
}

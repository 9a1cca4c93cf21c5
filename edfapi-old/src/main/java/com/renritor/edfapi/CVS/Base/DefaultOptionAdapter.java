/*
 * Implements OptionInterface, the set of yes/no output switches, sample and event type codes,
 * default resolutions and number-formatting calls. Its fields hold a missing-value string, a
 * java.text.DecimalFormat and a StringBuffer, which are the state a number formatter would share
 * between calls. The constructor and every interface method shown throw java.lang.Error instead of
 * returning. As a result, no instance can be built, and no caller gets an option value from this
 * class.
 */
package com.renritor.edfapi.CVS.Base;

import java.text.DecimalFormat;

public class DefaultOptionAdapter implements OptionInterface {
    private String missing_string;
    /**
     * Package-private, so other classes in this package can reach the formatter directly.
     * DecimalFormat instances are not synchronized, so sharing one across threads needs outside
     * locking.
     */
    DecimalFormat numFormat;
    /**
     * Package-private like numFormat. StringBuffer locks on each single call, but a series of
     * appends from two threads can still interleave.
     */
    StringBuffer ap;

    /**
     * Throws java.lang.Error, which is not a subclass of Exception. A catch (Exception e) around
     * new DefaultOptionAdapter() therefore does not intercept it, and the error reaches the
     * caller's thread.
     */
    public DefaultOptionAdapter() {
        throw new Error("Unresolved compilation problem: \n\tThe declared package does not match the expected package com.renritor.edfapi.CVS.Base\n");
    }

    public boolean eventsEnabled(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public boolean eyeEventsEnabled(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public boolean forceResolution(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public float getDefaultResolutionX(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public float getDefaultResolutionY(){
        throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * getFloatValue takes a double and getFloatValue0 takes a float. Both also take a dp count and
     * throw Error before using either argument.
     */
    public String getFloatValue(double val, int dp){
        throw new Error("Unresolved compilation problem: \n");
    }

    public String getFloatValue0(float val, int dp){
        throw new Error("Unresolved compilation problem: \n");
    }

    public int getPerferredSampleType(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public boolean msgEventsEnabled(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public int outputEventType(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public boolean outputLeftEvents(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public boolean outputLeftSample(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public boolean outputResolution(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public boolean outputRightEvents(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public boolean outputRightSample(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public boolean outputSampleFlags(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public int outputSampleType(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public boolean outputSampleVelocity(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public boolean samplesEnabled(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public boolean usetabs(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public boolean startEventsEnabled(){
        throw new Error("Unresolved compilation problem: \n");
    }

    public String getMissingString(){
        throw new Error("Unresolved compilation problem: \n");
    }
}

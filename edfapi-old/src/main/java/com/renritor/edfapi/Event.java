package com.renritor.edfapi;

/**
  <p>This class represents a data element in an EDF file that
  represents an eye-tracking event.</p>
  */
public class Event implements EDFElement {		// we have a public class not intended to be publicly instantiated.
/**
  <p>This is a bit mask in the <i>flags</i> field that indicates
  whether this event occurs at the end of a segment. <i>flags</i>
  in turn is obtained from the <code>getFlags()</code> method
  of this class.</p>
  */
  public static final int READ_ENDTIME = 0x0040;
/**
  <p>This is a bit mask in the <i>flags</i> field that indicates
  whether there are pupil-size data. <i>flags</i>
  in turn is obtained from the <code>getFlags()</code> method
  of this class.</p>
  */
  public static final int READ_SIZE = 0x0080;
/**
  <p>This is a bit mask in the <i>flags</i> field that indicates
  whether there are velocity data. <i>flags</i>
  in turn is obtained from the <code>getFlags()</code> method
  of this class.</p>
  */
  public static final int READ_VEL = 0x0100;
/**
  <p>This is a bit mask in the <i>flags</i> field that indicates
  whether there are resolution data. <i>flags</i>
  in turn is obtained from the <code>getFlags()</code> method
  of this class.</p>
  */
  public static final int READ_GRES = 0x0200;
/**
  <p>This is a bit mask in the <i>flags</i> field that indicates
  whether there are raw <i>x1</i>, <i>y1</i>, <i>x2</i>,
  <i>y2</i> and <i>pupil</i> data. <i>flags</i>
  in turn is obtained from the <code>getFlags()</code> method
  of this class.</p>
  */
  public static final int READ_PUPILXY = 0x0400;
/**
  <p>This is a bit mask in the <i>flags</i> field that indicates
  whether there are head-referenced <i>x</i> and <i>y1</i>
  data. <i>flags</i>
  in turn is obtained from the <code>getFlags()</code> method
  of this class.</p>
  */
  public static final int READ_HREFXY = 0x0800;
/**
  <p>This is a bit mask in the <i>flags</i> field that indicates
  whether there are gaze-position <i>x</i> and <i>y1</i>
  data. <i>flags</i>
  in turn is obtained from the <code>getFlags()</code> method
  of this class.</p>
  */
  public static final int READ_GAZEXY = 0x1000;
/**
  <p>This is a bit mask in the <i>flags</i> field that indicates
  whether there are starting-positions data. <i>flags</i>
  in turn is obtained from the <code>getFlags()</code> method
  of this class.</p>
  */
  public static final int READ_BEGPOS = 0x0008;
/**
  <p>This is a bit mask in the <i>flags</i> field that indicates
  whether there are ending-positions data. <i>flags</i>
  in turn is obtained from the <code>getFlags()</code> method
  of this class.</p>
  */
  public static final int READ_ENDPOS = 0x0010;
/**
  <p>This is a bit mask in the <i>flags</i> field that indicates
  whether there are avereage positions data. <i>flags</i>
  in turn is obtained from the <code>getFlags()</code> method
  of this class.</p>
  */
  public static final int READ_AVGPOS = 0x0020;
/**
  <p>This is a bit mask in the <i>flags</i> field that indicates
  whether this event occurs at the start of a segment. <i>flags</i>
  in turn is obtained from the <code>getFlags()</code> method
  of this class.</p>
  */
  public static final int READ_BEG = 0x0001;
/**
  <p>This is a bit mask in the <i>flags</i> field that indicates
  whether this event occurs at the end of a segment. <i>flags</i>
  in turn is obtained from the <code>getFlags()</code> method
  of this class.</p>
  */
  public static final int READ_END = 0x0002;
/**
  <p>This is a bit mask in the <i>flags</i> field that indicates
  whether there are averaged data. <i>flags</i> in turn is
  obtained from the <code>getFlags()</code> method of this class.</p>
  */
  public static final int READ_AVG = 0x0004;
/**
  <p>This is a bit mask in the <i>flags</i> field that indicates
  whether there is additional status data. <i>flags</i>
  in turn is obtained from the <code>getFlags()</code> method
  of this class.</p>
  */
  public static final int READ_STATUS = 0x2000;

  private int time;		///< Time in milliseconds of occurence of this event.
  private short type;		///< The type of this event.
  /**
   * toString tests READ_GRES and READ_VEL on this field, not on flags.
   */
  private short read;		///< A bit mask representing information about this event. <i>read</i> will have the READ_BEG, READ_END or READ_AVG..
  private short eye;	        ///< 0 for left eye, 1 for right eye.
  private int startTime;
  private int endTime;
  private float hStartX;	///< Head-reference X start position in pixels.
  private float hStartY;	///< Head-reference Y start position in pixels.
  private float gStartX;	///< Gaze position X start position in pixels.
  private float gStartY;	///< Gaze position Y start position in pixels.
  private float startPupilSize; ///< (arbitrary units)
  private float hEndX;		///< Head-reference X end position in pixels.
  private float hEndY;		///< Head-reference Y end position in pixels.
  private float gEndX;		///< Gaze position X end position in pixels.
  private float gEndY;		///< Gaze position Y end position in pixels.
  private float endPupilSize;	///< (arbitrary units)
  private float hAveX;		///< Head-reference X average position in pixels.
  private float hAveY;		///< Head-reference Y average position in pixels.
  private float gAveX;		///< Gaze position X average position in pixels.
  private float gAveY;		///< Gaze position Y average position in pixels.
  private float avePupilSize;	///< (arbitrary units)
  private float aveVelocity;
  private float peakVelocity;
  private float startVelocity;
  private float endVelocity;
  private float startUPDX;	///< Horizontal resolution at start X start position in pixels per unit position (typically 1/6 to 1/4 degrees).
  private float endUPDX;	///< Horizontal resolution at end point in pixels per unit of position (typically 1/6 to 1/4 degrees).
  private float startUPDY;	///< Vertical resolution at start point in pixels per unit position (typically 1/6 to 1/4 degrees).
  private float endUPDY;	///< Vertical resolution at end point in pixels per unit of position (typically 1/6 to 1/4 degrees).
  private short status;		///< Contains tracking status errors and warnings. Bits set indicate that there was noise or blinks which may have influenced the result.
  /**
   * Returned by getFlags, but never tested in this class; the output logic reads the read field
   * instead.
   */
  private short flags;		///< A bit mask representing information about this event. <i>flags</i> will contain the READ_GAZEXY and READ_HREFXY flags.
  private short input;		///< Included for backward compatibility.
  private short buttons;	///< High byte of the field lists which buttons have ever been pressed during this event; the low byte indicates which buttons were pressed at the event time.
  private short parsedby;	///< Record regarding event analysis, used in binocular tracking.
  private String message;       ///< The message string for message events.

  private EDF edf = null;

  /**
   * Events are created only inside this package and tied to their EDF. toString reads the options
   * and the sample interval through it, so it must be non-null whenever an event is printed.
   */
  Event(EDF edf){
    super();
    this.edf = edf;
  }

  /**
   * Overwrites every field of an existing event in one call. Nothing is checked or derived here,
   * so read and flags are stored independently of each other.
   */
  private static
    void getFilledObject(Event event, int time, short  type, short  read, short  eye, 
    int startTime, int endTime, float  hStartX, float  hStartY, float  gStartX, 
    float  gStartY, float  startPupilSize, 
    float  hEndX, float  hEndY, float  gEndX, 
    float  gEndY, float  endPupilSize, float  hAveX, float  hAveY, 
    float  gAveX, float  gAveY, float  avePupilSize, float  aveVelocity, 
    float  peakVelocity, float  startVelocity, float  endVelocity, 
    float  startUPDX, float  endUPDX, float  startUPDY, float  endUPDY, 
    short status, short flags, short input, short buttons, short parsedby, String message ){
    event.time = time;
    event.type = type;
    event.read = read;
    event.eye = eye;
    event.startTime = startTime;
    event.endTime = endTime;
    event.hStartX = hStartX;
    event.hStartY = hStartY;
    event.gStartX = gStartX;
    event.gStartY = gStartY;
    event.startPupilSize = startPupilSize;
    event.hEndX = hEndX;
    event.hEndY = hEndY;
    event.gEndX = gEndX;
    event.gEndY = gEndY;
    event.endPupilSize = endPupilSize;
    event.hAveX = hAveX;
    event.hAveY = hAveY;
    event.gAveX = gAveX;
    event.gAveY = gAveY;
    event.avePupilSize = avePupilSize;
    event.aveVelocity = aveVelocity;
    event.peakVelocity = peakVelocity;
    event.startVelocity = startVelocity;
    event.endVelocity = endVelocity;
    event.startUPDX = startUPDX;
    event.endUPDX = endUPDX;
    event.startUPDY = startUPDY;
    event.endUPDY = endUPDY;
    event.status = status;
    event.flags = flags;
    event.input = input;
    event.buttons = buttons;
    event.parsedby = parsedby;
    event.message = message;
  };

/**
  <p>Returns the average pupil size. Note that this will
  either be the arithmetic average, calculated from the
  pupils of both eyes, or that of a single eye, depending
  on the binocular handling setting for the current model
  in use.</p>
  <p><em>Use</em> this is an <i>ESAMPLE</i> event.</p>
  @return The average pupil size.
  */
  public final float getAvePupilSize(){
    return this.avePupilSize;
  }
/**
  <p>Returns the average velocity over the event,
  in visual degrees per second. <em>Use</em> This is
  for EFIX and ESACC events.</p>
  @return The average velocity.
  */
  public final float getAveVelocity(){
    return this.aveVelocity;
  }
  /**
   * These scratch rows are shared by all calls on this event. Eight rows cover the eight bit
   * positions of the high byte. Callers always get a fresh array sized to the count, never this
   * one.
   */
  private int[][] buttonValues = new int[8][2];
/**
  <p>Returns an array of buttons for this event. <em>Use</em>
  this is an SBUTTON or EBUTTON event.</p>
  @return The row count is the number of buttons pressed,
  column 0 is the button number, 1 to 8, and column 1 is the
  state, 0 for released, 1 for pressed; null if no button is listed.
  */
  public final int[][] getButtons(){
    int cnt = 0;
    // The high byte marks which buttons are listed, and the low byte holds their states, with bit
    // 0 for button 1. Example: 0x0501 yields rows {1, 1} and {3, 0}. The arithmetic shift keeps
    // sign bits when the short is negative, but the loop reads only the low 8 bits of b.
    int b = this.buttons >> 8;
    int bs = 0xff & this.buttons;
    // If no button is listed this returns null, not an empty array. Any non-zero high byte yields
    // at least one row.
    if(b == 0)
      return null;
    for(int i = 1;i < 9;i++){
      if( (b&0x1) != 0){
        buttonValues[cnt][0] = i;
        buttonValues[cnt++][1] = (bs&0x1);
      }
      b >>= 1;
      bs >>= 1;
    }
    int[][] rv = new int[cnt][2];
    for(int i = 0;i < cnt;i++){
      rv[i][0] = buttonValues[i][0];
      rv[i][1] = buttonValues[i][1];
    }
    return rv;
  }
/**
  <p>Returns the end-point velocity.</p>
  <p>Returns end velocity at the sample closest to
  the end of the saccade, in visual degrees per second.
  <em>Use</em>This is an ESACC event.</p>
  @return The end-point velocity.
  */
  public final float getEndVelocity(){
    return this.endVelocity;
  }
/**
  <p>Returns the pupil size at the end of the event.
  Note that for binocular data, this will be the
  arithmetic average of the two pupils.</p>
  <p><em>Use</em> this is an <i>EFIX</i> or <i>EEYE</i>
  event.</p>
  @return The pupil size at the end of the event.
  */
  public final float getEndPupilSize(){
    return this.endPupilSize;
  }
/**
  <p>Returns the EDF time corresponding to the last sample.</p>
  @return The ending time of the event.
  */
  public final int getEndTime(){
    return this.endTime;
  }
/**
  <p>Returns the end point horizontal resolution.
  This will be between 1/6 and 1/4 degrees in
  most EyeLink systems.</p>
  @return The end point horizontal resolution.
  */
  public final float getEndUPDX(){
    return this.endUPDX;
  }
/**
  <p>Returns the end point vertical resolution.
  This will be between 1/6 and 1/4 degrees in
  most EyeLink systems.</p>
  @return The end point vertical resolution.
  */
  public final float getEndUPDY(){
    return this.endUPDY;
  }
/**
  <p>Returns the eye this event pertains to.
  0 for left eye, 1 for right eye.</p>
  @return The eye this event pertains to.
  */
  public final short getEye(){
    return this.eye;
  }
/**
  <p>Returns a bit mask reflecting the
  fields contained in this event. The mask can be one or
  more of the following:</p>
  <table>
  <tr>
  <td><code>Event.READ_BEG</code></td>
  <td>Start events may have average confidence
  (cr area) and average pupil size.</td>
  </tr>
  <tr>
  <td><code>Event.READ_END</code></td>
  <td>End events may contain status information. To
  recognize events as end segment events, use the READ_ENDTIME bit.</td>
  </tr>
  <tr>
  <td><code>Event.READ_AVG</code></td>
  <td>Satrt events accompanied by end events will contain average
  pupil size data.</td>
  </tr>
  <tr>
  <td><code>Event.READ_VEL</code></td>
  <td>Peak velocity.</td>
  </tr>
  <tr>
  <td><code>Event.READ_GRES</code></td>
  <td>Resolutiopnx and resolutionY.</td>
  </tr>
  <tr>
  <td><code>Event.READ_PUPILXY</code></td>
  <td>Pupil-center coordinates (x1 and y1).</td>
  </tr>
  <tr>
  <td><code>Event.READ_HREFXY</code></td>
  <td>HREF coordinates (x1 and y1).</td>
  </tr>
  <tr>
  <td><code>Event.READ_GAZEXY</code></td>
  <td>GAZE coordinates (x1 and y1).</td>
  </tr>
  <tr>
  <td><code>Event.READ_STATUS</code></td>
  <td>Valid status field: this only indicates the
  status field is contained in the event data,
  and not the actual status itself. The status is
  returned by <code>getStatus()</code>.</td>
  </tr>
  </table>
  <p><em>Use</em> this for all event types.</p>
  @return The bit mask.
  */
  public final short getFlags(){
    return this.flags;
  }
/**
  <p>Returns the average x gaze position in screen coordinates.</p>
  <p><em>Use</em> this for <i>EFIX</i> and <i>ESAMPLE</i>
  events.</p>
  @return The average x gaze position in screen coordinates.
  */
  public final float getGAveX(){
    return this.gAveX;
  }
/**
  <p>Returns the average y gaze position in screen coordinates.</p>
  <p><em>Use</em> this for <i>EFIX</i> and <i>ESAMPLE</i>
  events.</p>
  @return The average y gaze position in screen coordinates.
  */
  public final float getGAveY(){
    return this.gAveY;
  }
/**
  <p>Returns the x gaze position in screen coordinates
  at the sample closest to the end of this event.</p>
  <p><em>Use</em> this for <i>EFIX, ESAMPLE</i>, <i>ESACC</i>
  and <i>EEYE</i> events.</p>
  @return The x gaze position in screen coordinates
  at the sample closest to the end of this event.
  */
  public final float getGEndX(){
    return this.gEndX;
  }
/**
  <p>Returns the y gaze position in screen coordinates
  at the sample closest to the end of this event.</p>
  <p><em>Use</em> this for <i>EFIX, ESAMPLE</i>, <i>ESACC</i>
  and <i>EEYE</i> events.</p>
  @return The y gaze position in screen coordinates
  at the sample closest to the end of this event.
  */
  public final float getGEndY(){
    return this.gEndY;
  }
/**
  <p>Returns the x gaze position in screen coordinates
  at the sample closest to the beginning of this event.</p>
  <p><em>Use</em> this for <i>ESAMPLE, ESACC</i>,
  <i>EFIX</i> and <i>EEYE</i> events.</p>
  @return The x gaze position in screen coordinates
  at the sample closest to the beginning of this event.
  */
  public final float getGStartX(){
    return this.gStartX;
  }
/**
  <p>Returns the y gaze position in screen coordinates
  at the sample closest to the beginning of this event.</p>
  <p><em>Use</em> this for <i>ESAMPLE, ESACC</i>,
  <i>EFIX</i> and <i>EEYE</i> events.</p>
  @return The y gaze position in screen coordinates
  at the sample closest to the beginning of this event.
  */
  public final float getGStartY(){
    return this.gStartY;
  }
/**
  <p>Returns the average x head-reference in pixels.</p>
  <p><em>Use</em> this for <i>EFIX</i> and <i>ESAMPLE</i>
  events.</p>
  @return The average x head-reference
  */
  public final float getHAveX(){
    return this.hAveX;
  }
/**
  <p>Returns the average y head-reference in pixels.</p>
  <p><em>Use</em> this for <i>EFIX</i> and <i>ESAMPLE</i>
  events.</p>
  @return The average y head-reference
  */
  public final float getHAveY(){
    return this.hAveY;
  }
/**
  <p>Returns the x head-reference at the event end
  in pixels.</p>
  <p><em>Use</em> this for <i>EFIX, ESAMPLE</i>, <i>ESACC</i>
  and <i>EEYE</i> events.</p>
  @return The x head-reference at the event end.
  */
  public final float getHEndX(){
    return this.hEndX;
  }
/**
  <p>Returns the y head-reference at the event end
  in pixels.</p>
  @return The y head-reference at the event end.
  */
  public final float getHEndY(){
    return this.hEndY;
  }
/**
  <p>Returns the x head-reference at the beginning of the
  event in pixels.</p>
  <p><em>Use</em> this for <i>ESAMPLE, ESACC</i>,
  <i>EFIX</i> and <i>EEYE</i> events.</p>
  @return The x head-reference at the beginning of the
  event in pixels.
  */
  public final float getHStartX(){
    return this.hStartX;
  }
/**
  <p>Returns the y head-reference at the beginning of the
  event in pixels.</p>
  <p><em>Use</em> this for <i>ESAMPLE, ESACC</i>,
  <i>EFIX</i> and <i>EEYE</i> events.</p>
  @return y head-reference at the beginning of the
  event in pixels.
  */
  public final float getHStartY(){
    return this.hStartY;
  }
/**
  <p>Returns the state of the input port. Included for
  backwards compatibility with previous versions.</p>
  @return The state of the input port.
  */
  public final short getInput(){
    return this.input;
  }
/**
  <p>If this is a message event, returns the message, otherwise null.</p>
  @return The message
  */
  public final String getMessage(){
    return this.message;
  }
/**
  <p>Returns a bit mask within the end block status field, indicating
  which bins of the eye-movement velocity distribution were
  used by the saccade detector.</p>
  <p><em>Use</em> This is an <i>EFIX</i> event.</p>
  <p>Bits 7 through 1 are unused. Bit 0 (LSB) set indicate
  bin 0, 1 bit 1, etc.</p>
  @return The bit mask.
  */
  public final short getParsedby(){
    return this.parsedby;
  }
/**
  <p>Returns the peak velocity over an event,
  in visual degrees per second. <em>Use</em>
  This is for EFIX and ESACC events.</p>
  @return The peak velocity.
  */
  public final float getPeakVelocity(){
    return this.peakVelocity;
  }
/**
  <p>This mirrors the <i>flags</i>field.</p>
  @return A bit mask as described in the <code>getFlags()</code>
  method description.
  */
  public final short getRead(){
    return this.read;
  }
/**
  <p>Returns the start point pupil size. Note that for
  binocular data, this will be the arithmetic average
  of the two pupils.</p>
  <p><em>Use</em> this for <i>ESAMPLE, ESACC</i>,
  <i>EFIX</i> and <i>EEYE</i> events.</p>
  @return The start point pupil size.
  */
  public final float getStartPupilSize(){
    return this.startPupilSize;
  }
/**
  <p>Returns the EDF time corresponding to the first sample.</p>
  @return The starting time of the event.
  */
  public final int getStartTime(){
    return this.startTime;
  }
/**
  <p>Returns the start point horizontal resolution.
  This will be between 1/6 and 1/4 degrees in
  most EyeLink systems.</p>
  @return The start point horizontal resolution.
  */
  public final float getStartUPDX(){
    return this.startUPDX;
  }
/**
  <p>Returns the start point vertical resolution.
  This will be between 1/6 and 1/4 degrees in
  most EyeLink systems.</p>
  @return The start point vertical resolution.
  */
  public final float getStartUPDY(){
    return this.startUPDY;
  }
/**
  <p>Returns the start-point velocity.</p>
  <p>Returns the start velocity at the sample closest
  to the beginning of a saccade, in visual degrees per second.
  <em>Use</em>This is an ESACC event.</p>
  @return The start-point velocity.
  */
  public final float getStartVelocity(){
    return this.startVelocity;
  }
/**
  Returns an error or warning flag indicatin that there was random (noise)
  or blinks during the event.
  */
  public final short getStatus(){
    return this.status;
  }
/**
  <p>Returns the event type.</p>
  <p><em>Use</em> this information dynamically
  when traversing data.</p>
  @return The event type.
  */
  public final short getType(){
    return this.type;
  }

/**
  <p>Returns whether this event is a start event. Note that depending
  on the filters set by the user, additional methods of this class
  may return invalid data if this method returns false.</p>
  */
  public final boolean isStartEvent(){
    // Codes 3, 5 and 7 are the blink, saccade and fixation starts that toString prints. The other
    // codes listed here also count as starts, so the start-event filter drops them too.
    switch(this.getType()){
      case EDF.STARTPARSE:
      case EDF.STARTBLINK:
      case EDF.STARTSACC:
      case EDF.STARTFIX:
      case EDF.STARTSAMPLES:
      case EDF.STARTEVENTS:
        return true;
      default:
        return false;
    }
  }

/**
  <p>
  Returns a string repesentation of this object: the text lines for
  this event, or an empty string if the current options filter it out
  or the event type is not printed.</p>
  @return The event text or an empty string.
  */
  public String toString(){
    OptionInterface options = this.edf.getOptions();
    // The buffer comes from EDF and is reused, so it is cleared first. Without that, text left
    // over from an earlier event would lead the output. The text is copied out by toString at the
    // end.
    StringBuffer rv = EDF.getBuffer();
    rv.setLength(0);
    short etype = this.getType();

    // All filters run before anything is written, so a filtered event yields an empty string.
    // Start events are checked first, then the global events switch, then the eye.
    if(this.isStartEvent() && ! options.startEventsEnabled())
      return "";
    if(! options.eventsEnabled())
      return "";

    // Any non-zero eye counts as the right eye here, and also in the L/R letters below.
    if(this.getEye() != 0){
      if(! options.outputRightEvents())
        return "";
    }
    else{
      if(! options.outputLeftEvents())
        return "";
    }

    // blink, saccade and fixation events
    switch(etype){
      // Only blink, saccade and fixation types need the eye-event switch. Break, message and
      // button types skip it, but they have already passed the eye filter.
      case EDF.STARTBLINK: case EDF.ENDBLINK:
      case EDF.STARTSACC: case EDF.ENDSACC:
      case EDF.STARTFIX: case EDF.ENDFIX:
        if(! options.eyeEventsEnabled())
          return "";
    }

    switch(etype){
      case EDF.STARTBLINK: // blink start
        if(options.usetabs()){
          rv.append("SBLINK\t");
          rv.append(this.getEye() == 0 ? 'L' : 'R');
          rv.append("\t");
          rv.append(this.getStartTime());
          rv.append("\n");
        }
        else{
          rv.append("SBLINK ");
          rv.append(this.getEye() == 0 ? 'L' : 'R');
          rv.append("  ");
          rv.append(this.getStartTime());
          rv.append("\n");
        }
        break;
      case EDF.ENDBLINK: // blink end
        if(options.usetabs()){
          rv.append("EBLINK\t");
          rv.append(this.getEye() == 0 ? 'L' : 'R');
          rv.append("\t");
          rv.append(this.getStartTime());
          rv.append("\t");
          rv.append(this.getEndTime());
          rv.append("\t");
          // Duration counts both the first and the last sample, so one sample interval is added.
          // Example: start 1000, end 1098 and a 2 ms interval give 100. The same formula is used
          // for every end event below.
          rv.append(
            this.getEndTime() - this.getStartTime() 
              + this.getEDF().getStartRecordingInfo().getSampleInterval()
          );
          rv.append("\n");
        }
        else{
          rv.append("EBLINK ");
          rv.append(this.getEye() == 0 ? 'L' : 'R');
          rv.append("  ");
          rv.append(this.getStartTime());
          rv.append(" ");
          rv.append(this.getEndTime());
          rv.append(" ");
          rv.append(
            this.getEndTime() - this.getStartTime() 
              + this.getEDF().getStartRecordingInfo().getSampleInterval()
          );
          rv.append("\n");
        }
        break;
      case EDF.STARTSACC: // saccade start
        if(options.usetabs()){
          rv.append("SSACC\t");
          rv.append(this.getEye() == 0 ? 'L' : 'R');
          rv.append("\t");
          rv.append(this.getStartTime());
          rv.append("\n");
        }
        else{
          rv.append("SSACC ");
          rv.append(this.getEye() == 0 ? 'L' : 'R');
          rv.append("  ");
          rv.append(this.getStartTime());
          rv.append("\n");
        }
        break;
      case EDF.ENDSACC: // saccade end
        if(options.usetabs()){
          rv.append("ESACC\t");
          rv.append(this.getEye() == 0 ? 'L' : 'R');
          rv.append("\t");
          rv.append(this.getStartTime());
          rv.append("\t");
          rv.append(this.getEndTime());
          rv.append("\t");
          rv.append(
            this.getEndTime() - this.getStartTime() 
              + this.getEDF().getStartRecordingInfo().getSampleInterval()
          );
        }
        else{
          rv.append("ESACC ");
          rv.append(this.getEye() == 0 ? 'L' : 'R');
          rv.append("  ");
          rv.append(this.getStartTime());
          rv.append("\t");
          rv.append(this.getEndTime());
          rv.append("\t");
          rv.append(
            this.getEndTime() - this.getStartTime() 
              + this.getEDF().getStartRecordingInfo().getSampleInterval()
          );
          rv.append("\t");
        }

        // outputEventType picks the coordinate set: 128 gives HREF fields, while 64 and every
        // other value give gaze fields. Without tabs, 64 and the default differ in how the first
        // value is written.
        switch(options.outputEventType()){
          case EDF.PARSEDBY_PUPIL:
            rv.append(options.getFloatValue(this.getGStartX(), 1));
            rv.append(options.getFloatValue(this.getGStartY(), 1));
            rv.append(options.getFloatValue(this.getGEndX(), 1));
            rv.append(options.getFloatValue(this.getGEndY(), 1));
            // With resolution data, amplitude in degrees is the pixel movement on each axis
            // divided by the mean of its start and end resolution, combined with hypot. Example: x
            // moves 300 pixels with start and end UPDX both 30 and y does not move, giving 10.00.
            if((this.getRead() & Event.READ_GRES) != 0){
              rv.append(options.getFloatValue(
                EDF.hypot(
                  (this.getGStartX() - this.getGEndX()) / ((this.getStartUPDX() + this.getEndUPDX()) / 2d),
                  (this.getGStartY() - this.getGEndY()) / ((this.getStartUPDY() + this.getEndUPDY()) / 2d)
                ), 2
              ));
              // A missing peak velocity prints the fixed value 1e8, not the missing string, so the
              // column is still filled.
              if((this.getRead() & Event.READ_VEL) != 0)
                rv.append(options.getFloatValue(this.getPeakVelocity(), 0));
              else
                rv.append(options.getFloatValue(1e8f, 0));
            }
            else{
              if((this.getRead() & Event.READ_VEL) != 0){
                rv.append(options.getFloatValue(this.getAveVelocity() * (this.getEndTime() - this.getStartTime() + this.getEDF().getStartRecordingInfo().getSampleInterval()) / 1000d, 2));
                rv.append(options.getFloatValue(this.getPeakVelocity(), 1));
              }
              else{
                // Two missing strings stand in for amplitude and peak velocity, so later columns
                // keep their place.
                if(options.usetabs()){
                  rv.append("\t");
                  rv.append(options.getMissingString());
                  rv.append("\t");
                  rv.append(options.getMissingString());
                }
                else {
                  rv.append(" ");
                  rv.append(options.getMissingString());
                  rv.append(" ");
                  rv.append(options.getMissingString());
                }
              }
            }
            break;

          case EDF.PARSEDBY_HREF:
            rv.append(options.getFloatValue(this.getHStartX(), 0));
            rv.append(options.getFloatValue(this.getHStartY(), 0));
            rv.append(options.getFloatValue(this.getHEndX(), 0));
            rv.append(options.getFloatValue(this.getHEndY(), 0));
            // The amplitude is the angle between the HREF vectors (x1, y1, 15000) and (x2, y2,
            // 15000), as 2.25E08 is 15000 squared. The dot product over the product of the lengths
            // is the cosine, and acos times 57.296 turns radians into degrees. Example: start (0,
            // 0) and end (15000, 0) give 2.25E08 / (2.25E08 * 1.4142), a cosine of 0.7071, so
            // 45.00 degrees.
            float x1 = this.getHStartX();
            float y1 = this.getHStartY();
            float x2 = this.getHEndX();
            float y2 = this.getHEndY();
            // 2.25E08 is the squared HREF reference distance
            float diff = (float)(
              (
                2.25E08
                + x1 * x2
                + y1 * y2
              ) 
              / (
                Math.sqrt(
                  (
                    2.25E08
                      + x1 * x1 + y1 * y1
                  ) * (
                    2.25E08
                    + x2 * x2 + y2 * y2
                  )
                )
              )
            );

            // radians to degrees
            rv.append(options.getFloatValue(
               57.296 * Math.acos(diff), 2
            ));
            if((this.getRead() & Event.READ_VEL) != 0)
              rv.append(options.getFloatValue(this.getPeakVelocity(), 0));
            else
              rv.append(options.getFloatValue(1e8f, 0));
            break;

          default:
            rv.append(options.getFloatValue(this.getGStartX(), 1).substring(options.usetabs() ? 0 : 1));
            rv.append(options.getFloatValue(this.getGStartY(), 1));
            rv.append(options.getFloatValue(this.getGEndX(), 1));
            rv.append(options.getFloatValue(this.getGEndY(), 1));
            if((this.getRead() & Event.READ_GRES) != 0){
              rv.append(options.getFloatValue(
                EDF.hypot(
                  (this.getGStartX() - this.getGEndX()) / ((this.getStartUPDX() + this.getEndUPDX()) / 2d),
                  (this.getGStartY() - this.getGEndY()) / ((this.getStartUPDY() + this.getEndUPDY()) / 2d)
                ), 2
              ));
              if((this.getRead() & Event.READ_VEL) != 0)
                rv.append(options.getFloatValue(this.getPeakVelocity(), 0));
              else
                rv.append(options.getFloatValue(1e8f, 0));
            }
            else{
              // Without resolution data, amplitude is estimated as average velocity in degrees per
              // second times duration in seconds. Example: 200 deg/s over a 50 ms saccade gives
              // 200 * 0.05 = 10.00.
              if((this.getRead() & Event.READ_VEL) != 0){
                rv.append(options.getFloatValue(
                  this.getAveVelocity() * (
                    (float)(this.getEndTime() - this.getStartTime() + this.getEDF().getStartRecordingInfo().getSampleInterval()) / 1000d
                  ),
                  2)
                );
                rv.append(options.getFloatValue(this.getPeakVelocity(), 1));
              }
              else {
                if(options.usetabs()){
                  rv.append("\t");
                  rv.append(options.getMissingString());
                  rv.append("\t");
                  rv.append(options.getMissingString());
                }
                else {
                  rv.append(" ");
                  rv.append(options.getMissingString());
                  rv.append(" ");
                  rv.append(options.getMissingString());
                }
              }
            }
            break;
        }

        if(options.outputResolution()) {
          switch(options.outputEventType()){
            case EDF.PARSEDBY_HREF:
              {
              // HREF resolution is taken at the midpoint of the saccade. The numerator is the
              // squared length of the vector (x, y, 15000), divided by the length of its part off
              // each axis; dividing by 57.2958 gives a per-degree figure. Example: at x = y = 0,
              // dx = 2.25E08 / 15000 = 15000, so 261.80 on both axes.
              float x = (float) ((this.getHStartX() + this.getHEndX()) / 2.0);
              float y = (float) ((this.getHStartY() + this.getHEndY()) / 2.0);
              float dx = (float) (
                (
                  2.25E08 + x * x + y * y
                ) 
                / Math.sqrt(2.25E08 + y * y)
              );
              float dy = (float) (
                (
                  2.25E08 + x * x + y * y
                ) 
                / Math.sqrt(2.25E08 + x * x)
              );
              rv.append(options.getFloatValue(dx / 57.2958, 2));
              rv.append(options.getFloatValue(dy / 57.2958, 2));
              }
              break;
            default:
              // Recorded resolution is used only when present and not overridden by
              // forceResolution. Otherwise the configured defaults fill both columns, so the
              // column count never changes.
              if(((this.getRead() & Event.READ_GRES) != 0) && ! options.forceResolution()) {
                rv.append(options.getFloatValue((this.getStartUPDX() + this.getEndUPDX()) / 2d, 2));
                rv.append(options.getFloatValue((this.getStartUPDY() + this.getEndUPDY()) / 2d, 2));
              }
              else {
                rv.append(options.getFloatValue(options.getDefaultResolutionX(), 2));
                rv.append(options.getFloatValue(options.getDefaultResolutionY(), 2));
              }
              break;
          }
        }
        rv.append("\n");
        break;
      case EDF.STARTFIX: // fixation start
        if(options.usetabs()){
          rv.append("SFIX\t");
          rv.append(this.getEye() == 0 ? 'L' : 'R');
          rv.append("\t");
          rv.append(this.getStartTime());
          rv.append("\n");
        }
        else{
          rv.append("SFIX ");
          rv.append(this.getEye() == 0 ? 'L' : 'R');
          rv.append("   ");
          rv.append(this.getStartTime());
          rv.append("\n");
        }
        break;
      case EDF.ENDFIX: // fixation end
        if(options.usetabs()){
          rv.append("EFIX\t");
          rv.append(this.getEye() == 0 ? 'L' : 'R');
          rv.append("\t");
          rv.append(this.getStartTime());
          rv.append("\t");
          rv.append(this.getEndTime());
          rv.append("\t");
          rv.append(
            this.getEndTime() - this.getStartTime() 
              + this.getEDF().getStartRecordingInfo().getSampleInterval()
          );
        }
        else{
          rv.append("EFIX ");
          rv.append(this.getEye() == 0 ? 'L' : 'R');
          rv.append("   ");
          rv.append(this.getStartTime());
          rv.append("\t");
          rv.append(this.getEndTime());
          rv.append("\t");
          rv.append(
            this.getEndTime() - this.getStartTime() 
              + this.getEDF().getStartRecordingInfo().getSampleInterval()
          );
        }

        rv.append("\t");

        switch(options.outputEventType()){
          case EDF.PARSEDBY_HREF:
            rv.append(options.getFloatValue(this.getHAveX(), 1));
            rv.append(options.getFloatValue(this.getHAveY(), 1));
            rv.append(options.getFloatValue(this.getAvePupilSize(), 0));
            // The 'a' ends the HREF fields. The case then falls through, so the gaze averages and
            // pupil size are printed after it as well.
            rv.append("a");
            // fall through
          default:
            // Fields are appended back to back with no separator, so each formatted value is taken
            // to start with its own. The first character is cut because a separator has already
            // been written before this field.
            rv.append(options.getFloatValue(this.getGAveX(), 1).substring(1));
            rv.append(options.getFloatValue(this.getGAveY(), 1));
            rv.append(options.getFloatValue(this.getAvePupilSize(), 0));
            break;
        }
        if(options.outputResolution()) {
          switch(options.outputEventType()){
            case EDF.PARSEDBY_HREF:
              // In HREF output, recorded resolution takes precedence for fixations. Only without
              // it is the midpoint formula applied, here to the average gaze position.
              if((this.getRead() & Event.READ_GRES) != 0){ // gres
                rv.append(options.getFloatValue((this.getStartUPDX() + this.getEndUPDX()) / 2d, 2));
                rv.append(options.getFloatValue((this.getStartUPDY() + this.getEndUPDY()) / 2d, 2));
              }
              else{
                float x = this.getGAveX();
                float y = this.getGAveY();
                float dx = (float) (
                  (
                    2.25E08 + x * x + y * y
                  ) 
                  / Math.sqrt(
                    2.25E08
                    + y * y
                   )
                );
                float dy = (float) (
                  (
                    2.25E08 + x * x + y * y
                  ) 
                  / Math.sqrt(
                    2.25E08
                    + x * x
                  )
                );
                rv.append(options.getFloatValue(dx / 57.2958, 2));
                rv.append(options.getFloatValue(dy / 57.2958, 2));
              }
              break;
            default:
              if((this.getRead() & Event.READ_GRES) != 0){ // gres
                rv.append(options.getFloatValue((this.getStartUPDX() + this.getEndUPDX()) / 2d, 2));
                rv.append(options.getFloatValue((this.getStartUPDY() + this.getEndUPDY()) / 2d, 2));
              }
              else{
                if(options.usetabs()){
                  rv.append("\t");
                  rv.append(options.getMissingString());
                  rv.append("\t");
                  rv.append(options.getMissingString());
                }
                else {
                  rv.append(" ");
                  rv.append(options.getMissingString());
                  rv.append(" ");
                  rv.append(options.getMissingString());
                }
              }
              break;
          }
        }
        rv.append("\n");
        break;

      // The break marker prints no eye and no time, but the eye filter above still applies to it.
      case EDF.BREAKPARSE: // break in data
        rv.append("** BREAK IN DATA STREAM **\n");
        break;

      case EDF.MESSAGEEVENT: // message
        if(! options.msgEventsEnabled())
          return "";
        // Type 24 events are expected to carry a message, and it is cut to 140 characters. The tag
        // and time are always tab-separated; only the separator before the text follows usetabs.
        StringBuffer msg = new StringBuffer(this.getMessage());
        if(msg.length() > 140)
          msg.setLength(140);
        rv.append("MSG\t");
        rv.append(this.getStartTime());
        if(options.usetabs()){
          rv.append("\t");
          rv.append(msg);
          rv.append("\n");
        }
        else {
          rv.append(" ");
          rv.append(msg);
          rv.append("\n");
        }
        break;

      case EDF.BUTTONEVENT: // button
        // One BUTTON line is written for each listed button, all with the event's start time. If
        // no button is listed, nothing is printed.
        int[][] butns = this.getButtons();
        if(butns == null)
          return "";
        for(int i = 0;i < butns.length;i++){
          rv.append("BUTTON\t");
          rv.append(this.getStartTime());
          if(options.usetabs()) {
            rv.append("\t");
            rv.append(butns[i][0]);
            rv.append("\t");
            rv.append(butns[i][1]);
            rv.append("\n");
          }
          else {
            rv.append("  ");
            rv.append(butns[i][0]);
            rv.append("\t");
            rv.append(butns[i][1]);
            rv.append("\n");
          }
        }
        break;

      // Types not listed here print nothing.
      default:
        return "";

    }

    return rv.toString();
  }

  /**
   * Return the EDF object that we were created from
   * @return EDF EDF object containing this event
   */
  public final EDF getEDF(){
    return this.edf;
  }
}

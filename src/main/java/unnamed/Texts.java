package unnamed;

/**
 * Texts of the sound question, help and race screens, in the font's glyphs.
 */
public final class Texts {

    public static StringBuffer soundTitle = new StringBuffer("SOUND");
    public static StringBuffer soundQuestion = new StringBuffer("DO YOU WANT SOUND");
    public static StringBuffer soundOnLabel = new StringBuffer("ON");
    public static StringBuffer soundOffLabel = new StringBuffer("OFF");

    public static StringBuffer helpTitle = new StringBuffer("HELP");
    // The caption holds the headings and the value the lines under them; shown one over the other,
    // a new line starts at each line break.
    public static StringBuffer helpHeadings = new StringBuffer(
            "KEYS\n\n\n\n\nRACE\n\n\n\n\nTRACKS");
    /**
     * Matched line for line against helpHeadings. Adding or dropping a line break in either moves
     * every later line against the other.
     */
    public static StringBuffer helpText = new StringBuffer(
            "\nUP: SPEED UP\nDOWN: BRAKE OR REVERSE\nLEFT/RIGHT: STEER\nFIRE: TURBO\n"
            + "\nRACE THREE OPPONENTS OVER THE LAPS OF THE TRACK\nLEFT SOFT KEY: PAUSE\n\n"
            + "FINISH FIRST TO OPEN THE NEXT TRACK\nBEST TIMES ARE KEPT");
    public static StringBuffer doneLabel = new StringBuffer("BACK");

    public static StringBuffer lapLabel = new StringBuffer("LAP");
    public static StringBuffer timeLabel = new StringBuffer("TIME");
    public static StringBuffer warningText = new StringBuffer("WRONG WAY");
    public static StringBuffer raceOverTitle = new StringBuffer("RACE OVER");
    public static StringBuffer raceOverHint = new StringBuffer("PRESS FIRE");
    public static StringBuffer raceOverSubHint = new StringBuffer("TO GO ON");
    public static StringBuffer pauseTitle = new StringBuffer("PAUSE");
    /**
     * Not the same as Strings.menuLabel: these two read MENU and BACK.
     */
    public static StringBuffer menuLabel = new StringBuffer("MENU");
    public static StringBuffer backLabel = new StringBuffer("BACK");

}

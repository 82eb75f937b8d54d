/*
 * Holds the menu screens' texts as public static StringBuffers, so one buffer is shared by every
 * screen that draws it. An edit made in place by one screen is seen by all the others, with no
 * copy to refresh.
 */
package unnamed;

/**
 * Texts of the name entry, car, track select and options screens, in the font's glyphs.
 */
public final class Strings {

    public static StringBuffer enterName = new StringBuffer("ENTER NAME");
    public static StringBuffer hint1 = new StringBuffer("LEFT/RIGHT: CHOOSE LETTER");
    public static StringBuffer hint2 = new StringBuffer("UP/DOWN: CHANGE LETTER");
    public static StringBuffer hint3 = new StringBuffer("OK TO GO ON");
    public static StringBuffer okButton = new StringBuffer("OK");
    public static StringBuffer backButton = new StringBuffer("BACK");

    public static StringBuffer carTitle = new StringBuffer("SELECT CAR");
    public static StringBuffer carText = new StringBuffer("CAR 1");

    public static StringBuffer selectTitle = new StringBuffer("SELECT TRACK");
    // Chars 6 and 7 hold the track number; best time labels end in the time, MM:SS.
    public static StringBuffer trackText = new StringBuffer("TRACK 01");
    public static StringBuffer difficultyEasy = new StringBuffer("EASY");
    public static StringBuffer difficultyMedium = new StringBuffer("MEDIUM");
    public static StringBuffer difficultyHard = new StringBuffer("HARD");
    public static StringBuffer lapsLabel = new StringBuffer("BEST TIMES");
    /**
     * Padded with three spaces to 11 chars, the same as the total label, so in both the time sits
     * at chars 6 to 10 and can be overwritten in place.
     */
    public static StringBuffer bestLapLabel = new StringBuffer("LAP   00:00");
    public static StringBuffer bestTotalLabel = new StringBuffer("TOTAL 00:00");
    public static StringBuffer startLabel = new StringBuffer("START");

    public static StringBuffer optionsTitle = new StringBuffer("OPTIONS");
    public static StringBuffer musicLabel = new StringBuffer("MUSIC");
    public static StringBuffer musicOnLabel = new StringBuffer("ON");
    public static StringBuffer musicOffLabel = new StringBuffer("OFF");
    public static StringBuffer volumeLabel = new StringBuffer("VOLUME");
    public static StringBuffer restartLabel = new StringBuffer("RESTART");
    public static StringBuffer restartText = new StringBuffer("RESET ALL BEST TIMES");

    /**
     * RestartScreen draws this label at the left edge and backLabel at 240 minus the scaled width
     * of its 4 chars, so a longer text moves the back label further left.
     */
    public static StringBuffer menuLabel = new StringBuffer("OK");
    public static StringBuffer backLabel = new StringBuffer("BACK");
    public static StringBuffer exitLabel = new StringBuffer("EXIT");

}

/*
 * Draws the in-race overlay: a lap progress bar with one tick per racer, turbo and speed gauges at
 * the screen sides, a lap counter and timer, a warning, soft-key labels, the countdown or "start"
 * text, and the race-over message. The constructor measures fonts and images once and fixes every
 * position for a 240 by 320 screen. attach must run before paint so the canvas, the global race
 * and its player racer are bound. paint runs each frame and rewrites a few reusable StringBuffers
 * in place rather than allocating new text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import root.BuddyRacingMIDlet;

public final class RaceHud {
  public RaceHud() {
    // Only character 0 is rewritten in paint, with the current lap.
    lapText = new StringBuffer("4/4");
    // Characters 0, 2 and 3 are rewritten in paint; the colon at 1 stays.
    timeText = new StringBuffer("0:00");
    // Five slots, filled in paint with a countdown digit at index 2 or with "start".
    countdownText = new StringBuffer( "     " );

    font = TextRenderer.getInstance();
    layout = TextRenderer.getInstance();
    layout.loadFont("FONT_NORMAL_L");
    highlightFont = TextRenderer.getFont("FONT_HIGHLIGHTED");
    normalFont = TextRenderer.getFont("FONT_NORMAL");

    font.setFont(highlightFont);
    // Puts the soft-key labels one highlighted-font line above the bottom edge.
    labelY = 320 - font.scaleHeight(1);
    // Leaves room for four characters at the right edge.
    backX = 240 - font.scaleWidth(4);
    smallFont = TextRenderer.getFont("FONT_NORMAL");
    font.setFont(normalFont);

    // Centres the five slots plus two characters on x 120, then shifts 15 pixels left.
    countdownX = 120 - (font.scaleWidth(countdownText.length() + 2) >> 1);
    countdownX -= 15;
    countdownY = 88;
    // Centred with the large font that layout loaded.
    messageX = 120 - layout.scaleWidth(Texts.raceOverTitle.length()) / 2;
    hintX = 120 - font.scaleWidth(Texts.raceOverHint.length()) / 2;
    messageY = 111;

    font.loadFont("FONT_NORMAL");
    // Centres nine characters of the normal font.
    warningX = 120 - (font.scaleWidth(9) >> 1);
    lineHeight = font.scaleHeight(1);

    try {
      turboLeftImage = Image.createImage("/turboL.png");
      trackImage = BuddyRacingMIDlet.maps.lapBarImage;
      trackBackground = BuddyRacingMIDlet.maps.lapBarEmptyImage;
    } catch (Exception err) {}
    // Centres the bar, then shifts it right by 5% of its width; e.g. width 100 gives 120 + 5 - 50
    // = 75.
    trackX = 120 + (trackImage.getWidth() * 5 / 100) -
        (trackImage.getWidth() >> 1);
    trackY = 26;
    gaugeLeftX = 0;

    gaugeRightX = 240 - turboLeftImage.getWidth();
    // The gauges are drawn bottom-anchored, so this is their bottom edge: 20 + image height + 40.
    gaugeY = 20 + turboLeftImage.getHeight() + 35;
    gaugeY += 5;

    // Right-aligns the lap label at x 238.
    lapTextX = 238 - (Texts.lapLabel.length() * font.scaleWidth(1));
    lapX = 238 - font.scaleWidth(3);
    // The value row sits one line below timerY, less 6 pixels.
    lapY = 20 + lineHeight - 6;
    timerY = 20;

    timeX = 2;

    trackWidth = trackImage.getWidth();

  }

  /**
   * Must run before paint, which reads race, racer and canvas.
   */
  public final void attach(RaceCanvas canvas) {

    this.canvas = canvas;
    this.race = BuddyRacingMIDlet.race;
    racer = this.race.player;

    segmentWidth = 83;
    // laps and lapLength must be nonzero, since both divide here; e.g. 3 laps of length 5 give
    // width 83/3 + 9 = 36, step 36/5 = 7 and offset (83 - 35) / 3 = 16.
    segmentWidth = (segmentWidth / this.race.laps) +
        (this.race.laps * this.race.laps);

    segmentStep = segmentWidth / this.race.lapLength;
    segmentOffset = 83 - (segmentStep * this.race.lapLength);
    segmentOffset /= this.race.laps;

  }

  public final void clearCountdown() {
    // Blanks all five slots, for example after "start" was written.
    countdownText.setCharAt( 0, ' ' );
    countdownText.setCharAt( 1, ' ' );
    countdownText.setCharAt( 2, ' ' );
    countdownText.setCharAt( 3, ' ' );
    countdownText.setCharAt( 4, ' ' );
  }

  public final void paint(Graphics c, boolean drawLabels) {
    int turboY = 0;
    int trackPointer = 0;

    // Progress over the total race length scales to bar pixels; e.g. progress 30 of 3 laps of 20
    // with width 90 gives 30*90/60 = 45.
    if (racer.progress > 0)
      trackPointer = ( (racer.progress * trackWidth) /
                      (race.laps * race.lapLength) );

    c.drawImage( trackBackground, trackX, trackY, Graphics.TOP | Graphics.LEFT );
    // Fills the bar only up to the pointer; past the image width it draws the whole bar.
    if( trackImage.getWidth() > trackPointer )
      c.drawRegion( trackImage, 0, 0, trackPointer,
                   trackImage.getHeight(), 0,
                   trackX, trackY, Graphics.TOP | Graphics.LEFT );
    else
    {
      c.drawImage( trackImage, trackX, trackY, Graphics.TOP | Graphics.LEFT );
    }

    c.setColor(0);
    for (int i = 0; i < race.racers.length; i++) {

      int racerPointer = 0;

      if (race.racers[i].progress > 0)
        racerPointer = ( (race.racers[i].progress *
                           trackImage.getWidth()) /
                         (race.laps * race.lapLength) );
      // Clamps so a racer who has finished still ticks inside the bar.
      if (racerPointer > trackImage.getWidth() - 1)
        racerPointer = trackImage.getWidth() - 1;
      c.drawLine(trackX + racerPointer, trackY + 1,
                 trackX + racerPointer,
                 trackY + trackImage.getHeight() - 1);
    }

    // The turbo share of image height is scaled up by FixedPoint.SCALE before dividing and shifted
    // back by FixedPoint.SHIFT; negative results clamp to zero.
    turboY = (racer.turbo * FixedPoint.SCALE * turboLeftImage.getHeight()) /
        racer.maxTurbo;
    turboY = turboY  >> FixedPoint.SHIFT;
    if( turboY < 0 ) turboY = 0;

    // Drawn BOTTOM|LEFT, so only the lowest turboY rows fill upward from gaugeY.
    if( racer.turbo >= racer.maxTurbo )
        c.drawRegion(turboLeftImage, 0, 0, turboLeftImage.getWidth(),
                 turboLeftImage.getHeight(), Sprite.TRANS_NONE, gaugeLeftX, gaugeY, Graphics.BOTTOM | Graphics.LEFT);
    else
        if( turboY != 0 )
            c.drawRegion(turboLeftImage, 0, turboLeftImage.getHeight() - turboY, turboLeftImage.getWidth(),
                 turboY, Sprite.TRANS_NONE, gaugeLeftX, gaugeY, Graphics.BOTTOM | Graphics.LEFT);

    turboY = (racer.speed * FixedPoint.SCALE * turboLeftImage.getHeight()) /
            racer.maxSpeed;
    turboY = turboY  >> FixedPoint.SHIFT;
    // Unlike turbo, a negative speed takes its absolute value, so reversing still fills the gauge.
    if( turboY < 0 ) turboY = -turboY;

    // the right gauge reuses the left image, mirrored
    if( racer.speed >= racer.maxSpeed )
        c.drawRegion(turboLeftImage, 0, 0, turboLeftImage.getWidth(),
                 turboLeftImage.getHeight(), Sprite.TRANS_MIRROR, gaugeRightX, gaugeY, Graphics.BOTTOM | Graphics.LEFT);
    else
        if( turboY != 0 )
            c.drawRegion(turboLeftImage, 0, turboLeftImage.getHeight() - turboY, turboLeftImage.getWidth(),
                 turboY, Sprite.TRANS_MIRROR, gaugeRightX, gaugeY, Graphics.BOTTOM | Graphics.LEFT);

    font.setFont(smallFont);

    // While canvas.countdown is under 3000 the lap character is a fixed '4'; after that it is the
    // language-table character at currentLap + 4.
    if( canvas.countdown < 3000 )
        lapText.setCharAt( 0, '4' );
    else
        lapText.setCharAt( 0, BuddyRacingMIDlet.language[race.currentLap + 4] );

    font.drawText(c, lapX, lapY, lapText);
    font.drawText(c, lapTextX, timerY, Texts.lapLabel);

    // -=( TIMER )=-

    int time = ( int ) race.elapsedTime;
    // Milliseconds to minutes and seconds; e.g. 125000 ms gives 2 and 5, shown as "2:05".
    minutes = time / 60000;
    seconds = ( time - ( minutes * 60000 ) ) / 1000;

    // One minute digit only, so the display caps at 9:59.
    if( minutes > 9 )
    {
      minutes = 9;
      seconds = 59;
    }

    timeText.setCharAt( 0, BuddyRacingMIDlet.language[minutes + 4] );
    timeText.setCharAt( 2, BuddyRacingMIDlet.language[seconds / 10 + 4] );
    timeText.setCharAt( 3, BuddyRacingMIDlet.language[seconds % 10 + 4] );

    font.drawText(c, timeX, lapY, timeText);
    font.drawText(c, timeX, timerY, Texts.timeLabel);

    // Drawn two lines plus 20 pixels down, and only while the race runs.
    if (racer.needsWarning() && !race.finished)
      font.drawTextEmphasized(c, warningX, lineHeight + lineHeight + 20,
             warningText);

    font.setFont(highlightFont);

    // Labels are drawn when asked, or when labelY sits above 275.
    if (drawLabels || labelY < 275) {
      font.drawText(c, backX, labelY, backText);
      font.drawText(c, 0, labelY, menuText);
    }

    if (canvas.countdownVisible && !race.finished) {
      // The digit counts down as countdown grows: 0 to 999 shows '3', 1500 shows '2', 2000 to 2999
      // shows '1'.
      if (canvas.countdown > 0 && canvas.countdown < 3000) {
        switch (canvas.countdown / 1000) {
          case 0:
            countdownText.setCharAt( 2, '3' );
            break;
          case 1:
            countdownText.setCharAt( 2, '2' );
            break;
          case 2:
            countdownText.setCharAt( 2, '1' );
            break;
        }
        layout.drawText(c, countdownX, countdownY, countdownText);
      } else if( time > 0 && time < 1000 )
      {
        countdownText.setCharAt( 0, 's' );
        countdownText.setCharAt( 1, 't' );
        countdownText.setCharAt( 2, 'a' );
        countdownText.setCharAt( 3, 'r' );
        countdownText.setCharAt( 4, 't' );
        layout.drawText(c, countdownX, countdownY, countdownText);
      }
    }

    // The race-over text is hidden while the canvas navigator has a menu open.
    if (race.finished && canvas.navigator.activeMenu == null) {
      layout.drawText(c, messageX, messageY, Texts.raceOverTitle);

      font.setFont(smallFont);
      // The hint lines sit two and three small-font lines below the title.
      font.drawText(c, hintX, messageY + (smallFont.height * 2), Texts.raceOverHint);
      font.drawText(c, hintX, messageY + (smallFont.height * 3), Texts.raceOverSubHint);
    }
  }

  private RaceCanvas canvas;
  private SaveGame race;
  private Racer racer;
  private TextRenderer font;
  private TextRenderer layout;
  private CharSprite highlightFont;
  private CharSprite normalFont;
  private CharSprite smallFont;
  private StringBuffer lapText;
  private StringBuffer timeText;
  private StringBuffer countdownText;
  private StringBuffer warningText = Texts.warningText;
  private StringBuffer backText = Texts.backLabel;
  private StringBuffer menuText = Texts.menuLabel;
  private int trackWidth;
  public Image trackImage;
  public Image trackBackground;
  private Image turboLeftImage;
  private int segmentOffset;
  private int segmentStep = 83;
  private int segmentWidth = 83;
  private int minutes = 0;
  private int seconds = 0;
  private int labelY;
  private int backX;
  private int countdownX;
  private int countdownY;
  private int messageX;
  private int messageY;
  private int hintX;
  private int lineHeight;
  private int lapTextX;
  private int warningX;

  /**
   * Public positions, fixed by the constructor.
   */
  public int lapX;
  public int lapY;
  public int timeX;
  public int gaugeY;
  public int gaugeRightX;
  public int gaugeLeftX;
  public int timerY;
  public int trackX;
  public int trackY;
}

/*
 * Runs the game's front-end screens as a page state machine. setPage does the entry work for a
 * numbered page: it loads images, wraps text or starts a ScoreTask thread. update reads
 * GameCanvas.keysDown each tick to move between pages or change settings, and paint draws
 * whichever page is current. All state is static and shared: the SoundPlayer exists only once page
 * 13 is entered, the record store only once page 1 is entered, and page 10 hands control to
 * GameCanvas.gameScreen. The hall-of-fame tables are refilled by parseScores, which also raises
 * scoreReady for page 7.
 */
import com.mobile2win.j2me.font.BitmapFont;
import com.mobile2win.j2me.rms.RmsStore;
import com.mobile2win.j2me.sound.SoundPlayer;
import com.motionstudio.Animation;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every field the pages use is static, so a second instance shares page, sound and record store
 * with the first. The constructor only stores the canvas and picks the start page.
 */
public final class MenuScreen
{
  /**
   * Hall-of-fame progress for page 7: requested is set by the 0x8000 key, loading once the worker
   * thread has been started, and ready by parseScores. The back key clears all three.
   */
  protected static boolean       scoreRequested = false;
  protected static boolean       scoreLoading   = false;
  protected static boolean       scoreReady     = false;

  /**
   * Only setPage writes this. Case 10 never stores 10, because it goes through setPage(2) first.
   */
  protected static int           page
                                                = 0;
 
  /**
   * Read from the record store on page 1. It seeds a new GameScreen's score and is written back on
   * exit when beaten.
   */
  protected static int           savedLevel;
  /**
   * Set by submitScore and later stored by saveScore on page 11.
   */
  protected static int           newScore;

  /**
   * Rank slot returned by recordStore.findPosition; -1 means the score did not place.
   */
  public static int              playerPosition;
  /**
   * Index into menuItems of the highlighted entry. Page 2 wraps it in both directions, and its
   * value picks the case in update's selection switch.
   */
  public static int              menuIndex;
  /**
   * Shared counter. The splash counts it up to 51, and the intro page cycles it through 0..10 to
   * blink the prompt.
   */
  public static int              frame;
  /**
   * Paints of page 7 spent showing "getting score ..." before the worker is started.
   */
  public static int              waitTicks;
  /**
   * Multi-tap timeout. Each digit key resets it to 20, and page 11's paint counts it down while
   * the name is shorter than 8. At 0, pressing the same key again appends a new character instead
   * of cycling.
   */
  public static int              blinkTimer     = 20;
  /**
   * Digit key pressed last. -1 (set on entry and after a delete) matches no key, so the next digit
   * always appends.
   */
  public static int              lastKey        = 0;
  /**
   * Position within the last key's character set. It is shared by all keys, which is why the
   * cycling code wraps it back to 0.
   */
  public static int              charIndex      = 0;
  /**
   * Page of text drawList shows. The menu resets it to 0 every tick, so text pages open at their
   * first screen.
   */
  public static int              listScroll;
  /**
   * Written by drawList on every call and read by page 3's update to bound listScroll.
   */
  public static int              pageSize;
  /**
   * Y of the next row. drawList resets it to startY on each call and advances it by rowDist per
   * row drawn.
   */
  public static int              listStartY;
  /**
   * updateScroll keeps this within -scrollLimit..0.
   */
  public static int              scrollOffset;
  public static int              scrollLimit;

  /**
   * The order matches the cases of the selection switch in update: index 0 starts a game and index
   * 7 asks to exit. drawMenu rewrites entry 0 once a game has loaded.
   */
  private static String[]        menuItems      =
                                                {
                                                    "Start",
                                                    "Instructions",
                                                    "Controls",
                                                    "Sound Settings",
                                                    "Top Score",
                                                    "Hall Of Fame",
                                                    "About",
                                                    "Exit"
                                                };

  /**
   * Ten hall-of-fame name slots. parseScores resets them to these placeholders before filling
   * them, so unused rows still draw.
   */
  private static String[]        scoreNames     =
													{
														"empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty",
														"empty"
													};

  /**
   * Score strings paired by index with scoreNames.
   */
  private static String[]        scoreValues    =
													{
														"--", "--", "--", "--", "--", "--", "--", "--", "--", "--"
													};

  /**
   * Parallel to soundTypes; both are handed to the SoundPlayer constructor on page 13.
   */
  protected static String[]      soundFiles     =
                                                { "/intro.amr" };
  protected static String[]      soundTypes     =
                                                { "audio/amr" };

  /**
   * submitScore sets this to empty. Page 11 replaces it only when something was typed.
   */
  protected static String        playerName;

  /**
   * Rows for the current text page. Each text page replaces it with a fresh wrapText result.
   */
  public static Vector           textLines      = new Vector();
  /**
   * Name being typed on page 11. The multi-tap code keeps it at 8 characters or fewer.
   */
  private static StringBuffer    nameBuffer     = new StringBuffer();

  private static GameCanvas      game;

  /**
   * Constructed with argument 0 on page 7, 1 on page 12 and 2 on page 23. Page 7's back key drops
   * it.
   */
  private static ScoreTask       worker;

  /**
   * Splash logo; dropped on entering page 1.
   */
  private static Image           logoImage;
  /**
   * introImage and pressImage are loaded on page 1 and dropped on page 2.
   */
  private static Image           introImage;
  private static Image           pressImage;

  /**
   * Shown by drawList below multi-page text, one of the two depending on whether more pages
   * follow.
   */
  private static Image           scrollDownIcon;
  private static Image           scrollMoreIcon;

  private static Image           publisherImage;

  /**
   * Border and intro images come from GameCanvas.loadImage on page 1. Every bordered page and the
   * intro slide draw them, so page 1 must run first.
   */
  static Image topBorderImage;
  static Image bottomBorderImage;
  static Image introTitleImage;
  static Image introLeftImage;
  static Image introRightImage;
  static Image startButtonImage;
  static Image instructionsButtonImage;

 
  /**
   * Wraps the logo animation. Page 0 ticks it in update and paints its background.
   */
  public static DemoScreen        splash;
  /**
   * ARGB color of the full-screen overlay on page 0, starting as opaque black. Each paint
   * subtracts 0x05 from the alpha byte. The int turns non-negative once alpha drops below 0x80:
   * after 26 paints it is 0xff - 130 = 0x7d, and the color is then set to 0.
   */
  int                   fadeColor = 0xff000000;
  boolean               fading = true;
  /**
   * Corners of the 240x320 screen, used by fillPolygon for the overlay.
   */
  int[]                 polyX  = { 0, 240, 240, 0 };
  int[]                 polyY  = { 0, 0, 320, 320 };

  /**
   * Pixels each intro element moves per paint of page 2.
   */
  public static int              introSpeed = 25;
  /**
   * Bottom edge of the title image; it starts above the screen and drops toward 160.
   */
  public static int              introTopY  = -45;
  /**
   * Left panel's right edge and right panel's left edge. Each starts 75 px outside its side of the
   * screen.
   */
  public static int              introLeftX = -75;
  public static int              introRightX = 240 + 75;

 
  /**
   * Set once the right panel reaches the centre. The menu and buttons are drawn only afterwards.
   */
  public static boolean          introDone  = false;

  // Multi-tap character sets for the name entry keys
  public static final char[]     key0Chars      = { '0' };
  public static final char[]     key1Chars      = { '1', '.', '-' };
  public static final char[]     key2Chars      = { 'a', 'b', 'c', '2' };
  public static final char[]     key3Chars      = { 'd', 'e', 'f', '3' };
  public static final char[]     key4Chars      = { 'g', 'h', 'i', '4' };
  public static final char[]     key5Chars      = { 'j', 'k', 'l', '5' };
  public static final char[]     key6Chars      = { 'm', 'n', 'o', '6' };
  public static final char[]     key7Chars      = { 'p', 'q', 'r', 's', '7' };
  public static final char[]     key8Chars      = { 't', 'u', 'v', '8' };
  public static final char[]     key9Chars      = { 'w', 'x', 'y', 'z', '9' };

  /**
   * System fonts used for all text. smallFont also sets the widths in wrapText.
   */
  public static final Font        smallFont      = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  public static final Font        boldFont       = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

  /**
   * Built and loaded on page 1. Pages 6, 9 and 11 and submitScore read it.
   */
  protected static RmsStore    recordStore;
  protected static BitmapFont[] fonts;
  /**
   * Created on page 13. paint calls it on every page except 0, 13 and 23.
   */
  protected static SoundPlayer           sound;

  /**
   * Picks page 23's text: "Loading..." while false, " Press 5.." once true.
   */
  static boolean startReady = false;
  /**
   * Compared with MainMidlet.trialLimit on page 23 to choose between the splash and page 22.
   */
  static int pressedCount;

  /**
   * Name of the file last handed to sound.load. loadSound compares against it to skip reloading
   * the same clip.
   */
  static String currentSoundFile = "";
  /**
   * Version code 4 opens on page 23 and starts a ScoreTask(2). Every other version opens on the
   * splash page 0.
   */
  public MenuScreen(GameCanvas gameCanvas)
  {
    game = gameCanvas;
    switch (MainMidlet.versionCode)
    {
    case 4:
      setPage(23);
      break;


    default:
      setPage(0);
    }
  }

  /**
   * Does the entry work for a page and stores its number. Case 10 does not land on page 10: it
   * switches the canvas to the game and leaves page at 2. Exceptions while loading images are
   * printed and swallowed.
   */
  private void setPage(int requestedPage)
  {
    switch (requestedPage)
    {
    case 0:
      page = 0;
      try
      {
        // The publisher image and logo feed page 0's paint, which reads logoImage's height.
        publisherImage = Image.createImage("/digital-ent.png");
		logoImage = Image.createImage("/logo.png");
        Animation logoAnimation = new Animation("/logo.anu", logoImage, false);
		splash = new DemoScreen(logoAnimation);
      }
      catch (Exception e)
      {
        System.out.println("Exception during creating loading img " + e);
      }
      break;
    case 1:
      page = 1;
      frame = 0;
      // The splash logo is released here, since no later page draws it.
      logoImage = null;
      try
      {
        introImage = Image.createImage("/intro.png");
        pressImage = Image.createImage("/pressjoystick_60.png");
        
        // Image indices are those GameCanvas.loadImage expects.
        topBorderImage = GameCanvas.loadImage(20);
        bottomBorderImage = GameCanvas.loadImage(8);
        introTitleImage = GameCanvas.loadImage(17);
        introLeftImage = GameCanvas.loadImage(18);
        introRightImage = GameCanvas.loadImage(19);
        startButtonImage = GameCanvas.loadImage(3);
        instructionsButtonImage = GameCanvas.loadImage(2);
        scrollDownIcon = GameCanvas.loadImage(4);
        scrollMoreIcon = GameCanvas.loadImage(1);
        
      }
      catch (Exception e)
      {
        System.out.println("Exception during creating imgs for INTRO_PAGE" + e);
      }
      fonts = new BitmapFont[2];
      // The record store is created only here. Everything that reads recordStore (pages 6, 9,
      // 11 and submitScore) needs page 1 to have been entered first.
      recordStore = new RmsStore("Voodoo");
      // load fills level and soundOn, which are copied or printed here.
      recordStore.load();
      savedLevel = recordStore.level;
      System.out.println("get level from rms " + recordStore.level);
      System.out.println("get sound from rms " + recordStore.soundOn);
      break;
    case 2:
      page = 2;
      try
      {
        if (introImage != null)
        {
          introImage = null;
        }
        if (pressImage != null)
        {
          pressImage = null;
        }
      }
      catch (Exception e)
      {
        System.out.println("Exception during creating imgs for MENU_PAGE " + e);
      }
      break;
    case 3:
      page = 3;
      textLines.removeAllElements();
      // Width 225 gives wrapText a 215 px line limit (225 - 10).
      textLines = wrapText("Hit the advancing enemy with your Magic Boomerang but catch it when it returns to you because you have only 3 Magic Boomerangs. If 4 warriors manage to get past you, your tribe will be doomed!", 225);
      break;
    case 4:
      page = 4;
      textLines.removeAllElements();
      textLines = wrapText("Press 2/UP to move up. ^Press 8/DOWN to move down. ^Press 4/LEFT to throw a boomerang", 200 );
      break;
    case 5:
      page = 5;
      break;
    case 6:
      page = 6;
      break;
    case 7:
      page = 7;
      textLines.removeAllElements();
      textLines = wrapText("List of top 10 players and their score. Downloading data may ^take some time. This functionality is available only with compatible handsets and operator networks.", 200 );
      break;
    case 8:
      page = 8;
      textLines.removeAllElements();
      textLines = wrapText("^Voodoo Attack II ^^\u00a9 2007 Sample Studio-digital & mobile entertainment" + "  ^all rights reserved."+" ^www.samplestudio.example", 200);
      break;
    case 9:
      page = 9;
      textLines.removeAllElements();
      textLines = wrapText("Do you really want ^to exit ?", 200 );
      break;
    case 10:
      // Entering page 2 first drops the intro images and means that when the canvas returns here,
      // the menu is current.
      setPage(2);
      // A new GameScreen is built only until a game has loaded, starting from the saved level.
      // After that the existing one is reused, and a score above 5 is set back to 1.
      if (GameCanvas.gameLoaded == false)
      {
        try
        {
          GameCanvas.gameScreen = new GameScreen(game);
          GameCanvas.gameScreen.score = savedLevel;
        }
        catch (Exception e)
        {
          System.out.println("error in creation game object menu class" + e);
        }
      }
      else
      {
        // A reused GameScreen with score above 5 goes back to 1; values 1..5 are kept.
        if (GameCanvas.gameScreen.score > 5)
        {
          GameCanvas.gameScreen.score = 1;
        }
      }
      // The intro music is stopped before screenId 1 hands the canvas over to the game screen.
      sound.stop();
      GameCanvas.screenId = 1;
      break;
    case 11:
      page = 11;
      blinkTimer = 20;
      lastKey = -1;
      break;
    case 12:
      page = 12;
      textLines.removeAllElements();
      textLines = wrapText("Wanna compete with other gamers? ^Submit your score now ... ^^(Note: This function is available  only with compatible handsets & operator networks.)", 200 );
      break;
    case 13:
      // Created before page is set, so the SoundPlayer exists by the time later pages call
      // loadSound.
      sound = new SoundPlayer(soundFiles, soundTypes);
      page = 13;
      break;
    case 22:
      page = 22;
      break;
    case 23:
      page = 23;
      try
      {
        // The worker thread starts as soon as page 23 is entered; failures are only printed.
        worker = new ScoreTask(2);
        worker.start();
      }
      catch (Exception e)
      {
        System.out.println("Error " + e);
      }
      break;
    }
  }

  /**
   * Draws the current page to the 240x320 screen. The sound calls run first on every page except
   * 0, 13 and 23, which paint before or while the player is being created.
   */
  public final void paint(Graphics g)
  {
	  
	  // Pages 0 and 23 run before the SoundPlayer exists. On every other page except 13, each paint
	  // calls loadSound, which loads the clip only when the file name differs from the last one
	  // loaded. It then calls playSound.
	  if(page != 0 && page != 13 && page != 23)
	  {
		  loadSound("/intro.amr", "audio/amr");
		  playSound();
	  }
	 
    switch (page)
    {
    case 0:
      g.setColor(0x000000);
      g.fillRect(0, 0, 240, 320);
      g.setClip(0, 0, 240, 320);
      // The publisher image sits 3 px below the logo band, at y = 138 + logo height + 3.
      g.drawImage(publisherImage, 26, 138 + logoImage.getHeight() + 3, Graphics.TOP | Graphics.LEFT);
      // Clips to a 172 px band, so the logo drawn at x 14 is shown only from x 26 to 198.
      g.setClip(26, 138, 172, logoImage.getHeight());
      g.drawImage(logoImage, 14, 138, Graphics.TOP | Graphics.LEFT);
      g.setClip(0, 0, 240, 320);
      // DirectGraphics.fillPolygon takes an ARGB color, which lets the overlay be translucent.
      DirectGraphics dg = DirectUtils.getDirectGraphics(g);
      if (fading)
      {
        fadeColor -= 0x05000000;
        if (fadeColor >= 0 && frame > 0)
        {
          fading = false;
          fadeColor = 0;
        }
      }
      dg.fillPolygon(polyX, 0, polyY, 0, 4, fadeColor);
	  // The splash is painted after the overlay, so it sits on top of it.
	  splash.paintBackground(g);
      break;
    case 1:
      g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      // frame cycles 0..10, so the prompt is hidden on frames 0, 5 and 10 and shown on the other 8
      // of 11.
      if (frame % 5 != 0)
      {
        g.drawImage(pressImage, 120, 302, Graphics.TOP | Graphics.HCENTER);
      }
      break;
    case 2:
      g.setColor(0x000000);
      g.fillRect(0, 0, 240, 320);
      // The title bottom goes -45, -20, 5, 30, 55 ... and stops at 155, since one more step would
      // reach 180, which is not below 160.
      if (introTopY + introSpeed < 160)
        introTopY += introSpeed;
      // The panels start moving once the title bottom is at 50 or more; in practice that is the
      // fourth paint, at 55.
      if (introTopY + introSpeed >= 75)
      {
        // Left goes -75, -50, ..., 75, 100 and stops there, since 100 + 30 is not below 120. Right
        // goes 315, 290, ..., 140; at 140, 140 - 30 is not above 120, so introDone is set instead.
        if (introLeftX + introSpeed + 5 < 120)
          introLeftX += introSpeed;
        if (introRightX - introSpeed - 5 > 120)
          introRightX -= introSpeed;
        else
          introDone = true;
      }
      // Anchored at BOTTOM, so introTopY is the image's lower edge.
      g.drawImage(introTitleImage, 120 - introTitleImage.getWidth() / 2, introTopY, Graphics.LEFT | Graphics.BOTTOM);
      // The left panel is anchored by its right edge and the right panel by its left edge, so the
      // two close toward the centre from opposite sides.
      g.drawImage(introLeftImage, introLeftX, 160 - introLeftImage.getHeight() / 2 + 2, Graphics.RIGHT | Graphics.TOP);
      g.drawImage(introRightImage, introRightX, 160 - introRightImage.getHeight() / 2 + 2, Graphics.LEFT | Graphics.TOP);
      g.drawImage(topBorderImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(bottomBorderImage, 0, 320 - bottomBorderImage.getHeight(), Graphics.TOP | Graphics.LEFT);
      if (introDone)
      {
        // drawMenu draws only the highlighted entry, at y 180, between the two button images.
        drawMenu(g, menuItems);
        g.drawImage(startButtonImage, 113, 175, Graphics.TOP | Graphics.LEFT);
        g.drawImage(instructionsButtonImage, 113, 199, Graphics.TOP | Graphics.LEFT);
      }
      break;
    case 3:
      g.setColor(0x000000);
      g.fillRect(0, 0, 240, 320);
      g.drawImage(topBorderImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(bottomBorderImage, 0, 320 - bottomBorderImage.getHeight(), Graphics.TOP | Graphics.LEFT);
      g.setColor(0xffffff);
      g.setFont(boldFont);
      g.drawString("Instructions", 120, 20, Graphics.HCENTER  | Graphics.TOP);
      // Eight rows per page, 15 px apart from y 90, paged by listScroll.
      drawList(g, textLines, 8, 15, 90, listScroll);
      g.setFont(boldFont);
      g.drawString("Back", 235, 317, Graphics.RIGHT | Graphics.BOTTOM);
      break;
    case 4:
      g.setColor(0x000000);
      g.fillRect(0, 0, 240, 320);
      g.drawImage(topBorderImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(bottomBorderImage, 0, 320 - bottomBorderImage.getHeight(), Graphics.TOP | Graphics.LEFT);
      g.setColor(0xffffff);
      g.setFont(boldFont);
      g.drawString("Controls", 120, 20, Graphics.HCENTER | Graphics.TOP);
      drawList(g, textLines, 8, 15, 90, listScroll);
      g.setFont(boldFont);
      g.drawString("Back", 235, 317, Graphics.RIGHT | Graphics.BOTTOM);
      break;
    case 5:
      g.setColor(0x000000);
      g.fillRect(0, 0, 240, 320);
      g.drawImage(topBorderImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(bottomBorderImage, 0, 320 - bottomBorderImage.getHeight(), Graphics.TOP | Graphics.LEFT);
      g.setColor(0xffffff);
      g.setFont(boldFont);
      g.drawString("Sound Settings", 120, 20, Graphics.HCENTER | Graphics.TOP);
      g.setFont(boldFont);
      g.drawString("Back", 235, 317, Graphics.RIGHT | Graphics.BOTTOM);

      // Bar i sits at x 40 + 12i with height 5i, so all bottoms line up at y 150. It is filled
      // when i <= volume / 10; volume 60 fills bars 1 to 6.
      for (int i = 1; i <= 10; i++)
      {
        if (i <= sound.volume / 10)
        {
          g.setColor(0xff0000);
          g.fillRect(40 + 12 * i, 130 - (5 * i) + 20, 10, i * 5);
        }

        g.setColor(0xffffff);
        g.drawRect(40 + 12 * i, 130 - (5 * i) + 20, 10, i * 5);
      }

      g.setFont(boldFont);
      g.setColor(0xffffff);
      g.drawString("Volume (" + sound.volume + "%)", 120, 160, Graphics.HCENTER | Graphics.TOP);
      g.setColor(0xffffff);
      // GameCanvas.soundRow marks the focused row: 0 frames the volume bars, 1 the mute line.
      if (GameCanvas.soundRow == 0)
      {
        g.drawRect(40, 90, 156, 90);
      }
      else if (GameCanvas.soundRow == 1)
      {
        g.drawRect(40, 195, 156, 30);
      }
      g.setColor(0xffffff);
      if (sound.enabled == true)
      {
        g.drawString("Mute OFF", 120, 200, Graphics.HCENTER | Graphics.TOP);
      }
      else
      {
        g.drawString("Mute ON", 120, 200, Graphics.HCENTER | Graphics.TOP);
      }
      break;
    case 6:
      g.setColor(0x000000);
      g.fillRect(0, 0, 240, 320);
      g.drawImage(topBorderImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(bottomBorderImage, 0, 320 - bottomBorderImage.getHeight(), Graphics.TOP | Graphics.LEFT);
      g.setColor(0xffffff);
      g.setFont(boldFont);
      g.drawString("Top Score", 120, 20, Graphics.HCENTER | Graphics.TOP);
      g.setFont(boldFont);
      drawSoftKeyLeft(g, "OK");
      drawSoftKeyRight(g, "Back");
      drawScores(g);
      break;
    case 7:
      g.setColor(0x000000);
      g.fillRect(0, 0, 240, 320);
      g.drawImage(topBorderImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(bottomBorderImage, 0, 320 - bottomBorderImage.getHeight(), Graphics.TOP | Graphics.LEFT);
      g.setColor(0xffffff);
      g.setFont(boldFont);
      g.drawString("Hall Of Fame", 120, 20, Graphics.HCENTER | Graphics.TOP);
      g.setFont(smallFont);
      // Three states: intro text before a request, a wait message while requested, the table once
      // parseScores has run.
      if ((scoreRequested == false) && (scoreReady == false))
      {
        for (int i = 0; i < textLines.size(); i++)
        {
          g.drawString((String) textLines.elementAt(i), 30, 90 + 15 * i, Graphics.LEFT | Graphics.TOP);
        }
        drawSoftKeyLeft(g, "Ok");
      }
      else if ((scoreRequested == true) && (scoreReady == false))
      {
        g.drawString("getting score ...", 120, 150, Graphics.HCENTER | Graphics.TOP);
        // After 5 paints of the wait message, the fetch worker is started. scoreLoading keeps
        // later paints from starting a second one.
        if (waitTicks < 5)
        {
          waitTicks++;
        }
        else
        {
          if (scoreLoading == false)
          {
            scoreLoading = true;

            try
            {
              worker = new ScoreTask(0);
              worker.start();
            }
            catch (Exception e)
            {
              System.out.println("Exception in in");
            }
          }
        }
      }
      else if ((scoreRequested == true) && (scoreReady == true))
      {
        drawTopScores(g);
      }
      drawSoftKeyRight(g, "Back");
      break;
    case 8:
      g.setColor(0x000000);
      g.fillRect(0, 0, 240, 320);
      g.drawImage(topBorderImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(bottomBorderImage, 0, 320 - bottomBorderImage.getHeight(), Graphics.TOP | Graphics.LEFT);
      g.setColor(0xffffff);
      g.setFont(boldFont);
      g.drawString("About", 120, 20, Graphics.HCENTER | Graphics.TOP);
      drawList(g, textLines, 8, 15, 90, listScroll);
      g.setFont(boldFont);
      g.drawString("Back", 235, 317, Graphics.RIGHT | Graphics.BOTTOM);
      break;
    case 9:
      g.setColor(0x000000);
      g.fillRect(0, 0, 240, 320);
      g.drawImage(topBorderImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(bottomBorderImage, 0, 320 - bottomBorderImage.getHeight(), Graphics.TOP | Graphics.LEFT);
      g.setColor(0xffffff);
      drawList(g, textLines, 8, 15, 130, listScroll);
      g.setFont(boldFont);
      drawSoftKeyLeft(g, "Yes");

      drawSoftKeyRight(g, "No");
      break;
    case 11:
      g.setColor(0x000000);
      g.fillRect(0, 0, 240, 320);
      g.drawImage(topBorderImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(bottomBorderImage, 0, 320 - bottomBorderImage.getHeight(), Graphics.TOP | Graphics.LEFT);
      // Counts down only below 8 characters. At 8 the timer stays where the last key set it.
      if ((nameBuffer.length() < 8) && (blinkTimer > 0))
      {
        blinkTimer--;
      }

      g.setColor(0xffffff);
      g.setFont(boldFont);
      g.drawString("You have a new high score ...", 120, 105, Graphics.HCENTER | Graphics.TOP);
      g.drawString("Enter your name", 120, 135, Graphics.HCENTER | Graphics.TOP);
      g.drawString("Press * to clear", 120, 215, Graphics.HCENTER | Graphics.TOP);
      g.drawString(nameBuffer.toString(), 75, 166, Graphics.LEFT | Graphics.TOP);
      // The cursor lands at 77 + text width, 2 px past the end of the name drawn at x 75.
      g.drawString("|", 60 + boldFont.stringWidth(nameBuffer.toString()) + 2 + 15, 166, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 240, 320);
      g.setColor(0x61cbf8);
      g.drawRect(71, 160, 110, 25);
      drawSoftKeyLeft(g, "Ok");
      drawSoftKeyRight(g, "Cancel");
      break;
    case 12:
      g.setColor(0x000000);
      g.fillRect(0, 0, 240, 320);
      g.drawImage(topBorderImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(bottomBorderImage, 0, 320 - bottomBorderImage.getHeight(), Graphics.TOP | Graphics.LEFT);
      g.setColor(0xffffff);
      g.setFont(boldFont);
      drawList(g, textLines, 8, 15, 90, listScroll);
      drawSoftKeyLeft(g, "Ok");
      drawSoftKeyRight(g, "Cancel");
      break;
    case 13:
      g.setColor(0x000000);
      g.fillRect(0, 0, 240, 320);
      g.setColor(0xffffff);
      g.setFont(boldFont);
      g.drawString("Sound?", 120, 140, Graphics.HCENTER | Graphics.TOP);
      // The labels match update's page 13: 0x8000 sets volume 100 and 0x10000 mutes.
      g.drawString("On", 2, 320, Graphics.LEFT | Graphics.BOTTOM);
      g.drawString("Off", 238, 320, Graphics.RIGHT | Graphics.BOTTOM);
      break;
    
    case 23:
      g.setColor(0x000000);
      g.fillRect(0, 0, 240, 320);
      g.setColor(0xffffff);
      System.out.println("2");
      if (startReady == false)
      {
        g.drawString(" Loading...", 120, 160, Graphics.HCENTER | Graphics.TOP);
      }
      else
      {
        g.drawString(" Press 5..", 120, 160, Graphics.HCENTER | Graphics.TOP);
      }
      break;
    }
  }

  /**
   * Reads GameCanvas.keysDown once per tick. Each page tests fixed masks, and several masks can be
   * set in one tick, so a page may run more than one branch. A page change made here is drawn on
   * the next paint.
   */
  public final void update()
  {
    switch (page)
    {
     case 0:
      // frame counts ticks. After the 51st tick the fade fields are reset and the sound prompt
      // opens.
      splash.tick();
      frame++;
      // The splash ends once frame passes 50, that is after 51 updates. The fade fields are reset
      // before moving on to the sound prompt.
      if (frame > 50)
      {
        fadeColor = 0xffffffff;
        fading = true;
        setPage(13);
      }
      break;
    case 1:
      // The 0x4020 mask both leaves the intro here and selects a menu entry on page 2.
      if ((GameCanvas.keysDown & 0x4020) != 0)
      {
        setPage(2);
      }
      frame++;
      if (frame > 10)
      {
        frame = 0;
      }
      break;
    case 2:
      listScroll = 0;
      // 0x404 moves up and wraps 0 to 7; 0x900 moves down and wraps 7 to 0. Because of the else,
      // only the up move happens when both are set.
      if ((GameCanvas.keysDown & 0x404) != 0)
      {
        menuIndex--;
        if (menuIndex < 0)
        {
          menuIndex = menuItems.length - 1;
        }
      }
      else if ((GameCanvas.keysDown & 0x900) != 0)
      {
        menuIndex++;
        if (menuIndex > menuItems.length - 1)
        {
          menuIndex = 0;
        }
      }
      if ((GameCanvas.keysDown & 0x4020) != 0)
      {
        switch (menuIndex)
        {
        case 0:
        
          // Version code 3 asks MainMidlet.trial. When isAllowed is true it goes to page 22 with
          // screenId 3; otherwise it starts a game through page 10.
          switch (MainMidlet.versionCode)
          {
          case 3:
            if (MainMidlet.trial.isAllowed())
            {
              GameCanvas.screenId = 3;
              setPage(22);
            }
            else
            {
              setPage(10);
            }
            break;
          default:
            setPage(10);
            break;
          }
          break;
        case 1:
          setPage(3);
          break;
        case 2:
          setPage(4);
          break;
        case 3:
          setPage(5);
          break;
        case 4:
          setPage(6);
          break;
        case 5:
          setPage(7);
          break;
        case 6:
          setPage(8);
          break;
        case 7:
          setPage(9);
        }
      }
      break;
    case 3:
      // listScroll runs from 0 to (lines - 1) / pageSize; 12 lines at 8 per page allow 0 or 1.
      if (((GameCanvas.keysDown & 0x404) != 0) && (listScroll != 0))
      {
        listScroll--;
      }
      if (((GameCanvas.keysDown & 0x900) != 0) && (listScroll < ((textLines.size() - 1) / pageSize)))
      {
        listScroll++;
      }
      if ((GameCanvas.keysDown & 0x10000) != 0)
      {
        setPage(2);
      }
      break;
    case 4:
      if ((GameCanvas.keysDown & 0x10000) != 0)
      {
        setPage(2);
      }
      // updateScroll moves scrollOffset from GameCanvas.keysLatched; it does not change
      // listScroll.
      updateScroll();
      break;
    case 5:
      // On row 0 the 0x2040 mask raises volume by 10, up to 100. On either row it switches sound
      // back on.
      if ((GameCanvas.keysDown & 0x2040) != 0)
      {
        if (sound.enabled == false)
        {
          sound.enabled = true;
        }
        if ((GameCanvas.soundRow == 0) && (sound.volume < 100))
        {
          sound.volume += 10;
        }
        sound.applyVolume();
      }
      // Lowers volume by 10 on row 0. Reaching 0 stops playback and marks sound off.
      if (((GameCanvas.keysDown & 0x1010) != 0) && (GameCanvas.soundRow == 0))
      {
        if (sound.volume > 0)
        {
          sound.volume -= 10;
        }
        if (sound.volume <= 0)
        {
          sound.stop();
          sound.enabled = false;
        }
        sound.applyVolume();
      }
      // Up from row 1 and down from row 0 move the focus between the volume bars and the mute
      // line.
      if (((GameCanvas.keysDown & 0x404) != 0) && (GameCanvas.soundRow == 1))
      {
        GameCanvas.soundRow = 0;
      }
      if (((GameCanvas.keysDown & 0x900) != 0) && (GameCanvas.soundRow == 0))
      {
        GameCanvas.soundRow = 1;
      }
      // On row 1 this toggles mute. Turning sound off stops playback before the volume is applied.
      if ((GameCanvas.keysDown & 0x4020) != 0)
      {
        if (GameCanvas.soundRow == 1)
        {
          sound.enabled = !sound.enabled;
        }
        if (sound.enabled)
        {
          sound.applyVolume();
        }
        else
        {
          sound.stop();
          sound.applyVolume();
        }
      }
      if ((GameCanvas.keysDown & 0x10000) != 0)
      {
        setPage(2);
      }
      break;
    case 6:
      if ((GameCanvas.keysDown & 0x10000) != 0)
      {
        setPage(2);
      }
      // From the local table, 0x8000 goes to the prompt for sending the score online.
      if ((GameCanvas.keysDown & 0x8000) != 0)
      {
        setPage(12);
      }
      break;
    case 7:
      if (((GameCanvas.keysDown & 0x8000) != 0) && (scoreRequested == false))
      {
        scoreRequested = true;
      }
      // Leaving closes the ScoreTask connection and clears the worker and all three flags, so the
      // next visit starts a fresh request.
      if ((GameCanvas.keysDown & 0x10000) != 0)
      {
        ScoreTask.closeConnection();
        worker = null;
        waitTicks = 0;
        scoreReady = false;
        scoreLoading = false;
        scoreRequested = false;
        setPage(2);
      }
      break;
    case 8:
      if ((GameCanvas.keysDown & 0x10000) != 0)
      {
        setPage(2);
      }
      updateScroll();
      break;
    case 9:
      if ((GameCanvas.keysDown & 0x10000) != 0)
      {
        setPage(2);
      }
      // Confirm exit: a better game score is stored as the level, and the sound flag is stored
      // before GameCanvas.endDemo.
      if ((GameCanvas.keysDown & 0x8000) != 0)
      {
        // Once a game has loaded, its score becomes the stored level if it beats savedLevel.
        // The sound flag is stored before ending.
        if (GameCanvas.gameLoaded)
        {
          if (GameCanvas.gameScreen.score > savedLevel)
          {
            savedLevel = GameCanvas.gameScreen.score;
            recordStore.level = savedLevel;
          }
        }
        sound.stop();
        recordStore.soundOn = sound.enabled;
        GameCanvas.endDemo();
      }
      break;
    case 11:

      // If nothing was typed, playerName keeps the value submitScore gave it. The entry goes into
      // recordStore at playerPosition, then the table page opens.
      if ((GameCanvas.keysDown & 0x8000) != 0)
      {
        if (nameBuffer.length() > 0)
        {
          playerName = nameBuffer.toString();
          nameBuffer.setLength(0);
        }
        recordStore.saveScore(playerPosition, newScore, playerName);
        setPage(6);
        System.out.println(playerName + " g_iPlayerPosition " + playerPosition);
      }
      // Both the 0x40000 and 0x20000 masks delete one character. Resetting lastKey makes the next
      // digit append rather than overwrite.
      if ((GameCanvas.keysDown & 0x40000) != 0)
      {
        if (nameBuffer.length() > 0)
        {
          nameBuffer.setLength(nameBuffer.length() - 1);
        }
        lastKey = -1;
      }
      // Cancel discards the typed name without saving.
      if ((GameCanvas.keysDown & 0x10000) != 0)
      {
        setPage(2);
        nameBuffer.setLength(0);
      }
      if ((GameCanvas.keysDown & 0x20000) != 0)
      {
        if (nameBuffer.length() > 0)
        {
          nameBuffer.setLength(nameBuffer.length() - 1);
        }
        lastKey = -1;
      }
      // Multi-tap entry: a new key (or the same key after the timer ran out or a delete) appends, otherwise cycles the last character
      if ((GameCanvas.keysDown & 1) != 0)
      {
        // key0Chars has one entry, so cycling this key always writes '0' again.
        if (((nameBuffer.length()) < 8) && ((lastKey != 0) || ((lastKey == 0) && (blinkTimer == 0))))
        {
          lastKey = 0;
          charIndex = 0;
          nameBuffer.append(key0Chars[charIndex]);
        }
        else if ((nameBuffer.length() < 8) || ((nameBuffer.length() == 8) && (blinkTimer > 0)))
        {
          if (charIndex < (key0Chars.length - 1))
          {
            charIndex++;
          }
          else
          {
            charIndex = 0;
          }
          nameBuffer.setCharAt(nameBuffer.length() - 1, key0Chars[charIndex]);
        }
        blinkTimer = 20;
      }
      if ((GameCanvas.keysDown & 2) != 0)
      {
        if (((nameBuffer.length()) < 8) && ((lastKey != 1) || ((lastKey == 1) && (blinkTimer == 0))))
        {
          lastKey = 1;
          charIndex = 0;
          nameBuffer.append(key1Chars[charIndex]);
        }
        else if ((nameBuffer.length() < 8) || ((nameBuffer.length() == 8) && (blinkTimer > 0)))
        {
          if (charIndex < (key1Chars.length - 1))
          {
            charIndex++;
          }
          else
          {
            charIndex = 0;
          }
          nameBuffer.setCharAt(nameBuffer.length() - 1, key1Chars[charIndex]);
        }
        blinkTimer = 20;
      }
      if ((GameCanvas.keysDown & 4) != 0)
      {
        // Tracing key 2 on an empty name: the first press appends 'a'. Presses within 20 paints
        // give 'b', 'c', '2', then wrap back to 'a'. Once the timer has run out, the next press
        // appends a new 'a'.
        if (((nameBuffer.length()) < 8) && ((lastKey != 2) || ((lastKey == 2) && (blinkTimer == 0))))
        {
          lastKey = 2;
          charIndex = 0;
          nameBuffer.append(key2Chars[charIndex]);
        }
        else if ((nameBuffer.length() < 8) || ((nameBuffer.length() == 8) && (blinkTimer > 0)))
        {
          if (charIndex < (key2Chars.length - 1))
          {
            charIndex++;
          }
          else
          {
            charIndex = 0;
          }
          nameBuffer.setCharAt(nameBuffer.length() - 1, key2Chars[charIndex]);
        }
        blinkTimer = 20;
      }
      if ((GameCanvas.keysDown & 8) != 0)
      {
        if (((nameBuffer.length()) < 8) && ((lastKey != 3) || ((lastKey == 3) && (blinkTimer == 0))))
        {
          lastKey = 3;
          charIndex = 0;
          nameBuffer.append(key3Chars[charIndex]);
        }
        else if ((nameBuffer.length() < 8) || ((nameBuffer.length() == 8) && (blinkTimer > 0)))
        {
          if (charIndex < (key3Chars.length - 1))
          {
            charIndex++;
          }
          else
          {
            charIndex = 0;
          }
          nameBuffer.setCharAt(nameBuffer.length() - 1, key3Chars[charIndex]);
        }
        blinkTimer = 20;
      }
      if ((GameCanvas.keysDown & 0x10) != 0)
      {
        if (((nameBuffer.length()) < 8) && ((lastKey != 4) || ((lastKey == 4) && (blinkTimer == 0))))
        {
          lastKey = 4;
          charIndex = 0;
          nameBuffer.append(key4Chars[charIndex]);
        }
        else if ((nameBuffer.length() < 8) || ((nameBuffer.length() == 8) && (blinkTimer > 0)))
        {
          if (charIndex < (key4Chars.length - 1))
          {
            charIndex++;
          }
          else
          {
            charIndex = 0;
          }
          nameBuffer.setCharAt(nameBuffer.length() - 1, key4Chars[charIndex]);
        }
        blinkTimer = 20;
      }
      if ((GameCanvas.keysDown & 0x20) != 0)
      {
        if (((nameBuffer.length()) < 8) && ((lastKey != 5) || ((lastKey == 5) && (blinkTimer == 0))))
        {
          lastKey = 5;
          charIndex = 0;
          nameBuffer.append(key5Chars[charIndex]);
        }
        else if ((nameBuffer.length() < 8) || ((nameBuffer.length() == 8) && (blinkTimer > 0)))
        {
          if (charIndex < (key5Chars.length - 1))
          {
            charIndex++;
          }
          else
          {
            charIndex = 0;
          }
          nameBuffer.setCharAt(nameBuffer.length() - 1, key5Chars[charIndex]);
        }
        blinkTimer = 20;
      }
      if ((GameCanvas.keysDown & 0x40) != 0)
      {
        if (((nameBuffer.length()) < 8) && ((lastKey != 6) || ((lastKey == 6) && (blinkTimer == 0))))
        {
          lastKey = 6;
          charIndex = 0;
          nameBuffer.append(key6Chars[charIndex]);
        }
        else if ((nameBuffer.length() < 8) || ((nameBuffer.length() == 8) && (blinkTimer > 0)))
        {
          if (charIndex < (key6Chars.length - 1))
          {
            charIndex++;
          }
          else
          {
            charIndex = 0;
          }
          nameBuffer.setCharAt(nameBuffer.length() - 1, key6Chars[charIndex]);
        }
        blinkTimer = 20;
      }
      if ((GameCanvas.keysDown & 0x80) != 0)
      {
        // key7Chars has five entries, so this key cycles p, q, r, s, 7.
        if (((nameBuffer.length()) < 8) && ((lastKey != 7) || ((lastKey == 7) && (blinkTimer == 0))))
        {
          lastKey = 7;
          charIndex = 0;
          nameBuffer.append(key7Chars[charIndex]);
        }
        else if ((nameBuffer.length() < 8) || ((nameBuffer.length() == 8) && (blinkTimer > 0)))
        {
          if (charIndex < (key7Chars.length - 1))
          {
            charIndex++;
          }
          else
          {
            charIndex = 0;
          }
          nameBuffer.setCharAt(nameBuffer.length() - 1, key7Chars[charIndex]);
        }
        blinkTimer = 20;
      }
      if ((GameCanvas.keysDown & 0x100) != 0)
      {
        if (((nameBuffer.length()) < 8) && ((lastKey != 8) || ((lastKey == 8) && (blinkTimer == 0))))
        {
          lastKey = 8;
          charIndex = 0;
          nameBuffer.append(key8Chars[charIndex]);
        }
        else if ((nameBuffer.length() < 8) || ((nameBuffer.length() == 8) && (blinkTimer > 0)))
        {
          if (charIndex < (key8Chars.length - 1))
          {
            charIndex++;
          }
          else
          {
            charIndex = 0;
          }
          nameBuffer.setCharAt(nameBuffer.length() - 1, key8Chars[charIndex]);
        }
        blinkTimer = 20;
      }
      if ((GameCanvas.keysDown & 0x200) != 0)
      {
        System.out.println("  11111111 ");
        if (((nameBuffer.length()) < 8) && ((lastKey != 9) || ((lastKey == 9) && (blinkTimer == 0))))
        {
          lastKey = 9;
          charIndex = 0;
          System.out.println("  222222 ");
          nameBuffer.append(key9Chars[charIndex]);
          System.out.println("  333333333 ");
        }
        else if ((nameBuffer.length() < 8) || ((nameBuffer.length() == 8) && (blinkTimer > 0)))
        {
          System.out.println("  444444 ");
          if (charIndex < (key9Chars.length - 1))
          {
            charIndex++;
          }
          else
          {
            charIndex = 0;
          }
          System.out.println("  55555555 ");
          nameBuffer.setCharAt(nameBuffer.length() - 1, key9Chars[charIndex]);
          System.out.println("  6666666 ");
        }
        blinkTimer = 20;
      }
      break;
    case 12:
      // Starts the send worker. The finally block returns to the menu whether or not the thread
      // started.
      if ((GameCanvas.keysDown & 0x8000) != 0)
      {
        try
        {
          worker = new ScoreTask(1);
          worker.start();
        }
        catch (Exception e)
        {
          System.out.println("error in connection " + e);
        }
        finally
        {
          setPage(2);
        }
      }
      if ((GameCanvas.keysDown & 0x10000) != 0)
      {
        setPage(2);
      }
      updateScroll();
      break;
    case 13:
      // 0x10000 turns sound off at volume 0, 0x8000 sets full volume. Either way the intro page
      // opens next.
      if ((GameCanvas.keysDown & 0x10000) != 0)
      {
        sound.volume = 0;
        sound.stop();
        sound.enabled = false;
        sound.applyVolume();
        setPage(1);
      }
      else if ((GameCanvas.keysDown & 0x8000) != 0)
      {
        sound.volume = 100;
        sound.applyVolume();
        setPage(1);
      }
      break;
   
    case 22:
      // This page's only input is 0x10000, which ends the demo.
      if ((GameCanvas.keysDown & 0x10000) != 0)
      {
        GameCanvas.endDemo();
      }
      break;
    case 23:
      // Below MainMidlet.trialLimit the splash opens; at or above it, page 22 with screenId 3.
      if ((GameCanvas.keysDown & 0x4020) != 0)
      {
        if (pressedCount < MainMidlet.trialLimit)
        {
          setPage(0);
        }
        else
        {
          setPage(22);
          GameCanvas.screenId = 3;
        }
      }
      break;
    }
  }

  /**
   * Draws rowsPerPage lines starting at scroll * rowsPerPage, centred at x 120. It also leaves
   * pageSize and listStartY set for other code to read. The indicator choice tests the static
   * listScroll, not the scroll argument; every caller passes listScroll, so the two match.
   */
  public static void drawList(Graphics g, Vector lines, int rowsPerPage, int rowDist, int startY, int scroll)
  {
    // With 12 lines and 8 rows per page, scrollPages is 1: scroll 0 shows rows 0-7 and scroll 1
    // shows rows 8-11.
    final int scrollPages = ((lines.size() - 1) / rowsPerPage);
    final int end = (scroll * rowsPerPage);
    pageSize = rowsPerPage;
    listStartY = startY;
    g.setColor(0xffffff);
    g.setFont(smallFont);
    // With 12 lines, 8 rows and scroll 1, end is 8. Since 16 is not below 12, the else branch
    // draws rows 8 to 11.
    if ((end + rowsPerPage) < lines.size())
    {
      for (int k = end; k < (end + rowsPerPage); k++)
      {
        g.drawString(lines.elementAt(k).toString(), 120, listStartY, Graphics.HCENTER | Graphics.TOP);
        listStartY += rowDist;
      }
    }
    else
    {
      for (int k = end; k < lines.size(); k++)
      {
        g.drawString(lines.elementAt(k).toString(), 120, listStartY, Graphics.HCENTER | Graphics.TOP);
        listStartY += rowDist;
      }
    }
    // No indicator when the text fits one page. scrollMoreIcon shows while later pages remain,
    // scrollDownIcon on the last page.
    if (scrollPages != 0)
    {
      if (((listScroll >= 0) && (listScroll < scrollPages)))
      {
        g.drawImage(scrollMoreIcon, 120, 240, Graphics.HCENTER | Graphics.TOP);
      }
      else
      {
        g.drawImage(scrollDownIcon, 120, 230, Graphics.HCENTER | Graphics.TOP);
      }
    }
  }

  // Splits text into lines that fit the given width; '^' forces a line break
  public static Vector wrapText(String text, int width)
  {
    // Builds lines word by word against a limit of width - 10 in smallFont pixels. A '^' flushes
    // only the line built so far: letters not yet ended by a space stay in word and start the next
    // line.
    final int len = text.length();
    Vector lines = new Vector(0);
    StringBuffer line = new StringBuffer();
    StringBuffer word = new StringBuffer();
    int k = 0;
    while (k < len)
    {
      // Letters collect in word. A space ends the word and decides whether it joins the current
      // line.
      char c = text.charAt(k++);
      if (c == '^')
      {
        lines.addElement(line.toString());
        line.delete(0, line.length());
      }
      else if (c != ' ')
      {
        word.append(c);
      }
      else
      {
        word.append(c);
        // The trailing space is kept on the word, so it counts toward the width and separates
        // words on the line.
        if ((smallFont.stringWidth(line.toString() + word.toString())) < width - 10)
        {
          line.append(word);
          word.delete(0, word.length());
        }
        else
        {
          lines.addElement(line.toString());
          line.delete(0, line.length());
          line.append(word);
          word.delete(0, word.length());
        }
      }
    }
    // The last word, which has no trailing space, joins the final line if it fits. Otherwise line
    // and word go in as two separate rows.
    if ((smallFont.stringWidth(line.toString() + word.toString())) < width - 10)
    {
      if (word.charAt(0) == '^')
        word.deleteCharAt(0);
      line.append(word);
      lines.addElement(line.toString());
    }
    else
    {
      if (word.charAt(0) == '^')
        word.deleteCharAt(0);
      lines.addElement(line.toString());
      lines.addElement(word.toString());
    }
    return lines;
  }

  /**
   * Each test runs twice with different steps. One tick with a 0x900 key latched moves the offset
   * by -2 then -4, 6 in all; 0x404 moves it by +6. The result is clamped to -scrollLimit..0.
   */
  private static void updateScroll()
  {
    if ((GameCanvas.keysLatched & 0x900) != 0)
    {
      scrollOffset -= 1 * 2;
    }
    if ((GameCanvas.keysLatched & 0x900) != 0)
    {
      scrollOffset -= 2 * 2;
    }
    if ((GameCanvas.keysLatched & 0x404) != 0)
    {
      scrollOffset += 1 * 2;
    }
    if ((GameCanvas.keysLatched & 0x404) != 0)
    {
      scrollOffset += 2 * 2;
    }
    if (scrollOffset > 0)
    {
      scrollOffset = 0;
    }
    if (scrollOffset < -scrollLimit)
    {
      scrollOffset = -scrollLimit;
    }
  }

  /**
   * Shows only the entry at menuIndex, in bold at y 180. The loop compares every index but draws
   * one.
   */
  public static void drawMenu(Graphics g, String[] items)
  {
    // Once a game has loaded, the first entry of the caller's array is overwritten, so menuItems
    // itself keeps "Play again" or "Resume" afterwards.
    if (GameCanvas.gameLoaded)
    {
      if (GameScreen.newGame)
        items[0] = "Play again";
      else
        items[0] = "Resume";
    }
    for (int i = 0; i < items.length; i++)
    {
      if (i == menuIndex)
      {
        g.setColor(0xffffff);
        g.setFont(boldFont);
        g.drawString(items[i], 120, 180, Graphics.HCENTER | Graphics.TOP);
      }
    }
  }

  /**
   * Soft-key labels sit in the bottom corners, bottom-aligned at y 317: left from x 5, right
   * ending at x 237.
   */
  private static void drawSoftKeyLeft(Graphics g, String text)
  {
    g.setColor(0xffffff);
    g.setFont(boldFont);
    g.drawString(text, 5, 317, Graphics.LEFT | Graphics.BOTTOM);
  }

  public static void drawSoftKeyRight(Graphics g, String text)
  {
    g.setColor(0xffffff);
    g.setFont(boldFont);
    g.drawString(text, 237, 317, Graphics.RIGHT | Graphics.BOTTOM);
  }

  /**
   * One row per recordStore.names entry, 20 px apart from y 110, with scores read from the same
   * index.
   */
  private static void drawScores(Graphics g)
  {
    g.setColor(0xffffff);
    g.setFont(boldFont);
    g.drawString("Name", 70, 90, Graphics.HCENTER | Graphics.TOP);
    g.drawString("Score", 155, 90, Graphics.HCENTER | Graphics.TOP);
    for (int k = 0, max = recordStore.names.length; k < max; k++)
    {
      g.drawString(recordStore.names[k], 70, 110 + (20 * k), Graphics.HCENTER | Graphics.TOP);
      g.drawString("" + recordStore.scores[k], 155, 110 + (20 * k), Graphics.HCENTER | Graphics.TOP);
    }
  }

  /**
   * Called with the finished game's score. findPosition gives a rank or -1. A placing score opens
   * name entry; otherwise the menu reopens on its first entry.
   */
  protected final void submitScore(int score)
  {
    // newScore is later passed to saveScore and sent by ScoreTask(1).
    newScore = score;
    playerName = "";
    playerPosition = -1;
    playerPosition = recordStore.findPosition(newScore);
    if (playerPosition != -1)
    {
      // Prints the first five stored rows to the console.
      for (int k = 0; k < 5; k++)
      {
        System.out.println("" + recordStore.names[k] + "   " + recordStore.scores[k]);
      }
      setPage(11);
    }
    else
    {
      menuIndex = 0;
      setPage(2);
    }
  }

  /**
   * Ten rows, 15 px apart from y 95, numbered from 1. Rows with a null name or value are skipped.
   */
  private static void drawTopScores(Graphics g)
  {
    g.setColor(0xffffff);
    g.setFont(boldFont);
    g.drawString("No.", 35, 80, Graphics.LEFT | Graphics.TOP);
    g.drawString("Name", 70, 80, Graphics.LEFT | Graphics.TOP);
    g.drawString("Score", 140, 80, Graphics.LEFT | Graphics.TOP);
    for (int i = 0; i < scoreNames.length; i++)
    {
      if ((scoreNames[i] != null) && (scoreValues[i] != null))
      {
        g.drawString("" + (i + 1) + ".", 35, 95 + (15 * i), Graphics.LEFT | Graphics.TOP);
        g.drawString(scoreNames[i], 70, 95 + (15 * i), Graphics.LEFT | Graphics.TOP);
        g.drawString(scoreValues[i], 140, 95 + (15 * i), Graphics.LEFT | Graphics.TOP);
      }
    }
  }

  // Entries are read as name and score, each followed by a two-character separator starting with '~'
  static void parseScores(String scores)
  {
    // Trace for "bob~~120~~": the name is "bob" and 5 characters are cut, leaving "120~~". The
    // value is "120" and 5 more are cut, leaving "". The loop stops with one entry filled.
    String n = null, v = null;
    for (int i = 0; i < 10; i++)
    {
      scoreNames[i] = "empty";
      scoreValues[i] = "--";
    }
    int counter = 0;
    scores = scores.trim();
    // This exact string leaves all slots as placeholders. scoreReady is set either way, so page 7
    // switches to the table.
    if (!scores.equals("null~~null"))
    {
      while (scores.length() > 2)
      {
        n = scores.substring(0, scores.indexOf('~'));
        scoreNames[counter] = n;
        scores = scores.substring(n.length() + 2, scores.length());
        v = scores.substring(0, scores.indexOf('~'));
        scoreValues[counter] = v;
        scores = scores.substring(v.length() + 2, scores.length());
        counter++;
      }
    }
    scoreReady = true;
  }

  /**
   * The clip goes into player slot 0. A call with the same file as last time does nothing.
   */
  protected static void loadSound(String soundFile, String type)
  {
	  if(!currentSoundFile.equals(soundFile))
	  {
		  currentSoundFile = soundFile;
		  sound.load(0, soundFile, type);
	  }
   
  }

  /**
   * Plays slot 0. paint calls this every frame after loadSound.
   */
  protected static void playSound()
  {
    sound.play(0);
  }
  
}

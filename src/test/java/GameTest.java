/*
 * Plays games through one launch with sound off: lanes, throws and catches, pause, and game over
 * by lives, by time and by walkers, then name entry and the table kept after exit. The tests run
 * in name order on one shared GameScreen. They set its fields directly to reach a case at once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mobile2win.j2me.rms.RmsStore;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 4-7: a game from Start to its end, pause, and the high score that follows; one launch. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    /**
     * Later tests rely on GameCanvas.gameScreen staying this same object across new games.
     */
    static GameScreen game;

    @BeforeClass
    public static void start() throws Exception {
        Phone.launch("DemoVersion: 3.0.0.5.0");
        // BACK at the sound prompt turns sound off at volume 0, and test i finds it stored.
        Phone.toMenu(Phone.BACK);
        assertFalse("sound Off", MenuScreen.sound.enabled);
        assertEquals(0, MenuScreen.sound.volume);
    }

    /** No walkers of their own while a test sets them, and none taken yet. */
    static void quiet() {
        game.spawnDelay = Integer.MAX_VALUE;
        game.lane1Taken = game.lane2Taken = game.lane3Taken = game.lane4Taken = 0;
    }

    @Test
    public void a_startLoadsShowsTheStoryAndPlays() throws Exception {
        Phone.open(0);
        Phone.waitFor("the loading bar", () -> GameCanvas.screenId == 1);
        game = GameCanvas.gameScreen;
        Phone.waitFor("the story text", () -> game.state == 2);
        assertTrue(MenuScreen.textLines.elementAt(0).toString().startsWith("Oongawa!"));
        assertEquals(3, game.lives);
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(3, game.state);
        quiet();
    }

    @Test
    public void b_lanesStopAtTheEdges() throws Exception {
        Phone.key(Phone.UP);
        assertEquals(0, game.lane);
        for (int i = 0; i < 4; i++) {
            Phone.key(Canvas.KEY_NUM8);
        }
        assertEquals(3, game.lane);
        // Lanes lie 55 apart starting from 25, so lane 3 sits at 25 + 3 * 55 = 190. Four presses
        // from lane 0 stop at 3.
        assertEquals(25 + 3 * 55, game.laneOffset);
        Phone.key(Canvas.KEY_NUM2);
        assertEquals(2, game.lane);
    }

    @Test
    public void c_throwHitsAndTheCaughtBoomerangScores() throws Exception {
        Phone.key(Phone.LEFT);
        assertFalse("nothing to throw at in an empty lane", game.thrown3);
        // The player is in lane 2 and the flag that allows a throw is lane3Taken, so these fields
        // count lanes from 1.
        game.lane3Taken = 1;
        Phone.key(Phone.LEFT);
        assertTrue(game.thrown3);
        Phone.key(Phone.UP);
        assertEquals("no lane change while throwing", 2, game.lane);
        // One hit and the catch score 50 and free the lane without costing a life.
        Phone.waitFor("the catch", () -> game.totalScore == 50);
        assertEquals(0, game.lane3Taken);
        assertFalse(game.thrown3);
        assertEquals(3, game.lives);
    }

    @Test
    public void d_aMissedCatchCostsALife() throws Exception {
        game.lane3Taken = 1;
        Phone.key(Phone.LEFT);
        Phone.waitFor("the hit", () -> game.fly3Active || game.hit3Active);
        // Moving down while the boomerang is out means it is not caught: a life is lost, no points
        // are given, and the lane is still freed.
        Phone.key(Phone.DOWN);
        Phone.waitFor("the lost boomerang", () -> game.lives == 2);
        assertEquals(50, game.totalScore);
        assertEquals(0, game.lane3Taken);
    }

    @Test
    public void e_pauseResumeNewGameAndMainMenu() throws Exception {
        Phone.key(Phone.BACK);
        assertEquals(4, game.state);
        // The pause entries come in order: FIRE alone picks Resume, DOWN then FIRE picks New Game,
        // and two DOWNs pick Main Menu. The hideNotify call after Resume shows that hiding the
        // canvas during play moves state 3 to the pause state 4.
        Phone.key(Phone.FIRE);
        assertEquals("Resume", 3, game.state);
        ((MainMidlet) GameCanvas.midlet).canvas.hideNotify();
        assertEquals("hidden", 4, game.state);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.waitFor("New Game's story text", () -> game.state == 2);
        assertEquals(0, game.totalScore);
        assertEquals(3, game.lives);
        Phone.key(Canvas.KEY_NUM5);
        quiet();
        game.lives = 1;
        Phone.key(Phone.BACK);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals("Main Menu", 0, GameCanvas.screenId);
        assertEquals(2, MenuScreen.page);
        Phone.open(0);
        assertEquals(1, GameCanvas.screenId);
        assertEquals("the same game resumes", 3, game.state);
        // Start returns to the game left through Main Menu instead of beginning a new one, so
        // lives is still 1.
        assertEquals(1, game.lives);
    }

    @Test
    public void f_lostAtNoLivesThenTheScoreAsksForAName() throws Exception {
        game.totalScore = 150;
        game.lives = 0;
        Phone.waitFor("game over", () -> game.state == 6);
        assertFalse(game.playerWon);
        Phone.key(Phone.FIRE);
        assertEquals(0, GameCanvas.screenId);
        assertEquals(11, MenuScreen.page);
        Phone.key(Canvas.KEY_NUM0);
        Phone.key(Phone.CLEAR);
        Phone.key(Canvas.KEY_NUM0);
        assertEquals("0 first, and again after a delete, types a letter", "0", name());
        Phone.key(Phone.CLEAR);
        // Two taps on KEY_NUM2 cycle to b, and KEY_NUM3 starts the next letter at once. KEY_STAR
        // then removes the d, and CLEAR removes the rest.
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_NUM3);
        assertEquals("bd", name());
        Phone.key(Canvas.KEY_STAR);
        assertEquals("b", name());
        Phone.key(Phone.CLEAR);
        assertEquals("", name());
        // Once the multi-tap timer runs out, the first KEY_NUM9 is fixed as w, so the next two
        // taps make a new letter, x.
        Phone.key(Canvas.KEY_NUM9);
        Phone.waitFor("the multi-tap timer", () -> MenuScreen.blinkTimer == 0);
        Phone.key(Canvas.KEY_NUM9);
        Phone.key(Canvas.KEY_NUM9);
        assertEquals("wx", name());
        Phone.key(Phone.OK);
        assertEquals("Top Score", 6, MenuScreen.page);
        // Row 0 showing 150 means the score beat every stored row.
        assertEquals("wx", MenuScreen.recordStore.names[0]);
        assertEquals(150, MenuScreen.recordStore.scores[0]);
        Phone.key(Phone.BACK);
    }

    @Test
    public void g_wonAfterTheLastTickAndAScoreThatDoesNotPlace() throws Exception {
        Phone.play();
        quiet();
        game.ticks = 3500;
        Phone.waitFor("the win", () -> game.state == 6);
        assertTrue(game.playerWon);
        Phone.key(Canvas.KEY_NUM5);
        // RmsStore.findPosition needs a score strictly above a row. For example, 0 against 150, 0,
        // 0, 0, 0 gives -1, and no name is asked.
        assertEquals("no place in the table: the menu", 2, MenuScreen.page);
        assertEquals(0, GameCanvas.screenId);
    }

    @Test
    public void h_lostWhenFourWalkersArriveAndCancelledName() throws Exception {
        Phone.play();
        quiet();
        game.totalScore = 100;
        // Walkers at offset 160 in taken lanes have arrived. With three lanes taken, play is still
        // running after 300 ms, and the fourth lane ends the game.
        game.walker1Offset = game.walker2Offset = game.walker3Offset = game.walker4Offset = 160;
        game.lane1Taken = game.lane2Taken = game.lane3Taken = 1;
        Thread.sleep(300);
        assertEquals("three walkers are not enough", 3, game.state);
        game.lane4Taken = 1;
        Phone.waitFor("game over", () -> game.state == 6);
        assertFalse(game.playerWon);
        Phone.key(Phone.FIRE);
        assertEquals(11, MenuScreen.page);
        Phone.key(Canvas.KEY_NUM2);
        // BACK cancels the entry, so 100, which would have taken row 1, is not stored.
        Phone.key(Phone.BACK);
        assertEquals(2, MenuScreen.page);
        assertEquals("wx", MenuScreen.recordStore.names[0]);
        assertEquals("empty", MenuScreen.recordStore.names[1]);
    }

    @Test
    public void i_theTableIsKeptAfterExit() throws Exception {
        Phone.open(7);
        Phone.key(Phone.OK);
        Phone.waitFor("the MIDlet to end", Phone::ended);
        RmsStore stored = new RmsStore("Voodoo");
        stored.load();
        assertEquals("wx", stored.names[0]);
        assertEquals(150, stored.scores[0]);
        assertFalse("sound Off was stored", stored.soundOn);
    }

    static String name() throws ReflectiveOperationException {
        // nameBuffer is private and static, so it is read by reflection.
        return Phone.field(MenuScreen.class, "nameBuffer").toString();
    }
}

/*
 * Plays the MIDlet through Phone with a levels limit of 5 from the JAD line, and checks that a new
 * game's story text still starts at count 5 but gives DEMO OVER at 6.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 16, demo by levels (code 1): checked when a game's story text starts. */
public class TrialLevelsTest {

    @Test
    public void storyTextUpToTheLimitThenDemoOver() throws Exception {
        Phone.launch("DemoVersion: 1.5.0.0.0");
        Phone.toMenu(Phone.OK);
        Phone.play();
        // A count equal to the limit still lets the next story text start.
        MainMidlet.trial.setCount((byte) 5);
        Phone.key(Phone.BACK);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.waitFor("the story text of a new game", () -> GameCanvas.gameScreen.state == 2);
        Phone.key(Canvas.KEY_NUM5);
        // One past the limit makes the next new game end on screen 3 with state 22.
        MainMidlet.trial.setCount((byte) 6);
        Phone.key(Phone.BACK);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.waitFor("DEMO OVER", () -> GameCanvas.screenId == 3);
        assertEquals(22, GameCanvas.gameScreen.state);
        assertEquals(5, GameCanvas.gameScreen.score);
    }
}

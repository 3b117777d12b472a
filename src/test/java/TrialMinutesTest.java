import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 17, demo by minutes (code 2): the time is checked on each play tick, not before. */
public class TrialMinutesTest {

    @Test
    public void demoOverOnceTheMinutesAreUpDuringPlay() throws Exception {
        Phone.launch("DemoVersion: 2.0.0.0.0");
        Phone.toMenu(Phone.OK);
        Phone.open(0);
        Phone.waitFor("the story text", () -> GameCanvas.screenId == 1 && GameCanvas.gameScreen.state == 2);
        Thread.sleep(300);
        assertEquals(2, GameCanvas.gameScreen.state);
        Phone.key(Canvas.KEY_NUM5);
        Phone.waitFor("DEMO OVER", () -> GameCanvas.screenId == 3);
        assertEquals(22, GameCanvas.gameScreen.state);
    }
}

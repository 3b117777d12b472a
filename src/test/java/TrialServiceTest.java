/*
 * Runs StubServer on a free local port as the trial service named by DemoURL, whose
 * Integer.MAX_VALUE answer no limit admits, then follows the loading page, the Press 5 prompt,
 * DEMO OVER and the OK that ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Jobs 19 and 20: the trial service (code 4) refuses, DEMO OVER follows and its OK ends the MIDlet. */
public class TrialServiceTest {

    @Test
    public void loadingThenPress5ThenDemoOverThenOkEnds() throws Exception {
        int port = Phone.freePort();
        StubServer.start(port);
        Phone.launch("DemoVersion: 4.0.0.0.5", "DemoURL: http://localhost:" + port + "/trial");
        Phone.waitFor("the canvas", Phone::current);
        assertEquals("Loading...", 23, MenuScreen.page);
        GameCanvas.paintScreen(Image.createImage(240, 320).getGraphics());
        Phone.waitFor("Press 5..", () -> MenuScreen.startReady);
        // This count matches the service's answer, Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, MenuScreen.pressedCount);
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(3, GameCanvas.screenId);
        // DEMO OVER alone leaves the MIDlet running; only its OK ends it.
        assertFalse(Phone.ended());
        Phone.key(Phone.OK);
        Phone.waitFor("the MIDlet to end", Phone::ended);
    }
}

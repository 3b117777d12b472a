import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 18 and 20: with its launches used, Start shows DEMO OVER, whose OK ends the MIDlet. */
public class TrialLaunchesUsedTest {

    @Test
    public void startShowsDemoOverAndOkEnds() throws Exception {
        Phone.launch("DemoVersion: 3.0.0.0.0");
        Phone.toMenu(Phone.OK);
        Phone.open(0);
        assertEquals(3, GameCanvas.screenId);
        assertEquals(22, MenuScreen.page);
        Phone.key(Phone.BACK);
        assertEquals(3, GameCanvas.screenId);
        Phone.key(Phone.OK);
        Phone.waitFor("the MIDlet to end", Phone::ended);
        assertTrue(GameCanvas.gameScreen == null);
    }
}

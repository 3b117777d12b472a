import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 21: a DemoVersion with no dot is an error, and no canvas is set. */
public class NoDotTest {

    @Test
    public void noCanvas() throws Exception {
        Phone.launch("DemoVersion: 3");
        Thread.sleep(500);
        assertNull(GameCanvas.midlet);
        assertNull(Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
    }
}

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 18, demo by launches (code 3): below the limit Start plays, and the launch is counted. */
public class TrialLaunchesTest {

    @Test
    public void startPlaysBelowTheLimitAndTheLaunchIsCounted() throws Exception {
        Phone.launch("DemoVersion: 3.0.0.1.0");
        assertEquals(1, new TrialStore("TrialDemo").getTries());
        Phone.toMenu(Phone.OK);
        Phone.play();
    }
}

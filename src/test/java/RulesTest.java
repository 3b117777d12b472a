/*
 * Checks two sets of rules without running the MIDlet: how RmsStore.findPosition ranks scores into
 * its five-row table as saveScore fills it, and when each of three TrialCondition kinds (levels,
 * minutes, launches) makes isAllowed return true, which here means the limit is passed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mobile2win.j2me.rms.RmsStore;

import org.junit.Test;

/** The rules under the top table and the demo policies. */
public class RulesTest {

    @Test
    public void theTopTablePlacesBestFirstAndMovesLowerRowsDown() {
        RmsStore table = new RmsStore("Rules");
        assertEquals("an empty table takes any score above 0", 0, table.findPosition(10));
        assertEquals(-1, table.findPosition(0));
        table.saveScore(0, 100, "a");
        table.saveScore(table.findPosition(300), 300, "b");
        table.saveScore(table.findPosition(200), 200, "c");
        // With 300, 200 and 100 stored, a score of 100 ties the third row and gets index 3, below
        // it.
        assertEquals("a tie does not place above", 3, table.findPosition(100));
        for (int s = 50; s <= 90; s += 10) {
            table.saveScore(table.findPosition(s), s, "d" + s);
        }
        // Each score from 50 to 90 lands at index 3 in turn and pushes the lower rows down, so the
        // last row drops off and only 90 and 80 remain.
        assertArrayEquals(new String[] {"b", "c", "a", "d90", "d80"}, table.names);
        assertArrayEquals(new int[] {300, 200, 100, 90, 80}, table.scores);
        // A score of 80 only ties the last row of a full table, so it gets no place.
        assertEquals(-1, table.findPosition(80));
    }

    @Test
    public void levelsAreOverOnlyPastTheLimit() {
        TrialCondition levels = new TrialCondition((byte) 5, true, (byte) 0);
        levels.setCount((byte) 5);
        assertFalse(levels.isAllowed());
        levels.setCount((byte) 6);
        assertTrue(levels.isAllowed());
    }

    @Test
    public void minutesAreOverOnceTheDurationHasPassed() {
        int now = (int) (System.currentTimeMillis() / 60000L);
        assertFalse(new TrialCondition(now, 2, (byte) 1).isAllowed());
        // The first condition started now and is not over; the second started 2 minutes ago and
        // is.
        assertTrue(new TrialCondition(now - 2, 2, (byte) 1).isAllowed());
    }

    @Test
    public void launchesAreOverOnceTheEarlierOnesReachTheMaximum() {
        assertFalse(new TrialCondition((byte) 2, (byte) 3, (byte) 2).isAllowed());
        // A count of 2 under 3 is not over; a count of 3 reaching 3 is.
        assertTrue(new TrialCondition((byte) 3, (byte) 3, (byte) 2).isAllowed());
    }
}

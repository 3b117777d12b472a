/*
 * Checks Hall of Fame and score submission against a local HTTP server on a free port, with sound
 * off. The tests run in name order and share the server's list, so each expects the rows the one
 * before left. Test d stops the server.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 9 and 10: Hall of Fame and score submission against the stand-in score server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineScoresTest {

    static HttpServer server;

    @BeforeClass
    public static void start() throws Exception {
        int port = Phone.freePort();
        server = StubServer.start(port);
        // ScoreURL in the JAD points the game at that port.
        Phone.launch("DemoVersion: 3.0.0.5.0", "ScoreURL: http://localhost:" + port);
        Phone.toMenu(Phone.BACK);
    }

    /** Opens Hall of Fame, asks for the list with OK and waits for the fetch to end. */
    static void fetch() throws Exception {
        Phone.open(5);
        assertEquals(7, MenuScreen.page);
        Phone.key(Phone.OK);
        // The wait also ends when the request flag drops, which is how a failed fetch shows.
        Phone.waitFor("the fetch", () -> MenuScreen.scoreReady || !MenuScreen.scoreRequested);
    }

    static void back() throws Exception {
        Phone.key(Phone.BACK);
        assertEquals(2, MenuScreen.page);
        assertFalse(MenuScreen.scoreRequested || MenuScreen.scoreReady || MenuScreen.scoreLoading);
        // Leaving must clear every fetch flag and drop the connection, so the next fetch starts
        // from nothing.
        assertNull(ScoreTask.connection);
    }

    /** The Hall of Fame's first rows, each as name~score. */
    static void rows(String... expected) throws Exception {
        // Both are private static arrays, read by reflection and paired row by row.
        String[] names = (String[]) Phone.field(MenuScreen.class, "scoreNames");
        String[] values = (String[]) Phone.field(MenuScreen.class, "scoreValues");
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], names[i] + "~" + values[i]);
        }
    }

    @Test
    public void a_hallOfFameShowsWhatTheServerHolds() throws Exception {
        fetch();
        rows("empty~--");
        back();
        StubServer.scores.add(new Object[] {"ann", 120});
        StubServer.scores.add(new Object[] {"bob", 900});
        fetch();
        // Rows come back best first, whatever the order they were added in, and unused rows read
        // empty with -- as the score.
        rows("bob~900", "ann~120", "empty~--");
        back();
    }

    @Test
    public void b_aScoreSubmittedFromTheGameIsListed() throws Exception {
        Phone.play();
        GameCanvas.gameScreen.totalScore = 300;
        GameCanvas.gameScreen.lives = 0;
        Phone.waitFor("game over", () -> GameCanvas.gameScreen.state == 6);
        Phone.key(Canvas.KEY_NUM5);
        // These keys spell the name a. that the list later shows.
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_NUM1);
        Phone.key(Canvas.KEY_NUM1);
        Phone.key(Phone.OK);
        assertEquals(6, MenuScreen.page);
        Phone.key(Phone.OK);
        assertEquals(12, MenuScreen.page);
        // OK on the submit prompt returns to the menu while the score is sent, so the test waits
        // until the server holds three entries.
        Phone.key(Phone.OK);
        assertEquals(2, MenuScreen.page);
        Phone.waitFor("the submission", () -> StubServer.scores.size() == 3);
        fetch();
        rows("bob~900", "a.~300", "ann~120");
        back();
    }

    @Test
    public void c_aListThatArrivesInTwoPartsIsReadWhole() throws Exception {
        ServerSocket listener = new ServerSocket(0);
        new Thread(() -> {
            try (Socket client = listener.accept()) {
                client.getInputStream().read(new byte[4096]);
                OutputStream out = client.getOutputStream();
                // Content-Length is 19: this part is 10 bytes and the second, written 300 ms
                // later, is 9. A reader stopping after the first part would lose bob.
                out.write("HTTP/1.0 200 OK\r\nContent-Length: 19\r\n\r\nann~~120~~".getBytes());
                out.flush();
                Thread.sleep(300);
                out.write("bob~~90~~".getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        String url = MainMidlet.scoreUrl;
        // The URL is swapped for this fetch only and then restored, so test d reaches the stopped
        // server again.
        MainMidlet.scoreUrl = "http://localhost:" + listener.getLocalPort();
        fetch();
        MainMidlet.scoreUrl = url;
        listener.close();
        rows("ann~120", "bob~90");
        back();
    }

    @Test
    public void d_withNoServerHallOfFameGoesBackToItsNotice() throws Exception {
        server.stop(0);
        fetch();
        assertEquals(7, MenuScreen.page);
        // waitTicks at 5 shows the fetch began before the failed connection returned the page to
        // its notice.
        assertEquals("the fetch was started", 5, MenuScreen.waitTicks);
        assertFalse(MenuScreen.scoreReady || MenuScreen.scoreLoading);
        back();
    }
}

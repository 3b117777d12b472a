/*
 * Walks the front end through one launch: the splash and logo fade, the sound prompt and intro,
 * then each menu page, opened and left again. The tests run in name order and share MenuScreen's
 * static state, so each one starts on the page the previous one left. The last test ends the
 * MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mobile2win.j2me.rms.RmsStore;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1-3, 8 and 11-15: the start and every menu page, one launch in this order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontEndTest {

    @BeforeClass
    public static void start() throws Exception {
        // The version line must give MainMidlet.versionCode 3, as test a checks.
        Phone.launch("DemoVersion: 3.0.0.5.0", "DemoURL: http://localhost:1/trial");
    }

    @Test
    public void a_startShowsTheSplashAndFadesTheLogoIn() throws Exception {
        assertEquals(3, MainMidlet.versionCode);
        assertEquals("http://localhost:1/trial", MainMidlet.demoUrl);
        assertNotNull(MainMidlet.trial);
        Phone.waitFor("the canvas", Phone::current);
        assertTrue(MenuScreen.page == 0 && MenuScreen.splash != null);
        Phone.waitFor("the logo faded in", () -> !GameCanvas.mainScreen.fading);
        assertEquals(0, GameCanvas.mainScreen.fadeColor);
        assertEquals(0, MenuScreen.page);
        // Painting into a 240 by 320 offscreen image only checks that paintScreen runs on the
        // splash without throwing.
        GameCanvas.paintScreen(Image.createImage(240, 320).getGraphics());
    }

    @Test
    public void b_soundPromptThenIntroThenMenu() throws Exception {
        // OK at the sound prompt sets sound on at volume 100, and test z finds it stored.
        Phone.toMenu(Phone.OK);
        assertEquals(100, MenuScreen.sound.volume);
        assertTrue(MenuScreen.sound.enabled);
    }

    @Test
    public void c_menuWrapsBothWays() throws Exception {
        assertEquals(0, MenuScreen.menuIndex);
        Phone.key(Phone.UP);
        // The entries run from 0 to 7, so UP wraps 0 to 7. KEY_NUM8 acts as DOWN and wraps 7 back
        // to 0, and KEY_NUM2 acts as UP.
        assertEquals(7, MenuScreen.menuIndex);
        Phone.key(Canvas.KEY_NUM8);
        assertEquals(0, MenuScreen.menuIndex);
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Phone.DOWN);
        assertEquals(0, MenuScreen.menuIndex);
    }

    @Test
    public void d_instructionsPageDownAndBack() throws Exception {
        Phone.open(1);
        assertEquals(3, MenuScreen.page);
        // Eight lines make a page, so 20 lines give (20 - 1) / 8 = 2 as the last scroll position.
        // The two extra DOWN presses show that the scroll stops there.
        int pages = (MenuScreen.textLines.size() - 1) / 8;
        for (int i = 0; i < pages + 2; i++) {
            Phone.key(Phone.DOWN);
        }
        assertEquals(pages, MenuScreen.listScroll);
        Phone.key(Phone.UP);
        // Math.max covers a one-page text, where UP leaves listScroll at 0.
        assertEquals(Math.max(0, pages - 1), MenuScreen.listScroll);
        Phone.key(Phone.BACK);
        assertEquals(2, MenuScreen.page);
    }

    /** Opens the menu entry, checks its page and goes back with the right soft key. */
    static void openAndBack(int entry, int page) throws Exception {
        Phone.open(entry);
        assertEquals(page, MenuScreen.page);
        Phone.key(Phone.BACK);
        assertEquals(2, MenuScreen.page);
    }

    @Test
    public void e_controlsAndBack() throws Exception {
        openAndBack(2, 4);
        assertTrue(MenuScreen.textLines.size() >= 3);
    }

    @Test
    public void f_soundSettingsStepsRowsAndMute() throws Exception {
        Phone.open(3);
        assertEquals(5, MenuScreen.page);
        // Volume steps by 10 within 0 to 100: RIGHT at 100 stays at 100, LEFT gives 90 and
        // KEY_NUM4 gives 80.
        Phone.key(Phone.RIGHT);
        assertEquals(100, MenuScreen.sound.volume);
        Phone.key(Phone.LEFT);
        Phone.key(Canvas.KEY_NUM4);
        assertEquals(80, MenuScreen.sound.volume);
        Phone.key(Canvas.KEY_NUM6);
        assertEquals(90, MenuScreen.sound.volume);
        Phone.key(Phone.DOWN);
        assertEquals(1, GameCanvas.soundRow);
        Phone.key(Phone.LEFT);
        assertEquals("volume is only stepped on the bars' row", 90, MenuScreen.sound.volume);
        Phone.key(Phone.FIRE);
        assertFalse(MenuScreen.sound.enabled);
        Phone.key(Phone.FIRE);
        assertTrue(MenuScreen.sound.enabled);
        Phone.key(Phone.UP);
        assertEquals(0, GameCanvas.soundRow);
        // From 90, nine LEFT presses reach 0 and the tenth checks that it stays there. RIGHT then
        // gives 10 and turns sound back on.
        for (int i = 0; i < 10; i++) {
            Phone.key(Phone.LEFT);
        }
        assertEquals(0, MenuScreen.sound.volume);
        assertFalse("volume 0 turns sound off", MenuScreen.sound.enabled);
        Phone.key(Phone.RIGHT);
        assertTrue(MenuScreen.sound.enabled);
        Phone.key(Phone.BACK);
        assertEquals(2, MenuScreen.page);
    }

    @Test
    public void g_topScoreShowsTheTableAndOpensTheSubmitPrompt() throws Exception {
        Phone.open(4);
        assertEquals(6, MenuScreen.page);
        assertEquals(5, MenuScreen.recordStore.names.length);
        Phone.key(Phone.OK);
        assertEquals(12, MenuScreen.page);
        // BACK from the submit prompt returns to the menu, not to the table.
        Phone.key(Phone.BACK);
        assertEquals(2, MenuScreen.page);
        openAndBack(4, 6);
    }

    @Test
    public void h_aboutAndBack() throws Exception {
        openAndBack(6, 8);
    }

    @Test
    public void z_exitNoThenYesStoresAndEnds() throws Exception {
        openAndBack(7, 9);
        Phone.open(7);
        // The first openAndBack answered No with BACK, and OK here answers Yes. The store is then
        // reopened by name to read what exit wrote.
        Phone.key(Phone.OK);
        Phone.waitFor("the MIDlet to end", Phone::ended);
        RmsStore stored = new RmsStore("Voodoo");
        stored.load();
        assertTrue(stored.soundOn);
        assertEquals("opening Instructions leaves the stored level", 0, stored.level);
    }
}

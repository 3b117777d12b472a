import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts MainMidlet in MicroEmulator's headless phone, once per JVM, and plays keys to its canvas. */
final class Phone {

    static final int OK = -6, BACK = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, CLEAR = -8;

    /** Launches the MIDlet from a JAD with these lines ("Key: value") besides the MIDlet's own. */
    static void launch(String... properties) throws Exception {
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        try (FileWriter out = new FileWriter(jad)) {
            out.write("MIDlet-1: Boomerang, , MainMidlet\nMIDlet-Name: Boomerang\nMIDlet-Vendor: Tests\n"
                    + "MIDlet-Version: 1.0.0\nMicroEdition-Profile: MIDP-2.0\nMicroEdition-Configuration: CLDC-1.1\n");
            for (String p : properties) {
                out.write(p + "\n");
            }
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240",
            "320", "MainMidlet", "--propertiesjad", jad.getPath()});
    }

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Presses and releases a key, then lets a few frames run. */
    static void key(int code) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess(GameCanvas.midlet).getDisplayAccess();
        display.keyPressed(code);
        display.keyReleased(code);
        Thread.sleep(200);
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** From the splash: sound On (OK) or Off (BACK), past the intro, to the menu once its title has slid in. */
    static void toMenu(int soundKey) throws InterruptedException {
        waitFor("the sound prompt", () -> MenuScreen.page == 13);
        key(soundKey);
        waitFor("the intro", () -> MenuScreen.page == 1);
        key(Canvas.KEY_NUM5);
        waitFor("the menu", () -> MenuScreen.page == 2 && MenuScreen.introDone);
    }

    /** Moves the menu selection down to the entry and opens it. */
    static void open(int entry) throws InterruptedException {
        while (MenuScreen.menuIndex != entry) {
            key(DOWN);
        }
        key(FIRE);
    }

    /** Start from the menu, through the loading bar and the story text, into play. */
    static void play() throws InterruptedException {
        open(0);
        waitFor("the story text", () -> GameCanvas.screenId == 1 && GameCanvas.gameScreen.state == 2);
        key(Canvas.KEY_NUM5);
        waitFor("play", () -> GameCanvas.gameScreen.state == 3);
    }

    static boolean current() {
        return Display.getDisplay(GameCanvas.midlet).getCurrent() instanceof GameCanvas;
    }

    static boolean ended() {
        try {
            Field destroyed = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
            destroyed.setAccessible(true);
            return destroyed.getBoolean(GameCanvas.midlet);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object field(Class<?> type, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}

/*
 * Drives the game with one thread that calls repaint about every 60 ms. Each paint latches the
 * keys gathered by keyPressed and keyReleased, updates the screen chosen by screenId, then draws
 * that screen. screenId 0 uses the MenuScreen built in the constructor, 1 uses the GameScreen, and
 * 3 shows a fixed end screen that exits on one key. Key state is kept in static bit masks that any
 * screen can read. Images are cut by index from a single packed resource.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {

    Thread thread;//1个线程的变量
    protected static MenuScreen mainScreen;//MenuScreen
    protected static MainMidlet midlet;//MainMidlet
    protected static GameScreen gameScreen;//GameScreen
    /**
     * Holds only the keys pressed during the last frame; the next latch replaces it.
     */
    static int keysDown = 0;
    /**
     * Holds the keys that are down: a bit is set on press, cleared on release, and kept across
     * frames.
     */
    static int keysLatched = 0;
    /**
     * The key callbacks add to these two masks between frames, and latchKeys consumes and resets
     * them.
     */
    int pendingPressed = 0;
    int pendingReleased = 0;

    static int screenId = 0;
    static boolean gameLoaded;
    static byte mode;
    static int soundRow;// focused row on the Sound Settings page

//构造方法
    public GameCanvas(MainMidlet midlet1) {
        midlet = midlet1;
        mainScreen = new MenuScreen(this);
        thread = new Thread(this);
        thread.start();
    }

    public void showNotify() {
    }

    public void hideNotify() {
        // The && reads gameScreen only after gameLoaded is true; a game in state 3 moves to state
        // 4 when the canvas is hidden.
        if (gameLoaded && gameScreen.state == 3) {
            gameScreen.state = 4;
        }
    }

    public void paint(Graphics g) {
        latchKeys();//锁存按键状态
        updateScreen();//更新当前画面
        paintScreen(g);//绘制当前画面
    }
//提供图片源，返回想要的图片
    public static Image loadImage(int id) {

        Image image = null;

        try {
            // The entries lie back to back: each offset is the previous offset plus the previous
            // size, for example 208 + 130 = 338. The 25 entries give valid ids 0 to 24.
            int[] offsets = {0, 208, 338, 531, 723, 853, 2372, 3772, 5331, 14972, 15923, 16975, 18603, 31799, 52615, 66565, 71602, 72546, 74051, 76338, 78632, 86552, 86836, 87121, 87398};

            int[] sizes = {208, 130, 193, 192, 130, 1519, 1400, 1559, 9641, 951, 1052, 1628, 13196, 20816, 13950, 5037, 944, 1505, 2287, 2294, 7920, 284, 285, 277, 286};

            // An id outside 0 to 24 throws here; the catch logs it and null is returned.
            byte[] bytes = new byte[sizes[id]];

            // The lookup depends on this class keeping the name GameCanvas.
            DataInputStream in = new DataInputStream(Class.forName("GameCanvas").getResourceAsStream("/image"));

            // After skipping to the entry, readFully fails if the resource ends before sizes[id]
            // bytes are read.
            in.skipBytes(offsets[id]);

            in.readFully(bytes, 0, sizes[id]);
            in.close();
            
            

            image = Image.createImage(bytes, 0, bytes.length);


        } catch (Exception e) {
            // Any failure leaves image null, so callers get null rather than an exception.
            System.out.println("createImage() error = " + e);
        }

        return image;
    }//fin

//所有变量均为当前类变量
    public static void paintScreen(Graphics g) {

        // Any other screenId, including 2, draws nothing.
        switch (screenId) {
            case 0:
                mainScreen.paint(g);
                break;

            case 1:
                gameScreen.paint(g);
                break;

            case 3:

                g.setColor(0xffffff);

                g.fillRect(0, 0, 240, 320);

                g.setColor(0x0);

                g.setFont(MenuScreen.smallFont);

                g.drawString("DEMO OVER", 120, 80, Graphics.TOP | Graphics.HCENTER);

                g.drawString("Purchase Full Version.", 120, 160, Graphics.TOP | Graphics.HCENTER);

                g.drawString("OK", 2, 318, Graphics.LEFT | Graphics.BOTTOM);
                break;
        }
    }

    public void run() {
        // Each pass compares the running thread with the field, so the loop ends once thread is
        // replaced or set to null.
        while (Thread.currentThread() == thread) {
			try{
				long startTime = System.currentTimeMillis();//毫秒数
				
				repaint();
				
				long endTime = System.currentTimeMillis();
		         
				// The time spent in repaint is subtracted to keep passes about 60 ms apart.
				// repaint only queues a paint, so the frame work itself runs in paint.
				Thread.currentThread().sleep(60L - (endTime - startTime));//睡60ms。

			}//try
			catch(Exception ex) {
				System.out.println("Exception in thread run");
			}
		}//while
    }//run

    //更新当前画面
    public final void updateScreen() {
        switch (screenId) {
            case 0:
                mainScreen.update();
                break;

            case 1:
                gameScreen.update();
                break;

            case 3:

                // 0x8000 is the flag keyToFlag returns for keycode -6. It is tested on keysDown,
                // so it acts once per press rather than while the key is held.
                if ((keysDown & 0x8000) != 0) {
                    endDemo();
                }
                break;
        }


    }

    //结束演示并退出程序
    public static void endDemo() {
        // exitApp closes the record store through destroyApp.
        midlet.exitApp();

    }

    protected void keyPressed(int keycode) {
        // A key that keyToFlag does not map gives 0 and leaves the pending mask unchanged.
        int flag = keyToFlag(keycode);
        pendingPressed = (pendingPressed | flag);
    }

    protected void keyReleased(int keycode) {
        int flag = keyToFlag(keycode);
        pendingReleased = (pendingReleased | flag);
    }

    //把本帧按下和松开的按键合并到按键状态中

    public final void latchKeys() {
        // Presses are added before releases are removed. So a key pressed and released within one
        // frame shows in keysDown but not in keysLatched.
        keysDown = pendingPressed;
        keysLatched = (keysLatched | pendingPressed);
        keysLatched = (keysLatched & ~pendingReleased);
        pendingPressed = 0;
        pendingReleased = 0;
    }

    public static int keyToFlag(int keycode) {

        // Each mapped key gets its own bit, so results can be ORed into masks. Digits 0 to 9 use
        // bits 0 to 9, keycodes -1 to -8 use bits 10 to 17, and star and pound use bits 18 and 19.
        switch (keycode) {

            case KEY_NUM0:
                return 1;

            case KEY_NUM1:
                return 2;

            case KEY_NUM2:
                return 4;

            case KEY_NUM3:
                return 8;

            case KEY_NUM4:
                return 16;

            case KEY_NUM5:
                return 32;

            case KEY_NUM6:
                return 64;

            case KEY_NUM7:
                return 128;

            case KEY_NUM8:
                return 256;

            case KEY_NUM9:
                return 512;	  

            case KEY_STAR:
                return 262144;

            case KEY_POUND:
                return 524288;

            case -1:
                return 1024;

            case -2:
                return 2048;

            case -3:
                return 4096;

            case -4:
                return 8192;

            case -5:
                return 16384;

            case -6:
                return 32768;

            case -7:
                return 65536;

            case -8:
                return 131072;
        }
        return 0;    
    }
}

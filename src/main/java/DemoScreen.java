/*
 * A Screen subclass that starts in state 0 and sits at position (113, 238). In state 0, each tick
 * clears the selection and calls animate. Each paint clips to 240 by 320 and draws at the origin.
 */
import com.motionstudio.Screen;
import com.motionstudio.ScreenData;

import javax.microedition.lcdui.Graphics;

public final class DemoScreen extends Screen {

    public static int selected = 0;
    int state;
    int index = selected;

    DemoScreen(ScreenData data) {
        super(data);

        initState(0);

        setPosition(113, 238);

    }

    protected final void paintBackground(Graphics g) {

        g.setClip(0, 0, 240, 320);

        // The last argument is true once the static selected no longer matches this instance's
        // index, which was copied from selected when the instance was created.
        draw(g, 0, 0, (index != selected));

    } //   protected final void paintBackground(Graphics g)

    protected final void tick() {
        switch (state) {
            case 0:
                setSelection(-1);

                animate(false, false);
                break;
        }
    }

    private void initState(int newstate) {
        switch (newstate) {
            case 0:
                state = 0;
                setMode(0);
                break;
        }
    }

} //public final class DemoScreen extends Screen

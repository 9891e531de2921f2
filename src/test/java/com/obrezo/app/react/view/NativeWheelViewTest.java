/*
 * Drives a WheelView built by the WheelView view manager with touch gestures under Robolectric and
 * checks the events it sends toward JavaScript. Each test sets the items and start position
 * through the manager, drags, then reads the calls the React context recorded: method name, view
 * tag 7, event name and an event map whose selectedId the tests compare against item positions.
 */
package com.obrezo.app.react.view;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.obrezo.app.AppHarness;
import com.obrezo.app.MainActivity;
import com.obrezo.app.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeWheelViewTest {
    // 40dp a row, at one pixel a dp.
    private static final float ROW = 40;

    private ReactNativeHost host;
    private NativeWheelView manager;
    private WheelView wheel;

    /**
     * The id 7 set here is the target tag each recorded receiveEvent call is expected to carry as
     * its second element.
     */
    @Before
    public void createView() {
        MainActivity activity = AppHarness.startApp();
        host = AppHarness.host(activity);
        manager = (NativeWheelView) host.getViewManager("WheelView");
        // The themed context forwards getJSModule to the host's context, so events the wheel sends
        // land in the list that sent() reads.
        wheel = manager.createViewInstance(new ThemedReactContext(host.getReactContext(), activity));
        wheel.setId(7);
    }

    /**
     * Sends one gesture at x 50 with one timestamp: down at the first y, a move to each later y,
     * and up at the last y. With a single y there are no moves.
     */
    private void drag(float... ys) {
        long now = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
    }

    /**
     * Each entry is the JS method name followed by its arguments, so a receiveEvent call reads
     * [name, tag, event name, map].
     */
    private List<List<Object>> sent() {
        return host.getReactContext().getJSCalls();
    }

    /**
     * Index 3 is the event map, the third argument of receiveEvent(targetTag, eventName, event).
     */
    private Object selectedId(int call) {
        return ((WritableMap) sent().get(call).get(3)).toHashMap().get("selectedId");
    }

    @Test
    public void dragUpTwoRowsSendsTopChangeWithThatItem() {
        manager.setDataSource(wheel, JavaOnlyArray.of("a", "b", "c", "d", "e"));
        manager.setDefPos(wheel, 1);
        drag(200, 200 - ROW, 200 - 2 * ROW - 5);
        assertEquals(1, sent().size());
        assertEquals(List.of("receiveEvent", 7, "topChange"), sent().get(0).subList(0, 3));
        assertEquals(3, selectedId(0));
    }

    @Test
    public void releaseSettlesOnTheNearestItemAndStopsAtTheEnds() {
        manager.setDataSource(wheel, JavaOnlyArray.of("a", "b", "c"));
        manager.setDefPos(wheel, 2);
        drag(100, 100 + ROW * 0.4f);
        drag(100, 100 - 5 * ROW);
        drag(100, 100 + 0.6f * ROW);
        assertEquals(List.of(2, 2, 1), List.of(selectedId(0), selectedId(1), selectedId(2)));
    }

    @Test
    public void emptyListSendsNothing() {
        manager.setDataSource(wheel, JavaOnlyArray.of());
        manager.setDefPos(wheel, 0);
        drag(100, 100 - ROW);
        assertTrue(sent().isEmpty());
    }
}

/*
 * Feeds hand-built MotionEvents to TouchTracker and checks that each pointer id keeps one slot
 * from its down to its up, whatever order the event lists pointers in. It also checks that a new
 * pointer takes the lowest free slot. After each event, fillPositions copies the tracked positions
 * into xs and ys by slot, and getActivePointerIndex gives the slot of the pointer the event was
 * about.
 */
package jp.ralrerel.kabu;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchTrackerTest {

	private final TouchTracker tracker = new TouchTracker();
	/**
	 * Four slots of x and y positions, refilled by every handle call.
	 */
	private final float[] xs = new float[4];
	private final float[] ys = new float[4];

	/** An event with pointers of the given ids at (x, y) pairs. */
	static MotionEvent event(int action, int[] ids, float... xy) {
		// Pointer i gets id ids[i] and position (xy[2i], xy[2i+1]), so xy needs two values per id.
		// For a pointer-down or pointer-up, the index shifted into action is a position in ids.
		PointerProperties[] props = new PointerProperties[ids.length];
		PointerCoords[] coords = new PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			props[i] = new PointerProperties();
			props[i].id = ids[i];
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, ids.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private int handle(MotionEvent e) {
		int type = tracker.handleEvent(e);
		tracker.fillPositions(xs, ys);
		return type;
	}

	@Test
	public void twoPointersKeepTheirOwnSlots() {
		// handleEvent reports ACTION_DOWN and ACTION_POINTER_DOWN both as 0, and the up actions as
		// 1, as the asserts below expect.
		assertEquals(0, handle(event(MotionEvent.ACTION_DOWN, new int[] {5}, 10, 20)));
		assertEquals(0, tracker.getActivePointerIndex());
		assertEquals(10f, xs[0], 0f);

		int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		assertEquals(0, handle(event(pointerDown, new int[] {5, 7}, 11, 21, 100, 200)));
		assertEquals(1, tracker.getActivePointerIndex());
		assertEquals(2, tracker.getPointerCount());
		assertEquals(11f, xs[0], 0f);
		assertEquals(100f, xs[1], 0f);
		assertEquals(200f, ys[1], 0f);

		// move with the pointers listed in the other order: slots follow the ids
		assertEquals(MotionEvent.ACTION_MOVE, handle(event(MotionEvent.ACTION_MOVE, new int[] {7, 5}, 110, 210, 12, 22)));
		assertEquals(12f, xs[0], 0f);
		assertEquals(22f, ys[0], 0f);
		assertEquals(110f, xs[1], 0f);

		// the first pointer lifts: the second keeps slot 1 and a new pointer takes slot 0
		int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// Index 1 of {7, 5} is id 5, so slot 0 is freed while id 7 stays in slot 1.
		assertEquals(1, handle(event(pointerUp, new int[] {7, 5}, 120, 220, 13, 23)));
		assertEquals(120f, xs[1], 0f);
		// The new id 9 takes slot 0, the lowest free one.
		assertEquals(0, handle(event(pointerDown, new int[] {7, 9}, 121, 221, 50, 60)));
		assertEquals(0, tracker.getActivePointerIndex());
		assertEquals(50f, xs[0], 0f);
		assertEquals(121f, xs[1], 0f);

		// after the last pointer lifts, every slot is free again
		assertEquals(1, handle(event(pointerUp, new int[] {7, 9}, 122, 222, 51, 61)));
		assertEquals(1, handle(event(MotionEvent.ACTION_UP, new int[] {7}, 130, 230)));
		handle(event(MotionEvent.ACTION_DOWN, new int[] {3}, 1, 2));
		assertEquals(0, tracker.getActivePointerIndex());
		handle(event(pointerDown, new int[] {3, 4}, 1, 2, 3, 4));
		assertEquals(1, tracker.getActivePointerIndex());
	}

	@Test
	public void aPointerLeftInAHighSlotMovesAndLiftsThere() {
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int thirdDown = MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int firstUp = MotionEvent.ACTION_POINTER_UP;
		handle(event(MotionEvent.ACTION_DOWN, new int[] {1}, 1, 1));
		handle(event(secondDown, new int[] {1, 2}, 1, 1, 2, 2));
		handle(event(thirdDown, new int[] {1, 2, 3}, 1, 1, 2, 2, 3, 3));
		assertEquals(2, tracker.getActivePointerIndex());
		// Index 0 lifts id 1, then id 2, freeing slots 0 and 1 while id 3 stays in slot 2.
		handle(event(firstUp, new int[] {1, 2, 3}, 1, 1, 2, 2, 3, 3));
		handle(event(firstUp, new int[] {2, 3}, 2, 2, 3, 3));

		// the third pointer, alone in slot 2, moves: slot 2 gets its position
		handle(event(MotionEvent.ACTION_MOVE, new int[] {3}, 30, 40));
		assertEquals(2, tracker.getActivePointerIndex());
		assertEquals(30f, xs[2], 0f);
		assertEquals(40f, ys[2], 0f);

		// a new pointer takes slot 0; the third then lifts and frees slot 2
		handle(event(secondDown, new int[] {3, 4}, 30, 40, 5, 6));
		handle(event(firstUp, new int[] {3, 4}, 31, 41, 5, 6));
		// Id 5 takes slot 1 and id 6 takes slot 2, which shows that the lift of id 3 freed slot 2.
		handle(event(secondDown, new int[] {4, 5}, 5, 6, 7, 8));
		assertEquals(1, tracker.getActivePointerIndex());
		handle(event(thirdDown, new int[] {4, 5, 6}, 5, 6, 7, 8, 9, 9));
		assertEquals(2, tracker.getActivePointerIndex());
	}
}

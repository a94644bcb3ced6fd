/*
 * Tracks up to four touch pointers in four slots that hold pointer ids, with -1 marking a free
 * slot. handleEvent stores the event, maps down actions to 0 and up actions to 1, and claims the
 * first free slot on a down. It returns other action codes unchanged, for example ACTION_MOVE as
 * 2. fillPositions then copies each slot's coordinates and frees the released slot. Slot order
 * stays stable while pointers come and go, because a new pointer reuses the lowest free slot.
 */
package jp.ralrerel.kabu;

import android.view.MotionEvent;

class TouchTracker {
	private MotionEvent event;
	private int actionIndex;
	private int actionType;
	private int pointerCount;
	private int pointerId;
	private int[] activePointerIds = new int[4];

	/**
	 * Translates a slot into the event's current pointer index. An empty slot, or an id no longer
	 * in the event, returns index 0, so the caller gets the first pointer's coordinates for it.
	 */
	private int findPointerIndex(int index) {
		for (int i = 0; i < pointerCount; i++) {
			if (event.getPointerId(i) == activePointerIds[index]) {
				return i;
			}
		}
		return 0;
	}

	public int handleEvent(MotionEvent e) {
		this.event = e;
		// Extracts the index of the pointer that caused a POINTER_DOWN or POINTER_UP; for other
		// actions this is 0.
		actionIndex = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		actionType = e.getAction() & MotionEvent.ACTION_MASK;
		switch (actionType) {
		case MotionEvent.ACTION_DOWN:
			actionType = 0;
			break;
		case MotionEvent.ACTION_UP:
			actionType = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			actionType = 0;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			actionType = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}

		// This early return happens before pointerCount and pointerId are updated, so they keep
		// the previous event's values, while event and actionType already hold the new ones.
		if (event.getPointerCount() > 4) {
			return 3;// more than four pointers are not tracked
		}

		pointerCount = event.getPointerCount();
		pointerId = event.getPointerId(actionIndex);
		if (actionType == 0) {
			// down
			for (int i = 0; i < 4; i++) {
				if (activePointerIds[i] == -1) {
					activePointerIds[i] = pointerId;
					break;
				}
			}
		}
		return actionType;
	}

	/**
	 * Call this after handleEvent for the same event, because on an up it frees the released
	 * pointer's slot. The arrays need four entries, one a slot.
	 */
	public void fillPositions(float[] pointerXs, float[] pointerYs) {
		for (int i = 0; i < 4; i++) {
			pointerXs[i] = event.getX(findPointerIndex(i));
			pointerYs[i] = event.getY(findPointerIndex(i));
		}
		if (actionType == 1) {
			// up
			for (int i = 0; i < 4; i++) {
				if (activePointerIds[i] == pointerId) {
					activePointerIds[i] = -1;
					break;
				}
			}
			// When the last pointer lifts, every slot is cleared, so no stale id is left for the
			// next gesture.
			if (pointerCount == 1) {
				for (int i = 0; i < 4; i++) {
					activePointerIds[i] = -1;
				}
			}
		}
	}

	/**
	 * Returns the slot holding the pointer from the last handleEvent, or 0 when it has none, for
	 * example after fillPositions has freed it on an up.
	 */
	public int getActivePointerIndex() {
		for (int i = 0; i < 4; i++) {
			if (pointerId == activePointerIds[i]) {
				return i;
			}
		}
		return 0;
	}

	public int getPointerCount() {
		return pointerCount;
	}

	public TouchTracker() {
		for (int i = 0; i < 4; i++) {
			activePointerIds[i] = -1;
		}
	}
}

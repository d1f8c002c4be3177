package com.myandroid.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on by touch: one finger drags it, two fingers scale it by their spread
 * and turn it by their angle. It takes the whole gesture.
 */
public class MultiTouchListener implements View.OnTouchListener {
	/** Fingers seen in the last event, and where they were in the parent's coordinates. */
	private int lastCount;
	/**
	 * lastSpan and lastAngle mean something only after a two-finger event. Scaling is applied only
	 * when both this event and the last had two fingers.
	 */
	private float lastX, lastY, lastSpan, lastAngle;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getActionMasked();
		// Up to two fingers, leaving out the one that is lifting.
		float[] points = new float[4];
		int count = 0;
		// A third or later finger is ignored; only the first two not lifting count.
		for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
			if ((action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP)
					&& i == event.getActionIndex()) {
				continue;
			}
			points[count * 2] = event.getX(i);
			points[count * 2 + 1] = event.getY(i);
			count++;
		}
		// Event points are in the view's own, moved and turned, coordinates; the matrix maps them
		// back to the parent's, which the fingers' positions do not depend on.
		view.getMatrix().mapPoints(points);
		// With one finger, points[2] and points[3] hold the mapped origin, so span and angle are
		// junk then and go unused.
		float x = count == 2 ? (points[0] + points[2]) / 2 : points[0];
		float y = count == 2 ? (points[1] + points[3]) / 2 : points[1];
		float span = (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
		float angle = (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));

		// A down, a lift or a change in finger count only resets the baseline, so adding or
		// lifting a finger never makes the view jump.
		if (action == MotionEvent.ACTION_MOVE && count == lastCount) {
			view.setTranslationX(view.getTranslationX() + x - lastX);
			view.setTranslationY(view.getTranslationY() + y - lastY);
			// lastSpan of 0, from two fingers at one point, would divide by zero. Example: fingers
			// 40 apart moving to 80 apart scale by 2, and turning from 0 to 90 degrees adds 90.
			if (count == 2 && lastSpan > 0) {
				view.setScaleX(view.getScaleX() * span / lastSpan);
				view.setScaleY(view.getScaleY() * span / lastSpan);
				view.setRotation(view.getRotation() + angle - lastAngle);
			}
		}
		lastCount = count;
		lastX = x;
		lastY = y;
		lastSpan = span;
		lastAngle = angle;
		return true;
	}
}

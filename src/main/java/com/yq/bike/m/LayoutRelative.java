/*
 * Feeds every touch to a GestureDetector. Once a drag turns mostly horizontal, bScrolling locks
 * and onInterceptTouchEvent starts returning true. Later moves then reach onTouchEvent instead of
 * the child and go out as doOnScroll, and lifting the finger gives one doOnRelease. bScrolling is
 * set by the detector's callbacks and read by both touch methods.
 */
package com.yq.bike.m;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 侧滑菜单的容器：把在子view上的左右拖动交给OnScrollListener
 */
public class LayoutRelative extends RelativeLayout {
	private GestureDetector mGestureDetector;
	private OnScrollListener mOnScrollListener;
	// 是否正在左右拖动
	private boolean bScrolling = false;

	public LayoutRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Each new press clears the lock, so the direction is chosen afresh for every
				// gesture.
				bScrolling = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// 只处理横向拖动
				if (!bScrolling && Math.abs(distanceX) <= Math.abs(distanceY)) {
					// Before the lock, a step of dx 3 and dy 8 returns false here; once the lock
					// is set, the same step is forwarded.
					return false;
				}
				bScrolling = true;
				if (mOnScrollListener != null) {
					mOnScrollListener.doOnScroll(e1, e2, distanceX, distanceY);
				}
				return true;
			}
		});
		// Without this, holding a finger still before dragging would trigger long-press handling
		// and the detector would stop sending onScroll.
		mGestureDetector.setIsLongpressEnabled(false);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 开始横向拖动后拦截事件，后续事件交给onTouchEvent
		mGestureDetector.onTouchEvent(ev);
		return bScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP && bScrolling) {
			bScrolling = false;
			if (mOnScrollListener != null) {
				mOnScrollListener.doOnRelease();
			}
		}
		return true;
	}

	public interface OnScrollListener {
		void doOnScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		void doOnRelease();
	}
}

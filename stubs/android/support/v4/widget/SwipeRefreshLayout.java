/*
 * Stand-in for android.support.v4.widget.SwipeRefreshLayout, which the support-v4 r7 library
 * served on Maven Central does not have (it came in a later release). A small working
 * pull-to-refresh layout with the members the app calls: it holds one scrolling child; dragging
 * down while that child is at its top and letting go past a threshold calls
 * OnRefreshListener.onRefresh(). While refreshing, a strip along the top edge cycles through the
 * colours given to setColorScheme until setRefreshing(false).
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final float DRAG_RATE = 0.5f;	// the content follows the finger at half speed
	private static final int TRIGGER_DP = 64;
	private static final int STRIP_DP = 4;
	private static final long COLOR_MS = 300;

	private OnRefreshListener mListener;
	private boolean mRefreshing = false;
	private int[] mColors = { 0xff33b5e5, 0xff99cc00, 0xffffbb33, 0xffff4444 };
	private final Paint mPaint = new Paint();
	private final int mTouchSlop;
	private final float mTriggerDistance;
	private final float mStripHeight;
	private float mDownY;
	private boolean mBeingDragged = false;
	private float mPullDistance = 0;
	private long mRefreshStart;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		float density = context.getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = TRIGGER_DP * density;
		mStripHeight = STRIP_DP * density;
	}

	/** Colours of the refresh strip, as colour resource ids. */
	public void setColorScheme(int... colorResIds) {
		mColors = new int[colorResIds.length];
		for (int i = 0; i < colorResIds.length; i++) {
			mColors[i] = getResources().getColor(colorResIds[i]);
		}
		invalidate();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Shows or hides the refresh strip; does not call the listener. */
	public void setRefreshing(boolean refreshing) {
		if (mRefreshing != refreshing) {
			mRefreshing = refreshing;
			mRefreshStart = SystemClock.uptimeMillis();
			invalidate();
		}
	}

	private View getTarget() {
		return getChildAt(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (getChildCount() > 0) {
			// Padding is ignored here: the child gets the whole size and sits at 0,0. The support
			// library measures and places its child inside the padding.
			getTarget().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() > 0) {
			getTarget().layout(0, 0, r - l, b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mRefreshing || getChildCount() == 0
				|| getTarget().canScrollVertically(-1)) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - mDownY > mTouchSlop) {
				mBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			mPullDistance = Math.max(0, (ev.getY() - mDownY) * DRAG_RATE);
			getTarget().setTranslationY(mPullDistance);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean trigger = ev.getActionMasked() == MotionEvent.ACTION_UP
					&& mPullDistance >= mTriggerDistance;
			mPullDistance = 0;
			mBeingDragged = false;
			getTarget().setTranslationY(0);
			invalidate();
			if (trigger) {
				setRefreshing(true);
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
			return true;
		}
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mRefreshing) {
			long step = (SystemClock.uptimeMillis() - mRefreshStart) / COLOR_MS;
			mPaint.setColor(mColors[(int) (step % mColors.length)]);
			// Only a flat colour strip is drawn while refreshing, whereas the support library
			// animates its refresh indicator.
			canvas.drawRect(0, 0, getWidth(), mStripHeight, mPaint);
			postInvalidateDelayed(COLOR_MS);
		} else if (mPullDistance > 0) {
			// how far the pull has come towards the trigger
			float part = Math.min(1f, mPullDistance / mTriggerDistance);
			mPaint.setColor(mColors[0]);
			canvas.drawRect(0, 0, getWidth() * part, mStripHeight, mPaint);
		}
	}
}

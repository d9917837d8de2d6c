/*
 * Draws the whole button itself: a rounded rectangle whose size, corner radius and colour are
 * blended by mMorph and mFillColor, an arc on top in PROGRESS, and the label only at full width.
 * setProgress maps the value to a state, and a state change runs morphTo. morphTo animates mMorph
 * and the colour; at the end it starts the spinner if needed and lets StateManager check for
 * progress set in the meantime. onSizeChanged applies a progress set before layout without
 * animating.
 */
package com.jalsaza.college.ui.widget.circleButton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.jalsaza.college.R;

/**
 * Button that shows the progress of the work it starts. Progress 0 is the idle button; 1..99
 * shrinks it into a circle showing the progress (in indeterminate mode: a spinning arc, whatever
 * the value); 100 grows it back in the "complete" colour. Changes morph over a short animation;
 * a change made while morphing is applied when the morph ends.
 * The fill colour is the background colour set on it (the app colour if that is not a plain
 * colour); the arc is drawn in the text colour.
 */
public class CircularProgressButton extends Button {

    private enum State { IDLE, PROGRESS, COMPLETE }

    private static final long MORPH_DURATION = 300;
    private static final long SPIN_DURATION = 1000;

    /**
     * Set to the target as soon as a morph begins, not when it ends.
     */
    private State mState = State.IDLE;
    private int mProgress;
    private boolean mIndeterminateProgressMode;
    /**
     * While this is true, setProgress only stores the value and onDraw hides the arc.
     */
    private boolean mMorphingInProgress;
    private StateManager mStateManager;

    private int mIdleColor;
    private int mCompleteColor;
    private int mFillColor;
    /** 0 is the full-width button, 1 the circle. */
    private float mMorph;
    private float mSpinAngle;
    private ValueAnimator mSpinAnimator;
    private float mCornerRadius;
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        Drawable background = getBackground();
        // Read before the background is cleared below; a background that is not a plain colour,
        // such as a selector, falls back to app_main_color.
        mIdleColor = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor()
                : ContextCompat.getColor(context, R.color.app_main_color);
        mCompleteColor = ContextCompat.getColor(context, R.color.cpb_complete);
        mFillColor = mIdleColor;
        // The view's background is removed so that only the shape drawn in onDraw shows.
        ViewCompat.setBackground(this, null);
        // This is 4dp in pixels, for example 12 at density 3.
        mCornerRadius = 4 * getResources().getDisplayMetrics().density;
        mFillPaint.setStyle(Paint.Style.FILL);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mStateManager = new StateManager(this);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        // Before the first layout the state is taken up in onSizeChanged; during a morph it is
        // taken up when the morph ends (StateManager.checkState).
        if (mMorphingInProgress || getWidth() == 0) {
            return;
        }
        mStateManager.saveProgress(this);
        // The same state just redraws; for example, progress 30 to 60 only lengthens the arc. A
        // new state morphs.
        State target = stateFor(progress);
        if (target == mState) {
            invalidate();
        } else {
            morphTo(target);
        }
    }

    public void setIndeterminateProgressMode(boolean indeterminateProgressMode) {
        mIndeterminateProgressMode = indeterminateProgressMode;
    }

    private static State stateFor(int progress) {
        // Examples: 0 and -5 give IDLE, 1 to 99 give PROGRESS, and 100 or 150 give COMPLETE.
        if (progress >= 100) {
            return State.COMPLETE;
        }
        return progress > 0 ? State.PROGRESS : State.IDLE;
    }

    private int colorFor(State state) {
        // IDLE and PROGRESS share the idle colour; only COMPLETE changes the fill.
        return state == State.COMPLETE ? mCompleteColor : mIdleColor;
    }

    private void morphTo(final State target) {
        // Each morph gets a fresh StateManager, whose checkState runs when this morph ends.
        mStateManager = new StateManager(this);
        mMorphingInProgress = true;
        stopSpin();
        final float fromMorph = mMorph;
        // Only PROGRESS is the circle. For example, PROGRESS to COMPLETE runs mMorph from 1 to 0
        // while the fill blends from the idle colour to the complete colour.
        final float toMorph = target == State.PROGRESS ? 1f : 0f;
        final int fromColor = mFillColor;
        final int toColor = colorFor(target);
        final ArgbEvaluator argb = new ArgbEvaluator();
        mState = target;

        final OnAnimationEndListener endListener = new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                mMorphingInProgress = false;
                if (mState == State.PROGRESS && mIndeterminateProgressMode) {
                    startSpin();
                }
                mStateManager.checkState(CircularProgressButton.this);
                invalidate();
            }
        };

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(MORPH_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // f is the interpolated fraction; going from 0 to 1, f of 0.5 gives a shape
                // halfway to the circle.
                mMorph = fromMorph + (toMorph - fromMorph) * f;
                mFillColor = (Integer) argb.evaluate(f, fromColor, toColor);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps to the exact end values, which also covers a cancelled animation whose
                // last update stopped short.
                mMorph = toMorph;
                mFillColor = toColor;
                endListener.onAnimationEnd();
            }
        });
        animator.start();
    }

    private void startSpin() {
        // Stopping first keeps at most one spinner running.
        stopSpin();
        mSpinAnimator = ValueAnimator.ofFloat(0f, 360f);
        mSpinAnimator.setDuration(SPIN_DURATION);
        // Repeats until stopSpin, which is called at the start of each morph and on detach.
        mSpinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mSpinAnimator.setInterpolator(new LinearInterpolator());
        mSpinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSpinAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSpinAnimator.start();
    }

    private void stopSpin() {
        if (mSpinAnimator != null) {
            mSpinAnimator.cancel();
            mSpinAnimator = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A progress set before the first layout is shown at once, without a morph.
        if (oldw == 0 && !mMorphingInProgress) {
            State state = stateFor(mProgress);
            if (state != mState) {
                mState = state;
                // Jumps straight to the state's shape and colour.
                mMorph = state == State.PROGRESS ? 1f : 0f;
                mFillColor = colorFor(state);
                if (state == State.PROGRESS && mIndeterminateProgressMode) {
                    startSpin();
                }
            }
            mStateManager.saveProgress(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the spinner stopped on detach when the button is still in indeterminate
        // PROGRESS.
        if (mState == State.PROGRESS && mIndeterminateProgressMode && !mMorphingInProgress
                && mSpinAnimator == null) {
            startSpin();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSpin();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float side = Math.min(w, h);
        // Worked case: w 300 and h 60 give side 60. At mMorph 0.5, width is 300 - 240 * 0.5 = 180,
        // height stays 60, and left 60 centres it. At mMorph 1 the shape is a 60 by 60 square with
        // radius 30, which is a circle.
        float width = w - (w - side) * mMorph;
        float height = h - (h - side) * mMorph;
        float left = (w - width) / 2;
        float top = (h - height) / 2;
        float radius = mCornerRadius + (side / 2 - mCornerRadius) * mMorph;
        mRect.set(left, top, left + width, top + height);
        mFillPaint.setColor(mFillColor);
        canvas.drawRoundRect(mRect, radius, radius, mFillPaint);

        if (mState == State.PROGRESS && !mMorphingInProgress) {
            // Side 60 gives stroke 5 and inset 7.5, so the arc's box is 45 across, inside the
            // circle.
            float stroke = side / 12f;
            float inset = stroke * 1.5f;
            mArcPaint.setStrokeWidth(stroke);
            mArcPaint.setColor(getCurrentTextColor());
            mRect.set((w - side) / 2 + inset, (h - side) / 2 + inset,
                    (w + side) / 2 - inset, (h + side) / 2 - inset);
            if (mIndeterminateProgressMode) {
                // A fixed 90-degree arc that rotates with mSpinAngle.
                canvas.drawArc(mRect, mSpinAngle, 90f, false, mArcPaint);
            } else {
                // The arc starts at the top; progress 25 sweeps 90 degrees.
                canvas.drawArc(mRect, -90f, 360f * Math.min(mProgress, 100) / 100f, false, mArcPaint);
            }
        }
        // The label shows only on the full-width button.
        if (mMorph == 0f) {
            super.onDraw(canvas);
        }
    }
}

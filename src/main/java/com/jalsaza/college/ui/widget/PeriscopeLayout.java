package com.jalsaza.college.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalsaza.college.R;

import java.util.Random;

/**
 * Transparent overlay for the "like" burst: each addHeart puts a heart at a point on screen that
 * pops in, floats up along a wavy curve and fades out, then is removed. It takes no touches.
 */
public class PeriscopeLayout extends RelativeLayout {

    private static final long POP_DURATION = 150;
    private static final long FLOAT_DURATION = 2000;

    private final Random random = new Random();

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param location a point in window coordinates (as from getLocationInWindow) the heart
     *                 starts at
     * @param sizePx   width and height of the heart
     */
    public void addHeart(int[] location, int sizePx) {
        int[] own = new int[2];
        getLocationInWindow(own);
        // Window coordinates become this layout's own by subtracting its window position; the
        // point ends up at the heart's left edge and vertical middle. E.g. location (300, 800),
        // own (0, 200), size 60 gives (300, 570).
        final PointF start = new PointF(location[0] - own[0], location[1] - own[1] - sizePx / 2f);

        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.periscope_heart);
        // Each call adds its own view, so several hearts can float at once.
        addView(heart, new LayoutParams(sizePx, sizePx));
        heart.setX(start.x);
        heart.setY(start.y);

        // Float up by half the layout's height (at least a few hearts high), drifting sideways.
        float rise = Math.max(getHeight() / 2f, sizePx * 4f);
        // Sideways spread: a quarter of the width, at least two hearts. E.g. width 800 gives 200,
        // so the end lands within 100px either side of the start.
        float drift = Math.max(getWidth() / 4f, sizePx * 2f);
        PointF end = new PointF(start.x + (random.nextFloat() - 0.5f) * drift, start.y - rise);
        // The control points sit at a third and two thirds of the rise and swing up to twice as
        // far sideways, which makes the path wave.
        PointF c1 = new PointF(start.x + (random.nextFloat() - 0.5f) * drift * 2, start.y - rise / 3);
        PointF c2 = new PointF(start.x + (random.nextFloat() - 0.5f) * drift * 2, start.y - rise * 2 / 3);

        AnimatorSet pop = new AnimatorSet();
        pop.playTogether(ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.2f, 1f),
                ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.2f, 1f));
        pop.setDuration(POP_DURATION);
        pop.setInterpolator(new LinearInterpolator());

        // Each heart gets its own evaluator carrying its own control points.
        ValueAnimator path = ValueAnimator.ofObject(new BezierEvaluator(c1, c2), start, end);
        path.setDuration(FLOAT_DURATION);
        path.setInterpolator(new AccelerateDecelerateInterpolator());
        path.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF p = (PointF) animation.getAnimatedValue();
                heart.setX(p.x);
                heart.setY(p.y);
                // Fades with the animated fraction, which is linear in time, going from opaque to
                // fully transparent over the float.
                heart.setAlpha(1f - animation.getAnimatedFraction());
            }
        });

        AnimatorSet all = new AnimatorSet();
        // The heart pops in at the start point first and only then floats off.
        all.playSequentially(pop, path);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The heart is removed once its animation ends, so hearts do not pile up in the
                // layout.
                removeView(heart);
            }
        });
        all.start();
    }

    /** Cubic Bezier from the start to the end value through two control points. */
    private static class BezierEvaluator implements TypeEvaluator<PointF> {
        private final PointF c1;
        private final PointF c2;

        BezierEvaluator(PointF c1, PointF c2) {
            this.c1 = c1;
            this.c2 = c2;
        }

        @Override
        public PointF evaluate(float t, PointF p0, PointF p3) {
            float u = 1 - t;
            // Cubic Bernstein weights, which always sum to 1; t = 0 gives p0, t = 1 gives p3, and
            // t = 0.5 weights the points 0.125, 0.375, 0.375, 0.125.
            float a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
            return new PointF(a * p0.x + b * c1.x + c * c2.x + d * p3.x,
                    a * p0.y + b * c1.y + c * c2.y + d * p3.y);
        }
    }
}

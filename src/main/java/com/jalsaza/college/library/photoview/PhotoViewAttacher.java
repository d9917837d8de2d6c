/*
 * Makes an ImageView zoomable by drawing it through a matrix. A base matrix fits the drawable to
 * the view by the chosen scale type, a second matrix carries the user's zoom and pan, and their
 * product is set as the image matrix. onTouch pans on one-finger drags, snaps the zoom back into
 * range when the gesture ends, and passes every event to a pinch detector and a tap detector.
 * After each change, checkAndDisplay shifts the picture so it fills or centres in the view. A
 * global layout listener refits the picture when the view or drawable size changes, which also
 * resets the zoom.
 */
package com.jalsaza.college.library.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * Adds zooming to an ImageView: pinch to zoom, drag to pan, double tap to step through 1x, 1.75x
 * and 3x. A single tap goes to the OnViewTapListener and a long press to the long click listener.
 * While the picture is not zoomed (or is panned to its edge) a horizontal drag is left to the
 * parent, so a ViewPager of pictures still pages.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * These are limits on the user's matrix, where 1 is the base fit. A pinch may go 25% past
     * them, and the end of the gesture animates back.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;
    /**
     * Length of an animated zoom, in milliseconds.
     */
    private static final int ZOOM_DURATION = 200;

    /** A single tap on the picture. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /** Fits the drawable into the view as the scale type says. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and pan on top of it. */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch objects reused on every call, so nothing is allocated per touch. getDisplayRect
     * returns displayRect itself, which the next call overwrites.
     */
    private final Matrix drawMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final RectF displayRect = new RectF();

    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private OnViewTapListener viewTapListener;
    private View.OnLongClickListener longClickListener;

    /**
     * Sizes seen at the last update; onGlobalLayout compares against them to spot a change.
     */
    private int lastWidth, lastHeight, lastDrawableW, lastDrawableH;
    /**
     * lastX and lastY are the position the next move's delta is measured from. dragging turns true
     * once the finger has moved past 8 dp in the current gesture.
     */
    private float lastX, lastY;
    private boolean dragging;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // The attacher takes over the view's touch listener, so setting another one on the view
        // would replace it.
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The observer can differ after attaching, so the listener is removed before being
                // added, which keeps it from being registered twice.
                ViewTreeObserver observer = v.getViewTreeObserver();
                observer.removeGlobalOnLayoutListener(PhotoViewAttacher.this);
                observer.addOnGlobalLayoutListener(PhotoViewAttacher.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeGlobalOnLayoutListener(PhotoViewAttacher.this);
            }
        });
        // The image matrix only takes effect with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float scale = getScale();
                        // A little past the limits while pinching; released back in range.
                        if ((scale < MAX_SCALE * 1.25f || factor < 1f) && (scale > MIN_SCALE * 0.75f || factor > 1f)) {
                            suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                            checkAndDisplay();
                        }
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // The 0.01 margins absorb float drift, so 1.7499 counts as reaching 1.75 and the
                // next double tap goes to 3. Any scale from 2.99 up goes back to 1, and a pinched
                // scale of 2.0 goes to 3.
                float target = scale < MID_SCALE - 0.01f ? MID_SCALE
                        : scale < MAX_SCALE - 0.01f ? MAX_SCALE : MIN_SCALE;
                zoomTo(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }
        });
        // Fits the drawable right away. If the view has no size yet, the base matrix stays
        // identity and the layout listener refits later.
        update();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    /** How the unzoomed picture fits the view; MATRIX is not supported and is ignored. */
    public void setScaleType(ImageView.ScaleType type) {
        // Null, MATRIX and the current type are ignored. A real change refits the picture and
        // drops the zoom.
        if (type != null && type != ImageView.ScaleType.MATRIX && type != scaleType) {
            scaleType = type;
            update();
        }
    }

    /** The current zoom, 1 = as the scale type fits it. */
    public float getScale() {
        // The zoom is the length of the x column (scale x and skew y), which equals the uniform
        // scale given to postScale here; e.g. after postScale(2, 2) from identity it is 2.
        suppMatrix.getValues(matrixValues);
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    /** Redoes the fit when the view or its picture changed size. */
    @Override
    public void onGlobalLayout() {
        Drawable d = imageView.getDrawable();
        int dw = d == null ? 0 : d.getIntrinsicWidth();
        int dh = d == null ? 0 : d.getIntrinsicHeight();
        // Only a change of view size or drawable intrinsic size refits, so ordinary layout passes
        // keep the zoom. A new drawable of the same size does not trigger an update.
        if (imageView.getWidth() != lastWidth || imageView.getHeight() != lastHeight
                || dw != lastDrawableW || dh != lastDrawableH) {
            update();
        }
    }

    /** Fits the current drawable anew and drops the zoom. */
    public void update() {
        Drawable d = imageView.getDrawable();
        lastWidth = imageView.getWidth();
        lastHeight = imageView.getHeight();
        lastDrawableW = d == null ? 0 : d.getIntrinsicWidth();
        lastDrawableH = d == null ? 0 : d.getIntrinsicHeight();
        // The scale type may have been changed since construction, so MATRIX is forced again.
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        updateBaseMatrix(d);
        suppMatrix.reset();
        checkAndDisplay();
    }

    private void updateBaseMatrix(Drawable d) {
        baseMatrix.reset();
        // The available area excludes the padding.
        float viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // With no drawable, no room, or no intrinsic size (a negative or zero size), the base
        // matrix stays identity.
        if (d == null || viewW <= 0 || viewH <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        float widthScale = viewW / dw;
        float heightScale = viewH / dh;
        switch (scaleType) {
            case CENTER: {
                // Centres without scaling, so a 200x100 drawable in a 400x400 area moves by (100,
                // 150).
                baseMatrix.postTranslate((viewW - dw) / 2f, (viewH - dh) / 2f);
                break;
            }
            case CENTER_CROP: {
                // The larger ratio fills both sides. For example, a 200x100 drawable in 400x400
                // has ratios 2 and 4; scale 4 gives 800x400, shifted by -200 horizontally.
                float scale = Math.max(widthScale, heightScale);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewW - dw * scale) / 2f, (viewH - dh * scale) / 2f);
                break;
            }
            case CENTER_INSIDE: {
                // Never enlarges, because the scale is capped at 1.
                float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewW - dw * scale) / 2f, (viewH - dh * scale) / 2f);
                break;
            }
            case FIT_XY:
                baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, viewW, viewH),
                        Matrix.ScaleToFit.FILL);
                break;
            case FIT_START:
                baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, viewW, viewH),
                        Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, viewW, viewH),
                        Matrix.ScaleToFit.END);
                break;
            // Covers FIT_CENTER; MATRIX never reaches here because setScaleType refuses it.
            default:
                baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, viewW, viewH),
                        Matrix.ScaleToFit.CENTER);
                break;
        }
    }

    /** The picture's rectangle on screen now, or null without a picture. */
    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the intrinsic bounds through the matrix into the shared rectangle, so a caller must
        // use the result before the next call.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    private Matrix getDrawMatrix() {
        // The base fit is applied first and the user's matrix after it, so zoom and pan act in
        // view coordinates on the fitted picture.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /** Keeps the picture covering the view where it is larger, centred where it is smaller. */
    private void checkAndDisplay() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect != null) {
            float viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            float viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            float dx = 0;
            float dy = 0;
            // On each axis, a picture smaller than the view is centred, and a larger one has any
            // gap at the top/left or bottom/right closed. For example, with viewH 800 and a rect
            // from 50 to 1250, dy is -50.
            if (rect.height() <= viewH) {
                dy = (viewH - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewH) {
                dy = viewH - rect.bottom;
            }
            if (rect.width() <= viewW) {
                dx = (viewW - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewW) {
                dx = viewW - rect.right;
            }
            // The correction is folded into suppMatrix, so it stays in place for later drags and
            // zooms.
            suppMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(getDrawMatrix());
    }

    /** Whether the picture can still pan by dx (its edge is not reached yet). */
    private boolean canPanHorizontally(float dx) {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        // A picture at most 1 px wider than the view has nothing to pan. A positive dx needs the
        // left edge past the view's left, and a negative dx needs the right edge past the right,
        // each with a half-pixel tolerance.
        if (rect.width() <= viewW + 1) {
            return false;
        }
        return dx > 0 ? rect.left < -0.5f : rect.right > viewW + 0.5f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning false without a drawable leaves touches to the view and its parent.
        if (imageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    // The parent is barred from intercepting from the first touch, and only the
                    // move case below can hand the gesture back.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && ev.getPointerCount() == 1) {
                    float dx = ev.getX() - lastX;
                    float dy = ev.getY() - lastY;
                    if (!dragging) {
                        // A drag starts past 8 dp, e.g. 16 px at density 2. Until then lastX and
                        // lastY are not moved, so small moves add up from the down position.
                        dragging = Math.hypot(dx, dy) > 8 * v.getResources().getDisplayMetrics().density;
                        // Decided once per gesture, on the step that starts the drag: a mostly
                        // horizontal drag with no room to pan that way returns interception to the
                        // parent.
                        if (dragging && parent != null && Math.abs(dx) > Math.abs(dy)
                                && !canPanHorizontally(dx)) {
                            // Nothing to pan this way: let the pager take the swipe.
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    if (dragging) {
                        suppMatrix.postTranslate(dx, dy);
                        checkAndDisplay();
                        lastX = ev.getX();
                        lastY = ev.getY();
                    }
                } else {
                    // During a pinch or with several fingers, the position is tracked without
                    // panning, so the picture does not jump when one finger remains.
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The position is taken from a finger that stays: index 1 if the first finger
                // lifted, otherwise index 0.
                int remaining = ev.getActionIndex() == 0 ? 1 : 0;
                lastX = ev.getX(remaining);
                lastY = ev.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps an overshooting pinch back into range, zooming around the view's centre.
                float scale = getScale();
                if (scale < MIN_SCALE) {
                    zoomTo(MIN_SCALE, v.getWidth() / 2f, v.getHeight() / 2f);
                } else if (scale > MAX_SCALE) {
                    zoomTo(MAX_SCALE, v.getWidth() / 2f, v.getHeight() / 2f);
                }
                break;
        }
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // here.
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    /** Animates the zoom to target around the point (x, y). */
    private void zoomTo(final float target, final float x, final float y) {
        final float start = getScale();
        final long startTime = System.currentTimeMillis();
        Runnable step = new Runnable() {
            @Override
            public void run() {
                // t runs from 0 to 1 over 200 ms. The factor is taken relative to the current
                // scale, so each frame lands on the wanted absolute scale. For example, going from
                // 1 to 3 at interpolation 0.5 wants 2; at a current scale of 1.8 the factor is
                // about 1.11.
                float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
                float wanted = start + (target - start) * interpolator.getInterpolation(t);
                float factor = wanted / getScale();
                suppMatrix.postScale(factor, factor, x, y);
                checkAndDisplay();
                // Re-posts itself until the duration has passed, so the last frame applies t = 1
                // and reaches the target.
                if (t < 1f) {
                    postOnAnimation(this);
                }
            }
        };
        postOnAnimation(step);
    }

    private void postOnAnimation(Runnable runnable) {
        // From API 16 the step goes through SDK16.postOnAnimation; earlier versions post it with a
        // 16 ms delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            SDK16.postOnAnimation(imageView, runnable);
        } else {
            imageView.postDelayed(runnable, 16);
        }
    }
}

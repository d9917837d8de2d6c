/*
 * Queues RecyclerView item animations in the animate* callbacks and starts them all in
 * runPendingAnimations, tracking each holder first in a pending list and then in a running list.
 * Each animation's end listener reports its holder finished and, once all six lists are empty,
 * reports that every animation is done. endAnimation settles a queued holder at once and cancels a
 * running one so that its listener finishes it; endAnimations does this for every holder.
 */
package com.jalsaza.college.Utils.ViewAnimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * List animator: added rows slide in from the right, removed rows slide out to the right while
 * fading, and rows that shift slide to their new place. Removals run first; moves and adds start
 * when they are done. Changed rows are rebound in place without an animation.
 */
public class SlideInRightAnimator extends SimpleItemAnimator {

    /**
     * Holders queued by animate* calls and not yet started; runPendingAnimations moves them to the
     * running lists and empties these.
     */
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingMoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    /**
     * Holders whose animation has started; each leaves its list in its end listener, and isRunning
     * stays true while any of the six lists holds a holder.
     */
    private final List<RecyclerView.ViewHolder> runningRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningMoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningAdds = new ArrayList<>();

    /**
     * @param removeDuration ms a removed row takes to slide out
     * @param addDuration    ms an added row takes to slide in
     */
    public SlideInRightAnimator(int removeDuration, int addDuration) {
        // The move duration is left at the base class default.
        setRemoveDuration(removeDuration);
        setAddDuration(addDuration);
        // With change animations off, RecyclerView keeps the same holder for a changed row, which
        // animateChange turns into a move.
        setSupportsChangeAnimations(false);
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Any earlier animation on the holder is ended first, so it starts from a settled view and
        // sits in one list only.
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        View view = holder.itemView;
        // The row starts one slide distance to the right, off the visible area, and
        // runPendingAnimations brings its translation back to 0.
        view.setTranslationX(slideDistance(view));
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // A row caught mid-move still has a translation; adding it gives the place where the row
        // really shows now, read before endAnimation resets it.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // No distance to travel: the move is reported finished now, and false tells RecyclerView
        // nothing is queued.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // The view is already laid out at its target; the negative translation puts it back where
        // it showed. Example: from y 100 to 300 gives deltaY 200 and translationY -200, animated
        // to 0.
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        pendingMoves.add(holder);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        if (oldHolder == newHolder) {
            // The same holder means the row only changed place, so it is handled as a move.
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }
        // Different holders are reported finished at once, so a change shows no animation.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    /**
     * The larger of the list's width and the row's width, so the row clears the visible area; 0
     * when the row has no parent and no width yet.
     */
    private static float slideDistance(View view) {
        View parent = (View) view.getParent();
        int width = parent != null ? parent.getWidth() : 0;
        return Math.max(width, view.getWidth());
    }

    @Override
    public void runPendingAnimations() {
        boolean removals = !pendingRemovals.isEmpty();
        // Moves and adds wait this long so they begin once removals end; with no removals they
        // start at once.
        long delay = removals ? getRemoveDuration() : 0;

        for (final RecyclerView.ViewHolder holder : pendingRemovals) {
            final View view = holder.itemView;
            final ViewPropertyAnimator animation = view.animate();
            runningRemovals.add(holder);
            // Removals start with no delay; the delay is set to 0 explicitly because
            // view.animate() hands back the view's animator, which keeps its earlier settings.
            animation.translationX(slideDistance(view)).alpha(0f).setDuration(getRemoveDuration())
                    .setStartDelay(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            dispatchRemoveStarting(holder);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The view's animator is reused, so its listener is cleared to keep it
                            // off later animations of this view.
                            animation.setListener(null);
                            // A removed view may be recycled for another row, so its alpha and
                            // translation go back to normal.
                            view.setAlpha(1f);
                            view.setTranslationX(0f);
                            runningRemovals.remove(holder);
                            dispatchRemoveFinished(holder);
                            // After the last running animation ends, this reports that all are
                            // done.
                            dispatchFinishedWhenDone();
                        }
                    }).start();
        }
        pendingRemovals.clear();

        for (final RecyclerView.ViewHolder holder : pendingMoves) {
            final View view = holder.itemView;
            final ViewPropertyAnimator animation = view.animate();
            runningMoves.add(holder);
            animation.translationX(0f).translationY(0f).setDuration(getMoveDuration())
                    .setStartDelay(delay).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            dispatchMoveStarting(holder);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            // A cancelled move snaps to its laid-out place; onAnimationEnd still
                            // follows and reports it finished.
                            view.setTranslationX(0f);
                            view.setTranslationY(0f);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            animation.setListener(null);
                            runningMoves.remove(holder);
                            dispatchMoveFinished(holder);
                            dispatchFinishedWhenDone();
                        }
                    }).start();
        }
        pendingMoves.clear();

        for (final RecyclerView.ViewHolder holder : pendingAdds) {
            final View view = holder.itemView;
            final ViewPropertyAnimator animation = view.animate();
            runningAdds.add(holder);
            animation.translationX(0f).setDuration(getAddDuration())
                    .setStartDelay(delay).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            dispatchAddStarting(holder);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            // A cancelled add snaps to its laid-out place; its end listener then
                            // reports it finished.
                            view.setTranslationX(0f);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            animation.setListener(null);
                            runningAdds.remove(holder);
                            dispatchAddFinished(holder);
                            dispatchFinishedWhenDone();
                        }
                    }).start();
        }
        pendingAdds.clear();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // Running animations finish through their listeners.
        view.animate().cancel();
        // Only holders still queued are settled here: their view is reset and the finish reported,
        // since they have no listener yet.
        if (pendingRemovals.remove(holder)) {
            view.setAlpha(1f);
            view.setTranslationX(0f);
            dispatchRemoveFinished(holder);
        }
        if (pendingMoves.remove(holder)) {
            view.setTranslationX(0f);
            view.setTranslationY(0f);
            dispatchMoveFinished(holder);
        }
        if (pendingAdds.remove(holder)) {
            view.setTranslationX(0f);
            dispatchAddFinished(holder);
        }
        // Reports all done if this call left nothing pending or running.
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        // Copies are iterated because endAnimation removes each holder from the pending list being
        // walked.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingMoves)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) {
            endAnimation(holder);
        }
        List<RecyclerView.ViewHolder> running = new ArrayList<>(runningRemovals);
        running.addAll(runningMoves);
        running.addAll(runningAdds);
        for (RecyclerView.ViewHolder holder : running) {
            // Cancelling makes each end listener remove its holder and report it finished.
            holder.itemView.animate().cancel();
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !pendingMoves.isEmpty() || !pendingAdds.isEmpty()
                || !runningRemovals.isEmpty() || !runningMoves.isEmpty() || !runningAdds.isEmpty();
    }

    /**
     * Called after each finish, so the all-done report goes out once the last list is empty.
     */
    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}

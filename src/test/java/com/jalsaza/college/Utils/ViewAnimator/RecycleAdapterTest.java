/*
 * Checks that clicking a row view reports the position the row was bound at, using a bare adapter
 * subclass over three strings whose holders wrap plain views.
 */
package com.jalsaza.college.Utils.ViewAnimator;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecycleAdapterTest {

    /** Lists open the tapped entry from the position handed to OnItemClickListener. */
    @Test
    public void rowClickReportsBoundPosition() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecycleAdapter<RecyclerView.ViewHolder, String> adapter =
                new RecycleAdapter<RecyclerView.ViewHolder, String>(activity, Arrays.asList("a", "b", "c")) {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        // Each holder wraps an empty View, so any click handling comes from the
                        // adapter's own base class.
                        return new RecyclerView.ViewHolder(new View(activity)) { };
                    }

                    // Binding content is left empty; only the base class's binding matters here.
                    @Override
                    public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, int position) {
                    }
                };
        // Slot 0 receives the clicked view, slot 1 the boxed position.
        final Object[] clicked = new Object[2];
        adapter.setOnItemClickListener(new RecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked[0] = view;
                clicked[1] = position;
            }
        });
        assertEquals(3, adapter.getItemCount());
        // The override above ignores its parent, so null is accepted.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(null, 0);
        // Binds the holder as the list would for the third entry, index 2.
        adapter.onBindViewHolder(holder, 2);
        holder.itemView.performClick();

        assertSame(holder.itemView, clicked[0]);
        assertEquals(2, clicked[1]);
    }
}

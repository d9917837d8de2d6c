/*
 * Checks the album screens. Someone else's album shows its photos, and a tap moves the bottom-line
 * mark from one thumbnail to another. For one's own album, the edit screen refuses to delete the
 * only photo, then adds a picked and cropped photo and saves it. Reopening the album must then
 * show two photos.
 */
package com.jalsaza.college.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Someone's album; editing my album (pick, crop, upload, save).
 */
@RunWith(RobolectricTestRunner.class)
public class TTAlbumActivityTest {

    @Before
    public void setUp() {
        // Each test starts the local server, so albums from one test do not reach the next.
        Harness.startServer();
    }

    private static TTAlbumActivity open(String uid) {
        // The album to show is chosen by the seeUid extra; the method returns only once the
        // loading dialog has closed.
        Intent intent = new Intent().putExtra("seeUid", uid);
        TTAlbumActivity album = Robolectric.buildActivity(TTAlbumActivity.class, intent).setup().get();
        Harness.waitUntil(() -> !album.isLoadDialogShow());
        return album;
    }

    private static LinearLayout thumbnails(TTAlbumActivity album) {
        return (LinearLayout) album.findViewById(R.id.llPicContent);
    }

    private static boolean marked(TTAlbumActivity album, int i) {
        // A thumbnail counts as marked when its bottom line is visible.
        return thumbnails(album).getChildAt(i).findViewById(R.id.vBottomLine).getVisibility() == View.VISIBLE;
    }

    @Test
    public void someonesAlbumShowsTheirPhotos() {
        TTUsers.signUp();
        String owner = UserManager.getInstance().getUserId();
        TTUsers.album(2);
        // This second sign-up makes the viewer someone other than the owner, so the album has no
        // edit button text.
        TTUsers.signUp();

        TTAlbumActivity album = open(owner);
        assertEquals(2, thumbnails(album).getChildCount());
        assertTrue(marked(album, 0));
        assertEquals("", ((TextView) album.findViewById(R.id.right_button)).getText().toString());
        // Tapping the second thumbnail must move the mark from the first to it.
        thumbnails(album).getChildAt(1).performClick();
        assertTrue(marked(album, 1) && !marked(album, 0));
    }

    @Test
    public void aPickedPhotoIsUploadedAndSavedToMyAlbum() throws Exception {
        TTUsers.signUp();
        String me = UserManager.getInstance().getUserId();
        TTUsers.album(1);
        TTAlbumActivity album = open(me);
        TextView editButton = (TextView) album.findViewById(R.id.right_button);
        // In one's own album the right button carries the edit label and opens the edit screen.
        assertEquals("编辑", editButton.getText().toString());
        editButton.performClick();
        Intent editIntent = shadowOf(album).getNextStartedActivity();
        TTAlbumEditActivity edit = Robolectric.buildActivity(TTAlbumEditActivity.class, editIntent).setup().get();

        // the only photo can't be deleted; the cell after the photos adds one: pick, then crop
        GridView grid = (GridView) edit.findViewById(R.id.mGridView);
        // Position 0 is the only photo, and it is refused with a toast since at least one must
        // remain.
        grid.performItemClick(null, 0, 0);
        assertEquals("当前只有一张封面图，不允许删除！", ShadowToast.getTextOfLatestToast());
        // Position 1 is the cell after the single photo, which starts the photo picker.
        grid.performItemClick(null, 1, 1);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        File picked = TTUsers.picture("picked", Color.RED);
        // The picker's result is given back with code 200 and the chosen path under tPicList, and
        // that starts the crop.
        shadowOf(edit).receiveResult(pick, 200,
                new Intent().putStringArrayListExtra("tPicList", new ArrayList<>(Collections.singletonList(picked.getPath()))));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The picked file is copied to the path of the crop intent's output Uri, and RESULT_OK is
        // then returned, so the edit screen finds a cropped file there.
        Files.copy(picked.toPath(), new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        // The cropped photo joins the single one, making two.
        assertEquals(2, edit.albumList.size());

        edit.findViewById(R.id.right_button).performClick();
        Harness.waitUntil(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Reopening one's own album must show the two photos saved by the edit.
        assertEquals(2, thumbnails(open(me)).getChildCount());
    }
}

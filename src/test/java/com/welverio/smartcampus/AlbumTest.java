/*
 * Robolectric tests that drive a parent's mine tab into the child's photo album and the old album.
 * The first test removes a photo through the preview's long-press menu, then replaces the album
 * cover by picking an image, cropping it and waiting for the upload. It finishes by comparing the
 * stored cover on the stub gateway with the cropped file, byte for byte. The second test opens the
 * old album and waits until a photo's image is shown. Navigation, waiting and results between
 * screens go through shared helpers in the other test classes and Phone. Each test starts after
 * permissions are granted and the event bus is cleared.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.welverio.smartcampus.common.event.LiveDataBus;
import com.welverio.smartcampus.features.mine.MyAlbumPreviewActivity;
import com.welverio.smartcampus.features.mine.MyOldPhotoListActivity;
import com.welverio.smartcampus.features.mine.MyPhotoListActivity;
import com.welverio.smartcampus.features.mine.WellarelUcropActivity;
import com.welverio.smartcampus.parent.PMainActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.gateway.GatewayServer;

/** The child's photo album and the old album, from the parent's mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Runs before each test, so both tests start with the same permissions and an emptied
     * LiveDataBus.
     */
    @Before
    public void freshApp() {
        // Grants the permissions on the application's shadow, so the album and crop screens get
        // camera and storage access without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiveDataBus.INSTANCE.clear();
    }

    /**
     * Opens the main screen in its parent layout as the stub gateway's parent account, and waits
     * for the child's name and class label that the mine tab shows.
     */
    private static Activity parentMineTab() throws Exception {
        return MineProfileTest.mineTab(R.id.parent_layout, GatewayServer.PARENT_PHONE, PMainActivity.class, "李小明（一年级1班）");
    }

    /** Opens the first photo of a photo list in the album's preview. */
    private static Activity preview(Activity list) throws Exception {
        // Callers must first wait until the grid has photos; otherwise getChildAt(0) returns null.
        ViewGroup grid = list.findViewById(R.id.gv);
        Phone.tap(grid.getChildAt(0));
        // The preview is started for a result, so followForResult is used rather than follow;
        // giveResult later hands that result back to the list.
        Activity preview = MineFaceTest.followForResult();
        assertTrue(preview instanceof MyAlbumPreviewActivity);
        return preview;
    }

    @Test
    public void theParentRemovesAPhotoFromTheChildsAlbumAndChangesItsCover() throws Exception {
        Activity main = parentMineTab();
        ClassTabTest.waitFor("the child's album", () -> ClassTabTest.shows(main, "李小明"));
        ClassTabTest.tapText(main, "李小明");
        MyPhotoListActivity list = (MyPhotoListActivity) Phone.follow();
        // The album is ready once the month header, the days 20 and 18, and the list's photo data
        // have all appeared.
        ClassTabTest.waitFor("the photos", () -> ClassTabTest.shows(list, "05月") && ClassTabTest.shows(list, "20")
                && ClassTabTest.shows(list, "18") && !list.getAllPhotos().isEmpty());

        Activity preview = preview(list);
        SubsamplingScaleImageView shown = shownPhoto(preview);
        // The source caption keeps the CRLF line break between the source name and the photo's
        // title.
        assertEquals("班级动态:\r\n春游照片", ((TextView) preview.findViewById(R.id.tvSource)).getText().toString());
        // The photo view takes a long press as a finger held on the shown image.
        shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // No ACTION_UP is sent, so idling the main looper for a second keeps the finger held long
        // enough to count as a long press and open the menu dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup menu = Phone.dialog().findViewById(R.id.ll_group);
        // The first entry of the long-press menu removes the photo from the album.
        Phone.tap(menu.getChildAt(0));
        // The toast uses a custom view, so its text is read from the view's tvToast rather than
        // from the toast's own text.
        Phone.waitUntil("the photo removed", () -> ShadowToast.getLatestToast() != null
                && ShadowToast.getLatestToast().getView() != null
                && "已移出宝宝相册".contentEquals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText()));
        preview.onBackPressed();
        // Handing the preview's result back to the list makes the list reload; the removed photo
        // was the one under day 20, so that day disappears while 18 stays.
        MineFaceTest.giveResult(preview, list);
        ClassTabTest.waitFor("the album reloaded", () -> !ClassTabTest.shows(list, "20") && ClassTabTest.shows(list, "18"));

        // A new cover: a photo from the phone's album, cropped, uploaded and saved as the user's.
        Phone.tap(list.findViewById(R.id.iv_cover));
        // The cover menu's second entry starts the picker for a photo from the phone's album.
        Phone.tap(((ViewGroup) Phone.dialog().findViewById(R.id.ll_group)).getChildAt(1));
        // Picking an image is faked: the picker's intent is taken from the started activities, and
        // the answer for it is delivered by hand on the next lines.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        // A real 140×100 PNG is written to the cache, so the crop screen has an image it can
        // decode.
        ImageIO.write(new BufferedImage(140, 100, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Returns RESULT_OK with the file's URI, as a picker would, which makes the list open the
        // crop screen.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Activity crop = MineFaceTest.followForResult();
        assertTrue(crop instanceof WellarelUcropActivity);
        Phone.tap(crop.findViewById(R.id.tv_ok));
        Phone.waitUntil("the crop", crop::isFinishing);
        // The cropped file's path is read from the crop screen's result under uCrop's output URI
        // extra.
        File cropped = new File(((Uri) shadowOf(crop).getResultIntent().getParcelableExtra("com.yalantis.ucrop.OutputUri")).getPath());
        // Delivering the crop result to the list starts the upload and the saving of the new
        // cover.
        MineFaceTest.giveResult(crop, list);
        GatewayServer gateway = Phone.gateway();
        // The gateway stores the cover for the parent's phone only after the upload and the save
        // have both completed.
        Phone.waitUntil("the saved cover", () -> gateway.albums.cover(GatewayServer.PARENT_PHONE) != null);
        // The saved cover is downloaded and must equal the cropped file byte for byte, showing the
        // image reached the gateway unchanged.
        try (InputStream in = new URL(gateway.albums.cover(GatewayServer.PARENT_PHONE)).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void theParentOpensAPhotoOfTheOldAlbum() throws Exception {
        Activity main = parentMineTab();
        // The old album's entry is tapped only after it is actually shown on the mine tab.
        ClassTabTest.waitFor("the old album", () -> main.findViewById(R.id.feature_old_album).isShown());
        Phone.tap(main.findViewById(R.id.feature_old_album));
        Activity list = Phone.follow();
        assertTrue(list instanceof MyOldPhotoListActivity);
        // The old album is ready once the September header, day 01 and the list's photo data have
        // appeared.
        ClassTabTest.waitFor("the old photo", () -> ClassTabTest.shows(list, "09月") && ClassTabTest.shows(list, "01")
                && !((MyOldPhotoListActivity) list).getAllPhotos().isEmpty());
        Activity preview = preview(list);
        shownPhoto(preview);
    }

    /** The preview's photo once its image is on the screen (drawn, as the display does). */
    private static SubsamplingScaleImageView shownPhoto(Activity preview) throws Exception {
        Phone.waitUntil("the photo shown", () -> {
            // Each poll lets 20 ms pass on the main looper, so image loading and layout move
            // forward between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            SubsamplingScaleImageView view = preview.findViewById(R.id.photoView);
            // A view that is missing or not yet laid out has no size to draw into, so the poll
            // tries again.
            if (view == null || view.getWidth() == 0) return false;
            // The drawing bitmap takes the view's own width and height, so the view draws at its
            // real size.
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
            return view.isReady();
        });
        // The view is looked up again here because the one found inside the poll is local to that
        // lambda.
        return preview.findViewById(R.id.photoView);
    }
}

/*
 * Tests PhotoPreviewActivity, which is opened through an intent carrying the picture path in the
 * "img_path" extra, and BitmapCache, using PNG files that png() writes into the app cache at run
 * time. open() takes each activity through Robolectric's full start-up before the checks read its
 * views: the drawable in mImgPhotoPreview, the title bar's visibility after taps, and
 * isFinishing() after back. The BitmapCache check loads off the calling flow, so it polls with
 * await until the view holds the picture.
 */
package com.cyvalio.sdk.v2.utils;

import static com.cyvalio.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The photo preview: each picked photo shown in the PhotoView, a tap on the photo hiding and
 * showing the title bar, the back button closing the preview; BitmapCache loading a picture
 * into its view.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

    @Test
    public void eachPhotoIsShownTapsToggleTheTitleAndBackCloses() throws Exception {
        // One landscape and one portrait size, so the width and height checks would fail if the
        // two were swapped.
        int[][] sizes = {{40, 30}, {20, 50}};
        for (int[] size : sizes) {
            // The file name uses only the width, giving photo40.png and photo20.png, one distinct
            // file per pass.
            PhotoPreviewActivity preview = open(png("photo" + size[0] + ".png", size[0], size[1]).getPath());
            assertEquals(size[0], preview.mImgPhotoPreview.getDrawable().getIntrinsicWidth());
            assertEquals(size[1], preview.mImgPhotoPreview.getDrawable().getIntrinsicHeight());

            // Two taps in a row: the first hides the title bar and the second shows it again, so
            // the toggle is checked rather than one fixed state.
            preview.mImgPhotoPreview.getOnViewTapListener().onViewTap(preview.mImgPhotoPreview, 5, 5);
            assertEquals(View.GONE, preview.mRlPhotoPreviewTitle.getVisibility());
            preview.mImgPhotoPreview.getOnViewTapListener().onViewTap(preview.mImgPhotoPreview, 5, 5);
            assertEquals(View.VISIBLE, preview.mRlPhotoPreviewTitle.getVisibility());

            preview.mBtnPhotoPreviewBack.performClick();
            assertTrue(preview.isFinishing());
        }
    }

    @Test
    public void aPhotoThatCannotBeReadOpensAnEmptyPreview() {
        // gone.png is never written, so the path names a missing file; the activity still starts,
        // just with no drawable.
        PhotoPreviewActivity preview = open(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getPath());
        assertNull(preview.mImgPhotoPreview.getDrawable());
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void bitmapCacheSetsALoadedPictureOnTheView() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The listener does nothing; the result is read from the view, and await polls until its
        // drawable is 12 wide, as only the loaded 12x8 picture is.
        new BitmapCache().loadImage(view, png("cached.png", 12, 8).getPath(), null, (v, bitmap, paths) -> { });
        await(() -> view.getDrawable().getIntrinsicWidth() == 12);
    }

    private static PhotoPreviewActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)
                .putExtra("img_path", path);
        return Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
    }

    private static File png(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A blank RGB image written by the desktop ImageIO becomes a real PNG file that the
        // activity's decoder then reads.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}

/*
 * Shows one image file full screen. onCreate registers a back callback, inflates the layout looked
 * up by name and applies padding insets; initViews then binds the title bar, the zoomable
 * PhotoView and the back button. The image path and the title background resource come from the
 * intent extras "img_path" and "currentColor". Tapping the image fades the title bar in or out.
 * The system back callback, onBackPressed and the back button all finish with the same remain and
 * out-from-bottom transition.
 */
package com.cyvalio.sdk.v2.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.privacy2.ImageFileLoader;
import com.cyvalio.sdk.core.layout.UiStyleLayoutHelper;
import com.cyvalio.sdk.core.helper.BackInvokeCompat;
import com.cyvalio.sdk.core.helper.DensityUtil;

import java.io.IOException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPreviewActivity extends Activity implements View.OnClickListener, PhotoViewAttacher.OnViewTapListener {

    public RelativeLayout mRlPhotoPreviewTitle;
    public PhotoView mImgPhotoPreview;
    public Button mBtnPhotoPreviewBack;
    public AlphaAnimation mAnimation;
    /**
     * Kept so onDestroy can cancel the back registration.
     */
    public BackInvokeCompat.Cancellable backHandle;

    public static void exitPreviewOf(PhotoPreviewActivity activity) {
        activity.exitPreview();
    }

    public final void initViews() {
        mRlPhotoPreviewTitle = findViewById(ResUtil.getId(this, "mqaw_rl_photo_preview_title"));
        // The extra is used as a drawable resource id; if it is absent the value is 0, which
        // setBackgroundResource treats as removing the background.
        mRlPhotoPreviewTitle.setBackgroundResource(getIntent().getIntExtra("currentColor", 0));
        mImgPhotoPreview = findViewById(ResUtil.getId(this, "mqaw_img_photo_preview"));
        mImgPhotoPreview.setOnViewTapListener(this);
        try {
            // A failed load is only printed, which leaves the preview empty while the title bar
            // and back button still work.
            Bitmap bitmap = ImageFileLoader.loadBitmap(getIntent().getStringExtra("img_path"));
            mImgPhotoPreview.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mBtnPhotoPreviewBack = findViewById(ResUtil.getId(this, "mqaw_btn_photo_preview_back"));
        mBtnPhotoPreviewBack.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        exitPreview();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId(this, "mqaw_btn_photo_preview_back")) {
            // This is the same exit as exitPreview; overridePendingTransition comes right after
            // finish so it applies to this closing activity.
            finish();
            overridePendingTransition(DensityUtil.getAnimId(this, "mqaw_remain"), DensityUtil.getAnimId(this, "mqaw_out_from_bottom"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backHandle = BackInvokeCompat.register(this, new Runnable() {
            @Override
            public void run() {
                exitPreviewOf(PhotoPreviewActivity.this);
            }
        });

        View layout = getLayoutInflater().inflate(ResUtil.getLayoutId(this, "mqaw_activity_photo_preview"), null);
        // initViews must run after setContentView, because its findViewById calls search this
        // layout.
        setContentView(layout);
        UiStyleLayoutHelper.applyPaddingInsets(layout);

        initViews();
    }

    @Override
    public void onDestroy() {
        // Cancelled before super.onDestroy so the callback no longer points to this finishing
        // activity.
        BackInvokeCompat.Cancellable handle = backHandle;
        if (handle != null) {
            handle.cancel();
        }
        super.onDestroy();
    }

    public final void exitPreview() {
        finish();
        overridePendingTransition(DensityUtil.getAnimId(this, "mqaw_remain"), DensityUtil.getAnimId(this, "mqaw_out_from_bottom"));
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        if (view.getId() == ResUtil.getId(this, "mqaw_img_photo_preview")) {
            // Each tap switches visibility at once and then runs a 300 ms alpha fade, replacing
            // mAnimation with a new animation every time.
            if (mRlPhotoPreviewTitle.getVisibility() == View.VISIBLE) {
                mRlPhotoPreviewTitle.setVisibility(View.GONE);
                mAnimation = new AlphaAnimation(1, 0);
                mAnimation.setDuration(300);
                mRlPhotoPreviewTitle.startAnimation(mAnimation);
            } else {
                mRlPhotoPreviewTitle.setVisibility(View.VISIBLE);
                mAnimation = new AlphaAnimation(0, 1);
                mAnimation.setDuration(300);
                mRlPhotoPreviewTitle.startAnimation(mAnimation);
            }
        }
    }
}

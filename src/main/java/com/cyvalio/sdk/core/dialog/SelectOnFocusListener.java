/*
 * Ties an ImageView's selected state to another view's focus, so the image is selected exactly
 * while that view has focus.
 */
package com.cyvalio.sdk.core.dialog;

import android.view.View;
import android.widget.ImageView;

public class SelectOnFocusListener implements View.OnFocusChangeListener {
    public ImageView imageView;

    public SelectOnFocusListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Each focus change sets the state afresh, so gaining and losing focus keep the image in
        // sync.
        if (hasFocus) {
            this.imageView.setSelected(true);
        } else {
            this.imageView.setSelected(false);
        }
    }
}

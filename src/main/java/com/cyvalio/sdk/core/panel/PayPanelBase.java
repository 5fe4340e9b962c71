package com.cyvalio.sdk.core.panel;

import android.view.View;

/**
 * A panel of the pay screen: createView builds its view; initData and initView are the steps a
 * panel fills in as it needs them.
 */
public abstract class PayPanelBase {

    public abstract View createView();

    public void initData() {
    }

    public void initView() {
    }
}

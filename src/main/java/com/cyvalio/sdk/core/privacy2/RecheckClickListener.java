/*
 * Handles the look-again button of the reconsider prompt: it dismisses that prompt and reruns
 * PrivacyDialog.show2 with the context and listener held by its ReconsiderCallback.
 */
package com.cyvalio.sdk.core.privacy2;

import android.content.DialogInterface;

public class RecheckClickListener implements DialogInterface.OnClickListener {
    public final ReconsiderCallback owner;  // 外部类实例

    public RecheckClickListener(ReconsiderCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) { // 重新查看
        dialog.dismiss();
        PrivacyDialog.show2(owner.context, owner.listener);
    }
}

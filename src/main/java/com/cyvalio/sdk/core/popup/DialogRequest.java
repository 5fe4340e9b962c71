/*
 * A DialogRequest takes its priority and dialog from a DialogRequestBuilder when it is constructed
 * and holds them unchanged, since both fields are final. Each setter of the builder returns the
 * builder, so the calls can be chained.
 */
package com.cyvalio.sdk.core.popup;

import android.app.Dialog;

/**
 * One dialog queued for the DialogManager, with its priority (higher first). Built through
 * DialogRequestBuilder, which also takes a type, whether it may be cancelled and a tag.
 */
public class DialogRequest {
    private final int priority;
    private final Dialog dialog;

    /**
     * Reads the builder's fields at this moment; changing the builder afterwards does not affect
     * this request.
     */
    public DialogRequest(DialogRequestBuilder builder) {
        this.priority = builder.priority;
        this.dialog = builder.dialog;
    }

    public int getPriority() {
        return priority;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public static class DialogRequestBuilder {
        /**
         * Unless the matching setter is called, the defaults are priority 0, no dialog, type
         * DIALOG, not cancelable and no tag.
         */
        private int priority;
        private Dialog dialog;
        private DialogType type = DialogType.DIALOG;
        private boolean cancelable;
        private String tag;

        public DialogRequestBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public DialogRequestBuilder setDialog(Dialog dialog) {
            this.dialog = dialog;
            return this;
        }

        public DialogRequestBuilder setType(DialogType type) {
            this.type = type;
            return this;
        }

        public DialogRequestBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogRequestBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}

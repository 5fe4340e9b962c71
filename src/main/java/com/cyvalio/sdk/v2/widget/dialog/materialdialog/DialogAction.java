/*
 * Tells a button callback which of the dialog's two buttons fired.
 */
package com.cyvalio.sdk.v2.widget.dialog.materialdialog;

/**
 * 对话框按钮
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}

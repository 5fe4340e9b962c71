/*
 * Each login starts one background notice request whose caches list tells the server how often
 * each notice was shown on this device. When the request finishes, the notices saved from the
 * login answer are taken out of NoticeStore and the server's notices are appended; a failed
 * request still shows the saved ones. A due notice is counted as shown when it is queued, before
 * the player sees it, and dismissing each dialog asks DialogManager for the next one.
 */
package com.cyvalio.sdk.core.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyvalio.sdk.core.dialog.NoticeDialog;
import com.cyvalio.sdk.core.dialog2.BbsDialog;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.model.NoticeInfo;
import com.cyvalio.sdk.core.model.NoticeReq;
import com.cyvalio.sdk.core.model.NoticeResp;
import com.cyvalio.sdk.core.popup.DialogRequest;
import com.cyvalio.sdk.core.popup.DialogType;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.window.DialogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Runs after every login: asks the server for its notices (REQ_NOTICE), adds those the login
 * answer carried, and shows each one that is still due, the highest priority first, one after the
 * other through DialogManager. A notice with a link opens the page (noticeType 2, a forum post, in
 * the BBS dialog, other types in the notice dialog); one without a link shows its text.
 */
public class PostLoginHandler {
    public static final int NOTICE_TYPE_BBS = 2;

    public static PostLoginHandler instance;

    public static synchronized PostLoginHandler getInstance() {
        if (instance == null) {
            instance = new PostLoginHandler();
        }
        return instance;
    }

    public void onLogin(final Activity activity) {
        if (activity == null) {
            return;
        }
        final NoticeReq request = new NoticeReq();
        // Read on the calling thread before the loader starts, so the counts are those from before
        // this round of notices.
        request.caches = NoticeStore.getInstance().caches(activity);
        new AsyncLoader<NoticeResp>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public NoticeResp doInBackground() {
                return ApiRequester.getInstance(activity.getApplicationContext()).requestNotice(request);
            }

            @Override
            public void onPostExecute(NoticeResp resp) {
                // takePending empties the store here even when showNotices returns early below, in
                // which case the saved notices are dropped.
                List<NoticeInfo> notices = NoticeStore.getInstance().takePending();
                // A null response or a null notice list leaves only the saved notices.
                if (resp != null && resp.getNotices() != null) {
                    notices.addAll(resp.getNotices());
                }
                showNotices(activity, notices);
            }
        }.execute();
    }

    public void showNotices(Activity activity, List<NoticeInfo> notices) {
        // Shown only on the activity the user logged in on, while the SDK still works with it.
        LoginManager loginManager = LoginManager.getInstance();
        if (activity.isFinishing() || loginManager == null || loginManager.getActivity() != activity) {
            return;
        }
        List<NoticeInfo> due = new ArrayList<>();
        for (NoticeInfo notice : notices) {
            // shouldShow compares the device count with repeatTimes, taken as at least 1; for
            // example, repeatTimes 3 with two showings so far still passes.
            if (NoticeStore.getInstance().shouldShow(activity, notice)) {
                due.add(notice);
            }
        }
        // Sorts by descending priority, so 1, 5, 3 become 5, 3, 1; equal priorities keep their
        // order because Collections.sort is stable.
        Collections.sort(due, new Comparator<NoticeInfo>() {
            @Override
            public int compare(NoticeInfo a, NoticeInfo b) {
                return Integer.compare(b.priority, a.priority);
            }
        });
        for (NoticeInfo notice : due) {
            // Counted before the dialog is queued, so a notice counts as shown even if the app
            // closes before it appears.
            NoticeStore.getInstance().markShown(activity, notice);
            Dialog dialog = createDialog(activity, notice);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    DialogManager.getInstance().showNext();
                }
            });
            DialogManager.getInstance().show(new DialogRequest(new DialogRequest.DialogRequestBuilder()
                    .setPriority(notice.priority)
                    .setDialog(dialog)
                    .setType(DialogType.DIALOG)
                    .setCancelable(false)
                    .setTag("notice")));
        }
    }

    public Dialog createDialog(Activity activity, NoticeInfo notice) {
        if (!TextUtils.isEmpty(notice.link)) {
            if (notice.noticeType == NOTICE_TYPE_BBS) {
                return new BbsDialog(activity, notice.link);
            }
            return new NoticeDialog(activity, notice.link);
        }
        // With a title, the text is the title, a blank line and then the body; an empty title
        // gives the body alone.
        String text = TextUtils.isEmpty(notice.title) ? notice.body : notice.title + "\n\n" + notice.body;
        return new com.cyvalio.sdk.core.stack.NoticeDialog(activity, text);
    }
}

package com.cyvalio.sdk.core.window;

import android.os.Handler;
import android.os.Looper;

import com.cyvalio.sdk.core.popup.DialogRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows queued dialogs one at a time, the highest priority first (equal priorities in the order
 * they came). A request arriving while another managed dialog is up waits until showNext is
 * called; dismissAll closes the current one and drops the queue. Requests are queued on the main
 * thread.
 */
public class DialogManager {
    public static DialogManager instance;

    public final List<DialogRequest> queue = new ArrayList<>();
    public DialogRequest current;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void show(final DialogRequest request) {
        if (request == null || request.getDialog() == null) {
            return;
        }
        // The request joins the queue on the main thread after what runs there now, so a
        // dismissAll right after show closes the dialogs that were up before, not this one.
        main.post(new Runnable() {
            @Override
            public void run() {
                enqueue(request);
            }
        });
    }

    private synchronized void enqueue(DialogRequest request) {
        int index = 0;
        while (index < queue.size() && queue.get(index).getPriority() >= request.getPriority()) {
            index++;
        }
        queue.add(index, request);
        showNext();
    }

    /**
     * Shows the next queued dialog unless a managed dialog is still showing.
     */
    public synchronized void showNext() {
        if (current != null && current.getDialog().isShowing()) {
            return;
        }
        current = null;
        if (!queue.isEmpty()) {
            current = queue.remove(0);
            current.getDialog().show();
        }
    }

    public synchronized void dismissAll() {
        queue.clear();
        if (current != null && current.getDialog().isShowing()) {
            current.getDialog().dismiss();
        }
        current = null;
    }
}

package com.cyvalio.sdk.core.window;

import com.cyvalio.sdk.core.popup.DialogRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows queued dialogs one at a time, the highest priority first (equal priorities in the order
 * they came). A request arriving while another managed dialog is up waits until showNext is
 * called; dismissAll closes the current one and drops the queue.
 */
public class DialogManager {
    public static DialogManager instance;

    public final List<DialogRequest> queue = new ArrayList<>();
    public DialogRequest current;

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public synchronized void show(DialogRequest request) {
        if (request == null || request.getDialog() == null) {
            return;
        }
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

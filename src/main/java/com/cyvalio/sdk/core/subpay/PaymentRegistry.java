/*
 * A lazily created singleton holds a list of payment handlers with at most one per payment id. add
 * and find share the instance lock, so registrations and lookups from different threads do not
 * interleave.
 */
package com.cyvalio.sdk.core.subpay;

import com.cyvalio.sdk.basecommon.sub.ThirdPaySdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 子渠道支付插件的登记表：PluginLoader 登记支付 id 非 0 的插件，SdkFacade 初始化时按支付类型取出。
 */
public class PaymentRegistry {
    private static PaymentRegistry instance;

    private final List<PaymentHandler> handlers = new ArrayList<PaymentHandler>();

    private PaymentRegistry() {
    }

    public static synchronized PaymentRegistry getInstance() {
        if (instance == null) {
            instance = new PaymentRegistry();
        }
        return instance;
    }

    /** 同一支付 id 再次登记时替换原来的插件 */
    public synchronized void addPaySdk(ThirdPaySdk paySdk) {
        // find takes the same lock, and Java locks are reentrant, so this call does not deadlock.
        PaymentHandler existing = find(paySdk.getPaymentId());
        if (existing != null) {
            handlers.remove(existing);
        }
        // A replacement goes to the end of the list, not into the old slot.
        handlers.add(new PaymentHandler(paySdk));
    }

    /** 支付 id 为 paymentId 的处理器，没有则返回 null */
    public synchronized PaymentHandler find(int paymentId) {
        // A linear scan that returns the first match; with one handler per id, that match is the
        // only one.
        for (PaymentHandler handler : handlers) {
            if (handler.getPaySdk().getPaymentId() == paymentId) {
                return handler;
            }
        }
        return null;
    }
}

/*
 * Holds one int payment id that cannot change after construction; it is a plain class, not an
 * enum, so any value can be wrapped.
 */
package com.cyvalio.sdk.basecommon.enums;

/**
 * 子渠道的支付方式 id，随下单请求发给服务端
 */
public class PaymentIdEnum {
    private final int value;

    public PaymentIdEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

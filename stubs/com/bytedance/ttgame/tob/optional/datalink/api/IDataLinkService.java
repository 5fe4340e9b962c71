package com.bytedance.ttgame.tob.optional.datalink.api;

/**
 * Stand-in for the Douyin data-link report service
 * (com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService); each call answers whether the
 * report was taken.
 */
public interface IDataLinkService {
    boolean onGameActive();

    boolean onAccountRegister(String userId);

    boolean onAccountLogin(String userId, int loginType);

    boolean onPay(String userId, String roleId, String orderId, int amountInCents, String currency,
                  String payChannel, String extra);
}

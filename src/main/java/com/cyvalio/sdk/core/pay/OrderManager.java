package com.cyvalio.sdk.core.pay;

/**
 * The account side of an order, for the order request that sends it in place of a role
 * (ApiRequester.requestChargeOrderIdWithAccount). It carries no members until a caller reads one.
 */
public class OrderManager {
}

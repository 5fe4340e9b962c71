/*
 * Defines the error outcomes of login and in-app payment as constants, each pairing a numeric code
 * with an English message for callers to report.
 */
package com.cyvalio.sdk.basecommon.enums;

public enum ErrorCode {
	/**
	 * Codes starting with 31 are login failures and those starting with 42 or 43 are payment
	 * failures. Each code is distinct, but declaration order does not follow numeric order; for
	 * example, 43109 comes before 42018.
	 */
	LOGIN_ERROR(31001,"The user login fail!"),
	LOGIN_ERROR_PWD(31002,"Login failed: invalid username or password."),
	IAP_USER_CANCELED(42001,"The user cancel pay!"),
	IAP_USER_ITEM_NOT_OWNED(42002,"The user does not own the requested item."),
	IAP_USER_NEED_LOGIN(42003,"The user need login."),
	IAP_INIT_ERROR(43001,"IAP service initialization error."),
	IAP_NO_SERVICE(43002,"The service is unavailable. Please download or update the service."),
	IAP_ITEM_UNAVAILABLE(43109,"The requested product is not available for purchase."),
	IAP_BILLING_UNAVAILABLE(42018,"The service is unavailable"),
	IAP_DEVELOPER_ERROR(42020,"The develper api is unavailable."),
	IAP_SERVICE_NOT_READY(42021, "The service not ready"),
	IAP_SERVICE_DISCONNECTED(42022, "The service disconnected"),
	IAP_UNKOWN_ERROR(42023, "Unknow error."),
	IAP_COUNTRY_NOT_SUPPORTED( 42024, "The country not supported."),
	IAP_PENDING_UNCONSUMED( 42032, "Processing an incomplete order. Please try again."),
	IAP_NEED_UPGRADE( 42034, "Need to upgrade the app store."),
	IAP_COMMON_ERROR(42035, "IAP common error."),
	IAP_WHILE_RUNNING(42036, "Payment is already running."),
	IAP_ITEM_GROUP_NOT_EXIST(42037, "Item group does not exist."),
	IAP_LOCAL_PRICE_NOT_EXIST(42041,"Local price does not exist."),
    IAP_IO_ERROR(42038,"IAP IO exception error."),
	IAP_SOCKET_TIMEOUT(42039,"IAP socket timeout."),
	IAP_CONNECT_TIMEOUT(42040,"IAP connect timeout."),
	IAP_CONFIRM_INBOX(42042,"Need to confirm inbox.");

	ErrorCode(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	/**
	 * The constructor fills both fields. No method here maps a code back to its constant, so such
	 * a lookup must scan values().
	 */
	public int code;
	public String msg;

}

package com.cyvalio.sdk.core.report;

import android.content.Context;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.pay.PayRecord;
import com.cyvalio.sdk.core.pay.PayRequest;

/**
 * Reports a payment outcome to the API server (RETURN_CHARGERESULT) on its own thread, so the pay
 * callback that starts it does not wait on the network. The order request may be null.
 */
public class ReportThread extends Thread {
    private final Context context;
    private final PayRequest payRequest;
    private final PayRecord payRecord;

    public ReportThread(Context context, PayRequest payRequest, PayRecord payRecord) {
        this.context = context;
        this.payRequest = payRequest;
        this.payRecord = payRecord;
    }

    @Override
    public void run() {
        String response = ApiRequester.getInstance(context).requestChargeReturnResult(payRequest, payRecord, null);
        Logger.d("pay result reported: " + response);
    }
}

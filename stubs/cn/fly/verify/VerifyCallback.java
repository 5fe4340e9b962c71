package cn.fly.verify;

import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.VerifyResult;

/**
 * Stand-in for FlyVerify's one-key login callback (cn.fly.verify.VerifyCallback).
 */
public abstract class VerifyCallback {
    public abstract void onComplete(VerifyResult data);

    public abstract void onFailure(VerifyException exception);

    /**
     * verify here calls neither, showing no page.
     */
    public abstract void onUserCanceled();

    public abstract void onOtherLogin();
}

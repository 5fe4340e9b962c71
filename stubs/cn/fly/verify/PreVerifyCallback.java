package cn.fly.verify;

import cn.fly.verify.common.exception.VerifyException;

/**
 * Stand-in for FlyVerify's pre-verify callback (cn.fly.verify.PreVerifyCallback).
 */
public abstract class PreVerifyCallback {
    public abstract void onComplete(Void data);

    public abstract void onFailure(VerifyException exception);
}

// Stand-in for Robust's PatchProxy (com.meituan.robust, a hot-fix framework no registry here serves).
// It applies no patch: proxy() returns null, so every caller runs its own body.
package com.meituan.robust;

public class PatchProxy {

    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect changeQuickRedirect,
                                         boolean isStatic, String methodId) {
        return null;
    }
}

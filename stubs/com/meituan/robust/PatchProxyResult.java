// Stand-in for Robust's PatchProxyResult (com.meituan.robust): what a patched method returns instead
// of running its own body.
package com.meituan.robust;

public class PatchProxyResult {
    public Object result;
}

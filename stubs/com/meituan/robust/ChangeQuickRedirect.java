// Stand-in for Robust's ChangeQuickRedirect (com.meituan.robust, a hot-fix framework no registry here
// serves). A class holds one in a static field; a loaded patch would set it. Nothing sets it here.
package com.meituan.robust;

public interface ChangeQuickRedirect {
}

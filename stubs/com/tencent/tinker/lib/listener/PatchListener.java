// Stand-in for the patching framework's PatchListener: accepts or refuses a received patch file
// (0 = accepted).
package com.tencent.tinker.lib.listener;

public interface PatchListener {
    int onPatchReceived(String path);
}

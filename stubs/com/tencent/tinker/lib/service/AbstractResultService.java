// Stand-in for the patching framework's result service: told the result of each patch run.
package com.tencent.tinker.lib.service;

public abstract class AbstractResultService {
    public abstract void onPatchResult(PatchResult result);
}

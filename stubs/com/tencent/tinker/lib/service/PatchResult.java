// Stand-in for the patching framework's PatchResult: which patch file, and whether it applied.
package com.tencent.tinker.lib.service;

public class PatchResult {
    public boolean isSuccess;
    public String rawPatchFilePath;
}

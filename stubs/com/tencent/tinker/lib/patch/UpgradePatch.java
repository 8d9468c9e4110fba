// Stand-in for the patching framework's upgrade patch step.
package com.tencent.tinker.lib.patch;

public class UpgradePatch extends AbstractPatch {
}

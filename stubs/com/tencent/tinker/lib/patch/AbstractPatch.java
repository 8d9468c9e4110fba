// Stand-in for the patching framework's patch step.
package com.tencent.tinker.lib.patch;

public abstract class AbstractPatch {
}

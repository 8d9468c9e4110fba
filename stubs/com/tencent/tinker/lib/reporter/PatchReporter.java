// Stand-in for the patching framework's patch reporter (told how patching went).
package com.tencent.tinker.lib.reporter;

public interface PatchReporter {
}

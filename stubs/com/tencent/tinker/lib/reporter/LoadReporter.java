// Stand-in for the patching framework's load reporter (told how patches load).
package com.tencent.tinker.lib.reporter;

public interface LoadReporter {
}

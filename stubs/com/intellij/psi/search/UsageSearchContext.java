// Stand-in for the host platform: where in a file a searched word may stand.
package com.intellij.psi.search;

public interface UsageSearchContext {
  short IN_CODE = 0x1;
  short IN_STRINGS = 0x4;
}

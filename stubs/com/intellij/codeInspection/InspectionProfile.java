// Stand-in for the host platform: an inspection profile, telling which tools are enabled.
package com.intellij.codeInspection;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;

public interface InspectionProfile {
  boolean isToolEnabled(HighlightDisplayKey key);
}

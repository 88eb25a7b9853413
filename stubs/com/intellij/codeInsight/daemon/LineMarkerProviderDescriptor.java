// Stand-in for the host platform: a line marker provider with a name and an icon, shown in the settings.
package com.intellij.codeInsight.daemon;

import javax.swing.Icon;

public abstract class LineMarkerProviderDescriptor implements LineMarkerProvider {
  public String getName() {
    return null;
  }

  public Icon getIcon() {
    return null;
  }
}

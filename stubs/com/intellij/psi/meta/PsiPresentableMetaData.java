// Stand-in for the host platform: declaration metadata with a type name and icon for display.
package com.intellij.psi.meta;

import javax.swing.Icon;

public interface PsiPresentableMetaData extends PsiMetaData {
  String getTypeName();

  Icon getIcon();
}

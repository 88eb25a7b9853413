// Stand-in for the host platform: the view an action was invoked in, and the directories selected in it.
package com.intellij.ide;

import com.intellij.psi.PsiDirectory;

public interface IdeView {
  PsiDirectory[] getDirectories();
}

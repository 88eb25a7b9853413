// Stand-in for the host platform: a listener to changes in parsed trees.
package com.intellij.psi;

import java.util.EventListener;

public interface PsiTreeChangeListener extends EventListener {
  void beforeChildAddition(PsiTreeChangeEvent event);

  void beforeChildRemoval(PsiTreeChangeEvent event);

  void beforeChildReplacement(PsiTreeChangeEvent event);

  void beforeChildMovement(PsiTreeChangeEvent event);

  void beforeChildrenChange(PsiTreeChangeEvent event);

  void beforePropertyChange(PsiTreeChangeEvent event);

  void childAdded(PsiTreeChangeEvent event);

  void childRemoved(PsiTreeChangeEvent event);

  void childReplaced(PsiTreeChangeEvent event);

  void childrenChanged(PsiTreeChangeEvent event);

  void childMoved(PsiTreeChangeEvent event);

  void propertyChanged(PsiTreeChangeEvent event);
}

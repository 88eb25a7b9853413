/*
 * Handles a click on a gutter icon whose marker has exactly one target. It stores a pointer rather
 * than the target itself and resolves it only when clicked, so a target that has gone away by then
 * is simply ignored.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.model.Pointer;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.awt.event.MouseEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;

/**
 * Gutter icon handler which on click navigates straight to a single target without showing a popup.
 */
public final class RubySingleTargetGutterIconNavigationHandler implements GutterIconNavigationHandler<PsiElement> {
  private final Pointer<? extends NavigationTarget> myTargetPointer;

  public RubySingleTargetGutterIconNavigationHandler(@NotNull NavigationTarget target) {
    myTargetPointer = target.createPointer();
  }

  @Override
  public void navigate(@NotNull MouseEvent event, @Nullable PsiElement element) {
    // The pointer dereferences to null once the target no longer exists, and the target may have
    // no navigatable. Either case ends the click silently. The clicked element is not used.
    Navigatable navigatable = ObjectUtils.doIfNotNull(myTargetPointer.dereference(), NavigationTarget::getNavigatable);
    if (navigatable == null) return;

    if (navigatable.canNavigate()) {
      // Passing true asks the editor to take focus on the target.
      navigatable.navigate(true);
    }
  }
}

/*
 * Gutter-icon handler that stores a pointer to each navigation target at construction. On click it
 * dereferences the pointers, discards those that resolve to null, and passes the rest to
 * NavigationTargetPopup with a title supplied by the subclass. The clicked element is not used.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.model.Pointer;
import com.intellij.psi.PsiElement;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.util.containers.ContainerUtil;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTargetPopup;

public abstract class RubyGutterIconNavigationHandler implements GutterIconNavigationHandler<PsiElement> {
  private final List<Pointer<? extends NavigationTarget>> myTargetPointers;

  protected RubyGutterIconNavigationHandler(@NotNull List<? extends NavigationTarget> targets) {
    myTargetPointers = new ArrayList<>();
    for (NavigationTarget target : targets) {
      myTargetPointers.add(target.createPointer());
    }
  }

  @Override
  public void navigate(@NotNull MouseEvent event, @Nullable PsiElement element) {
    // mapNotNull drops pointers whose targets no longer resolve, so the popup may receive fewer
    // targets than were given, or none.
    List<NavigationTarget> targets = ContainerUtil.mapNotNull(myTargetPointers, Pointer::dereference);
    // The RelativePoint built from the mouse event anchors any popup at the click position.
    NavigationTargetPopup.builder(targets).withTitle(getPopupTitle()).navigateOrShow(new RelativePoint(event));
  }

  protected abstract @Nls @NotNull String getPopupTitle();
}

/*
 * Gutter-icon click handler that navigates to a fixed set of PSI elements captured at
 * construction. With no targets it does nothing. With one it navigates straight to it. With
 * several it shows a movable chooser popup at the mouse position, where each chosen item is
 * opened. The clicked element passed to navigate is not used.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.ide.util.DefaultPsiElementCellRenderer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.ui.awt.RelativePoint;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;

public class RubyElementsNavigator<T extends PsiElement> implements GutterIconNavigationHandler<T> {
  private static final Logger LOG = Logger.getInstance(RubyElementsNavigator.class);

  private final @NlsContexts.PopupTitle String myMessageString;
  private final List<Navigatable> myNavigatables;


  /**
   * Elements already invalid here are dropped. Each kept element is cast to Navigatable, so a
   * valid element that is not Navigatable throws ClassCastException at construction.
   */
  public RubyElementsNavigator(@NlsContexts.PopupTitle String messageString, Collection<? extends PsiElement> elements) {
    myMessageString = messageString;
    myNavigatables = new ArrayList<>();
    for (PsiElement element : elements) {
      if (element.isValid()) {
        myNavigatables.add((Navigatable) element);
      }
    }
  }

  @Override
  public void navigate(MouseEvent e, T elt) {
    // The popup title is the message given to the constructor. Items are rendered with the default
    // PSI element renderer.
    openTargets(e, myMessageString, new DefaultPsiElementCellRenderer(), myNavigatables);
  }

  private static void openTargets(@NotNull final MouseEvent e,
                                  @NotNull @NlsContexts.PopupTitle final String title,
                                  @NotNull final ListCellRenderer<? super Navigatable> listRenderer,
                                  @NotNull final List<? extends Navigatable> targets) {
    if (targets.isEmpty()) return;

    if (targets.size() == 1) {
      // navigate(true) asks for the editor to take focus; no popup is shown for a single target.
      targets.get(0).navigate(true);
    }
    else {
      JBPopupFactory.getInstance()
        .createPopupChooserBuilder(targets)
        .setRenderer(listRenderer)
        .setTitle(title)
        .setMovable(true)
        .setItemsChosenCallback(selectedElements -> {
          for (Navigatable element : selectedElements) {
            // Each chosen element is expected to still be valid. assertTrue only logs a failure,
            // so navigation is attempted regardless.
            LOG.assertTrue(((PsiElement) element).isValid());
            element.navigate(true);
          }
        }).createPopup().show(new RelativePoint(e));
    }
  }
}

/*
 * Opens one or more navigation targets from a gutter click. An empty array does nothing, and a
 * single target is navigated to directly with focus requested. With two or more, a movable,
 * cancelable popup chooser is shown at the given point, and each item the user picks is navigated
 * to in turn.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.daemon;

import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.popup.IPopupChooserBuilder;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.ui.awt.RelativePoint;

import java.util.List;
import java.util.Set;

import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;

public final class RailsLineMarkerNavigator {

  private static final Logger LOG = Logger.getInstance(RailsLineMarkerNavigator.class);

  private RailsLineMarkerNavigator() { }

  public static <T extends Navigatable> void openTargets(T @NotNull [] targets,
                                                         @NotNull @NlsContexts.PopupTitle String title,
                                                         @NotNull ListCellRenderer<? super T> listRenderer,
                                                         @NotNull RelativePoint relativePoint) {
    if (targets.length == 0) {
      return;
    }
    else if (targets.length == 1) {
      targets[0].navigate(true);
      return;
    }

    IPopupChooserBuilder<T> builder = JBPopupFactory.getInstance().createPopupChooserBuilder(List.of(targets))
      .setTitle(title)
      .setMovable(true)
      .setRequestFocus(true)
      .setCancelKeyEnabled(true)
      .setRenderer(listRenderer)
      .setItemsChosenCallback(selectedElements -> {
        for (Navigatable element : selectedElements) {
          // The callback casts every chosen item to PsiElement, so targets passed here must also
          // be PSI elements or the cast fails; the assertion logs when an element was invalidated
          // while the popup was open.
          LOG.assertTrue(((PsiElement) element).isValid());
          element.navigate(true);
        }
      });
    // Speed search is installed only for a PsiElementListCellRenderer; with any other renderer the
    // popup has none.
    if (listRenderer instanceof PsiElementListCellRenderer<?>) {
      ((PsiElementListCellRenderer<?>) listRenderer).installSpeedSearch(builder);
    }
    builder.createPopup().show(relativePoint);

  }
}

/*
 * Gives i18n scope candidates for an element inside a Rails controller file, and is available only
 * when the file maps to a controller. getValues lists the most specific scope first: controller
 * name plus action name when the element sits in an action method, then the controller name alone.
 * Slashes in qualified names become dots, so controller "admin/users" with action "index" gives
 * "admin.users.index", then "admin.users".
 */
package org.jetbrains.plugins.ruby.i18n.references;

import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsAction;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

final class RailsI18nControllerLazyScopeProvider implements RailsI18nLazyScopeProvider {
  @Override
  public @NotNull List<String> getValues(@NotNull PsiElement context) {
    final List<String> values = new ArrayList<>();

    final RailsAction action = getRailsActionFromContext(context);
    if (action != null) {
      values.add(String.join(".", getControllerQualifiedName(action.getViewOwner()), action.getName()));
    }

    final RailsController controller = RailsController.fromFile(context.getContainingFile());
    // Assumes isAvailable returned true for this context; in a file with no controller the
    // assertion fails.
    assert controller != null;
    values.add(getControllerQualifiedName(controller));

    return values;
  }

  @Override
  public boolean isAvailable(@NotNull PsiElement context) {
    return RailsController.fromFile(context.getContainingFile()) != null;
  }

  private static @Nullable RailsAction getRailsActionFromContext(@NotNull PsiElement context) {
    final RMethod parentMethod = RubyPsiUtil.getContainingRMethod(context);
    return ObjectUtils.doIfNotNull(parentMethod, RailsAction::fromMethod);
  }

  private static @NotNull String getControllerQualifiedName(@NotNull RailsController controller) {
    return controller.getQualifiedName().replaceAll("/", ".");
  }
}

/*
 * Resolves navigation targets for a Rails mailer file. The mailer comes from the containing file
 * and acts as the view owner. The helper, view folders, layouts and layout folders are all read
 * from it through viewOwnerBy, giving null or an empty list when the file is not a mailer. Views
 * depend on where the caret is: inside a method, only that mailer method's templates are returned;
 * anywhere else, every view of the mailer is returned.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation.providers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.actions.navigation.RailsNavigateFromProvider;
import org.jetbrains.plugins.ruby.rails.model.RailsBaseView;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.model.RailsLayout;
import org.jetbrains.plugins.ruby.rails.model.RailsMailer;
import org.jetbrains.plugins.ruby.rails.model.RailsMailerMethod;
import org.jetbrains.plugins.ruby.rails.model.RailsViewOwner;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public final class NavigateFromMailerProvider extends RailsNavigateFromProvider {
  @Override
  public @Nullable RailsViewOwner viewOwnerBy(@NotNull PsiElement location) {
    return ObjectUtils.doIfNotNull(location.getContainingFile(), RailsMailer::fromFile);
  }

  @Override
  public @NotNull List<? extends RailsBaseView> viewsBy(@NotNull PsiElement location, boolean includePartials) {
    // The false argument lets location itself count when it is an RMethod, so a caret on the
    // method element still resolves to that method.
    final RMethod method = PsiTreeUtil.getParentOfType(location, RMethod.class, false);
    if (method != null) {
      // Inside a method that is not a mailer method, or one with no templates, the result is
      // empty; it does not fall back to the mailer's full view list.
      return ObjectUtils.coalesce(ObjectUtils.doIfNotNull(RailsMailerMethod.fromMethod(method), RailsMailerMethod::getTemplates), Collections.emptyList());
    }
    // Outside any method, all views of the mailer are listed; a missing file or a file that is not
    // a mailer gives an empty list.
    return Optional.ofNullable(location.getContainingFile())
      .map(RailsMailer::fromFile)
      .map(RailsViewOwner::getAllViews)
      .orElse(Collections.emptyList());
  }

  @Override
  public @Nullable RailsHelper helperBy(@NotNull PsiElement location) {
    return ObjectUtils.doIfNotNull(viewOwnerBy(location), RailsViewOwner::getHelper);
  }

  @Override
  public @NotNull List<String> viewsFolderUrlsBy(@NotNull PsiElement location) {
    final RailsViewOwner viewOwner = viewOwnerBy(location);
    return viewOwner != null ? viewOwner.getViewsFolderUrls() : Collections.emptyList();
  }

  @Override
  public @NotNull List<? extends RailsLayout> layoutsBy(@NotNull PsiElement location) {
    final RailsViewOwner mailer = viewOwnerBy(location);
    return mailer != null ? mailer.getAllLayouts() : Collections.emptyList();
  }

  @Override
  public @NotNull List<String> layoutsFolderUrlsBy(@NotNull PsiElement location) {
    final RailsViewOwner viewOwner = viewOwnerBy(location);
    return viewOwner != null ? viewOwner.getLayoutsFolderUrls() : Collections.emptyList();
  }
}

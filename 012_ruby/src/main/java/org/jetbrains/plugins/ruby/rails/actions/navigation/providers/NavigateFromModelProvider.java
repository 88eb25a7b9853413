/*
 * Resolves navigation targets that start from a Rails model file. The model is found from the
 * containing file, and its controller serves as the view owner. The helper, views, layouts, their
 * folder URLs and routes are all reached through modelBy and then viewOwnerBy, each giving null or
 * an empty list when either link is missing. The schema target is looked up separately through
 * ActiveRecordModel and prefers the create-table element over the schema file.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation.providers;

import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.actions.navigation.RailsNavigateFromProvider;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.rails.model.RailsBaseView;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.model.RailsLayout;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.rails.model.RailsViewOwner;

public final class NavigateFromModelProvider extends RailsNavigateFromProvider {
  @Override
  public @Nullable RailsModel modelBy(@NotNull PsiElement location) {
    return ObjectUtils.doIfNotNull(location.getContainingFile(), RailsModel::fromFile);
  }

  @Override
  public @Nullable RailsController viewOwnerBy(@NotNull PsiElement location) {
    return ObjectUtils.doIfNotNull(modelBy(location), RailsModel::getController);
  }

  @Override
  public @Nullable RailsHelper helperBy(@NotNull PsiElement location) {
    return ObjectUtils.doIfNotNull(viewOwnerBy(location), RailsViewOwner::getHelper);
  }

  @Override
  public @NotNull List<? extends RailsBaseView> viewsBy(@NotNull PsiElement location, boolean includePartials) {
    // A PsiFile's containing file is the file itself, so passing the file instead of location
    // reaches the same model and controller. Views are then searched on the controller's class
    // with partials excluded.
    final RailsController controller = ObjectUtils.doIfNotNull(location.getContainingFile(), this::viewOwnerBy);
    return controller != null ? NavigateFromControllerProvider.findViews(controller.getRClass(), false) : Collections.emptyList();
  }

  @Override
  public @NotNull List<String> viewsFolderUrlsBy(@NotNull PsiElement location) {
    final RailsController controller = viewOwnerBy(location);
    return controller != null ? controller.getViewsFolderUrls() : Collections.emptyList();
  }

  @Override
  public @NotNull List<? extends RailsLayout> layoutsBy(@NotNull PsiElement location) {
    final RailsController controller = viewOwnerBy(location);
    return controller != null ? controller.getAllLayouts() : Collections.emptyList();
  }

  @Override
  public @NotNull List<String> layoutsFolderUrlsBy(@NotNull PsiElement location) {
    final RailsController controller = viewOwnerBy(location);
    return controller != null ? controller.getLayoutsFolderUrls() : Collections.emptyList();
  }

  @Override
  public @Nullable PsiElement schemaBy(@NotNull PsiElement location) {
    // Unlike the other lookups, this one does not go through modelBy or the controller; if no
    // ActiveRecord model is found for the file, there is no schema target.
    final ActiveRecordModel model = ActiveRecordModel.fromFile(location.getContainingFile());
    if (model == null) {
      return null;
    }
    // The schema file is fetched only when the create-table element is null, because orElseGet
    // calls its supplier lazily.
    return Optional.ofNullable(model.getSchemaCreateTableElement())
      .orElseGet(model::getSchemaFile);
  }

  @Override
  public @Nullable PsiElement routesBy(@NotNull PsiElement location) {
    final RailsController controller = viewOwnerBy(location);
    // The best route is picked from the controller's routes: resource and resources calls first,
    // then by reversed relative position. An empty routes list gives null.
    return controller != null ? NavigateFromRoutesProvider.getBestRouteForNavigation(controller.getRoutes()) : null;
  }
}

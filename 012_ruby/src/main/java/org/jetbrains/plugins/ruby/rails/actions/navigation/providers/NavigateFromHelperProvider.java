/*
 * Resolves Rails navigation targets for a location inside a helper file. The helper is built from
 * the location's containing file. Every other target goes through the view owner the helper
 * reports. The model and routes exist only when that owner is a controller; for any other owner
 * they are null. A missing helper or owner yields null or an empty list.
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

public final class NavigateFromHelperProvider extends RailsNavigateFromProvider {

  @Override
  @Nullable
  public RailsModel modelBy(@NotNull PsiElement location) {
    // doIfCast returns null unless the helper's owner is a RailsController, so non-controller
    // owners have no model.
    return ObjectUtils.doIfCast(viewOwnerBy(location), RailsController.class, RailsController::getModel);
  }

  @Override
  @Nullable
  public RailsViewOwner viewOwnerBy(@NotNull PsiElement location) {
    // Chains through helperBy, so every owner-based method below depends on the containing file
    // being a helper.
    return ObjectUtils.doIfNotNull(helperBy(location), RailsHelper::getViewOwner);
  }

  @Override
  @Nullable
  public RailsHelper helperBy(@NotNull PsiElement location) {
    return ObjectUtils.doIfNotNull(location.getContainingFile(), RailsHelper::fromFile);
  }

  @Override
  @NotNull
  public List<? extends RailsBaseView> viewsBy(@NotNull PsiElement location, boolean includePartials) {
    // The containing file itself is passed as the location, and viewOwnerBy resolves the helper
    // from that file's own containing file. includePartials is not consulted; getAllViews is
    // always used.
    RailsViewOwner owner = ObjectUtils.doIfNotNull(location.getContainingFile(), this::viewOwnerBy);
    return owner != null ? owner.getAllViews() : Collections.emptyList();
  }

  @Override
  @NotNull
  public List<String> viewsFolderUrlsBy(@NotNull PsiElement location) {
    RailsViewOwner owner = ObjectUtils.doIfNotNull(location.getContainingFile(), this::viewOwnerBy);
    return owner != null ? owner.getViewsFolderUrls() : Collections.emptyList();
  }

  @Override
  @NotNull
  public List<? extends RailsLayout> layoutsBy(@NotNull PsiElement location) {
    RailsViewOwner owner = viewOwnerBy(location);
    return owner != null ? owner.getAllLayouts() : Collections.emptyList();
  }

  @Override
  @NotNull
  public List<String> layoutsFolderUrlsBy(@NotNull PsiElement location) {
    RailsViewOwner owner = viewOwnerBy(location);
    return owner != null ? owner.getLayoutsFolderUrls() : Collections.emptyList();
  }

  @Override
  @Nullable
  public PsiElement schemaBy(@NotNull PsiElement location) {
    // Same schema resolution as the other providers: the model must map to an ActiveRecordModel,
    // and the create_table element is tried before the schema file.
    ActiveRecordModel model = ObjectUtils.doIfNotNull(modelBy(location), ActiveRecordModel::fromModel);
    if (model == null) {
      return null;
    }
    return Optional.ofNullable(model.getSchemaCreateTableElement()).orElseGet(model::getSchemaFile);
  }

  @Override
  @Nullable
  public PsiElement routesBy(@NotNull PsiElement location) {
    // tryCast yields null for owners that are not controllers, and then there are no routes.
    RailsController controller = ObjectUtils.tryCast(viewOwnerBy(location), RailsController.class);
    return controller != null ? NavigateFromRoutesProvider.getBestRouteForNavigation(controller.getRoutes()) : null;
  }

}

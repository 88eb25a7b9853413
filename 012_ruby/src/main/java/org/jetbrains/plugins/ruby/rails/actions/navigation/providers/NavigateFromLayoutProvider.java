/*
 * Resolves Rails navigation targets for a location inside a layout file. The layout is built from
 * the containing file, and its view owner is the hub for every other lookup. The model, helper and
 * routes are given only when that owner is a RailsController. A null at any step gives null or an
 * empty list.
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

public final class NavigateFromLayoutProvider extends RailsNavigateFromProvider {

  @Override
  @Nullable
  public RailsModel modelBy(@NotNull PsiElement location) {
    // Only a controller owner has a model here; any other owner, or none, gives null.
    return ObjectUtils.doIfCast(viewOwnerBy(location), RailsController.class, RailsController::getModel);
  }

  @Nullable
  @Override
  public RailsViewOwner viewOwnerBy(@NotNull PsiElement location) {
    // Optional.map turns a null result into empty, so a file that is not a layout, or a layout
    // without an owner, ends as null.
    return Optional.ofNullable(location.getContainingFile())
      .map(RailsLayout::fromFile)
      .map(RailsLayout::getViewOwner)
      .orElse(null);
  }

  @Nullable
  @Override
  public RailsHelper helperBy(@NotNull PsiElement location) {
    // getHelper is declared on RailsViewOwner, but the cast limits helper lookup to controller
    // owners.
    return ObjectUtils.doIfCast(viewOwnerBy(location), RailsController.class, RailsViewOwner::getHelper);
  }

  @Override
  @NotNull
  public List<? extends RailsBaseView> viewsBy(@NotNull PsiElement location, boolean includePartials) {
    RailsViewOwner viewOwner = viewOwnerBy(location);
    // includePartials is not consulted; the owner's getAllViews list is returned as is.
    return viewOwner != null ? viewOwner.getAllViews() : Collections.emptyList();
  }

  @Override
  @NotNull
  public List<String> viewsFolderUrlsBy(@NotNull PsiElement location) {
    RailsViewOwner viewOwner = viewOwnerBy(location);
    return viewOwner != null ? viewOwner.getViewsFolderUrls() : Collections.emptyList();
  }

  @Override
  @Nullable
  public PsiElement schemaBy(@NotNull PsiElement location) {
    // The schema is reached only through a controller owner's model that also maps to an
    // ActiveRecordModel.
    ActiveRecordModel model = ObjectUtils.doIfNotNull(modelBy(location), ActiveRecordModel::fromModel);
    if (model == null) {
      return null;
    }
    // The create_table element wins; the schema file is fetched only when that element is null.
    return Optional.ofNullable(model.getSchemaCreateTableElement()).orElseGet(model::getSchemaFile);
  }

  @Override
  @Nullable
  public PsiElement routesBy(@NotNull PsiElement location) {
    RailsViewOwner viewOwner = viewOwnerBy(location);
    // instanceof is false for null, so a missing owner and a non-controller owner both give null.
    return viewOwner instanceof RailsController ?
           NavigateFromRoutesProvider.getBestRouteForNavigation(((RailsController)viewOwner).getRoutes()) : null;
  }

}

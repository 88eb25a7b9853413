/*
 * Resolves Rails navigation targets for a location inside a controller file: its model, action,
 * helper, views, layouts, their folders, the database schema and routes. Most lookups start from
 * the controller built from the location's containing file, then ask that controller for the
 * target. Action and view lookups instead walk up the PSI tree to the enclosing method or class. A
 * null at any step gives null or an empty list. Routes prefer the enclosing action's routes and
 * fall back to the whole controller's.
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
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.rails.model.RailsAction;
import org.jetbrains.plugins.ruby.rails.model.RailsBaseView;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.model.RailsLayout;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.rails.model.RailsViewOwner;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public final class NavigateFromControllerProvider extends RailsNavigateFromProvider {

  @Override
  @Nullable
  public RailsModel modelBy(@NotNull PsiElement location) {
    // The model comes from the controller of the containing file, so a location outside a
    // controller file yields null.
    return ObjectUtils.doIfNotNull(viewOwnerBy(location), RailsController::getModel);
  }

  @Override
  @Nullable
  public RailsController viewOwnerBy(@NotNull PsiElement location) {
    // A location with no containing file, or a file that RailsController.fromFile does not map,
    // gives null.
    return ObjectUtils.doIfNotNull(location.getContainingFile(), RailsController::fromFile);
  }

  @Override
  @Nullable
  public RailsAction viewOwnerActionBy(@NotNull PsiElement location) {
    // Passing false makes the location itself count when it is already an RMethod, so a caret on
    // the method node still finds it.
    RMethod currentMethod = PsiTreeUtil.getParentOfType(location, RMethod.class, false);
    // A method that RailsAction.fromMethod does not recognise as an action gives null.
    return ObjectUtils.doIfNotNull(currentMethod, RailsAction::fromMethod);
  }

  @Override
  @Nullable
  public RailsHelper helperBy(@NotNull PsiElement location) {
    return ObjectUtils.doIfNotNull(viewOwnerBy(location), RailsViewOwner::getHelper);
  }

  @Override
  @NotNull
  public List<? extends RailsBaseView> viewsBy(@NotNull PsiElement location, boolean includePartials) {
    // Delegates to findViews, which works from the PSI ancestors of the location rather than from
    // its containing file.
    return findViews(location, includePartials);
  }

  @Override
  @NotNull
  public List<String> viewsFolderUrlsBy(@NotNull PsiElement location) {
    RailsController controller = viewOwnerBy(location);
    return controller != null ? controller.getViewsFolderUrls() : Collections.emptyList();
  }

  @Override
  @NotNull
  public List<? extends RailsLayout> layoutsBy(@NotNull PsiElement location) {
    RailsController controller = viewOwnerBy(location);
    return controller != null ? controller.getAllLayouts() : Collections.emptyList();
  }

  @Override
  @NotNull
  public List<String> layoutsFolderUrlsBy(@NotNull PsiElement location) {
    RailsController controller = viewOwnerBy(location);
    return controller != null ? controller.getLayoutsFolderUrls() : Collections.emptyList();
  }

  @Override
  @Nullable
  public PsiElement schemaBy(@NotNull PsiElement location) {
    // The model must also map to an ActiveRecordModel; otherwise there is no schema to show.
    ActiveRecordModel model = ObjectUtils.doIfNotNull(modelBy(location), ActiveRecordModel::fromModel);
    if (model == null) {
      return null;
    }
    // The create_table element for the model's table is preferred; only when it is missing is
    // getSchemaFile called, lazily, and its result, possibly null, is returned.
    return Optional.ofNullable(model.getSchemaCreateTableElement()).orElseGet(model::getSchemaFile);
  }

  @Override
  @Nullable
  public PsiElement routesBy(@NotNull PsiElement location) {
    RailsAction action = viewOwnerActionBy(location);
    // An action with no routes falls through to the controller-wide routes below instead of
    // returning nothing.
    if (action != null && !action.getRoutes().isEmpty()) {
      return NavigateFromRoutesProvider.getBestRouteForNavigation(action.getRoutes());
    }
    RailsController controller = viewOwnerBy(location);
    return controller != null ? NavigateFromRoutesProvider.getBestRouteForNavigation(controller.getRoutes()) : null;
  }

  /**
   * Shared lookup: inside a method, the action's views; outside any method but inside a class, the
   * controller's views. The element may be null.
   */
  @NotNull
  public static List<? extends RailsBaseView> findViews(@Nullable PsiElement element, boolean withPartials) {
    RMethod method = PsiTreeUtil.getParentOfType(element, RMethod.class, false);
    // Inside a method that is not an action, the class branch is not tried and the result is an
    // empty list.
    if (method != null) {
      RailsAction action = RailsAction.fromMethod(method);
      if (action != null) {
        return action.getViews();
      }
    } else {
      RClass aClass = PsiTreeUtil.getParentOfType(element, RClass.class, false);
      if (aClass != null) {
        RailsController railsController = RailsController.fromClass(aClass);
        if (railsController != null) {
          // withPartials selects between all views with partials and views alone.
          return withPartials ?
                 railsController.getAllViewsAndPartials() :
                 railsController.getAllViews();
        }
      }
    }
    return Collections.emptyList();
  }

}

/*
 * Resolves navigation targets from a call in a Rails routes file. The nearest enclosing call is
 * normalised by RCallNavigator.getRealCall and replaced by its block call when there is one. That
 * call is handed to the module's RoutesParser, which yields a controller FQN or action FQNs. The
 * controller becomes the view owner, and the model, helper, layouts, folder URLs and schema follow
 * from it. Views are gathered per routed action. getBestRouteForNavigation is static and also
 * serves the model provider when it picks one route from a controller's routes.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation.providers;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
import org.jetbrains.plugins.ruby.rails.routes.RoutesParser;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;

public final class NavigateFromRoutesProvider extends RailsNavigateFromProvider {
  /**
   * The negated check makes resource and resources calls sort first, since false orders before
   * true. Ties are broken by the reversed relative-position comparator, so min picks the element
   * that the plain comparator ranks greatest. Example: for a get call and a resources call, the
   * resources call gets the key false and wins, wherever it sits.
   */
  private static final Comparator<PsiElement> ROUTES_COMPARATOR =
    Comparator
      .comparing((PsiElement e) -> !RubyPsiUtil.isCallWithCommand(e, "resource", "resources"))
      .thenComparing(RubyPsiUtil.getRelativePositionComparator().reversed());

  @Override
  public @Nullable RailsModel modelBy(@NotNull PsiElement location) {
    return ObjectUtils.doIfNotNull(viewOwnerBy(location), RailsController::getModel);
  }

  @Override
  public @Nullable RailsController viewOwnerBy(@NotNull PsiElement location) {
    // Without a module there is no RoutesParser to ask, so nothing can resolve.
    final Module module = ModuleUtilCore.findModuleForPsiElement(location);
    if (module == null) {
      return null;
    }

    final RPossibleCall call = RCallNavigator.getRealCall(PsiTreeUtil.getParentOfType(location, RPossibleCall.class));
    if (call == null) {
      return null;
    }

    // coalesce passes the call's block call when one exists and the call itself otherwise;
    // viewOwnerActionBy and viewsBy hand the parser the same element.
    final FQN fqn = RoutesParser.getInstance(module).getControllerFqn(ObjectUtils.coalesce(RBlockCallNavigator.getByCall(call), call));
    return RailsController.fromClassFullyQualifiedName(module, fqn);
  }

  @Override
  public @Nullable RailsAction viewOwnerActionBy(@NotNull PsiElement location) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(location);
    if (module == null) {
      return null;
    }

    final RPossibleCall call = RCallNavigator.getRealCall(PsiTreeUtil.getParentOfType(location, RPossibleCall.class));
    if (call == null) {
      return null;
    }

    final List<FQN> fqns = RoutesParser.getInstance(module).getActionFqns(ObjectUtils.coalesce(RBlockCallNavigator.getByCall(call), call));
    // getOnlyItem yields FQN.INVALID unless exactly one action FQN was found, so a route naming
    // zero or several actions does not pick one of them.
    return RailsAction.fromMethodFqn(module, ContainerUtil.getOnlyItem(fqns, FQN.INVALID));
  }

  @Override
  public @Nullable RailsHelper helperBy(@NotNull PsiElement location) {
    return ObjectUtils.doIfNotNull(viewOwnerBy(location), RailsViewOwner::getHelper);
  }

  @Override
  public @NotNull List<? extends RailsBaseView> viewsBy(@NotNull PsiElement location, boolean includePartials) {
    // The module and call lookups repeat what viewOwnerBy does internally, because the action FQNs
    // need the same parser and call.
    final Module module = ModuleUtilCore.findModuleForPsiElement(location);
    if (module == null) {
      return Collections.emptyList();
    }

    final RailsController controller = viewOwnerBy(location);
    if (controller == null) {
      return Collections.emptyList();
    }

    final RPossibleCall call = RCallNavigator.getRealCall(PsiTreeUtil.getParentOfType(location, RPossibleCall.class));
    if (call == null) {
      return Collections.emptyList();
    }

    final List<RailsBaseView> views = new ArrayList<>();
    // Each action FQN is matched by short name against the controller's actions. When the
    // controller has no such method, views for the whole controller class are added instead.
    // Example: for actions index and show with only index defined, index's views are added, then
    // the class's views. Results are appended in FQN order without removing duplicates.
    for (FQN fqn : RoutesParser.getInstance(module).getActionFqns(ObjectUtils.coalesce(RBlockCallNavigator.getByCall(call), call))) {
      final RMethod method = controller.getAction(fqn.getShortName());
      views.addAll(NavigateFromControllerProvider.findViews(ObjectUtils.coalesce(method, controller.getRClass()), false));
    }
    return views;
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
    // The model is reached through the controller, so a route with no resolvable controller, or a
    // controller without an ActiveRecord model, gives no schema.
    final ActiveRecordModel model = ObjectUtils.doIfNotNull(modelBy(location), ActiveRecordModel::fromModel);
    if (model == null) {
      return null;
    }
    return Optional.ofNullable(model.getSchemaCreateTableElement())
      .orElseGet(model::getSchemaFile);
  }

  //prefers resource/resources routes, then orders by reversed relative position
  public static @Nullable PsiElement getBestRouteForNavigation(@NotNull List<? extends PsiElement> routes) {
    // An empty list gives null; otherwise min under ROUTES_COMPARATOR selects the single preferred
    // element.
    return routes.stream().min(ROUTES_COMPARATOR).orElse(null);
  }
}

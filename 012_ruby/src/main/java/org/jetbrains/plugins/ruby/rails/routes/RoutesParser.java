package org.jetbrains.plugins.ruby.rails.routes;

import com.intellij.microservices.url.UrlPath;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.nameConventions.ControllersConventions;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/**
 * Reads the routes of a Rails module from its routes files through the Ruby PSI.
 */
public final class RoutesParser {
  private final Module myModule;

  public RoutesParser(@NotNull Module module) {
    myModule = module;
  }

  public static RoutesParser getInstance(@NotNull Module module) {
    return module.getService(RoutesParser.class);
  }

  /**
   * The routes of each routes file, by the file's URL. A {@code root} call declares the route named "root";
   * routes named by their arguments ({@code as:}, resources) are not read.
   */
  public @NotNull Map<String, List<RailsRoute>> getRoutes() {
    Map<String, List<RailsRoute>> result = new LinkedHashMap<>();
    RailsApp app = RailsApp.fromModule(myModule);
    if (app == null) return result;
    app.getRoutesFiles().allFiles().forEach(file -> {
      PsiFile psiFile = PsiManager.getInstance(myModule.getProject()).findFile(file);
      if (!(psiFile instanceof RFile)) return;
      List<RailsRoute> routes = new ArrayList<>();
      for (RCall call : PsiTreeUtil.findChildrenOfType(psiFile, RCall.class)) {
        if ("root".equals(call.getCommand())) routes.add(new RailsRoute("root", call, ContainerUtil.getOnlyItem(getActionFqns(call), FQN.INVALID)));
      }
      result.put(file.getUrl(), routes);
    });
    return result;
  }

  /**
   * The calls declaring routes to the controller: none are known, as routes name no controller the PSI gives.
   */
  public @NotNull List<PsiElement> getElementsForControllerFqn(@Nullable FQN controllerFqn) {
    return List.of();
  }

  /**
   * The calls declaring routes to the action: none are known, as routes name no action the PSI gives.
   */
  public @NotNull List<PsiElement> getElementsForActionFqn(@Nullable FQN actionFqn) {
    return List.of();
  }

  /**
   * The controller a route call (or the call of a block call) points to, inside the modules its enclosing
   * {@code namespace}/{@code scope module:} blocks name: from {@code controller:}, a {@code "controller#action"}
   * target (first argument or {@code to:}), or the first argument of {@code resources}/{@code controller};
   * {@code Admin::PagesController} for {@code "pages#home"} under {@code namespace :admin}. Null for other calls.
   */
  public @Nullable FQN getControllerFqn(@NotNull PsiElement element) {
    final RPossibleCall call = element instanceof RBlockCall blockCall ? blockCall.getCall()
                               : element instanceof RPossibleCall possibleCall ? possibleCall : null;
    if (call == null) return null;
    String controller = RubyInterpretUtil.evaluateOptionValue(call, "controller");
    if (controller == null) {
      final String[] target = getTarget(call);
      if (target != null) controller = target[0];
      else if (("resources".equals(call.getCommand()) || "controller".equals(call.getCommand())) && !call.getArguments().isEmpty()) {
        controller = RubyInterpretUtil.evaluateStringOrSymbolElement(call.getArguments().get(0));
      }
    }
    if (controller == null) return null;
    final FQN namespace = getNamespaceFqn(element);
    final FQN name = FQN.of(ControllersConventions.getControllerClassName(controller, myModule));
    return namespace == FQN.INVALID ? name : FQN.Builder.concat(namespace, name);
  }

  /**
   * The module the routes nest an element in: a part for each enclosing {@code namespace :admin} block and each
   * {@code scope module: "admin"} block (the element itself when it is one), outermost first, as
   * {@code Admin::Reports}; {@link FQN#INVALID} outside them.
   */
  public @NotNull FQN getNamespaceFqn(@NotNull PsiElement element) {
    final List<String> names = new ArrayList<>();
    RBlockCall block = element instanceof RBlockCall blockCall ? blockCall : RubyPsiUtil.getContainingRBlockCall(element);
    for (; block != null; block = RubyPsiUtil.getContainingRBlockCall(block)) {
      final RCall call = block.getCall();
      final String name = call == null ? null
                          : "namespace".equals(call.getCommand()) && !call.getArguments().isEmpty()
                            ? RubyInterpretUtil.evaluateStringOrSymbolElement(call.getArguments().get(0))
                            : "scope".equals(call.getCommand()) ? RubyInterpretUtil.evaluateOptionValue(call, "module") : null;
      if (name != null) names.add(0, NamingConventions.toCamelCase(name, myModule));
    }
    return names.isEmpty() ? FQN.INVALID : FQN.of(String.join(FQN.SEPARATOR, names));
  }

  /**
   * The action a route call with a {@code "controller#action"} target points to ({@code PagesController::home});
   * none for other calls.
   */
  public @NotNull List<FQN> getActionFqns(@NotNull RPossibleCall call) {
    final String[] target = getTarget(call);
    final FQN controller = getControllerFqn(call);
    return target == null || controller == null ? List.of() : List.of(FQN.Builder.concat(controller, target[1]));
  }

  /**
   * The paths of the routes leading to the action: of each route call whose {@code "controller#action"} target names
   * it, the path it matches below its enclosing scopes ({@code get "about", to: "pages#about"} under
   * {@code namespace :admin} gives {@code admin/about}; a {@code root} route gives the empty path).
   */
  public @NotNull List<UrlPath> getUrlPathsFor(@NotNull FQN actionFqn) {
    final List<UrlPath> paths = new ArrayList<>();
    final RailsApp app = RailsApp.fromModule(myModule);
    if (app == null) return paths;
    app.getRoutesFiles().allFiles().forEach(file -> {
      final PsiFile psiFile = PsiManager.getInstance(myModule.getProject()).findFile(file);
      if (!(psiFile instanceof RFile)) return;
      for (RCall call : PsiTreeUtil.findChildrenOfType(psiFile, RCall.class)) {
        final String path = getActionFqns(call).contains(actionFqn) ? getPath(call) : null;
        if (path != null) {
          paths.add(new RailsRouteScope(myModule).getPathForMatcher(getScopePath(call) + "/" + path, true, true, false, null));
        }
      }
    });
    return paths;
  }

  /**
   * The path a route call matches: empty for {@code root}, else its first argument unless that is the target.
   */
  private static @Nullable String getPath(@NotNull RCall call) {
    if ("root".equals(call.getCommand())) return "";
    final String path = call.getArguments().isEmpty() ? null : RubyInterpretUtil.evaluateStringOrSymbolElement(call.getArguments().get(0));
    return path == null || path.contains("#") ? null : path;
  }

  /**
   * The paths of the enclosing {@code namespace :admin} and {@code scope "admin"} (or {@code scope path: "admin"})
   * blocks, outermost first, joined with "/".
   */
  private static @NotNull String getScopePath(@NotNull PsiElement element) {
    final List<String> names = new ArrayList<>();
    for (RBlockCall block = RubyPsiUtil.getContainingRBlockCall(element); block != null; block = RubyPsiUtil.getContainingRBlockCall(block)) {
      final RCall call = block.getCall();
      if (call == null || !"namespace".equals(call.getCommand()) && !"scope".equals(call.getCommand())) continue;
      String name = "scope".equals(call.getCommand()) ? RubyInterpretUtil.evaluateOptionValue(call, "path") : null;
      if (name == null && !call.getArguments().isEmpty()) name = RubyInterpretUtil.evaluateStringOrSymbolElement(call.getArguments().get(0));
      if (name != null) names.add(0, name);
    }
    return String.join("/", names);
  }

  private static String @Nullable [] getTarget(@NotNull RPossibleCall call) {
    String target = RubyInterpretUtil.evaluateOptionValue(call, "to");
    if (target == null && !call.getArguments().isEmpty()) {
      target = RubyInterpretUtil.evaluateStringOrSymbolElement(call.getArguments().get(0));
    }
    final int hash = target == null ? -1 : target.indexOf('#');
    return hash <= 0 || hash == target.length() - 1 ? null : new String[]{target.substring(0, hash), target.substring(hash + 1)};
  }
}

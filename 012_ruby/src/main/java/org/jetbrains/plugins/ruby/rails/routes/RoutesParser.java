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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.nameConventions.ControllersConventions;
import org.jetbrains.plugins.ruby.ruby.interpret.RCallArguments;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/**
 * Reads the routes of a Rails module from its routes files through the Ruby PSI.
 */
public final class RoutesParser {
  private static final Set<String> MATCHERS = Set.of("root", "get", "post", "put", "patch", "delete", "match");
  private static final Set<String> RESOURCES = Set.of("resources", "resource");
  private static final Set<String> SCOPES = Set.of("namespace", "scope", "controller", "shallow");
  /** A resource's actions in the order Rails declares their routes. */
  private static final List<String> RESOURCE_ACTIONS = List.of("index", "create", "new", "edit", "show", "update", "destroy");

  private final Module myModule;

  public RoutesParser(@NotNull Module module) {
    myModule = module;
  }

  public static RoutesParser getInstance(@NotNull Module module) {
    return module.getService(RoutesParser.class);
  }

  /**
   * The routes of each routes file, by the file's URL, in the order the file declares them: a matcher call
   * ({@code root}, {@code get "about", to: "pages#about"}, {@code match}, ...) declares one route, a {@code resources}
   * or {@code resource} call one for each of its actions; each inside the scopes its enclosing blocks open.
   */
  public @NotNull Map<String, List<RailsRoute>> getRoutes() {
    Map<String, List<RailsRoute>> result = new LinkedHashMap<>();
    RailsApp app = RailsApp.fromModule(myModule);
    // A module without a Rails app gives an empty map.
    if (app == null) return result;
    app.getRoutesFiles().allFiles().forEach(file -> {
      PsiFile psiFile = PsiManager.getInstance(myModule.getProject()).findFile(file);
      // Files that are not Ruby PSI files are left out of the map. The map keeps the order of the
      // routes files.
      if (psiFile instanceof RFile) result.put(file.getUrl(), getRoutes(psiFile));
    });
    return result;
  }

  /**
   * The routes the calls of one routes file declare.
   */
  @NotNull List<RailsRoute> getRoutes(@NotNull PsiFile file) {
    final List<RailsRoute> routes = new ArrayList<>();
    // Every call in the file is visited, nested ones included, in document order. Each call's
    // scope is rebuilt from its enclosing blocks.
    for (RCall call : PsiTreeUtil.findChildrenOfType(file, RCall.class)) {
      final String command = call.getCommand();
      if (command == null) continue;
      if (MATCHERS.contains(command)) {
        addMatcherRoute(call, routes);
      }
      else if (RESOURCES.contains(command)) {
        for (RPsiElement argument : call.getArguments()) {
          // Hash arguments are options such as "only:", not resource names. "resources :users,
          // :posts" gives routes for both resources.
          final String name = argument instanceof RAssoc ? null : RubyInterpretUtil.evaluateStringOrSymbolElement(argument);
          if (name == null) continue;
          final RailsRouteScope scope = getScope(call).resource(command, arguments(call), name);
          for (String action : RESOURCE_ACTIONS) {
            // a singular resource has no index
            if (!scope.getActionsForResource().contains(action) || "resource".equals(command) && "index".equals(action)) continue;
            routes.add(new RailsRoute(scope.getPrefixForResourceAction(action), call, FQN.Builder.concat(scope.getControllerFqn(), action),
                                      scope.getPathForResourceAction(action)));
          }
        }
      }
    }
    return routes;
  }

  /**
   * The route of a matcher call: its path is its first argument (the key of a {@code "path" => "controller#action"}
   * hash; empty for {@code root}), its name {@code as:} or the path's words, its target the controller and action
   * its options and scopes give. Inside a resource it matches below the member ({@code member} block or
   * {@code on: :member}), the collection, the new member, or the nested member's parameter.
   */
  private void addMatcherRoute(@NotNull RCall call, @NotNull List<RailsRoute> routes) {
    final RailsRouteScope scope = getScope(call);
    final RCallArguments arguments = arguments(call);
    final String command = call.getCommand();
    final RPsiElement first = ContainerUtil.getFirstItem(call.getArguments());
    // A first argument that is neither a string nor a symbol gives a null path, and then no route
    // at all.
    final String path = "root".equals(command) ? ""
                        : RubyInterpretUtil.evaluateStringOrSymbolElement(first instanceof RAssoc assoc ? assoc.getKey() : first);
    if (path == null) return;
    // An explicit "on:" wins over an enclosing member/collection/new block.
    final String on = ObjectUtils.coalesce(arguments.getOptionValue("on"), getEnclosingCommand(call, Set.of("member", "collection", "new")));
    final boolean collection = "collection".equals(on), member = "member".equals(on), newMember = "new".equals(on);
    // When "as:" is present its value is used even if null; a null name gives a route without a
    // prefix.
    final String name = arguments.hasOptionKey("as") ? arguments.getOptionValue("as")
                        : "root".equals(command) ? "root" : StringUtil.nullize(path.replaceAll("\\(.*\\)|:\\w+|\\*\\w+", "").replaceAll("[^\\w]+", "_").replaceAll("^_|_$", ""));
    final String controller = scope.getControllerForMatcher(command, arguments);
    final String action = scope.getActionForMatcher(command, arguments);
    // A route with no known controller or action is still kept, for its name and path.
    final FQN target = controller == null || action == null ? FQN.INVALID
                       : FQN.Builder.concat(RailsRouteUtil.getControllerFqn(scope.getModuleName(), controller, myModule), action);
    routes.add(new RailsRoute(name == null ? null : scope.getPrefixForMatcher(name, collection, member, newMember), call, target,
                              scope.getPathForMatcher(path, collection, member, newMember, arguments.getOptionValue("format"))));
  }

  /**
   * The scope a call stands in: the root scope with the scope of each enclosing {@code namespace}, {@code scope},
   * {@code controller} or {@code shallow} block and the resource of each enclosing {@code resources}/{@code resource}
   * block, outermost first.
   */
  private @NotNull RailsRouteScope getScope(@NotNull PsiElement element) {
    final List<RCall> blocks = new ArrayList<>();
    // The walk goes outward, and each call is inserted at the front, so the blocks end up
    // outermost first. Each scope builds on the one outside it.
    for (RBlockCall block = RubyPsiUtil.getContainingRBlockCall(element); block != null; block = RubyPsiUtil.getContainingRBlockCall(block)) {
      if (block.getCall() instanceof RCall call) blocks.add(0, call);
    }
    RailsRouteScope scope = new RailsRouteScope(myModule);
    for (RCall call : blocks) {
      final String command = call.getCommand();
      if (command == null) continue;
      if (SCOPES.contains(command)) {
        scope = scope.scope(command, arguments(call));
      }
      else if (RESOURCES.contains(command) && !call.getArguments().isEmpty()) {
        // A resource block without arguments is skipped; a first argument that cannot be evaluated
        // reaches resource() as null.
        scope = scope.resource(command, arguments(call), RubyInterpretUtil.evaluateStringOrSymbolElement(call.getArguments().get(0)));
      }
    }
    return scope;
  }

  /** The command of the innermost enclosing block call whose command is one of the names; null when none is. */
  private static @Nullable String getEnclosingCommand(@NotNull PsiElement element, @NotNull Set<String> commands) {
    for (RBlockCall block = RubyPsiUtil.getContainingRBlockCall(element); block != null; block = RubyPsiUtil.getContainingRBlockCall(block)) {
      if (block.getCommand() == null) continue;
      if (commands.contains(block.getCommand())) return block.getCommand();
      // The search stops at the nearest resource block, so a member/collection block outside it
      // does not reach routes of a nested resource.
      if (RESOURCES.contains(block.getCommand())) return null;
    }
    return null;
  }

  private static @NotNull RCallArguments arguments(@NotNull RCall call) {
    // A new interpreter is made for each call.
    return new RCallArguments(new RubyPsiInterpreter(true), null, call, call.getCommand(), call.getArguments(), null);
  }

  /**
   * The calls declaring routes to the controller's actions.
   */
  public @NotNull List<PsiElement> getElementsForControllerFqn(@Nullable FQN controllerFqn) {
    // INVALID targets are filtered out before getCallerFQN is asked.
    return getDeclarations(route -> route.getTarget() != FQN.INVALID && route.getTarget().getCallerFQN().equals(controllerFqn));
  }

  /**
   * The calls declaring routes to the action.
   */
  public @NotNull List<PsiElement> getElementsForActionFqn(@Nullable FQN actionFqn) {
    return getDeclarations(route -> route.getTarget().equals(actionFqn));
  }

  private @NotNull List<PsiElement> getDeclarations(@NotNull Predicate<RailsRoute> condition) {
    // A set, because one call can declare many routes (a "resources" call): each call is listed
    // once, in the order first found.
    final Set<PsiElement> result = new LinkedHashSet<>();
    // All routes files are parsed again on each query.
    for (List<RailsRoute> routes : getRoutes().values()) {
      for (RailsRoute route : routes) {
        if (condition.test(route)) result.addAll(route.getNavigationTargets(myModule.getProject(), null));
      }
    }
    return new ArrayList<>(result);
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
    // Precedence: "controller:", then the "controller#action" target, then the first argument of
    // "resources" or "controller" only.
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
    // The enclosing namespace is put in front: "pages" under "namespace :admin" gives
    // Admin::PagesController.
    return namespace == FQN.INVALID ? name : FQN.Builder.concat(namespace, name);
  }

  /**
   * The module the routes nest an element in: a part for each enclosing {@code namespace :admin} block and each
   * {@code scope module: "admin"} block (the element itself when it is one), outermost first, as
   * {@code Admin::Reports}; {@link FQN#INVALID} outside them.
   */
  public @NotNull FQN getNamespaceFqn(@NotNull PsiElement element) {
    final List<String> names = new ArrayList<>();
    // A block call counts its own namespace or module, not only those around it.
    RBlockCall block = element instanceof RBlockCall blockCall ? blockCall : RubyPsiUtil.getContainingRBlockCall(element);
    for (; block != null; block = RubyPsiUtil.getContainingRBlockCall(block)) {
      final RCall call = block.getCall();
      final String name = call == null ? null
                          : "namespace".equals(call.getCommand()) && !call.getArguments().isEmpty()
                            ? RubyInterpretUtil.evaluateStringOrSymbolElement(call.getArguments().get(0))
                            : "scope".equals(call.getCommand()) ? RubyInterpretUtil.evaluateOptionValue(call, "module") : null;
      // Inserted at the front, so outer namespaces come first.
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
    // The action is the part after '#': "pages#home" gives PagesController::home.
    return target == null || controller == null ? List.of() : List.of(FQN.Builder.concat(controller, target[1]));
  }

  /**
   * The paths of the routes leading to the action ({@code users} for {@code UsersController::index} of
   * {@code resources :users}, {@code admin/about} for {@code get "about", to: "pages#about"} under
   * {@code namespace :admin}; the empty path for a {@code root} route).
   */
  public @NotNull List<UrlPath> getUrlPathsFor(@NotNull FQN actionFqn) {
    final List<UrlPath> paths = new ArrayList<>();
    for (List<RailsRoute> routes : getRoutes().values()) {
      for (RailsRoute route : routes) {
        // Routes whose path is not known are skipped.
        if (route.getTarget().equals(actionFqn) && route.getPath() != null) paths.add(route.getPath());
      }
    }
    return paths;
  }

  private static String @Nullable [] getTarget(@NotNull RPossibleCall call) {
    // "to:" wins over the first argument.
    String target = RubyInterpretUtil.evaluateOptionValue(call, "to");
    if (target == null && !call.getArguments().isEmpty()) {
      target = RubyInterpretUtil.evaluateStringOrSymbolElement(call.getArguments().get(0));
    }
    final int hash = target == null ? -1 : target.indexOf('#');
    // Split at the first '#': "pages#home" gives ["pages", "home"] and "a#b#c" gives ["a", "b#c"].
    // A string with no '#', or one that starts or ends with it ("#home", "pages#"), gives null.
    return hash <= 0 || hash == target.length() - 1 ? null : new String[]{target.substring(0, hash), target.substring(hash + 1)};
  }
}

/*
 * Models nested Rails route definitions as an immutable chain of scope objects and derives the URL
 * paths, route-name prefixes, controllers and actions for routes declared inside them. A parser
 * starts from the root scope built from a module and calls scope or resource for each nested
 * block; each call goes through a Builder whose parent is the current scope. Most getters walk the
 * parent chain through getValues and combine the per-level values: innermost wins for settings
 * such as controller or format, and the levels are joined for namespaces, prefixes and path
 * segments. Path lookups recurse through parents, so a child's result depends on every enclosing
 * level.
 */
package org.jetbrains.plugins.ruby.rails.routes;

import com.intellij.microservices.url.UrlPath;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.Strings;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs.ControllerActionRefParam;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.interpret.RCallArguments;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

/**
 * Route scope tracks the data of the current scope level of route definitions.
 * Immutable: each nested scope is represented by a newly created instance whose parent is the enclosing scope.
 */
final class RailsRouteScope {
  /**
   * The full action set of a resource; getActionsForResource filters it by except when no only
   * list applies.
   */
  public static final Set<@NlsSafe String> ACTION_NAMES = Set.of("create", "destroy", "edit", "index", "new", "show", "update");

  private final @NotNull Module myModule;
  private final @NotNull InflectorService myInflectorService;

  /**
   * Null only for the root scope; getValues and the prefix and path lookups stop or recurse here.
   */
  private final @Nullable RailsRouteScope myParent;
  /**
   * Command name that created this scope, such as "resources" or "namespace"; hasScopeLevel falls
   * back to the parent's level when this is null.
   */
  private final @Nullable String myScopeLevel;

  /**
   * This level's own route-name part; getPrefix(boolean) skips a non-root level whose value is
   * null and asks the parent instead.
   */
  private final @Nullable String myPrefix;
  private final @Nullable String myShallowPrefix;
  private final @Nullable List<UrlPath.PathSegment> myPathSegments;
  private final @Nullable List<UrlPath.PathSegment> myShallowPathSegments;
  /**
   * Overrides keyed by action name, read by getPathName for the "new" and "edit" segments.
   */
  private final @Nullable Map<String, UrlPath.PathSegment> myPathNameSegments;
  /**
   * Pair of singular resource name and parameter name, set only by resource(); getParam joins the
   * two for nested routes.
   */
  private final @Nullable Pair<@NlsSafe String, @NlsSafe String> myParam;
  private final @Nullable String myFormat;
  private final @Nullable String myModuleName;
  private final @Nullable String myController;
  private final @Nullable String myAction;
  private final @Nullable List<@NlsSafe String> myOnly;
  private final @Nullable List<@NlsSafe String> myExcept;
  /**
   * Tri-state flag: null means this level does not decide, and isShallow takes the innermost
   * non-null value.
   */
  private final @Nullable Boolean myShallow;

  /**
   * Root scope: every value is null, so it adds nothing to walks over the chain and hasScopeLevel
   * returns false for it.
   */
  RailsRouteScope(@NotNull Module module) {
    myModule = module;
    myInflectorService = InflectorService.getInstance(module);

    myParent = null;
    myScopeLevel = null;
    myPrefix = null;
    myShallowPrefix = null;
    myPathSegments = null;
    myShallowPathSegments = null;
    myPathNameSegments = null;
    myParam = null;
    myFormat = null;
    myModuleName = null;
    myController = null;
    myAction = null;
    myOnly = null;
    myExcept = null;
    myShallow = null;
  }

  private RailsRouteScope(@NotNull Module module,
                          @NotNull RailsRouteScope parent,
                          @Nullable String scopeLevel,
                          @Nullable String prefix,
                          @Nullable String shallowPrefix,
                          @Nullable List<UrlPath.PathSegment> pathSegments,
                          @Nullable List<UrlPath.PathSegment> shallowPathSegments,
                          @Nullable Map<String, UrlPath.PathSegment> pathNameSegments,
                          @Nullable Pair<@NlsSafe String, @NlsSafe String> param,
                          @Nullable String format,
                          @Nullable String moduleName,
                          @Nullable String controller,
                          @Nullable String action,
                          @Nullable List<@NlsSafe String> only,
                          @Nullable List<@NlsSafe String> except,
                          @Nullable Boolean shallow) {
    myModule = module;
    myInflectorService = InflectorService.getInstance(module);

    myParent = parent;
    myScopeLevel = scopeLevel;
    myPrefix = prefix;
    myShallowPrefix = shallowPrefix;
    // The copies are unmodifiable, so later changes to the Builder's lists cannot leak into a
    // built scope; List.copyOf and Map.copyOf also reject null elements.
    myPathSegments = ObjectUtils.doIfNotNull(pathSegments, List::copyOf);
    myShallowPathSegments = ObjectUtils.doIfNotNull(shallowPathSegments, List::copyOf);
    myPathNameSegments = ObjectUtils.doIfNotNull(pathNameSegments, Map::copyOf);
    myParam = param;
    myFormat = format;
    myModuleName = moduleName;
    myController = controller;
    myAction = action;
    myOnly = ObjectUtils.doIfNotNull(only, List::copyOf);
    myExcept = ObjectUtils.doIfNotNull(except, List::copyOf);
    myShallow = shallow;
  }

  /**
   * The command becomes the child's scope level, and the child keeps this scope as its parent.
   */
  @NotNull Builder builder(@NotNull @NlsSafe String command) {
    return new Builder(myModule, this).withScopeLevel(command);
  }

  /**
   * getValues is ordered outermost first, so the last item is the action set by the innermost
   * scope that has one.
   */
  @Nullable String getAction() {
    return ContainerUtil.getLastItem(getValues(it -> it.myAction));
  }

  /**
   * Precedence runs: "to:", then root's string argument, then a hash first argument, then
   * "action:", then the enclosing scope's action, then the first argument itself. A local "action:"
   * option wins over an enclosing action.
   */
  @Nullable String getActionForMatcher(@NotNull String matcher, @NotNull RCallArguments arguments) {
    final var valueElement = arguments.getOptionValueElement("to");
    if (valueElement != null) {
      return ControllerActionRefParam.getActionName(valueElement);
    }

    final var firstArgument = ContainerUtil.getFirstItem(arguments.getArguments());
    if (matcher.equals("root") && firstArgument instanceof RStringLiteral) {
      return ControllerActionRefParam.getActionName(firstArgument);
    }

    if (firstArgument instanceof RAssoc assoc) {
      return ObjectUtils.doIfNotNull(assoc.getValue(), ControllerActionRefParam::getActionName);
    }

    // You can use :action to specify an action in the same controller.
    if (arguments.hasOptionKey("action")) {
      return arguments.getOptionValue("action");
    }

    // without one, an action set by an enclosing scope takes precedence
    final var scopedAction = getAction();
    if (!StringUtil.isEmpty(scopedAction)) {
      return scopedAction;
    }

    // Last resort: the first argument read as a string or symbol, such as get :preview giving
    // "preview".
    return RubyInterpretUtil.evaluateStringOrSymbolElement(firstArgument);
  }

  @NotNull
  Set<String> getActionsForResource() {
    // A resource's own only/except lists win; otherwise getOnly and getExcept supply lists
    // inherited from plain scopes.
    final var only = ObjectUtils.coalesce(myOnly, getOnly());
    final var except = ObjectUtils.coalesce(myExcept, getExcept());
    // An only list is returned as given; otherwise the seven names minus except, e.g. except
    // ["destroy"] leaves six actions, and no list at all leaves seven.
    return Set.copyOf(ObjectUtils.coalesce(only, ContainerUtil.filter(ACTION_NAMES, action -> except == null || !except.contains(action))));
  }

  @Nullable String getController() {
    return ContainerUtil.getLastItem(getValues(it -> it.myController));
  }

  /**
   * Unlike the action lookup, an explicit controller option is checked before "to:", so it
   * overrides the controller part of "photos#index".
   */
  @Nullable String getControllerForMatcher(@NotNull String matcher, @NotNull RCallArguments arguments) {
    if (arguments.hasOptionKey("controller")) {
      return arguments.getOptionValue("controller");
    }

    // :to: Specify an explicit argument to the to: option, :to => "photos#index",
    // maps any GET request on this resource to the :index action of the :photos controller.
    final var valueElement = arguments.getOptionValueElement("to");
    if (valueElement != null) {
      return ControllerActionRefParam.getControllerName(valueElement);
    }

    final var firstArgument = ContainerUtil.getFirstItem(arguments.getArguments());
    if (matcher.equals("root") && firstArgument instanceof RStringLiteral) {
      return ControllerActionRefParam.getControllerName(firstArgument);
    }

    if (firstArgument instanceof RAssoc assoc) {
      return ObjectUtils.doIfNotNull(assoc.getValue(), ControllerActionRefParam::getControllerName);
    }

    // fall back to the controller associated with the scope
    return getController();
  }

  @NotNull FQN getControllerFqn() {
    final var controller = getController();

    // A missing controller yields FQN.INVALID; otherwise the name is resolved against the module
    // namespace joined from all enclosing levels.
    return ObjectUtils.notNull(controller != null ? RailsRouteUtil.getControllerFqn(getModuleName(), controller, myModule) : FQN.INVALID);
  }

  @Nullable List<@NlsSafe String> getExcept() {
    // Values stored on resource or resources levels are skipped, so a resource's own only/except
    // lists never restrict routes nested inside it.
    return ContainerUtil.getLastItem(getValues(it -> it.hasScopeLevel("resource") || it.hasScopeLevel("resources") ? null : it.myExcept));
  }

  @Nullable String getFormat() {
    return ContainerUtil.getLastItem(getValues(it -> it.myFormat));
  }

  @NotNull @NlsSafe String getModuleName() {
    // Module names from every level are joined outermost first, so nested namespaces such as api
    // and admin combine into one namespace.
    final var moduleName = RailsRouteUtil.joinNamespace(ArrayUtil.toStringArray(getValues(it -> it.myModuleName)));

    return ObjectUtils.notNull(moduleName);
  }

  @NotNull FQN getModuleFqn() {
    final var module = getModuleName();

    // ObjectUtils.notNull asserts that the namespace resolution returned a value.
    return ObjectUtils.notNull(RailsRouteUtil.getNamespaceFqn(module, myModule));
  }

  /**
   * Same rule as getExcept: only plain scope levels contribute.
   */
  @Nullable List<@NlsSafe String> getOnly() {
    return ContainerUtil.getLastItem(getValues(it -> it.hasScopeLevel("resource") || it.hasScopeLevel("resources") ? null : it.myOnly));
  }

  @SuppressWarnings("SameParameterValue")
  @NotNull String getParam(boolean includeOuter) {
    // Scopes created without a param pair, including every scope() result, use "id".
    if (myParam == null) return "id";
    // With includeOuter the pair is joined, e.g. resources :photos gives ("photo", "id") and
    // "photo_id", the name used for a parent's segment in nested paths.
    return ObjectUtils.notNull(includeOuter ? String.format("%s_%s", myParam.getFirst(), myParam.getSecond()) : myParam.getSecond());
  }

  @NotNull UrlPath getPathForMatcher(@NotNull String path, boolean scopeParamsOnly, boolean allParams, boolean useNewParam, @Nullable String format) {
    // The enclosing segments come first; the flags are inverted into getPathSegments' scope, full
    // and altParams arguments.
    final var segments = new ArrayList<>(getPathSegments(!scopeParamsOnly, !allParams, useNewParam));

    // the format suffix is handled separately, so trim it from the end of a path
    Arrays.stream(Strings.trimEnd(Strings.trimEnd(path, "(.:format)"), ".:format").split("/"))
      .filter(StringUtil::isNotEmpty)
      .map(it -> it.startsWith(":") ? new UrlPath.PathSegment.Variable(it.substring(1), null) : new UrlPath.PathSegment.Exact(it))
      .forEach(segments::add);

    // An explicit format argument overrides the inherited one; only the string "true" adds the
    // format segment.
    return getPathForSegments(segments, ObjectUtils.coalesce(format, getFormat()));
  }

  @Nullable UrlPath getPathForResourceAction(@NotNull String action) {
    return getPathForResourceAction(action, null);
  }

  /**
   * Builds the URL of one of the seven standard actions; an action outside that set, or a path
   * with no segments at all, gives null.
   */
  @Nullable UrlPath getPathForResourceAction(@NotNull String action, @Nullable String format) {
    final var routeOnlyPathSegments = new ArrayList<UrlPath.PathSegment>();
    // The parent contributes its full path including its own id parameter, e.g. [magazines,
    // :magazine_id] for a nested resources :ads.
    if (myParent != null) {
      routeOnlyPathSegments.addAll(myParent.getPathSegments(true, true, false));
    }
    routeOnlyPathSegments.addAll(ObjectUtils.coalesce(myPathSegments, Collections.emptyList()));

    final var urlPathSegments = new ArrayList<UrlPath.PathSegment>();
    // In shallow mode member routes drop the parent's path and use only the shallow path segments
    // plus this level's own segments.
    if (isShallow()) {
      urlPathSegments.addAll(getShallowPathSegments());
      urlPathSegments.addAll(ObjectUtils.coalesce(myPathSegments, Collections.emptyList()));
    }
    else {
      urlPathSegments.addAll(routeOnlyPathSegments);
    }

    final var segments = new ArrayList<UrlPath.PathSegment>();

    // Trace for resources :photos at the root: index and create give [photos], new gives [photos,
    // new], show gives [photos, :id], edit gives [photos, :id, edit].
    switch (action) {
      case "index":
      case "create": {
        segments.addAll(routeOnlyPathSegments);
        break;
      }
      case "new": {
        segments.addAll(routeOnlyPathSegments);
        segments.add(getPathName("new"));
        break;
      }
      case "show":
      case "update":
      case "destroy": {
        segments.addAll(urlPathSegments);
        if (hasScopeLevel("resources")) {
          // member routes of plural resources take the id parameter
          segments.add(new UrlPath.PathSegment.Variable(getParam(false), null));
        }
        break;
      }
      case "edit": {
        segments.addAll(urlPathSegments);
        if (hasScopeLevel("resources")) {
          segments.add(new UrlPath.PathSegment.Variable(getParam(false), null));
        }
        segments.add(getPathName("edit"));
        break;
      }
    }

    // Empty when the action is unknown, or when an index, create, show, update or destroy route
    // has no segments.
    if (segments.isEmpty()) return null;

    return getPathForSegments(segments, ObjectUtils.coalesce(format, getFormat()));
  }

  /**
   * A shallow resource level ignores its parents and joins the shallow prefixes of all levels with
   * its own prefix.
   */
  @NotNull String getPrefix() {
    if ((hasScopeLevel("resources") || hasScopeLevel("resource")) && isShallow()) {
      return RailsRouteUtil.joinPrefix(getShallowPrefix(), myPrefix);
    }
    if (myParent == null) return ObjectUtils.coalesce(myPrefix, "");
    // Under a plural resource the parent name is singularized, so ads inside resources :magazines
    // build on "magazine", not "magazines".
    if (myParent.hasScopeLevel("resources")) {
      return RailsRouteUtil.joinPrefix(myInflectorService.singularize(myParent.getPrefix()), myPrefix);
    }
    return RailsRouteUtil.joinPrefix(myParent.getPrefix(), myPrefix);
  }

  @NotNull String getPrefix(boolean wrapParentWithResources) {
    // A non-root level without its own prefix is transparent: the query goes to the parent with
    // the same flag.
    if (myParent != null && myPrefix == null) {
      return myParent.getPrefix(wrapParentWithResources);
    }

    // With the flag set, a plural resource level's whole prefix is singularized for use before
    // child or member names.
    return wrapParentWithResources && hasScopeLevel("resources") ? myInflectorService.singularize(getPrefix()) : getPrefix();
  }

  @Nullable String getPrefixForMatcher(@NotNull String path, boolean scopeParamsOnly, boolean allParams, boolean useNewParam) {
    final var prefix = getPrefix(!scopeParamsOnly);
    // Null signals that there is no name to build; one empty part alone still produces a joined
    // value.
    if (prefix.isEmpty() && path.isEmpty()) return null;

    // a singular name of a plural resource gets the "index" suffix for collection routes
    if (scopeParamsOnly && hasScopeLevel("resources") && myInflectorService.isSingular(prefix)) {
      return RailsRouteUtil.joinPrefix(path, prefix, "index");
    }

    // When neither flag is set the route is a member route: useNewParam puts "new" first,
    // otherwise the scope prefix comes before the path name.
    if (!scopeParamsOnly && !allParams) {
      if (useNewParam) {
        return RailsRouteUtil.joinPrefix(path, "new", prefix);
      }
      else {
        return RailsRouteUtil.joinPrefix(prefix, path);
      }
    }

    // Collection-style and all-params routes put the path name before the scope prefix.
    return RailsRouteUtil.joinPrefix(path, prefix);
  }

  @Nullable String getPrefixForResourceAction(@NotNull String action) {
    if (myParent == null) return null;

    // True when this level is not a plural resources level, i.e. for a singular resource or a
    // plain scope.
    final var resources = !hasScopeLevel("resources");
    final var parentPrefix = myParent.getPrefix(true);
    final var currentPrefix = myPrefix;

    // Member routes of a shallow resource use the shallow prefix instead of the parent's prefix.
    final var singleMemberPrefix = isShallow() ? getShallowPrefix() : parentPrefix;
    // A plural level's name is singularized for single-element routes, e.g. "photos" becomes
    // "photo" for new, show and edit.
    final var singleElementPrefix = !resources ? myInflectorService.singularize(currentPrefix) : currentPrefix;
    return switch (action) {
      // For resources :photos at the root the parent prefix is "", so index joins "" and "photos",
      // new joins "new", "" and "photo", and edit joins "edit", the shallow or parent prefix and
      // "photo"; a plural name the inflector also reports as singular gets an extra "index" part
      // for the collection route.
      case "index", "create" ->
        !resources && myInflectorService.isSingular(currentPrefix)
        ? RailsRouteUtil.joinPrefix(parentPrefix, currentPrefix, "index")
        : RailsRouteUtil.joinPrefix(parentPrefix, currentPrefix);
      case "new" -> RailsRouteUtil.joinPrefix("new", parentPrefix, singleElementPrefix);
      case "show", "update", "destroy" -> RailsRouteUtil.joinPrefix(singleMemberPrefix, singleElementPrefix);
      case "edit" -> RailsRouteUtil.joinPrefix("edit", singleMemberPrefix, singleElementPrefix);
      default -> null;
    };
  }

  @NotNull String getShallowPrefix() {
    // Shallow prefixes of all levels are joined outermost first; levels without one add nothing.
    return ObjectUtils.notNull(
      RailsRouteUtil.joinPrefix(ArrayUtil.toStringArray(getValues(it -> it.myShallowPrefix)))
    );
  }

  boolean hasScopeLevel(@NotNull @NlsSafe String level) {
    // The nearest level with a non-null scope level decides; the root without one returns false.
    return myScopeLevel != null ? level.equals(myScopeLevel) : myParent != null && myParent.hasScopeLevel(level);
  }

  boolean isShallow() {
    final var isShallow = ContainerUtil.getLastItem(getValues(it -> it.myShallow));

    // No level setting the flag means not shallow.
    return isShallow != null && isShallow;
  }

  /**
   * Creates the child scope for a resource or resources call; name is the resource name, and each
   * option overrides the value derived from it.
   */
  @NotNull RailsRouteScope resource(@NotNull String command, @NotNull RCallArguments arguments, @Nullable String name) {
    // resource = singular, resources = plural
    final var controller = ObjectUtils.doIfNotNull(
      arguments.getOptionValue("as", name),
      it -> command.equals("resource") ? myInflectorService.pluralize(it) : it
    );

    // The param pair feeds getParam, e.g. resources :photos, param: :slug gives ("photo", "slug")
    // and the member segment :slug.
    final var builder = builder(command)
      .withPrefix(arguments.getOptionValue("as", name))
      .withShallowPrefix(arguments.getOptionValue("shallow_prefix"))
      .withParam(new Pair<>(myInflectorService.singularize(name), ObjectUtils.coalesce(arguments.getOptionValue("param"), "id")))
      .withFormat(arguments.getOptionValue("format"))
      .withModule(arguments.getOptionValue("module"))
      .withController(arguments.getOptionValue("controller", controller))
      .withOnly(arguments.getOptionValues("only"))
      .withExcept(arguments.getOptionValues("except"));

    // Without a path option or a name no path is set, so the resource adds no segments of its own.
    if (arguments.hasOptionKey("path") || name != null) {
      builder.withPath(arguments.getOptionValue("path", name));
    }

    if (arguments.hasOptionKey("shallow_path")) {
      builder.withShallowPath(arguments.getOptionValue("shallow_path"));
    }

    // :path_names
    // Allows you to change the segment component of the edit and new actions.
    //   :path_names => { new: 'make', edit: 'change' }
    final var pathNamesValueElement = arguments.getOptionValueElement("path_names");
    if (pathNamesValueElement != null) {
      builder.withPathNames(RubyInterpretUtil.evaluateHashElement(pathNamesValueElement));
    }

    // :shallow
    // If you would like to shorten the URLs of nested routes, use the :shallow option.
    if (arguments.hasOptionKey("shallow")) {
      // Any value other than the string "false" turns shallow on, including a null value that
      // could not be evaluated.
      builder.withShallow(!"false".equals(arguments.getOptionValue("shallow")));
    }

    return builder.build();
  }

  @NotNull RailsRouteScope scope(@NotNull String command, @NotNull RCallArguments arguments) {
    // Positional arguments are the non-hash ones, e.g. namespace :admin gives ["admin"].
    final var nonHashEntries = ContainerUtil.filter(arguments.getArguments(), argument -> !(argument instanceof RAssoc));
    final var positionalArguments = ContainerUtil.map(nonHashEntries, RubyInterpretUtil::evaluateStringOrSymbolElement);
    // All parts must evaluate; one unreadable argument makes the derived controller null rather
    // than a partial name.
    final var controller = !positionalArguments.contains(null) ? Strings.join(positionalArguments, "/") : null;

    // Only a namespace takes its positional name as the default prefix and module; a plain scope
    // needs as: or module: to set them.
    final var name = arguments.getOptionValue("as", command.equals("namespace") ? controller : null);
    final var builder = builder(command)
      .withPrefix(name)
      .withShallowPrefix(arguments.getOptionValue("shallow_prefix", name))
      .withFormat(arguments.getOptionValue("format"))
      .withModule(arguments.getOptionValue("module", command.equals("namespace") ? controller : null))
      .withController(arguments.getOptionValue("controller", command.equals("controller") ? controller : null))
      .withAction(arguments.getOptionValue("action"))
      .withOnly(arguments.getOptionValues("only"))
      .withExcept(arguments.getOptionValues("except"));

    // A controller block adds no path; other commands turn each positional argument into segments,
    // and an unreadable one becomes an Undefined segment.
    if (!command.equals("controller") && !positionalArguments.isEmpty()) {
      builder.withPath(positionalArguments);
      builder.withShallowPath(positionalArguments);
    }

    // The path option replaces the positional path for both the regular and shallow paths.
    if (arguments.hasOptionKey("path")) {
      builder.withPath(arguments.getOptionValue("path"));
      builder.withShallowPath(arguments.getOptionValue("path"));
    }

    // Runs after the path steps so shallow_path overrides them for the shallow path only.
    if (arguments.hasOptionKey("shallow_path")) {
      builder.withShallowPath(arguments.getOptionValue("shallow_path"));
    }

    // :path_names
    // Allows you to change the segment component of the edit and new actions.
    //   :path_names => { new: 'make', edit: 'change' }
    final var pathNamesValueElement = arguments.getOptionValueElement("path_names");
    if (pathNamesValueElement != null) {
      builder.withPathNames(RubyInterpretUtil.evaluateHashElement(pathNamesValueElement));
    }

    // :shallow
    // If you would like to shorten the URLs of nested routes, use the :shallow option.
    if (command.equals("shallow") || arguments.hasOptionKey("shallow")) {
      // A shallow block always turns shallow on; for other commands the option follows the same
      // rule as in resource().
      builder.withShallow(command.equals("shallow") || !"false".equals(arguments.getOptionValue("shallow")));
    }

    return builder.build();
  }

  @NotNull Module getModule() {
    return myModule;
  }

  /**
   * Recursive path of this level: scope adds the resource's own parameter segment, full selects
   * the outer parameter name, altParams puts "new" in its place.
   */
  private @NotNull List<UrlPath.PathSegment> getPathSegments(boolean scope, boolean full, boolean altParams) {
    // A shallow resource level omits its parents' paths and always adds its parameter with the
    // outer name.
    if ((hasScopeLevel("resources") || hasScopeLevel("resource")) && isShallow()) {
      final var segments = new ArrayList<UrlPath.PathSegment>(getShallowPathSegments());

      if (myPathSegments != null && !myPathSegments.isEmpty()) {
        segments.addAll(myPathSegments);
        if (hasScopeLevel("resources")) {
          segments.add(new UrlPath.PathSegment.Variable(getParam(true), null));
        }
      }

      return segments;
    }

    final var segments = new ArrayList<UrlPath.PathSegment>();
    // Parents are asked with scope and full set, so every enclosing plural resource adds its own
    // outer parameter such as :magazine_id.
    if (myParent != null) {
      segments.addAll(myParent.getPathSegments(true, true, false));
    }

    if (myPathSegments != null && !myPathSegments.isEmpty()) {
      segments.addAll(myPathSegments);
      // The parameter is added only when this level has its own segments; a resources call without
      // a path gets no id segment.
      if (scope && hasScopeLevel("resources")) {
        final var segment = altParams
                            ? new UrlPath.PathSegment.Exact("new")
                            : new UrlPath.PathSegment.Variable(getParam(full), null);

        segments.add(segment);
      }
    }

    return segments;
  }

  private @NotNull UrlPath.PathSegment getPathName(@NotNull String child) {
    // getValues is outermost first and reduce keeps the last match, so the innermost path_names
    // entry for the action wins, falling back to the action name itself.
    return getValues(it -> it.myPathNameSegments).stream()
      .flatMap(it -> Stream.ofNullable(it.get(child)))
      .reduce((first, second) -> second)
      .orElse(new UrlPath.PathSegment.Exact(child));
  }

  private @NotNull List<UrlPath.PathSegment> getShallowPathSegments() {
    // Shallow path segments of every level, concatenated outermost first.
    return ContainerUtil.flatten(getValues(it -> it.myShallowPathSegments));
  }

  /**
   * Walks from this scope to the root and collects each non-null value, inserting at the front so
   * the list runs outermost to innermost.
   */
  private <T> @NotNull List<@NotNull T> getValues(@NotNull Function<RailsRouteScope, @Nullable T> extractor) {
    final var properties = new ArrayList<T>();
    RailsRouteScope current = this;

    do {
      final var property = extractor.apply(current);
      if (property != null) {
        properties.add(0, property);
      }
      current = current.myParent;
    } while (current != null);

    return properties;
  }

  private static @NotNull UrlPath getPathForSegments(@NotNull List<UrlPath.PathSegment> segments, @Nullable String format) {
    // Format is appended only when it is the string "true"; any other value, including null, or an
    // empty path leaves the segments unchanged.
    if (!"true".equals(format) || segments.isEmpty()) {
      return new UrlPath(segments);
    }

    // The last segment is fused with "." and a format variable, e.g. [photos, :id] becomes
    // [photos, :id.:format].
    final var newSegments = new ArrayList<>(segments.subList(0, segments.size() - 1));
    newSegments.add(new UrlPath.PathSegment.Composite(List.of(
      segments.get(segments.size() - 1),
      new UrlPath.PathSegment.Exact("."),
      new UrlPath.PathSegment.Variable("format", null)
    )));
    return new UrlPath(newSegments);
  }

  /**
   * Mutable collector for one child scope; each with method overwrites its field, so the last call
   * wins, and build passes all values to the private constructor.
   */
  @SuppressWarnings("unused")
  static final class Builder {
    private final @NotNull Module myModule;
    private final @NotNull RailsRouteScope myParent;
    private @Nullable String myScopeLevel;

    private @Nullable String myPrefix;
    private @Nullable String myShallowPrefix;
    private @Nullable List<UrlPath.PathSegment> myPathSegments;
    private @Nullable List<UrlPath.PathSegment> myShallowPathSegments;
    private @Nullable Map<String, UrlPath.PathSegment> myPathNameSegments;
    private @Nullable Pair<@NlsSafe String, @NlsSafe String> myParam;
    private @Nullable String myFormat;
    private @Nullable String myModuleName;
    private @Nullable String myController;
    private @Nullable String myAction;
    private @Nullable List<@NlsSafe String> myOnly;
    private @Nullable List<@NlsSafe String> myExcept;
    private @Nullable Boolean myShallow;

    Builder(@NotNull Module module, @NotNull RailsRouteScope parent) {
      myModule = module;
      myParent = parent;
    }

    @NotNull RailsRouteScope build() {
      return new RailsRouteScope(
        myModule, myParent, myScopeLevel, myPrefix, myShallowPrefix,
        myPathSegments, myShallowPathSegments, myPathNameSegments, myParam,
        myFormat, myModuleName, myController, myAction,
        myOnly, myExcept, myShallow
      );
    }

    @NotNull Builder withAction(@Nullable String action) {
      myAction = action;
      return this;
    }

    @NotNull Builder withController(@Nullable String controller) {
      myController = controller;
      return this;
    }

    @NotNull Builder withExcept(@Nullable List<@NlsSafe String> except) {
      myExcept = except;

      return this;
    }

    @NotNull Builder withFormat(@Nullable String format) {
      myFormat = format;

      return this;
    }

    @NotNull Builder withModule(@Nullable String module) {
      myModuleName = module;

      return this;
    }

    // The :only option tells Rails to create less than the default set of routes.
    // The :except option specifies a route or list of routes that Rails should not create.
    @NotNull Builder withOnly(@Nullable List<@NlsSafe String> only) {
      myOnly = only;

      return this;
    }

    @NotNull Builder withParam(@Nullable Pair<@NlsSafe String, @NlsSafe String> param) {
      myParam = param;

      return this;
    }

    @NotNull Builder withPath(@Nullable String path) {
      // Null becomes a single Undefined segment, so an unevaluable path still marks the level as
      // having a path.
      myPathSegments = getPathSegments(path);

      return this;
    }

    @NotNull Builder withPath(@NotNull List<@Nullable String> path) {
      // Each list element is split on its own and the results are concatenated, e.g. ["admin",
      // "v1"] gives [admin, v1].
      myPathSegments = ContainerUtil.flatMap(path, Builder::getPathSegments);

      return this;
    }

    @NotNull Builder withPathNames(@Nullable Map<String, StringValue> pathNames) {
      // Null clears any earlier path names rather than leaving them in place.
      if (pathNames == null) {
        myPathNameSegments = null;

        return this;
      }

      // Values that are not a single string become Undefined segments, so the override still
      // replaces the default action name.
      myPathNameSegments = pathNames.entrySet().stream()
        .map(it -> Map.<String, UrlPath.PathSegment>entry(
          it.getKey(),
          Optional.ofNullable(it.getValue().getOnlyString())
            .<UrlPath.PathSegment>map(UrlPath.PathSegment.Exact::new)
            .orElse(UrlPath.PathSegment.Undefined.INSTANCE)
        ))
        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

      return this;
    }

    @NotNull Builder withPrefix(@Nullable String prefix) {
      myPrefix = prefix;

      return this;
    }

    @NotNull Builder withScopeLevel(@Nullable String scopeLevel) {
      myScopeLevel = scopeLevel;

      return this;
    }

    @NotNull Builder withShallow(@Nullable Boolean shallow) {
      myShallow = shallow;

      return this;
    }

    @NotNull Builder withShallowPath(@Nullable String shallowPath) {
      myShallowPathSegments = getPathSegments(shallowPath);

      return this;
    }

    @NotNull Builder withShallowPath(@NotNull List<@Nullable String> shallowPath) {
      myShallowPathSegments = ContainerUtil.flatMap(shallowPath, Builder::getPathSegments);

      return this;
    }

    @NotNull Builder withShallowPrefix(@Nullable String shallowPrefix) {
      myShallowPrefix = shallowPrefix;

      return this;
    }

    private static @NotNull List<UrlPath.PathSegment> getPathSegments(@Nullable String path) {
      // Undefined stands for a path that could not be evaluated, not for an absent one.
      if (path == null) return List.of(UrlPath.PathSegment.Undefined.INSTANCE);

      // Empty parts are dropped, so "/admin/:slug/" gives [admin, :slug] and an empty string gives
      // no segments; a leading colon makes a variable.
      return Arrays.stream(path.split("/"))
        .filter(StringUtil::isNotEmpty)
        .<UrlPath.PathSegment>map(it -> it.startsWith(":") ? new UrlPath.PathSegment.Variable(it.substring(1), null) : new UrlPath.PathSegment.Exact(it))
        .toList();
    }
  }
}

/*
 * Builds the parameter definitions that describe what Rails method arguments accept, for code
 * insight on those arguments. Each public static factory returns either a single-value definition
 * (ParamDefExpressionConvertable) or an option-hash definition (RubyHashParamDef). Most create a
 * fresh reference-parameter object, some wrapped in helpers statically imported from
 * ParamDefExpressionUtil, such as maybeIf, either, oneOf and excludeSymbolsFilter. Hash factories
 * start from hash() and chain add for each key, or extend another factory's hash through add or
 * merge, so larger option sets are layered from smaller ones. The only shared state is the
 * immutable HTTP method list and the INSTANCE singletons reused by the namespace, module and
 * model-class references.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.associations.AssociationsUtil;
import org.jetbrains.plugins.ruby.rails.codeInsight.ActiveRecordType;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.AssetsGroup;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.routes.RoutesParser;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.AnyParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ArgumentValueParamDependency;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionConvertable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ResolvingParamDependency;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyHashParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.*;

public final class RailsParamDefUtil {

  /**
   * Built with List.of, so the list cannot be modified; httpVerb copies it before appending
   * anything.
   */
  public static final List<@NotNull String> RAILS_HTTP_METHODS = List.of("delete", "get", "patch", "post", "put");

  public static ParamDefExpressionConvertable actionRef() {
    // Passing null means ActionMethodRefParam is built without a controller dependency.
    return actionRef(null);
  }

  @NotNull
  public static ParamDefExpressionConvertable actionRef(String controllerName) {
    // A controller name is wrapped in a ResolvingParamDependency only when given;
    // routesGenerateOptions passes "controller", so its :action value is tied to the argument of
    // that name.
    return new ActionMethodRefParam(controllerName != null ? new ResolvingParamDependency(controllerName) : null);
  }

  @NotNull
  public static ParamDefExpressionConvertable actionWithChildrenRef() {
    return new ActionWithChildrenRefParam();
  }

  @NotNull
  public static ParamDefExpressionConvertable associationsJoinTable() {
    // Accepts any value, but wraps it in excludeSymbolsFilter with the class_name bundle message
    // as the warning text.
    return excludeSymbolsFilter(AnyParamDef.getInstance(), RBundle.message("inspection.paramdef.warning.forbidden.symbol.in.assoc.class_name"));
  }

  @NotNull
  public static ParamDefExpressionConvertable associationRef() {
    return new AssociationRefParam();
  }

  @NotNull
  public static ParamDefExpressionConvertable associationAsRef() {
    return new AssociationAsRefParam();
  }

  @NotNull
  public static ParamDefExpressionConvertable associationSourceRef() {
    // The supplied lambda computes the candidate symbols for :source from the sibling :through
    // option. For example, with through: :memberships, "memberships" is resolved as an association
    // of the enclosing scope.
    return new RailsModelAssociationRefParam(context -> {
      final RPsiElement element = context.getArgumentElement();
      final Symbol localContext = SymbolUtil.getScopeContextWithCaching(element);
      // Every early return yields an empty list: no scope context, no :through argument, or a
      // through value that does not evaluate to a non-empty string or symbol.
      if (localContext == null) return Collections.emptyList();
      final RAssoc hasManyThrough = context.getArgument("through");
      if (hasManyThrough == null) return Collections.emptyList();
      String throughAssoc = RubyInterpretUtil.evaluateStringOrSymbolElement(hasManyThrough.getValue());
      if (StringUtil.isEmpty(throughAssoc)) return Collections.emptyList();
      // mapNotNull drops containers with no symbol; the cast assumes each resolved association
      // container is an RElementWithFQN.
      return ContainerUtil.mapNotNull(AssociationsUtil.findAndResolveAssociation(localContext, throughAssoc, element),
                                      container -> SymbolUtil.getSymbolByContainer((RElementWithFQN)container));
    });
  }

  @NotNull
  public static ParamDefExpressionConvertable attributeRef() {
    return new AttributeRefParam();
  }

  @NotNull
  public static ParamDefExpressionConvertable controllerPublicMethodRef(boolean showRailsActionsWarning) {
    return new ControllerMethodRefParam(Visibility.PUBLIC, showRailsActionsWarning);
  }

  @NotNull
  public static ParamDefExpressionConvertable controllerRef() {
    return new RailsControllerRefParam(LookupItemType.Symbol, LookupItemType.String);
  }

  @NotNull
  public static ParamDefExpressionConvertable routesResourceRef() {
    // Only applied when the call has no controller: argument; with one present, maybeIf does not
    // use this reference.
    return maybeIf(new RailsRoutesControllerRefParam(LookupItemType.Symbol), cx -> cx.getArgument("controller") == null);
  }

  @NotNull
  public static ParamDefExpressionConvertable routesControllerRef(LookupItemType @NotNull ... lookupItemTypes) {
    return new RailsRoutesControllerRefParam(lookupItemTypes);
  }

  @NotNull
  public static ParamDefExpressionConvertable routesControllerActionRef() {
    // Resolves the controller class for an action reference, but only inside the application's
    // routes files; any missing piece makes it return null.
    return new ActionMethodRefParam(cx -> {
      final Module module = cx.getModule();
      if (module == null) return null;
      // getOriginalOrSelf maps a completion copy back to the real call, so the virtual-file check
      // below compares against the on-disk routes file.
      final RCall call = CompletionUtil.getOriginalOrSelf(cx.getCall());
      final RailsApp app = RailsApp.fromModule(module);
      if (app == null) return null;
      if (!app.getRoutesFiles().contains(PsiUtilCore.getVirtualFile(call))) return null;

      final RoutesParser parser = RoutesParser.getInstance(module);
      // Uses the block call that wraps this call when there is one, otherwise the call itself, as
      // the anchor for working out the controller FQN.
      final FQN controllerFQN = parser.getControllerFqn((PsiElement)ObjectUtils.coalesce(RBlockCallNavigator.getByCall(call), call));
      // The lookup is restricted to classes, so a module with the same FQN is not returned.
      return RubyFQNUtil.findContainerByFQN(cx.getProject(), Type.CLASS.asSet(), controllerFQN, call);
    });
  }

  @NotNull
  public static ParamDefExpressionConvertable routesControllerWithActionRef() {
    // Combines a string-only controller reference with the routes action reference above, for
    // values naming both.
    return new ControllerActionRefParam(routesControllerRef(LookupItemType.String), routesControllerActionRef());
  }

  @NotNull
  public static ParamDefExpressionConvertable routesNamespaceRef() {
    // Same namespace reference as routesModuleRef, but used only when no module: argument is
    // present.
    return maybeIf(RailsRoutesNamespaceRefParam.INSTANCE, cx -> cx.getArgument("module") == null);
  }

  @NotNull
  public static ParamDefExpressionConvertable routesModuleRef() {
    return RailsRoutesNamespaceRefParam.INSTANCE;
  }

  @NotNull
  public static ParamDefExpressionConvertable fileRef() {
    // Defaults to global-only lookup; the chain below then fills in a null root method and
    // directory = false.
    return fileRef(true);
  }

  @NotNull
  public static ParamDefExpressionConvertable fileRef(boolean globalOnly) {
    return fileRef(globalOnly, null);
  }

  @NotNull
  public static ParamDefExpressionConvertable fileRef(boolean globalOnly, String rootMethod) {
    return fileRef(globalOnly, rootMethod, false);
  }

  @NotNull
  public static ParamDefExpressionConvertable fileRef(boolean globalOnly, String rootMethod, boolean directory) {
    return new FileRefParam(globalOnly, rootMethod, directory);
  }

  @NotNull
  public static ParamDefExpressionConvertable helperRef() {
    // Defaults to includeOnlyRealFiles = false.
    return helperRef(false);
  }

  @NotNull
  public static ParamDefExpressionConvertable helperRef(boolean includeOnlyRealFiles) {
    return new HelperRefParam(includeOnlyRealFiles);
  }

  @NotNull
  public static ParamDefExpressionConvertable imageRef() {
    // Unlike scriptRef and stylesheetRef, images pass an extra false flag to AssetRefParam; the
    // first string is passed through to AssetRefParam unchanged.
    return new AssetRefParam("getImagesRootURL", "inspection.paramdef.image.warning", AssetsGroup.IMAGES, false);
  }

  @NotNull
  public static ParamDefExpressionConvertable inverseAssocRef() {
    return new InverseOfRefParam();
  }

  @NotNull
  public static ParamDefExpressionConvertable joinFieldRef(int modelRef) {
    // modelRef is an argument index that becomes a ResolvingParamDependency.
    return new JoinFieldRefParam(new ResolvingParamDependency(modelRef));
  }

  @NotNull
  public static ParamDefExpressionConvertable layoutRef() {
    return new LayoutRefParam();
  }

  @NotNull
  public static ParamDefExpressionConvertable mailboxRef() {
    return new MailboxRefParam();
  }

  @NotNull
  public static ParamDefExpressionConvertable migrationRef() {
    // Negative indexes disable a dependency, so both are null here.
    return migrationRef(-1, -1);
  }

  @NotNull
  public static ParamDefExpressionConvertable migrationRef(int modelRef, int tableName) {
    // Each index gets a dependency only when it is 0 or more. For example,
    // hasOneManyCommonHashParams calls migrationRef(0, -1), which resolves the model from argument
    // 0 and uses no table-name dependency.
    return new MigrationFieldRefParam(
      modelRef >= 0 ? new ResolvingParamDependency(modelRef) : null,
      tableName >= 0 ? new ArgumentValueParamDependency(tableName) : null
    );
  }

  @NotNull
  public static ParamDefExpressionConvertable modelRef() {
    return new ModelRefParam();
  }

  @NotNull
  public static ParamDefExpressionConvertable modelClassRef() {
    return excludeSymbolsFilter(RailsModelClassRefParam.INSTANCE);
  }

  @NotNull
  public static ParamDefExpressionConvertable modelMethodRef() {
    // Method references are looked up against ActiveRecord::Base.
    return methodRef("ActiveRecord::Base");
  }

  @NotNull
  public static ParamDefExpressionConvertable partialRef() {
    return new PartialRefParam();
  }

  @NotNull
  public static ParamDefExpressionConvertable relRef() {
    // A fixed set of link rel values; anything else is outside oneOf.
    return oneOf("alternate", "stylesheet", "start", "next", "prev", "contents", "index",
                 "glossary", "copyright", "chapter", "section", "subsection", "appendix",
                 "help", "bookmark", "tag");
  }

  @NotNull
  public static ParamDefExpressionConvertable scriptRef() {
    return new AssetRefParam("getJavascriptsRootURL", "inspection.paramdef.script.warning", AssetsGroup.JAVASCRIPTS);
  }

  @NotNull
  public static ParamDefExpressionConvertable statusCodeRef() {
    return new StatusCodeRefParam();
  }

  @NotNull
  public static ParamDefExpressionConvertable stylesheetRef() {
    return new AssetRefParam("getStylesheetsRootURL", "inspection.paramdef.stylesheet.warning", AssetsGroup.STYLESHEETS);
  }

  @NotNull
  public static ParamDefExpressionConvertable tableColumnTypeRef() {
    // Each column type name goes through s, and the results are collected into an Object array for
    // the varargs oneOfStringsOrSymbols.
    return oneOfStringsOrSymbols(ContainerUtil.map2Array(ActiveRecordType.COLUMN_TYPES, Object.class, ParamDefExpressionUtil::s));
  }

  @NotNull
  public static ParamDefExpressionConvertable tableNameRef() {
    return new TableNameRefParam();
  }

  @NotNull
  public static ParamDefExpressionConvertable viewRef() {
    return viewRef(null);
  }

  @NotNull
  public static ParamDefExpressionConvertable viewRef(String path) {
    // As with actionRef, a path gets a ResolvingParamDependency only when non-null.
    return new ViewRefParam(path != null ? new ResolvingParamDependency(path) : null);
  }

  @NotNull
  public static ParamDefExpressionConvertable urlRef() {
    return new UrlRefParam();
  }

  @NotNull
  public static ParamDefExpressionConvertable usedAssociationRef() {
    // Built without the candidate-symbol lambda that associationSourceRef supplies.
    return new RailsModelAssociationRefParam();
  }

  @NotNull
  public static ParamDefExpressionConvertable httpVerb() {
    return httpVerb(false);
  }

  @NotNull
  public static ParamDefExpressionConvertable httpVerb(boolean includeAll) {
    // For example, includeAll = true yields delete, get, patch, post, put and all, each accepted
    // as a string or a symbol.
    final List<String> values = new ArrayList<>(RAILS_HTTP_METHODS);
    if (includeAll) values.add("all");
    return oneOfStringsOrSymbols(ContainerUtil.map(values, ParamDefExpressionUtil::s).toArray());
  }

  @NotNull
  public static ParamDefExpressionConvertable standardControllerAction() {
    // The seven standard resource actions, accepted as strings or symbols.
    return oneOfStringsOrSymbols(s("create"), s("destroy"), s("edit"), s("index"), s("new"), s("show"), s("update"));
  }

  @NotNull
  public static RubyHashParamDef oldBeforeFilterHash() {
    // Both except: and only: take arrays of action references.
    return hash()
      .add(s("except"), array(actionWithChildrenRef()))
      .add(s("only"), array(actionWithChildrenRef()));
  }

  @NotNull
  public static RubyHashParamDef beforeFilterHash() {
    // Extends the old filter hash with if: and unless: instance method references.
    return oldBeforeFilterHash()
      .add(s("if"), instanceMethodRef())
      .add(s("unless"), instanceMethodRef());
  }

  @NotNull
  public static RubyHashParamDef callbacksHash() {
    // One method reference is shared by if: and unless:; either pairs it with null there.
    final ParamDefExpressionConvertable methodRef = methodRef("ActiveRecord::Base", LookupItemType.Symbol);
    return hash()
      .add(s("if"), either(null, methodRef))
      .add(s("unless"), either(null, methodRef))
      .add(s("prepend"), bool());
  }

  @NotNull
  public static ParamDefExpressionConvertable activeRecordFinderIncludesListItem() {
    // An includes list item is either a nested hash or an association name.
    return either(hash(true), usedAssociationRef());
  }

  @NotNull
  public static RubyHashParamDef numericalityParamsHash() {
    // Keys added with null carry no value definition. The merge chain pulls in message:, then
    // allow_nil: and allow_blank:, then if:, unless: and on:, from the three hashes below.
    return hash()
      .add(s("only_integer"), null)
      .add(s("greater_than"), null)
      .add(s("greater_than_or_equal_to"), null)
      .add(s("equal_to"), null)
      .add(s("less_than"), null)
      .add(s("less_than_or_equal_to"), null)
      .add(s("odd"), null)
      .add(s("even"), null)
      .merge(specialValidatorsParamsHash());
  }

  @NotNull
  public static RubyHashParamDef validationMethodParamsHash() {
    return hash()
      .add(s("if"), instanceMethodRef())
      .add(s("unless"), instanceMethodRef())
      .add(s("on"), oneOf(s("save"), s("create"), s("update")));
  }

  @NotNull
  public static RubyHashParamDef validatorsEachParamsHash() {
    return hash()
      .add(s("allow_nil"), null)
      .add(s("allow_blank"), null)
      .merge(validationMethodParamsHash());
  }

  @NotNull
  public static RubyHashParamDef specialValidatorsParamsHash() {
    return hash()
      .add(s("message"), null)
      .merge(validatorsEachParamsHash());
  }

  @NotNull
  public static RubyHashParamDef renderParamDefHash() {
    // action: may name either an action or a view. template:, partial:, file: and status: get
    // references, and the other keys carry no value definition.
    return hash(true)
      .add(s("action"), either(actionRef(), viewRef()))
      .add(s("text"), null)
      .add(s("template"), viewRef())
      .add(s("partial"), partialRef())
      .add(s("layout"), maybeIf(partialRef(), layoutRef(),
                                cx -> cx.hasArgument("partial") || RBlockCallNavigator.getByCall(cx.getCall()) != null))
      .add(s("status"), statusCodeRef())
      .add(s("nothing"), null)
      .add(s("object"), null)
      .add(s("use_full_path"), null)
      .add(s("locals"), null)
      .add(s("content_type"), maybeOneOf("text/plain", "text/html", "text/javascript", "text/css", "text/calendar",
                                         "text/csv", "application/xml", "application/rss+xml", "application/atom+xml",
                                         "application/x-yaml", "multipart/form-data",
                                         "application/x-www-form-urlencoded", "application/json"))
      .add(s("location"), null)
      .add(s("inline"), null)
      .add(s("type"), maybeOneOf(s("builder")))
      .add(s("xml"), null)
      .add(s("json"), null)
      .add(s("js"), null)
      .add(s("callback"), null)
      .add(s("collection"), null)
      .add(s("spacer_template"), null)
      .add(s("as"), null)
      .add(s("file"), viewRef());
  }

  @NotNull
  public static RubyHashParamDef routesOptionsHash() {
    // Shared base for the routes option hashes; routesMatcherOptionsHash and
    // routesScopingOptionsHash both add to a fresh copy built by this method.
    return hash(true)
      .add(s("action"), routesControllerActionRef())
      .add(s("anchor"), bool())
      .add(s("as"), any())
      .add(s("constraints"), any())
      .add(s("controller"), routesControllerRef(LookupItemType.Symbol, LookupItemType.String))
      .add(s("defaults"), any())
      .add(s("format"), any())
      .add(s("module"), routesModuleRef())
      .add(s("on"), oneOf(s("collection"), s("member"), s("new")))
      .add(s("param"), any())
      .add(s("path"), any())
      .add(s("to"), routesControllerWithActionRef());
  }

  @NotNull
  public static RubyHashParamDef routesMatcherOptionsHash() {
    // Adds a key matched by string() rather than a fixed symbol, whose value is treated as a
    // controller-with-action reference.
    return routesOptionsHash()
      .add(string(), routesControllerWithActionRef());
  }

  @NotNull
  public static RubyHashParamDef routesGenerateOptions() {
    // action: depends on the controller: argument through actionRef("controller"), and method:
    // accepts the HTTP verbs without "all".
    return hash()
      .add(s("action"), actionRef("controller"))
      .add(s("controller"), controllerRef())
      .add(s("generate_all"), null)
      .add(s("method"), httpVerb())
      .add(s("use_route"), null);
  }

  @NotNull
  public static RubyHashParamDef routesScopingOptionsHash() {
    // except: and only: accept either a single standard action or several.
    return routesOptionsHash()
      .add(s("except"), oneSimpleArgOrMoreOf(standardControllerAction()))
      .add(s("format"), any())
      .add(s("only"), oneSimpleArgOrMoreOf(standardControllerAction()))
      .add(s("param"), any())
      .add(s("path"), any())
      .add(s("path_names"), any())
      .add(s("shallow"), bool())
      .add(s("shallow_path"), any())
      .add(s("shallow_prefix"), any());
  }

  @NotNull
  public static RubyHashParamDef urlForOptionsParamDefHash() {
    // The merge brings in action:, controller:, generate_all:, method: and use_route: from
    // routesGenerateOptions.
    return hash(true)
      .add(s("anchor"), null)
      .add(s("escape"), null)
      .add(s("host"), null)
      .add(s("only_path"), null)
      .add(s("password"), null)
      .add(s("port"), null)
      .add(s("protocol"), null)
      .add(s("skip_relative_url_root"), null)
      .add(s("trailing_slash"), null)
      .add(s("user"), null)
      .merge(routesGenerateOptions());
  }

  @NotNull
  public static RubyHashParamDef findersParamsHash() {
    // include: entries each go through activeRecordFinderIncludesListItem, so both hashes and
    // association names are checked.
    return hash()
      .add(s("conditions"), array(null))
      .add(s("order"), null)
      .add(s("group"), null)
      .add(s("limit"), null)
      .add(s("offset"), null)
      .add(s("joins"), null)
      .add(s("include"), arrayOf(activeRecordFinderIncludesListItem()))
      .add(s("select"), null)
      .add(s("from"), null)
      .add(s("readonly"), bool())
      .add(s("lock"), null);
  }

  @NotNull
  public static RubyHashParamDef associationsCommonHashParams() {
    return hash()
      .add(s("class_name"), modelClassRef())
      .add(s("validate"), any())
      .add(s("autosave"), bool());
  }

  @NotNull
  public static RubyHashParamDef hasOneManyCommonHashParams() {
    // foreign_key: resolves columns against the model from argument 0, source: uses the
    // :through-based lookup, and through: lists associations of the model.
    return hash()
      .add(s("as"), associationAsRef())
      .add(s("autosave"), bool())
      .add(s("foreign_key"), migrationRef(0, -1))
      .add(s("foreign_type"), any())
      .add(s("inverse_of"), inverseAssocRef())
      .add(s("primary_key"), modelMethodRef())
      .add(s("source"), associationSourceRef())
      .add(s("source_type"), modelClassRef())
      .add(s("through"), usedAssociationRef())
      .add(s("validate"), bool())
      ;
  }

  @NotNull
  public static RubyHashParamDef calculationsOptionsHash() {
    // Only distinct: is typed (boolean); the other keys carry no value definition.
    return hash()
      .add(s("conditions"), null)
      .add(s("joins"), null)
      .add(s("include"), null)
      .add(s("order"), null)
      .add(s("group"), null)
      .add(s("select"), null)
      .add(s("distinct"), bool())
      .add(s("from"), null);
  }

  public static RubyHashParamDef tableColumnChangeParamDefHash() {
    // Column change options; only null: is typed, as a boolean.
    return hash(true)
      .add(s("limit"), null)
      .add(s("precision"), null)
      .add(s("scale"), null)
      .add(s("default"), null)
      .add(s("column"), null)
      .add(s("null"), bool());
  }

  @NotNull
  public static ParamDef storeAccessorRef() {
    // Returned as a plain ParamDef rather than the convertable type used by the other single-value
    // factories.
    return new RailsStoreAccessorRefParam();
  }
}

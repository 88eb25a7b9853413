/*
 * Derives the pieces of an ActiveRecord model's database table name from Ruby PSI and symbols, and
 * decides whether a model class is abstract. Explicit names come from table-name calls in the
 * class body. Prefixes and suffixes are searched in a fixed order: enclosing namespaces first,
 * then a setter call in the class, then a class method on the model itself. Implicit names come
 * from the module's inflector. The contained-model prefix is built from the singular table name of
 * the enclosing model. All helpers are static and stateless; the constants below are the only
 * shared data.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute.StringValueAttribute;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.Summary;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyClassResolveUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RMethodBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType;

public final class ModelsTableMappingUtil {

  /**
   * Either call type counts as an explicit table name; the list is passed as a predicate through
   * `contains`.
   */
  private static final List<RubyCallType<List<String>>> TABLE_NAME_CALL_TYPES =
    List.of(RailsCallTypeProvider.TABLE_NAME_CALL, RailsCallTypeProvider.SET_TABLE_NAME_CALL);

  /**
   * Class-method names that are looked up on singleton classes when resolving a prefix or suffix.
   */
  private static final String TABLE_NAME_PREFIX = "table_name_prefix";
  private static final String TABLE_NAME_SUFFIX = "table_name_suffix";

  private ModelsTableMappingUtil() {
  }

  @Nullable
  static String getExplicitTableName(@NotNull RClass model) {
    // Searches the class for a call whose type is one of the two table-name call types.
    RPossibleCall call = RubyClassResolveUtil.findCall(model, TABLE_NAME_CALL_TYPES::contains);
    if (call == null) {
      return null;
    }
    // Data is read only from eval-type calls; `getOnlyItem` yields null unless exactly one string
    // was recorded.
    return call.getCallType() instanceof RubyEvalCallType callType
           ? ContainerUtil.getOnlyItem(call.getData(callType))
           : null;
  }

  @Nullable
  static String getExplicitTableNamePrefix(@NotNull RClass model) {
    return getExplicitTableNamePrefixOrSuffix(model, TABLE_NAME_PREFIX, RailsCallTypeProvider.TABLE_NAME_PREFIX_CALL);
  }

  @Nullable
  static String getExplicitTableNameSuffix(@NotNull RClass model) {
    return getExplicitTableNamePrefixOrSuffix(model, TABLE_NAME_SUFFIX, RailsCallTypeProvider.TABLE_NAME_SUFFIX_CALL);
  }

  @Nullable
  static String getImplicitTableName(@NotNull FQN modelFqn, @NotNull Module module) {
    // Returns null when the module has no inflector or it is unavailable; for a path such as
    // Admin::User, `tableize` gives admin/users, which becomes admin_users.
    return Optional.ofNullable(InflectorService.getInstance(module))
      .filter(inflector -> inflector.isInflectorAvailable())
      .map(inflector -> inflector.tableize(modelFqn.getFullPath()))
      .map(m -> m.replace('/', '_'))
      .orElse(null);
  }

  @Nullable
  static String getImplicitTableNameContained(@NotNull RClass model) {
    Module module = ModuleUtilCore.findModuleForPsiElement(model);
    // Null means the module is unknown, whereas the empty string below means there is no contained
    // prefix.
    if (module == null) return null;
    List<String> names = model.getFQNWithNesting().asList();
    // A top-level class has no enclosing name, so it contributes no prefix.
    if (names.size() <= 1) return "";
    // Drops the last segment, so Blog::Post yields Blog.
    FQN fqn = FQN.of(String.join("::", names.subList(0, names.size() - 1)));
    ActiveRecordModel containedModel = ActiveRecordModel.fromModelName(module, fqn.getFullPath());
    // An enclosing name that is not an ActiveRecord model adds nothing to the table name.
    if (containedModel == null) return "";

    // For an enclosing model with table blogs, this yields blog_; the result is null when that
    // model has no table name.
    return ObjectUtils.doIfNotNull(containedModel.getTableName(),
                                   tableName -> InflectorService.getInstance(module).singularize(tableName) + "_");
  }

  static boolean isAbstract(@NotNull RClass model) {
    FQN fqn = model.getFQNWithNesting();
    // These base classes count as abstract without any call in their body.
    if (FQN.same(fqn, "ActiveRecord::Base") || FQN.same(fqn, "ApplicationRecord")) {
      return true;
    }

    RPossibleCall call = RubyClassResolveUtil.findCall(model, RailsCallTypeProvider.ABSTRACT_CLASS_CALL::equals);
    // The class is abstract only when the call's single recorded argument is exactly the string
    // "true".
    return call != null && "true".equals(ContainerUtil.getOnlyItem(call.getData(RailsCallTypeProvider.ABSTRACT_CLASS_CALL)));
  }

  /**
   * Resolves FQN to class symbol, returns value of expected return expression of provided method
   *
   * @param method method to search and then calculate return value
   * @param invocationPoint point of method invocation, uses for visibility resolution
   * @return dynamically calculated string representation of value from inheritance chain,
   *         or null if nothing was defined.
   */
  @Nullable
  private static String findMethodAndEvaluateReturnValue(@NotNull Project project,
                                                         @NotNull FQN fqn,
                                                         @NotNull String method,
                                                         @Nullable PsiElement invocationPoint) {
    Symbol symbol = SymbolUtil.findConstantByFQN(project, Types.MODULE_OR_CLASS, fqn, invocationPoint);
    if (symbol == null) return null;

    // The method is looked up only as a class method on the singleton class; with no singleton
    // class, methodSymbol stays null.
    Symbol methodSymbol = ObjectUtils.doIfNotNull(symbol.getSingletonClassSymbol(), singletonClass ->
      SymbolUtil.lookupMethod(singletonClass, FQN.of(method), Type.CLASS_METHOD.asSet(), invocationPoint)
    );

    if (methodSymbol == null) {
      // implementation of method was not found in implicit inheritance chain: ActiveRecord::Base
      return ActiveRecordModel.isActiveRecordClass(symbol) ? "" : null;
    }

    // Uses the string value computed for the method's return expression; the result is null if the
    // PSI is not a Ruby method or the value is not a known string.
    return Optional.ofNullable(ObjectUtils.tryCast(methodSymbol.getPsiElement(), RMethodBase.class))
      .map(RMethodBase::getSummary)
      .map(Summary::getReturnValue)
      .map(expression -> expression.getAttributeValue(StringValueAttribute.INSTANCE))
      .orElse(null);
  }

  @Nullable
  private static String getExplicitTableNamePrefixOrSuffix(@NotNull RClass model,
                                                           @NotNull String getterMethodName,
                                                           @NotNull RubyCallType<? extends List<String>> setterCallType) {
    Project project = model.getProject();
    List<String> names = model.getFQNWithNesting().asList();
    if (names.isEmpty()) {
      // With no name at all there is nothing to search, so the prefix or suffix is empty.
      return "";
    }

    // first, we check enclosing namespaces by dropping trailing items in name (from "My::Model::Proxy" to "My::Model")
    for (int i = names.size() - 1; i > 0; i--) {
      FQN fqn = FQN.of(String.join("::", names.subList(0, i)));
      String prefix = findMethodAndEvaluateReturnValue(project, fqn, getterMethodName, model);
      if (prefix != null) {
        return prefix;
      }
    }

    // next call-time check (evaluates any String argument/value for first arg)
    RPossibleCall call = RContainerUtil.findCall(model, setterCallType::equals);
    if (call != null) {
      // A setter call in the class body wins over the class's own getter method.
      return ContainerUtil.getOnlyItem(call.getData(setterCallType));
    }

    // last fallback
    return findMethodAndEvaluateReturnValue(project, model.getFQNWithNesting(), getterMethodName, model);
  }
}

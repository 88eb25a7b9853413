/*
 * Turns a `devise_for` call into Devise route data. getCallData reads the first argument as the
 * plural model name, reads the `class_name` and `singular` options, and collects the names of
 * enclosing `namespace` calls, then packs them into an immutable DeviseData. DeviseData derives
 * the singular name, class name and model type from that. It prefers the explicit options, then
 * the module's InflectorService, and falls back to plain string rules when no module is given. The
 * call type adds no symbols during resolution.
 */
package org.jetbrains.plugins.ruby.rails.devise;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;

public final class DeviseForCallType extends RubyCallTypeBase<DeviseForCallType.DeviseData> {

  DeviseForCallType() {
    super("devise_for");
  }

  @Override
  public @NotNull DeviseData getCallData(@NotNull RPossibleCall call) {
    // A first argument that is missing or not a string or symbol gives a null plural name, which
    // every derived name passes on as null.
    final String modelname = RubyInterpretUtil.evaluateStringOrSymbolElement(ContainerUtil.getFirstItem(call.getArguments()));
    final String className = RubyInterpretUtil.evaluateOptionValue(call, "class_name");
    final String singular = RubyInterpretUtil.evaluateOptionValue(call, "singular");
    final List<String> namespaces = evaluateNamespaces(call);
    // Guards the DeviseData constructor, whose namespace parameter is declared not-null.
    return new DeviseData(modelname, className, singular, ObjectUtils.coalesce(namespaces, Collections.emptyList()));
  }

  @Override
  public boolean isPersistent() {
    return true;
  }

  public boolean isCompatible(@NotNull RPossibleCall possibleCall) {
    // Without a first argument there is no model name to read, so argument-less calls are
    // rejected.
    return !possibleCall.getArguments().isEmpty();
  }

  @Override
  public boolean process(@NotNull Processor<? super Symbol> processor, @NotNull Symbol parent, @NotNull RCall call, @Nullable PsiElement invocationPoint) {
    // Returns true without feeding the processor, so this call type adds no symbols and never
    // stops the walk.
    return true;
  }

  // Collects the names of all enclosing "namespace" calls, innermost first
  private static @NotNull List<String> evaluateNamespaces(@NotNull RPossibleCall call) {
    final List<String> namespaceList = new ArrayList<>();
    // The search starts at the call's parent, so the `devise_for` call itself is never counted,
    // even though the search is not strict.
    RPossibleCall parent = PsiTreeUtil.getParentOfType(call.getParent(), RPossibleCall.class, false);
    while (parent != null) {
      ProgressManager.checkCanceled();
      if (parent.getCommand() != null && parent.getCommand().equals("namespace")) {
        final String namespace = RubyInterpretUtil.evaluateStringOrSymbolElement(ContainerUtil.getFirstItem(parent.getArguments()));
        // A namespace whose name cannot be evaluated still adds an empty entry, so the list keeps
        // one entry for each enclosing `namespace` call.
        namespaceList.add(ObjectUtils.coalesce(namespace, StringUtil.EMPTY_STRING));
      }
      parent = PsiTreeUtil.getParentOfType(parent.getParent(), RPossibleCall.class, false);
    }
    return namespaceList;
  }

  public static final class DeviseData {
    final @Nullable String myPluralModelName;
    final @Nullable String myClassName;
    final @Nullable String mySingularModelName;
    final List<String> myNamespaces;

    DeviseData(@Nullable String pluralModelName, @Nullable String className, @Nullable String singularModelName, @NotNull List<String> namespaces) {
      myPluralModelName = pluralModelName;
      myClassName = className;
      mySingularModelName = singularModelName;
      // The list is copied before being wrapped, so later changes to the caller's list cannot
      // reach this object.
      myNamespaces = Collections.unmodifiableList(new ArrayList<>(namespaces));
    }

    public @Nullable String getSingularModelName(@Nullable Module module) {
      if (mySingularModelName != null) {
        return mySingularModelName;
      }
      if (module != null) {
        InflectorService inflectorService = InflectorService.getInstance(module);
          return inflectorService.singularize(myPluralModelName);
      }
      // With no module, a simple string rule is used, so for example "users" becomes "user".
      return myPluralModelName != null ? StringUtil.unpluralize(myPluralModelName) : null;
    }

    public @Nullable String getClassifiedModelName(@Nullable Module module) {
      if (myClassName != null) {
        return myClassName;
      }
      if (module != null) {
        InflectorService inflectorService = InflectorService.getInstance(module);
        return inflectorService.classify(myPluralModelName);
      }
      // Without a module the class name is built from the nested singular name with only its first
      // letter capitalized. Inside `namespace :admin`, `devise_for :users` gives "admin_user" and
      // then "Admin_user".
      return ObjectUtils.doIfNotNull(getNestedSingularModelName(null), StringUtil::capitalize);
    }

    public @Nullable String getNestedSingularModelName(@Nullable Module module) {
      final String singularModelName = getSingularModelName(module);
      if (singularModelName == null) return null;
      final String concatenatedNamespaces = getConcatenatedNamespaces();
      // Without namespaces the name has no leading underscore.
      if (concatenatedNamespaces.isEmpty()) return singularModelName;
      return getConcatenatedNamespaces() + "_" + singularModelName;
    }

    public @Nullable String getPluralModelName() {
      return myPluralModelName;
    }

    public @Nullable RType getModelType(@NotNull Project project, @NotNull Module module) {
      return ObjectUtils.doIfNotNull(getClassifiedModelName(module),
                                     classifiedName -> RTypeFactory.createTypeByFQN(project, classifiedName));
    }

    public @NotNull List<String> getNamespaces() {
      return myNamespaces;
    }

    public @NotNull String getConcatenatedNamespaces() {
      // The names are joined innermost first. `namespace :admin` around `namespace :api` yields
      // ["api", "admin"], which joins to "api_admin".
      return String.join("_", myNamespaces);
    }
  }
}

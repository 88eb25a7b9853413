package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyLocalVariablesProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl.LocalVariableDeclarationVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local variables of a scope holder. A method, class, module or file starts afresh; a block also sees the
 * variables of the scopes around it (its outer scope variables). A variable is seen at an element once one of its
 * declarations starts at or before it.
 */
public class Scope {
  private final ScopeHolder myHolder;
  /**
   * Built on first use by getOwnVariables, under that method's lock, and never rebuilt here
   * afterwards.
   */
  private Map<String, ScopeVariable> myVariables;

  public Scope(@NotNull ScopeHolder holder) {
    myHolder = holder;
  }

  @NotNull
  public ScopeHolder getHolder() {
    return myHolder;
  }

  /** The variables the holder itself declares, by name in declaration order, with those of the local-variable providers. */
  @NotNull
  public synchronized Map<String, ScopeVariable> getOwnVariables() {
    if (myVariables == null) {
      LocalVariableDeclarationVisitor visitor = new LocalVariableDeclarationVisitor(myHolder);
      visitor.visitElement(myHolder);
      Map<String, List<PsiElement>> declarations = new LinkedHashMap<>(visitor.getAllDeclarations());
      for (RubyLocalVariablesProvider provider : RubyLocalVariablesProvider.EP_NAME.getExtensionList()) {
        provider.collectDeclarations(myHolder).forEach((name, declaration) -> {
          // The visitor's declarations win a name over the providers'. Among providers, the first
          // one registered wins, and null declarations are dropped.
          if (declaration != null) declarations.putIfAbsent(name, List.of(declaration));
        });
      }
      Map<String, ScopeVariable> variables = new LinkedHashMap<>();
      declarations.forEach((name, list) -> variables.put(name, new ScopeVariable(name, list, this)));
      myVariables = variables;
    }
    return myVariables;
  }

  /** The variables of the scopes around a block (the nearest one first wins a name); none for other holders. */
  @NotNull
  public Map<String, ScopeVariable> getOuterScopeVariables() {
    Map<String, ScopeVariable> result = new LinkedHashMap<>();
    ScopeHolder holder = myHolder;
    // Only a block with a holder around it looks outward, and it keeps climbing while each holder
    // is such a block. Example: a block in a block in a method yields the outer block's variables,
    // then the method's, and stops there.
    while (ScopeUtilCore.hasParentScopeHolder(holder)) {
      holder = ScopeUtilCore.findScopeHolder(holder);
      if (holder == null) break;
      // putIfAbsent lets the nearer scope keep a name that is also declared further out.
      holder.getScope().getOwnVariables().forEach(result::putIfAbsent);
    }
    return result;
  }

  /** The variable of the name this scope declares, if it is seen at the element. */
  @Nullable
  public ScopeVariable getDeclaredVariable(@NotNull RPsiElement element, @NotNull String name) {
    ScopeVariable variable = getOwnVariables().get(name);
    return variable != null && isSeenAt(variable, element) ? variable : null;
  }

  /** The variables seen at the element: this scope's, then the outer ones it does not hide. */
  @NotNull
  public Collection<ScopeVariable> getDeclaredVariables(@NotNull PsiElement element) {
    Map<String, ScopeVariable> result = new LinkedHashMap<>();
    for (ScopeVariable variable : getOwnVariables().values()) {
      if (isSeenAt(variable, element)) result.put(variable.getName(), variable);
    }
    for (ScopeVariable variable : getOuterScopeVariables().values()) {
      // An own variable hides an outer one only when it is already seen at the element. Before its
      // first declaration, the outer variable of that name is returned.
      if (!result.containsKey(variable.getName()) && isSeenAt(variable, element)) result.put(variable.getName(), variable);
    }
    return result.values();
  }

  @NotNull
  public List<String> getScopeVariableNames(@NotNull PsiElement element) {
    return getDeclaredVariables(element).stream().map(ScopeVariable::getName).toList();
  }

  /** The names of all variables of this scope and the outer ones, wherever declared. */
  @NotNull
  public List<String> getAllScopeVariableNames() {
    List<String> names = new ArrayList<>(getOwnVariables().keySet());
    for (String name : getOuterScopeVariables().keySet()) {
      if (!names.contains(name)) names.add(name);
    }
    return names;
  }

  /** The first declaration of the variable of the name seen at the element, here or in an outer scope. */
  @Nullable
  public PsiElement getLocalVariable(@NotNull RPsiElement element, @Nullable String name) {
    if (name == null) return null;
    for (ScopeVariable variable : getDeclaredVariables(element)) {
      // The list is never empty, because both the visitor and the providers give at least one
      // declaration per name.
      if (name.equals(variable.getName())) return variable.getDeclarations().get(0);
    }
    return null;
  }

  /** The first declarations of the variables the scope element (a scope holder) declares that are seen at the element. */
  @NotNull
  public Collection<PsiElement> getLocalVariables(@Nullable RPsiElement scopeElement, @NotNull PsiElement element) {
    // Reuses this scope for its own holder. Any other holder is asked for its scope, and an
    // element that is not a holder gives nothing.
    Scope scope = scopeElement instanceof ScopeHolder holder ? (holder == myHolder ? this : holder.getScope()) : null;
    if (scope == null) return List.of();
    List<PsiElement> result = new ArrayList<>();
    for (ScopeVariable variable : scope.getOwnVariables().values()) {
      if (isSeenAt(variable, element)) result.add(variable.getDeclarations().get(0));
    }
    return result;
  }

  private static boolean isSeenAt(@NotNull ScopeVariable variable, @NotNull PsiElement element) {
    TextRange place = element.getTextRange();
    // An element without a range sees every variable, and so does a declaration without a range.
    if (place == null) return true;
    for (PsiElement declaration : variable.getDeclarations()) {
      TextRange range = declaration.getTextRange();
      // Compares start offsets only, so a declaration sees itself. Example: a declaration at 10 is
      // seen at 10 and later, but not at 9.
      if (range == null || range.getStartOffset() <= place.getStartOffset()) return true;
    }
    return false;
  }

  /** The numbered parameters ({@code _1} ... {@code _9}, {@code it}) used in the holder's own body, not in blocks nested in it. */
  @NotNull
  public List<RIdentifier> getNumberedParameters(@NotNull ScopeHolder holder) {
    List<RIdentifier> result = new ArrayList<>();
    for (RIdentifier identifier : com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(holder, RIdentifier.class)) {
      // Keeps identifiers whose nearest holder is this one, which leaves out those inside nested
      // blocks.
      if ((identifier.isNumberedParameter() || identifier.isNumberedParameterAlias()) && ScopeUtilCore.findScopeHolder(identifier) == holder) {
        result.add(identifier);
      }
    }
    return result;
  }
}

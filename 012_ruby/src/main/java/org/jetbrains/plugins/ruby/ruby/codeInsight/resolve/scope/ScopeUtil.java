/*
 * Static helpers that find the scope holder enclosing a PSI element and delegate variable queries
 * to its Scope. They return empty results when no holder exists. Other helpers walk nested scope
 * elements to gather local variables, and read a holder's control flow to find the name its last
 * statement yields. They also build a map of local variable declarations from a tree visitor plus
 * registered extension providers. An inspection session can carry a set of scope holders under a
 * shared key, which this class only creates.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyLocalVariablesProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl.LocalVariableDeclarationVisitor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RubyUsageAnalyzerCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.RControlFlowUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class ScopeUtil {
  /**
   * Session key for a set of scope holders; addFailedDfaScopesSetToSession creates the set.
   */
  private static final Key<Set<ScopeHolder>> FAILED_DFA_SCOPES = Key.create("ruby.failed.dfa.scopes");
  private static final Logger LOG = Logger.getInstance(ScopeUtil.class);

  private ScopeUtil() {
  }

  /**
   * Returns an empty list when the element has no enclosing scope holder; otherwise the holder's
   * scope answers for this element.
   */
  public static Collection<ScopeVariable> collectScopeVariables(final PsiElement element) {
    ScopeHolder scopeHolder = PsiTreeUtil.getParentOfType(element, ScopeHolder.class);
    if (scopeHolder == null) {
      return Collections.emptyList();
    }
    Scope scope = scopeHolder.getScope();
    return scope.getDeclaredVariables(element);
  }

  /**
   * Collects the names of variables visible at the given element.
   * @param element context element
   */
  public static @NotNull List<String> collectScopeVariableNames(final @NotNull PsiElement element) {
    final ScopeHolder scopeHolder = PsiTreeUtil.getParentOfType(element, ScopeHolder.class);
    if (scopeHolder == null) {
      return Collections.emptyList();
    }
    final Scope scope = scopeHolder.getScope();

    return scope.getScopeVariableNames(element);
  }

  public static @NotNull List<String> collectAllScopeVariableNames(final @NotNull Scope scope) {
    return scope.getAllScopeVariableNames();
  }

  /**
   * Walks outward from the innermost scope element to the scope holder, adding the local variables
   * each level makes visible at the element. The loop ends only when the chain of scope elements
   * reaches the holder itself.
   */
  public static Collection<PsiElement> collectLocalVariables(final PsiElement element) {
    final ScopeHolder scopeHolder = PsiTreeUtil.getParentOfType(element, ScopeHolder.class);
    if (scopeHolder == null) {
      return Collections.emptyList();
    }
    final Scope scope = scopeHolder.getScope();
    final List<PsiElement> result = new ArrayList<>();
    RPsiElement current = ScopeUtilCore.getScopeElement(element);
    while (true) {
      result.addAll(scope.getLocalVariables(current, element));
      if (current == scopeHolder) return result;
      current = ScopeUtilCore.getScopeElement(current);
    }
  }

  @Nullable
  public static Scope getNearestScope(@NotNull PsiElement element) {
    final ScopeHolder holder = ScopeUtilCore.findScopeHolder(element);

    // For a code block, the scope of its parent container is used instead, and that container is
    // cast to a scope holder.
    ScopeHolder actualHolder = holder instanceof RCodeBlock ? (ScopeHolder)holder.getParentContainer() : holder;
    return ObjectUtils.doIfNotNull(actualHolder, scopeHolder -> scopeHolder.getScope());
  }

  /**
   * Find a scope element that maintains variable scope.
   * @param variableElement element that represents the variable, e.g. {@link org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier}
   * @return element that maintains the scope of the variable, or null if none is found
   */
  public static @Nullable RPsiElement getLocalVariableScope(RPsiElement variableElement) {
    // Parameters belong to their parameter scope; any other variable belongs to the nearest scope
    // holder.
    if (RubyUsageAnalyzerCore.isParameter(variableElement)) {
      return ScopeUtilCore.getParameterScope(variableElement);
    }
    else {
      return ScopeUtilCore.findScopeHolder(variableElement);
    }
  }

  public static void addFailedDfaScopesSetToSession(LocalInspectionToolSession session) {
    // Because the put only happens when the key is absent, calling this again in the same session
    // keeps the existing set and its contents.
    session.putUserDataIfAbsent(FAILED_DFA_SCOPES, new HashSet<>());
  }

  /**
   * Returns the variable name produced by the single statement that flows into the holder's final
   * control-flow instruction, or null when that is ambiguous or not a variable.
   */
  public static @Nullable String getLastReturnName(ScopeHolder scopeHolder) {
    Instruction[] instructions = scopeHolder.getControlFlow().getInstructions();
    Collection<Instruction> prevInstructions = instructions[instructions.length - 1].allPred();
    if (prevInstructions.size() == 1) {
      // A single predecessor may be a compound or block statement, so it is expanded to the
      // instructions that really precede it.
      prevInstructions = RControlFlowUtil.collectPredecessorsWithoutCompoundAndBlockStatements(instructions, prevInstructions.iterator().next());
    }
    // More than one predecessor means several paths end the scope, so no single name can be given.
    if (prevInstructions.size() > 1) {
      return null;
    }
    Instruction prev = prevInstructions.iterator().next();
    PsiElement e = prev.getElement();
    if (e == null) return null;
    e = RubyPsiUtilCore.getStatement(e);
    // For an assignment such as x = 1 the left side's text "x" is returned; a bare identifier
    // returns its own name.
    if (e instanceof RAssignmentExpression) {
      return ((RAssignmentExpression)e).getObject().getText();
    }
    else if (e instanceof RIdentifier) {
      return ((RIdentifier)e).getName();
    }
    return null;
  }

  public static @NotNull Map<String, PsiElement> computeLocalVariableDeclarations(@NotNull ScopeHolder scopeHolder) {
    LocalVariableDeclarationVisitor visitor = new LocalVariableDeclarationVisitor(scopeHolder);
    // A StackOverflowError from deeply nested code is logged with the file name and shortened
    // text. The declarations the visitor gathered before the error are still used below.
    try {
      scopeHolder.acceptChildren(visitor);
    }
    catch (StackOverflowError e) {
      LOG.warn(RBundle.message("ruby.local.variables.too.complex.error") + " File: " + scopeHolder.getContainingFile().getName() + ". File text: \n"
               + StringUtil.shortenTextWithEllipsis(scopeHolder.getContainingFile().getText(), 512, 256) , e);
    }
    // The visitor's map is copied so provider results can be merged in. Provider entries replace
    // visitor entries with the same name, and a later provider overrides an earlier one.
    Map<String, PsiElement> declarationsMap = new HashMap<>(visitor.getDeclarationsMap());
    for (RubyLocalVariablesProvider provider : RubyLocalVariablesProvider.EP_NAME.getExtensionList()) {
      declarationsMap.putAll(provider.collectDeclarations(scopeHolder));
    }
    return declarationsMap;
  }
}

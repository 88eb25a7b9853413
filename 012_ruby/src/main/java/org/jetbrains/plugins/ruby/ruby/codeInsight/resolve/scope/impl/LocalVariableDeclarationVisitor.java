package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RSelfAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the local variables a scope holder declares: its parameters and the identifiers it assigns to. Nested
 * scope holders (methods, classes, modules, blocks) declare their own and are not entered.
 */
public class LocalVariableDeclarationVisitor extends PsiElementVisitor {
  private final ScopeHolder myHolder;
  private final Map<String, List<PsiElement>> myDeclarations = new LinkedHashMap<>();

  public LocalVariableDeclarationVisitor(@NotNull ScopeHolder holder) {
    myHolder = holder;
  }

  @Override
  public void visitElement(@NotNull PsiElement element) {
    // The starting holder must be entered. Any other holder is skipped together with its whole
    // subtree, because its declarations belong to its own scope.
    if (element instanceof ScopeHolder && element != myHolder) return;
    // Children are visited in order before siblings, so each name's list runs in tree order and
    // its first entry is the earliest declaration.
    if (element instanceof RIdentifier identifier && isDeclaration(identifier)) {
      String name = identifier.getName();
      // An identifier without a name declares nothing.
      if (name != null) {
        myDeclarations.computeIfAbsent(name, key -> new ArrayList<>()).add(identifier);
      }
    }
    for (PsiElement child : element.getChildren()) {
      visitElement(child);
    }
  }

  /** A parameter, or a local variable assigned to (also as a target of a multiple or an operator assignment). */
  public static boolean isDeclaration(@NotNull RIdentifier identifier) {
    return identifier.isParameterDeclaration() ||
           identifier.isLocalVariable() && (RAssignmentExpressionNavigator.getAssignmentByLeftPart(identifier) != null ||
                                            RSelfAssignmentExpressionNavigator.getSelfAssignmentByLeftPart(identifier) != null);
  }

  /** Each declared name with its first declaration, in the order the names are first declared. */
  @NotNull
  public Map<String, PsiElement> getDeclarationsMap() {
    Map<String, PsiElement> result = new LinkedHashMap<>();
    // Each list has at least one entry, because a name is only added along with a declaration.
    myDeclarations.forEach((name, declarations) -> result.put(name, declarations.get(0)));
    return result;
  }

  /** Each declared name with all its declarations, in order. */
  @NotNull
  public Map<String, List<PsiElement>> getAllDeclarations() {
    // A read-only view that changes if the visitor visits more elements.
    return Collections.unmodifiableMap(myDeclarations);
  }
}

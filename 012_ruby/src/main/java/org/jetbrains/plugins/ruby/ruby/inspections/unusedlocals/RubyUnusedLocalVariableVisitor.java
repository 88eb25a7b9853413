package org.jetbrains.plugins.ruby.ruby.inspections.unusedlocals;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl.LocalVariableDeclarationVisitor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

/**
 * Reports the local variables and parameters a scope holder declares and never reads. A variable is read where an
 * identifier of its name that does not assign it stands in the holder, or in a block inside it that has no parameter
 * of that name. Names starting with {@code _} mean "unused" in Ruby and are left alone; so is a variable a block
 * assigns that belongs to the scope around it.
 */
public class RubyUnusedLocalVariableVisitor extends RubyInspectionVisitor {
  public RubyUnusedLocalVariableVisitor(@NotNull ProblemsHolder holder) {
    super(holder);
  }

  @Override
  public void visitElement(@NotNull PsiElement element) {
    // Each scope holder checks only its own variables; nested holders are visited on their own.
    if (!(element instanceof ScopeHolder holder)) return;
    Scope scope = holder.getScope();
    if (scope == null) return;
    Set<String> read = new HashSet<>();
    // Walks all descendants, nested holders included; isSeenFrom drops identifiers that belong to
    // other scopes.
    for (RIdentifier identifier : PsiTreeUtil.findChildrenOfType(holder, RIdentifier.class)) {
      String name = identifier.getName();
      // Identifiers that declare or assign a variable do not count as reads.
      if (name != null && !LocalVariableDeclarationVisitor.isDeclaration(identifier) && isSeenFrom(identifier, name, holder)) {
        read.add(name);
      }
    }
    Set<String> outer = scope.getOuterScopeVariables().keySet();
    for (ScopeVariable variable : scope.getOwnVariables().values()) {
      String name = variable.getName();
      // Names starting with _ are meant to be unused in Ruby.
      if (name.startsWith("_") || read.contains(name)) continue;
      // A non-parameter the outer scope also has is that outer variable, and its reads are checked
      // from there; a parameter of the same name shadows it and is still checked.
      if (outer.contains(name) && variable.getType() != Type.METHOD_PARAMETER) continue;
      // Reported at every declaration that is an identifier, so each assignment of an unused
      // variable is marked.
      for (PsiElement declaration : variable.getDeclarations()) {
        if (declaration instanceof RIdentifier identifier) register(identifier, name);
      }
    }
  }

  /** Whether the identifier stands in the holder's scope: in it, or in blocks inside it with no parameter of the name. */
  private static boolean isSeenFrom(@NotNull RIdentifier identifier, @NotNull String name, @NotNull ScopeHolder holder) {
    ScopeHolder current = ScopeUtilCore.findScopeHolder(identifier);
    while (current != null && current != holder) {
      // Any holder other than a block opens a new scope where the name is a different variable.
      if (!(current instanceof RCodeBlock)) return false;
      ScopeVariable own = current.getScope().getOwnVariables().get(name);
      // A block parameter of the same name shadows the variable, so the identifier reads the
      // parameter.
      if (own != null && own.getType() == Type.METHOD_PARAMETER) return false;
      current = ScopeUtilCore.findScopeHolder(current);
    }
    // Null here means the holder is not around the identifier at all.
    return current == holder;
  }

  private void register(@NotNull RIdentifier identifier, @NotNull String name) {
    List<LocalQuickFix> fixes = new ArrayList<>();
    if (RemoveAssignmentFix.canBeApplied(identifier)) fixes.add(new RemoveAssignmentFix());
    if (RenameToConstantFix.canBeApplied(identifier)) fixes.add(new RenameToConstantFix());
    if (ReplaceWithWildcardFix.canBeApplied(identifier)) fixes.add(new ReplaceWithWildcardFix());
    // Only parameters can be kept by assigning them to a field.
    if (identifier.isMethodParameterDeclaration()) fixes.add(new AssignParameterToFieldFix(identifier));
    myHolder.registerProblem(identifier, RBundle.message("inspection.unused.locals.message", name),
                             ProblemHighlightType.LIKE_UNUSED_SYMBOL, fixes.toArray(LocalQuickFix[]::new));
  }
}

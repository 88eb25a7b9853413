/*
 * Walks Ruby PSI and reports two kinds of problem. The first is a control-flow holder whose
 * instruction graph is too big for type inference. The second is a parameter declaration that
 * shadows an outer variable, or a block-local declaration that is redundant. Each visit method
 * checks its node as a holder and then calls super so the traversal continues. Reports about
 * oversized holders are deduplicated through a set kept in the session, which
 * RubyScopesInspection.inspectionStarted must create first.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.scopes;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.console.RubyLanguageConsoleUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.TypeInferenceContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RubyUsageAnalyzerCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.UsageAnalyzer;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19.BlockCallLocalVariableAccess;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyExpressionCodeFragment;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.InstructionGraphUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RContainerBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public class RubyScopesVisitor extends RubyInspectionVisitor {
  /**
   * The inspection session whose user data carries the set of holders already reported.
   */
  private final LocalInspectionToolSession mySession;

  public RubyScopesVisitor(@NotNull final ProblemsHolder holder, LocalInspectionToolSession session) {
    super(holder);
    mySession = session;
  }


  @Override
  public void visitRClass(@NotNull RClass rClass) {
    checkControlFlowHolder(rClass);
    super.visitRClass(rClass);
  }

  @Override
  public void visitRSingletonMethod(@NotNull RSingletonMethod rsMethod) {
    checkControlFlowHolder(rsMethod);
    super.visitRSingletonMethod(rsMethod);
  }

  @Override
  public void visitRMethod(@NotNull RMethod rMethod) {
    checkControlFlowHolder(rMethod);
    super.visitRMethod(rMethod);
  }

  @Override
  public void visitRCodeBlock(@NotNull RCodeBlock codeBlock) {
    checkControlFlowHolder(codeBlock);
    super.visitRCodeBlock(codeBlock);
  }

  @Override
  public void visitRModule(@NotNull RModule rModule) {
    checkControlFlowHolder(rModule);
    super.visitRModule(rModule);
  }

  @Override
  public void visitRFile(@NotNull RFile rFile) {
    checkControlFlowHolder(rFile);
    super.visitRFile(rFile);
  }

  @Override
  public void visitRIdentifier(@NotNull RIdentifier rIdentifier) {
    // Stops the walk if the current progress was cancelled, since this runs for every identifier.
    ProgressManager.checkCanceled();

    // Identifiers in expression code fragments or in the language console get no check at all.
    if (rIdentifier.getContainingFile() instanceof RubyExpressionCodeFragment ||
        RubyLanguageConsoleUtil.isInLanguageConsole(rIdentifier)) {
      return;
    }

    // parameter declaration
    final ScopeHolder owner = ScopeUtilCore.findScopeHolder(rIdentifier);
    if (owner == null) {
      return;
    }

    final Scope scope = owner.getScope();
    final String name = rIdentifier.getName();
    // A name such as "_x" is skipped, and so is its owner's size check.
    if (name == null || name.startsWith("_")) {
      return;
    }

    // The owner is often visited as a method or block as well, and the session set stops a second
    // report.
    checkControlFlowHolder(owner);
    checkParameterDeclaration(rIdentifier, scope, name);
  }

  /**
   * Only parameter declarations that lie in scope are checked. A shadow warning is given in two
   * cases: the declared variable is a method parameter and an outer variable has the same name, or
   * the declared variable has any other type. Block-local declarations never get the shadow
   * warning, but they still count as marked.
   */
  private void checkParameterDeclaration(@NotNull RIdentifier rIdentifier, @NotNull Scope scope, @NotNull String name) {
    if (!rIdentifier.isParameterDeclaration()) {
      return;
    }

    final Access access = UsageAnalyzer.createUsageAccess(rIdentifier);

    if (!RubyUsageAnalyzerCore.isParameterInScope(rIdentifier)) {
      return;
    }

    boolean redundantBlockVariable = false;
    boolean alreadyMarked = false;

    boolean isBlockLocalDeclaration = access instanceof BlockCallLocalVariableAccess;

    // declVar is this scope's own variable for the identifier, and variable is the outer variable
    // with the same name, if there is one.
    ScopeVariable declVar = scope.getDeclaredVariable(rIdentifier, name);
    ScopeVariable variable = scope.getOuterScopeVariables().get(name);
    // Example: a block-local "x" with no declared variable is never marked, so it is reported as
    // redundant further down.
    if (declVar != null) {
      if (declVar.getType() == Type.METHOD_PARAMETER) {
        if (variable != null) {
          alreadyMarked = true;
          if (!isBlockLocalDeclaration) {
            registerProblem(rIdentifier, RBundle.message("inspection.scopes.parameter.shadows.outer", name));
          }
        }
      }
      else {
        alreadyMarked = true;
        if (!isBlockLocalDeclaration) {
          registerProblem(rIdentifier, RBundle.message("inspection.scopes.parameter.shadows.outer", name));
        }
      }
    }
    // A declaration is redundant only when it is block-local and no shadowing case has already
    // marked it.
    redundantBlockVariable |= (isBlockLocalDeclaration && !alreadyMarked);

    if (redundantBlockVariable) {
      registerProblem(rIdentifier, RBundle.message("inspection.scopes.redundant.block.local.variable", name));
    }
  }

  /**
   * Adds a weak warning when the holder's instruction graph exceeds the type-inference limit, then
   * records the holder in the session set.
   */
  private void checkControlFlowHolder(@NotNull ControlFlowHolder owner) {
    if (TypeInferenceContext.isTooBigForTypeInference(InstructionGraphUtil.getInstructionGraph(owner))) {
      Set<ControlFlowHolder> set = mySession.getUserData(RubyScopesInspection.TOO_BIG_CONTROL_FLOW_HOLDERS);
      assert set != null : "No too big control flow set found, " +
                           "please check that inspection " +
                           getClass().getName()+
                           " creates it in sessionStarted using createTooBigControlFlowHoldersSet()";
      // This happens, for example, when a method reported through visitRMethod is reached again
      // through an identifier inside it.
      if (set.contains(owner)) return;

      // Containers are anchored on their name element, and other holders on their navigation
      // element.
      PsiElement elem = owner instanceof RContainerBase ? ((RContainerBase)owner).getNameElement() : owner.getNavigationElement();

      // Code blocks get a message without a name, while other holders include owner.getName().
      final String message = owner instanceof RCodeBlock ? RBundle.message("inspection.scopes.do.block.too.big.for.type.inference") :
                             RBundle.message("inspection.scopes.too.big.for.type.inference", owner.getName());
      // A do-block is anchored on its first child rather than on the whole block.
      elem = elem instanceof RDoCodeBlock ? elem.getFirstChild() : elem;
      registerProblem(elem, message,
                      ProblemHighlightType.WEAK_WARNING);

      // The holder is recorded only after the report, so later checks of the same holder return
      // early at the contains test.
      set.add(owner);
    }
  }
}

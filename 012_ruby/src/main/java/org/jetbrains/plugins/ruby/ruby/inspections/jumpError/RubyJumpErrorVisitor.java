/*
 * Checks jump statements against their surroundings. A return is accepted once an enclosing
 * method, lambda, define_method call or lambda call is found while climbing the tree. It is
 * reported if a class, RClassObject or module body is reached first. break, next and redo are
 * reported when they have no enclosing loop, and retry when it has no retry context; each of these
 * four is exempt when its parent is a defined? statement.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.jumpError;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBreakStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RDefinedStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RLoopStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RNextStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RRedoStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RRetryStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;

public class RubyJumpErrorVisitor extends RubyInspectionVisitor {

  /**
   * Command name matched against enclosing calls, so a block passed to lambda is treated like a
   * lambda literal.
   */
  private static final String LAMBDA_COMMAND = "lambda";

  public RubyJumpErrorVisitor(final ProblemsHolder holder) {
    super(holder);
  }

  @Override
  public void visitRReturnStatement(@NotNull final RReturnStatement rReturnStatement) {
    // walk up the enclosing containers: a return inside a method, lambda or define_method call is fine,
    // one reached directly inside a class or module body is reported
    PsiElement parent =
      PsiTreeUtil.getParentOfType(rReturnStatement, RContainer.class, RBlockCall.class, RLambda.class);

    // Each pass moves one enclosing container, block call or lambda outward. The method and lambda
    // checks come before the class check, so a return in a method defined inside a class is
    // accepted before the class is reached. If no ancestor of these kinds is left, nothing is
    // reported.
    while (parent != null) {
      if (parent instanceof RMethod || parent instanceof RLambda) {
        //ok
        return;
      }

      // A block passed to define_method becomes a method body, so return is allowed there.
      if (RubyPsiUtil.isCallOfType(parent, RubyCallTypes.DEFINE_METHOD_CALL)) {
        // ok
        return;
      }

      if (RubyPsiUtil.isCallWithCommand(parent, LAMBDA_COMMAND)) {
        // ok
        return;
      }

      if (parent instanceof RClass || parent instanceof RClassObject || parent instanceof RModule) {
        // return from class and module declaration
        registerProblem(rReturnStatement, RBundle.message("inspection.jump.error.return.inside.class.or.module"));
        return;
      }

      parent =
        PsiTreeUtil.getParentOfType(parent, RContainer.class, RBlockCall.class, RLambda.class);
    }
  }

  public void visitRBreakStatement(@NotNull final RBreakStatement statement) {
    final RLoopStatement loop = statement.getLoop();

    // getLoop gives null when no enclosing loop was found. Inside defined?(break) the statement is
    // only inspected by defined?, not run, so it is not reported.
    if (loop == null && !(statement.getParent() instanceof RDefinedStatement)) {
      registerProblem(statement, RBundle.message("inspection.jump.error.no.loop.for.break"));
    }
  }

  public void visitRNextStatement(@NotNull final RNextStatement statement) {
    final RLoopStatement loop = statement.getLoop();

    if (loop == null && !(statement.getParent() instanceof RDefinedStatement)) {
      registerProblem(statement, RBundle.message("inspection.jump.error.no.loop.for.next"));
    }
  }

  public void visitRRedoStatement(@NotNull final RRedoStatement statement) {
    final RLoopStatement loop = statement.getLoop();

    if (loop == null && !(statement.getParent() instanceof RDefinedStatement)) {
      registerProblem(statement, RBundle.message("inspection.jump.error.no.loop.for.redo"));
    }
  }

  /**
   * retry is checked against getRetryContext instead of a loop, with the same defined? exemption.
   */
  public void visitRRetryStatement(@NotNull final RRetryStatement statement) {
    final RPsiElement context = statement.getRetryContext();

    if (context == null && !(statement.getParent() instanceof RDefinedStatement)) {
      registerProblem(statement, RBundle.message("inspection.jump.error.no.context.for.retry"));
    }
  }
}

/*
 * Helpers that link Cucumber step definitions with RSpec. One finds the step-definition block call
 * that encloses an assertion; the other decides whether a file is a Cucumber step file in a
 * project where RSpec or rspec-expectations is loaded.
 */
package org.jetbrains.plugins.ruby.testing.rspec;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.cucumberApi.RubyCucumberUtil;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoCodeBlock;

public final class RSpecCucumberUtil {
  private RSpecCucumberUtil() {
  }

  @Nullable
  public static RBlockCall getSimpleCoveringScopeForAssertion(@NotNull final PsiElement psiElement) {
    // A do-block whose own call command is one of the step prefixes returns that call at once,
    // with no search through enclosing scopes.
    if (psiElement instanceof RDoCodeBlock) {
      final RBlockCall blockCall = ((RDoCodeBlock)psiElement).getBlockCall();
      if (blockCall != null && blockCall.getCommand() != null && RubyCucumberUtil.CUCUMBER_STEP_PREFIXES.contains(blockCall.getCommand())) {
        return blockCall;
      }
    }
    // Otherwise the search for an enclosing scope goes to the interpreter, limited to step
    // prefixes. A result that is not an `RBlockCall` becomes null.
    final RPossibleCall possibleCall =
      RubyPsiInterpreter.getSimpleCoveringCodeBlockScope(psiElement, Set.copyOf(RubyCucumberUtil.CUCUMBER_STEP_PREFIXES), null);
    return ObjectUtils.tryCast(possibleCall, RBlockCall.class);
  }

  public static boolean isCucumberTestWithRSpec(@NotNull Project project, @Nullable Module module, @Nullable VirtualFile vFile) {
    // All three conditions must hold: Cucumber support enabled for the module, a file that looks
    // like a step definition, and either rspec-expectations or RSpec loaded in the project.
    return RubyCucumberUtil.isCucumberSupportEnabled(module) &&
           RubyCucumberUtil.isStepDefinitionLikeFile(vFile) &&
           (RSpecExpectationsUtil.isRSpecExpectationsSupportLoaded(project) || RSpecUtil.isRSpecSupportLoaded(project));
  }
}

/*
 * Reports block calls whose block only forwards its parameters to one method, and offers a fix
 * that passes a method reference instead. For each visited `RBlockCall`, it asks
 * `RubyBlockToMethodReferenceUtil` for a descriptor, drops ignored and safe-navigation cases, and
 * registers the problem with a `RubyBlockToMethodReferenceFix` carrying the reference text.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.blocktoreference;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public final class RubyBlockToMethodReferenceInspection extends LocalInspectionTool {

  /**
   * Bound by its name to the options checkbox. When true, `&method(...)` candidates are not
   * reported.
   */
  public boolean myIgnoreMethodReferences = false;

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new MyVisitor(holder);
  }

  public @NotNull OptPane getOptionsPane() {
    // The checkbox id must match the field name exactly, or the option is not bound.
    return OptPane.pane(OptPane.checkbox("myIgnoreMethodReferences",
                                         RBundle.message("inspection.block.replace.with.method.reference.option.name")));
  }

  private final class MyVisitor extends RubyElementVisitor {

    private final @NotNull ProblemsHolder myHolder;

    MyVisitor(@NotNull ProblemsHolder holder) {
      myHolder = holder;
    }

    public void visitRBlockCall(@NotNull RBlockCall blockCall) {
      MethodDescriptor descriptor = RubyBlockToMethodReferenceUtil.getBlockMethodDescriptor(blockCall);
      if (descriptor == null) {
        return;
      }
      // Only `createStaticMethodReference` produces text starting with `&method`, so this skips
      // just the bare-method forms.
      if (myIgnoreMethodReferences && descriptor.getReference().startsWith("&method")) {
        return;
      }
      PsiElement element = descriptor.getElement();
      // For a call like `x&.foo(y)`, the descriptor element is the call, whose first child is the
      // dot reference checked below.
      if (element != null && !(element instanceof RDotReference) && element.getFirstChild() instanceof RDotReference) {
        element = element.getFirstChild();
      }
      // With `&.`, a nil receiver skips the call, while `&:name` would call the method on nil, so
      // these blocks are left alone.
      if (element instanceof RDotReference && ((RDotReference)element).isSafeNavigation()) {
        return;
      }
      // The problem is placed on the descriptor's original element, not on the unwrapped child
      // used for the safe-navigation check.
      myHolder.registerProblem(descriptor.getElement(),
                               RBundle.message("inspection.block.replace.with.method.reference"),
                               new RubyBlockToMethodReferenceFix(descriptor.getReference()));
    }
  }
}

/*
 * Reports Action Mailbox classes that no routing call refers to. For each class accepted by
 * RailsMailbox.isMailbox, the visitor searches references to the class. It accepts the class only
 * if some reference resolves to a mailbox parameter definition and sits inside a call named
 * routing. When no reference qualifies, the problem is registered on the class name, or on the
 * class when it has no name. No quick fix is attached.
 */
package org.jetbrains.plugins.ruby.rails.inspections.actionMailbox;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs.MailboxRefParam;
import org.jetbrains.plugins.ruby.rails.model.RailsMailbox;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public final class RailsActionMailboxMissingRoutesInspection extends LocalInspectionTool {

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new MyVisitor(holder);
  }

  private static final class MyVisitor extends RubyElementVisitor {

    private final @NotNull ProblemsHolder myHolder;

    private MyVisitor(@NotNull ProblemsHolder holder) {
      myHolder = holder;
    }

    @Override
    public void visitRClass(@NotNull RClass rClass) {
      if (RailsMailbox.isMailbox(rClass) && !hasRoutes(rClass)) {
        final PsiElement element = ObjectUtils.coalesce(rClass.getClassName(), rClass);
        myHolder.registerProblem(element, RBundle.message("inspection.rails.actionMailbox.missing.routes.message"));
      }
    }

    private static boolean hasRoutes(@NotNull RClass rClass) {
      // anyMatch stops the search at the first qualifying reference, so one matching routing call
      // is enough.
      return ReferencesSearch.search(rClass).anyMatch(ref -> {
        // Plain references that are not ParamDefReference give null here and fail the instanceof
        // test below.
        ParamDef paramDef = ObjectUtils.doIfCast(ref, ParamDefReference.class, refToParam -> refToParam.findMatchingVariant());
        RCall call = PsiTreeUtil.getParentOfType(ref.getElement(), RCall.class);
        // Both conditions must hold. A mailbox parameter reference outside a routing call, or any
        // other reference inside one, does not count as a route.
        return paramDef instanceof MailboxRefParam && call != null && "routing".equals(call.getName());
      });
    }
  }
}

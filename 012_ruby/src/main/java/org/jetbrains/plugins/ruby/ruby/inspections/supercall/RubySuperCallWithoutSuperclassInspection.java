/*
 * Flags a Ruby `super` that has nothing to call. It flags `super` outside any method, unless it
 * sits in a block that defines methods dynamically. It also flags `super` in a method that
 * overrides nothing and has no enclosing module, when there is either no enclosing class or a
 * class with neither a superclass nor an include call. The visitor reacts only to pseudo-constants
 * named "super" and walks up the tree in order: first to the method, then to any class- or
 * module-defining block call, then to the enclosing class or module. It returns early as soon as
 * the case can no longer be an error.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.supercall;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RNamespace;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyClassResolveUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.ClassModuleCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.ClassNewCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.ModuleNewCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyDataDefineCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyIncludeExtendCallTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

public final class RubySuperCallWithoutSuperclassInspection extends LocalInspectionTool {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    // A new visitor is built per call, bound to the given holder, so problems go to that holder
    // only.
    return new RubySuperCallVisitor(holder);
  }

  private static class RubySuperCallVisitor extends RubyInspectionVisitor {
    RubySuperCallVisitor(ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitRPseudoConstant(@NotNull RPseudoConstant rPseudoConstant) {
      // Every other pseudo-constant is ignored here.
      if (!"super".equals(rPseudoConstant.getName())) return;

      //find method in which "super" occurs
      final RMethod method = PsiTreeUtil.getParentOfType(rPseudoConstant, RMethod.class);
      if (method == null) {
        // Covers `super` inside RSpec defining scopes and inside define_method or
        // define_singleton_method blocks, where there is no RMethod parent but a method is still
        // being defined.
        if (isInDynamicMethodDeclaration(rPseudoConstant)) return;

        //super is outside of method
        registerProblem(rPseudoConstant, RBundle.message("inspection.call.super.outside.of.method"));
        return;
      }

      // Finds the nearest enclosing block call whose call type is a ClassModuleCallType, such as
      // Class.new, Module.new or a data-define call.
      final RBlockCall blockCall = RubyPsiUtil.getParentBlockCall(rPseudoConstant, candidate -> candidate.getCallType() instanceof ClassModuleCallType);
      if (blockCall != null) {
        // When super used in Struct or Class.new block, then super regard to arguments
        RubyCallType<?> callType = blockCall.getCallType();
        // With `Class.new(Base) do def foo; super; end end` the argument list is non-empty, so a
        // superclass may exist and nothing is reported. A bare `Class.new do ... end` falls
        // through to the class checks below.
        if (callType instanceof ClassNewCallType && !blockCall.getCall().getArguments().isEmpty()){
          return;
        }
        if (callType instanceof ModuleNewCallType){
          return;
        }
        if (callType instanceof RubyDataDefineCallType){
          return;
        }
      }

      // Takes whichever of RClass or RModule is nearest. A method in a module may end up in any
      // class that includes it, so its `super` is not judged.
      final RNamespace namespace = PsiTreeUtil.getParentOfType(method, RClass.class, RModule.class);
      if (namespace instanceof RModule) return;

      // Since a module has already returned, namespace is either an RClass or null here; null
      // means a top-level method.
      RClass rClass = (RClass) namespace;
      final List<PsiElement> superMethods = RubyOverrideImplementUtil.getOverriddenMethods(method);

      // A problem is only possible when no overridden method is found. Any overridden method means
      // `super` has a target.
      if (superMethods.isEmpty()) {
        if (rClass == null) {
          //super is inside toplevel method without superclass
          registerProblem(rPseudoConstant, RBundle.message("inspection.call.super"));
        } else {
          final RPsiElement superClass = rClass.getPsiSuperClass();
          // Any include call in the class counts, whatever module it names, so one include is
          // enough to silence the warning.
          final RPossibleCall include = RubyClassResolveUtil.findCall(rClass, RubyIncludeExtendCallTypes.INCLUDE_CALL::equals);

          //there is no included modules and superclass in current class
          if (superClass == null && include == null) {
            registerProblem(rPseudoConstant, RBundle.message("inspection.call.super"));
          }
        }
      }
    }

    /**
     * True when the constant is in an RSpec defining-call scope or inside a define_method or
     * define_singleton_method block call; checked only when no enclosing RMethod exists.
     */
    private static boolean isInDynamicMethodDeclaration(@NotNull RPseudoConstant constant) {
      return RSpecUtil.isProbablyInDefiningCallScope(constant) || RubyPsiUtil.isInBlockCallOfType(constant, RubyCallTypes.DEFINE_METHOD_CALL) || RubyPsiUtil.isInBlockCallOfType(constant, RubyCallTypes.DEFINE_SINGLETON_METHOD_CALL);
    }
  }
}

/*
 * Registers parameter definitions for core Ruby methods, grouped by owner FQN, where each define
 * call ties a method name to an expression describing the argument it expects. The expressions
 * come from ParamDefExpressionUtil. Some definitions also carry a visibility rule whose quick fix
 * is built by createReplaceQuickFixByArgument from the argument element. registerParamDefs is the
 * only entry point and runs through the registration hooks of ParamDefProviderBase.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.accessmodifier.ReplaceWithQuickFix;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.array;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.instanceMethodRef;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.maybe;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.methodRef;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.string;
import static org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility.PUBLIC;

/**
 * Defines parameter definitions for core Ruby methods.
 *
 * @see ParamDefExpressionUtil
 */
public final class RubyParamDefProvider extends ParamDefProviderBase {
  @Override
  protected void registerParamDefs() {
    register(CoreFqns.BASIC_OBJECT, registrar -> {
      // Unlike Kernel#eval below, the Ruby-code string here is wrapped in maybe.
      registrar.define("instance_eval",
                       maybe(string(RubyLanguage.INSTANCE))
      );
    });
    register(CoreFqns.KERNEL, registrar -> {
      registrar.define("eval",
                       string(RubyLanguage.INSTANCE)
      );

      registrar.define("method", methodRef());
      // Restricted to PUBLIC targets; when the rule is broken, the fix offered rewrites the call
      // to Kernel#method.
      registrar.define("public_method",
                       methodRef().withVisibility(
                         PUBLIC, arg -> createReplaceQuickFixByArgument(arg, CoreFqns.KERNEL_METHOD)
                       )
      );
      // Same rule as public_method, but the fix swaps the call for Kernel#send.
      registrar.define("public_send",
                       methodRef().withVisibility(
                         PUBLIC, arg -> createReplaceQuickFixByArgument(arg, CoreFqns.KERNEL_SEND)
                       )
      );
      registrar.define("send", methodRef());
    });

    register(CoreFqns.KERNEL_SINGLETON, registrar -> {
      // Kernel.eval on the singleton reuses the Kernel#eval definition instead of declaring its
      // own.
      registrar.alias("eval", FQN.Builder.concat(CoreFqns.KERNEL, "eval"));
    });

    register(CoreFqns.MODULE, registrar -> {
      registrar.define("module_eval",
                       maybe(string(RubyLanguage.INSTANCE))
      );
      // Takes a list of instance method names, each matched as an instanceMethodRef.
      registrar.define("module_function",
                       array(instanceMethodRef())
      );
    });
  }

  /**
   * Builds a fix that renames the called method to the short name of replaceWith, for example
   * public_send to send. It returns null, and so gives no fix, when the argument has no enclosing
   * RCall or the unwrapped command is null.
   */
  @Nullable
  private static LocalQuickFix createReplaceQuickFixByArgument(@NotNull PsiElement argument, @NotNull FQN replaceWith) {
    var call = PsiTreeUtil.getParentOfType(argument, RCall.class);
    if (call == null) return null;

    var callee = call.getPsiCommand();
    // Follows getValue through nested RReference nodes until it reaches an element that is not a
    // reference, and that element is the one renamed.
    while (callee instanceof RReference ref) {
      callee = ref.getValue();
    }
    if (callee == null) return null;

    return new ReplaceWithQuickFix(callee, replaceWith.getShortName());
  }
}

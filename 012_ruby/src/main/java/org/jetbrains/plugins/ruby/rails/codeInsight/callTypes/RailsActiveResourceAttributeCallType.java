package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes;

import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAttrCallTypeImpl;

/**
 * Rails ActiveResource Attribute parsing for a SCHEMA block
 * it processes calls like <code>foo :name</code> under the <code>schema</code> block
 */
public final class RailsActiveResourceAttributeCallType extends RubyAttrCallTypeImpl {
  public RailsActiveResourceAttributeCallType(@NotNull String name) {super(name, true, true);}

  @Override
  public boolean isCompatible(@NotNull RPossibleCall call) {
    // The inherited argument checks run first, then the call must sit inside a block whose command
    // is schema.
    if (!super.isCompatible(call)) return false;
    // The stub-or-PSI lookup lets the parent block be found from stubs as well as from the parsed
    // tree.
    RBlockCall blockCall = PsiTreeUtil.getStubOrPsiParentOfType(call, RBlockCall.class);
    return blockCall != null && "schema".equals(blockCall.getCommand());
  }
}

/*
 * Supplies the expected type of one argument in a call, taken from the YARD documentation of the
 * method the call resolves to. The call's command is resolved to a method symbol, the call's
 * arguments are mapped onto that method's declared parameters, and the shared helper on
 * RubyExpectedArgumentTypeProvider then picks the documented type for the given argument. Any
 * failed step yields null, so this provider then offers no expectation.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.YARDMethodData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

/**
 * Provides YARD expected argument type.
 */
public final class RubyYardExpectedArgumentTypeProvider implements RubyExpectedArgumentTypeProvider {
  @NotNull
  @Override
  public @NlsContexts.Label String getDisplayName() {
    return RBundle.message("ruby.expected.argument.type.group.yard");
  }

  @Override
  public @Nullable RTypeWithNilability getExpectedArgumentTypeWithNilability(@NotNull RPossibleCall call, @NotNull RPsiElement argument) {
    // Uses the call's command element when there is one, otherwise the call's first child, as the
    // element whose reference names the method.
    PsiElement methodRef = ObjectUtils.coalesce(call.getPsiCommand(), call.getFirstChild());
    // getOnlyItem yields null unless exactly one reference is present, so elements with no
    // reference or several references lead to no resolved method.
    PsiReference reference = ContainerUtil.getOnlyItem(List.of(methodRef.getReferences()));

    // A resolve result that is not a method symbol becomes null through tryCast and ends the
    // lookup.
    RMethodSymbol resolvedMethod = ObjectUtils.tryCast(ResolveUtil.resolveToSymbolWithCaching(reference), RMethodSymbol.class);
    if (resolvedMethod == null) return null;

    List<ArgumentInfo> argumentInfos = resolvedMethod.getArgumentInfos();
    List<RPsiElement> arguments = call.getArguments();
    // The mapping pairs each declared parameter with the range of call arguments it takes; it is
    // null when the method reports no parameter list or ArgMapping cannot match the arguments.
    Map<ArgumentInfo, ArgMapping.MappingRange> argMapping = argumentInfos != null ? ArgMapping.get(argumentInfos, arguments) : null;
    if (argMapping == null) return null;

    YARDMethodData yardData = ObjectUtils.doIfNotNull(resolvedMethod.getAnnotationData(), MethodAnnotationData::getYARDMethodData);
    // Documentation that declares overloads is skipped, because one set of parameter types cannot
    // be chosen for them here.
    if (yardData == null || !yardData.getOverloads().isEmpty()) return null;

    return RubyExpectedArgumentTypeProvider.getArgumentTypeWithNilability(call, argument, resolvedMethod, argMapping, yardData);
  }
}

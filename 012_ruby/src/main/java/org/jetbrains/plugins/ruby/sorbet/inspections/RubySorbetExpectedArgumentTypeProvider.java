/*
 * Finds the type an argument of a call should have, taken from the Sorbet signature of the method
 * being called. The call is resolved to a method symbol, its arguments are mapped onto that
 * method's parameters, and the symbol's Sorbet signature is fetched. The argument, mapping and
 * signature are then passed to a shared helper of the provider interface. If any step has nothing
 * to give, the result is null, which means no expected type is known.
 */
package org.jetbrains.plugins.ruby.sorbet.inspections;

import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiReference;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes.RubyExpectedArgumentTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

public final class RubySorbetExpectedArgumentTypeProvider implements RubyExpectedArgumentTypeProvider {
  @NlsContexts.Label
  @Override
  public @NotNull String getDisplayName() {
    return RBundle.message("ruby.expected.argument.type.group.sorbet");
  }

  @Override
  public @Nullable RTypeWithNilability getExpectedArgumentTypeWithNilability(final @NotNull RPossibleCall call,
                                                                             final @NotNull RPsiElement argument) {

    // The reference is taken from the call's command element, or from its first child when there
    // is no command. getOnlyItem gives null unless there is exactly one reference, so a call with
    // zero or several references has no single target.
    final PsiReference reference = ContainerUtil.getOnlyItem(List.of(ObjectUtils.coalesce(call.getPsiCommand(), call.getFirstChild()).getReferences()));
    // The cast gives null when the resolved symbol is not a method, for example a local variable,
    // and no expectation is reported then.
    final RMethodSymbol methodSymbol = ObjectUtils.tryCast(ResolveUtil.resolveToSymbolWithCaching(reference), RMethodSymbol.class);
    if (methodSymbol == null) {
      return null;
    }

    final List<ArgumentInfo> argumentInfos = methodSymbol.getArgumentInfos();
    final List<RPsiElement> arguments = call.getArguments();
    // The mapping is null when the method has no argument infos or when ArgMapping returns none,
    // and the method exits then.
    final Map<ArgumentInfo, ArgMapping.MappingRange> mapping = argumentInfos != null ? ArgMapping.get(argumentInfos, arguments) : null;
    if (mapping == null) {
      return null;
    }

    // The signature is read from the symbol's annotation data, so a method with no annotation
    // data, or with data that has no Sorbet signature, gets no expectation.
    final RSignature sorbetMethodData = ObjectUtils.doIfNotNull(methodSymbol.getAnnotationData(), annotationData -> annotationData.getSorbetSignature());
    if (sorbetMethodData == null) {
      return null;
    }

    // The helper works out which parameter this argument maps to and reads its type from the
    // Sorbet signature.
    return RubyExpectedArgumentTypeProvider.getArgumentTypeWithNilability(call, argument, methodSymbol, mapping, sorbetMethodData);
  }
}

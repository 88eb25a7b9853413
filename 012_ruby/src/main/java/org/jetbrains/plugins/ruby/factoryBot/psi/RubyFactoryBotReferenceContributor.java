/*
 * Attaches the implicit factory and sequence references to identifiers in FactoryBot definitions.
 * The provider is registered for every RIdentifier, and its filters narrow that to identifiers
 * that stand alone as a statement inside a factory or trait block call. Such an identifier gets
 * both references at once, because its text alone cannot show whether it names a factory or a
 * sequence.
 */
package org.jetbrains.plugins.ruby.factoryBot.psi;

import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotFactoryCallType;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotTraitCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.RCompoundStatementNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class RubyFactoryBotReferenceContributor extends PsiReferenceContributor {
  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    // The pattern matches every Ruby identifier, so the provider itself must discard the ones that
    // do not apply.
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(RIdentifier.class), new MyReferenceProvider());
  }

  private static boolean isInFactoryOrTraitBlockCall(@NotNull PsiElement element) {
    // With no enclosing block call the call type is null, and the instanceof checks below then
    // give false.
    RubyCallType<?> callType = ObjectUtils.doIfNotNull(RubyPsiUtil.getContainingRBlockCall(element), RPossibleCall::getCallType);
    return callType instanceof RubyFactoryBotFactoryCallType || callType instanceof RubyFactoryBotTraitCallType;
  }

  private static final class MyReferenceProvider extends PsiReferenceProvider {

    @Override
    public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
      // The identifier must be a statement by itself, not part of a larger expression.
      if (element instanceof RIdentifier identifier && RCompoundStatementNavigator.isStatement(element)) {
        if (!isInFactoryOrTraitBlockCall(identifier)) return PsiReference.EMPTY_ARRAY;
        String name = identifier.getCommand();
        // An identifier without a command name cannot be matched to a factory or a sequence.
        if (name == null) return PsiReference.EMPTY_ARRAY;
        // An identifier used as the command of a call with arguments is an explicit call, not an
        // implicit name.
        if (RCallNavigator.getByCommand(identifier) != null) {
          return PsiReference.EMPTY_ARRAY;
        }
        // An identifier that is the call of a block call has a block of its own, so it is skipped
        // as well.
        if (RBlockCallNavigator.getByCall(identifier) != null) {
          return PsiReference.EMPTY_ARRAY;
        }

        // a bare identifier statement may name either a factory or a sequence
        return new PsiReference[]{new RubyFactoryBotImplicitFactoryReference(identifier), new RubyFactoryBotImplicitSequenceReference(identifier)};
      }

      return PsiReference.EMPTY_ARRAY;
    }
  }
}

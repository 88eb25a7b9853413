/*
 * Decides which Ruby elements a PSI element declares. It tries alias statements, alias-method
 * calls, locale-file hash entries and call arguments in that order and returns at the first case
 * that applies. An element that is not Ruby PSI, or that fits no case, yields an empty list.
 */
package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.CommonProcessors;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.i18n.I18nProvider;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RubyAliasMethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RAliasStatementNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;

public final class RubyTargetElementUtil {
  private RubyTargetElementUtil() {

  }

  @NotNull
  public static List<RPsiElement> getRubyNamedElements(@NotNull PsiElement element) {
    // This check also guards the later cast to RPsiElement.
    if (!(element instanceof RPsiElement)) {
      return Collections.emptyList();
    }

    // An alias whose new name has no symbol declaration is wrapped in a
    // RubyAliasMethodNameFakePsiElement, so the alias name can still serve as a target.
    RAliasStatement aliasStatement = RAliasStatementNavigator.getAliasByName(element, true);
    if (aliasStatement != null && ExtensionsKt.getSymbolDeclaration(aliasStatement) == null) {
      return List.of(new RubyAliasMethodNameFakePsiElement(aliasStatement));
    }

    // When the element is the new name given in an alias-method call, the whole call is returned
    // as the target.
    final RCall aliasMethodCall = RubyCallTypes.getAliasMethodCallByNewName((RPsiElement)element);
    if (aliasMethodCall != null) {
      return Collections.singletonList(aliasMethodCall);
    }

    PsiFile file = element.getContainingFile();
    // In locale files a hash association is its own declaration, so the key needs no call context.
    if (file != null && I18nProvider.isLocaleFile(file) && element instanceof RAssoc) {
      return Collections.singletonList((RPsiElement)element);
    }

    // A fake argument element maps straight back to its call. Symbols and string literals are
    // resolved through the call that covers them, and other element kinds get no call.
    RCall call;
    if (element instanceof ArgumentFakePsiElement) {
      call = ArgumentFakePsiElement.getCallByArgument(element);
    }
    else {
      call = (element instanceof RSymbol || element instanceof RStringLiteral) ? RubyPsiUtil.getCoveringRCall(element) : null;
    }
    if (call != null) {
      // Collects every element that the call type reports for this argument and keeps only the
      // Ruby PSI ones, so the list may hold several targets.
      CommonProcessors.CollectProcessor<PsiElement> collector = new CommonProcessors.CollectProcessor<>();
      RubyCallTypes.processElementsAtArgument(call, element, null, collector);
      return ContainerUtil.filterIsInstance(collector.getResults(), RPsiElement.class);
    }

    return Collections.emptyList();
  }
}

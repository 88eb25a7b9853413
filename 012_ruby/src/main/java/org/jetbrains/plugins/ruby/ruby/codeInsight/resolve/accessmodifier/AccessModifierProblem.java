/*
 * Decides whether a call to a resolved Ruby method breaks its access modifier, and offers quick
 * fixes for the problem found. calculateAccessModifierProblem returns null when the call is
 * allowed or cannot be judged, otherwise one of the two constants. A caller then asks that
 * constant for fixes on the full call expression. Both constants return no fixes unless that
 * expression is an RReference.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.accessmodifier;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ThreeState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public enum AccessModifierProblem {
  /**
   * Adds a remove-self fix to the shared send-wrapping fix when the receiver is literally self.
   */
  PRIVATE_WITH_EXPLICIT_RECEIVER {
    @Override
    public @NotNull List<? extends @NotNull LocalQuickFix> createQuickFixes(@NotNull PsiElement fullyQualifiedCall) {
      if (!(fullyQualifiedCall instanceof RReference)) {
        return Collections.emptyList();
      }
      // Copied into a new list because the base method may return an immutable singleton list.
      List<LocalQuickFix> fixes = new ArrayList<>(super.createQuickFixes(fullyQualifiedCall));
      RPsiElement receiver = ((RReference)fullyQualifiedCall).getReceiver();
      // Any receiver other than the text self gets only the send-wrapping fix.
      if (receiver != null && "self".equals(receiver.getText())) {
        fixes.add(new RemoveExplicitSelfQuickFix(((RReference)fullyQualifiedCall)));
      }
      return fixes;
    }
  },
  /**
   * Uses only the default send-wrapping fix.
   */
  PROTECTED_WITH_NOT_STRONG_ENOUGH_IMPLICIT_RECEIVER;

  public @NotNull List<? extends @NotNull LocalQuickFix> createQuickFixes(@NotNull PsiElement fullyQualifiedCall) {
    if (!(fullyQualifiedCall instanceof RReference)) {
      return Collections.emptyList();
    }
    // Default for both constants: one WrapCallWithSendQuickFix bound to the reference.
    return Collections.singletonList(new WrapCallWithSendQuickFix(((RReference)fullyQualifiedCall)));
  }

  public static @Nullable AccessModifierProblem calculateAccessModifierProblem(@NotNull RMethodSymbol resolvedSymbol,
                                                                               @Nullable RType invocationPointImplicitReceiverType,
                                                                               @Nullable RType invocationPointExplicitReceiverType,
                                                                               @Nullable RPsiElement explicitReceiver) {
    // Calls with no explicit receiver are never reported here, whatever the visibility.
    if (explicitReceiver == null) {
      return null;
    }

    Visibility visibility = resolvedSymbol.getVisibility();
    if (visibility == Visibility.PUBLIC) {
      return null;
    }
    else if (visibility == Visibility.PROTECTED) {
      // Goes on to check only when either type is empty or the two differ; equal non-empty types,
      // e.g. Foo and Foo, allow the call.
      if (!RTypeUtilCore.isNotEmpty(invocationPointExplicitReceiverType) || !RTypeUtilCore.isNotEmpty(invocationPointImplicitReceiverType)
          || !invocationPointExplicitReceiverType.equals(invocationPointImplicitReceiverType)) {
        String symbolName = resolvedSymbol.getName();
        // A nameless symbol or a null or empty implicit type skips the check and falls through to
        // null.
        if (symbolName != null && !RTypeUtilCore.isNullOrEmpty(invocationPointImplicitReceiverType)) {
          Symbol implicitReceiverMemberWithSameNameAsResolved =
            invocationPointImplicitReceiverType.getMemberForName(symbolName, Symbol.Filter.ACCEPT_ALL, explicitReceiver);
          // The caller's own type has no member with this name, so it is reported.
          if (implicitReceiverMemberWithSameNameAsResolved == null) {
            return PROTECTED_WITH_NOT_STRONG_ENOUGH_IMPLICIT_RECEIVER;
          }
          // Only a definite NO reports a problem; YES and UNSURE both allow the call, so unclear
          // hierarchies stay silent.
          return SymbolUtil.isSuperMethod(resolvedSymbol, implicitReceiverMemberWithSameNameAsResolved) == ThreeState.NO
                 ? PROTECTED_WITH_NOT_STRONG_ENOUGH_IMPLICIT_RECEIVER
                 : null;
        }
      }
    }
    else if (!("self".equals(explicitReceiver.getText()) && ObjectUtils.chooseNotNull(resolvedSymbol.getName(), "").endsWith("=")) &&
             !("self".equals(explicitReceiver.getText()) && languageLevelAtLeast27(explicitReceiver))) {
      return PRIVATE_WITH_EXPLICIT_RECEIVER;
    }
    return null;
  }

  /**
   * An unknown language level counts as below 2.7.
   */
  private static boolean languageLevelAtLeast27(@NotNull RPsiElement explicitReceiver) {
    LanguageLevel langVersion = explicitReceiver.getLanguageLevel();
    return langVersion != null && !langVersion.isLessThan(LanguageLevel.RUBY27);
  }
}

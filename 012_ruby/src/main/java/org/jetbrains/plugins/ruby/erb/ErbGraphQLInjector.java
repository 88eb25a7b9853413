/*
 * Injects GraphQL into Erb comment elements that hold a GraphQL template block placed right after
 * a GraphQL start token. The platform calls getLanguagesToInject only for element classes listed
 * by elementsToInjectIn, here just the comment implementation. The method checks the element type
 * and its previous sibling, looks up GraphQL by language ID, then trims surrounding whitespace to
 * get the range to inject. In unit test mode the range is stored on the project under a key
 * instead of being registered.
 */
package org.jetbrains.plugins.ruby.erb;

import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.text.CharArrayUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.erb.psi.ErbTokenTypes;

/**
 * Handles GraphQL templates in Erb files
 */
public final class ErbGraphQLInjector implements MultiHostInjector {

  /**
   * Written only in unit test mode; each qualifying element overwrites the previous value on the
   * project.
   */
  @TestOnly
  public static final Key<TextRange> GRAPHQL_INJECTION_RANGE = Key.create("GRAPHQL_INJECTION_RANGE");

  private static final List<? extends Class<? extends PsiElement>> INJECTABLES =
    Collections.singletonList(PsiCommentImpl.class); // Injection occurs when GraphQL blocks are parsed as comments by erb parser

  @Override
  public void getLanguagesToInject(@NotNull final MultiHostRegistrar registrar, @NotNull final PsiElement context) {
    if (!isGraphQLExtension(context)) return;

    final Language graphQLLanguage = Language.findLanguageByID("GraphQL");
    // GraphQL support may not be installed, in which case nothing is injected.
    if (graphQLLanguage == null) return;

    final TextRange injectionRange = computeInjectionRange(context);
    if (injectionRange == null) return;

    // The early return means tests never see a real injection, only the stored range.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      context.getProject().putUserData(GRAPHQL_INJECTION_RANGE, injectionRange);
      return;
    }

    // Empty prefix and suffix inject the trimmed text as is; the cast relies on the registered
    // comment class being an injection host.
    registrar
      .startInjecting(graphQLLanguage)
      .addPlace("", "", (PsiLanguageInjectionHost)context, injectionRange)
      .doneInjecting();
  }

  @NotNull
  @Override
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    return INJECTABLES;
  }


  @Contract("null->false")
  private static boolean isGraphQLExtension(@Nullable PsiElement psiElement) {
    if (psiElement == null) return false;

    // Both checks must hold, so a template block with no start token directly before it is left
    // alone.
    return PsiUtilCore.getElementType(psiElement) == ErbTokenTypes.GRAPHQL_TEMPLATE_BLOCK &&
           PsiUtilCore.getElementType(psiElement.getPrevSibling()) == ErbTokenTypes.ERB_GRAPHQL_START;
  }

  @Nullable
  private static TextRange computeInjectionRange(@NotNull PsiElement psiElement) {
    final CharSequence chars = psiElement.getNode().getChars();
    // For "  query {}\n" (length 11), start is 2 and end is 10, giving the range from 2 to 10;
    // text made only of whitespace makes start reach the length while end drops to 0, so null is
    // returned.
    final int start = CharArrayUtil.shiftForward(chars, 0, " \t\n\r");
    final int end = CharArrayUtil.shiftBackward(chars, chars.length() - 1, " \t\n\r") + 1;
    if (start >= end) return null;

    return TextRange.create(start, end);
  }
}

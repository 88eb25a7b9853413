/*
 * Creates translate references for i18n calls and expands lazy keys into full ones.
 * createTranslateReferences takes the key argument plus the default-option elements, keeps those
 * that are simple strings or symbols, and wraps each in a reference. It picks the Rails lazy-scope
 * variant in a Rails module unless the call's receiver is literally I18n. normaliseTranslateKey
 * applies the same lazy scope providers to a bare key string, without building a reference.
 */
package org.jetbrains.plugins.ruby.i18n.references;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.i18n.I18nTranslateCallType;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

public final class RubyI18nTranslateReferenceUtil {

  private RubyI18nTranslateReferenceUtil() {}

  @NotNull
  public static List<I18nTranslateReference> createTranslateReferences(@NotNull RPossibleCall possibleCall,
                                                                       @NotNull Module module) {
    // Calls with no arguments, or whose scope option is not simple, get no references.
    if (possibleCall.getArguments().isEmpty() || !I18nTranslateCallType.isSimpleScopeOption(possibleCall)) {
      return Collections.emptyList();
    }
    final PsiElement keyElement = possibleCall.getArguments().get(0);
    final List<PsiElement> defaultElements = I18nTranslateCallType.getDefaultKeysOptionElements(possibleCall);
    // The key is placed before the defaults so that the references follow argument order. Elements
    // that are not simple strings or symbols are dropped.
    final List<PsiElement> elements = ContainerUtil.filter(
      ContainerUtil.prepend(defaultElements, keyElement),
      RubyPsiUtil::isSimpleStringOrSymbol
    );

    // Explicit I18n calls get no lazy lookup. Within a Rails app, only calls with another receiver
    // or none get the Rails variant.
    if (RailsApp.fromModule(module) != null && !isI18nTranslateCall(possibleCall)) {
      return ContainerUtil.map(elements, element -> new RailsI18nTranslateCallReference(possibleCall, element, module));
    } else {
      return ContainerUtil.map(elements, element -> new I18nTranslateReference(possibleCall, element, module));
    }
  }

  @NotNull
  public static List<String> normaliseTranslateKey(@NotNull String key, @NotNull PsiElement context) {
    // Example: if the view provider gives "users.index", ".title" becomes "users.index.title".
    // With no available provider, or with a key lacking the dot, the leading dot is trimmed and
    // one key is returned, so ".title" becomes "title".
    if (key.startsWith(".")) {
      final List<String> normalisedKeys = RailsI18nTranslateCallReference.LAZY_SCOPE_PROVIDERS.stream()
          .filter(provider -> provider.isAvailable(context))
          .flatMap(provider -> provider.getValues(context).stream())
          .map(scope -> scope + key)
          .collect(Collectors.toList());
      if (!normalisedKeys.isEmpty()) {
        return normalisedKeys;
      }
    }
    return Collections.singletonList(StringUtil.trimStart(key, "."));
  }

  private static boolean isI18nTranslateCall(@NotNull RPossibleCall possibleCall) {
    final RPsiElement receiver = possibleCall.getReceiver();
    if (receiver == null) {
      return false;
    }
    // The receiver is compared as source text, so only a literal I18n receiver counts.
    return receiver.getText().equals("I18n");
  }
}

/*
 * Turns another param definition's completion variants into a dynamic hash-key list by stripping a
 * leading colon from each lookup string, and forwards checking and resolution to that definition.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;

/**
 * Wraps another paramdef and uses its completion variants as hash keys.
 */
public class HashKeyParamDefDelegate implements DynamicHashKeyProvider {
  /**
   * Inspection outcomes that make hasKey accept a key.
   */
  private static final Set<InspectionResult.Type> OK_RESULT_TYPES =
    EnumSet.of(InspectionResult.Type.OK, InspectionResult.Type.PROBABLY_OK);

  private final ParamDef myProvider;

  public HashKeyParamDefDelegate(ParamDef leafParamdef) {
    myProvider = leafParamdef;
  }

  @Override
  public @NotNull
  List<String> getKeys(final RubyCallArgumentContext context) {
    List<String> result = new ArrayList<>();
    // The filter accepts every variant, so the whole list becomes the key list.
    myProvider.processAllVariants(context, variant -> result.add(asKey(variant)), key -> true);
    return result;
  }

  @Override
  public boolean hasKey(final RubyCallArgumentContext context, final String text) {
    // A key is accepted when it is listed, or when the wrapped definition's inspection of the same
    // context passes; that second check is not given the text.
    return getKeys(context).contains(text) || OK_RESULT_TYPES.contains(myProvider.inspectReference(context).getType());
  }

  @Override
  public @Nullable
  PsiElement resolveKey(final RubyCallArgumentContext context, final String text) {
    // The text is not used; the wrapped definition resolves from the context alone.
    return myProvider.resolveReference(context);
  }

  private static @NotNull
  String asKey(@NotNull LookupElement variant) {
    String string = variant.getLookupString();
    String key;
    // Example: `:foo` becomes `foo`, while `foo:` stays unchanged.
    if (string.startsWith(":")) {
      key = string.substring(1);
    }
    else {
      key = string;
    }
    return key;
  }
}

package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hash keys known only at the call site (see ParamDefHash.addKey).
 */
public interface DynamicHashKeyProvider {
  /**
   * The keys offered at the call; may be empty.
   */
  @NotNull
  List<String> getKeys(RubyCallArgumentContext context);

  /**
   * Whether the text is a key at this call.
   */
  boolean hasKey(RubyCallArgumentContext context, String text);

  /**
   * The element the key stands for; null when there is none.
   */
  @Nullable
  PsiElement resolveKey(RubyCallArgumentContext context, String text);
}

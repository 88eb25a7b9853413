/*
 * Resolves a dependency parameter's value, found by hash key or positional index, by wrapping the
 * value element in a ParamDefReference and taking its resolve target.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefMatcher;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class ResolvingParamDependency extends ArgumentValueParamDependency {

  public ResolvingParamDependency(String key) {
    super(key);
  }

  public ResolvingParamDependency(int index) {
    super(index);
  }

  @Override
  @Nullable
  protected PsiElement getValueByKeyValue(@NotNull RPsiElement element, @NotNull RPsiElement value) {
    // The reference sits on the pair element but is matched against the value node, which also
    // acts as its equality key; no original references are given, so without a match resolution
    // yields nothing.
    return new ParamDefReference(element, value, () -> ParamDefMatcher.match(value)).resolve();
  }

  @Override
  @Nullable
  protected PsiElement getValueByArgAtIndex(@NotNull RPsiElement arg) {
    return new ParamDefReference(arg).resolve();
  }
}

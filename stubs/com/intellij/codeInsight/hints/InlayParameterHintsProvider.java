// Stand-in for the host platform: gives the parameter-name hints shown at a language's call arguments.
package com.intellij.codeInsight.hints;

import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.Set;

public interface InlayParameterHintsProvider {
  List<InlayInfo> getParameterHints(PsiElement element);

  HintInfo getHintInfo(PsiElement element);

  Set<String> getDefaultBlackList();

  String getInlayPresentation(String inlayText);

  List<Option> getSupportedOptions();

  String getBlacklistExplanationHTML();

  /** The text of a key of the provider's bundle. */
  String getProperty(String key);
}

// Stand-in for the host platform: a service that formats the files it can format.
package com.intellij.formatting.service;

import com.intellij.psi.PsiFile;
import java.util.Set;

public interface FormattingService {
  enum Feature {
    FORMAT_FRAGMENTS, AD_HOC_FORMATTING, OPTIMIZE_IMPORTS
  }

  Set<Feature> getFeatures();

  boolean canFormat(PsiFile file);
}

// Stand-in for the host platform: the references of an element.
package com.intellij.psi;

import java.util.Arrays;
import java.util.List;

public class PsiReferenceService {
  private static final PsiReferenceService INSTANCE = new PsiReferenceService();

  public static PsiReferenceService getService() {
    return INSTANCE;
  }

  public List<PsiReference> getReferences(PsiElement element, Hints hints) {
    return Arrays.asList(element.getReferences());
  }

  public static class Hints {
    public static final Hints NO_HINTS = new Hints();
  }
}

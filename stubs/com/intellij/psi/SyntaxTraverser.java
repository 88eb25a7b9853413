// Stand-in for the host platform: walks code trees.
package com.intellij.psi;

import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.List;

public final class SyntaxTraverser {
  private static final Api PSI_API = new Api();

  private SyntaxTraverser() {
  }

  public static Api psiApi() {
    return PSI_API;
  }

  public static final class Api {
    /** The element and its parents, up to the file. */
    public JBIterable<PsiElement> parents(PsiElement element) {
      List<PsiElement> parents = new ArrayList<>();
      for (PsiElement e = element; e != null; e = e instanceof PsiFile ? null : e.getParent()) {
        parents.add(e);
      }
      return JBIterable.from(parents);
    }
  }
}

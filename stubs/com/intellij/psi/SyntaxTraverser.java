// Stand-in for the host platform: walks code trees.
package com.intellij.psi;

import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.List;

public final class SyntaxTraverser<T> {
  private static final Api PSI_API = new Api();
  private final PsiElement myRoot;

  private SyntaxTraverser(PsiElement root) {
    myRoot = root;
  }

  /** A traverser over the tree under the root. */
  public static SyntaxTraverser<PsiElement> psiTraverser(PsiElement root) {
    return new SyntaxTraverser<>(root);
  }

  /** The elements of the tree, children before their parent. */
  public JBIterable<PsiElement> postOrderDfsTraversal() {
    List<PsiElement> result = new ArrayList<>();
    if (myRoot != null) addPostOrder(myRoot, result);
    return JBIterable.from(result);
  }

  private static void addPostOrder(PsiElement element, List<PsiElement> result) {
    // This stub walks getChildren(), which can leave out leaf tokens; the platform walks the first
    // child and its next siblings.
    for (PsiElement child : element.getChildren()) addPostOrder(child, result);
    result.add(element);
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

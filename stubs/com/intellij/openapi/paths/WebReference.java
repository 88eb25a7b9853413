// Stand-in for the host platform: a soft reference from a range of an element to a web address, which opens in a browser.
package com.intellij.openapi.paths;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;

public class WebReference extends PsiReferenceBase<PsiElement> {
  private final String myUrl;

  public WebReference(PsiElement element, TextRange textRange, String url) {
    super(element, textRange, true);
    myUrl = url;
  }

  public String getUrl() {
    return myUrl;
  }

  /** A web address stands for no element of the code. */
  @Override
  public PsiElement resolve() {
    return null;
  }
}

// Stand-in for the host platform: a piece of a template file that belongs to another language's view.
package com.intellij.psi.templateLanguages;

import com.intellij.psi.PsiElement;

public interface OuterLanguageElement extends PsiElement {
}

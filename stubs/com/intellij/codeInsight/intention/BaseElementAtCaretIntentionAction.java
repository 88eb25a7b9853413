// Stand-in for the host platform: an intention offered for the element at the caret, checked on each element
// from the caret up while it is not available.
package com.intellij.codeInsight.intention;

/**
 * Empty in this stub, so only the element at the caret is checked; the platform's class also tries
 * the element to its left.
 */
public abstract class BaseElementAtCaretIntentionAction extends PsiElementBaseIntentionAction {
}

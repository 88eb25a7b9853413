package org.jetbrains.plugins.ruby.version.management.rbenv.gemsets;

import com.intellij.psi.PsiElement;

/**
 * An option in an rbenv gemsets file, such as "-global".
 */
public interface RbenvOption extends PsiElement {
}

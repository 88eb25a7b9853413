package org.jetbrains.plugins.ruby.version.management.rbenv.gemsets;

import com.intellij.psi.PsiNamedElement;

/**
 * A local gemset in an rbenv gemsets file: a folder under the module's content root, named by its
 * relative path.
 */
public interface RbenvLocalGemset extends PsiNamedElement {
}

package org.jetbrains.plugins.ruby.version.management.rbenv.gemsets;

import com.intellij.psi.PsiNamedElement;

/**
 * A gemset named in an rbenv gemsets file; its name is the gemset's name in the SDK.
 */
public interface RbenvGemset extends PsiNamedElement {
}

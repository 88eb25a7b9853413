package org.jetbrains.plugins.ruby.erb.psi;

import com.intellij.psi.PsiFile;

/**
 * The ERB view of an ERB file: its tags.
 */
public interface ErbFile extends PsiFile {
}

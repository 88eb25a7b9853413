package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.psi.PsiFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public interface RFile extends RContainer, PsiFile {
}

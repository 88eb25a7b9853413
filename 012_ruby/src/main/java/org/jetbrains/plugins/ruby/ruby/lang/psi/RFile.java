package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.psi.PsiFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RTopLevelContainer;

public interface RFile extends RTopLevelContainer, PsiFile {
}

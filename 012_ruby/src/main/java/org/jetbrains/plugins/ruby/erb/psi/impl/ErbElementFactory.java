/*
 * Builds an in-memory ERB PSI file from a string; the private constructor leaves only the static
 * helper.
 */
package org.jetbrains.plugins.ruby.erb.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.impl.PsiFileFactoryImpl;
import com.intellij.testFramework.LightVirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.erb.ErbLanguage;

public final class ErbElementFactory {
  private ErbElementFactory() {
  }

  public static @Nullable PsiFile createErbFile(@NotNull Project project, @NotNull String text) {
    LightVirtualFile dummyFile = new LightVirtualFile("temp.erb", ErbLanguage.INSTANCE, text);
    // The text sits in a LightVirtualFile named temp.erb, so nothing is written to disk, and the
    // returned PSI file may be null, which callers must handle.
    return ((PsiFileFactoryImpl)PsiFileFactory.getInstance(project)).trySetupPsiForFile(dummyFile, ErbLanguage.INSTANCE, false, true);
  }
}

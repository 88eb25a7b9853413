package org.jetbrains.plugins.ruby.erb.psi;

import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.erb.ErbFileViewProvider;

/**
 * Questions about the views of ERB files.
 */
public final class ErbPsiUtil {
  private ErbPsiUtil() {
  }

  /**
   * Whether the file is the template-data view (the HTML around the tags) of an ERB file.
   */
  public static boolean isTemplateLanguageRoot(@Nullable PsiFile file) {
    if (file == null) return false;
    final FileViewProvider viewProvider = file.getViewProvider();
    // The ERB, Ruby and template-data files share this view provider. Only the file in the
    // template-data language matches, so the ERB and Ruby views give false.
    return viewProvider instanceof ErbFileViewProvider erbViewProvider &&
           file.getLanguage().is(erbViewProvider.getTemplateDataLanguage());
  }
}

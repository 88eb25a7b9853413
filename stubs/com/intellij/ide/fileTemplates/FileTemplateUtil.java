// Stand-in for the host platform: makes files from file templates.
package com.intellij.ide.fileTemplates;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import java.util.Properties;

public final class FileTemplateUtil {
  private FileTemplateUtil() {
  }

  /** The element made from the template in the directory; templates here carry no text, so nothing is made. */
  public static PsiElement createFromTemplate(FileTemplate template, String fileName, Properties props, PsiDirectory directory)
    throws Exception {
    return null;
  }
}

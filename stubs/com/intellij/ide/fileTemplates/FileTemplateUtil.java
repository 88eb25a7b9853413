// Stand-in for the host platform: makes files from file templates.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class FileTemplateUtil {
  private FileTemplateUtil() {
  }

  /**
   * Writes the file made from the template into the directory: named fileName, with the template's extension added
   * when the name lacks it, its text the template's filled with the properties (NAME being fileName unless given).
   * Answers the file's element: none here, where no file is parsed; the file is on disk.
   */
  public static PsiElement createFromTemplate(FileTemplate template, String fileName, Properties props, PsiDirectory directory)
    throws Exception {
    VirtualFile file = writeFromTemplate(template, fileName, props, directory);
    return directory.getManager().findFile(file);
  }

  /** The file {@link #createFromTemplate} writes. */
  public static VirtualFile writeFromTemplate(FileTemplate template, String fileName, Properties props, PsiDirectory directory)
    throws java.io.IOException {
    Properties properties = new Properties();
    if (props != null) properties.putAll(props);
    if (fileName != null && properties.getProperty(FileTemplate.ATTRIBUTE_NAME) == null) {
      properties.setProperty(FileTemplate.ATTRIBUTE_NAME, fileName);
    }
    String name = fileName;
    String extension = template.getExtension();
    if (extension != null && !extension.isEmpty() && !name.endsWith("." + extension)) name += "." + extension;
    VirtualFile folder = directory.getVirtualFile();
    if (folder.findChild(name) != null) throw new IncorrectOperationException("A file named " + name + " is already in " + folder.getPath());
    VirtualFile file = folder.createChildData(FileTemplateUtil.class, name);
    // The filled text is written as is, never reformatted, unlike the platform when isReformatCode
    // is true.
    file.setBinaryContent(template.getText(properties).getBytes(StandardCharsets.UTF_8));
    return file;
  }
}

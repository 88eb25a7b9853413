// Stand-in for the host platform: the HTML file type.
package com.intellij.ide.highlighter;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.fileTypes.FileType;

import javax.swing.Icon;

/**
 * No language here, unlike the platform's HTML language file type.
 */
public final class HtmlFileType implements FileType {
  public static final HtmlFileType INSTANCE = new HtmlFileType();

  private HtmlFileType() {
  }

  @Override
  public String getName() {
    return "HTML";
  }

  @Override
  public String getDescription() {
    return "HTML";
  }

  @Override
  public String getDefaultExtension() {
    return "html";
  }

  @Override
  public Icon getIcon() {
    return AllIcons.FileTypes.Html;
  }
}

package org.jetbrains.plugins.ruby.templates;

import com.intellij.openapi.fileTypes.FileType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.erb.ErbFileType;

import java.util.Arrays;

/** What the program knows of template files that embed Ruby code (ERB). */
public class TemplateIntegrationUtils {
  private static final TemplateIntegrationUtils INSTANCE = new TemplateIntegrationUtils();
  private static final FileType[] TEMPLATE_FILE_TYPES = {ErbFileType.ERB};

  public static @NotNull TemplateIntegrationUtils getInstance() {
    return INSTANCE;
  }

  /** The given file types followed by the template file types. */
  public FileType @NotNull [] allKnownFileTypes(FileType @NotNull [] baseTypes) {
    FileType[] all = Arrays.copyOf(baseTypes, baseTypes.length + TEMPLATE_FILE_TYPES.length);
    System.arraycopy(TEMPLATE_FILE_TYPES, 0, all, baseTypes.length, TEMPLATE_FILE_TYPES.length);
    return all;
  }

  /**
   * Whether Ruby blocks in the element's file are closed with {@code end}: so in Ruby and in ERB, the only template
   * language known here; templates that close blocks by indentation would answer false.
   */
  public static boolean mustCloseRubyBlock(@org.jetbrains.annotations.Nullable com.intellij.psi.PsiElement element) {
    return true;
  }
}

package org.jetbrains.plugins.ruby.templates;

import com.intellij.openapi.fileTypes.FileType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.erb.ErbFileType;

import java.util.Arrays;

/** What the program knows of template files that embed Ruby code (ERB). */
public class TemplateIntegrationUtils {
  /**
   * One shared instance; the class keeps no per-instance state, so getInstance always returns this
   * same object.
   */
  private static final TemplateIntegrationUtils INSTANCE = new TemplateIntegrationUtils();
  private static final FileType[] TEMPLATE_FILE_TYPES = {ErbFileType.ERB};

  public static @NotNull TemplateIntegrationUtils getInstance() {
    return INSTANCE;
  }

  /** The given file types followed by the template file types. */
  public FileType @NotNull [] allKnownFileTypes(FileType @NotNull [] baseTypes) {
    // copyOf keeps the base types in order and leaves null slots at the end, which the next line
    // fills. For example, 3 base types give an array of 4 with ERB at index 3. The given array is
    // not changed.
    FileType[] all = Arrays.copyOf(baseTypes, baseTypes.length + TEMPLATE_FILE_TYPES.length);
    System.arraycopy(TEMPLATE_FILE_TYPES, 0, all, baseTypes.length, TEMPLATE_FILE_TYPES.length);
    return all;
  }

  public boolean isTemplateFile(FileType fileType) {
    // Compared with equals, so a null file type gives false.
    return Arrays.asList(TEMPLATE_FILE_TYPES).contains(fileType);
  }

  /**
   * Inserts a Ruby statement into a template file the template's way; null when it did not (not a template file, or
   * a template whose Ruby statements go in as plain Ruby), so the caller inserts it itself.
   */
  public com.intellij.psi.PsiElement addRubyStatement(com.intellij.psi.FileViewProvider viewProvider,
                                                      com.intellij.psi.PsiElement parent,
                                                      com.intellij.psi.PsiElement statement,
                                                      com.intellij.psi.PsiElement anchor,
                                                      boolean before) {
    return null;
  }

  /**
   * Whether Ruby blocks in the element's file are closed with {@code end}: so in Ruby and in ERB, the only template
   * language known here; templates that close blocks by indentation would answer false.
   */
  public static boolean mustCloseRubyBlock(@org.jetbrains.annotations.Nullable com.intellij.psi.PsiElement element) {
    return true;
  }

  /** The template text selected for i18n: the selection in a template file; null elsewhere or without a selection. */
  public @org.jetbrains.annotations.Nullable String getTextForI18n(@NotNull com.intellij.openapi.editor.Editor editor,
                                                                   @NotNull com.intellij.psi.PsiFile file) {
    // Only template files are handled: a selection in any other file still gives null.
    return isTemplateFile(file.getFileType()) && editor.getSelectionModel().hasSelection()
           ? editor.getSelectionModel().getSelectedText() : null;
  }

  /** Puts the call in place of the selected template text, as ERB output ({@code <%= call %>}). */
  public void replaceTextWithI18n(@NotNull com.intellij.openapi.editor.Editor editor, @NotNull com.intellij.psi.PsiFile file,
                                  @NotNull com.intellij.psi.PsiElement call) {
    com.intellij.openapi.editor.SelectionModel selection = editor.getSelectionModel();
    // Uses the editor's selection as it is now, so it must be the one getTextForI18n read.
    // Document changes must run in a write action, which the caller has to provide.
    editor.getDocument().replaceString(selection.getSelectionStart(), selection.getSelectionEnd(), "<%= " + call.getText() + " %>");
  }
}

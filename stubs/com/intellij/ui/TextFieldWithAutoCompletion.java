// Stand-in for the host platform: a one-line text field whose provider offers the variants completing its text.
package com.intellij.ui;

import com.intellij.openapi.project.Project;

import javax.swing.JTextField;

public class TextFieldWithAutoCompletion<T> extends JTextField {
  private final TextFieldWithAutoCompletionListProvider<T> provider;

  /**
   * Nothing is completed in this stub: showCompletionHint is ignored and the provider is only
   * stored.
   */
  public TextFieldWithAutoCompletion(Project project, TextFieldWithAutoCompletionListProvider<T> provider,
                                     boolean showCompletionHint, String text) {
    super(text == null ? "" : text);
    this.provider = provider;
  }

  public TextFieldWithAutoCompletionListProvider<T> getProvider() {
    return provider;
  }

  /** Completes the given strings, each shown with the given icon. */
  public static class StringsCompletionProvider extends TextFieldWithAutoCompletionListProvider<String> {
    private final javax.swing.Icon icon;

    public StringsCompletionProvider(java.util.Collection<String> variants, javax.swing.Icon icon) {
      super(variants);
      this.icon = icon;
    }

    @Override
    protected String getLookupString(String item) {
      return item;
    }

    @Override
    protected javax.swing.Icon getIcon(String item) {
      return icon;
    }
  }
}

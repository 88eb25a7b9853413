// Stand-in for the host platform: makes templates and starts them in an editor: the text with each variable's
// first value is put at the caret.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class TemplateManager {
  private static final TemplateManager INSTANCE = new com.intellij.codeInsight.template.impl.TemplateManagerImpl();

  public static TemplateManager getInstance(Project project) {
    return INSTANCE;
  }

  public Template createTemplate(String key, String group) {
    return new Template(key, group, "");
  }

  public Template createTemplate(String key, String group, String text) {
    return new Template(key, group, text);
  }

  public void startTemplate(Editor editor, Template template) {
    int offset = editor.getCaretModel().getOffset();
    // Only the text is inserted here, whereas the platform starts live editing of the template's
    // variables.
    editor.getDocument().insertString(offset, template.getTextWithFirstValues());
  }

  /** Starts the template as startTemplate does; its state is returned for listening to its end. */
  public com.intellij.codeInsight.template.impl.TemplateState runTemplate(Editor editor, Template template) {
    startTemplate(editor, template);
    return new com.intellij.codeInsight.template.impl.TemplateState(template);
  }
}

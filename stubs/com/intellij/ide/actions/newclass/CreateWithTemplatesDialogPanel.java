// Stand-in for the host platform: the panel of a "new file" dialog: a name field over a list of templates.
package com.intellij.ide.actions.newclass;

import javax.swing.Icon;

public class CreateWithTemplatesDialogPanel {
  /** One template of the list: the kind shown, its icon and the file template it makes. */
  public record TemplatePresentation(String kind, Icon icon, String templateName) {
  }
}

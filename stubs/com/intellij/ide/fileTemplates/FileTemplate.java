// Stand-in for the host platform: a file template: its name, the extension of the files made from it and its text,
// in which ${PROPERTY} references are filled from the properties given.
package com.intellij.ide.fileTemplates;

import java.util.Properties;

public interface FileTemplate {
  /** The property a file's name (without extension) is given in. */
  String ATTRIBUTE_NAME = "NAME";

  String getName();

  String getExtension();

  String getText();

  /** The text with each ${PROPERTY} (or $PROPERTY) reference replaced by the property's value; references to unset properties stay as they are. */
  String getText(Properties properties);

  /** Whether a file made from the template is reformatted; nothing is reformatted here. */
  default boolean isReformatCode() {
    return false;
  }

  /** Nothing is reformatted here, so there is nothing to turn off. */
  default void setReformatCode(boolean reformat) {
  }
}

// Stand-in for the host platform: a file template, known by its name.
package com.intellij.ide.fileTemplates;

public interface FileTemplate {
  String getName();

  /** Whether a file made from the template is reformatted; nothing is reformatted here, so there is nothing to turn off. */
  default void setReformatCode(boolean reformat) {
  }
}

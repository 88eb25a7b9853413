/*
 * Markup formats that RDoc comment text can be read in.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation;

public enum RDocFormat {
  DEFAULT,
  MARKDOWN
}

package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;

/**
 * The heredoc body. For example, lines indented by 4 and 2 spaces give an indent of 2.
 */
public interface RHeredocValue extends RBaseString {
  RHeredocId getIdElement();

  /** The smallest indent of the body's lines that hold more than white space. */
  int getIndent();

  /** The body's lines without that indent (and without line breaks). */
  List<CharSequence> getContentLines();
}

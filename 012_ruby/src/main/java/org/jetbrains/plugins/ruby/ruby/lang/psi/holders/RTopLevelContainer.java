package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

/**
 * What a file declares at its top level: the file itself, or a Ruby part embedded in another file.
 */
public interface RTopLevelContainer extends RContainer {
  /** The namespace of what a file declares at its top level: the empty name. */
  FQN TOPLEVEL_FQN = FQN.INVALID;

  Project getProject();

  /**
   * For an embedded container, this is the file in the other language that holds the Ruby code.
   */
  PsiFile getContainingFile();
}

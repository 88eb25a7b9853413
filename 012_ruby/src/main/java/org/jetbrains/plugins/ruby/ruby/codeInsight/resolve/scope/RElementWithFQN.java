package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.openapi.project.Project;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public interface RElementWithFQN {
  boolean isValid();

  FQN getFQNWithNesting();

  Project getProject();

}

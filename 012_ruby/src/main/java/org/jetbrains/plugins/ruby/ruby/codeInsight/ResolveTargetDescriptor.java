package org.jetbrains.plugins.ruby.ruby.codeInsight;

import org.jetbrains.annotations.NotNull;

/** Where a dynamic method resolves to: the qualified name of a method declared in code. */
public class ResolveTargetDescriptor {
  /**
   * The name is stored as given; nothing here checks that it resolves.
   */
  private final String myQualifiedName;

  public ResolveTargetDescriptor(@NotNull String qualifiedName) {
    myQualifiedName = qualifiedName;
  }

  public @NotNull String getQualifiedName() {
    return myQualifiedName;
  }
}

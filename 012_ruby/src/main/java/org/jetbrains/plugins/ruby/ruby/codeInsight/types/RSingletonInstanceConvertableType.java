package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A type that has both a form for instances and one for the class object itself. */
public interface RSingletonInstanceConvertableType {
  /** The type of the class object; null when there is none. */
  @Nullable RType convertToSingletonTypeIfPossible();

  /** The type of instances. */
  @NotNull RType convertToNotSingletonType();
}

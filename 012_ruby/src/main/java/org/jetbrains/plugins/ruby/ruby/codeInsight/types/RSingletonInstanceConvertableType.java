package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.annotations.NotNull;

/** A type that has both a form for instances and one for the class object itself. */
public interface RSingletonInstanceConvertableType {
  /** The type of the class object, or this type when it has none. */
  @NotNull RType convertToSingletonTypeIfPossible();

  /** The type of instances. */
  @NotNull RType convertToNotSingletonType();
}

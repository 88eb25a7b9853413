// Stand-in for the host platform: a condition on an object (a code element, a string) used to pick where code insight applies.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

public interface ElementPattern<T> {
  boolean accepts(Object o);

  boolean accepts(Object o, ProcessingContext context);
}

/*
 * Gives implementers a read-write access flag, false unless they override it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.findUsages;

public interface RubySearchableFakePsiElement {
  default boolean isReadWriteAccessible() {
    return false;
  }
}

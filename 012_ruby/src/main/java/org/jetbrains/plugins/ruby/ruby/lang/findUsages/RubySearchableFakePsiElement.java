package org.jetbrains.plugins.ruby.ruby.lang.findUsages;

public interface RubySearchableFakePsiElement {
  boolean isReadWriteAccessible();
}

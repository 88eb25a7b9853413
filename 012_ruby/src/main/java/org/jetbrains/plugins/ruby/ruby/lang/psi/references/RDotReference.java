package org.jetbrains.plugins.ruby.ruby.lang.psi.references;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RDotReference extends RReference {
  boolean isSafeNavigation();

  RPsiElement getReceiver();

  String getCommand();
}

package org.jetbrains.plugins.ruby.ruby.lang.psi.references;

public interface RColonReference extends RReference {
  boolean isCall();

}

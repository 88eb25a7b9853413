package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

public abstract class RMethodImpl {
  /** The offset of the definition in its file as written, also for a copy of it. */
  public abstract int getOriginalTextOffset();
}

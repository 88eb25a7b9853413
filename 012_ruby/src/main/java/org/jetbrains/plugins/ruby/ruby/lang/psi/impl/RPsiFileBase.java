package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

/** The base of Ruby files' PSI. */
public abstract class RPsiFileBase implements RFile {
  /** The file's stub tree root when it is built, else null (the PSI is read instead). */
  public abstract StubElement<?> getGreenStub();
}

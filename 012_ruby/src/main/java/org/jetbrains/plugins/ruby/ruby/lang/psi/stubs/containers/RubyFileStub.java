package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers;

import java.util.Map;

public interface RubyFileStub {
  Map<String, String> getPragmas();
}

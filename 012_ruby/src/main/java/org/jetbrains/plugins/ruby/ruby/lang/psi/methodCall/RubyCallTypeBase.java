package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

public class RubyCallTypeBase<T> {

  public static @interface Storage {
  }
}

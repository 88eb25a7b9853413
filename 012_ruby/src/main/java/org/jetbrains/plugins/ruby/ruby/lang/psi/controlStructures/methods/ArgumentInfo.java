package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

public class ArgumentInfo {

  public static enum Type {
    SIMPLE, PREDEFINED, ARRAY, HASH, BLOCK, BLOCK_REQUIRED, NAMED, KEYREQ, CAPTURE;
  }
}

package org.jetbrains.plugins.ruby.ruby.codeInsight;

/** How an argument of a call is passed, as argument mapping tells them apart. */
public enum IncomingType {
  /** No argument element of its own: the one being typed inside a hash of keyword arguments. */
  NONE,
  /** A plain argument, passed by position. */
  SIMPLE,
  /** A {@code key: value} (or {@code key => value}) pair, passed as a keyword argument. */
  ASSOC
}

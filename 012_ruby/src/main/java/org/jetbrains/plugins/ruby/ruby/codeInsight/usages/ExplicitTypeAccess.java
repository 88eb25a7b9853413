package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/**
 * A usage that tells the type of its variable by itself.
 */
public interface ExplicitTypeAccess extends Access {
  RType getType();
}

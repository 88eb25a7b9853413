/*
 * Holds four fixed usage groups as shared constants, each labelled through a bundle message
 * pointer rather than a fixed string; the private constructor keeps the class from being
 * instantiated.
 */
package org.jetbrains.plugins.ruby.ruby.model.usages;

import com.intellij.usages.impl.rules.UsageType;

import org.jetbrains.plugins.ruby.RBundle;

/**
 * Groups the usages of Ruby symbols are shown under.
 */
public final class RubyUsageTypes {
  /**
   * Declarations and alias declarations are separate groups, so aliases are listed apart from
   * definitions.
   */
  public static final UsageType USAGE_TYPE_DECLARATION = new UsageType(RBundle.messagePointer("ruby.usage.type.declaration"));
  public static final UsageType USAGE_TYPE_ALIAS_DECLARATION = new UsageType(RBundle.messagePointer("ruby.usage.type.alias.declaration"));
  public static final UsageType USAGE_TYPE_VALUE_READ = new UsageType(RBundle.messagePointer("ruby.usage.type.value.read"));
  public static final UsageType USAGE_TYPE_VALUE_WRITE = new UsageType(RBundle.messagePointer("ruby.usage.type.value.write"));

  private RubyUsageTypes() {
  }
}

/*
 * Holds one shared usage type for declaration usages, with display text taken from the plugin
 * message bundle.
 */
package org.jetbrains.plugins.ruby.testing.rspec.model.usages;

import com.intellij.find.usages.api.UsageSearcher;
import com.intellij.usages.impl.rules.UsageType;

import org.jetbrains.plugins.ruby.RBundle;

public final class RSpecUsageTypes implements UsageSearcher {
    public static final UsageType USAGE_TYPE_DECLARATION = new UsageType(RBundle.messagePointer("rspec.search.usageType.declaration.group"));
}

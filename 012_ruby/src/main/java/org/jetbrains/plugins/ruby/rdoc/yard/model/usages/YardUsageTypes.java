/*
 * Holds one shared usage type for YARD declarations, labelled lazily from a message bundle key.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.model.usages;

import com.intellij.find.usages.api.UsageSearcher;
import com.intellij.usages.impl.rules.UsageType;

import org.jetbrains.plugins.ruby.RBundle;

public final class YardUsageTypes implements UsageSearcher {
  public static final UsageType USAGE_TYPE_DECLARATION = new UsageType(RBundle.messagePointer("yard.search.usageType.declaration.group"));
}

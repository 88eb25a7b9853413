/*
 * Validates reported gem names against the tracked gem list in the rubygems_tracked_gems.txt
 * resource.
 */
package org.jetbrains.plugins.ruby.statistic

import com.intellij.internal.statistic.eventLog.validator.rules.impl.LocalFileCustomValidationRule
import org.jetbrains.plugins.ruby.RubyResourcesUtil

internal class RubyGemsValidationRule : LocalFileCustomValidationRule("ruby_gem", RubyResourcesUtil::class.java, "/rubygems/rubygems_tracked_gems.txt")

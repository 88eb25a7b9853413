/*
 * Pairs an SDK distribution name with an optional gemset name.
 */
package org.jetbrains.plugins.ruby.version.management.rvm;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record RvmSdkInfo(@NotNull String sdkDistName, @Nullable String gemset) {}

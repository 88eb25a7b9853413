/*
 * Shared logger named after the files watcher, used for its debug output.
 */
@file:JvmName("RubySdkConfigurationCheckFilesWatcherKt")

package org.jetbrains.plugins.ruby.version.management

import com.intellij.openapi.diagnostic.logger

internal val LOG = logger<RubySdkConfigurationCheckFilesWatcher>()

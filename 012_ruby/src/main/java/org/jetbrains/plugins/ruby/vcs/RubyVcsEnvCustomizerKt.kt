/*
 * Holds the shared logger, the module user-data key for the cached env triple (map, timestamp in
 * ms, SDK data hash) and its lifetime of 600000 ms.
 */
@file:JvmName("RubyVcsEnvCustomizerKt")

package org.jetbrains.plugins.ruby.vcs

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Key

internal val LOG = Logger.getInstance(RubyVcsEnvCustomizer::class.java)
internal val CACHED_VCS_RUBY_ENV_KEY: Key<Triple<Map<String, String>, Long, Int>> = Key.create("CUSTOM_VM_ENV_KEY")
internal const val CACHED_VCS_RUBY_ENV_TTL: Long = 600000L

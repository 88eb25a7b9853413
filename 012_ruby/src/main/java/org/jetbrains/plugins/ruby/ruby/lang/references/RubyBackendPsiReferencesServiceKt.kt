@file:JvmName("RubyBackendPsiReferencesServiceKt")

package org.jetbrains.plugins.ruby.ruby.lang.references

import com.intellij.openapi.diagnostic.Logger

/**
 * Logger for this file, named after RubyBackendPsiReferencesService.
 */
private val log = Logger.getInstance(RubyBackendPsiReferencesService::class.java)

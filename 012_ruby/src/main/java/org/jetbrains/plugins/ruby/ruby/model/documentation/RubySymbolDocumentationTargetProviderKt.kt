/*
 * Orders documentation targets by their computed presentations, using
 * RubyDocumentationTargetBase.PRESENTATION_COMPARATOR; computePresentation runs for each
 * comparison.
 */
@file:JvmName("RubySymbolDocumentationTargetProviderKt")

package org.jetbrains.plugins.ruby.ruby.model.documentation

import com.intellij.platform.backend.documentation.DocumentationTarget
import java.util.Comparator

internal val DOCUMENTATION_TARGET_COMPARATOR: Comparator<DocumentationTarget> = Comparator.comparing(
    DocumentationTarget::computePresentation,
    RubyDocumentationTargetBase.PRESENTATION_COMPARATOR
)

/*
 * Registers ERB for refactoring support with the provider's inherited default behaviour.
 */
package org.jetbrains.plugins.ruby.erb.codeInsight;

import com.intellij.lang.refactoring.RefactoringSupportProvider;

public final class ErbRefactoringsProvider extends RefactoringSupportProvider {
}

package org.jetbrains.plugins.ruby.ruby.lang.rename;

import com.intellij.refactoring.rename.RenamePsiElementProcessor;

/**
 * A rename processor of the Ruby plugin: decides which elements it renames and what else is renamed with them.
 */
public abstract class RenameProcessor extends RenamePsiElementProcessor {
}

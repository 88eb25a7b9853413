/*
 * Abstract subtype of RenameProcessor that adds no members.
 */
package org.jetbrains.plugins.ruby.ruby.lang.rename;

public abstract class RubyRenameProcessor extends RenameProcessor {
}

/*
 * Registers default completion insert handlers for the loading and mixin methods of Kernel, Object
 * and Module, pairing each method name with a snippet creator or with null.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.MethodInsertHandlerCreator;

public final class DefaultInsertHandlersProvider extends RubyStaticInsertHandlersProvider {

    private DefaultInsertHandlersProvider() {
        describe("Kernel", emptyString(), "require", "require_relative", "load", "gem");
        describe("Kernel", null, "include");
        describe("Object", null, "extend");
        describe("Object", emptyString(), "require", "require_relative", "load", "gem");
        describe("Module", aliasMethod(), "alias_method");
    }

    private static MethodInsertHandlerCreator aliasMethod() {
        // Puts placeholders for both alias_method arguments, with the caret before the first one.
        return simpleAfterMethod(" :<caret>new_name, :old_name");
    }

    private static MethodInsertHandlerCreator emptyString() {
        // Used for require, require_relative, load and gem, which take a single quoted argument.
        return simpleAfterMethod(" \'<caret>\'");
    }
}

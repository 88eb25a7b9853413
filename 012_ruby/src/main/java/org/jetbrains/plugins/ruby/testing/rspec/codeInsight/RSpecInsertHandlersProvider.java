/*
 * Registers completion insert handlers for RSpec and older Spec DSL methods, keyed by receiver
 * class, all within the private constructor. Group methods such as describe and context, with
 * their f and x variants, get a block call without arguments, and hooks get a plain block call.
 * Example methods get a template with a quoted description and a do/end block, while should and
 * should_not are registered with a null creator.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyStaticInsertHandlersProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.MethodInsertHandlerCreator;

public final class RSpecInsertHandlersProvider extends RubyStaticInsertHandlersProvider {

  public static final String DESCRIBE_METHOD = "describe";

  private RSpecInsertHandlersProvider() {
    describe("Kernel", blockCallWithoutArgs(), "context", DESCRIBE_METHOD, "fcontext", "fdescribe", "xcontext", "xdescribe");
    describe("RSpec", blockCallWithoutArgs(), "context", DESCRIBE_METHOD, "fcontext", "fdescribe", "xcontext", "xdescribe");
    describe("RSpec::Core::ExampleGroup", blockCallWithoutArgs(), "describe", "context");
    // The $$SINGLETON$$ suffix names the singleton class, so these entries cover describe and
    // context called on ExampleGroup itself.
    describe("RSpec::Core::ExampleGroup::$$SINGLETON$$", blockCallWithoutArgs(), "describe", "context");
    describe("RSpec::Core::DSL", blockCallWithoutArgs(), "describe");
    describe("RSpec::Core::ObjectExtensions", blockCallWithoutArgs(), "describe");
    // Spec:: receivers are registered alongside RSpec:: ones so both namespaces offer the same
    // group methods.
    describe("Spec::Example::ExampleGroupMethods", blockCallWithoutArgs(), "describe", "context");
    describe("Spec::DSL::Main", blockCallWithoutArgs(), "describe", "context");

    describe("RSpec::Core::Hooks", blockCall(), "before", "after");
    describe("Spec::Example::BeforeAndAfterHooks", blockCall(), "before", "after");

    // Example methods are registered on the singleton class because they are called inside a group
    // body, where self is the group class.
    describe("RSpec::Core::ExampleGroup::$$SINGLETON$$", rspecExample(), "it", "specify", "example", "pending", "focused");
    describe("Spec::Example::ExampleGroupMethods", rspecExample(), "it", "xit", "specify", "xspecify", "example", "xexample");

    describe("Kernel", null, "should", "should_not");
    describe("Spec::Expectations::ObjectExpectations", null, "should", "should_not");
  }

  private static MethodInsertHandlerCreator rspecExample() {
    // The text follows the method name, and the <caret> marker sets where the caret lands, inside
    // the quoted description.
    return simpleAfterMethod(" \"should <caret>\" do\n\nend");
  }
}

/*
 * Describes the argument shapes of RSpec and older Spec DSL calls. The rest of the Ruby plugin
 * uses these shapes for resolving references, declarations and highlighting inside those calls.
 * registerParamDefs fills in the shapes in two ways. Shared-context calls get reference or
 * declaration factories plus alias names. Ordinary calls such as describe, the before/after hooks
 * (with an optional each, all or suite argument) and the Rails routing helpers are described with
 * ParamDefExpressionUtil combinators. Many entries copy a single describe definition, so changing
 * the Kernel shape reaches every copy chained from it.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs.RailsParamDefUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefProviderBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.testing.rspec.model.psi.declaration.RSpecSharedContextSymbolDeclaration;
import org.jetbrains.plugins.ruby.testing.rspec.model.psi.reference.RSpecSharedContextSymbolReference;

public final class RSpecParamDefProvider extends ParamDefProviderBase {

  /**
   * Entries are written in two styles: register takes an FQN and a callback that uses define,
   * alias and highlight, while paramDef and defineParamsCopy take owner and method names as
   * strings.
   */
  @Override
  protected void registerParamDefs() {
    register(FQN.of("RSpec::Core::ExampleGroup"), r -> {
      // The first argument of include_context is turned into a shared-context reference through
      // RSpecSharedContextSymbolReference::create, and the three alias lines below give the other
      // spellings the same definition.
      r.define("include_context", ParamDefExpressionUtil.reference(RSpecSharedContextSymbolReference::create));
      r.alias("include_examples", "include_context");
      r.alias("it_behaves_like", "include_context");
      r.alias("it_should_behave_like", "include_context");

      // All four spellings are listed here, so include_examples and the behaves-like forms are
      // highlighted the same as include_context.
      r.highlight("include_context", "include_examples", "it_behaves_like", "it_should_behave_like");
    });

    register(FQN.of("RSpec::Core::SharedExampleGroup"), r -> {
      // This is the declaring counterpart of the block above: the first argument of shared_context
      // becomes a shared-context declaration, and four alternate names are aliased to it.
      r.define("shared_context", ParamDefExpressionUtil.declaration(RSpecSharedContextSymbolDeclaration::create));
      r.alias("shared_examples", "shared_context");
      r.alias("shared_examples_for", "shared_context");
      r.alias("share_as", "shared_context");
      r.alias("share_examples_for", "shared_context");

      r.highlight("shared_context", "shared_examples", "shared_examples_for", "share_as", "share_examples_for");
    });

    // One definition covers all six group-opening names, including the f and x variants. The first
    // argument is accepted as array(null), followed by an options hash. In that hash the type key
    // may take one of six spec kinds, e.g. type: model, while scope and location are listed with
    // no value shape.
    paramDef("Kernel",
             ContainerUtil.ar("context", "describe", "fcontext", "fdescribe", "xcontext", "xdescribe"),
             ParamDefExpressionUtil.array(null),
             ParamDefExpressionUtil.hash()
               .add(ParamDefExpressionUtil.s("type"),
                    ParamDefExpressionUtil.maybeOneOf(
                      ParamDefExpressionUtil.s("controller"),
                      ParamDefExpressionUtil.s("helper"),
                      ParamDefExpressionUtil.s("integration"),
                      ParamDefExpressionUtil.s("model"),
                      ParamDefExpressionUtil.s("view"),
                      ParamDefExpressionUtil.s("routing")
                    ))
               .add(ParamDefExpressionUtil.s("scope"), null)
               .add(ParamDefExpressionUtil.s("location"), null));

    // Each copy below names a source defined on an earlier line. For example,
    // Spec::Example::ExampleGroupMethods.context copies Spec::DSL::Main.describe, which copies
    // RSpec::Core::DSL.describe, which copies Kernel.describe.
    defineParamsCopy("RSpec.describe", "Kernel.describe");
    defineParamsCopy("RSpec::Core::DSL.describe", "Kernel.describe");

    // RSpec::Core::ExampleGroup
    defineParamsCopy("RSpec::Core::ExampleGroup.describe", "RSpec::Core::DSL.describe");
    defineParamsCopy("RSpec::Core::ExampleGroup.context", "RSpec::Core::DSL.describe");

    // RSpec::Core::ObjectExtensions
    defineParamsCopy("RSpec::Core::ObjectExtensions.describe", "RSpec::Core::DSL.describe");
    defineParamsCopy("RSpec::Core::ObjectExtensions.context", "RSpec::Core::DSL.describe");

    // Spec::DSL::Main
    defineParamsCopy("Spec::DSL::Main.describe", "RSpec::Core::DSL.describe");
    // Copies from the describe line just above rather than from RSpec::Core::DSL.describe
    // directly, so it picks up the same shape one step further down the chain.
    defineParamsCopy("Spec::DSL::Main.context", "Spec::DSL::Main.describe");

    // Spec::Example::ExampleGroupMethods
    defineParamsCopy("Spec::Example::ExampleGroupMethods.describe", "Spec::DSL::Main.describe");
    defineParamsCopy("Spec::Example::ExampleGroupMethods.context", "Spec::DSL::Main.describe");

    // RSpec::Core::Hooks
    paramDef("RSpec::Core::Hooks",
             ContainerUtil.ar("before", "after"),
             ParamDefExpressionUtil.maybe(
               ParamDefExpressionUtil.maybeOneOf(
                 ParamDefExpressionUtil.s("each"),
                 ParamDefExpressionUtil.s("all"),
                 ParamDefExpressionUtil.s("suite")
               ))
    );

    // Spec::Example::BeforeAndAfterHooks
    paramDef("Spec::Example::BeforeAndAfterHooks",
             ContainerUtil.ar("before", "append_before", "after", "prepend_after"),
             ParamDefExpressionUtil.maybe(
               ParamDefExpressionUtil.maybeOneOf(
                 ParamDefExpressionUtil.s("each"),
                 ParamDefExpressionUtil.s("all"),
                 ParamDefExpressionUtil.s("suite")
               ))
    );


    // RSpec::Rails::Matchers::RoutingMatchers
    // @see RSpec::Rails::Matchers::RoutingMatchers#route_to()
    paramDef("RSpec::Rails::Matchers::RoutingMatchers", "route_to",
             ParamDefExpressionUtil.either(
               ParamDefExpressionUtil.seq(
                 RailsParamDefUtil.routesControllerWithActionRef(),
                 ParamDefExpressionUtil.hash(true)
               ),
               ParamDefExpressionUtil.hash()
                 .add(ParamDefExpressionUtil.s("action"), RailsParamDefUtil.actionRef("controller"))
                 .add(ParamDefExpressionUtil.s("controller"), RailsParamDefUtil.controllerRef())
             )
    );

    // route_to takes one of two shapes: a routes controller-with-action reference followed by a
    // hash, or a single hash whose action value is resolved with the sibling controller key.
    // RSpec::Matchers.route_to takes on the same shape through this copy.
    defineParamsCopy("RSpec::Matchers.route_to", "RSpec::Rails::Matchers::RoutingMatchers.route_to");


    // Spec::Rails::Example::RoutingHelpers
    paramDef("Spec::Rails::Example::RoutingHelpers", "route_for",
             ParamDefExpressionUtil.hash()
               .add(ParamDefExpressionUtil.s("action"), RailsParamDefUtil.actionRef("controller"))
               .add(ParamDefExpressionUtil.s("controller"), RailsParamDefUtil.controllerRef())
    );

    // params_from takes an HTTP verb as its first argument, while its second argument is given no
    // shape (null).
    paramDef("Spec::Rails::Example::RoutingHelpers", "params_from", RailsParamDefUtil.httpVerb(), null);


    // Spec::Rails::Example
    paramDef("Spec::Rails::Example::ControllerExampleGroup", "controller_name", RailsParamDefUtil.controllerRef());
    // helperRef is called with true here, unlike the argument-free controllerRef used for
    // controller_name on the line above.
    paramDef("Spec::Rails::Example::HelperExampleGroup", "helper_name", RailsParamDefUtil.helperRef(true));

  }
}

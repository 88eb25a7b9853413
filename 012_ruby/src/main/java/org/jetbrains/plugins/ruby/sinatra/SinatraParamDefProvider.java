/*
 * Declares the argument shapes that Sinatra methods accept, as symbol keys and value constraints
 * built from ParamDefExpressionUtil helpers. registerParamDefs fills definitions for get, set,
 * enable, disable and one method per template engine. The local two-argument paramDef attaches
 * these to Sinatra::Base, while the template methods call the base class's three-argument form to
 * bind to Sinatra::Templates. Private helpers build the pieces shared between calls: the boolean
 * settings hash, the list of toggleable setting names, and a view reference tied to one template
 * type.
 */
package org.jetbrains.plugins.ruby.sinatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs.SinatraViewRefParam;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionConvertable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefProviderBase;

import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.bool;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.either;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.hash;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.maybe;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.maybeOneOf;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.seq;

public final class SinatraParamDefProvider extends ParamDefProviderBase {

  @Override
  protected void registerParamDefs() {
    // get takes nil in first position, then a hash whose keys agent, hostname, provides, auth and
    // probability carry no value constraint (null).
    paramDef("get",
             ParamDefExpressionUtil.nil(),
             ParamDefExpressionUtil.hash()
               .add(ParamDefExpressionUtil.s("agent"), null)
               .add(ParamDefExpressionUtil.s("hostname"), null)
               .add(ParamDefExpressionUtil.s("provides"), null)
               .add(ParamDefExpressionUtil.s("auth"), null)
               .add(ParamDefExpressionUtil.s("probability"), null));

    // set takes one expression that is either a sequence holding an optional hash of general
    // settings, the optional boolean settings hash, or null, followed by a trailing null; among
    // the general keys only environment has a value shape, optionally development or null.
    paramDef("set",
             either(
               seq(
                 maybe(hash()
                         .add(ParamDefExpressionUtil.s("add_charsets"), null)
                         .add(ParamDefExpressionUtil.s("app_file"), null)
                         .add(ParamDefExpressionUtil.s("bind"), null)
                         .add(ParamDefExpressionUtil.s("github_options"), null)
                         .add(ParamDefExpressionUtil.s("default_encoding"), null)
                         .add(ParamDefExpressionUtil.s("environment"), maybe(either(ParamDefExpressionUtil.s("development"), null)))
                         .add(ParamDefExpressionUtil.s("hostname"), null)
                         .add(ParamDefExpressionUtil.s("port"), null)
                         .add(ParamDefExpressionUtil.s("prefixed_redirects"), null)
                         .add(ParamDefExpressionUtil.s("protection"), null)
                         .add(ParamDefExpressionUtil.s("public"), null)
                         .add(ParamDefExpressionUtil.s("public_folder"), null)
                         .add(ParamDefExpressionUtil.s("root"), null)
                         .add(ParamDefExpressionUtil.s("server"), null)
                         .add(ParamDefExpressionUtil.s("static_cache_control"), null)
                         .add(ParamDefExpressionUtil.s("views"), null)
                 )
               ),
               setBooleanArgs(),
               null
             ),
             null
    );
    // enable and disable share one definition built from the same names setBooleanArgs lists, so a
    // new toggle must be added to both helpers to keep set, enable and disable in step.
    paramDef("enable", enableDisableArg());
    paramDef("disable", enableDisableArg());

    // One definition per template engine: for HAML this registers haml, with a view reference for
    // haml templates first and an optional options hash second.
    for (final SinatraTemplateType type : SinatraTemplateType.values()) {
      // The second argument is a String, so this resolves to the base class's three-argument
      // paramDef and binds to Sinatra::Templates rather than Sinatra::Base.
      paramDef("Sinatra::Templates",
               type.getSinatraCall(),
               viewRef(type),
               maybe(hash()
                       .add(ParamDefExpressionUtil.s("layout"), null)
                       .add(ParamDefExpressionUtil.s("format"), null)
                       .add(ParamDefExpressionUtil.s("style"), null)
                       .add(ParamDefExpressionUtil.s("locals"), null)
                       .add(ParamDefExpressionUtil.s("layout_engine"), null)
               )
      );
    }
  }

  /**
   * Optional hash mapping each on/off setting name to a bool value; used as the second alternative
   * of set.
   */
  private static ParamDefExpressionConvertable setBooleanArgs() {
    return maybe(hash()
                   .add(ParamDefExpressionUtil.s("absolute_redirects"), bool())
                   .add(ParamDefExpressionUtil.s("dump_errors"), bool())
                   .add(ParamDefExpressionUtil.s("logging"), bool())
                   .add(ParamDefExpressionUtil.s("lock"), bool())
                   .add(ParamDefExpressionUtil.s("method_override"), bool())
                   .add(ParamDefExpressionUtil.s("reload_templates"), bool())
                   .add(ParamDefExpressionUtil.s("raise_errors"), bool())
                   .add(ParamDefExpressionUtil.s("run"), bool())
                   .add(ParamDefExpressionUtil.s("running"), bool())
                   .add(ParamDefExpressionUtil.s("sessions"), bool())
                   .add(ParamDefExpressionUtil.s("show_exceptions"), bool())
                   .add(ParamDefExpressionUtil.s("static"), bool())
                   .add(ParamDefExpressionUtil.s("threaded"), bool()));

  }

  /**
   * Optional one-of choice among the toggle names, for the argument of enable and disable.
   */
  private static ParamDefExpressionConvertable enableDisableArg() {
    return maybeOneOf(
      ParamDefExpressionUtil.s("absolute_redirects"),
      ParamDefExpressionUtil.s("dump_errors"),
      ParamDefExpressionUtil.s("logging"),
      ParamDefExpressionUtil.s("lock"),
      ParamDefExpressionUtil.s("method_override"),
      ParamDefExpressionUtil.s("reload_templates"),
      ParamDefExpressionUtil.s("raise_errors"),
      ParamDefExpressionUtil.s("run"),
      ParamDefExpressionUtil.s("running"),
      ParamDefExpressionUtil.s("sessions"),
      ParamDefExpressionUtil.s("show_exceptions"),
      ParamDefExpressionUtil.s("static"),
      ParamDefExpressionUtil.s("threaded")
    );
  }

  /**
   * Either a SinatraViewRefParam built for the given template type, or the null alternative.
   */
  private static ParamDefExpressionConvertable viewRef(final SinatraTemplateType templateType) {
    return either(new SinatraViewRefParam(templateType), null);
  }

  /**
   * Shorthand that registers method on Sinatra::Base, passing the expressions through unchanged
   * and in order.
   */
  private void paramDef(@NotNull final String method,
                        @NotNull final ParamDefExpressionConvertable... expressions) {
    paramDef("Sinatra::Base", method, expressions);
  }
}

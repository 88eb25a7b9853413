/*
 * Declares the expected argument shapes of `Module#infect_an_assertion` so code insight can check
 * and complete calls to it.
 */
package org.jetbrains.plugins.ruby.testing.testunit.codeinsight;

import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionConvertable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefProviderBase;

import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.bool;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.either;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.methodRef;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.module;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.oneOf;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.s;
import static org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility.PUBLIC;

public final class MinitestParamDefProvider extends ParamDefProviderBase {

  @Override
  protected void registerParamDefs() {
    // The first argument is a public method reference on Object, resolved against either spelling
    // of the Assertions module. The second position has no definition (null). The third accepts
    // either a boolean or one of the listed options built from "reverse".
    paramDef(
        "Module",
        "infect_an_assertion",
        new ParamDefExpressionConvertable[]{
            methodRef("Object", PUBLIC, module("Minitest::Assertions", "MiniTest::Assertions")), null,
            either(bool(), oneOf(s("reverse")))
        }
    );
  }
}

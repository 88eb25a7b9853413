package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.lang.ASTNode;

import java.lang.reflect.Proxy;
import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.MatchContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.MatchResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefRepeat;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefSeq;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A sequence of param defs matches the call's arguments in order: the argument holding the element gets the def at its
 * position; an optional def (maybe) takes an argument only when one is there for it, and otherwise the next def stands.
 */
class ParamDefSeqTest {
  /**
   * Every method of this node returns null. Arguments carry it so that anything asking an argument
   * for its node gets one.
   */
  private static final ASTNode NODE = (ASTNode)Proxy.newProxyInstance(ASTNode.class.getClassLoader(), new Class<?>[]{ASTNode.class},
                                                                     (proxy, method, args) -> null);

  private static RPsiElement arg(String text) {
    return FakePsi.answer(FakePsi.element(RPsiElement.class, text), "getNode", NODE);
  }

  private static RCall call(RPsiElement... args) {
    // The arguments sit in an argument list, which is the call's only child.
    return FakePsi.element(RCall.class, "foo", FakePsi.element(RListOfExpressions.class, "args", args));
  }

  @Test
  void eachArgumentGetsTheDefAtItsPositionAndAnOptionalDefTakesOnlyAnArgumentThereForIt() {
    ParamDef name = new RubySymbolParamDef("name"), value = new RubySymbolParamDef("value"), rest = new RubySymbolParamDef("rest");
    ParamDefExpression seq = new ParamDefSeq(name.toExpr(), value.toExpr(), rest.toExpr());
    RPsiElement a = arg("a"), b = arg("b"), c = arg("c");
    RCall call = call(a, b, c);
    // Throughout, the third MatchContext argument is the call's first argument. Only the matched
    // element moves, so the def follows its position.
    assertSame(name, seq.match(new MatchContext(a, call, a)).getParamDef());
    assertSame(value, seq.match(new MatchContext(b, call, a)).getParamDef());
    assertSame(rest, seq.match(new MatchContext(c, call, a)).getParamDef());
    RPsiElement first = arg("a"), d = arg("d");
    RCall longer = call(first, arg("b"), arg("c"), d);
    assertNull(seq.match(new MatchContext(d, longer, first)), "a fourth argument is past the sequence");

    // seq(maybe(name), value): with two arguments the second is the value; a single one may be either
    ParamDefExpression optional = new ParamDefSeq(new ParamDefRepeat(name.toExpr(), 0, 1, true), value.toExpr());
    RPsiElement x = arg("x"), y = arg("y");
    RCall two = call(x, y);
    // The optional name takes x, so y can only be the value.
    assertEquals(List.of(value), optional.match(new MatchContext(y, two, x)).getAlternatives());
    RPsiElement only = arg("only");
    MatchResult one = optional.match(new MatchContext(only, call(only), only));
    // A lone argument fits either def, and the optional one is listed first.
    assertEquals(List.of(name, value), one.getAlternatives());
  }
}

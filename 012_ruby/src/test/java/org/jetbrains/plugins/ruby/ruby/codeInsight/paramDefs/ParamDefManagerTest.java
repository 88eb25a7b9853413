package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.openapi.application.impl.ApplicationImpl;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The registered providers' definitions, given as "Class.method", are found by the method's name (which the matcher
 * checks first) and by the method's FQN (which resolving a call gives).
 */
class ParamDefManagerTest {
  @Test
  void definitionsByClassAndMethodAreFoundByTheMethodNameAndFqn() {
    ApplicationImpl.boot();
    ParamDefManager manager = ParamDefManager.getInstance();

    // Each message names the definition the check expects.
    assertTrue(manager.getMethodNames().contains("field"), "Mongoid field");
    assertTrue(manager.getMethodNames().contains("devise_for"), "Devise devise_for");
    assertTrue(manager.getMethodNames().contains("set"), "Sinatra set");
    assertNotNull(manager.getParamDefExpression(FQN.of("Mongoid::Fields::ClassMethods::field")));
    assertNotNull(manager.getParamDefExpression(FQN.of("ActionDispatch::Routing::Mapper::devise_for")));
    // The FQN must match in full: the same method name under another module finds nothing.
    assertNull(manager.getParamDefExpression(FQN.of("Mongoid::Fields::field")));
  }
}

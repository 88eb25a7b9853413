/*
 * Checks Ruby-style member lookup over a hierarchy built by hand. The order is the class, then its
 * included modules with the last included searched first, then its superclass. A module already
 * reached through the class is not listed again when the superclass includes it too. Scope returns
 * its members, includes and superclass straight from its own fields, and processChildren feeds
 * members to the lookup's processor. The tests also check that filtered lookups follow the
 * ancestor order and that inheritance is found by fully qualified name.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.psi.PsiElement;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.ResolveAncestor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ScopeSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.junit.jupiter.api.Test;

class SymbolHierarchyTest {
  /**
   * Every symbol in these tests is made against this one project rooted at the working directory.
   */
  private static final ProjectImpl PROJECT = new ProjectImpl(Path.of("."));

  /** A class or module with members and mixins given directly. */
  private static final class Scope extends SymbolImpl implements ScopeSymbol {
    final List<Symbol> members = new ArrayList<>();
    final List<Symbol> includes = new ArrayList<>();
    /**
     * Left null for a scope with no superclass; getSuperClassSymbol returns it as is.
     */
    Symbol superClass;

    Scope(String name, Type type) {
      super(PROJECT, name, type, null);
    }

    Symbol method(String name, Type type) {
      // The scope becomes the method's parent and the method is kept in members, which is the list
      // processChildren walks.
      Symbol method = new SymbolImpl(PROJECT, name, type, this);
      members.add(method);
      return method;
    }

    @NotNull
    @Override
    public FQN getFQN() {
      return getFQNWithNesting();
    }

    @Override
    public boolean isInnerReferenceToMe(@NotNull FQN fqn) {
      // A reference means this scope only when it equals the whole nested FQN.
      return getFQN().equals(fqn);
    }

    @NotNull
    @Override
    public List<Symbol> getIncludeSymbols(PsiElement invocationPoint) {
      return includes;
    }

    @Override
    public Symbol getSuperClassSymbol(PsiElement invocationPoint) {
      return superClass;
    }

    @Override
    public boolean processChildren(SymbolPsiProcessor processor, PsiElement invocationPoint) {
      for (Symbol member : members) {
        // Stops as soon as the processor returns false and passes that false on, so a lookup that
        // has found what it wanted ends the walk.
        if (!processor.process(member)) return false;
      }
      return true;
    }
  }

  @Test
  void membersAreLookedUpInTheClassThenItsModulesLastIncludedFirstThenItsSuperclass() {
    Scope base = new Scope("Base", Type.CLASS);
    Scope first = new Scope("First", Type.MODULE);
    Scope second = new Scope("Second", Type.MODULE);
    Scope child = new Scope("Child", Type.CLASS);
    child.includes.addAll(List.of(first, second));
    child.superClass = base;
    base.includes.add(first);
    Symbol baseRun = base.method("run", Type.INSTANCE_METHOD);
    Symbol secondRun = second.method("run", Type.INSTANCE_METHOD);
    first.method("run", Type.CLASS_METHOD);

    // Expected order: Child, then Second (included last), then First, then Base. First appears
    // once, although Base includes it too.
    assertEquals(List.of(child, second, first, base),
                 SymbolHierarchy.getAncestorsCaching(child, null).stream().map(ResolveAncestor::getSymbol).toList());
    // Both modules define run, but Second's is found because Second comes before First in the
    // ancestor order.
    assertEquals(secondRun, Symbol.getSymbolByFilter(child, Symbol.Filter.byName("run").and(Symbol.Filter.byTypes(Types.METHODS)), null));
    // Only instance methods count, so First's class method is left out. Base's run is still listed
    // after Second's, in ancestor order.
    assertEquals(List.of(secondRun, baseRun), Symbol.getSymbolsByFilter(child, Symbol.Filter.byType(Type.INSTANCE_METHOD), null));
    assertTrue(SymbolHierarchy.isInheritor(child, FQN.of("::Base"), null));
    // Base includes First but not Second, so it does not inherit from Second.
    assertFalse(SymbolHierarchy.isInheritor(base, FQN.of("Second"), null));
  }
}

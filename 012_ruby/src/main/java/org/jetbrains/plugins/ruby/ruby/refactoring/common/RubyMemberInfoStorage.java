package org.jetbrains.plugins.ruby.ruby.refactoring.common;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.classMembers.AbstractMemberInfoStorage;
import com.intellij.refactoring.classMembers.MemberInfoBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil;

/**
 * Collects movable members of a class or module and records which containers inherit from which,
 * split into static and instance inheritance.
 */
public class RubyMemberInfoStorage extends AbstractMemberInfoStorage<RPsiElement, RContainer, RubyMemberInfo> {

  /**
   * Only class and instance method symbols are collected as members.
   */
  private static final TypeSet MEMBERS_TYPES = new TypeSet(Type.CLASS_METHOD, Type.INSTANCE_METHOD);
  private Set<RContainer> myInstanceClasses;
  private Set<RContainer> myStaticClasses;

  public RubyMemberInfoStorage(RContainer aClass) {
    this(aClass, new MemberInfoBase.EmptyFilter<>());
  }


  private RubyMemberInfoStorage(RContainer aClass,
                        MemberInfoBase.Filter<RPsiElement> memberInfoFilter) {
    super(aClass, memberInfoFilter);
  }

  protected boolean isInheritor(RContainer baseClass, RContainer aClass) {
    return getSubclasses(baseClass).contains(aClass);
  }

  protected void buildSubClassesMap(final RContainer aClass) {
    buildSubClassesMapImpl(aClass, new HashSet<>());
  }


  /**
   * visited stops endless recursion when include chains loop. Both sets are created on the first
   * call only.
   */
  private void buildSubClassesMapImpl(final RContainer aClass, Set<RContainer> visited) {
    visited.add(aClass);
    if (myInstanceClasses == null) {
      myInstanceClasses = new HashSet<>();
      myStaticClasses   = new HashSet<>();
    }

    final Map<RContainer, ContextImpl> classes = RubySuperClassesCollector.getSuperClassesAndAllModules(aClass, true);
    buildSubclassesMapForSet(aClass, visited, classes);
  }

  /**
   * Every superclass or module found gets aClass added to its subclasses. A class or a module not
   * accepting instance access counts as static; instance access makes it an instance parent. A
   * module can be both.
   */
  private void buildSubclassesMapForSet(final RContainer aClass, final Set<RContainer> visited, final Map<RContainer, ContextImpl> classes) {

    // TODO: Need to know static or dynamic method is included
    // Consider following example:
    //
    //module A
    //  def self.module_method()
    //    puts "I'm a module method"
    //  end
    //
    //  def a_method()
    //    puts "I'm a method"
    //  end
    //end
    //
    //
    //module B
    //  include A
    //end
    //
    //class C
    //  include B
    //end
    //
    //class D
    //  extend B
    //  include B
    //end
    // Hash should be marked somehow to tell that module method is static there
    // and instance methods are from B !!!

    // TODO: something different needed; open questions :
    // Context could be joined from different places
    // what if B will be extended insted of re-included
    // all subclasses hash will bee already filled so
    for (Map.Entry<RContainer, ContextImpl> entry : classes.entrySet()) {
      final RContainer clazz = entry.getKey();
      Set<RContainer> result = getSubclasses(clazz);

      result.add(aClass);
      final Access access = entry.getValue().getAccess();
      if (!access.acceptInstance() || clazz instanceof RClass) {
        myStaticClasses.add(clazz);
      }
      if (access.acceptInstance()) {
        myInstanceClasses.add(clazz);
      }
      if (!visited.contains(clazz)) {
        buildSubClassesMapImpl(clazz, visited);
      }
    }
  }

  protected void extractClassMembers(final RContainer aClass, final ArrayList<RubyMemberInfo> temp) {

    // TODO: Collect only contained symbols and don't build virtual file?
    final Symbol symbol = SymbolUtil.getSymbolByContainer(aClass);
    if (symbol == null) {
      return;
    }
    for (Symbol s : Symbol.getSymbolsByFilter(symbol, Symbol.Filter.byTypes(MEMBERS_TYPES), aClass)) {
      final PsiElement declaration = s.getPsiElement();
      // A call that declares members registers each of its argument elements as a separate member.
      if (declaration instanceof RCall) {
        for (RPsiElement element : ((RCall)declaration).getCallArguments().getElements()) {
          registerMember(temp, element);
        }
      } else if (declaration instanceof RPsiElement) {
        registerMember(temp, declaration);
      }
    }

    if (symbol instanceof ClassModuleSymbol) {
      // in case of include extend
      registerIncludeExtend(temp, ((ClassModuleSymbol)symbol).getIncludeSymbols(aClass));
      registerIncludeExtend(temp, ((ClassModuleSymbol)symbol).getExtendSymbols(aClass));
    }
  }

  private static void registerIncludeExtend(ArrayList<RubyMemberInfo> temp, List<Symbol> symbols) {
    for (Symbol s : symbols) {
      final PsiElement declaration = s.getPsiElement();
      if (declaration instanceof RPsiElement) {
        registerMember(temp, declaration);
      }
    }
  }

  /**
   * Duplicates are detected by identity with a linear scan, so a declaration reached twice is
   * added only once.
   */
  private static void registerMember(ArrayList<RubyMemberInfo> temp, PsiElement declaration) {
    for (RubyMemberInfo member : temp) {
      if (member.getMember() == declaration) {
        return;
      }
    }
    temp.add(new RubyMemberInfo((RPsiElement)declaration));
  }

  /**
   * Only two methods can conflict; note the arguments are passed to areConflictingMethods in
   * reverse order.
   */
  protected boolean memberConflict(RPsiElement member1, RPsiElement member2) {
    return member1 instanceof RMethod &&
           member2 instanceof RMethod &&
            RubyRefactoringUtil.areConflictingMethods((RMethod) member2, (RMethod) member1);
  }

  /**
   * Both getters return null until buildSubClassesMap has run.
   */
  public Set<RContainer> getInstanceClasses() {
    return myInstanceClasses;
  }

  public Set<RContainer> getStaticClasses() {

    return myStaticClasses;
  }

}

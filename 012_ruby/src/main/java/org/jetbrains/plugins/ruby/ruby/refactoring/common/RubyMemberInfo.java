/*
 * Describes one Ruby member, such as a method or an include/extend argument, for the member table
 * of class refactorings. Everything is computed once in the constructor: visibility, attached
 * comments, display name, the static and overrides flags and any aliases. Methods get a name with
 * their argument list, a static flag from a singleton definition or a class-method symbol, and the
 * alias statements found in the containing class. Named non-method members show their covering
 * call command, and are static only under extend.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.common;

import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.classMembers.MemberInfoBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyIncludeExtendCallTypes;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtilCore;

public class RubyMemberInfo extends MemberInfoBase<RPsiElement> {

  /**
   * Set once in the constructor and used both for the row icon and for getVisibility.
   */
  private final Visibility myVisibility;
  /**
   * Immediately followed comments, I.e comments from member
   */
  private final List<PsiComment> myComments;

  /**
   * Only methods have aliases; every other member gets an empty immutable list.
   */
  private final List<RAliasStatement> myAliases;

  public RubyMemberInfo(RPsiElement member) {
    super(member);
    myComments = RubyCommentsUtilCore.getPsiComments(member);
    // Strict is false, so a member that is itself a container is used as its own parent.
    final Symbol parentSymbol = SymbolUtil.getSymbolByContainer(PsiTreeUtil.getParentOfType(member, RContainer.class, false));
    // Visibility comes from the parent symbol only when that symbol is a method symbol, and a
    // constructor is always public; in every other case the member counts as public.
    if (parentSymbol instanceof RMethodSymbol) {
      myVisibility = ((RMethod)member).isConstructor() ? Visibility.PUBLIC : ((RMethodSymbol)parentSymbol).getVisibility();
    } else {
      myVisibility = Visibility.PUBLIC;
    }

    if (member instanceof RMethod) {
      final RMethod method = (RMethod)member;
      overrides   = !RubyOverrideImplementUtil.getOverriddenMethods(method).isEmpty();
      final Symbol methodSymbol   = SymbolUtil.getSymbolByContainer(method);
      // A member is static when it is defined as a singleton method (def self.x) or when its
      // symbol has the CLASS_METHOD type.
      isStatic    = member instanceof RSingletonMethod || (methodSymbol != null && methodSymbol.getType() == Type.CLASS_METHOD);
      displayName = buildDisplayMethodName(method);
      myAliases   = gatherAliases();
    } else {
      if (member instanceof PsiNamedElement){
        // For an argument of a call such as include Foo, the name becomes include Foo, and the
        // member is static only when the call is an extend.
        final RCall methodCall = RubyPsiUtil.getCoveringRCall(member);
        displayName = member.getName();
        if (methodCall != null) {
          displayName = methodCall.getCommand() + " " + displayName;
          isStatic    = methodCall.getCallType() == RubyIncludeExtendCallTypes.EXTEND_CALL;
        }
      } else {
        final String buffer = member.getText();
        // Unnamed elements show their source text, or invalid if it is null.
        displayName = buffer != null ? buffer : "invalid";
      }
      myAliases = Collections.emptyList();
    }

  }

  /**
   * Looks at every declaration of the containing class's symbol, so a reopened class adds its
   * aliases too. Only RClass declarations are scanned, and an alias counts when its old name
   * equals this member's name, compared null-safe with strEqual. A null symbol gives an empty
   * immutable list.
   */
  private List<RAliasStatement> gatherAliases() {
    final ArrayList<RAliasStatement> aliases = new ArrayList<>();
    final Symbol symbol = SymbolUtil.getSymbolByContainer(getContainingClass());
    if (symbol == null) {
      return Collections.emptyList();
    }
        for (PsiElement element : symbol.getAllDeclarations(getMember())) {
            if (element instanceof RClass) {
              for (RPsiElement st : ((RClass)element).getStatements()) {
                  if (st instanceof RAliasStatement && Comparing.strEqual(getMember().getName(), ((RAliasStatement)st).getOldName())) {
                    aliases.add((RAliasStatement)st);
                  }
              }
            }
        }
    return aliases;
  }

  /**
   * Joins argument names with ", " but adds none after the last one: a method foo with arguments a
   * and b shows foo(a, b), and one with no arguments shows foo().
   */
  private static String buildDisplayMethodName(RMethod method) {
    final StringBuilder buffer = new StringBuilder(method.getName());
    buffer.append("(");
    final List<ArgumentInfo> arguments = method.getArgumentInfos();
    for (ArgumentInfo argumentInfo : arguments) {
      buffer.append(argumentInfo.getName());
      // The last-argument test compares object identity, so equal ArgumentInfo objects elsewhere
      // in the list do not drop a separator.
      if (arguments.size() > 1 && argumentInfo != arguments.get(arguments.size() - 1)) {
        buffer.append(", ");
      }
    }
    buffer.append(")");
    return buffer.toString();
  }

  @Nullable
  public Icon getVisibilityIcon() {
    return RContainerPresentationUtilCore.getIconForAccessModifier(myVisibility);
  }

  public Visibility getVisibility() {
    return myVisibility;
  }

  @Nullable
  public RContainer getContainingClass() {
    final RClass containingClass = RubyPsiUtil.getContainingRClass(getMember());
    return containingClass != null ? containingClass : RubyPsiUtil.getContainingRModule(getMember());
  }

  public List<PsiComment> getComments() {
    return myComments;
  }

  public List<RAliasStatement> getAliases() {
    return myAliases;
  }

  @Override
  public String toString() {
    return "RubyMemberInfo{" +
           "myVisibility=" + myVisibility +
           ", myComments=" + myComments +
           ", myAliases=" + myAliases +
           '}';
  }
}

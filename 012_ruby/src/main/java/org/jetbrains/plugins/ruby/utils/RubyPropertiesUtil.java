/*
 * Finds and removes the calls that declare readers and writers in a Ruby class. Candidates are the
 * FIELD_READER and FIELD_WRITER symbols under the class's symbol container. A symbol's kind is
 * taken from its nearest enclosing RCall, whose command name must equal the RPropertyType's string
 * form. `isInTheSameClassDeclaration` keeps only symbols whose PSI element lies inside the given
 * RClass node.
 */
package org.jetbrains.plugins.ruby.utils;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.actions.generate.RPropertyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RubyPropertiesUtil {

  @Nullable
  public static RCall findFirstPropertyDeclaration(final RClass rClass, final RPropertyType type) {
    final Symbol container = SymbolUtil.getSymbolByContainer(rClass);
    if (container == null) {
      return null;
    }

    switch (type) {
      case READER:
        for (Symbol symbol : getReaders(rClass)) {
          if (isReader(symbol) && isInTheSameClassDeclaration(symbol, rClass)) {
            return getAccessorDeclarationCall(symbol);
          }
        }
        return null;
      case WRITER:
        for (Symbol symbol : getWriters(rClass)) {
          if (isWriter(symbol) && isInTheSameClassDeclaration(symbol, rClass)) {
            return getAccessorDeclarationCall(symbol);
          }
        }
        return null;
      case ACCESSOR:
        Collection<Symbol> all = new ArrayList<>();
        all.addAll(getReaders(rClass));
        all.addAll(getWriters(rClass));
        for (Symbol symbol : all) {
          if (isAccessor(symbol) && isInTheSameClassDeclaration(symbol, rClass)) {
            return getAccessorDeclarationCall(symbol);
          }
        }
        break;
      default:
        break;
    }

    return null;
  }

  public static boolean isReader(@NotNull Symbol symbol){
    return isPropertyOfType(symbol, RPropertyType.READER);
  }

  public static boolean isWriter(@NotNull Symbol symbol){
    return isPropertyOfType(symbol, RPropertyType.WRITER);
  }

  public static boolean isAccessor(@NotNull Symbol symbol){
   return isPropertyOfType(symbol, RPropertyType.ACCESSOR);
  }

  public static boolean isInTheSameClassDeclaration(Symbol symbol,  RClass rClass) {
    final PsiElement element = symbol.getPsiElement();
    if (element != null){
      // Non-strict check, so an element that is the class node itself also counts as inside it.
      return  PsiTreeUtil.isAncestor(rClass, element , false);
    }
    return false;
  }

  /**
   * Only the call's command name is compared, so a FIELD_READER symbol produced by an
   * accessor-style call is classified by that call, not by its symbol type.
   */
  private static boolean isPropertyOfType(@NotNull Symbol symbol, @NotNull RPropertyType type) {

    RCall rCall = getAccessorDeclarationCall(symbol);
    if (rCall != null && type.toString().equals(rCall.getCallType().getCommandName())){
      return true;
    }
    return false;
  }

  public static List<Symbol> getWriters(final RClass rClass) {
    return getSymbolsByType(rClass, Type.FIELD_WRITER);
  }

  public static List<Symbol> getReaders(final RClass rClass) {
    return getSymbolsByType(rClass, Type.FIELD_READER);
  }

  public static List<Symbol> getAccessors(final RClass rClass) {

    final Symbol container = SymbolUtil.getSymbolByContainer(rClass);
    if (container == null) {
      return Collections.emptyList();
    }
    // The HashSet drops a symbol found by both filters, so the returned list has no repeats but no
    // defined order.
    final Set<Symbol> all = new HashSet<>();
    all.addAll(Symbol.getSymbolsByFilter(container, Symbol.Filter.byType(Type.FIELD_READER), rClass));
    all.addAll(Symbol.getSymbolsByFilter(container, Symbol.Filter.byType(Type.FIELD_WRITER), rClass));
    final List<Symbol> result = new ArrayList<>();
    for (Symbol symbol : all) {
      if (isAccessor(symbol)) {
        result.add(symbol);
      }
    }
    return result;
  }

  public static List<Symbol> getSymbolsByType(final RClass rClass, final Type type) {
    final Symbol container = SymbolUtil.getSymbolByContainer(rClass);
    if (container == null) {
      return Collections.emptyList();
    }
    return Symbol.getSymbolsByFilter(container, Symbol.Filter.byType(type), rClass);
  }

  /**
   * Returns true when at least one matching declaration call was found and rewritten or deleted.
   */
  public static boolean removeProperty(final String name, final RClass rClass, RPropertyType type) {
    boolean removed = false;
    Collection<Symbol> all = new ArrayList<>();
    all.addAll(getReaders(rClass));
    all.addAll(getWriters(rClass));
    // Reader and writer symbols can share one declaration call; the LinkedHashSet handles each
    // call once, in first-found order. A matching symbol always has a non-null call, because
    // `isPropertyOfType` has already checked it.
    Set<RCall> calls = new LinkedHashSet<>();
    for (Symbol symbol : all) {
      if(name.equals(getPropertyName(symbol))
         && isPropertyOfType(symbol, type)
         && isInTheSameClassDeclaration(symbol, rClass))
      {
        calls.add(getAccessorDeclarationCall(symbol));
      }
    }
    if (!calls.isEmpty()){
      removed = true;
      for (RCall call : calls) {
        List<String> params = new ArrayList<>();
        for (RPsiElement arg : call.getCallArguments().getElements()) {
          // Only an argument whose text is exactly the symbol literal `:name` is dropped; a string
          // or any other form of the same name is kept.
          if(!arg.getText().trim().equals(":" + name) ){
            params.add(arg.getText());
          }
        }
        if (params.isEmpty()){
          call.delete();
        } else {
          // Rebuilds the call from its command and the remaining argument texts: removing `a` from
          // `cmd :a, :b` gives `cmd :b`. A call with no arguments left is deleted instead.
          String text = call.getCommand() + " " + StringUtil.join(params, ", ");
          RExpression newCall = RubyElementFactoryCore.createExpressionFromText(rClass, text);
          call.replace(newCall);
        }
      }
    }
    return removed;
  }

  @Nullable
  public static String getPropertyName(@NotNull Symbol symbol) {
    final String name = symbol.getName();
    // Strips one trailing `=`, so a writer symbol `name=` gives `name`; other names, or null, pass
    // through unchanged.
    return name != null && name.endsWith("=") ? name.substring(0, name.length() - 1) : name;
  }


  @Nullable
  private static RCall getAccessorDeclarationCall(@NotNull Symbol symbol) {
    // Nearest RCall ancestor of the symbol's element, i.e. the declaration call that created it.
    return PsiTreeUtil.getParentOfType(symbol.getPsiElement(), RCall.class);
  }
}

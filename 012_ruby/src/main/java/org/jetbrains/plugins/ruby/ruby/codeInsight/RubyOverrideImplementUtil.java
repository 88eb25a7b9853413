package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.psi.PsiElement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public class RubyOverrideImplementUtil {
  /** The definitions of the method's name in the superclasses of its class, nearest first. */
  public static @NotNull List<PsiElement> getOverriddenMethods(@NotNull RMethod method) {
    List<PsiElement> result = new ArrayList<>();
    String name = method.getName();
    Symbol methodSymbol = SymbolUtil.getSymbolByContainer(method);
    Symbol owner = methodSymbol != null ? methodSymbol.getParentSymbol() : null;
    if (name == null || owner == null) return result;
    Set<Symbol> visited = new HashSet<>();
    Symbol superClass = owner instanceof ClassModuleSymbol classSymbol ? classSymbol.getSuperClassSymbol(method) : null;
    while (superClass != null && visited.add(superClass)) {
      Symbol overridden = SymbolUtil.findMethod(superClass, name, Types.METHODS_LIKE, method);
      PsiElement element = overridden != null ? overridden.getPsiElement() : null;
      if (element != null && element != method && !result.contains(element)) result.add(element);
      superClass = superClass instanceof ClassModuleSymbol classSymbol ? classSymbol.getSuperClassSymbol(method) : null;
    }
    return result;
  }
}

/*
 * Makes code in Sinatra application files resolve as if it ran inside Sinatra::Base: such files
 * get class-private access and Sinatra::Base as their symbol scope. Both methods find the covering
 * Ruby element, require it to belong to a module, and then consult the cached
 * SinatraUtil.isSinatraAppFile check; every other case returns null.
 */
package org.jetbrains.plugins.ruby.sinatra;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;

public final class SinatraSymbolProvider implements RubySymbolProvider {

  @Override
  public ContextImpl getAccessContext(@NotNull PsiElement element) {
    RPsiElement rpsi = RubyPsiUtilCore.getCoveringRPsiElement(element);
    // An element with no covering Ruby element, or one outside any module, short-circuits to null
    // without reaching the file check.
    Module module = rpsi != null ? ModuleUtilCore.findModuleForPsiElement(rpsi) : null;
    if (module != null) {
      PsiFile file = rpsi.getContainingFile();
      if (SinatraUtil.isSinatraAppFile(file)) {
        return ContextImpl.CLASS_PRIVATE;
      }
    }
    return null;
  }

  @Override
  public Symbol getSymbolScope(@NotNull PsiElement element) {
    RPsiElement rpsi = RubyPsiUtilCore.getCoveringRPsiElement(element);
    Module module = rpsi != null ? ModuleUtilCore.findModuleForPsiElement(rpsi) : null;
    if (module == null)
      return null;

    PsiFile file = rpsi.getContainingFile();
    // The class is looked up by its fully qualified name in the element's project.
    return SinatraUtil.isSinatraAppFile(file)
           ? SymbolUtil.findConstantByFQN(element.getProject(), Type.CLASS, "Sinatra::Base", null)
           : null;
  }
}

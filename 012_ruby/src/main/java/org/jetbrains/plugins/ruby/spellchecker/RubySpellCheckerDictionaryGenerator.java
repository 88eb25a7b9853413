/*
 * Builds a Ruby spelling dictionary from source files. The inherited generator feeds each file to
 * processFile, which ignores anything that is not a Ruby file and walks the PSI tree with a
 * recursive visitor. The visitor hands the following to the inherited process method: class and
 * module names, method names and their arguments, declared constants and global variables, alias
 * statements and symbols. Each goes together with the seenNames set that the generator passes
 * through every file.
 */
package org.jetbrains.plugins.ruby.spellchecker;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.spellchecker.generator.SpellCheckerDictionaryGenerator;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

public class RubySpellCheckerDictionaryGenerator extends SpellCheckerDictionaryGenerator {
  /**
   * Name of the main dictionary; the dictionaries action also uses it to put all SDK roots into
   * one dictionary.
   */
  static final String RUBY_DIC_NAME = "ruby";

  public RubySpellCheckerDictionaryGenerator(Project project, String dictOutputFolder) {
    super(project, dictOutputFolder, RUBY_DIC_NAME);
  }

  @Override
  protected void processFile(PsiFile file, HashSet<String> seenNames) {
    if (!(file instanceof RFile)) return;

    // Each override calls its super method after recording the name so the walk keeps descending;
    // without that call, names nested in classes, modules or method bodies would be missed.
    file.accept(new RubyRecursiveElementVisitor() {
      @Override
      public void visitRClass(@NotNull RClass rClass) {
        process(rClass.getClassName(), seenNames);
        
        super.visitRClass(rClass);
      }

      @Override
      public void visitRModule(@NotNull RModule rModule) {
        process(rModule.getModuleName(), seenNames);
        
        super.visitRModule(rModule);
      }

      @Override
      public void visitRMethod(@NotNull RMethod rMethod) {
        extractNames(rMethod, seenNames);

        super.visitRMethod(rMethod);
      }

      @Override
      public void visitRSingletonMethod(@NotNull RSingletonMethod rsMethod) {
        // A singleton method is passed where an RMethod is expected, so it shares the name and
        // argument extraction of ordinary methods.
        extractNames(rsMethod, seenNames);

        super.visitRSingletonMethod(rsMethod);
      }

      @Override
      public void visitRConstant(@NotNull RConstant rConstant) {
        // Constants, like global variables below, are recorded only where they are declared, not
        // at each later use.
        if (RubyPsiUtilCore.isDeclaration(rConstant)) {
          process(rConstant, seenNames);
        }
        
        super.visitRConstant(rConstant);
      }

      @Override
      public void visitRGlobalVariable(@NotNull RGlobalVariable rGlobalVariable) {
        if (RubyPsiUtilCore.isDeclaration(rGlobalVariable)) {
          process(rGlobalVariable, seenNames);
        }
  
        super.visitRGlobalVariable(rGlobalVariable);
      }

      @Override
      public void visitRAliasStatement(@NotNull RAliasStatement rAliasStatement) {
        process(rAliasStatement, seenNames);

        super.visitRAliasStatement(rAliasStatement);
      }

      @Override
      public void visitRSymbol(@NotNull RSymbol rSymbol) {
        process(rSymbol, seenNames);

        super.visitRSymbol(rSymbol);
      }
    });
  }

  /**
   * Records the first child of the method name element rather than the whole name element, then
   * each declared argument; the method name is also printed to standard error.
   */
  private void extractNames(@NotNull RMethod rMethod, @NotNull HashSet<String> seenNames) {
    System.err.println(rMethod.getName());

    process(rMethod.getMethodName().getChildren()[0], seenNames);

    for (RArgument arg : rMethod.getArguments()) {
      process(arg, seenNames);
    }
  }
}

/*
 * Models a Rails controller class as a symbol whose implicit includes are the Rails module added
 * by includeRailsModule plus every module named in the MODULES array constant declared inside
 * ActionController::Base. The MODULES names are pulled out of each declaring file by
 * calcModulesForClassInFile and cached per PsiFile in a gist, stored through FQNsExternalizer.
 * getImplicitIncludes walks all declarations of ActionController::Base, reads the gist for each
 * declaring file and resolves each stored name to a module symbol in that declaration's scope. The
 * class also supplies generator names for RSpec, Test::Unit and Minitest, and the qualified class
 * name of a controller file.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.NotNullFunction;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.gist.GistManager;
import com.intellij.util.gist.PsiFileGist;
import com.intellij.util.io.DataExternalizer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyClassResolveUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RTopConstReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

public class ControllerSymbol extends RailsClassModuleSymbol implements RSpecTestGenerator, TestUnitGenerator, MinitestGenerator {
  public static final String CONTROLLER_NAME = "controller";

  private static final String RSPEC_CONTROLLER = "rspec:controller";
  private static final String TEST_UNIT_CONTROLLER = "test_unit:controller";
  private static final String MINITEST_CONTROLLER = "controller";
  /**
   * The gist keeps unresolved names per file, so editing any file that declares
   * ActionController::Base changes only that file's entry. The version number 1 must be raised
   * whenever the externalizer format changes, so cached data written in the old format is dropped.
   */
  private static final PsiFileGist<List<FQN>> INCLUDES_GIST =
    GistManager.getInstance().newPsiFileGist("RAILS_INCLUDES",
                                             1,
                                             FQNsExternalizer.INSTANCE
                                               , (NotNullFunction<PsiFile, List<FQN>>)file -> calcModulesForClassInFile(file));

  public ControllerSymbol(RailsApp railsApp, RClass rClass) {
    super(railsApp, rClass);
  }

  @Override
  @NotNull
  public Collection<Symbol> getImplicitIncludes() {
    final ArrayList<Symbol> result = new ArrayList<>();

    addControllerModules(getProject(), result);
    
    return result;
  }

  /**
   * The Rails module is added before the lookup, so it is still present when
   * ActionController::Base cannot be found and the method returns early. A class can be declared
   * in several places, so every declaration is scanned. Non-container declarations, and those
   * lacking a file or a symbol, are skipped. Each name is resolved against its own declaration, so
   * a short name such as Helpers is looked up from inside ActionController::Base rather than from
   * the top level.
   */
  private static void addControllerModules(Project project, Collection<Symbol> result) {
    includeRailsModule(project, result);

    final Symbol baseClassHolder = SymbolUtil.findConstantByFQN(project, Type.CLASS, RailsFqns.ACTION_CONTROLLER_BASE, null);
    if (baseClassHolder == null) {
      return;
    }

    for (PsiElement holderElement : baseClassHolder.getAllDeclarations(null)) {
      if (holderElement instanceof RContainer) {
        final Symbol goodSymbol = SymbolUtil.getSymbolByContainer((RContainer)holderElement);
        final PsiFile file = holderElement.getContainingFile();
        if (file == null || goodSymbol == null) {
          continue;
        }

        for (FQN fqn : INCLUDES_GIST.getFileData(file)) {
          final Symbol moduleSymbol = SymbolUtil.lookupConstant(goodSymbol, (RContainer)holderElement, fqn, Type.MODULE.asSet(), holderElement);
          // lookupConstant may give null for an unresolved name, which is skipped.
          ContainerUtil.addIfNotNull(result, moduleSymbol);
        }
      }
    }
  }

  /**
   * Extends get only the Rails module, and none of the ActionController::Base MODULES entries that
   * getImplicitIncludes adds.
   */
  @Override
  @NotNull
  public Collection<Symbol> getImplicitExtends() {
    final ArrayList<Symbol> result = new ArrayList<>();

    includeRailsModule(getProject(), result);

    return result;
  }

  @NotNull
  @Override
  public String getRSpecGeneratorName() {
    return RSPEC_CONTROLLER;
  }

  @NotNull
  @Override
  public String getTestUnitGeneratorName() {
    return TEST_UNIT_CONTROLLER;
  }

  @NotNull
  @Override
  public String getMinitestGeneratorName() {
    return MINITEST_CONTROLLER;
  }

  /**
   * Returns null when the file does not hold a controller.
   */
  @Override
  public @Nullable String getShortName(@NotNull PsiFile file) {
    final RailsController controller = RailsController.fromFile(file);
    return controller == null ? null : RubyClassResolveUtil.getQualifiedName(controller.getRClass());
  }


  /**
   * Forces the gist to be computed for the file of the primary declaration only, not for every
   * declaration that addControllerModules visits. It does nothing when ActionController::Base or
   * its PSI element is absent.
   */
  @TestOnly
  public static void initGistForProject(@NotNull Project project) {
    final Symbol baseClassHolder = SymbolUtil.findConstantByFQN(project, Type.CLASS, RailsFqns.ACTION_CONTROLLER_BASE, null);
    final PsiElement holderElement = baseClassHolder != null ? baseClassHolder.getPsiElement() : null;
    if (holderElement == null) {
      return;
    }
    
    INCLUDES_GIST.getFileData(holderElement.getContainingFile());
  }

  /**
   * Every element in the file is visited. Only a declaration of a constant named MODULES whose
   * enclosing class has the nested FQN ActionController::Base counts. For example, MODULES =
   * [AbstractController::Rendering, ::Foo, Bar, "x"] gives three names; the string is skipped.
   * Several matching MODULES declarations in one file are appended in visiting order, and
   * duplicates are kept.
   */
  @NotNull
  private static List<FQN> calcModulesForClassInFile(PsiFile dom) {
    final ArrayList<FQN> result = new ArrayList<>();
    dom.acceptChildren(new RubyRecursiveElementVisitor() {
      @Override
      public void visitRConstant(@NotNull RConstant rConstant) {
        if (!rConstant.isDeclaration() || !"MODULES".equals(rConstant.getName())) {
          return;
        }

        RClass clazz = RubyPsiUtil.getContainingRClass(rConstant);

        if (clazz != null && clazz.getFQNWithNesting().equals(RailsFqns.ACTION_CONTROLLER_BASE)) {
          // The value is taken only from a direct assignment whose right side is an array literal,
          // so a form such as a method call on an array is ignored.
          final PsiElement assignmentExpr = rConstant.getParent();
          final PsiElement assignedValue = assignmentExpr instanceof RAssignmentExpression
                                           ? ((RAssignmentExpression)assignmentExpr).getValue()
                                           : null;
          if (!(assignedValue instanceof RArray)) {
            return;
          }

          for (RPsiElement element : ((RArray)assignedValue).getElements()) {
            if (!(element instanceof RColonReference || element instanceof RConstant || element instanceof RTopConstReference)) {
              continue;
            }
            // The source text is stored, not a resolved symbol, so resolution is deferred to
            // addControllerModules.
            result.add(FQN.Builder.fromString(element.getText()));
          }
        }
      }
    });

    return result;
  }

  /**
   * Serialized as an int count followed by one writeUTF string per full path; read must consume
   * exactly that order. An empty list is written as just the count 0.
   */
  private enum FQNsExternalizer implements DataExternalizer<List<FQN>> {
    INSTANCE;

    @Override
    public void save(@NotNull final DataOutput out, final List<FQN> value) throws IOException {
      out.writeInt(value.size());
      for (FQN fqn : value) {
        out.writeUTF(fqn.getFullPath());
      }
    }

    @Override
    public List<FQN> read(@NotNull final DataInput in) throws IOException {
      final int size = in.readInt();
      final ArrayList<FQN> result = new ArrayList<>();
      for (int i = 0; i < size; i++) {
        result.add(FQN.Builder.fromString(in.readUTF()));
      }
      return result;
    }
  }
}

/*
 * Wraps an ActiveRecord model class together with its module, and derives related Rails items from
 * naming conventions: the underscored name, its plural, the matching controller, the unit-test
 * class, the fixture file and the spec. Every factory ends in the same checks: a valid class, a
 * module, and ActiveRecordModel.isActiveRecordClass. fromModelName first normalises a name into a
 * class name through the inflector and then resolves it by FQN. Lookups that need the plural
 * return null when the inflector is unavailable. The qualified name is computed once and then
 * cached.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.ObjectUtils;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.RailsModelSymbol;
import org.jetbrains.plugins.ruby.rails.rspec.model.RailsRSpecModelTest;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public class RailsModel extends RailsClassItem {
    /**
     * Names of ActiveRecord callback methods, held in an immutable set so that callers can test
     * membership but cannot change it.
     */
    public static final Set<String> CALLBACKS = Set.of("after_initialize", "after_find", "after_touch",
            "before_validation", "after_validation", "before_save", "around_save", "after_save",
            "before_create", "around_create", "after_create", "before_update", "around_update", "after_update",
            "before_destroy", "around_destroy", "after_destroy",
            "after_commit", "after_rollback",
            "after_create_commit", "after_update_commit", "after_save_commit", "after_destroy_commit");
    /**
     * Filled lazily by getQualifiedName and stays null until the first call.
     */
    @Nullable
    private String myQualifiedName;

    protected RailsModel(@NotNull Module module, RClass aClass) {
        super(module, aClass);
    }


    @Deprecated
    @Nullable
    public static RailsModel fromFile(Module module, VirtualFile vFile) {
        // findFile may return null; the PsiFile overload treats null as a non-RFile and returns
        // null.
        return fromFile(PsiManager.getInstance(module.getProject()).findFile(vFile));
    }

    @Nullable
    public static RailsModel fromClass(@Nullable RClass aClass) {
        // Invalid PSI returns null before any module lookup is made; a class with no module, or
        // one that is not ActiveRecord, also gives null.
        if (aClass != null && aClass.isValid()) {
            final Module module = ModuleUtilCore.findModuleForPsiElement(aClass);
            return module != null && ActiveRecordModel.isActiveRecordClass(aClass)
                    ? new RailsModel(module, aClass)
                    : null;
        }
        return null;
    }

    @Deprecated
    @Nullable
    public static RailsModel fromFile(@Nullable PsiFile file) {
        // A null file fails the instanceof test, so it also gives null.
        if ((file instanceof RFile)) {
            RailsApp app = RailsApp.fromPsiElement((RFile) file);
            if (app == null) {
                return null;
            }
            // Only the first ActiveRecord class in the file produces a model; later classes in the
            // same file are ignored.
            for (RClass cls : RContainerUtil.getAllClasses((RFile) file)) {
                if (ActiveRecordModel.isActiveRecordClass(cls)) {
                    return new RailsModel(app.getModule(), cls);

                }
            }
        }
        return null;
    }

    @Nullable
    public static RailsModel fromModelName(@Nullable Module module, @Nullable String modelName) {
        if (module == null || modelName == null)
            return null;

        final InflectorService inflectorService = InflectorService.getInstance(module);

        // Without an inflector the name cannot be normalised, so no lookup is attempted.
        if (!inflectorService.isInflectorAvailable())
            return null;

        // The input is normalised to a class name: with standard Rails inflections, "BlogPost" and
        // "blog_posts" both pass through the table form "blog_posts" and the singular "blog_post"
        // and end as "BlogPost".
        final String underscore = inflectorService.tableize(modelName);

        final String singular = inflectorService.singularize(underscore);

        final String modelClsName = inflectorService.camelize(singular);

        // Searches the whole project for a class-type container with that FQN; tryCast turns a
        // non-class result into null, and fromClass then applies the ActiveRecord check.
        RContainer rClass = RubyFQNUtil.findContainerByFQN(module.getProject(), SymbolUtil.getClassTypes(), FQN.ofNullable(modelClsName), null);

        return fromClass(ObjectUtils.tryCast(rClass, RClass.class));
    }

    public String getName() {
        // Uses only the short name, so namespaces are dropped; getController depends on the
        // qualified name ending with this value.
        return NamingConventions.toUnderscoreCase(myClass.getFQNWithNesting().getShortName(), myModule);
    }

    @NotNull
    public String getQualifiedName() {
        if (myQualifiedName == null) {
            // Unlike getName, this keeps the nesting path, underscored according to the module's
            // conventions.
            myQualifiedName = NamingConventions.toUnderscoreCase(myClass.getFQNWithNesting().getFullPath(), myModule);
        }

        return myQualifiedName;
    }

    public String getClassName() {
        return myClass.getName();
    }

    @Nullable
    public RClass getUnitTestClass() {
        final RailsApp app = getApp();
        final VirtualFile rootDir = app.getUnitTestsRoot();
        final List<VirtualFile> modelRoots = app.getPaths().findFiles("app/models");

        // try full name
        RClass testClass = getTestClass(rootDir, modelRoots, getName(), myClass.getName());

        if (testClass != null) {
            return testClass;
        }

        // Fallback: tries the pluralised name together with its camelized class name.
        final String pluralName = getPluralName();

        if (pluralName == null) {
            return null;
        }

        return getTestClass(rootDir, modelRoots, pluralName, InflectorService.getInstance(app.getModule()).camelize(pluralName));
    }

    @Nullable
    public RailsRSpecModelTest getSpecTest() {
        return RailsRSpecModelTest.fromModel(this);
    }

    @Nullable
    public String getPluralName() {
        final InflectorService inflectorService = InflectorService.getInstance(myModule);
        return inflectorService.isInflectorAvailable() ? inflectorService.pluralize(getName()) : null;
    }

    @Nullable
    public RailsController getController() {
        final String name = getQualifiedName();

        // First tries a controller named exactly like the model's qualified name.
        RailsController schemeController = getApp().findController(name);
        if (schemeController != null) {
            return schemeController;
        }

        final String pluralName = getPluralName();

        if (pluralName == null) {
            return null;
        }
        final String baseName = getName();
        // Replaces the trailing short name with its plural and keeps any namespace prefix; for a
        // qualified name "prefix" + "post" with plural "posts", the lookup is for "prefix" +
        // "posts".
        return getApp().findController(name.substring(0, name.length() - baseName.length()) + pluralName);
    }

    @Nullable
    public VirtualFile getFixtureUnitTestFile() {
        final RailsApp app = getApp();

        final VirtualFile rootDir = app.getUTestsRoot();
        if (rootDir != null) {
            // Only direct children are scanned: a "fixtures" directory, then its files whose base
            // name equals the plural, such as "posts.yml" for model "post"; a null plural matches
            // nothing.
            for (VirtualFile child : rootDir.getChildren()) {
                if (child.isDirectory() && child.getName().equals("fixtures")) {
                    for (VirtualFile file : child.getChildren()) {
                        if (file.isValid() && file.getNameWithoutExtension().equals(getPluralName())) {
                            return file;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    public static RailsModel findByTableName(@NotNull Project project, @NotNull String tableName, @Nullable PsiElement invocationPoint) {
        // Ref carries the first match out of the callback.
        Ref<RailsModel> result = new Ref<>();
        RailsModelSymbol.processModels(project, invocationPoint, (Symbol symbol) -> {
            Optional.ofNullable(symbol.getPsiElement())
                    .map(PsiElement::getContainingFile)
                    .map(ActiveRecordModel::fromFile)
                    .filter((model) -> tableName.equals(model.getTableName()))
                    .ifPresent(result::set);
            // Returning true keeps processing, so iteration stops as soon as a match has been
            // stored.
            return result.isNull();
        });
        return result.get();
    }
}

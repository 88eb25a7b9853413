/*
 * Offers a Ruby "create test" intention for source files outside test roots. isAvailable and
 * createTest both find the Ruby container at the caret (an element with an FQN, or the file
 * itself) and its module's test source roots. createTest then picks a target root, asking the user
 * only when there are several, and builds a template dialog that suggests a name from the
 * container's FQN and checks input with INPUT_VALIDATOR. It hands creation to MyFileCreator, which
 * creates any missing subdirectories and fills in the chosen internal template. The property key
 * "DefaultRubyCreateTestTemplate" is read to preselect a template and is also passed along when
 * the file is created.
 */
package org.jetbrains.plugins.ruby.testing.actions;

import com.google.common.annotations.VisibleForTesting;
import com.intellij.CommonBundle;
import com.intellij.ide.actions.CreateFileAction;
import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.util.DirectoryChooserUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.TestSourcesFilter;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.testIntegration.TestCreator;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.java.JavaSourceRootType;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.templates.RubyCreateFileFromTemplateAction;
import org.jetbrains.plugins.ruby.ruby.templates.RubyCreateFileFromTemplateDialog;
import org.jetbrains.plugins.ruby.ruby.templates.RubyTemplateNames;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/**
 * Stateless; every helper is static, and the only shared object is the immutable validator.
 */
public final class RubyTestCreator implements TestCreator {

    /**
     * Class, module and test templates need input that passes
     * TextUtil.isCIDOrColonQualifiedReference. "Ruby File" needs a valid file name. Any other
     * template name gets no error text at all.
     */
    @VisibleForTesting
    public static final RubyCreateFileFromTemplateDialog.InputValidator INPUT_VALIDATOR = new RubyCreateFileFromTemplateDialog.InputValidator() {
        @Override
        public @Nullable String getErrorText(@NotNull String inputString, @Nullable String templateName) {
            if (RubyTemplateNames.RUBY_CLASS_OR_MODULE.contains(templateName) || RubyTemplateNames.ALL_TEST_TEMPLATES.contains(templateName)) {
                if (!TextUtil.isCIDOrColonQualifiedReference(inputString)) {
                    return RBundle.message("ruby.action.create.new.class.file.dialog.invalid.name");
                }
            }
            else if ("Ruby File".equals(templateName) && !PathUtil.isValidFileName(inputString)) {
                return RBundle.message("ruby.action.create.new.class.file.dialog.invalid.filename");
            }
            return null;
        }

        @Override
        public boolean isInputValid(@NotNull String inputString, @NotNull String templateName) {
            // An empty string is rejected here even when getErrorText would return null for it,
            // e.g. with an unrecognised template name.
            return StringUtil.isNotEmpty(inputString) && StringUtil.isEmpty(getErrorText(inputString, templateName));
        }
    };

    /**
     * Offered only when there is a container at the caret, the file is on disk and not already in
     * test sources, and the container's module has at least one test source root.
     */
    @Override
    public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        RElementWithFQN contextContainer = findContextContainerAtCaret(editor, file);
        if (contextContainer == null) {
            return false;
        }
        var virtualFile = file.getVirtualFile();
        if (virtualFile == null || TestSourcesFilter.isTestSources(virtualFile, project)) {
            return false;
        }
        var contextModule = ModuleUtilCore.findModuleForPsiElement(contextContainer);
        if (contextModule == null || getTestSourceRoots(contextModule).isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public void createTest(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        // Repeats the container and module lookups from isAvailable, because the editor state may
        // have changed since the check.
        RElementWithFQN contextContainer = findContextContainerAtCaret(editor, file);
        if (contextContainer == null) {
            return;
        }
        var contextModule = ModuleUtilCore.findModuleForPsiElement(contextContainer);
        if (contextModule == null) {
            return;
        }

        var psiManager = PsiManager.getInstance(project);
        // Roots without a matching PsiDirectory are dropped, so rootDirs may be shorter than the
        // root list or empty.
        var rootDirs = ContainerUtil.mapNotNull(
                getTestSourceRoots(contextModule), psiManager::findDirectory);
        // Mirrors the source file's folders below its first content-root segment, e.g. a file in
        // lib/models/admin gives "/models/admin/".
        var relDirPath = getSuggestedRelativePath(contextModule, file.getVirtualFile().getParent());
        // Null means there was no usable test root or the user cancelled the chooser; nothing is
        // created in either case.
        var targetAndPath = getOrChooseDirectory(project, rootDirs, relDirPath);
        if (targetAndPath == null) {
            return;
        }

        var targetDirectory = targetAndPath.first;
        var targetPath = targetAndPath.second;

        if (!psiManager.isInProject(targetDirectory)) {
            var message = RBundle.message("ruby.test.creator.dialog.directory.not.in.project", targetDirectory.getVirtualFile().getPath());
            Messages.showErrorDialog(project, message, CommonBundle.getErrorTitle());
            return;
        }

        // Only used for the dialog title, e.g. root "test" under the content root plus
        // "/models/admin/" gives "test/models/admin/". A root outside every content root
        // contributes an empty prefix.
        var relativePath = StringUtil.notNullize(getRelativePath(contextModule, targetDirectory.getVirtualFile())) + targetPath;

        var builder = RubyCreateFileFromTemplateDialog.builder(project)
            .setTitle(RBundle.message("ruby.test.creator.dialog.title", relativePath))
            .setInputSuggester(templateName -> getSuggestedTemplateName(contextContainer, templateName))
            .setInputValidator(INPUT_VALIDATOR);

        // The plain file and both Minitest kinds are always listed; RSpec and TestUnit depend on
        // the module's framework support.
        builder.addKind(RBundle.message("ruby.test.creator.dialog.kind.noTemplate"), RubyIcons.Ruby.RubyFile, "Ruby File");
        builder.addKind(RBundle.message("ruby.action.create.new.test.dialog.kind.minitest"), RubyIcons.TestUnit.TestUnitFile, "Minitest")
            .addKind(RBundle.message("ruby.action.create.new.test.dialog.kind.minitestSpec"), RubyIcons.Rspec.RspecTest, "Minitest Spec");

        if (RSpecUtil.isRSpecSupportEnabled(contextModule)) {
            builder.addKind(RBundle.message("ruby.action.create.new.test.dialog.kind.rspec"), RubyIcons.Rspec.RspecTest, "RSpec");
        }

        if (TestUnitUtil.isTestUnitSupportEnabled(contextModule)) {
            builder.addKind(RBundle.message("ruby.action.create.new.test.dialog.kind.testUnit"), RubyIcons.TestUnit.TestUnitFile, "TestUnit");
        }

        // The callback runs only after a file was created: it opens it with focus and places the
        // caret after the new name identifier.
        builder.show(
            getDefaultTemplateName(project),
            new MyFileCreator(project, targetDirectory, targetPath),
            newFile -> {
                FileEditorManager.getInstance(project).openFile(newFile.getVirtualFile(), true);
                RubyCreateFileFromTemplateAction.moveCaretAfterNameIdentifier(newFile);
            });
    }

    /**
     * When the caret is on no element, the whole file counts as the container, but only if it is
     * an RFile; otherwise null disables the action.
     */
    private static @Nullable RElementWithFQN findContextContainerAtCaret(@NotNull Editor editor, @NotNull PsiFile file) {
        final PsiElement currentElement = findElementAtCaret(editor, file);
        if (currentElement == null) {
            return ObjectUtils.tryCast(file, RFile.class);
        }
        return SymbolUtil.getContextContainer(currentElement);
    }

    /**
     * findElementAt returns null at the very end of the text, so a caret there is moved back one
     * character, e.g. offset 10 in a 10-character file looks at 9. An empty file (offset 0) still
     * yields null.
     */
    private static @Nullable PsiElement findElementAtCaret(@NotNull Editor editor, @NotNull PsiFile file) {
        int caretOffset = editor.getCaretModel().getOffset();
        PsiElement elementAt = file.findElementAt(caretOffset);
        if (elementAt != null) {
            return elementAt;
        }
        return caretOffset > 0 && caretOffset == file.getTextLength() ? file.findElementAt(caretOffset - 1) : null;
    }

    private static @Nullable String getDefaultTemplateName(@NotNull Project project) {
        return PropertiesComponent.getInstance(project).getValue("DefaultRubyCreateTestTemplate");
    }

    /**
     * With exactly one root no dialog appears. With several, every root is offered with the same
     * relative path. If the user picks a directory that is not one of the roots, the relative path
     * is dropped and the file goes straight into that directory.
     */
    private static @Nullable Pair<PsiDirectory, String> getOrChooseDirectory(@NotNull Project project, @NotNull List<PsiDirectory> rootDirs,
                                                                             @NotNull String relDirPath) {
        if (rootDirs.size() <= 1) {
            return rootDirs.isEmpty() ? null : new Pair<>(ContainerUtil.getOnlyItem(rootDirs), relDirPath);
        }
        var map = ContainerUtil.map2Map(rootDirs, psiDirectory -> new Pair<>(psiDirectory, relDirPath));
        var targetDirectory = DirectoryChooserUtil.chooseDirectory(rootDirs.toArray(PsiDirectory.EMPTY_ARRAY), null, project, map);
        if (targetDirectory == null) {
            return null;
        }
        return new Pair<>(targetDirectory, rootDirs.contains(targetDirectory) ? relDirPath : "");
    }

    /**
     * Uses the first content root that contains the file, or is the file itself, which gives "".
     * Returns null when no content root contains it.
     */
    private static @Nullable String getRelativePath(@NotNull Module module, @NotNull VirtualFile file) {
        return Arrays.stream(ProjectUtil.getRootManager(module).getContentRoots())
            .filter(contentRoot -> VfsUtilCore.isAncestor(contentRoot, file, false))
            .findFirst()
            .map(contentRoot -> VfsUtilCore.getRelativePath(file, contentRoot))
            .orElse(null);
    }

    // Drops the first segment of the content-root-relative path and keeps the rest as a "/"-terminated path
    private static @NotNull String getSuggestedRelativePath(@NotNull Module module, @NotNull VirtualFile directory) {
        // Examples: "lib/models/admin" becomes "/models/admin/"; a single segment such as "lib",
        // the content root itself, or a directory outside all content roots gives "/".
        String relPath = getRelativePath(module, directory);
        if (!StringUtil.isEmpty(relPath) && relPath.contains("/")) {
            return relPath.substring(relPath.indexOf("/")) + "/";
        }
        return "/";
    }

    /**
     * For "Ruby File" only the short name is used, converted to underscore case with a "_test"
     * suffix (e.g. Foo::BarBaz gives bar_baz_test). Other kinds camel-case the full path; spec
     * templates get no suffix, the rest get "Test". Singleton class FQNs are first turned into
     * their non-singleton form.
     */
    private static @NotNull String getSuggestedTemplateName(@NotNull RElementWithFQN element, @Nullable String templateName) {
        FQN shortFQN = RObjectClass.makeNonSingletonClassFqn(element.getFQNWithNesting());
        Module module = ModuleUtilCore.findModuleForPsiElement(element);
        if ("Ruby File".equals(templateName)) {
            return NamingConventions.toUnderscoreCase(StringUtil.trimExtensions(shortFQN.getShortName()), module) + "_test";
        }
        String postfix = RubyTemplateNames.SPEC_TEMPLATES.contains(templateName) ? "" : "Test";
        return NamingConventions.toCamelCase(StringUtil.trimExtensions(shortFQN.getFullPath()), module) + postfix;
    }

    /**
     * Only roots of the TEST_SOURCE type count; an empty list makes isAvailable return false.
     */
    public static @NotNull List<VirtualFile> getTestSourceRoots(@NotNull Module module) {
        return ModuleRootManager.getInstance(module).getSourceRoots(JavaSourceRootType.TEST_SOURCE);
    }

    /**
     * Holds the target root and the "/"-terminated relative path chosen in createTest, so that the
     * file lands in the matching subfolder.
     */
    @VisibleForTesting
    public static class MyFileCreator implements CreateFileFromTemplateDialog.FileCreator<PsiFile> {

        private final Project myProject;
        private final PsiDirectory myTargetDirectory;
        private final String myTargetPath;

        @VisibleForTesting
        public MyFileCreator(@NotNull Project project, @NotNull PsiDirectory targetDirectory, @NotNull String targetPath) {
            myProject = project;
            myTargetDirectory = targetDirectory;
            myTargetPath = targetPath;
        }

        @Override
        public @Nullable PsiFile createFile(@NotNull String name, @NotNull String templateName) {
            // MkDirs takes the directory part of targetPath plus the entered name, creates missing
            // subdirectories below the target root and exposes the innermost one as directory.
            var mkdirs = new CreateFileAction.MkDirs(myTargetPath + name, myTargetDirectory);
            var directory = mkdirs.directory;
            // The dialog's kind strings ("Minitest", "RSpec", ...) are used directly as internal
            // template names.
            var template = FileTemplateManager.getInstance(myProject).getInternalTemplate(templateName);
            return RubyCreateFileFromTemplateAction.createFileFromTemplate(template, name,
                directory, "DefaultRubyCreateTestTemplate");
        }

        @Override
        public boolean startInWriteAction() {
            return true;
        }

        @Override
        @NotNull
        public String getActionName(@NotNull String name, @NotNull String templateName) {
            // Supplies the localized label for the create-test command, built from the name the
            // user entered.
            return RBundle.message("ruby.action.create.new.test.name", name);
        }
    }
}

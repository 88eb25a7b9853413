/*
 * Bundles a project, an SDK and one file for a RuboCop run, and derives what the run needs: the
 * lint root, the file name relative to that root, the file's bytes and a gem execution context.
 * The context builder starts from the caller's base arguments, adds exclusion, stdin, server and
 * config-file arguments from the project's linter model, and does all of this inside a read
 * action. Scratch files are handled separately: they are linted from the project base directory
 * under a fixed name.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.rubocop;

import com.intellij.ide.scratch.ScratchUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;

public class RubocopInitialInformation {
    private static final Logger LOG = Logger.getInstance(RubocopInitialInformation.class);

    @NotNull private final Sdk mySdk;
    @NotNull private final VirtualFile myVirtualFile;

    @NotNull private final Project myProject;
    @NotNull private final RubocopLinterModel myLinterModel;

    RubocopInitialInformation(@NotNull Sdk sdk, @NotNull PsiFile psiFile) {
        // Throws NullPointerException when the PsiFile has no backing virtual file.
        this(psiFile.getProject(), Objects.requireNonNull(PsiUtilCore.getVirtualFile(psiFile)), sdk);
    }

    public RubocopInitialInformation(@NotNull Project project, @NotNull VirtualFile virtualFile, @NotNull Sdk sdk) {
        mySdk = sdk;
        myVirtualFile = virtualFile;
        myProject = project;
        // The model is looked up once here, but the context builders below fetch it again from the
        // project.
        myLinterModel = RubocopLinterModel.getModel(project);
    }

    @NotNull
    public Sdk getSdk() {
        return mySdk;
    }

    @NotNull
    public VirtualFile getVirtualFile() {
        return myVirtualFile;
    }

    @Nullable
    public VirtualFile getLintRoot() {
        // The root is picked in this order: the project base directory for scratch files, then the
        // file's content root, then its parent directory when the file is outside every content
        // root. The result can still be null.
        if (isScratchFile()) {
            return getProject().getBaseDir();
        }
        VirtualFile virtualFile = getVirtualFile();
        VirtualFile contentRoot = ProjectFileIndex.getInstance(getProject()).getContentRootForFile(virtualFile, false);
        return contentRoot == null ? virtualFile.getParent() : contentRoot;
    }

    @Nullable
    public RubyGemExecutionContext getGemExecutionContext() {
        // With no arguments given, the run uses the model's JSON output arguments.
        return getGemExecutionContext(RubocopLinterModel.getModel(myProject).getJsonFormatArgs());
    }

    @Nullable
    public RubyGemExecutionContext getGemExecutionContext(@NotNull List<@NotNull String> baseArguments) {
        // Finding the module and content root reads project structure, so the whole build runs
        // under a read lock.
        return ReadAction.compute(() -> {
            RubocopLinterModel model = RubocopLinterModel.getModel(myProject);
            Module module = getModule();
            RubyGemExecutionContext ctx = RubocopUtil.getExecutionContext(module, mySdk, model.getGemName());
            if (ctx == null) {
                LOG.debug("Could not create a gem execution context");
                return null;
            }

            VirtualFile root = getLintRoot();
            List<String> arguments = new ArrayList<>(baseArguments);
            // This makes RuboCop keep honouring its configured exclusions even though the file is
            // passed to it explicitly.
            arguments.add("--force-exclusion");
            arguments.addAll(model.getStdInFromFileArgs(getFileName()));
            arguments.addAll(model.getServerArgs(mySdk, ctx.getGemVersion()));
            // Config-file arguments need a directory to resolve against, so they are skipped when
            // there is no lint root.
            if (root != null) {
                arguments.addAll(model.getConfigFileArgs(getProject(), root));
            }

            LOG.debug("Gem execution context arguments: ", arguments);
            // This calls getLintRoot again, which gives the same value as root, so the working
            // directory may be null.
            ctx = ctx.withWorkingDir(getLintRoot())
                    .withGemScriptName(model.getGemScriptName())
                    .withModule(module)
                    .withArguments(arguments);

            LOG.debug("Gem execution context: ", ctx);
            return ctx;
        });
    }

    @NotNull
    public String getFileName() {
        if (isScratchFile()) {
            // The fixed name gives RuboCop a .rb path for the stdin input, since a scratch file
            // has no meaningful location inside the lint root.
            return "scratch.rb";
        }
        return RubocopUtil.getFilePathRelativeToRoot(getVirtualFile(), getLintRoot());
    }

    private boolean isScratchFile() {
        return ScratchUtil.isScratch(getVirtualFile());
    }

    @NotNull
    public Project getProject() {
        return myProject;
    }

    @NotNull
    public RubocopLinterModel getLinterModel() {
        return myLinterModel;
    }

    public boolean isValid() {
        // Checking a VirtualFile's validity needs read access, so it runs in a read action.
        return ReadAction.compute(myVirtualFile::isValid);
    }

    /**
     * Returns the document text with the file's line separators, encoded in the file's charset.
     */
    public byte[] getSourceFileBytes() {
        String text = getDocument().getText();

        String separator = FileDocumentManager.getInstance().getLineSeparator(getVirtualFile(), getProject());
        // Document text always uses "\n". For a file saved with "\r\n", the text "a\nb" is
        // converted to "a\r\nb" so RuboCop sees the bytes as they are on disk.
        if (!separator.equals("\n")) {
            text = StringUtil.convertLineSeparators(text, separator);
        }

        return text.getBytes(getVirtualFile().getCharset());
    }

    @Nullable
    public Module getModule() {
        return ModuleUtilCore.findModuleForFile(myVirtualFile, myProject);
    }

    @NotNull
    public Document getDocument() {
        Document document = FileDocumentManager.getInstance().getDocument(myVirtualFile);
        LOG.assertTrue(document != null);
        return document;
    }

}

/*
 * Runs RuboCop once over the inspection scope before a global inspection starts, and caches
 * per-file results by canonical path for the inspection to read back. performPreRunActivities
 * saves documents and collects the topmost directories holding Ruby files. While collecting, it
 * picks an execution context from the first file that yields one, then runs RuboCop per directory
 * and fills the cache. With no context, it shows an error with install actions instead.
 * getLinterModel needs performPreRunActivities to have set the model first, and shouldStop tells
 * readers whether the cached results can be used.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.rubocop;

import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.ex.GlobalInspectionContextImpl;
import com.intellij.codeInspection.ex.InspectionToolWrapper;
import com.intellij.codeInspection.ex.Tools;
import com.intellij.codeInspection.lang.GlobalInspectionContextExtension;
import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.gem.bundler.BundlerGemInfrastructure;
import org.jetbrains.plugins.ruby.gem.bundler.actions.AbstractBundlerAction;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

final class RubocopGlobalInspectionContext implements GlobalInspectionContextExtension<RubocopGlobalInspectionContext> {
  private static final Logger LOG = Logger.getInstance(RubocopGlobalInspectionContext.class);
  static final Key<RubocopGlobalInspectionContext> ID = Key.create("RubocopGlobalInspectionContext");

  /**
   * Per-file RuboCop results keyed by canonical path; filled by preLintRoots and read by
   * getFileResult.
   */
  private final Map<String, RubocopFileResultDescriptor> myFilesCache = new HashMap<>();
  /**
   * SDKs of scanned Ruby files that gave no execution context but that the model calls compatible;
   * each becomes an "install gem" action in sdkNotFound.
   */
  private final Set<Sdk> myPotentialSdk = new HashSet<>();
  /**
   * Chosen from the first Ruby file that yields a context; stays null when none does, which makes
   * shouldStop return true.
   */
  private @Nullable RubyGemExecutionContext myContextToUse;
  /**
   * The first failed RuboCop response; once set, the remaining roots are not linted and shouldStop
   * returns true.
   */
  private @Nullable RubocopResponse myStopResponse;
  private @Nullable RubocopLinterModel myLinterModel;

  @Override
  public @NotNull Key<RubocopGlobalInspectionContext> getID() {
    return ID;
  }

  @Override
  public void performPreRunActivities(@NotNull List<Tools> globalTools, @NotNull List<Tools> localTools,
                                      @NotNull GlobalInspectionContext context) {
    // Does nothing unless the context is the platform implementation and the RuboCop tool is among
    // the enabled tools.
    final var project = context.getProject();
    if (!(context instanceof GlobalInspectionContextImpl)) {
      LOG.debug("Wrong context");
      return;
    }

    final var tools = ((GlobalInspectionContextImpl)context).getTools();

    final var rubocopTool = tools.get(RubocopInspection.SHORT_NAME);
    if (rubocopTool == null) {
      LOG.debug("No rubocop selected");
      return;
    }

    // Set before every later early return, so getLinterModel works in sdkNotFound, preLintRoots
    // and tryToChooseSdk.
    myLinterModel = RubocopLinterModel.getModel(context.getProject());

    final var app = ApplicationManagerEx.getApplicationEx();
    // Unsaved editor text is written to disk so the external RuboCop process sees the current
    // content.
    if (app.isSaveAllowed()) {
      app.invokeAndWait(() -> FileDocumentManager.getInstance().saveAllDocuments());
    }

    // Collecting roots also tries to set myContextToUse as a side effect, so the null check below
    // must come after it.
    final var rootsToLint = collectRootsToLint((GlobalInspectionContextImpl)context);
    if (rootsToLint.isEmpty()) {
      LOG.debug("No roots to lint");
      return;
    }

    if (myContextToUse == null) {
      // The module of the first collected root only decides which message and actions sdkNotFound
      // shows.
      final var module = ReadAction.compute(() -> ModuleUtilCore.findModuleForFile(rootsToLint.iterator().next(), project));
      sdkNotFound(project, module);
      return;
    }

    final var rubocopInspection = RubocopInspection.from(rubocopTool);
    assert rubocopInspection != null : "Rubocop missing in " + rubocopTool;

    final var severitiesMap = rubocopInspection.getSeveritiesMap();

    preLintRoots((GlobalInspectionContextImpl)context, rootsToLint, severitiesMap);

    // Reports a failed run once, after preLintRoots has stopped at the first failing root.
    if (myLinterModel != null && myStopResponse != null) {
      myLinterModel.showRubocopError(project, myStopResponse);
    }
  }

  private void sdkNotFound(@NotNull Project project, @Nullable Module module) {

    // With a Gemfile, offers either adding the gem to it or running bundle install when gems are
    // missing. Without one, it offers installing into each potential SDK if a module is known,
    // else shows a fallback message.
    final var model = getLinterModel();

    final var gemName = model.getGemName();
    String message;
    final var actions = new ArrayList<AnAction>();

    if (BundlerUtil.hasGemfile(module)) {
      final var gemFile = BundlerUtil.getGemfile(module);
      final var needInstall = gemFile != null && BundlerGemInfrastructure.hasMissingGems(gemFile);
      if (!needInstall) {
        message = RBundle.message("inspection.rubocop.run.no.gem", gemName);
        actions.add(new DumbAwareAction(RBundle.message("inspection.rubocop.run.no.gem.action.title")) {
          @Override
          public void actionPerformed(@NotNull AnActionEvent e) {
            RubocopUtil.addRubocopToGemfile(project, module, model);
          }
        });
      }
      else {
        message = RBundle.message("inspection.rubocop.run.bundle.install", gemName);
        actions.add(
          new DumbAwareAction(RBundle.message("inspection.rubocop.run.bundle.install.action.title")) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
              final var bundlerAction = ObjectUtils.tryCast(
                ActionManager.getInstance().getAction("org.jetbrains.plugins.ruby.gem.bundler.actions.RunBundlerInstallAction"),
                AbstractBundlerAction.class);
              if (bundlerAction != null) {
                bundlerAction.runBundlerAction(module);
              }
            }
          });
      }
    }
    else {
      if (module != null) {
        message = RBundle.message("inspection.rubocop.run.install.gem", gemName);
        // When no compatible SDK was seen, the message is shown with no actions.
        for (var potentialSdk : myPotentialSdk) {
          actions.add(new DumbAwareAction(
                        RBundle.message("inspection.rubocop.run.install.gem.action.title", potentialSdk.getName())) {
                        @Override
                        public void actionPerformed(@NotNull AnActionEvent e) {
                            // The module may have been disposed by the time the user clicks the
                            // action.
                            if (!module.isDisposed()) {
                                model.installToSdk(module, potentialSdk, null);
                            }
                        }
                      }
          );
        }
      }
      else {
        message = RBundle.message("inspection.rubocop.run.fallback", gemName);
      }
    }

    RubocopLinterModel.showRubocopError(message, actions);
  }

  @NotNull
  private Set<VirtualFile> collectRootsToLint(GlobalInspectionContextImpl context) {
    // Insertion order is kept, so the first root found also decides the module used in
    // sdkNotFound.
    var rootsToLint = new LinkedHashSet<VirtualFile>();
    // Returning true from the visitor keeps the scope walk going, including for non-Ruby files
    // that are skipped.
    context.getCurrentScope().accept(file -> {

      if (!FileTypeRegistry.getInstance().isFileOfType(file, RubyFileType.RUBY)) {
        return true;
      }

      // Only runs until some file yields a context, so later files never replace the chosen one.
      if (myContextToUse == null) {
        ReadAction.run(() -> tryToChooseSdk(context.getProject(), file));
      }

      final var containingDir = file.getParent();

      if (rootsToLint.contains(containingDir)) {
        return true;
      }

      // keep only the topmost directories: skip nested ones, drop roots covered by the new one
      for (var iterator = rootsToLint.iterator(); iterator.hasNext(); ) {
        var root = iterator.next();
        if (VfsUtilCore.isAncestor(root, containingDir, true)) return true;
        if (VfsUtilCore.isAncestor(containingDir, root, true)) {
          iterator.remove();
        }
      }

      rootsToLint.add(containingDir);

      return true;
    });
    return rootsToLint;
  }

  private void preLintRoots(@NotNull GlobalInspectionContextImpl context, @NotNull Set<VirtualFile> rootsToLint,
                            @NotNull Map<String, String> severitiesMap) {
    // Each root runs as its own process; the working directory is the root's content root, and the
    // root's path relative to it is the target. Example: content root /p, root /p/lib gives
    // working dir /p and argument "lib".
    if (myContextToUse == null) {
      return;
    }
    final var project = context.getProject();
    final var sdk = myContextToUse.getRubySdk();
    final var gemVersion = myContextToUse.getGemVersion();
    final var model = getLinterModel();

    for (var root : rootsToLint) {
      LOG.debug("Linting " + root);
      String relativePath = null;
      final var arguments = new ArrayList<>(model.getJsonFormatArgs());
      arguments.addAll(model.getServerArgs(sdk, gemVersion));

      var workingDirVf = ReadAction.compute(() -> ProjectFileIndex.getInstance(project).getContentRootForFile(root));
      if (workingDirVf != null) {
        relativePath = VfsUtilCore.getRelativePath(root, workingDirVf);
      }
      else {
        // Outside any content root the root itself is the working dir and no path argument is
        // added; a root equal to its content root gives an empty relative path and likewise no
        // argument.
        workingDirVf = root;
      }
      arguments.addAll(model.getConfigFileArgs(project, workingDirVf));
      if (StringUtil.isNotEmpty(relativePath)) {
        arguments.add(relativePath);
      }

      // Advances the inspection progress by one step per root, labelled with the relative path.
      context.incrementJobDoneAmount(context.getStdJobDescriptors().LOCAL_ANALYSIS_ARRAY[0], relativePath == null ? "" : relativePath);

      final var workingDir = workingDirVf;
      final var response = RubocopResponse.computeWithArguments(
        new RubyGemExecutionContext(myContextToUse)
          .withWorkingDirPath(RubySdkUtil.convertToRemote(sdk, myContextToUse.getModule(), workingDir.getPath()))
          .withArguments(arguments), null);

      if (!response.isSuccess()) {
        myStopResponse = response;
        LOG.debug("Non-success response: ", response.getErrorMessage());
        // Returning here skips the remaining roots and the feature-usage record below.
        return;
      }

      final var files = response.getFiles();
      if (files == null) {
        LOG.debug("No files in response");
        continue;
      }

      LOG.debug("Got files " + files.size() + " in response");

      for (var file : files) {
        if (StringUtil.isEmpty(file.path)) continue;
        // Paths in the response are resolved against the working dir; any that don't resolve to a
        // file are dropped.
        var target = workingDir.findFileByRelativePath(file.path);
        if (target != null) {
          final var path = target.getCanonicalPath();
          if (StringUtil.isNotEmpty(path)) {
            // Each cached descriptor gets a context built from the chosen one with this root's
            // working dir.
            final var offencesContext = new RubyGemExecutionContext(myContextToUse).withWorkingDir(workingDir);
            myFilesCache.put(path, new RubocopFileResultDescriptor(file, offencesContext, severitiesMap, model));
          }
        }
      }
    }

    FeatureUsageTracker.getInstance().triggerFeatureUsed("ruby.rubocop.check.manual");
  }

  private void tryToChooseSdk(@NotNull Project project, @NotNull VirtualFile file) {
    // Runs inside a read action from collectRootsToLint; files without an SDK are ignored.
    final var fileSdk = RubySdkUtil.getFileSdk(project, file);
    if (fileSdk == null) {
      return;
    }

    final var model = getLinterModel();

    final var module = ModuleUtilCore.findModuleForFile(file, project);
    if (BundlerUtil.hasGemfile(module)) {
      final var gemFile = BundlerUtil.getGemfile(module);
      final var needInstall = gemFile != null && BundlerGemInfrastructure.hasMissingGems(gemFile);
      // With a Gemfile, a context is tried only when no gems are missing, passing no SDK;
      // otherwise the file's SDK is used.
      if (!needInstall) {
        myContextToUse = RubyGemExecutionContext.tryCreate(null, module, model.getGemName());
      }
    }
    else {
      myContextToUse = RubyGemExecutionContext.tryCreate(fileSdk, module, model.getGemName());
    }
    if (myContextToUse != null) {
      myContextToUse = myContextToUse.withGemScriptName(model.getGemScriptName());
    }
    else if (model.isSdkCompatible(fileSdk)) {
      myPotentialSdk.add(fileSdk);
    }
  }

  @Override
  public void performPostRunActivities(@NotNull List<InspectionToolWrapper<?, ?>> inspections, @NotNull GlobalInspectionContext context) {

  }

  @Override
  public void cleanup() {

  }

  /**
   * @return true if no SDK was found or there was an error during preRunActivities
   */
  boolean shouldStop() {
    return myContextToUse == null || myStopResponse != null;
  }

  @Nullable RubocopFileResultDescriptor getFileResult(final @Nullable VirtualFile virtualFile) {
    // Returns null for a null file or one RuboCop did not report; the lookup key matches the
    // canonical path stored in preLintRoots.
    if (virtualFile == null) {
      return null;
    }

    return myFilesCache.get(virtualFile.getCanonicalPath());
  }

  @NotNull RubocopLinterModel getLinterModel() {
    // Throws NullPointerException if performPreRunActivities never reached the model assignment,
    // for example when the RuboCop tool was not enabled.
    return Objects.requireNonNull(myLinterModel, "This method should not be invoked before performPreRunActivities");
  }
}

/*
 * Holds the settings for launching a Ruby process (SDK, module and project, working directory,
 * execution mode, environment, path mappings and flags) as a mutable builder. Each with* setter
 * changes one field and returns self(), so calls chain on the concrete subclass type T. A new
 * context can be made from another one through the copy constructor or copy(); both give it its
 * own environment map. Callers read the settings back through the getters and may pass a command
 * line through preprocessCommandLine.
 */
package org.jetbrains.plugins.ruby.ruby.run.context;

import com.intellij.execution.ExecutionMode;
import com.intellij.execution.ExecutionModes.SameThreadMode;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathMappingSettings;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.CmdlinePreprocessor;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLine;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

/**
 * T is the concrete subclass, so chained setters keep returning that subclass; Cloneable is what
 * allows copy() to call Object.clone.
 */
public abstract class RubyAbstractExecutionContext<T extends RubyAbstractExecutionContext> implements Cloneable {

    private @Nullable Sdk mySdk;

    private @Nullable String myWorkingDirPath;

    /**
     * A fresh context uses a SameThreadMode built with no arguments until one of the inSameThread
     * variants or withExecutionMode replaces it.
     */
    private @NotNull ExecutionMode myExecutionMode = new SameThreadMode();

    private @Nullable CmdlinePreprocessor myCommandLinePreprocessor;
    private @Nullable Project myProject;
    private @Nullable Module myModule;
    private @Nullable String myExecutionID;
    private boolean myWithParentEnv = true;
    private boolean myAskForSudo = false;
    private boolean myAllocatePty = false;
    private boolean mySpringPreloaderEnabled = true;
    private boolean myAddBundleExec = true;

    /**
     * Owned by this context: withAdditionalEnvs always swaps in a new HashMap rather than keeping
     * the caller's map.
     */
    private @NotNull Map<String, String> myAdditionalEnvs = new HashMap<>();

    protected RubyAbstractExecutionContext() {}

    public RubyAbstractExecutionContext(@NotNull Sdk sdk) {
        withSdk(sdk);
    }

    public RubyAbstractExecutionContext(@NotNull Module module) {
        withModule(module);
    }

    /**
     * Copies references, so the SDK, execution mode, preprocessor and path mappings are shared
     * with the source. Only the environment map is copied.
     */
    public RubyAbstractExecutionContext(@NotNull RubyAbstractExecutionContext source) {
        mySdk = source.mySdk;
        myModule = source.myModule;
        myProject = source.myProject;
        myWorkingDirPath = source.myWorkingDirPath;
        myExecutionMode = source.myExecutionMode;
        myCommandLinePreprocessor = source.myCommandLinePreprocessor;
        myWithParentEnv = source.myWithParentEnv;
        myAskForSudo = source.myAskForSudo;
        myExecutionID = source.myExecutionID;
        myAllocatePty = source.myAllocatePty;
        mySpringPreloaderEnabled = source.mySpringPreloaderEnabled;
        myPathMappings = source.myPathMappings;
        // Going through withAdditionalEnvs gives the new context its own HashMap, so later edits
        // to either map do not leak into the other.
        withAdditionalEnvs(source.myAdditionalEnvs);
    }

    public boolean isSpringPreloaderEnabled() {
        return mySpringPreloaderEnabled;
    }

    public T withSpringPreloaderEnabled(final boolean springPreloaderEnabled) {
        mySpringPreloaderEnabled = springPreloaderEnabled;
        return self();
    }

    /**
     * Subclasses return this; every with* method ends with it so a chain such as
     * withModule(m).withPty(true) keeps the subclass type.
     */
    @SuppressWarnings("unchecked")
    protected abstract @NotNull T self();

    public @Nullable Sdk getRubySdk() { return mySdk; }

    public @Nullable Project getProject() {
        return myProject;
    }

    public @Nullable Module getModule() {
        return myModule;
    }

    @SuppressWarnings("unchecked")
    public @NotNull T withModule(@Nullable Module module) {
        myModule = module;
        // A null module clears the module but leaves any previously set project in place; a
        // non-null module overwrites the project with the module's own.
        if (myModule != null) {
            myProject = myModule.getProject();
        }
        return self();
    }

    @SuppressWarnings("unchecked")
    public @NotNull T withProject(@Nullable Project project) {
        myProject = project;
        return self();
    }

    public boolean hasModule() { return getModule() != null; }

    @SuppressWarnings("unchecked")
    public @NotNull T withSdk(@Nullable Sdk rubySdk) throws IllegalArgumentException {
        // Null is accepted and clears the SDK. A non-Ruby SDK throws before mySdk changes, so a
        // failed call leaves the context as it was.
        if (rubySdk != null && !(rubySdk.getSdkType() instanceof RubySdkType))
            throw new IllegalArgumentException("Got " + rubySdk + " instead of Ruby SDK");
        mySdk = rubySdk;
        return self();
    }

    public @Nullable String getWorkingDirPath() { return myWorkingDirPath; }

    @SuppressWarnings("unchecked")
    public @NotNull T withWorkingDirPath(@Nullable String workingDirPath) {
        myWorkingDirPath = workingDirPath;
        return self();
    }

    @SuppressWarnings("unchecked")
    public @NotNull T withWorkingDir(@Nullable VirtualFile workingDir) {
        // Stores the canonical path of the directory, or null when no directory is given.
        return withWorkingDirPath(workingDir == null ? null : workingDir.getCanonicalPath());
    }

    @SuppressWarnings("unchecked")
    public @NotNull T withExecutionID(@Nullable String executionID) {
        myExecutionID = executionID;
        return self();
    }

    public @Nullable String getExecutionID() {
        return myExecutionID;
    }

    public boolean isAllocatePty() {
        return myAllocatePty;
    }

    @SuppressWarnings("unchecked")
    public @NotNull T withPty(boolean allocatePty) {
        myAllocatePty = allocatePty;
        return self();
    }

    public @NotNull ExecutionMode getExecutionMode() { return myExecutionMode; }

    @SuppressWarnings("unchecked")
    public @NotNull T withExecutionMode(@NotNull ExecutionMode executionMode) {
        myExecutionMode = executionMode;
        return self();
    }

    public @NotNull T inSameThread(final int timeout) {
        return withExecutionMode(new SameThreadMode(timeout));
    }

    public @NotNull T inSameThreadCancelableUnderProgressIndicator(int timeout) {
        // Uses an empty progress title.
        return inSameThreadCancelableUnderProgressIndicator(timeout, "");
    }

    public @NotNull T inSameThreadCancelableUnderProgressIndicator(int timeout, @NotNull @NlsContexts.ProgressTitle String message) {
        // The mode is cancelable only when the calling thread already runs under a progress
        // indicator; from a thread without one the same call yields a non-cancelable mode.
        boolean isCancelable = ProgressManager.getInstance().getProgressIndicator() != null;
        return withExecutionMode(new SameThreadMode(isCancelable, message, timeout));
    }

    public @NotNull T inSameThread() {
        return withExecutionMode(new SameThreadMode());
    }

    public @NotNull T inSameThread(final int timeout, @NotNull final Runnable onTimeoutCallback) {
        // The anonymous subclass replaces onTimeout with the callback, which receives none of the
        // process handler, command line or collected output.
        return withExecutionMode(new SameThreadMode(timeout) {
            @Override
            public void onTimeout(@NotNull ProcessHandler processHandler, @NotNull String commandLineString,
                                  @NotNull ProcessOutput outputCollected, @Nullable Throwable invocatorStack) {
                onTimeoutCallback.run();
            }
        });
    }

    public @NotNull T inSameThread(final int timeout, @NotNull @NlsContexts.ProgressTitle final String title) {
        // Always non-cancelable, even when a progress indicator is present.
        return withExecutionMode(new SameThreadMode(false, title, timeout));
    }

    public @Nullable CmdlinePreprocessor getCommandLinePreprocessor() { return myCommandLinePreprocessor; }

    /**
     * The preprocessor edits the given command line in place and the same instance is returned;
     * with no preprocessor it comes back unchanged.
     */
    public RubyCommandLine preprocessCommandLine(@NotNull RubyCommandLine commandLine) {
        if (getCommandLinePreprocessor() != null)
            getCommandLinePreprocessor().preprocess(commandLine);
        return commandLine;
    }

    public T withCommandLinePreprocessor(@Nullable CmdlinePreprocessor commandLinePreprocessor) {
        myCommandLinePreprocessor = commandLinePreprocessor;
        return self();
    }

    public @NotNull T withParentEnv(boolean parentEnvAvailable) {
        myWithParentEnv = parentEnvAvailable;
        return self();
    }

    public boolean isWithParentEnv() {
        return myWithParentEnv;
    }

    public @NotNull T withAskForSudo(boolean askForSudo) {
        myAskForSudo = askForSudo;
        return self();
    }

    public boolean isAskForSudo() {
        return myAskForSudo;
    }

    public @NotNull T withAddBundleExec(boolean addBundleExec) {
        myAddBundleExec = addBundleExec;
        return self();
    }

    public boolean isAddBundleExec() {
        return myAddBundleExec;
    }

    /**
     * Returns the live map, so a caller's puts change this context until the next
     * withAdditionalEnvs replaces it.
     */
    public @NotNull Map<String, String> getAdditionalEnvs() {
        return myAdditionalEnvs;
    }

    public @NotNull T withAdditionalEnvs(@Nullable Map<String, String> additionalEnv) {
        // Copies the argument, so the caller keeps ownership of its map; null becomes an empty
        // map.
        myAdditionalEnvs = additionalEnv == null ? new HashMap<>() : new HashMap<>(additionalEnv);
        return self();
    }

    @SuppressWarnings("unchecked")
    public T copy() {
        Object copy = null;
        try {
            // Object.clone makes a shallow field-by-field copy. Because this class implements
            // Cloneable the exception cannot occur, and the assertion states that rule.
            copy = super.clone();
        } catch (CloneNotSupportedException ignore) {
        }
        // Without a copy, the clone's fields still point at the same objects as this context's,
        // including the environment map.
        assert copy != null : "Could not clone " + this;
        // the shallow clone would share the env map, so give the copy its own
        return (T)((RubyAbstractExecutionContext)copy).withAdditionalEnvs(myAdditionalEnvs);
    }

    private @Nullable PathMappingSettings myPathMappings;

    /**
     * How paths of this machine map to the machine the process runs on; null when they are the
     * same.
     */
    public @Nullable PathMappingSettings getPathMappings() {
        return myPathMappings;
    }

    /**
     * Null means local and target paths are the same, as getPathMappings documents.
     */
    public @NotNull T withPathMappings(@Nullable PathMappingSettings pathMappings) {
        myPathMappings = pathMappings;
        return self();
    }
}

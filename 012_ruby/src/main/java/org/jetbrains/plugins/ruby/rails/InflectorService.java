/*
 * Abstract per-module Rails inflection service that keeps six bounded caches for classify,
 * tableize, singularize, pluralize, camelize and underscore results, which subclasses fill. The
 * caches are emptied, and INFLECTIONS_CHANGED is published, when a PSI change touches a file named
 * inflections.rb or a config/environment file, or when gem sets or Rails paths change. Subclasses
 * load inflection rules by passing a Ruby container to loadInflectionExceptions. That method
 * interprets the code and routes recognised Inflector calls through InflectorCallable into the
 * abstract hooks. Every listener uses this service as its parent disposable, so each one lives
 * only as long as the service.
 */
package org.jetbrains.plugins.ruby.rails;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.Topic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.model.cache.DumbAwareCache;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPathsChangedListener;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.ConstantStringInferenceResultImpl;
import org.jetbrains.plugins.ruby.ruby.interpret.PsiCallable;
import org.jetbrains.plugins.ruby.ruby.interpret.RCallArguments;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public abstract class InflectorService implements Disposable {
    /**
     * Receives the module whose inflection caches were just cleared by clearCaches.
     */
    public interface InflectionChanged {
        void changed(Module module);
    }

    public static final Topic<InflectionChanged> INFLECTIONS_CHANGED = new Topic<>(InflectionChanged.class);

    @NonNls protected static final String UNCOUNTABLE = "uncountable";
    @NonNls protected static final String PLURAL = "plural";
    @NonNls protected static final String SINGULAR = "singular";
    @NonNls protected static final String IRREGULAR = "irregular";
    @NonNls protected static final String ACRONYM = "acronym";
    @NonNls private static final String INFLECTIONS = "inflections";
    @NonNls private static final String CLEAR = "clear";

    protected final Module myModule;
    protected final RailsApp myApp;

    protected final Cache<String, String> myClassifyCache;
    protected final Cache<String, String> myTableizeCache;
    protected final Cache<String, String> mySingularizeCache;
    protected final Cache<String, String> myPluralizeCache;
    protected final Cache<String, String> myCamelizeCache;
    protected final Cache<String, String> myUnderscoreCache;

    /**
     * One instance is reused for every interpretation, and loadInflectionExceptions recreates it
     * if it is null.
     */
    private PsiCallable myInflectionsParser = new InflectorCallable();

    private class InflectorCallable implements PsiCallable {
        @Override
        public void processCall(RCallArguments call) {
            // An inflections call with a block has its block interpreted by this same callable, so
            // the plural, singular and other calls inside the block come back through processCall.
            if (call.hasBlock() && Comparing.strEqual(INFLECTIONS, call.getCommand())) {
                call.interpretBlock(this);
                return;
            }

            final String command = call.getCommand();
            // After clear there is no return, so the call continues on. With no arguments it stops
            // at the first == null check below.
            if (Comparing.strEqual(CLEAR, command)) {
                clearExceptions();
            }

            List<RPsiElement> arguments = call.getArguments();
            RPsiElement first = arguments.isEmpty() ? null : arguments.get(0);
            RPsiElement second = arguments.size()>1 ? arguments.get(1) : null;

            // A call with no arguments has nothing more to do.
            if (first == null) return;

            // TextUtil.flatten collects the strings from every argument, not only the first. Each
            // non-empty result is passed to uncountable once, so `uncountable 'fish', 'sheep'`
            // makes two calls.
            if (Comparing.strEqual(UNCOUNTABLE, command)) {
                final ArrayList<String> exceptions = new ArrayList<String>(2);
                for (RPsiElement argument : arguments) {
                    TextUtil.flatten(argument, exceptions);
                }
                for (String exception : exceptions) {
                    if (!StringUtil.isEmpty(exception)) {
                        uncountable(exception);
                    }
                }
            }
            else if (Comparing.strEqual(ACRONYM, command)) {
                // Only the first argument is used, reduced to its single constant string value.
                acronym(ConstantStringInferenceResultImpl.getStringRepresentation(first).getOnlyString());
            }
            else if (second == null) return;
            else if (Comparing.strEqual(PLURAL, command)) {
                plural(first, second);
            }
            else if (Comparing.strEqual(SINGULAR, command)) {
                singular(first, second);
            }
            else if (Comparing.strEqual(IRREGULAR, command)) {
                irregular(first, second);
            }
        }
    }

    /**
     * Hooks that InflectorCallable calls while rules are interpreted; subclasses record the rules
     * they receive.
     */
    protected abstract void uncountable(String exception);
    protected abstract void plural(RPsiElement rValue, RPsiElement rKey);
    protected abstract void singular(RPsiElement rValue, RPsiElement rKey);
    protected abstract void irregular(RPsiElement singular, RPsiElement plural);
    protected abstract void acronym(String acronym);

    public static InflectorService getInstance(@NotNull Module module) {
        // The concrete subclass comes from the module's service registration.
        return module.getService(InflectorService.class);
    }

    public InflectorService(final Module module) {
        myModule=module;
        myApp=RailsApp.fromModule(module);

        final Project project = module.getProject();
        // Each cache holds at most 1000 entries, and Caffeine evicts entries beyond that.
        myClassifyCache = new DumbAwareCache<>(project, Caffeine.newBuilder().maximumSize(1000).build());
        myTableizeCache = new DumbAwareCache<>(project, Caffeine.newBuilder().maximumSize(1000).build());
        mySingularizeCache = new DumbAwareCache<>(project, Caffeine.newBuilder().maximumSize(1000).build());
        myPluralizeCache = new DumbAwareCache<>(project, Caffeine.newBuilder().maximumSize(1000).build());
        myCamelizeCache = new DumbAwareCache<>(project, Caffeine.newBuilder().maximumSize(1000).build());
        myUnderscoreCache = new DumbAwareCache<>(project, Caffeine.newBuilder().maximumSize(1000).build());

        // Passing this as the parent disposable removes the listener when the service is disposed.
        // Every kind of structural change goes through the same file filter.
        PsiManager.getInstance(module.getProject()).addPsiTreeChangeListener(new PsiTreeChangeAdapter() {
            @Override
            public void childAdded(@NotNull PsiTreeChangeEvent event) {
                queueClearCaches(event);
            }

            @Override
            public void childRemoved(@NotNull PsiTreeChangeEvent event) {
                queueClearCaches(event);
            }

            @Override
            public void childReplaced(@NotNull PsiTreeChangeEvent event) {
                queueClearCaches(event);
            }

            @Override
            public void childMoved(@NotNull PsiTreeChangeEvent event) {
                queueClearCaches(event);
            }

            @Override
            public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
                queueClearCaches(event);
            }
        }, this);

        // An application-wide gem-set change clears this module's caches even when the changed set
        // does not include this module.
        ApplicationManager.getApplication().getMessageBus().connect(this).subscribe(GemManager.GEMSET_CHANGED_TOPIC, new GemManager.GemSetListener() {
            @Override
            public void gemSetChanged(@Nullable Set<Module> changed) {
                clearCaches();
            }
        });
        // A gem change in any module of the project clears this module's caches as well.
        project.getMessageBus().connect(this).subscribe(GemManager.MODULE_GEMS_CHANGED_TOPIC, new GemManager.ModuleGemsListener() {
            @Override
            public void gemsChanged(@NotNull Module module) {
                clearCaches();
            }
        });
        project.getMessageBus().connect(this).subscribe(RailsPathsChangedListener.TOPIC, (RailsPathsChangedListener) apps -> clearCaches());
    }

    /**
     * Clears the caches if the changed file is an inflections.rb file or a config/environment file
     *
     * @param event PSI tree change event
     */
    private void queueClearCaches(final PsiTreeChangeEvent event) {
        // If the event has no file, the changed child is used when it is itself a PsiFile. Events
        // that yield neither are ignored.
        final PsiFile file = ObjectUtils.coalesce(event.getFile(), ObjectUtils.tryCast(event.getChild(), PsiFile.class));
        if (file == null) return;
        final RailsPaths railsPaths = RailsPaths.getInstance(myModule);

        // inflections.rb matches by name in any directory. Environment files match by comparing
        // their URL with the configured config/environment URLs.
        if (file.getName().equals("inflections.rb") ||
                railsPaths.getUrls("config/environment").contains(file.getVirtualFile().getUrl())) {
            clearCaches();
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void clearCaches() {
        // The caches are emptied before the topic is published, so subscribers never read stale
        // results.
        myPluralizeCache.invalidateAll();
        mySingularizeCache.invalidateAll();
        myClassifyCache.invalidateAll();
        myTableizeCache.invalidateAll();
        myCamelizeCache.invalidateAll();
        myUnderscoreCache.invalidateAll();

        final Project project = myModule.getProject();
        // When the module or project is already disposed, only the caches are cleared and nothing
        // is published.
        if (!myModule.isDisposed() && !project.isDisposed()) {
            project.getMessageBus().syncPublisher(INFLECTIONS_CHANGED).changed(myModule);
        }
    }

    @Override
    public void dispose() {
    }

    /**
     * A word counts as singular when singularize returns it unchanged. For example, "person" gives
     * true and "people" gives false. A null word gives false.
     */
    public boolean isSingular(@Nullable String str) {
        if (str==null) return false;
        return str.equals(singularize(str));
    }

    @NotNull
    protected static List<PsiFile> getInflections(Module module, @Nullable RailsApp app) {
        // A module with no Rails app has no inflection files.
        if (app==null) return Collections.emptyList();

        final PsiManager manager = PsiManager.getInstance(module.getProject());
        // The search covers inflections.rb under config/initializers, and any file that has no PSI
        // file is dropped.
        return ContainerUtil.mapNotNull(app.getPaths().findFiles("config/initializers", "inflections.rb"),
                                        manager::findFile);

    }

    public abstract boolean isInflectorAvailable();

    @Nullable
    public abstract String classify(String object);

    @Nullable
    public abstract String tableize(String className);

    @Contract("!null -> !null; null -> null")
    @Nullable
    public abstract String singularize(@Nullable String word);

    @Contract("!null -> !null; null -> null")
    @Nullable
    public abstract String pluralize(@Nullable String word);

    @NotNull
    public abstract String camelize(@Nullable String lowerCaseAndUnderscoredWord);

    @NotNull
    public abstract String underscore(@Nullable String value);

    protected void updateInflectionExceptions(@Nullable PsiFile file) {
        // A null file or a non-Ruby file is skipped. checkCanceled lets a cancelled progress stop
        // before interpretation starts.
        if (!(file instanceof RFile)) return;
        ProgressManager.checkCanceled();
        loadInflectionExceptions((RFile) file);
    }

    protected void loadInflectionExceptions(@NotNull RContainer container) {
        myInflectionsParser = myInflectionsParser != null ? myInflectionsParser : new InflectorCallable();
        RubyPsiInterpreter interpreter = new RubyPsiInterpreter(true);
        // Both bare and ActiveSupport-qualified Inflector names are registered, with and without
        // .inflections, so every one of these call forms reaches InflectorCallable.
        interpreter.registerCallable(myInflectionsParser, "Inflector.inflections", "ActiveSupport::Inflector.inflections", "Inflector", "ActiveSupport::Inflector");
        interpreter.interpret(container, null);
    }

    /**
     * Called when an interpreted clear command is seen, before any of that call's other arguments
     * are handled.
     */
    protected abstract void clearExceptions();
}

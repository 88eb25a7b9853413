/*
 * Keeps a Rails module's list of user-declared Sprockets asset directories in step with its
 * configuration code, by scanning the application file and every file under config/initializers
 * for strings appended to assets.paths. subscribe waits for project initialization, then installs
 * PSI, VFS, module-root and facet listeners (unless the inspection tool launch is active) and runs
 * one scan. Each relevant event goes through processFileEvent to scheduleAssetsPathsRefresh, which
 * puts a MyAssetsPathScan on a 5-second merging queue. The scan waits for smart mode, runs as a
 * background task, hands the paths to SprocketAssetsLoadPathManager and publishes
 * ASSETS_CHANGED_TOPIC.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetManagerListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentIterator;
import com.intellij.openapi.roots.ModuleFileIndex;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.messages.Topic;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.update.MergingUpdateQueue;
import com.intellij.util.ui.update.Update;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.cli.RMInspectionToolLaunchSettings;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.SprocketAssetsLoadPathManager;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.SprocketsUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.facet.versions.BaseRailsFacet;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.interpret.PsiCallable;
import org.jetbrains.plugins.ruby.ruby.interpret.RCallArguments;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RShiftExpressionNavigator;
import org.jetbrains.plugins.ruby.util.ProjectQueues;

/**
 * On addition of a Rails facet, module root changes, changes to 'application.rb'/'config/initializers' files and on project initialization,
 * parses 'application.rb' and all files in 'config/initializers' and searches for assets preprocessor path in 'config.assets.paths' initialization code.
 * If such lines are present, they're parsed to extract paths of asset directories and pass such information to the SprocketAssetsLoadPathManager of the Rails application
 */
public final class AssetsRegistrationWatcher implements Disposable {
    /**
     * Published with the scanned module after every completed scan, whether or not any paths were
     * found; BroadcastDirection.NONE keeps the message on the project bus it is sent to.
     */
    public static final Topic<AssetsListener> ASSETS_CHANGED_TOPIC = new Topic<>(AssetsListener.class, Topic.BroadcastDirection.NONE);
    private final static Logger LOG = Logger.getInstance(AssetsRegistrationWatcher.class);
    /**
     * Must equal the interpreted command name exactly; the call's full text must also end with
     * PATHS_CALL_MARKER, so `config.assets.paths` qualifies but `foo.paths` does not.
     */
    private static final String PATHS_CALL_NAME = "paths";
    private static final String PATHS_CALL_MARKER = "assets.paths";
    /**
     * Matched as literal text inside the unquoted string and replaced with the Rails application
     * root path.
     */
    private static final String RAILS_ROOT_STR_SUBSTITUTION = "#{Rails.root}";
    /**
     * Collapses bursts of refresh requests into one scan; it is parented to this service, so it is
     * disposed with it.
     */
    private final MergingUpdateQueue myQueue;
    private final Module myModule;
    /**
     * Besides receiving VFS events, being non-null marks that the listeners are already installed,
     * which the assertion in enableWatchers checks.
     */
    private BulkFileListener myVfsListener;
    public PsiTreeChangeAdapter myPsiListener;

    public AssetsRegistrationWatcher(@NotNull Module module) {
        // The timer restarts on every add, so a run of typing (one PSI event per keystroke) yields
        // a single scan 5000 ms after the last event; in unit test mode updates run immediately
        // instead.
        myQueue = new MergingUpdateQueue("AssetsRegistrationWatcher", 5000, true, null, this)
          .setRestartTimerOnAdd(true)
          .usePassThroughInUnitTestMode();
        myModule = module;
    }

    @Override
    public void dispose() {}

    public static AssetsRegistrationWatcher getInstance(Module module) {
        return module.getService(AssetsRegistrationWatcher.class);
    }

    /**
     * Does nothing for a disposed module and asserts the module has a RailsApp; everything else is
     * deferred until the project is initialized.
     */
    public void subscribe() {
        if (myModule.isDisposed()) return;

        final RailsApp railsApp = RailsApp.fromModule(myModule);
        LOG.assertTrue(railsApp != null);
        final StartupManager startupManager = StartupManager.getInstance(myModule.getProject());

        startupManager.runWhenProjectIsInitialized(() -> {
            // The module can be disposed between registration and the startup callback, so
            // disposal is checked again.
            if (myModule.isDisposed()) return;

            // Under the inspection tool launch no listeners are installed, but the initial scan
            // below still runs once.
            if (!RMInspectionToolLaunchSettings.getInstance().isActivated()) {
                enableWatchers(railsApp);
            }

            // The returned runnable only schedules the scan; the actual parsing happens later on a
            // background task.
            createScanTask(myModule, railsApp).run();
        });
    }

    private void enableWatchers(@NotNull final RailsApp railsApp) {
        // Both URL lists are fetched once here and captured by every listener below, so the
        // listeners compare events against these lists only.
        final List<String> applicationRbUrls = railsApp.getApplicationFileUrls();

        final List<String> initializersRootUrls = railsApp.getPaths().getUrls("config/initializers");

        // If either list is empty, no listener of any kind is installed, including the root and
        // facet listeners.
        if (applicationRbUrls.isEmpty() || initializersRootUrls.isEmpty()) return;

        assert myVfsListener == null : "Double assets watcher registration";

        // Every kind of PSI tree change is forwarded; events that carry no file are dropped in
        // processPsiEvent.
        myPsiListener = new PsiTreeChangeAdapter() {
            @Override
            public void childAdded(@NotNull PsiTreeChangeEvent event) {
                processPsiEvent(event, applicationRbUrls, initializersRootUrls);
            }

            @Override
            public void childRemoved(@NotNull PsiTreeChangeEvent event) {
                processPsiEvent(event, applicationRbUrls, initializersRootUrls);
            }

            @Override
            public void childReplaced(@NotNull PsiTreeChangeEvent event) {
                processPsiEvent(event, applicationRbUrls, initializersRootUrls);
            }

            @Override
            public void childMoved(@NotNull PsiTreeChangeEvent event) {
                processPsiEvent(event, applicationRbUrls, initializersRootUrls);
            }

            @Override
            public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
                processPsiEvent(event, applicationRbUrls, initializersRootUrls);
            }
        };
        // Removed automatically when this service is disposed.
        PsiManager.getInstance(myModule.getProject()).addPsiTreeChangeListener(myPsiListener, this);

        myVfsListener = new BulkFileListener() {
            @Override
            public void after(@NotNull List<? extends @NotNull VFileEvent> events) {
                for (VFileEvent event : events) {
                    // Only create, delete, move and copy events are handled here; content and
                    // property change events are ignored by this listener.
                    if (event instanceof VFileCreateEvent ||
                        event instanceof VFileDeleteEvent ||
                        event instanceof VFileMoveEvent ||
                        event instanceof VFileCopyEvent) {
                        processFileEvent(event.getFile(), applicationRbUrls, initializersRootUrls);
                    }
                }
            }
        };

        // The connection is tied to this service, so all three subscriptions end together on
        // dispose.
        final MessageBusConnection busConnection = myModule.getProject().getMessageBus().connect(this);

        busConnection.subscribe(VirtualFileManager.VFS_CHANGES, myVfsListener);

        busConnection.subscribe(ModuleRootListener.TOPIC, new ModuleRootListener() {
            @Override
            public void rootsChanged(@NotNull ModuleRootEvent event) {
                scheduleAssetsPathsRefresh();
            }
        });

        busConnection.subscribe(FacetManager.FACETS_TOPIC, new FacetManagerListener() {
            @Override
            public void facetAdded(@NotNull Facet facet) {
                // Only a Rails facet added to this very module triggers a rescan; facets of other
                // modules are ignored.
                if (facet instanceof BaseRailsFacet && myModule == facet.getModule()) {
                    scheduleAssetsPathsRefresh();
                }
            }
        });
    }

    private void processPsiEvent(@NotNull PsiTreeChangeEvent event, @NotNull List<String> applicationRbUrls, @NotNull Collection<String> initializersRootUrls) {
        final PsiFile psiFile = event.getFile();
        if (psiFile != null) {
            processFileEvent(psiFile.getVirtualFile(), applicationRbUrls, initializersRootUrls);
        }
    }

    private void processFileEvent(@Nullable VirtualFile virtualFile, @NotNull List<String> applicationRbUrls, @NotNull Collection<String> initializersRootUrls) {
        if (virtualFile == null) return;

        final String eventUrl = virtualFile.getUrl();

        if (!virtualFile.isDirectory() && applicationRbUrls.contains(eventUrl)) {
            scheduleAssetsPathsRefresh();
            return;
        }

        if (ContainerUtil.exists(initializersRootUrls, eventUrl::contains)) {
            scheduleAssetsPathsRefresh();
        }
    }

    /**
     * A new update is queued on each call; all updates share one identity, so pending ones merge
     * into a single run.
     */
    private void scheduleAssetsPathsRefresh() {
        myQueue.queue(new MyAssetsPathScan(myModule));
    }

    /**
     * Defers twice: first until indexes are ready (smart mode), then onto the shared project queue
     * under the "rails.assets.scan.paths" title, which flush waits on; the background task is
     * created as non-cancellable.
     */
    private static Runnable createScanTask(@NotNull final Module module, @Nullable final RailsApp railsApp) {
        final Runnable doScanRunnable = () -> doScanAssets(module, railsApp);

        return () -> {
            final Project project = module.getProject();

            DumbService.getInstance(project).runWhenSmart(
              () -> ProjectQueues.getInstance(project).queue(
                RBundle.message("rails.assets.scan.paths"),
                new Task.Backgroundable(project, RBundle.message("rails.assets.scan.paths.for", module.getName()), false) {
                    @Override
                    public void run(@NotNull ProgressIndicator indicator) {
                        // The project may be disposed between queuing and execution, in which case
                        // the scan is skipped.
                        if (myProject == null || myProject.isDisposed()) return;

                        doScanRunnable.run();
                    }
                })
            );
        };
    }

    /**
     * railsApp may be null when the update resolves it at run time; that case, a disposed module
     * and Rails versions without asset support all return without touching the manager.
     */
    private static void doScanAssets(Module module, RailsApp railsApp) {
        if (module.isDisposed() || railsApp == null) return;

        if (!SprocketsUtil.railsWithAssetsSupport(module)) return;

        final List<String> paths = new ArrayList<>(2);

        // When assets are disabled this adds nothing, so the manager below receives an empty list,
        // which replaces any earlier paths.
        scanForAssetsRegistration(module, railsApp, paths);

        final SprocketAssetsLoadPathManager manager = SprocketAssetsLoadPathManager.getInstance(railsApp);
        manager.setUsedDefinedAssetsRootPaths(paths);

        module.getProject().getMessageBus().syncPublisher(ASSETS_CHANGED_TOPIC).rootsChanged(module);
    }

    /**
     * Paths accumulate in call order: the application file first, then each non-directory file
     * found recursively in the module content under each initializers directory. Each file is
     * parsed inside a non-blocking read action executed synchronously on the calling background
     * thread.
     */
    private static void scanForAssetsRegistration(@NotNull final Module module, @NotNull final RailsApp railsApp, @NotNull final List<String> foundPaths) {
        if (!SprocketsUtil.areAssetsEnabled(railsApp)) return;

        final PsiManager psiManager = PsiManager.getInstance(module.getProject());

        final VirtualFile applicationRbFile = railsApp.getApplicationFile();

        //noinspection Convert2Lambda
        if (applicationRbFile != null) {
            ReadAction.nonBlocking(new Runnable() {
              @Override
              public void run() {
                lookupAssetsInFile(applicationRbFile, railsApp, psiManager, foundPaths);
              }
            }).executeSynchronously();
        }

        for (final VirtualFile initFilesDir : RailsPaths.getInstance(module).findFiles("config/initializers")) {
            final ModuleFileIndex fileIndex = ModuleRootManager.getInstance(module).getFileIndex();
            //noinspection Convert2Lambda
            fileIndex.iterateContentUnderDirectory(initFilesDir, new ContentIterator() {
              @Override
              public boolean processFile(@NotNull VirtualFile fileOrDir) {
                if (!fileOrDir.isDirectory()) {
                  ReadAction.nonBlocking(new Runnable() {
                    @Override
                    public void run() {
                      lookupAssetsInFile(fileOrDir, railsApp, psiManager, foundPaths);
                    }
                  }).executeSynchronously();
                }
                // Returning true keeps the iteration going over all remaining files.
                return true;
              }
            });
        }
    }

    /**
     * Runs the Ruby PSI interpreter over the whole file and collects paths through a callback
     * invoked per interpreted call; without a Rails root no `#{Rails.root}` substitution could be
     * resolved, so the file is skipped.
     */
    private static void lookupAssetsInFile(@NotNull final VirtualFile file,@NotNull final RailsApp railsApp, @NotNull final PsiManager psiManager, @NotNull final List<String> foundPaths) {
        final VirtualFile railsApplicationRoot = railsApp.getRailsApplicationRoot();
        if (railsApplicationRoot == null) return;

        final PsiFile psiFile = psiManager.findFile(file);
        if (psiFile == null) {
          LOG.warn("Unable to find PsiFile for " + file.getPath());
          return;
        }

        final RubyPsiInterpreter interpreter = new RubyPsiInterpreter(true);

        // Accepts only calls named "paths", located as the left operand of a shift expression,
        // whose text ends with "assets.paths". For `config.assets.paths <<
        // "#{Rails.root}/vendor/x"` with root `/srv/app` this yields `/srv/app/vendor/x`; `<<
        // "lib/assets"` yields `lib/assets` unchanged.
        final PsiCallable PathMethodCallback = new PsiCallable() {
          @Override
          public void processCall(final RCallArguments arguments) {
            final String cmdName = arguments.getCommand();

            if (!PATHS_CALL_NAME.equals(cmdName)) return;

            final PsiElement callElement = arguments.getCallElement();
            final RBinaryExpression shiftExpression = RShiftExpressionNavigator.getShiftExpressionByLeftPart(callElement);

            if (shiftExpression == null) return;
            final String callElementText = callElement.getText();
            if (!callElementText.endsWith(PATHS_CALL_MARKER)) return;

            RPsiElement shiftArgument = shiftExpression.getRightOperand();

            if (shiftArgument == null) return;

            String dirPath;

            // Any non-literal argument, such as a method call building the path, is logged at
            // debug level and ignored.
            if (!(shiftArgument instanceof RStringLiteral)) {
              LOG.debug("Asset loadpath registration: Unrecognized argument detected: " + shiftArgument.getText());
              return;
            }

            final List<RExpressionSubstitution> substitutions = ((RStringLiteral)shiftArgument).getExpressionSubstitutions();
            final int substitutionsCount = substitutions.size();

            // A literal with no substitutions is taken from the element text with its
            // surrounding quotes removed.
            if (substitutionsCount == 0) {
              dirPath = StringUtil.unquoteString(shiftArgument.getText());
            } else if (substitutionsCount != 1) {
              LOG.debug("Asset loadpath registration: Unrecognized substitutions detected in string argument: " + shiftArgument.getText());
              return;
            } else {
              final String pathCandidate = StringUtil.unquoteString(shiftArgument.getText());

              // A single substitution is accepted only if it is exactly `#{Rails.root}`; any other
              // interpolation is dropped.
              if (!pathCandidate.contains(RAILS_ROOT_STR_SUBSTITUTION)) {
                LOG.debug("Asset loadpath registration: Unrecognized substitutions detected in string argument: " + pathCandidate);
                return;
              }

              dirPath = pathCandidate.replace(RAILS_ROOT_STR_SUBSTITUTION, railsApplicationRoot.getPath());
            }

            if (dirPath == null) return;

            foundPaths.add(dirPath);
          }
        };

        interpreter.interpret(psiFile, PathMethodCallback);
    }

    /**
     * Test-only helper that must run on the event dispatch thread: it flushes this queue, then
     * loops pumping EDT events and waiting up to one second until the queue is idle. After that it
     * waits for the shared project queue on a pooled thread while the EDT keeps dispatching, so
     * work posted to the EDT can still complete.
     */
    @TestOnly
    public void flush() {
        ThreadingAssertions.assertEventDispatchThread();
        myQueue.flush();

        while (true) {
            UIUtil.dispatchAllInvocationEvents();

            try {
                myQueue.waitForAllExecuted(1, TimeUnit.SECONDS); // join own queue
            }
            catch (TimeoutException e) {
                // On a timeout the loop dispatches pending events again before waiting once more.
                continue;
            }

            final Future<?> future = ApplicationManager.getApplication().executeOnPooledThread(() -> ProjectQueues.getInstance(myModule.getProject()).waitForExecutedInTests(RBundle.message("rails.assets.scan.paths")));

            while (!future.isDone()) {
                UIUtil.dispatchAllInvocationEvents();
            }

            try {
                future.get();
            }
            catch (InterruptedException | ExecutionException e) {
                // Interruption or a failure in the waited work is rethrown unchecked so the
                // calling test fails.
                throw new RuntimeException(e);
            }
            return;
        }
    }

    /**
     * The constant identity string makes pending scans of one queue merge; RailsApp is looked up
     * again when the update runs instead of using a value captured when it was queued.
     */
    private static class MyAssetsPathScan extends Update {
        private final Module myModule;

        MyAssetsPathScan(@NotNull Module module) {
            super("Rails assets paths scan");
            myModule = module;
        }

        @Override
        public void run() {
            if (myModule.isDisposed()) return;

            createScanTask(myModule, RailsApp.fromModule(myModule)).run();
        }
    }

    /**
     * Receives the module whose asset paths were just rescanned and handed to its load path
     * manager.
     */
    public interface AssetsListener {
        void rootsChanged(Module module);
    }
}

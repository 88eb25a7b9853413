package org.jetbrains.plugins.ruby.rails.facet.configuration;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.ide.trustedProjects.TrustedProjects;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.OSAgnosticPathUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.intellij.lang.annotations.Language;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.gem.bundler.BundlerGemInfrastructure;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

/**
 * Encapsulates a {@code rails runner} subprocess that runs asynchronously and
 * retrieves a mapping of {@code Rails::Paths::Root} names to absolute paths
 * from the {@code Rails.configuration.paths} within the Rails application
 * for <code>myModule</code>.
 */
public abstract class RailsPathsQuery implements Runnable {


    public RailsPathsQuery(@NotNull Module module) {
        myModule = module;
    }

    /**
     * The script prints one JSON object on a single line, mapping each paths key to its array of
     * expanded paths; doRun reads only the first stdout line, so output printed before it by the
     * app would be parsed instead.
     */
    @Language("ruby")
    private static final String SCRIPT = "paths = Rails.configuration.paths; " +
                                         "puts paths.keys.each_with_object({}) { |key, hash| hash[key] = paths[key].to_ary }.to_json";

    private final @NotNull Module myModule;


    /**
     * Defines the logic to be executed when a mapping of
     * {@code Rails::Paths::Root} names to path URLs from the {@code Rails.configuration.paths}
     * within the Rails application for <code>myModule</code> is available.
     *
     * @param paths The retrieved paths.
     */
    public abstract void onSuccess(@NotNull Map<String, List<String>> paths);

    /**
     * Defines the logic to be executed when the query fails.
     *
     * @param ex The exception containing details on the error.
     */
    public abstract void onError(@NotNull Exception ex);


    @Override
    public void run() {
        try {
            final String jsonData = doRun();
            // Null means a missing SDK, app root, exit code or empty output; these end silently,
            // with neither onSuccess nor onError called.
            if (jsonData == null) {
                return;
            }

            final ObjectMapper mapper = new ObjectMapper();
            final JsonNode rootNode = mapper.readTree(jsonData);
            if (rootNode == null) {
                return;
            }

            final String rootUrl = RailsFacetUtil.getRailsAppHomeDirUrl(myModule);

            // TreeMap keeps keys in sorted order so callers see a stable ordering regardless of
            // the JSON field order.
            final Map<String, List<String>> paths = new TreeMap<>();
            rootNode.properties().forEach(field -> {
                final String key = field.getKey();
                // Blank or null keys are dropped, so they never reach onSuccess.
                if (key == null || key.isBlank()) {
                    return;
                }

                final List<String> pathUrls = new ArrayList<>();
                // A value that is not an array yields no elements, so such a key maps to an empty
                // list; non-string elements give a null textValue and are skipped.
                field.getValue().elements().forEachRemaining(element -> {
                    final String path = element.textValue();
                    if (path == null || path.isBlank()) {
                        return;
                    }

                    final String pathUrl = OSAgnosticPathUtil.isAbsolute(path)
                            ? VfsUtilCore.pathToUrl(path)
                            : FileUtil.toSystemIndependentName(FileUtil.join(rootUrl, path));

                    pathUrls.add(pathUrl);
                });

                // Each key's URLs are sorted so the result does not depend on the order Rails
                // reported them in.
                paths.put(key, ContainerUtil.sorted(pathUrls));
            });

            // Callbacks are posted to the UI thread, since run is expected to execute off it.
            ApplicationManager.getApplication().invokeLater(() -> onSuccess(paths));
        } catch (ExecutionException | JsonProcessingException ex) {
            // Only process and JSON failures reach onError; other runtime exceptions propagate out
            // of run.
            ApplicationManager.getApplication().invokeLater(() -> onError(ex));
        }
    }

    /**
     * Runs the subprocess and returns the {@code Json Raw Data} object containing the
     * mapping of {@code Rails::Paths::Root} names to absolute paths from the
     * {@code Rails.configuration.paths} within the Rails application for
     * <code>myModule</code>.
     *
     * @return A {@code Json Raw Data} that represents a mapping of
     * {@code Rails::Paths::Root} names to absolute paths from the
     * {@code Rails.configuration.paths} within the Rails application for
     * <code>myModule</code>.
     * @throws ExecutionException If an error occurs.
     */
    private @Nullable String doRun() throws ExecutionException {
        // The SDK and root checks repeat isAvailable because the module state may change between
        // that check and this run.
        final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(myModule);
        if (sdk == null) {
            RailsPathsQuery.LOG.warn("Cannot import paths; unable to find a Ruby SDK for %s".formatted(myModule));
            return null;
        }

        final VirtualFile workingDir = ObjectUtils.doIfNotNull(RailsApp.fromModule(myModule), RailsApp::getRailsApplicationRoot);
        if (workingDir == null) {
            RailsPathsQuery.LOG.warn("Cannot import paths; unable to find the Rails application root for %s"
                    .formatted(myModule));
            return null;
        }

        // The runner executes synchronously on the calling thread with a 60 second limit.
        final ProcessOutput output = RubyGemExecutionContext.create(sdk, "rails")
                .withModule(myModule)
                .withArguments("runner", SCRIPT)
                .withWorkingDir(workingDir)
                .inSameThread(60)
                .executeScript();

        // A process that never set an exit code is treated as no result rather than as an error.
        if (output == null || !output.isExitCodeSet()) {
            return null;
        }

        final int code = output.getExitCode();
        // The error message prefers stdout and falls back to stderr when stdout is blank.
        if (code != 0 || output.isTimeout()) {
            throw new ExecutionException(output.getStdout().isBlank() ? output.getStderr() : output.getStdout());
        }

        final List<String> lines = output.getStdoutLines();
        return lines.isEmpty() ? null : lines.get(0).trim();
    }


    private final static Logger LOG = Logger.getInstance(RailsPathsQuery.class);


    /** Returns {@code true} if this action can currently be performed for <code>module</code>; {@code false} otherwise. */
    public static boolean isAvailable(@NotNull Module module) {
        // Running rails executes project code, so untrusted projects are excluded up front.
        if (!TrustedProjects.isProjectTrusted(module.getProject())) {
            return false;
        }

        final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
        final VirtualFile workingDir = ObjectUtils.doIfNotNull(RailsApp.fromModule(module), RailsApp::getRailsApplicationRoot);
        if (sdk == null || workingDir == null) {
            return false;
        }

        final VirtualFile gemfile = BundlerUtil.getGemfile(module);
        // Without a Gemfile the query is allowed; with one, any missing gem makes it unavailable
        // because rails would fail to load.
        return gemfile == null || !BundlerGemInfrastructure.hasMissingGems(gemfile);
    }
}

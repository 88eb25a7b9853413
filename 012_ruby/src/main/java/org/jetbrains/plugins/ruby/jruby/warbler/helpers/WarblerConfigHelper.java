/*
 * Reads and writes the Warbler script config/warble.rb in the module's directory, converting it to
 * and from a WarblerConfigModel. Reading finds the file's PSI, takes the compound statement inside
 * its do-block, and maps each assignment by its dotted target name. Each word list, FileList
 * indexing or string literal becomes model flags, a file name or file entries. Saving first makes
 * sure the file has such a block, creating or rewriting it from a template if not. It then builds
 * new assignment elements from the model and, inside one write command, either replaces the
 * matching assignments or appends them to the block. PSI reads run in read actions and file
 * creation runs in write actions.
 */
package org.jetbrains.plugins.ruby.jruby.warbler.helpers;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.jruby.warbler.WarblerConstants;
import org.jetbrains.plugins.ruby.jruby.warbler.model.config.WarblerConfigModel;
import org.jetbrains.plugins.ruby.jruby.warbler.settings.WarblerSettings;
import org.jetbrains.plugins.ruby.jruby.warbler.utils.WarblerPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.words.RAbstractWords;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;

public final class WarblerConfigHelper {

    private final static Logger LOG = Logger.getInstance(WarblerConfigHelper.class);

    /**
     * The doubled percent escapes String.format, so features executable and compiled produce
     * "config.features = %w(executable compiled)".
     */
    private final static String CONFIG_FEATURES_ASSIGNMENT_TEMPLATE = "config.features = %%w(%s)";
    private final static String CONFIG_DIRS_ASSIGNMENT_TEMPLATE = "config.dirs = %%w(%s)";
    private final static String CONFIG_INCLUDES_ASSIGNMENT_TEMPLATE = "config.includes = FileList[%s]";
    private final static String CONFIG_EXCLUDES_ASSIGNMENT_TEMPLATE = "config.excludes = FileList[%s]";
    private final static String CONFIG_WEBINF_FILES_ASSIGNMENT_TEMPLATE = "config.webinf_files = FileList[%s]";
    /**
     * Unlike the other templates, this one puts a Ruby comment line before the assignment text.
     */
    private final static String CONFIG_WAR_NAME_ASSIGNMENT_TEMPLATE = "#Warbler output file name\nconfig.jar_name = \"%s\"";

    /**
     * Map key for the do-block's compound statement, stored next to the config.* assignment names;
     * it has no "config." prefix, so it never clashes with them.
     */
    private final static String ASSIGNMENTS_CONTAINER = "assignmentsContainer";

    /**
     * Initial file body, with the module name as the jar name. Unlike the element that saving
     * generates, webinf_files here uses += rather than =.
     */
    private final static String WARBLER_CONFIG_TEMPLATE =
            "Warbler::Config.new do |config|\n" +
                    "  config.features = %%w()\n" +
                    "\n" +
                    "  config.dirs = %%w()\n" +
                    "\n" +
                    "  config.includes = FileList[]\n" +
                    "  config.excludes = FileList[]\n" +
                    "\n" +
                    "  config.webinf_files += FileList[]\n" +
                    "\n" +
                    "  config.jar_name = \"%s\"\n" +
                    "end";

    private WarblerConfigHelper() {
    }

    /**
     * Parses the existing script if there is one; otherwise it uses the defaults. A script without
     * a jar_name or war_name leaves the name null, so the module name fills it in. The trace flag
     * always comes from WarblerSettings, never from the script.
     */
    @NotNull
    public static WarblerConfigModel readConfig(@NotNull final Module module) {
        WarblerConfigModel model;
        final RFile configFile = getConfigFile(module);
        if (configFile != null) {
            model = new WarblerConfigModel();
            parseWarbleConfig(module, model, configFile);
        } else {
            model = getDefaultModel(module);

        }
        if (model.getFileName() == null) {
            model.setFileName(module.getName());
        }
        final WarblerSettings warblerSettings = WarblerSettings.getInstance(module);
        model.setTrace(warblerSettings.myWarblerTraceMode);
        return model;
    }


    /**
     * The assignments are collected again after preparation because prepareWarblerConfigFile may
     * have rewritten the file, which makes the earlier PSI stale. A null container here means even
     * the template could not be parsed into a do-block, so it fails with an IOException.
     */
    public static void saveConfig(@NotNull final Module module, @NotNull final WarblerConfigModel model) throws IOException {
        final Map<String, PsiElement> configAssignments = new HashMap<String, PsiElement>();

        final RFile existedWarbleConfigFile = prepareWarblerConfigFile(module);
        ApplicationManager.getApplication().runReadAction(() -> {
            final Map<String, PsiElement> assignments = getConfigAssignments(existedWarbleConfigFile);
            configAssignments.putAll(assignments);
        });
        if (configAssignments.get(ASSIGNMENTS_CONTAINER) == null) {
            throw new IOException(RBundle.message("warbler.error.cant.write.to.config"));
        }

        // New elements are created before the write command, with the config file as parsing
        // context; their keys match the names getConfigAssignments collects.
        final Map<String, PsiElement> newConfigValues = getNewConfigValues(module, model, existedWarbleConfigFile);

        WriteCommandAction.writeCommandAction(module.getProject(), existedWarbleConfigFile).run(() -> {
            for (final Map.Entry<String, PsiElement> newConfigValueEntry : newConfigValues.entrySet()) {
                // Values other than the container are always assignments, so the cast holds; a key
                // with no existing assignment gives null.
                final RAssignmentExpression assignment = (RAssignmentExpression) configAssignments.get(newConfigValueEntry.getKey());
                if (assignment != null) {
                    final PsiElement newValue = newConfigValueEntry.getValue();
                    assignment.replace(newValue);

                } else {
                    // Missing settings are appended at the end of the do-block body. A file that
                    // only has config.war_name therefore gains a separate config.jar_name.
                    configAssignments.get(ASSIGNMENTS_CONTAINER).add(newConfigValueEntry.getValue());
                }
            }
        });
    }

    /**
     * Returns the existing script when it contains a do-block with a compound statement. Otherwise
     * createWarblerConfig writes the template over it, replacing any content it had.
     */
    @NotNull
    private static RFile prepareWarblerConfigFile(@NotNull final Module module) throws IOException {
        RFile configFile = getConfigFile(module);
        final Map<String, PsiElement> configAssignments = new HashMap<String, PsiElement>();
        if (configFile == null) {
            configFile = createWarblerConfig(module);
        } else {
            final PsiElement existedWarbleConfigFile = configFile;
            ApplicationManager.getApplication().runReadAction(() -> {
                final Map<String, PsiElement> assignments = getConfigAssignments(existedWarbleConfigFile);
                configAssignments.putAll(assignments);
            });
            if (configAssignments.get(ASSIGNMENTS_CONTAINER) == null) {
                configFile = createWarblerConfig(module);
            }
        }
        return configFile;
    }

    /**
     * Adds each WarblerConstants.DEFAULT_DIRS path that exists under the module directory to the
     * include model; paths that don't resolve are skipped.
     */
    @NotNull
    public static WarblerConfigModel getDefaultModel(@NotNull final Module module) {
        final WarblerConfigModel result = new WarblerConfigModel();
        final VirtualFile moduleDir = getModuleDir(module);
        result.setFileName(module.getName());

        for (String dir : WarblerConstants.DEFAULT_DIRS) {
            final VirtualFile defaultAddedDir = moduleDir.findFileByRelativePath(dir);
            if (defaultAddedDir != null) {
                result.getIncludeModel().addFile(defaultAddedDir);
            }
        }
        return result;
    }

    /**
     * Applies one parsed assignment to the model. Flags are only ever set to true, never cleared,
     * so a fresh model is expected.
     */
    private static void putValueIntoConfigModel(@NotNull final Module module, @NotNull final WarblerConfigModel model, @NotNull final String key, @NotNull final String[] values) {
        if (key.equals("config.features")) {
            for (String feature : values) {
                // Feature names match without regard to case, and unknown ones are ignored:
                // %w(Executable foo) sets only executable.
                if (feature.equalsIgnoreCase("executable")) {
                    model.setExecutable(true);
                } else if (feature.equalsIgnoreCase("compiled")) {
                    model.setPrecompiled(true);
                } else if (feature.equalsIgnoreCase("gemjar")) {
                    model.setGemJar(true);
                }
            }
        } else if (key.equals("config.dirs")) {
            for (final String dir : values) {
                // findChild resolves a single name, so config.dirs entries count only as direct
                // children of the module directory.
                final VirtualFile vDir = getModuleDir(module).findChild(dir);
                if (vDir != null) {
                    model.getIncludeModel().addFile(vDir);
                }
            }
        } else if (key.equals("config.jar_name") || key.equals("config.war_name")) {
            // A string literal yields a one-element array, so the first value is the name.
            model.setFileName(values[0]);
        } else {
            // Any other key resolves its values as paths relative to the module directory. Paths
            // that don't exist are dropped, and keys other than the three handled here resolve but
            // change nothing.
            for (final String filePath : values) {
                final VirtualFile f = getModuleDir(module).findFileByRelativePath(filePath);
                if (f != null) {
                    switch (key) {
                        case "config.includes":
                            model.getIncludeModel().addFile(f);
                            break;
                        case "config.excludes":
                            model.getExcludeModel().addFile(f);
                            break;
                        case "config.webinf_files":
                            model.getWebInfConfigModel().addFile(f);
                            break;
                    }

                }
            }
        }
    }

    @NotNull
    public static VirtualFile getModuleDir(@NotNull final Module module) {
        // Uses the first content root as the base for every relative path in this class.
        return ModuleRootManager.getInstance(module).getContentRoots()[0];
    }

    @NotNull
    private static Map<String, PsiElement> getConfigAssignments(@NotNull final PsiElement psiElement) {
        Map<String, PsiElement> result = new HashMap<String, PsiElement>();
        // WarblerPsiUtil locates the RDoCodeBlock, normally the block passed to
        // Warbler::Config.new, and then the RCompoundStatement inside it.
        final PsiElement doCodeBlock = WarblerPsiUtil.findElementInPsiTree(psiElement, RDoCodeBlock.class);

        if (doCodeBlock != null) {
            final PsiElement assignmentsContainer = WarblerPsiUtil.findElementInPsiTree(doCodeBlock, RCompoundStatement.class);
            // The container key is stored even when its value is null, so callers test get(...) ==
            // null rather than containsKey.
            result.put(ASSIGNMENTS_CONTAINER, assignmentsContainer);
            // save previous assignments
            if (assignmentsContainer != null) {
                // Only direct children are examined, so nested or conditional assignments are
                // invisible. When a name appears twice, the later assignment replaces the earlier
                // one in the map.
                for (final PsiElement child : assignmentsContainer.getChildren()) {
                    if (child instanceof RAssignmentExpression) {
                        final RPsiElement object = ((RAssignmentExpression) child).getObject();
                        if (object instanceof RDotReference) {
                            final String objectName = WarblerPsiUtil.getSimpleDotReferenceName((RDotReference) object);
                            result.put(objectName, child);
                        }
                    }
                }
            }
        }
        return result;
    }

    private static void parseConfigAssignment(@NotNull final Module module, @NotNull final WarblerConfigModel model, @NotNull final RAssignmentExpression assignment) {
        final RPsiElement object = assignment.getObject();
        final RPsiElement value = assignment.getValue();
        // Only assignments to dotted names with a value are read. A value of any other kind leaves
        // words null, and the assignment is ignored.
        if (object instanceof RDotReference && value != null) {
            final String variableName = WarblerPsiUtil.getSimpleDotReferenceName((RDotReference) object);
            String[] words = null;
            if (assignment.getValue() instanceof RAbstractWords) {
                words = WarblerPsiUtil.parseStringArray((RAbstractWords) value);
            } else if (assignment.getValue() instanceof RArrayIndexing) {
                // Covers FileList[...] values, which parse as array indexing.
                words = WarblerPsiUtil.parseStringArray((RArrayIndexing) value);
            } else if (assignment.getValue() instanceof RBaseString) {
                final RBaseString string = (RBaseString) value;
                words = new String[]{string.getContent()};
            }

            if (words != null) {
                putValueIntoConfigModel(module, model, variableName, words);
            }
        }
    }

    private static void parseWarbleConfig(@NotNull final Module module, @NotNull final WarblerConfigModel config, @NotNull final RFile configFile) {
        final Map<String, PsiElement> configAssignments = getConfigAssignments(configFile);
        // HashMap order is unspecified, so when a script sets both jar_name and war_name, it is
        // undetermined which one ends up as the file name.
        for (final Map.Entry<String, PsiElement> entry : configAssignments.entrySet()) {
            if (!entry.getKey().equals(ASSIGNMENTS_CONTAINER)) {
                parseConfigAssignment(module, config, (RAssignmentExpression) entry.getValue());
            }
        }

        final WarblerConfigModel defaultConfig = getDefaultModel(module);

        // A script that includes nothing at all falls back to the default directories, so the
        // include list is never emptier than the defaults.
        if (config.getIncludeModel().getFileList().length == 0) {
            for (VirtualFile file : defaultConfig.getIncludeModel().getFileList()) {
                config.getIncludeModel().addFile(file);
            }
        }
    }

    @Nullable
    private static VirtualFile getVirtualConfigFile(@NotNull final Module module) {
        final VirtualFile moduleDir = getModuleDir(module);
        // The script path is fixed relative to the module directory.
        return moduleDir.findFileByRelativePath("config/warble.rb");
    }

    @Nullable
    private static RFile getConfigFile(@NotNull final Module module) {
        final Ref<PsiFile> result = new Ref<PsiFile>();
        final VirtualFile warbleConfig = getVirtualConfigFile(module);

        // A directory with the script's name counts as no script.
        if (warbleConfig != null && !warbleConfig.isDirectory()) {
            ApplicationManager.getApplication().runReadAction(() -> result.set(PsiManager.getInstance(module.getProject()).findFile(warbleConfig)));
        }
        // The cast assumes the PSI for warble.rb is a Ruby file; it is null when nothing was
        // found.
        return (RFile) result.get();
    }

    /**
     * Base filter that accepts every file; it is used for the excludes and WEB-INF lists.
     */
    private static class FileFilter {
        public boolean accept(@NotNull final VirtualFile file) {
            return true;
        }
    }

    /**
     * Rejects directories that sit directly in the module directory, because getConfigDirsValue
     * writes exactly those to config.dirs. For example, module/app goes to dirs, while
     * module/lib/tasks and any plain file go to includes.
     */
    private final static class ConfigIncludesFileFilter extends FileFilter {
        private final VirtualFile moduleDir;

        private ConfigIncludesFileFilter(@NotNull final VirtualFile moduleDir) {
            this.moduleDir = moduleDir;
        }

        @Override
        public boolean accept(@NotNull final VirtualFile file) {
            return !file.isDirectory() || !file.getParent().equals(moduleDir);
        }
    }

    @NotNull
    private static String getConfigFeaturesAssignments(@NotNull final WarblerConfigModel config) {
        // The order is fixed as executable, compiled, gemjar. If no flag is set, the result is
        // "config.features = %w()".
        final List<String> features = new ArrayList<>();
        if (config.isExecutable()) {
            features.add("executable");
        }
        if (config.isPrecompiled()) {
            features.add("compiled");
        }
        if (config.isGemJar()) {
            features.add("gemjar");
        }
        return String.format(CONFIG_FEATURES_ASSIGNMENT_TEMPLATE, StringUtil.join(features, " "));
    }

    @NotNull
    private static String getConfigDirsValue(@NotNull final Module module, @NotNull final WarblerConfigModel config) {
        final VirtualFile moduleDir = getModuleDir(module);
        final List<String> dirs = new ArrayList<String>();
        for (VirtualFile file : config.getIncludeModel().getFileList()) {
            // Mirrors ConfigIncludesFileFilter: only top-level directories are listed here, by
            // bare name.
            if (file.isDirectory() && file.getParent().equals(moduleDir)) {
                dirs.add(file.getName());
            }
        }
        return String.format(CONFIG_DIRS_ASSIGNMENT_TEMPLATE, StringUtil.join(dirs, " "));
    }

    @NotNull
    private static String getConfigFileListValues(@NotNull final VirtualFile moduleDir, @NotNull final VirtualFile[] fileList, @NotNull final FileFilter fileFilter, @NotNull final String template) {
        final List<String> includes = new ArrayList<String>();
        for (VirtualFile file : fileList) {
            if (fileFilter.accept(file)) {
                // Each accepted file is quoted with its path relative to the module directory,
                // using '/' separators. Files a.rb and lib/x.rb give FileList["a.rb", "lib/x.rb"].
                includes.add("\"" + VfsUtilCore.findRelativePath(moduleDir, file, '/') + "\"");
            }
        }

        return String.format(template, StringUtil.join(includes, ", "));
    }

    @NotNull
    private static String getConfigWarFileNameValue(@NotNull final WarblerConfigModel config) {
        // The file name is placed between the template's quotes as it stands.
        return String.format(CONFIG_WAR_NAME_ASSIGNMENT_TEMPLATE, config.getFileName());
    }

    @NotNull
    private static Map<String, PsiElement> getNewConfigValues(@NotNull final Module module, @NotNull final WarblerConfigModel config, final PsiElement file) {
        // Always produces all six keys, so saving rewrites every setting from the model, including
        // empty lists.
        final Map<String, PsiElement> result = new HashMap<String, PsiElement>();

        String rubyCode = getConfigFeaturesAssignments(config);
        result.put("config.features", RubyElementFactoryCore.createElementFromText(file, rubyCode));

        rubyCode = getConfigDirsValue(module, config);
        result.put("config.dirs", RubyElementFactoryCore.createElementFromText(file, rubyCode));

        final VirtualFile moduleDir = getModuleDir(module);
        // Includes use the filter that leaves out top-level directories, which were already
        // written to config.dirs.
        final ConfigIncludesFileFilter includeFileFilter = new ConfigIncludesFileFilter(moduleDir);

        rubyCode = getConfigFileListValues(moduleDir, config.getIncludeModel().getFileList(), includeFileFilter, CONFIG_INCLUDES_ASSIGNMENT_TEMPLATE);
        result.put("config.includes", RubyElementFactoryCore.createElementFromText(file, rubyCode));

        final FileFilter fakeFileFilter = new FileFilter();

        rubyCode = getConfigFileListValues(moduleDir, config.getExcludeModel().getFileList(), fakeFileFilter, CONFIG_EXCLUDES_ASSIGNMENT_TEMPLATE);
        result.put("config.excludes", RubyElementFactoryCore.createElementFromText(file, rubyCode));

        rubyCode = getConfigFileListValues(moduleDir, config.getWebInfConfigModel().getFileList(), fakeFileFilter, CONFIG_WEBINF_FILES_ASSIGNMENT_TEMPLATE);
        result.put("config.webinf_files", RubyElementFactoryCore.createElementFromText(file, rubyCode));

        rubyCode = getConfigWarFileNameValue(config);
        // The name is always stored under config.jar_name, even when the script used
        // config.war_name.
        result.put("config.jar_name", RubyElementFactoryCore.createElementFromText(file, rubyCode));

        return result;
    }


    @NotNull
    private static RFile createWarblerConfig(@NotNull final Module module) throws IOException {
        final VirtualFile configDirectory;
        final VirtualFile existingConfigDirectory = getModuleDir(module).findFileByRelativePath("config");
        if (existingConfigDirectory == null) {
            // Directory creation must run in a write action; the cast lets the lambda throw
            // IOException out of runWriteAction.
            configDirectory = ApplicationManager.getApplication().runWriteAction(
                    (ThrowableComputable<VirtualFile, IOException>) () -> getModuleDir(module).createChildDirectory(module, "config"));
        } else {
            configDirectory = existingConfigDirectory;
        }

        VirtualFile warblerConfigFile = getVirtualConfigFile(module);
        if (warblerConfigFile == null) {
            ApplicationManager.getApplication().runWriteAction(() -> {
                try {
                    configDirectory.createChildData(module, "warble.rb");
                } catch (IOException e1) {
                    LOG.error(e1.getMessage(), e1);
                    // The action's lambda can't throw a checked exception, so the logged failure
                    // is wrapped in a RuntimeException.
                    throw new RuntimeException(e1);
                }
            });
        }
        // Looks the file up again so that a failed creation shows up as a clear IOException
        // instead of a later null.
        warblerConfigFile = getVirtualConfigFile(module);
        if (warblerConfigFile == null) {
            String message = RBundle.message("warbler.error.cant.write.to.config");
            LOG.error(message);
            throw new IOException(message);
        }
        // write to file
        final VirtualFile existedWarblerConfigFile = warblerConfigFile;
        // The template is written through java.io rather than through the VirtualFile.
        final File file = new File(existedWarblerConfigFile.getPath());
        final String warblerConfigFileContent = String.format(WARBLER_CONFIG_TEMPLATE, module.getName());

        ApplicationManager.getApplication().runWriteAction(() -> {
            try {
                FileUtil.writeToFile(file, warblerConfigFileContent.getBytes(StandardCharsets.UTF_8));
                // A synchronous, non-recursive refresh makes the VFS, and so the PSI, pick up the
                // new text before getConfigFile parses it.
                existedWarblerConfigFile.refresh(false, false);
            } catch (IOException e) {
                LOG.error(e.getMessage(), e);
                throw new RuntimeException(e);
            }
        });

        // Reads the new file through the same lookup as readConfig; the NotNull return relies on
        // the refresh above.
        return getConfigFile(module);
    }
}

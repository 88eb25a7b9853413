/*
 * Runs the Brakeman linter once per inspection run, before the per-file inspection runs, and
 * caches its warnings by file so the inspection can look them up. The pre-run step first saves
 * open documents. It then walks the analysis scope and reduces the Ruby files in it to a minimal
 * set of topmost directories, each paired with its module's execution context. It lints each
 * directory and stores the returned warnings in a map keyed by canonical path. The flag shouldStop
 * stays true unless every root was linted, and in that case the post-run step clears the cache.
 */
package org.jetbrains.plugins.ruby.brakeman

import com.intellij.codeInspection.GlobalInspectionContext
import com.intellij.codeInspection.ex.GlobalInspectionContextImpl
import com.intellij.codeInspection.ex.InspectionToolWrapper
import com.intellij.codeInspection.ex.Tools
import com.intellij.codeInspection.lang.GlobalInspectionContextExtension
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.ex.ApplicationManagerEx
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType
import org.jetbrains.plugins.ruby.ruby.run.context.RubyScriptExecutionContext
import com.intellij.openapi.module.Module

class BrakemanGlobalInspectionContext : GlobalInspectionContextExtension<BrakemanGlobalInspectionContext> {

    /**
     * Maps a file's canonical path to the warnings Brakeman reported for it. It is filled during
     * pre-run and cleared by cleanup().
     */
    private val filesCache = HashMap<String, List<Warning>>()

    /**
     * Starts as true and is reset to true at each pre-run. It only becomes false after every root
     * with a context was linted without the linter returning null.
     */
    private var shouldStop = true

    override fun getID(): Key<BrakemanGlobalInspectionContext> = ID

    override fun performPreRunActivities(globalTools: List<Tools>, localTools: List<Tools>, context: GlobalInspectionContext) {
        shouldStop = true
        if (context !is GlobalInspectionContextImpl) {
            LOG.debug("Wrong context: ", context.javaClass.name)
            return
        }

        val brakemanTool = context.tools[BrakemanInspection.shortName] ?: kotlin.run {
            LOG.debug("No brakeman selected")
            return
        }

        val application = ApplicationManagerEx.getApplicationEx()
        if (application.isSaveAllowed) {
            // Saves all documents on the UI thread so unsaved editor changes reach disk before
            // linting.
            application.invokeAndWait { FileDocumentManager.getInstance().saveAllDocuments() }
        }

        val rootsWithContext = collectRootsWithContext(context)
        if (rootsWithContext.isEmpty()) {
            LOG.debug("No roots to lint")
            return
        }

        val project = context.project

        // These roots have no execution context, so their modules are reported before any linting
        // starts.
        val nonLintableModules = rootsWithContext
                .filterValues { it == null }
                .keys
                .mapNotNull { ModuleUtilCore.findModuleForFile(it, project) }
                .toSet()

        if (!nonLintableModules.isEmpty()) {
            val dontContinue = executionContextNotFoundNotifications(project, nonLintableModules)
            // When the notification helper returns true, pre-run stops before any linting and
            // shouldStop stays true.
            if (dontContinue) {
                return
            }
        }

        val inspection = BrakemanInspection.from(brakemanTool) ?: kotlin.run {
            LOG.warn("Could not find the Brakeman tool")
            return
        }

        val linter = BrakemanLinter(inspection)

        for ((root, executionContext) in rootsWithContext) {
            // Roots with a null context are skipped via continue. A null linter response aborts
            // the whole run, leaving shouldStop true.
            if (!lintRoot(root, context, linter, executionContext ?: continue)) {
                return
            }
        }
        shouldStop = false
    }

    /**
     * Lints one directory, reports any parse errors, and caches the warnings per file. It returns
     * false only when the linter gives no response.
     */
    private fun lintRoot(root: VirtualFile,
                         context: GlobalInspectionContextImpl,
                         linter: BrakemanLinter,
                         executionContext: RubyScriptExecutionContext): Boolean {

        val workingDir = getWorkingDir(context, root)

        LOG.debug("Running linter in $workingDir")
        // Advances the local-analysis progress indicator, shown with the working directory's path.
        context.incrementJobDoneAmount(context.stdJobDescriptors.LOCAL_ANALYSIS_ARRAY[0], workingDir.path)
        val response = linter.execute(executionContext, workingDir) ?: return false

        val errors = response.errors

        if (!errors.isEmpty()) {
            LOG.info("Brakeman returned parsing errors")

            val project = context.project
            BrakemanParserError(errors, project).show()
        }

        val warnings = response.warnings

        if (warnings.isEmpty()) {
            LOG.debug("No warnings in response")
            return true
        }

        LOG.debug(warnings.size.toString(), " warnings in response")

        // Warning file names are relative to workingDir. A file seen in an earlier root is
        // overwritten in the cache, not merged.
        warnings
                .groupBy(Warning::file)
                .forEach { (fileName, fileWarnings) ->
                    addWarningsToCache(fileName, fileWarnings, workingDir)
                }

        return true
    }

    /**
     * Uses the content root that contains the directory, falling back to the directory itself when
     * it lies outside all content roots.
     */
    private fun getWorkingDir(context: GlobalInspectionContextImpl, root: VirtualFile): VirtualFile {
        return ReadAction
                .compute<VirtualFile?, RuntimeException> {
                    ProjectFileIndex.getInstance(context.project).getContentRootForFile(root)
                }
                ?: root
    }

    private fun addWarningsToCache(fileName: String, warnings: List<Warning>, workingDir: VirtualFile) {
        val vFile = workingDir.findFileByRelativePath(fileName) ?: kotlin.run {
            LOG.info("Did not find vFile for $fileName")
            return
        }

        val canonicalPath = vFile.canonicalPath

        if (vFile.isDirectory) {
            LOG.warn("Path to directory returned: $canonicalPath")
            return
        }

        // A null or empty canonical path means the warnings cannot be keyed, so they are dropped.
        if (!canonicalPath.isNullOrEmpty()) {
            filesCache[canonicalPath] = warnings
        }
    }

    /**
     * Returns null when Brakeman reported nothing for this file or the file was not linted.
     */
    internal fun getWarningsByFile(vFile: VirtualFile): List<Warning>? {
        return filesCache[vFile.canonicalPath]
    }

    /**
     * Visits every file in the current scope through collectRoot. The returned map holds only
     * directories that do not contain one another. A null value means the module has no execution
     * context.
     */
    private fun collectRootsWithContext(context: GlobalInspectionContextImpl): Map<VirtualFile, RubyScriptExecutionContext?> {

        val project = context.project

        val rootsToLint = mutableMapOf<VirtualFile, RubyScriptExecutionContext?>()
        val moduleExecutionMap = mutableMapOf<Module, RubyScriptExecutionContext?>()

        val currentScope = context.currentScope

        val rootCollector: (VirtualFile) -> Boolean = { virtualFile ->
            collectRoot(project, moduleExecutionMap, rootsToLint, virtualFile)
        }

        currentScope.accept(rootCollector)

        return rootsToLint
    }

    override fun performPostRunActivities(inspections: MutableList<InspectionToolWrapper<*, *>>, context: GlobalInspectionContext) {
        // Clears the cache only when the pre-run did not complete, so results from a finished lint
        // are kept for later lookups.
        if (shouldStop) {
            LOG.info("shouldStep is set to true -> cleaning cache before inspection")
            cleanup()
        }
    }

    override fun cleanup() {
        filesCache.clear()
    }

    /**
     * True when no warnings are cached, either because no lint ran or because none produced
     * warnings.
     */
    fun shouldNotRunInspection(): Boolean = filesCache.isEmpty()

    /**
     * Always returns true so the scope traversal continues. Non-Ruby files and files outside
     * modules are skipped.
     */
    private fun collectRoot(project: Project, moduleExecutionMap: MutableMap<Module, RubyScriptExecutionContext?>, rootsToLint: MutableMap<VirtualFile, RubyScriptExecutionContext?>, virtualFile: VirtualFile): Boolean {

        ProgressManager.checkCanceled()

        if (!FileTypeRegistry.getInstance().isFileOfType(virtualFile, RubyFileType.RUBY)) {
            return true
        }

        val module = ModuleUtilCore.findModuleForFile(virtualFile, project) ?: return true

        // A module mapped to null has already been tried and has no context. The key check tells
        // that case apart from a module not yet looked up.
        val executionContext = moduleExecutionMap[module] ?: kotlin.run {
            if (moduleExecutionMap.keys.contains(module)) {
                // search for execution context failed once
                return true
            } else {
                getExecutionContext(module)
            }
        }

        // The lookup result is stored even when it is null, so a later file in the same module
        // sees the failed lookup and is skipped at the check above.
        moduleExecutionMap[module] = executionContext

        val containingDir = virtualFile.parent

        if (rootsToLint.keys.contains(containingDir)) {
            return true
        }

        // Keeps the root set minimal. For roots {app/models}, a file in app/ removes app/models
        // and adds app. A file in app/models/x stops early because app/models is a strict ancestor
        // of app/models/x.
        val iterator = rootsToLint.entries.iterator()
        while (iterator.hasNext()) {
            val root = iterator.next().key

            if (VfsUtilCore.isAncestor(root, containingDir, true)) {
                return true
            } else if (VfsUtilCore.isAncestor(containingDir, root, true)) {
                iterator.remove()
            }
        }

        rootsToLint[containingDir] = executionContext

        return true
    }

    companion object {
        val ID = Key.create<BrakemanGlobalInspectionContext>("BrakemanGlobalInspectionContext")
    }
}

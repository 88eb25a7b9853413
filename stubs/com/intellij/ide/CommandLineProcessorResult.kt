// Stand-in for the host platform: the project a command line opened and the result it completes with.
package com.intellij.ide

import com.intellij.openapi.project.Project
import kotlinx.coroutines.Deferred

class CommandLineProcessorResult(val project: Project?, val future: Deferred<CliResult>)

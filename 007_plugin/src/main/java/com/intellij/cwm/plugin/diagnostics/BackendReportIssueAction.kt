package com.intellij.cwm.plugin.diagnostics

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger

private val logger: Logger = logger<BackendReportIssueAction>()

private val YT_URL_TEMPLATE: String = ""

package com.intellij.platform.split.connection.scheduling

import com.intellij.openapi.diagnostic.Logger

object RetryLogHolder {
	@JvmStatic
	val logger = Logger.getInstance(RetryService::class.java)
}

/** Category of the retry logger. */
class RetryService

package com.intellij.platform.split.connection.scheduling

import com.intellij.openapi.diagnostic.Logger

object ScheduleLogHolder {
    private val logger = Logger.getInstance(ScheduleService::class.java)
}

/** Category of the scheduling logger. */
class ScheduleService

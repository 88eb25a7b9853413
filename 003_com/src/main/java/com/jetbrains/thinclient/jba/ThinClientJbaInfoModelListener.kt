package com.jetbrains.thinclient.jba

import com.intellij.ui.JBAccountInfoService

/**
 * Answers the backend's account requests with the frontend's account service.
 */
internal class ThinClientJbaInfoModelListener(val jbaInfoService: JBAccountInfoService)

package com.jetbrains.thinclient.ui

import com.intellij.openapi.diagnostic.Logger

private val LOG = Logger.getInstance(SplitComponentViewControl::class.java)

package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.ide.model.popups.RdIntentionPreviewDiff
import com.jetbrains.ide.model.popups.RdIntentionPreviewHtml
import com.jetbrains.ide.model.popups.RdIntentionPreviewInfo
import java.util.concurrent.atomic.AtomicInteger

/**
 * Named after AltEnterMenu, so the menu code and these helpers log under one category.
 */
internal val LOG: Logger = Logger.getInstance(AltEnterMenu::class.java)

/** The ids of the intention menus' items, unique across menus. */
internal val idCounter = AtomicInteger()

/** The preview as a client shows it: HTML or a text change; null for the kinds it cannot show. */
internal fun IntentionPreviewInfo.toRd(): RdIntentionPreviewInfo? = when (this) {
  is IntentionPreviewInfo.Html -> RdIntentionPreviewHtml(content)
  is IntentionPreviewInfo.CustomDiff -> RdIntentionPreviewDiff(origText, modifiedText)
  else -> null
}

/*
 * Supplies the dialog background image from a bundled SVG resource, choosing the dark or light
 * gradient file by theme and returning null if the resource is missing.
 */
package org.jetbrains.plugins.ruby

import com.intellij.openapi.wm.impl.DialogBackgroundImageProviderBase
import org.jetbrains.annotations.ApiStatus
import java.net.URL

@ApiStatus.Internal
class RubyMineDialogBackgroundImageProvider : DialogBackgroundImageProviderBase() {
    override fun getImageUrl(isDark: Boolean): URL? {
        return javaClass.getResource(if (isDark) "/images/onboardingGradientBackground-dark.svg" else "/images/onboardingGradientBackground-light.svg")
    }
}

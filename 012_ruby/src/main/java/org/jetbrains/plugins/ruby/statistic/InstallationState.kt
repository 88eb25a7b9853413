/*
 * Installation outcomes, each with the lowercase string that describes it.
 */
package org.jetbrains.plugins.ruby.statistic

enum class InstallationState(val description: String) {
    SUCCESS("success"),
    FAIL("fail"),
    TIMEOUT("timeout"),
    BUNDLED_GEMS_MISSING("bundled_gems_missing")
}

/*
 * Total and available memory in KiB. EMPTY has both values unknown.
 */
package org.jetbrains.plugins.ruby.statistic

data class MemoryInfo(val totalInKiB: Int?, val availableInKiB: Int?) {
    companion object {
        val EMPTY = MemoryInfo(null, null)
    }
}

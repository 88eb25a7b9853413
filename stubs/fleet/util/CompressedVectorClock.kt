// Stand-in for the fleet framework: a vector clock (a counter per replica) as it travels between processes.
package fleet.util

import kotlinx.serialization.Serializable

@Serializable
data class CompressedVectorClock(val clock: Map<String, Long>)

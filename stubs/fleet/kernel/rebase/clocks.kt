// Stand-in for the fleet framework: the vector clock of a client's database.
package fleet.kernel.rebase

import fleet.kernel.DB
import fleet.util.CompressedVectorClock

/** A client's clock: a counter per replica. */
class VectorClock(private val clock: Map<String, Long>) {
  fun compressed(): CompressedVectorClock = CompressedVectorClock(clock)
}

/** The clock of the client whose database this is; no client database is known here. */
fun getClientClock(db: DB): VectorClock? = null

// Stand-in for the fleet framework: the kernel's database, the clocks of its changes and the transactor of the
// current coroutine. No kernel runs here: no database is bound and no clock needs waiting for.
package fleet.kernel

import fleet.util.CompressedVectorClock
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** A state of the kernel's database. */
class DB

/** The kernel's change processor in a coroutine context. */
class Transactor : AbstractCoroutineContextElement(Transactor) {
  companion object Key : CoroutineContext.Key<Transactor>
}

class TimedOutWaitingForClockException(message: String) : RuntimeException(message)

fun db(): DB = throw IllegalStateException("No kernel database is bound")

/** Waits until the local database has seen every change this clock counts; no changes are counted here. */
suspend fun CompressedVectorClock.await() {
}

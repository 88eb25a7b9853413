// Stand-in for the fleet framework: a call result could not be ordered after the state it depends on in time.
package fleet.rpc.client

class RpcCausalityTimeout(message: String, cause: Throwable?) : RuntimeException(message, cause)

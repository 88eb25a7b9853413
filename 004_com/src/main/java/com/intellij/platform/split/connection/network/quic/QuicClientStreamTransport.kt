/*
 * Runs one client QUIC connection through the quiche native library on a dedicated daemon thread,
 * moving bytes between the native connection, a UDP socket wrapper and three blocking deques.
 * Datagrams from the peer arrive through socket callbacks into socketReceivedDatagrams, and each
 * callback posts to wakeupQueue so the worker wakes before quiche's timer runs out. Each loop pass
 * feeds those datagrams to quiche, runs its timers, moves the SynchronizedProperty through
 * connecting, connected, closed or failed, drains readable streams into receivedQueue, writes
 * toSendQueue onto stream 4 and flushes quiche's packets to the socket. The init block registers
 * the callbacks and creates the connection before it starts the thread, and lifetime termination
 * joins that thread, which frees the connection on exit.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.platform.split.connection.frames.ClosedState
import com.intellij.platform.split.connection.frames.ConnectedState
import com.intellij.platform.split.connection.frames.ConnectingState
import com.intellij.platform.split.connection.frames.FailedState
import com.intellij.platform.split.connection.frames.SynchronizedProperty
import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.network.quic.QuicheCommon.assertQuicheError
import com.intellij.platform.split.connection.network.quic.QuicheCommon.isQuicheErrDone
import com.intellij.platform.split.connection.network.quic.QuicheCommon.toBoolean
import com.intellij.platform.split.connection.network.quic.QuicheCommon.toByte
import com.intellij.platform.split.connection.network.quic.QuicheCommon.toNativeSize
import com.jetbrains.quiche.stubs.quiche_recv_info
import com.jetbrains.quiche.stubs.quiche_send_info
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.adviseWithPrev
import com.jetbrains.rd.util.string.printToString
import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.ptr.LongByReference
import com.sun.jna.ptr.PointerByReference
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.time.Duration
import java.util.Arrays
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.random.Random

private val logger: Logger = logger<QuicClientStreamTransport>()

/** A client QUIC stream transport that uses single quic connection for all created quic streams. */
class QuicClientStreamTransport(
  private val lifetime: Lifetime,
  private val localSocket: IDatagramSocketWrapper,
  private val peer: InetSocketAddress,
  private val hostName: String,
  private val idleTimeout: Duration,
) : QuicStreamTransport() {

  // Prefix for every log line of this transport and the value of getName; it ends with the peer
  // address, so logs from several transports can be told apart.
  private val name: String = decodeString(-670947330 - 19810, 670947330 + (-22596).toChar().code, 136675120272297L.toInt()) + peer

  // The worker loop runs only while SynchronizedProperty.isActive holds for this value. The worker
  // thread writes it, and lifetime termination offers ClosedState through trySetValue.
  private val myConnectionState = SynchronizedProperty()

  // Hand-off from the socket callback threads to the worker thread. Each pair holds a sender
  // address and the datagram bytes. The queue is unbounded, and the worker drains it completely on
  // each pass.
  private val socketReceivedDatagrams = LinkedBlockingQueue<Pair<InetSocketAddress, ByteArray>>()

  // Each element is one chunk read from a readable stream. It is copied out of the shared buffer,
  // so the consumer owns it and later reads cannot change it.
  override val receivedQueue: BlockingDeque<ByteArray> = LinkedBlockingDeque()

  // Chunks waiting to be written to stream 4. A chunk that is blocked or only partly written goes
  // back to the front, so the byte order on the stream is kept.
  override val toSendQueue: BlockingDeque<ByteArray> = LinkedBlockingDeque()

  // Wakes the worker before its timeout. Only the arrival of an element matters, not its value,
  // and the worker takes at most one element per wait.
  override val wakeupQueue: BlockingDeque<Boolean> = LinkedBlockingDeque()

  // The `!!` makes construction fail with a NullPointerException when the socket has no local
  // address.
  private val localSockAddress: SockAddrI = localSocket.localAddress!!.quicheSockAddr
  private val peerSockAddr = peer.quicheSockAddr
  // Native connection handle. It is assigned in init before the worker starts and is freed in the
  // worker's finally block, so it must not be used after that thread has ended.
  private val connection: PointerByReference

  // Builds a config from the common options, the idle timeout and two application protocol names,
  // then calls quiche_connect with a new connection id, the host name, and the local and peer
  // addresses, each followed by its native size.
  private fun createQuicheConnection(): PointerByReference {
    val stringKey = 93086957274151L.toInt()
    // A random 16-byte id; its length goes to quiche separately as a NativeSize, because the array
    // itself carries no length across the native call.
    val connectionId = Random.nextBytes(16)

    @Suppress("RemoveExplicitTypeArguments")
    val protos = arrayOf<String>(decodeString(-2131067130 - 29159, -2131067130 - 31300, stringKey),
                                 decodeString(-2131067130 - 29160, 2131067130 + 13945, stringKey))

    val quicheConfig = QuicheConfig().apply {
      setCommonSensibleOptions(idleTimeout)
      setSupportedProtocols(protos)
    }

    return Quiche.INSTANCE.library.quiche_connect(hostName,
                                                  connectionId,
                                                  NativeSize(connectionId.size.toLong()),
                                                  localSockAddress.quicheSockAddr,
                                                  localSockAddress.nativeSize,
                                                  peerSockAddr.quicheSockAddr,
                                                  peerSockAddr.nativeSize,
                                                  quicheConfig.pointer)
  }

  // Worker body that drives quiche after init. Each pass blocks on wakeupQueue for at most
  // quiche's timeout, then runs receive, timers, state checks, stream reads, stream writes and
  // packet sends in that order, so input is handled before output is produced. The loop ends when
  // the lifetime or the state says stop, or when the connection closes. A stream fin closes the
  // connection and sets ClosedState. Other Throwables set FailedState, and the finally block frees
  // the connection on every path.
  private fun quicThread() {
    val stringKey = 76323723247956L.toInt()
    // One native block backs every quiche_send_info in the send loop, so no new native memory is
    // allocated per packet; it is cleared in the finally block.
    val sendInfoMemory = Memory(512)
    // the normal end of the loop and the failure paths report the shutdown with different messages
    var loopFinished = false

    try {
      /** Shared buffer for stream reads and outgoing datagrams. */
      val sharedBuffer: ByteBuffer = ByteBuffer.allocate(65536)
      // One-byte out parameter where quiche_conn_stream_recv reports whether the read reached the
      // end of the stream.
      val isFinBuffer = ByteBuffer.allocate(1)

      logger.info(name + decodeString(2140504170 + (-30715).toChar().code, -2140504170 + -(-19756).toChar().code, stringKey))

      while (SynchronizedProperty.isActive(myConnectionState)) {
        logger.trace {
          name + decodeString(2140504170 + (-30722).toChar().code, 2140504170 + (-4160).toChar().code, stringKey) +
          Quiche.INSTANCE.library.quiche_conn_timeout_as_millis(connection) +
          decodeString(2140504170 + (-30721).toChar().code, 2140504170 + (-30983).toChar().code, stringKey)
        }

        // calc timeout
        val timeout = Quiche.INSTANCE.library.quiche_conn_timeout_as_nanos(connection).let {
          // A negative nanosecond value is replaced by 1_000_000 * 1000 ns, which is one second,
          // so the poll below always has a bounded wait.
          if (it < 0) {
            1_000_000L * 1000L
          }
          else {
            it
          }
        }

        // Returns when a callback or addToSendQueue posts, or when quiche's timer is due. The
        // result is ignored, and only one wakeup is taken per pass, so extra wakeups just lead to
        // extra passes.
        wakeupQueue.poll(timeout, TimeUnit.NANOSECONDS)

        // Checked again after the wait, because the lifetime or the state may have changed while
        // the thread was blocked. Leaving here skips the rest of the pass.
        if (lifetime.isNotAlive || !SynchronizedProperty.isActive(myConnectionState)) {
          logger.info(name + decodeString(2140504170 + (-30720).toChar().code, -2140504170 + -(-14367).toChar().code, stringKey) +
                      myConnectionState.value +
                      decodeString(2140504170 + (-30719).toChar().code, -2140504170 + -(-233).toChar().code, stringKey) +
                      lifetime.isAlive)
          break
        }

        while (true) {
          // poll returns null once the queue is empty, which ends this inner loop, so every
          // datagram queued so far is fed before timers run.
          val (senderAddr, recvData) = socketReceivedDatagrams.poll() ?: break
          logger.trace {
            name + decodeString(2140504170 + (-30710).toChar().code, -2140504170 + -(-6162).toChar().code, stringKey) +
            senderAddr.printToString() +
            decodeString(2140504170 + (-30709).toChar().code, -2140504170 + -(-5052).toChar().code, stringKey) +
            recvData.size.toNativeSize()
          }

          // feed quiche with received bytes
          val recvInfo = quiche_recv_info(peerSockAddr.quicheSockAddr,
                                          peerSockAddr.size(),
                                          localSockAddress.quicheSockAddr,
                                          localSockAddress.size())

          // The receive info always names the configured peer as the source. This matches the
          // specific-address callback, which queues datagrams only under `peer`. The byte count is
          // checked by assertQuicheError before the next datagram is fed.
          val received = Quiche.INSTANCE.library.quiche_conn_recv(connection,
                                                                  ByteBuffer.wrap(recvData),
                                                                  recvData.size.toNativeSize(),
                                                                  recvInfo)
          assertQuicheError(decodeString(2140504170 + (-30708).toChar().code, 2140504170 + (-24223).toChar().code, stringKey),
                            received.toLong())
        }

        // Handle timers
        Quiche.INSTANCE.library.quiche_conn_on_timeout(connection)

        // Check if connection state change happened. You should do it always, not only after recv.
        if (myConnectionState.value == ConnectingState) {
          // Only the connecting state is promoted here, so ConnectedState is set once, on the
          // first pass that finds the handshake complete.
          val isConnected = Quiche.INSTANCE.library.quiche_conn_is_established(connection).toBoolean()

          logger.trace {
            name + decodeString(2140504170 + (-30707).toChar().code, -2140504170 + -(-28522).toChar().code, stringKey) + isConnected
          }

          if (isConnected) {
            myConnectionState.set(ConnectedState)
          }
        }

        // A close while connected is a normal ClosedState. A close while still connecting means
        // the handshake never completed, so it becomes a FailedState that carries a
        // QuicTimeoutException. In any other state the pass goes on.
        val isClosed = Quiche.INSTANCE.library.quiche_conn_is_closed(connection).toBoolean()
        if (isClosed) {
          when (myConnectionState.value) {
            ConnectedState -> {
              myConnectionState.set(ClosedState)
              break
            }
            ConnectingState -> {
              myConnectionState.set(FailedState(QuicTimeoutException(
                decodeString(2140504170 + (-30714).toChar().code, 2140504170 + (-29807).toChar().code, stringKey))))
              break
            }
            else -> {}
          }
        }

        // Pass received data further
        if (SynchronizedProperty.canRead(myConnectionState)) {
          // The iterator lists streams that currently have readable data. It is freed in the
          // finally block even when a read or a check throws.
          val streamIterator = Quiche.INSTANCE.library.quiche_conn_readable(connection)
          try {
            while (true) {
              val streamToReadFrom = LongByReference()
              // True means streamToReadFrom now holds a stream id; false ends the iteration.
              val streamFetched = Quiche.INSTANCE.library.quiche_stream_iter_next(streamIterator, streamToReadFrom)

              if (streamFetched.toBoolean()) {
                // Reads up to the buffer's 65536-byte capacity from that stream into sharedBuffer
                // and sets isFinBuffer when the read reaches the stream's end.
                val received = Quiche.INSTANCE.library.quiche_conn_stream_recv(connection,
                                                                               streamToReadFrom.value,
                                                                               sharedBuffer,
                                                                               sharedBuffer.capacity().toNativeSize(),
                                                                               isFinBuffer).toLong()
                assertQuicheError(decodeString(2140504170 + (-30713).toChar().code, 2140504170 + (-22459).toChar().code, stringKey),
                                  received)
                logger.trace {
                  name + decodeString(2140504170 + (-30712).toChar().code, 2140504170 + (-4277).toChar().code, stringKey) +
                  streamToReadFrom.value + " " + received +
                  decodeString(2140504170 + (-30711).toChar().code, 2140504170 + (-8258).toChar().code, stringKey)
                }
                // Example: a read of 1200 bytes copies indices 0 to 1199 into a new array. Later
                // reads into sharedBuffer therefore cannot alter data already queued in
                // receivedQueue.
                val rcvd = received.toInt()
                val tmp = sharedBuffer.array()
                val recvData = Arrays.copyOf(tmp, rcvd)
                receivedQueue.add(recvData)
                // A fin on any stream closes the whole connection with app set to true and error
                // code 0, and the state becomes ClosedState. The break leaves only the stream
                // loop, so the send step of this pass still runs and lets quiche emit the close.
                if (isFinBuffer[0].toBoolean()) {
                  logger.info(name + decodeString(2140504170 + (-30702).toChar().code, -2140504170 + -(-6709).toChar().code, stringKey))

                  val closeResult = Quiche.INSTANCE.library.quiche_conn_close(connection, true.toByte(), 0, Pointer.NULL, 0.toNativeSize())
                  // A negative result is logged by its quiche error name but does not stop the
                  // change to ClosedState.
                  if (closeResult < 0) {
                    logger.warn(decodeString(2140504170 + (-30701).toChar().code, 2140504170 + (-8645).toChar().code, stringKey) +
                                QuicheCommon.getQuicheErrorName(closeResult))
                  }
                  myConnectionState.set(ClosedState)
                  break
                }
              }
              else {
                break
              }
            }
          }
          finally {
            Quiche.INSTANCE.library.quiche_stream_iter_free(streamIterator)
          }
        }

        val isEstablished = Quiche.INSTANCE.library.quiche_conn_is_established(connection).toBoolean()
        val isInEarlyData = Quiche.INSTANCE.library.quiche_conn_is_in_early_data(connection).toBoolean()
        logger.trace {
          name + decodeString(2140504170 + (-30700).toChar().code, 2140504170 + (-2705).toChar().code, stringKey) + isEstablished +
          decodeString(2140504170 + (-30699).toChar().code, 2140504170 + (-25159).toChar().code, stringKey) + isInEarlyData
        }

        // Take user input
        if (isEstablished || isInEarlyData) {
          while (true) {
            // Every chunk is sent on stream id 4 with fin false, so all outgoing data shares one
            // stream and this code never finishes it.
            val arr = toSendQueue.poll() ?: break
            val noErrors_bytesFlushed = Quiche.INSTANCE.library.quiche_conn_stream_send(connection,
                                                                                        4,
                                                                                        arr,
                                                                                        arr.size.toNativeSize(),
                                                                                        false.toByte()).toLong()

            // Done means quiche accepts no bytes right now. The whole chunk goes back to the front
            // of the queue, and writing stops for this pass.
            if (noErrors_bytesFlushed.isQuicheErrDone()) {
              logger.trace {
                decodeString(2140504170 + (-30706).toChar().code, 2140504170 + (-25759).toChar().code, stringKey) + arr.size
              }

              addToSendQueue(arr)
              break
            }

            assertQuicheError(decodeString(2140504170 + (-30705).toChar().code, -2140504170 + -(-5552).toChar().code, stringKey),
                              noErrors_bytesFlushed)

            // An accepted count larger than the chunk is turned into an IOException, which ends
            // the worker through the Throwable handler with FailedState.
            if (noErrors_bytesFlushed > arr.size) {
              throw IOException(decodeString(2140504170 + (-30704).toChar().code, 2140504170 + (-30214).toChar().code, stringKey) +
                                noErrors_bytesFlushed +
                                decodeString(2140504170 + (-30703).toChar().code, -2140504170 + -(-3198).toChar().code, stringKey) +
                                arr.size)
            }

            // Partial write example: with a 5000-byte chunk and 3000 bytes accepted, remainderSize
            // is 2000 and bytes 3000 to 4999 go back to the front. The loop then polls that
            // remainder next. When nothing was accepted, the loop stops instead.
            if (noErrors_bytesFlushed < arr.size) {
              logger.trace {
                name + decodeString(2140504170 + (-30758).toChar().code, -2140504170 + -(-17351).toChar().code, stringKey) +
                noErrors_bytesFlushed +
                decodeString(2140504170 + (-30757).toChar().code, -2140504170 + -(-5094).toChar().code, stringKey) +
                arr.size
              }

              val remainderSize = (arr.size - noErrors_bytesFlushed).toInt()
              val newArr = arr.copyOfRange(noErrors_bytesFlushed.toInt(), noErrors_bytesFlushed.toInt() + remainderSize)
              addToSendQueue(newArr)
              if (noErrors_bytesFlushed == 0L) {
                break
              }
            }
          }
        }

        // Produce data to send received data further
        run {
          // sending
          while (true) {
            // Resets the position to 0 before quiche writes each packet into the shared buffer.
            sharedBuffer.rewind()
            logger.trace {
              name + decodeString(2140504170 + (-30756).toChar().code, -2140504170 + -(-24324).toChar().code, stringKey) +
              sharedBuffer.capacity() +
              decodeString(2140504170 + (-30755).toChar().code, -2140504170 + -(-6061).toChar().code, stringKey) +
              sharedBuffer.printToString()
            }
            // The same native memory is wrapped every time; quiche fills it, but this code does
            // not read it, and every packet goes to `peer`.
            val sendInfo = quiche_send_info(sendInfoMemory)
            // Returns the size of one produced packet, or Done when quiche has nothing more to
            // send at this point.
            val quicwheNoError_bytesFlushedToUdp = Quiche.INSTANCE.library.quiche_conn_send(connection, sharedBuffer, sharedBuffer.capacity().toNativeSize(), sendInfo).toLong()
            logger.trace {
              name + decodeString(2140504170 + (-30762).toChar().code, -2140504170 + -(-19838).toChar().code, stringKey) +
              quicwheNoError_bytesFlushedToUdp +
              decodeString(2140504170 + (-30761).toChar().code, 2140504170 + (-4208).toChar().code, stringKey)
            }
            // The send loop runs until Done, so every packet quiche can produce in this pass is
            // sent as its own datagram.
            if (quicwheNoError_bytesFlushedToUdp.isQuicheErrDone()) {
              break
            }

            assertQuicheError(decodeString(2140504170 + (-30760).toChar().code, 2140504170 + (-3955).toChar().code, stringKey),
                              quicwheNoError_bytesFlushedToUdp)
            logger.trace {
              name + decodeString(2140504170 + (-30759).toChar().code, -2140504170 + -(-23653).toChar().code, stringKey) +
              quicwheNoError_bytesFlushedToUdp +
              decodeString(2140504170 + (-30750).toChar().code, 2140504170 + (-29395).toChar().code, stringKey)
            }
            try {
              logger.trace {
                name + decodeString(2140504170 + (-30749).toChar().code, 2140504170 + (-30626).toChar().code, stringKey) +
                quicwheNoError_bytesFlushedToUdp +
                decodeString(2140504170 + (-30748).toChar().code, -2140504170 + -(-8058).toChar().code, stringKey) +
                localSocket.localAddress.printToString() +
                decodeString(2140504170 + (-30747).toChar().code, 2140504170 + (-27040).toChar().code, stringKey) +
                peer.printToString()
              }
              // Copies exactly the produced number of bytes, so stale data from earlier packets in
              // the shared array is not sent.
              localSocket.send(Arrays.copyOf(sharedBuffer.array(), quicwheNoError_bytesFlushedToUdp.toInt()), peer)
            }
            catch (e: IOException) {
              // A failed send is only logged; the loop goes on to the next packet and the state is
              // unchanged.
              logger.warn(name + decodeString(2140504170 + (-30752).toChar().code, -2140504170 + -(-16456).toChar().code, stringKey) +
                          e.message, e)
            }
          }
        }
      }
      // Reached only when the loop exits without an exception; the finally block uses it to choose
      // its log message.
      loopFinished = true
    }
    catch (_: InterruptedException) {
      // An interrupt is logged and leaves the connection state as it was.
      logger.info(name + decodeString(2140504170 + (-30742).toChar().code, -2140504170 + -(-25002).toChar().code, stringKey))
    }
    catch (e: Throwable) {
      // Any other Throwable, including the IOException thrown for an impossible write count, is
      // logged and stored in FailedState.
      logger.warn(name + decodeString(2140504170 + (-30740).toChar().code, -2140504170 + -(-2521).toChar().code, stringKey) +
                  e.message, e)
      myConnectionState.set(FailedState(e))
    }
    finally {
      // Runs on every exit path, so the native handle is invalid once the worker has ended.
      Quiche.INSTANCE.library.quiche_conn_free(connection)
      sendInfoMemory.clear()
      if (loopFinished) {
        logger.info(name + decodeString(2140504170 + (-30751).toChar().code, -2140504170 + -(-9919).toChar().code, stringKey))
      }
      else {
        logger.info(name + decodeString(2140504170 + (-30741).toChar().code, 2140504170 + (-6954).toChar().code, stringKey))
      }
    }
  }

  override fun getName() = name

  // Exposes the live state property itself, so callers can observe every change made by the
  // worker.
  override val connected get() = myConnectionState


  // Order matters here. The callbacks and a first wakeup are in place before the connection
  // exists, so early datagrams are queued and not lost. The wakeup lets the first pass run at once
  // and send the opening handshake packets. The connection is assigned before the thread starts,
  // so the worker sees the handle.
  init {
    // Logs each transition together with the previous value for the lifetime of the transport.
    myConnectionState.adviseWithPrev(lifetime) { before, after ->
      logger.info(describeStateChange(before.asNullable, after))
    }

    // Datagrams from the configured peer are queued, and a wakeup follows each one so the worker
    // feeds them promptly.
    localSocket.adviseOnSpecificAddressPackets(lifetime, peer) { datagramBytes ->
      logger.trace {
        name + decodeString(88865460 - 378, 88865460 - 16309, 2005660889148L.toInt()) + peer.printToString() +
        decodeString(88865460 - 377, 88865460 - 3311, 2005660889148L.toInt()) + datagramBytes.size
      }
      socketReceivedDatagrams.add(Pair(peer, datagramBytes))
      wakeupQueue.add(true)
    }

    // Datagrams from any other address are only trace-logged and then dropped.
    localSocket.adviseOnRemainingPackets(lifetime) { address, datagramBytes ->
      logger.trace {
        name + decodeString(-1286320980 - -(-17341).toChar().code, 1286320980 - (-5357).toChar().code, 29516301500901L.toInt()) +
        address.printToString() +
        decodeString(-1286320980 - -(-17354).toChar().code, -1286320980 - -(-12432).toChar().code, 29516301500901L.toInt()) +
        datagramBytes.size
      }
    }

    wakeupQueue.add(true)

    connection = createQuicheConnection()

    logger.trace {
      name + decodeString(-670947330 - 19807, -670947330 + -(-23198).toChar().code, 136675120272297L.toInt())
    }

    // A daemon thread does not keep the JVM alive; priority 10 is Thread.MAX_PRIORITY.
    val quicThread = thread(isDaemon = true,
                            name = decodeString(-670947330 - 19808, -670947330 - 29683, 136675120272297L.toInt()) + peer,
                            priority = 10) {
      quicThread()
    }

    // On termination the worker is joined; it sees the dead lifetime after its next wakeup or
    // timeout, at most one timeout later. ClosedState is then offered through trySetValue.
    lifetime.onTermination {
      logger.trace {
        name + decodeString(1516217760 - 16722, -1516217760 - -(-31311).toChar().code, 130634209094981L.toInt())
      }

      ThreadUtil.gracefullyJoinThread(quicThread)
      myConnectionState.trySetValue(ClosedState)
    }
  }

  // Front insertion makes a returned chunk the next one written, before newer chunks. The wakeup
  // makes the worker run another pass instead of waiting out its timeout.
  private fun addToSendQueue(arr: ByteArray) {
    // Schedule to be sent again
    toSendQueue.addFirst(arr)

    // Schedule to be flushed
    wakeupQueue.add(true)
  }

  private companion object {
    // Strings are stored encrypted and decoded on first use.
    private val encryptedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    /**
     * Fills a 60-slot table once per class load. Each entry is a run of characters from data, and
     * its length comes from the character that follows the previous run, except for the first run,
     * whose length is fixed. Each character is XORed with sectionKey and a key that cycles through
     * seven values. When the first section is used up, the loop switches once to a second section
     * with another length and key, and then stops.
     */
    init {
      val strings = arrayOfNulls<String>(60)
      var count = 0
      var data = ""
      var entryLength = 8
      var position = -1
      var sectionKey = 82
      var lastSection = false
      while (true) {
        position++
        val chars = data.substring(position, position + entryLength).toCharArray()
        var j = 0
        do {
          val charKey = when (j % 7) {
            0 -> 37
            1 -> 3
            2 -> 27
            3 -> 86
            4 -> 84
            5 -> 46
            else -> 98
          }
          chars[j] = (chars[j].code xor (sectionKey xor charKey)).toChar()
          j++
        }
        while (j < chars.size)
        strings[count++] = String(chars).intern()
        position += entryLength
        if (position < data.length) {
          entryLength = data[position].code
          continue
        }
        if (lastSection) {
          break
        }
        data = ""
        entryLength = 33
        position = -1
        sectionKey = 50
        lastSection = true
      }
      encryptedStrings = strings
      decodedStrings = arrayOfNulls(60)
    }

    fun decodeString(id: Int, salt: Int, key: Int): String {
      // Mixes id and key with a constant and keeps the low 16 bits; the result must fall inside
      // the 60-entry tables.
      val index = (id xor key xor 0xffff8930.toInt()) and 0xffff
      // Each entry is decoded once and then served from decodedStrings. Two threads decoding the
      // same entry at once both compute the same string.
      if (decodedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The low byte of the first encoded character selects a shift from a fixed 256-entry
        // table.
        val shift = when (chars[0].code and 0xff) {
          0 -> 95; 1 -> 235; 2 -> 71; 3 -> 177; 4 -> 229; 5 -> 149; 6 -> 21; 7 -> 35
          8 -> 119; 9 -> 242; 10 -> 31; 11 -> 152; 12 -> 34; 13 -> 147; 14 -> 198; 15 -> 211
          16 -> 106; 17 -> 8; 18 -> 114; 19 -> 225; 20 -> 134; 21 -> 170; 22 -> 148; 23 -> 194
          24 -> 141; 25 -> 4; 26 -> 116; 27 -> 156; 28 -> 0; 29 -> 228; 30 -> 180; 31 -> 89
          32 -> 162; 33 -> 3; 34 -> 250; 35 -> 110; 36 -> 39; 37 -> 54; 38 -> 6; 39 -> 174
          40 -> 193; 41 -> 254; 42 -> 182; 43 -> 74; 44 -> 129; 45 -> 160; 46 -> 73; 47 -> 132
          48 -> 32; 49 -> 77; 50 -> 96; 51 -> 64; 52 -> 18; 53 -> 2; 54 -> 128; 55 -> 176
          56 -> 146; 57 -> 66; 58 -> 67; 59 -> 121; 60 -> 187; 61 -> 135; 62 -> 23; 63 -> 245
          64 -> 98; 65 -> 53; 66 -> 209; 67 -> 33; 68 -> 230; 69 -> 159; 70 -> 207; 71 -> 9
          72 -> 22; 73 -> 91; 74 -> 69; 75 -> 11; 76 -> 238; 77 -> 195; 78 -> 117; 79 -> 246
          80 -> 200; 81 -> 60; 82 -> 204; 83 -> 55; 84 -> 224; 85 -> 7; 86 -> 97; 87 -> 179
          88 -> 216; 89 -> 19; 90 -> 251; 91 -> 62; 92 -> 78; 93 -> 58; 94 -> 5; 95 -> 201
          96 -> 29; 97 -> 26; 98 -> 178; 99 -> 120; 100 -> 42; 101 -> 44; 102 -> 196; 103 -> 219
          104 -> 192; 105 -> 165; 106 -> 188; 107 -> 63; 108 -> 48; 109 -> 166; 110 -> 112; 111 -> 248
          112 -> 100; 113 -> 43; 114 -> 45; 115 -> 125; 116 -> 249; 117 -> 30; 118 -> 189; 119 -> 241
          120 -> 25; 121 -> 231; 122 -> 142; 123 -> 104; 124 -> 41; 125 -> 138; 126 -> 103; 127 -> 86
          128 -> 202; 129 -> 184; 130 -> 90; 131 -> 12; 132 -> 79; 133 -> 113; 134 -> 226; 135 -> 214
          136 -> 203; 137 -> 243; 138 -> 13; 139 -> 81; 140 -> 94; 141 -> 109; 142 -> 83; 143 -> 236
          144 -> 175; 145 -> 122; 146 -> 137; 147 -> 144; 148 -> 218; 149 -> 87; 150 -> 52; 151 -> 155
          152 -> 70; 153 -> 197; 154 -> 107; 155 -> 185; 156 -> 199; 157 -> 76; 158 -> 191; 159 -> 206
          160 -> 27; 161 -> 68; 162 -> 59; 163 -> 133; 164 -> 38; 165 -> 205; 166 -> 75; 167 -> 24
          168 -> 143; 169 -> 163; 170 -> 167; 171 -> 20; 172 -> 154; 173 -> 88; 174 -> 161; 175 -> 168
          176 -> 215; 177 -> 82; 178 -> 14; 179 -> 47; 180 -> 172; 181 -> 240; 182 -> 15; 183 -> 72
          184 -> 220; 185 -> 101; 186 -> 115; 187 -> 37; 188 -> 158; 189 -> 93; 190 -> 50; 191 -> 56
          192 -> 190; 193 -> 65; 194 -> 151; 195 -> 49; 196 -> 145; 197 -> 10; 198 -> 232; 199 -> 233
          200 -> 237; 201 -> 171; 202 -> 136; 203 -> 105; 204 -> 46; 205 -> 183; 206 -> 173; 207 -> 85
          208 -> 222; 209 -> 118; 210 -> 247; 211 -> 212; 212 -> 244; 213 -> 36; 214 -> 164; 215 -> 131
          216 -> 111; 217 -> 99; 218 -> 17; 219 -> 169; 220 -> 253; 221 -> 92; 222 -> 208; 223 -> 40
          224 -> 239; 225 -> 108; 226 -> 127; 227 -> 139; 228 -> 227; 229 -> 28; 230 -> 221; 231 -> 181
          232 -> 84; 233 -> 123; 234 -> 102; 235 -> 252; 236 -> 61; 237 -> 124; 238 -> 213; 239 -> 126
          240 -> 1; 241 -> 140; 242 -> 16; 243 -> 186; 244 -> 150; 245 -> 57; 246 -> 255; 247 -> 234
          248 -> 210; 249 -> 157; 250 -> 223; 251 -> 153; 252 -> 51; 253 -> 80; 254 -> 130
          else -> 217
        }
        // The low byte and the second byte of salt xor key, each minus the shift and wrapped into
        // the range 0 to 255, become the starting keys for even and odd positions.
        val mixed = salt xor key
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate keys. After each character, its key is rotated right
        // by 3 within 8 bits and XORed with the decoded character, so each character depends on
        // the earlier ones of the same parity.
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // The interned result is cached, so every later call with the same index returns the same
        // instance.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}

/*
 * Serves as the client-side end of SSH agent forwarding over an Rd protocol model. When an app
 * session starts, it registers handlers for identity and sign requests on a background scheduler
 * and copies the forwarding-enabled setting into the model. Each request goes through
 * configureConnectionWithUserNotification. That method checks the settings, reuses session-wide
 * connection parameters when they are still valid, and otherwise asks the user in a modal dialog.
 * It then builds a connection to either the local agent or an isolated agent loaded with one key.
 * Failures become empty or failure results plus a user notification, not exceptions, and log and
 * notification texts are decoded on demand from a companion string table.
 */
package com.jetbrains.thinclient.sshAgentProxy

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.NlsContexts
import com.intellij.platform.split.connection.impl.SplitConnectionHolder
import com.intellij.ssh.SshConnectionService
import com.intellij.util.application
import com.intellij.util.text.nullize
import com.jcraft.jsch.agentproxy.AgentProxy
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.SshAgentProxyModel
import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import com.jetbrains.codeWithMe.model.sshAgentProxyModel
import com.jetbrains.rd.framework.createBackgroundScheduler
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdclient.client.protocol
import com.jetbrains.rdclient.connection.ClientSessionListener
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.sshAgentProxy.state.AuthDialogState
import com.jetbrains.thinclient.sshAgentProxy.state.SshAgentForwardingSettings
import com.jetbrains.thinclient.sshAgentProxy.ui.SshAuthRequestDialog
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.nio.file.Files
import java.nio.file.Path

/**
 * The coroutineScope is used only to construct SshAuthRequestDialog. The instance keeps the lazily
 * built isolated connector, so every request handled by one endpoint shares that connector.
 */
internal class SshAgentProxyEndPoint(private val coroutineScope: CoroutineScope) : ClientSessionListener {
  companion object {
    // The strings of this class are kept encoded and decoded on first use
    private val encryptedStrings: Array<String?> = unpackStrings()
    /**
     * Cache parallel to encryptedStrings with the same 43 slots; a slot stays null until its
     * string is first decoded.
     */
    private val decryptedStrings = arrayOfNulls<String>(43)
    /**
     * Property initialisers run in declaration order, so the two arrays above must already exist
     * before these calls to decryptString.
     */
    private val notificationGroupId = decryptString(118697091, 118688597, 16123425946723L.toInt())
    private val unknownError = decryptString(118697088, 118705712, 16123425946723L.toInt())
    private val logger = Logger.getInstance(SshAgentProxyEndPoint::class.java)

    /**
     * Splits the packed data into its encoded strings; every segment is prefixed by its length,
     * except the first one of each block.
     */
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(43)
      var count = 0
      // Each block has its own mask, and count carries on across blocks, so the strings of the
      // second block take the slots after those of the first.
      for ((packed, mask) in listOf("" to 6, "" to 12)) {
        var start = 0
        // The first segment of a block has a fixed length of 14; later lengths are read from the
        // data itself.
        var length = 14
        while (true) {
          val chars = packed.substring(start, start + length).toCharArray()
          for (j in chars.indices) {
            // The key repeats with a period of 7 positions and is combined with the block mask
            // before the XOR.
            val segmentKey = when (j % 7) {
              0 -> 98; 1 -> 100; 2 -> 15; 3 -> 90; 4 -> 117; 5 -> 112
              else -> 77
            }
            chars[j] = (chars[j].code xor (mask xor segmentKey)).toChar()
          }
          strings[count++] = String(chars).intern()
          start += length
          if (start >= packed.length) break
          // The char right after a segment gives the next segment's length as its code, and start
          // then skips that length char.
          length = packed[start].code
          start++
        }
      }
      return strings
    }

    /**
     * Decodes the string selected by [index] and [seed] and caches the result.
     */
    private fun decryptString(index: Int, key: Int, seed: Int): String {
      // Only the low 16 bits are kept, and the result must fall in 0..42, or the array accesses
      // below throw an index error.
      val slot = (index xor seed xor 0x50c9) and 0xffff
      // A cached string is returned at once, so later calls for the same slot skip decoding.
      decryptedStrings[slot]?.let { return it }
      // Throws NullPointerException if the slot holds no packed string.
      val chars = encryptedStrings[slot]!!.toCharArray()
      // The low byte of the first char selects a shift from this table; codes outside 0..254 fall
      // to the else value.
      val shift = when (chars[0].code and 0xff) {
        0 -> 138; 1 -> 37; 2 -> 126; 3 -> 55; 4 -> 154; 5 -> 175; 6 -> 199; 7 -> 68
        8 -> 70; 9 -> 110; 10 -> 149; 11 -> 10; 12 -> 137; 13 -> 254; 14 -> 34; 15 -> 22
        16 -> 223; 17 -> 57; 18 -> 173; 19 -> 243; 20 -> 69; 21 -> 25; 22 -> 98; 23 -> 206
        24 -> 238; 25 -> 86; 26 -> 77; 27 -> 90; 28 -> 208; 29 -> 204; 30 -> 16; 31 -> 66
        32 -> 100; 33 -> 124; 34 -> 214; 35 -> 123; 36 -> 94; 37 -> 156; 38 -> 218; 39 -> 107
        40 -> 75; 41 -> 15; 42 -> 2; 43 -> 190; 44 -> 212; 45 -> 132; 46 -> 46; 47 -> 120
        48 -> 88; 49 -> 161; 50 -> 6; 51 -> 191; 52 -> 159; 53 -> 91; 54 -> 125; 55 -> 67
        56 -> 131; 57 -> 82; 58 -> 95; 59 -> 1; 60 -> 52; 61 -> 21; 62 -> 31; 63 -> 135
        64 -> 236; 65 -> 92; 66 -> 105; 67 -> 234; 68 -> 248; 69 -> 3; 70 -> 118; 71 -> 20
        72 -> 49; 73 -> 169; 74 -> 198; 75 -> 12; 76 -> 47; 77 -> 252; 78 -> 81; 79 -> 61
        80 -> 33; 81 -> 245; 82 -> 194; 83 -> 38; 84 -> 13; 85 -> 24; 86 -> 29; 87 -> 219
        88 -> 177; 89 -> 186; 90 -> 193; 91 -> 79; 92 -> 65; 93 -> 232; 94 -> 26; 95 -> 73
        96 -> 170; 97 -> 114; 98 -> 7; 99 -> 121; 100 -> 166; 101 -> 203; 102 -> 108; 103 -> 163
        104 -> 188; 105 -> 180; 106 -> 80; 107 -> 42; 108 -> 104; 109 -> 83; 110 -> 168; 111 -> 239
        112 -> 32; 113 -> 216; 114 -> 151; 115 -> 140; 116 -> 71; 117 -> 9; 118 -> 195; 119 -> 93
        120 -> 225; 121 -> 148; 122 -> 196; 123 -> 89; 124 -> 233; 125 -> 247; 126 -> 172; 127 -> 217
        128 -> 50; 129 -> 178; 130 -> 136; 131 -> 255; 132 -> 128; 133 -> 72; 134 -> 143; 135 -> 187
        136 -> 99; 137 -> 181; 138 -> 43; 139 -> 215; 140 -> 62; 141 -> 97; 142 -> 226; 143 -> 202
        144 -> 241; 145 -> 40; 146 -> 183; 147 -> 150; 148 -> 237; 149 -> 157; 150 -> 244; 151 -> 228
        152 -> 102; 153 -> 220; 154 -> 63; 155 -> 224; 156 -> 235; 157 -> 96; 158 -> 197; 159 -> 85
        160 -> 51; 161 -> 28; 162 -> 53; 163 -> 14; 164 -> 8; 165 -> 59; 166 -> 119; 167 -> 101
        168 -> 240; 169 -> 229; 170 -> 48; 171 -> 30; 172 -> 39; 173 -> 76; 174 -> 58; 175 -> 179
        176 -> 17; 177 -> 36; 178 -> 176; 179 -> 155; 180 -> 174; 181 -> 147; 182 -> 64; 183 -> 106
        184 -> 11; 185 -> 78; 186 -> 152; 187 -> 250; 188 -> 210; 189 -> 200; 190 -> 54; 191 -> 18
        192 -> 222; 193 -> 116; 194 -> 44; 195 -> 249; 196 -> 4; 197 -> 184; 198 -> 230; 199 -> 27
        200 -> 109; 201 -> 127; 202 -> 201; 203 -> 171; 204 -> 134; 205 -> 162; 206 -> 189; 207 -> 153
        208 -> 158; 209 -> 60; 210 -> 23; 211 -> 115; 212 -> 141; 213 -> 146; 214 -> 130; 215 -> 87
        216 -> 41; 217 -> 211; 218 -> 112; 219 -> 205; 220 -> 227; 221 -> 145; 222 -> 139; 223 -> 231
        224 -> 192; 225 -> 142; 226 -> 246; 227 -> 74; 228 -> 45; 229 -> 251; 230 -> 113; 231 -> 111
        232 -> 129; 233 -> 253; 234 -> 56; 235 -> 207; 236 -> 209; 237 -> 133; 238 -> 182; 239 -> 117
        240 -> 167; 241 -> 5; 242 -> 19; 243 -> 144; 244 -> 164; 245 -> 103; 246 -> 185; 247 -> 122
        248 -> 165; 249 -> 84; 250 -> 213; 251 -> 0; 252 -> 221; 253 -> 242; 254 -> 35
        else -> 160
      }
      val mixed = key xor seed
      // The low byte of key xor seed seeds the even positions and the next byte seeds the odd
      // ones, each minus shift and wrapped into 0..255, for example 10 - 30 = -20, which becomes
      // 236.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // The running key is rotated right by 3 within 8 bits and XORed with the char just
          // decoded, so each char depends on all earlier decoded chars of the same parity; for
          // example, key 1 rotates to 32.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val decrypted = String(chars).intern()
      decryptedStrings[slot] = decrypted
      return decrypted
    }
  }

  /**
   * Built on first use by a SpecifiedKey request and reused afterwards; the lambda supplies the
   * directory the connector needs.
   */
  private val getIsolatedAgentConnector: IsolatedSshAgentConnector by lazy {
    IsolatedSshAgentConnector.createConnector(IsolatedSshAgentConnector.createIdeaAskPassSupport()) {
      MsysSshAgentBinariesLocator.getMsysSshAgentDirectory().toFile()
    }
  }

  /**
   * Obtain current ssh agent connection from [SshConnectionService].
   * Notifies the user if no agent is found.
   */
  private fun getSshAgentConnection(): SshAgentConnection? {
    val seed = 82693297637587L.toInt()
    // A null factory result means no agent is available, which shows an information notification
    // and returns null. Otherwise the first element of the pair backs the AgentProxy and the
    // second is used only for tracing.
    return when (val maybeCurrentRef = SshConnectionService.getInstance().agentProxyConnectorFactory.get()) {
      null -> {
        if (logger.isDebugEnabled) {
          logger.debug(decryptString(-2002659304, -2002675432, seed), null)
        }
        notify(PlatformFrontendSplitBundle.message(decryptString(-2002659303, 2002656029, seed)), NotificationType.INFORMATION)
        null
      }
      else -> {
        if (logger.isTraceEnabled) {
          logger.trace(decryptString(-2002659301, 2002675316, seed) + maybeCurrentRef.second)
        }
        SshAgentConnectionOverProxy(AgentProxy(maybeCurrentRef.first))
      }
    }
  }

  /**
   * Create Ssh agent connection model from Rd Protocol,
   * and initialize it with proper callbacks.
   */
  override fun appSessionInitialized(lifetime: Lifetime, session: ClientAppSession) {
    // The scheduler is bound to the session lifetime, and both request handlers run on it.
    val sshAgentScheduler = createBackgroundScheduler(lifetime, this.javaClass.name)
    val model = session.protocol.sshAgentProxyModel
    model.initCallbacks(sshAgentScheduler)

    val forwardingEnabled = SshAgentForwardingSettings.getInstance().forwardingEnabled
    // This sets only the initial value; later changes reach the model through the listener
    // subscribed below.
    model.enabled.set(forwardingEnabled)

    val messageBus = application.messageBus
    // The bus connection is disposed together with the session lifetime, so the listener stops
    // when the session ends.
    messageBus
      .connect(lifetime.createNestedDisposable())
      .subscribe(SshAgentForwardingSettingsListener.TOPIC, SshAgentProxyEndPointAppSessionInitializedClosure(model))
  }

  /**
   * Registers the handlers for identity and sign requests.
   */
  private fun SshAgentProxyModel.initCallbacks(sshAgentScheduler: IScheduler) {
    // Both a missing connection and a thrown error produce an empty identity list, so the remote
    // side never receives an exception from this handler.
    this.requestIdentities.set(null, sshAgentScheduler) { lf, req ->
      val seed = 96899010750561L.toInt()
      if (logger.isTraceEnabled) {
        logger.trace(decryptString(253573301, -253584773, seed))
      }
      val connectionOrNull = configureConnectionWithUserNotification(decryptString(253573302, -253570703, seed), req.requesterProcess)
      if (connectionOrNull == null)
        RdTask.fromResult(emptyList())
      else {
        try {
          val identitiesList = connectionOrNull.requestIdentities(req)
          RdTask.fromResult(identitiesList)
        } catch (t: Throwable) {
          notify(PlatformFrontendSplitBundle.message(decryptString(253573303, 253560342, seed), t.message ?: decryptString(253573306, 253585025, seed)),
                 NotificationType.WARNING)
          logger.warn(decryptString(253573256, 253578315, seed), t)
          RdTask.fromResult(listOf())
        }
      }
    }

    // Mirrors the identity handler, except that a missing connection or a failure yields
    // FailureSignRequestResult.
    this.signRequest.set(null, sshAgentScheduler) { lf, arg ->
      val seed = 4509553582513L.toInt()
      if (logger.isTraceEnabled) {
        logger.trace(decryptString(-162090661, -162075897, seed) + arg)
      }
      val connectionOrNull = configureConnectionWithUserNotification(decryptString(-162090660, -162074554, seed), arg.requesterProcess)
      if (connectionOrNull == null)
        RdTask.fromResult(FailureSignRequestResult())
      else {
        try {
          val signResult = connectionOrNull.sign(arg)
          if (logger.isTraceEnabled) {
            logger.trace(decryptString(-162090659, -162081195, seed))
          }
          RdTask.fromResult(signResult)
        } catch (t: Throwable) {
          notify(PlatformFrontendSplitBundle.message(decryptString(-162090658, -162097804, seed), t.message ?: decryptString(-162090646, -162074799, seed)),
                 NotificationType.WARNING)
          logger.warn(decryptString(-162090657, -162073042, seed), t)
          RdTask.fromResult(FailureSignRequestResult())
        }
      }
    }
  }

  /**
   * Runs on the agent scheduler thread. Checks happen in this order: forwarding enabled, saved
   * session parameters, then the dialog. Returns null when forwarding is off, the user declines,
   * or no connection can be built.
   */
  private fun configureConnectionWithUserNotification(
    operationComment: String,
    requesterProcess: SshRequesterProcessInfo,
  ): SshAgentConnection? {
    val seed = 1212992371601L.toInt()
    val forwardingSettings = SshAgentForwardingSettings.getInstance()
    // When forwarding is disabled, the method returns null before any dialog is shown.
    if (!forwardingSettings.forwardingEnabled) {
      if (logger.isTraceEnabled) {
        logger.trace(decryptString(1811606367, 1811597922, seed))
      }

      return null
    }

    // A missing split connection is only traced; the request still proceeds.
    if (SplitConnectionHolder.instance.current().connection() == null) {
      if (logger.isTraceEnabled) {
        logger.trace(decryptString(1811606352, -1811595528, seed))
      }
    }

    // The dialog edits this object through applyChangesToState, and the same object is stored back
    // below.
    val state = forwardingSettings.lastDialogAuthState ?: AuthDialogState()
    val sessionParameters = forwardingSettings.currentSessionParams
    // Saved session parameters skip the dialog only if they pass validation; invalid ones fall
    // through to asking the user again.
    if (sessionParameters != null && isConnectionParametersValid(sessionParameters)) {
      if (logger.isTraceEnabled) {
        logger.trace(decryptString(1811606353, 1811598766, seed) + sessionParameters)
      }

      return createConnectionFromParams(sessionParameters)
    } else {
      if (logger.isTraceEnabled) {
        logger.trace(decryptString(1811606354, -1811590001, seed))
      }
    }

    var dialogResult = false
    // invokeAndWait blocks the scheduler thread until the modal dialog closes; the result is
    // carried out of the lambda in dialogResult, and exit code 0 counts as accepted.
    application.invokeAndWait {
      val dialog = SshAuthRequestDialog(coroutineScope, state, requesterProcess)
      dialogResult = dialog.show() == 0
      if (dialogResult) {
        dialog.applyChangesToState()
      }
    }
    if (!dialogResult) {
      if (logger.isDebugEnabled) {
        logger.debug("$operationComment${decryptString(1811606355, 1811580894, seed)}", null)
      }
      return null
    } else {
      // remember the dialog state in the settings
      forwardingSettings.lastDialogAuthState = state
      when (state.accessType) {
        // Allowing a single request stores no session parameters, so the next request shows the
        // dialog again.
        ProvideAccessType.AllowForThisRequest -> if (logger.isTraceEnabled) logger.trace(
          decryptString(1811606356, 1811596622, seed))
        ProvideAccessType.AllowForSession -> {
          // Later requests reuse these parameters without a dialog while they stay valid.
          forwardingSettings.currentSessionParams = state.connectionParams
        }
      }
    }

    return createConnectionFromParams(state.connectionParams)
  }

  /**
   * Creates SSH agent connection.
   */
  private fun createConnectionFromParams(connectionParams: ConnectionParams): SshAgentConnection? {
    val seed = 30747439175128L.toInt()
    when (connectionParams.forwardingType) {
      // getSshAgentConnection already notifies when no agent exists; exceptions are caught here
      // and reported as an information notification.
      ForwardingType.LocalAgent -> {
        try {
          return getSshAgentConnection() ?: return null
        } catch (e: Throwable) {
          logger.warn(decryptString(-231684836, 231682741, seed), e)
          notify(
            PlatformFrontendSplitBundle.message(decryptString(-231684833, 231687279, seed), e.message ?: decryptString(-231684834, 231678853, seed)),
            NotificationType.INFORMATION
          )
          return null
        }
      }
      ForwardingType.SpecifiedKey -> {
        try {
          // The connector's keys are cleared before one key is added, so it holds only the key of
          // the latest SpecifiedKey request; the connector itself then backs the AgentProxy.
          return with(getIsolatedAgentConnector) {
            clearKeys()
            addSshKey(File(connectionParams.resolvedKeyPath))
            SshAgentConnectionOverProxy(AgentProxy(this))
          }
        } catch (t: Throwable) {
          logger.warn(decryptString(-231684863, 231669788, seed), t)
          notify(
            PlatformFrontendSplitBundle.message(decryptString(-231684864, 231677964, seed), t.message ?: decryptString(-231684861, -231695560, seed)),
            NotificationType.INFORMATION
          )
          return null
        }
      }

    }
  }

  private fun notify(@NlsContexts.NotificationContent message: String, notificationType: NotificationType) {
    val seed = 34131766522307L.toInt()
    @Suppress("UnstableApiUsage")
    Notification(decryptString(-338566887, 338586255, seed), PlatformFrontendSplitBundle.message(decryptString(-338566882, 338565697, seed)), message, notificationType).notify(null)
  }

  /**
   * Only SpecifiedKey parameters are checked; any other forwarding type passes straight to true.
   */
  private fun isConnectionParametersValid(connectionParams: ConnectionParams): Boolean {
    val seed = 125791491153925L.toInt()
    if (logger.isTraceEnabled) {
      logger.trace(decryptString(488976601, -488984568, seed) + connectionParams)
    }
    if (connectionParams.forwardingType == ForwardingType.SpecifiedKey) {
      // nullize(true) treats a whitespace-only keyPath as null, so the autodetected path is used
      // instead; if both are blank or null the parameters are invalid.
      val keyPath = connectionParams.keyPath.nullize(true) ?: connectionParams.autodetectedKeyPath
      if (keyPath.isNullOrBlank()) {
        if (logger.isTraceEnabled) {
          logger.trace(decryptString(488976602, 488993627, seed) + connectionParams)
        }

        return false
      }

      val path = Path.of(keyPath)
      // Files.notExists returns false when existence cannot be determined, so such a path is
      // accepted as valid.
      if (Files.notExists(path)) {
        if (logger.isTraceEnabled) {
          logger.trace(decryptString(488976596, -488978546, seed) + keyPath)
        }
        return false
      }
    }
    if (logger.isTraceEnabled) {
      logger.trace(decryptString(488976597, -488976025, seed))
    }
    return true
  }
}

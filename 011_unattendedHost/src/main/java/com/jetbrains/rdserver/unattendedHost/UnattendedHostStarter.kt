/*
 * Starts the IDE as an unattended remote-development host and turns command-line arguments into a
 * running host with printed join links. Startup hooks run helper setup before the base starter.
 * Then openProjectIfNeeded fires the frame-created event and passes the arguments to
 * processExternalCommandLine. That method parses options, sets up unattended mode on a listener
 * and port, builds SSH-based HTTP and gateway links when a project path is given, and then either
 * opens the project or postpones the welcome frame. A non-zero exit code from it makes the
 * application exit, and all literal texts come from a companion-held table that is decoded lazily
 * and cached per slot.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.featureStatistics.fusCollectors.LifecycleUsageTriggerCollector
import com.intellij.ide.AppLifecycleListener
import com.intellij.ide.CliResult
import com.intellij.idea.IdeStarter
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.rd.util.lifetime
import com.intellij.openapi.ui.messages.MessagesService
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.platform.diagnostic.telemetry.impl.span
import com.intellij.remoteDev.tracing.RDCT
import com.intellij.remoteDev.util.RemoteDevProtocolUtil
import com.intellij.remoteDev.util.SshLinkConnectionDetails
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ReflectionBridge
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.links.JoinLinksService
import com.jetbrains.rdserver.lux.services.LuxHostService
import com.jetbrains.rdserver.ports.FixedPort
import com.jetbrains.rdserver.ports.PortDefaults
import com.jetbrains.rdserver.ports.PortSpec
import com.jetbrains.rdserver.unattendedHost.connection.UnattendedModeManagerImpl
import com.jetbrains.rdserver.unattendedHost.status.UnattendedHostRecentTrackingHelper
import io.opentelemetry.api.trace.StatusCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.DefaultParser
import org.apache.commons.cli.Options
import org.apache.commons.cli.ParseException
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.nio.file.Paths
import java.util.concurrent.CancellationException

/**
 * Open so that variants can override defaultPort, legacyCommandName and onConnectionInitialized,
 * which change the port, the start warning and the post-connection hook.
 */
open class UnattendedHostStarter : IdeStarter() {
  /**
   * Property initialisers run top to bottom, so both string arrays exist before cliPrefix and
   * canonicalCommandName call decrypt during class initialisation.
   */
  companion object {
    // Packed string table, unpacked once; entries are decrypted on first use
    private val encryptedStrings: Array<String?> = unpackStrings()
    /**
     * Cache of decoded texts, indexed by the same slot as the packed table; a null entry means
     * that slot has not been decoded yet.
     */
    private val decryptedStrings: Array<String?> = arrayOfNulls(62)

    @JvmField
    val cliPrefix: String = decrypt(-188751752, -188755737, 2568579218758L.toInt())

    @JvmField
    val canonicalCommandName: String = decrypt(-188751751, -188744275, 2568579218758L.toInt())

    @JvmStatic
    protected val logger: Logger = Logger.getInstance(UnattendedHostStarter::class.java)

    /**
     * Shared by start, which hands it to the startup helper, and processExternalCommandLine, which
     * parses against it and prints it in help output, so both see one option set.
     */
    val cliOptions: Options = buildNoLobbyStarterCliOptions()

    /**
     * Null stays null; a relative path is resolved against the JVM working directory, so "proj"
     * with working directory /home/u becomes /home/u/proj.
     */
    private fun String?.ensureAbsolutePath(): String? {
      if (this == null) return null
      return Paths.get(this).toAbsolutePath().toString()
    }

    /**
     * Fills the 62-slot table from two packed sources; the second call starts writing at the index
     * returned by the first, so entries follow on without gaps.
     */
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(62)
      val count = unpackChunks("", 4, 79, strings, 0)
      unpackChunks("", 43, 31, strings, count)
      return strings
    }

    // Each chunk is preceded by its length (the first length is given) and masked with the key
    private fun unpackChunks(data: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      var position = 0
      while (true) {
        // Chunk text is taken as is, then each char is XORed with key combined with a seven-step
        // mask picked by its position modulo 7, so equal chars at different positions decode
        // differently.
        val chars = data.substring(position, position + length).toCharArray()
        for (i in chars.indices) {
          val mask = when (i % 7) { 0 -> 73; 1 -> 108; 2 -> 65; 3 -> 107; 4 -> 72; 5 -> 61; else -> 35 }
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        // Interned so repeated texts share one instance; count ends as the next free slot and is
        // returned for the following call.
        target[count++] = String(chars).intern()
        position += length
        if (position >= data.length) break
        // The char right after a chunk holds the next chunk's length as its code value; the loop
        // stops once position reaches the end of data.
        length = data[position].code
        position++
      }
      return count
    }

    /**
     * Looks up one text by slot and decodes it only on the first request.
     */
    private fun decrypt(index: Int, key: Int, seed: Int): String {
      // The slot is the low 16 bits of index XOR seed XOR a constant, and it must fall inside the
      // 62-entry arrays or the lookup throws.
      val slot = (index xor seed xor 0xffff9d02.toInt()) and 0xffff
      decryptedStrings[slot]?.let { return it }
      // The low byte of the first char picks a shift from a fixed 256-entry table, with 255
      // falling to the else case.
      val chars = encryptedStrings[slot]!!.toCharArray()
      val shift = when (chars[0].code and 0xff) {
        0 -> 163; 1 -> 173; 2 -> 120; 3 -> 193; 4 -> 94; 5 -> 201; 6 -> 109; 7 -> 95; 8 -> 71; 9 -> 110
        10 -> 64; 11 -> 151; 12 -> 179; 13 -> 220; 14 -> 105; 15 -> 130; 16 -> 10; 17 -> 169; 18 -> 242; 19 -> 86
        20 -> 35; 21 -> 13; 22 -> 208; 23 -> 70; 24 -> 26; 25 -> 187; 26 -> 133; 27 -> 1; 28 -> 228; 29 -> 237
        30 -> 132; 31 -> 99; 32 -> 248; 33 -> 143; 34 -> 103; 35 -> 7; 36 -> 85; 37 -> 44; 38 -> 229; 39 -> 214
        40 -> 210; 41 -> 181; 42 -> 113; 43 -> 12; 44 -> 197; 45 -> 61; 46 -> 92; 47 -> 243; 48 -> 205; 49 -> 191
        50 -> 33; 51 -> 38; 52 -> 218; 53 -> 167; 54 -> 135; 55 -> 166; 56 -> 131; 57 -> 37; 58 -> 20; 59 -> 53
        60 -> 58; 61 -> 81; 62 -> 136; 63 -> 57; 64 -> 8; 65 -> 69; 66 -> 18; 67 -> 34; 68 -> 238; 69 -> 107
        70 -> 106; 71 -> 80; 72 -> 125; 73 -> 231; 74 -> 119; 75 -> 126; 76 -> 115; 77 -> 153; 78 -> 24; 79 -> 2
        80 -> 114; 81 -> 192; 82 -> 188; 83 -> 150; 84 -> 184; 85 -> 22; 86 -> 104; 87 -> 83; 88 -> 87; 89 -> 165
        90 -> 217; 91 -> 93; 92 -> 84; 93 -> 177; 94 -> 235; 95 -> 121; 96 -> 162; 97 -> 117; 98 -> 88; 99 -> 198
        100 -> 255; 101 -> 102; 102 -> 233; 103 -> 90; 104 -> 252; 105 -> 200; 106 -> 3; 107 -> 232; 108 -> 124; 109 -> 75
        110 -> 45; 111 -> 190; 112 -> 72; 113 -> 247; 114 -> 212; 115 -> 5; 116 -> 89; 117 -> 59; 118 -> 249; 119 -> 76
        120 -> 244; 121 -> 206; 122 -> 43; 123 -> 30; 124 -> 40; 125 -> 174; 126 -> 236; 127 -> 157; 128 -> 49; 129 -> 48
        130 -> 152; 131 -> 17; 132 -> 202; 133 -> 79; 134 -> 96; 135 -> 215; 136 -> 91; 137 -> 221; 138 -> 31; 139 -> 65
        140 -> 111; 141 -> 122; 142 -> 23; 143 -> 240; 144 -> 161; 145 -> 250; 146 -> 6; 147 -> 97; 148 -> 155; 149 -> 28
        150 -> 204; 151 -> 32; 152 -> 239; 153 -> 145; 154 -> 211; 155 -> 209; 156 -> 19; 157 -> 253; 158 -> 46; 159 -> 189
        160 -> 241; 161 -> 196; 162 -> 230; 163 -> 14; 164 -> 176; 165 -> 207; 166 -> 170; 167 -> 36; 168 -> 4; 169 -> 140
        170 -> 172; 171 -> 73; 172 -> 219; 173 -> 199; 174 -> 245; 175 -> 226; 176 -> 224; 177 -> 118; 178 -> 50; 179 -> 78
        180 -> 154; 181 -> 29; 182 -> 185; 183 -> 234; 184 -> 62; 185 -> 27; 186 -> 116; 187 -> 68; 188 -> 160; 189 -> 52
        190 -> 15; 191 -> 203; 192 -> 123; 193 -> 134; 194 -> 39; 195 -> 171; 196 -> 11; 197 -> 21; 198 -> 159; 199 -> 47
        200 -> 227; 201 -> 246; 202 -> 223; 203 -> 55; 204 -> 51; 205 -> 74; 206 -> 129; 207 -> 100; 208 -> 66; 209 -> 182
        210 -> 164; 211 -> 137; 212 -> 213; 213 -> 42; 214 -> 180; 215 -> 127; 216 -> 63; 217 -> 254; 218 -> 146; 219 -> 178
        220 -> 54; 221 -> 147; 222 -> 0; 223 -> 251; 224 -> 175; 225 -> 56; 226 -> 156; 227 -> 195; 228 -> 168; 229 -> 98
        230 -> 222; 231 -> 194; 232 -> 216; 233 -> 225; 234 -> 138; 235 -> 139; 236 -> 41; 237 -> 158; 238 -> 183; 239 -> 9
        240 -> 67; 241 -> 108; 242 -> 25; 243 -> 101; 244 -> 16; 245 -> 142; 246 -> 82; 247 -> 148; 248 -> 141; 249 -> 186
        250 -> 149; 251 -> 128; 252 -> 144; 253 -> 60; 254 -> 112
        else -> 77
      }
      val mixedKey = key xor seed
      // Two running keys: even positions start from the low byte of key XOR seed, odd positions
      // from the next byte, each minus the shift and wrapped into 0..255; low byte 10 with shift
      // 20 gives -10, then 246.
      var evenKey = (mixedKey and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixedKey and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // After each char the key is rotated right by three bits within a byte and mixed with
          // the decoded char, so each char depends on earlier ones of the same parity; for key 1
          // the rotation yields 32 before the XOR.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val result = String(chars).intern()
      // Cached so later calls skip decoding and return the same interned string.
      decryptedStrings[slot] = result
      return result
    }
  }

  /**
   * Fixed to false and final, so subclasses cannot make this starter headless.
   */
  final override val isHeadless : Boolean
    get() = false

  /**
   * Helper setup runs before the base class premain.
   */
  override fun premain(args: List<String>) {
    UnattendedStarterUtil.premain()
    super.premain(args)
  }

  /**
   * Warns first when a subclass supplies a legacy command name, then runs helper startup with
   * defaultPort and the shared options before the base start.
   */
  override suspend fun start(args: List<String>) {
    val stringSeed = 117051312002314L
    if (legacyCommandName != null) {
      logger.warn(decrypt(-568319520 + 42537, 568319520 - 47505, stringSeed.toInt()) + legacyCommandName +
                  decrypt(-568319520 + 42538, 568319520 - 44945, stringSeed.toInt()))
    }
    UnattendedStarterUtil.start(defaultPort, args, cliOptions)
    super.start(args)
  }

  override val canProcessExternalCommandLine: Boolean
    get() = true

  /**
   * Used whenever the port option is absent; subclasses may override it.
   */
  open val defaultPort: PortSpec
    get() = PortDefaults.UNATTENDED

  override suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult {
    // Prints the message between two framing lines on stderr, logs the throwable, and returns exit
    // code 3 carrying the message and the stack trace.
    fun reportStartupException(e: Throwable): CliResult {
      val stringSeed = 10125150964571L
      val message = decrypt(-1913097720 + 58469, 1913097720 - 53163, stringSeed.toInt()) + e.message +
                    decrypt(-1913097720 + 58468, 1913097720 - 36657, stringSeed.toInt()) + e.stackTraceToString()
      System.err.println(decrypt(-1913097720 + 58471, -1913097720 + 36885, stringSeed.toInt()))
      System.err.println(message)
      System.err.println(decrypt(-1913097720 + 58470, 1912966650 + 62544, stringSeed.toInt()))
      logStartupException(e)
      return CliResult(3, message)
    }

    val stringSeed = 42588075884184L
    val parser = DefaultParser()
    val cliResult: CommandLine = try {
      // A parse error returns help text with an error result instead of throwing.
      parser.parse(cliOptions, args.toTypedArray())
    } catch (e: ParseException) {
      return printHelpAndExitWithError(decrypt(819842850 + 5242, -819842850 - 8834, stringSeed.toInt()), cliOptions)
    }

    if (cliResult.hasOption(decrypt(819842850 + 5243, -819842850 - 8938, stringSeed.toInt()))) {
      return printHelpAndExitWithError(decrypt(819842850 + 5232, 819842850 - 12970, stringSeed.toInt()), cliOptions)
    }

    logger.info(decrypt(819842850 + 5233, -819842850 - -7044, stringSeed.toInt()))

    val unattendedModeManager = UnattendedModeManagerImpl.getInstance()

    // A non-numeric port or an unresolvable listener host throws here, outside every catch in this
    // method.
    val port: PortSpec = cliResult.getOptionValue('p')?.let { FixedPort(Integer.parseInt(it)) } ?: defaultPort
    val listener = cliResult.getOptionValue('l')?.let { InetAddress.getByName(it) }

    val warnings = mutableListOf<String>()
    // Each detection notice is collected so prettyPrintLinks can show it next to the links.
    val sshLinkAddress = getSshLinkHost(cliResult).also { sshLinkHost -> sshLinkHost.error?.let { warnings.add(it) } }
    val sshLinkUserName = getSshLinkUser(cliResult).also { sshLinkUser -> sshLinkUser.error?.let { warnings.add(it) } }

    // Falls back to 22 with a warning when the option is not given
    val windowTimeout = when (cliResult.getOptionValue(decrypt(819842850 + 5230, 819842850 - 14438, stringSeed.toInt()))?.let { Integer.parseInt(it) }) {
      null -> {
        val warning = decrypt(819842850 + 5231, 819842850 + 2209, stringSeed.toInt())
        logger.trace(warning)
        warnings.add(warning)
        22
      }
      else -> cliResult.getOptionValue(decrypt(819842850 + 5236, 819842850 + 1467, stringSeed.toInt()))?.let { Integer.parseInt(it) }!!
    }

    // The older welcome path is also chosen when positional argument 1, the project path, is
    // missing.
    val useHelloWorldOldImpl = cliResult.hasOption(decrypt(819842850 + 5237, -819842850 - -12261, stringSeed.toInt())) || cliResult.args.size <= 1

    // more than 3 arguments
    if (cliResult.args.size > 3) {
      error(decrypt(819842850 + 5234, 819842850 + 11605, stringSeed.toInt()))
    }

    // Positional argument 0 is not read here; argument 1 is the project path and argument 2 the
    // template path later stored on the opened project.
    val projectPath = cliResult.args.getOrNull(1).ensureAbsolutePath()

    val bugCommentTemplatePath = cliResult.args.getOrNull(2).ensureAbsolutePath()

    val span = TelemetryManager.getTracer(RDCT).spanBuilder(decrypt(819842850 + 5225, 819842850 - 19816, stringSeed.toInt())).startSpan()
    // Only mode setup and link reporting run inside the span; the early return on setup failure
    // still ends the span in finally, without an error status.
    try {
      span.makeCurrent().use {
        val unattendedModeDetails = try {
          // Any failure here is reported as exit code 3 rather than propagated.
          unattendedModeManager.initUnattendedMode(listener, port)
        }
        catch (e: Throwable) {
          return reportStartupException(e)
        }

        val currentPid = ProcessHandle.current().pid()
        println(decrypt(819842850 + 5228, 819842850 - 4043, stringSeed.toInt()) + currentPid)
        logger.info(decrypt(819842850 + 5229, 819842850 + 2265, stringSeed.toInt()) + currentPid)
        logger.info(decrypt(819842850 + 5226, 819842850 - 875, stringSeed.toInt()) + unattendedModeDetails.address.second)
        logger.info(decrypt(819842850 + 5227, 819842850 - 729, stringSeed.toInt()) + "<hidden>")
        // Treated as non-null once initUnattendedMode has returned.
        val remoteDevTcpBasedLink = unattendedModeManager.remoteDevDirectLink()!!
        logger.info(decrypt(819842850 + 5216, -819842850 - -1697, stringSeed.toInt()) + remoteDevTcpBasedLink)
        val homePath = PathManager.getHomePath()
        logger.info(decrypt(819842850 + 5214, -819842850 - 1062, stringSeed.toInt()) + homePath + "")
        if (projectPath != null) {
          logger.info(decrypt(819842850 + 5215, 819842850 - 18457, stringSeed.toInt()) + projectPath + "")
          // Links need a project path, so without one only the direct TCP link is printed.
          val sshConnectionDetails = SshLinkConnectionDetails(homePath, projectPath, sshLinkAddress.value, windowTimeout, sshLinkUserName.value)
          val httpUrl = RemoteDevProtocolUtil.createHttpUrl(sshConnectionDetails.toParams())
          logger.info(decrypt(819842850 + 5220, -819842850 - -17813, stringSeed.toInt()) + httpUrl)
          val gatewayUrl = RemoteDevProtocolUtil.createGatewayUrl(sshConnectionDetails.toParams())
          logger.info(decrypt(819842850 + 5221, 819842850 - 2321, stringSeed.toInt()) + gatewayUrl)
          // Stored so other code can read the join links after startup.
          JoinLinksService.getInstance().setJoinLinks(httpUrl, gatewayUrl)
          prettyPrintLinks(remoteDevTcpBasedLink, httpUrl, gatewayUrl, warnings)
        }
        else {
          logger.info(decrypt(819842850 + 5218, 819842850 - 9311, stringSeed.toInt()))
          prettyPrintLinks(remoteDevTcpBasedLink, null, null, warnings)
        }
      }
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Throwable) {
      span.setStatus(StatusCode.ERROR)
      throw e
    }
    finally {
      span.end()
    }

    try {
      // The flag is read through a reflectively resolved method
      val lookupArguments = ReflectionBridge.args(decrypt(819842850 + 5219, 819842850 - 13100, stringSeed.toInt()))
      val lookupMethod = ReflectionBridge.method(8970374603331545761L, stringSeed)
      val flagValue = try {
        lookupMethod.invoke(null, *lookupArguments) as String?
      }
      catch (e: InvocationTargetException) {
        // Unwraps the reflective wrapper so the outer catch reports the underlying cause.
        throw e.targetException
      }
      // Null, false or any value that does not convert to true skips the dialog.
      if (UnattendedModeManagerImpl.toBooleanWithNumerics(flagValue) == true) {
        // invokeAndWait blocks until the dialog closes, so project opening waits for the user.
        application.invokeAndWait {
          val dialogSeed = 123241475188222L
          val options = arrayOf(decrypt(-1683594150 - 11158, 1683594150 + 20240, dialogSeed.toInt()))
          MessagesService.getInstance().showMessageDialog(
            project = null,
            message = decrypt(-1683594150 - 11157, 1683594150 + 17728, dialogSeed.toInt()),
            title = decrypt(-1683594150 - 11156, 1683594150 - 6098, dialogSeed.toInt()),
            options = options,
            icon = null,
            doNotAskOption = null
          )
        }
      }
      // With no project path, or the older path chosen, only the welcome frame is postponed, later
      // on the UI thread.
      if (useHelloWorldOldImpl || projectPath == null) {
        application.invokeLater {
          LuxHostService.getInstance().postponeWelcomeFrameShowing()
        }
      }
      else {
        // Status renewal starts before the project is opened.
        UnattendedHostRecentTrackingHelper.startCommonStatusRenewal()
        val project = unattendedModeManager.openProject(projectPath)
        // Attaches the template path, possibly null, to the opened project.
        project.putUserData(UnattendedModeManagerImpl.UNATTENDED_HOST_PROJECT_LINK_KEY, bugCommentTemplatePath)
        logger.info(decrypt(819842850 + 5272, -819842850 - -6109, stringSeed.toInt()) + projectPath +
                    decrypt(819842850 + 5273, 819842850 + 6118, stringSeed.toInt()) + project.basePath + "")
      }
    }
    catch (e: Throwable) {
      return reportStartupException(e)
    }

    return CliResult.OK
  }

  override suspend fun openProjectIfNeeded(args: List<String>, app: Application, coroutineScope: CoroutineScope, publisher: AppLifecycleListener) {
    val stringSeed = 127492716055217L
    // Frame-created listeners are notified inside a tracing span before the command line is
    // processed.
    span(decrypt(-906873330 + 41385, 906873330 - 49041, stringSeed.toInt())) {
      publisher.appFrameCreated(args)
    }
    // Launched without waiting, so the usage event runs alongside the rest of startup.
    coroutineScope.launch {
      LifecycleUsageTriggerCollector.onIdeStart()
    }
    // Null current directory; relative paths are still resolved against the JVM working directory.
    val result = processExternalCommandLine(args, null)
    val directLink = UnattendedModeManagerImpl.getInstance().remoteDevDirectLink()!!
    // The hook runs only on success and is tied to the application lifetime.
    if (result.exitCode == 0) {
      onConnectionInitialized(application.lifetime, directLink)
    }
    val message = result.message
    if (message != null) {
      logger.info(message)
      println(message)
    }
    // On failure the message has already been printed; a forced exit without restart is then
    // queued on the UI thread.
    if (result.exitCode != 0) {
      application.invokeLater { application.exit(true, true, false) }
    }
  }

  /**
   * Null by default, which keeps start from logging its warning.
   */
  @Suppress("SpellCheckingInspection")
  protected open val legacyCommandName: String?
    get() = null

  /**
   * Empty hook; overrides receive the direct TCP link after a successful start.
   */
  @Suppress("UNUSED_PARAMETER")
  protected open fun onConnectionInitialized(lifetime: Lifetime, tcpLink: String) {
  }

  /**
   * An explicit option is returned with no error. Otherwise the address is detected; on success
   * the error field carries a notice naming the detected value, while on failure it stays null and
   * a fixed fallback is used, so no notice reaches the warnings list.
   */
  private fun getSshLinkHost(cliResult: CommandLine): OptionWithError {
    val stringSeed = 57038119873376L
    var sshLinkHostOption: String? = cliResult.getOptionValue(decrypt(-954189600 - 665, -954189600 - 5385, stringSeed.toInt()))
    if (sshLinkHostOption != null) return OptionWithError(sshLinkHostOption)
    var errorMessage: String? = null
    try {
      sshLinkHostOption = getSshHostAddress()
      errorMessage = decrypt(-954189600 - 668, 954189600 - 3248, stringSeed.toInt()) + sshLinkHostOption +
                     decrypt(-954189600 - 667, 954189600 - 9155, stringSeed.toInt())
      logger.trace(errorMessage)
    }
    catch (t: IllegalStateException) {
      logger.warn(decrypt(-954189600 - 662, 954189600 + 4626, stringSeed.toInt()) + t.message)
    }
    catch (t: Throwable) {
      logger.error(decrypt(-954189600 - 661, 954189600 + 2285, stringSeed.toInt()), t)
    }
    val value = sshLinkHostOption ?: decrypt(-954189600 - 664, 954189600 - 16452, stringSeed.toInt())
    return OptionWithError(value, errorMessage)
  }

  /**
   * Mirrors the host lookup: the option wins, successful detection yields a notice, and failure
   * logs and falls back without a notice.
   */
  private fun getSshLinkUser(cliResult: CommandLine): OptionWithError {
    val stringSeed = 52290834119570L
    var sshLinkUserOption: String? = cliResult.getOptionValue(decrypt(392685720 + 15907, 392685720 + 16379, stringSeed.toInt()))
    if (sshLinkUserOption != null) return OptionWithError(sshLinkUserOption)
    var errorMessage: String? = null
    try {
      sshLinkUserOption = getUserName()
      errorMessage = decrypt(392685720 + 15908, -392685720 - 33734, stringSeed.toInt()) + sshLinkUserOption +
                     decrypt(392685720 + 15909, 392685720 + 31584, stringSeed.toInt())
      logger.trace(errorMessage)
    }
    catch (t: IllegalStateException) {
      logger.warn(decrypt(392685720 + 15910, 392685720 + 21000, stringSeed.toInt()) + t.message)
    }
    catch (t: Throwable) {
      logger.error(decrypt(392685720 + 15911, -392685720 - 22298, stringSeed.toInt()), t)
    }
    val value = sshLinkUserOption ?: decrypt(392685720 + 15880, -392685720 - 24407, stringSeed.toInt())
    return OptionWithError(value, errorMessage)
  }

  private fun logStartupException(t: Throwable) {
    val stringSeed = 133186025033318L
    when {
      // ProcessCanceledException is tested before ControlFlowException so its branch wins if both
      // match; those two log a message only, while other throwables are logged with their stack
      // trace.
      t is ProcessCanceledException -> logger.error(decrypt(910805430 - 13921, -910805430 - -4387, stringSeed.toInt()))
      t is ControlFlowException -> logger.error(decrypt(910805430 - 13920, -910805430 - 4182, stringSeed.toInt()))
      else -> logger.error(decrypt(910805430 - 13919, -910805430 - -9109, stringSeed.toInt()), t)
    }
  }
}

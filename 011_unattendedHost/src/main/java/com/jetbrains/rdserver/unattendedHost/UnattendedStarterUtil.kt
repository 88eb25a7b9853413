/*
 * Prepares and launches the unattended remote-development host. premain settles the new-UI choice
 * and puts the manager into unattended mode. start later applies initial settings, parses the
 * listen address and port options, records restart arguments and initializes the host inside a
 * telemetry span. Texts and reflective arguments come from a packed string table, which the init
 * block unpacks into encryptedStrings and decryptString decodes lazily into decryptedStrings.
 * premain must run before start, since start reads needsToStoreNewUiInStart and only premain sets
 * it.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.remoteDev.tracing.RDCT
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.IconManager
import com.intellij.ui.NewUiValue
import com.intellij.util.Restarter
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ReflectionBridge
import com.jetbrains.rdserver.ports.PortSpec
import com.jetbrains.rdserver.ports.FixedPort
import com.jetbrains.rdserver.unattendedHost.connection.UnattendedModeManagerImpl
import io.opentelemetry.api.trace.StatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.cli.DefaultParser
import org.apache.commons.cli.Option
import org.apache.commons.cli.Options
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.nio.file.Files
import kotlin.coroutines.cancellation.CancellationException

object UnattendedStarterUtil {
  // Set in premain when the new UI value was overridden for this session
  private var needsToStoreNewUiInStart: Boolean = false

  /**
   * Unpacked but still encoded entries, filled once by init; decryptString indexes it by slot, and
   * a null slot or an index of 32 or more makes that call throw.
   */
  private val encryptedStrings: Array<String?>
  /**
   * Per-slot cache of decoded strings, the same size as encryptedStrings, so each entry is decoded
   * at most once.
   */
  private val decryptedStrings: Array<String?>

  // Packed string table, unpacked once when the object is initialized
  init {
    // Room for 32 entries; if the two blocks together held more, count would run past the array
    // and init would throw.
    val strings = arrayOfNulls<String>(32)
    var count = 0
    var source = ""
    // The character after each chunk gives the next chunk's length, so the first chunk's length of
    // 25 and the block key of 77 are seeded here.
    var chunkLength = 25
    var chunkKey = 77
    var position = -1
    while (true) {
      position++
      val chars = source.substring(position, position + chunkLength).toCharArray()
      var index = 0
      do {
        // Masks cycle every 7 characters and are combined with the block key; for example, the
        // character at index 9 uses 124 xor chunkKey, since 9 % 7 is 2.
        val mask = when (index % 7) {
          0 -> 81
          1 -> 47
          2 -> 124
          3 -> 56
          4 -> 67
          5 -> 80
          else -> 57
        }
        chars[index] = (chars[index].code xor (chunkKey xor mask)).toChar()
        index++
      } while (index < chars.size)
      // Interning lets equal decoded entries share one instance.
      strings[count++] = String(chars).intern()
      // After skipping the chunk, position points at its length character, and the increment at
      // the top of the loop steps past it.
      position += chunkLength
      // When a block is used up, the first block (key 77) hands over to the second, with length 4
      // and key 54; once the second is used up, the loop stops.
      if (position < source.length) {
        chunkLength = source[position].code
      }
      else if (chunkKey == 77) {
        // second block of packed strings
        source = ""
        chunkLength = 4
        chunkKey = 54
        position = -1
      }
      else {
        break
      }
    }
    encryptedStrings = strings
    decryptedStrings = arrayOfNulls(32)
  }

  internal fun premain() {
    val stringKey = 37274949144136L
    // The value comes from invoking a reflectively resolved static method with no receiver.
    val propertyArguments = ReflectionBridge.args(decryptString(1072025532, -1072030812, stringKey.toInt()))
    val propertyLookup = ReflectionBridge.method(5525120085321783921L, stringKey)
    val propertyValue = try {
      propertyLookup.invoke(null, *propertyArguments) as String?
    }
    catch (e: InvocationTargetException) {
      // Unwraps the reflection wrapper, so callers see the exception thrown by the invoked method
      // itself.
      throw e.targetException
    }
    // A non-null result is logged and used as is; a null result sends the code to the marker-file
    // check below.
    var newUiActivated: Boolean? = UnattendedModeManagerImpl.toBooleanWithNumerics(propertyValue)

    if (newUiActivated != null) {
      logger.info(decryptString(1072025533, -1072023382, stringKey.toInt()) + newUiActivated +
                  decryptString(1072025534, 1072026635, stringKey.toInt()))
    }
    else {
      // If the config directory lacks this marker file, the new UI is turned on; if the file
      // exists, newUiActivated stays null and nothing is overridden.
      val newUiMarkerFile = PathManager.getConfigDir().resolve(decryptString(1072025535, 1072027919, stringKey.toInt()))
      if (!Files.exists(newUiMarkerFile)) {
        logger.info(decryptString(1072025529, 1072007334, stringKey.toInt()))
        newUiActivated = true
      }
    }

    // A choice is applied only when it differs from the current UI state; the flag tells start to
    // finish the switch on the EDT.
    if (newUiActivated != null && newUiActivated != ExperimentalUI.isNewUI()) {
      // overriding newUiActivated in runtime
      NewUiValue.overrideNewUiForOneRemDevSession(newUiActivated)
      needsToStoreNewUiInStart = true
    }

    // Set last, so unattended mode is switched on after the UI decision is made.
    UnattendedModeManagerImpl.getInstance().unattendedMode = true
  }


  private fun setupInitialConfiguration() {
    val stringKey = 62907555060676L
    logger.info(decryptString(830904886, 830908145, stringKey.toInt()))

    // This extra static setter call runs only when the manager reports shouldTrustAllProjects.
    if (UnattendedModeManagerImpl.shouldTrustAllProjects) {
      val trustArguments = ReflectionBridge.args(decryptString(830904887, 830906813, stringKey.toInt()),
                                                          decryptString(830904888, 830905368, stringKey.toInt()))
      val trustSetter = ReflectionBridge.method(2197955051890230083L, stringKey)
      try {
        trustSetter.invoke(null, *trustArguments)
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }
    }

    // The same reflectively resolved method is called twice more, with two different argument
    // pairs, whatever the trust setting is.
    val firstArguments = ReflectionBridge.args(decryptString(830904889, 830905765, stringKey.toInt()),
                                                        decryptString(830904890, -830926097, stringKey.toInt()))
    val firstSetter = ReflectionBridge.method(2197955051890230083L, stringKey)
    try {
      firstSetter.invoke(null, *firstArguments)
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }

    val secondArguments = ReflectionBridge.args(decryptString(830904891, 830930736, stringKey.toInt()),
                                                         decryptString(830904892, -830900504, stringKey.toInt()))
    val secondSetter = ReflectionBridge.method(2197955051890230083L, stringKey)
    try {
      secondSetter.invoke(null, *secondArguments)
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
  }

  /**
   * Returning a simplified array of [args] which omits the arguments which would give an error in the Gateway start
   */
  internal fun stripRemoteDevArguments(args: List<String>): Array<String> {
    val parser = DefaultParser()
    val cliOptionsCommon = buildCommonRemoteModeCliOptions()
    // With stopAtNonOption set to true, parsing stops at the first token that is not a known
    // option, and that token and all after it land in line.args instead of raising an error; for
    // example, -p 5990 foo --bar yields foo, --bar.
    val line = parser.parse(cliOptionsCommon, args.toTypedArray(), true)
    return line.args
  }

  internal suspend fun start(defaultPort: PortSpec, args: List<String>, overrideOptionSet: Options? = null) {
    val stringKey = 7513550437065L
    if (application.isHeadlessEnvironment) {
      IconManager.activate(null)
    }

    setupInitialConfiguration()
    CustomInstallPathHelper.checkPath()

    if (needsToStoreNewUiInStart) {
      // Runs the closure on the EDT under any modality, so an open modal dialog does not hold it
      // back.
      withContext(Dispatchers.EDT + ModalityState.any().asContextElement(), UnattendedStarterUtilStartClosure2())
    }

    val parser = DefaultParser()
    val cliOptionsCommon = overrideOptionSet ?: buildCommonRemoteModeCliOptions()
    // With a caller-supplied option set, stopAtNonOption is false, so an unknown option makes
    // parse throw instead of being passed over.
    val line = parser.parse(cliOptionsCommon, args.toTypedArray(), overrideOptionSet == null)
    // A non-numeric -p value throws NumberFormatException from toInt; without -p, the caller's
    // default port is used.
    val portSpec = line.getOptionValue('p')?.let { FixedPort(it.toInt()) } ?: defaultPort
    // InetAddress.getByName may resolve a host name; when -l is absent, null is passed on to
    // initUnattendedMode.
    val listenIp = line.getOptionValue('l')?.let { InetAddress.getByName(it) }

    // commonArgs starts with one fixed entry, then repeats any -l and -p values given, each
    // preceded by its own flag string, so a restart reuses the same address and port.
    val commonArgs = mutableListOf(decryptString(-1652638931, 1652632912, stringKey.toInt()))
    line.getOptionValue('l')?.let {
      commonArgs.addAll(listOf(decryptString(-1652638932, -1652643983, stringKey.toInt()), it))
    }
    line.getOptionValue('p')?.let {
      commonArgs.addAll(listOf(decryptString(-1652638929, 1652642202, stringKey.toInt()), it))
    }

    // Restart support
    Restarter.setMainAppArgs(commonArgs)

    val span = TelemetryManager.getTracer(RDCT)
      .spanBuilder(decryptString(-1652638930, 1652626202, stringKey.toInt()))
      .startSpan()
    try {
      // makeCurrent scopes the span to this block, and use closes that scope before finally ends
      // the span.
      span.makeCurrent().use {
        UnattendedModeManagerImpl.getInstance().initUnattendedMode(listenIp, portSpec)
        // The !! requires initialization to leave a direct link; a null throws here and marks the
        // span as failed.
        val directLink = UnattendedModeManagerImpl.getInstance().remoteDevDirectLink()!!
        println(decryptString(-1652638933, -1652630197, stringKey.toInt()) + directLink)
        logger.info(decryptString(-1652638934, 1652638548, stringKey.toInt()) + directLink)
      }
    }
    catch (e: CancellationException) {
      // Cancellation is rethrown without marking the span as an error.
      throw e
    }
    catch (e: Throwable) {
      // Any other failure flags the span as an error before propagating.
      span.setStatus(StatusCode.ERROR)
      throw e
    }
    finally {
      // Ends the span on success, on cancellation and on failure alike.
      span.end()
    }
  }

  internal fun buildCommonRemoteModeCliOptions(): Options {
    val stringKey = 75495526671051L
    // A fresh Options is built on each call, and both options accept exactly one argument value.
    val cliOptionsCommon = Options()
    cliOptionsCommon.addOption(Option.builder("l").apply {
      longOpt(decryptString(1408443174, 1408444085, stringKey.toInt()))
      desc(decryptString(1408443173, 1408451706, stringKey.toInt()))
      hasArg()
      argName(decryptString(1408443172, -1408461551, stringKey.toInt()))
    }.build())
    cliOptionsCommon.addOption(
      Option.builder("p").apply {
        longOpt(decryptString(1408443171, 1408458425, stringKey.toInt()))
        desc(decryptString(1408443170, -1408465024, stringKey.toInt()))
        hasArg()
        argName(decryptString(1408443169, -1408442324, stringKey.toInt()))
      }.build()
    )

    return cliOptionsCommon
  }

  // Decodes an entry of the packed string table on first use and caches it
  private fun decryptString(index: Int, mix: Int, seed: Int): String {
    // Keeps the low 16 bits of the combined values as the slot; only slots below 32 exist in the
    // tables.
    val slot = (index xor seed xor 0xffff81f4.toInt()) and 0xffff
    if (decryptedStrings[slot] == null) {
      val chars = encryptedStrings[slot]!!.toCharArray()
      // The shift comes from a 256-entry table keyed by the low byte of the first encoded
      // character, which is read before that character is decoded.
      val shift = when (chars[0].code and 0xff) {
        0 -> 133; 1 -> 208; 2 -> 170; 3 -> 21; 4 -> 61; 5 -> 108; 6 -> 152; 7 -> 80
        8 -> 106; 9 -> 240; 10 -> 252; 11 -> 95; 12 -> 64; 13 -> 168; 14 -> 0; 15 -> 235
        16 -> 196; 17 -> 128; 18 -> 134; 19 -> 122; 20 -> 60; 21 -> 136; 22 -> 254; 23 -> 156
        24 -> 22; 25 -> 192; 26 -> 129; 27 -> 184; 28 -> 56; 29 -> 191; 30 -> 125; 31 -> 242
        32 -> 167; 33 -> 66; 34 -> 204; 35 -> 46; 36 -> 157; 37 -> 97; 38 -> 200; 39 -> 219
        40 -> 42; 41 -> 229; 42 -> 75; 43 -> 146; 44 -> 82; 45 -> 76; 46 -> 166; 47 -> 44
        48 -> 5; 49 -> 32; 50 -> 131; 51 -> 227; 52 -> 186; 53 -> 183; 54 -> 16; 55 -> 247
        56 -> 50; 57 -> 123; 58 -> 85; 59 -> 230; 60 -> 145; 61 -> 86; 62 -> 179; 63 -> 38
        64 -> 29; 65 -> 224; 66 -> 185; 67 -> 173; 68 -> 228; 69 -> 163; 70 -> 198; 71 -> 10
        72 -> 19; 73 -> 109; 74 -> 17; 75 -> 8; 76 -> 13; 77 -> 164; 78 -> 209; 79 -> 212
        80 -> 93; 81 -> 28; 82 -> 180; 83 -> 121; 84 -> 239; 85 -> 47; 86 -> 69; 87 -> 116
        88 -> 250; 89 -> 210; 90 -> 172; 91 -> 220; 92 -> 171; 93 -> 99; 94 -> 24; 95 -> 62
        96 -> 43; 97 -> 3; 98 -> 175; 99 -> 246; 100 -> 54; 101 -> 160; 102 -> 137; 103 -> 236
        104 -> 182; 105 -> 188; 106 -> 52; 107 -> 91; 108 -> 216; 109 -> 153; 110 -> 177; 111 -> 115
        112 -> 72; 113 -> 141; 114 -> 126; 115 -> 232; 116 -> 55; 117 -> 174; 118 -> 225; 119 -> 57
        120 -> 201; 121 -> 243; 122 -> 203; 123 -> 12; 124 -> 159; 125 -> 110; 126 -> 211; 127 -> 83
        128 -> 251; 129 -> 249; 130 -> 89; 131 -> 169; 132 -> 49; 133 -> 7; 134 -> 124; 135 -> 118
        136 -> 96; 137 -> 88; 138 -> 130; 139 -> 231; 140 -> 140; 141 -> 90; 142 -> 158; 143 -> 237
        144 -> 114; 145 -> 105; 146 -> 74; 147 -> 238; 148 -> 244; 149 -> 87; 150 -> 222; 151 -> 81
        152 -> 98; 153 -> 214; 154 -> 206; 155 -> 138; 156 -> 199; 157 -> 6; 158 -> 101; 159 -> 31
        160 -> 102; 161 -> 48; 162 -> 139; 163 -> 25; 164 -> 181; 165 -> 148; 166 -> 234; 167 -> 27
        168 -> 67; 169 -> 33; 170 -> 20; 171 -> 30; 172 -> 149; 173 -> 100; 174 -> 2; 175 -> 26
        176 -> 143; 177 -> 226; 178 -> 18; 179 -> 35; 180 -> 36; 181 -> 84; 182 -> 165; 183 -> 202
        184 -> 107; 185 -> 63; 186 -> 120; 187 -> 248; 188 -> 241; 189 -> 51; 190 -> 111; 191 -> 233
        192 -> 135; 193 -> 77; 194 -> 65; 195 -> 193; 196 -> 144; 197 -> 187; 198 -> 213; 199 -> 218
        200 -> 117; 201 -> 34; 202 -> 147; 203 -> 215; 204 -> 162; 205 -> 253; 206 -> 154; 207 -> 45
        208 -> 103; 209 -> 190; 210 -> 127; 211 -> 4; 212 -> 59; 213 -> 205; 214 -> 1; 215 -> 58
        216 -> 73; 217 -> 217; 218 -> 112; 219 -> 221; 220 -> 189; 221 -> 53; 222 -> 255; 223 -> 195
        224 -> 41; 225 -> 194; 226 -> 40; 227 -> 161; 228 -> 39; 229 -> 207; 230 -> 104; 231 -> 113
        232 -> 223; 233 -> 79; 234 -> 15; 235 -> 70; 236 -> 68; 237 -> 14; 238 -> 150; 239 -> 245
        240 -> 78; 241 -> 132; 242 -> 176; 243 -> 23; 244 -> 11; 245 -> 178; 246 -> 37; 247 -> 92
        248 -> 9; 249 -> 142; 250 -> 94; 251 -> 119; 252 -> 71; 253 -> 197; 254 -> 155
        else -> 151
      }
      val mixed = mix xor seed
      // The low byte of mixed seeds the even key and the next byte seeds the odd key, each reduced
      // by shift and wrapped into 0..255; for example, with mixed 0x1234 and shift 100, evenKey is
      // 52 - 100 = -48, which wraps to 208, and oddKey is 18 - 100 = -82, which wraps to 174.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions keep separate running keys, and each key is updated from the
      // character just decoded at its parity, so every output depends on all earlier characters of
      // that parity.
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          // Rotates the key right by 3 bits within a byte before mixing; for example, 208 (0xD0)
          // becomes 0x1A, because the bits that shl 5 pushes above a byte are dropped by and 0xff.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
        }
        else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      // The decoded entry is stored in the cache, so later calls for the same slot skip decoding.
      decryptedStrings[slot] = String(chars).intern()
    }
    return decryptedStrings[slot]!!
  }

  /**
   * Initialized during object setup after the init block, and used only by methods called later.
   */
  private val logger = Logger.getInstance(UnattendedStarterUtil::class.java)
}

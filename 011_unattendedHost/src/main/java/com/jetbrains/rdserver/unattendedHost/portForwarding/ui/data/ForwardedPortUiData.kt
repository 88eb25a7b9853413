/*
 * Backs one row of the port-forwarding table: an abstract model that keeps a forwarded port's
 * name, description, port strings, status icon and tooltip in reactive properties and turns them
 * into table controls. Subclasses supply the target and counterpart port specifics, while
 * asLineInTable builds the controls for the requested columns. createLocalPortWithUrl subscribes a
 * grid to status, port and read-only changes, swapping its content between an editable text box, a
 * link and an error label. updateStateDependentData maps a server-socket state to a status, which
 * resets the row and redraws that grid. Message keys and link prefixes come from companion string
 * tables that are decoded on first use and cached.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data

import com.intellij.icons.AllIcons
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.ui.SimpleTextAttributes
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.portForwardingModel
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.ide.model.uiautomation.ValidationStates.validationError
import com.jetbrains.ide.model.uiautomation.ValidationStates.validationPassed
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PerClientPortForwardingManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState.Assigned
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState.FailedToAssign
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState.NotAssigned
import com.jetbrains.rd.ui.bedsl.link
import com.jetbrains.rd.ui.bedsl.dsl.icon
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.horizontalGrid
import com.jetbrains.rd.ui.bedsl.dsl.richText
import com.jetbrains.rd.ui.bedsl.dsl.setElement
import com.jetbrains.rd.ui.bedsl.dsl.textBox
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withValidationRule
import com.jetbrains.rd.ui.bedsl.dsl.util.BeMarginsBuilder
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.IOptPropertyView
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.adviseWithPrev
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.rd.util.reactive.whenTrue
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.unattendedHost.getControllerSession
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingBackendControlCenterColumns
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingBackendControlCenterColumns.ARROW_TEXT
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingBackendControlCenterColumns.COUNTERPART_PORT_PREFIX_TEXT
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingBackendControlCenterColumns.COUNTERPART_PORT_VALUE
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingBackendControlCenterColumns.NAME
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingBackendControlCenterColumns.STATUS
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingBackendControlCenterColumns.TARGET_PORT_PREFIX_TEXT
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingBackendControlCenterColumns.TARGET_PORT_VALUE
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingStatus
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingStatus.Error
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingStatus.Pending
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingStatus.Success
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingStatusProperty

import javax.swing.Icon

import org.jetbrains.annotations.Nls

/**
 * Subclasses fix which port is the target and which is the counterpart; the base class owns the
 * shared properties, and every subscription it makes lives on the constructor lifetime unless a
 * narrower lifetime is passed in.
 */
abstract class ForwardedPortUiData(val lifetime: Lifetime, forwardedPort: ForwardedPort? = null) {
  companion object {
    /**
     * Seven-entry masks that unpackStrings cycles through by character position (i % 7), one for
     * each of the two string tables.
     */
    private val stringChunkMask = intArrayOf(20, 75, 47, 22, 112, 74, 78)
    private val companionStringChunkMask = intArrayOf(18, 104, 101, 33, 42, 36, 72)

    /**
     * Lookup table read by decrypt with the low byte of an entry's first character, so it holds
     * 256 entries to cover indexes 0 to 255.
     */
    private val stringKeyTable = intArrayOf(
      177, 132, 248, 39, 155, 215, 18, 4, 237, 112,
      199, 122, 169, 173, 162, 189, 40, 33, 149, 200,
      103, 82, 207, 174, 229, 123, 119, 58, 210, 139,
      145, 250, 79, 140, 179, 203, 99, 51, 220, 53,
      143, 164, 91, 167, 46, 196, 37, 74, 54, 184,
      67, 42, 5, 117, 98, 224, 6, 252, 106, 178,
      195, 228, 13, 244, 193, 158, 161, 182, 188, 183,
      239, 255, 55, 56, 138, 113, 81, 141, 24, 65,
      192, 27, 148, 151, 152, 57, 144, 44, 205, 234,
      133, 253, 126, 217, 147, 61, 66, 130, 243, 190,
      93, 204, 214, 70, 88, 12, 62, 83, 124, 72,
      221, 11, 163, 166, 135, 142, 181, 7, 137, 209,
      95, 218, 120, 48, 84, 186, 128, 170, 87, 90,
      45, 202, 114, 14, 154, 213, 20, 245, 191, 38,
      96, 231, 187, 76, 168, 115, 225, 15, 241, 246,
      165, 127, 29, 251, 206, 198, 92, 238, 49, 47,
      63, 136, 17, 80, 156, 50, 0, 150, 22, 146,
      59, 68, 43, 89, 236, 194, 73, 2, 208, 125,
      60, 23, 157, 86, 10, 116, 176, 100, 233, 109,
      75, 242, 216, 101, 1, 32, 64, 171, 19, 69,
      94, 97, 105, 175, 180, 110, 104, 21, 35, 129,
      108, 226, 3, 227, 201, 131, 30, 121, 111, 232,
      247, 85, 28, 102, 230, 9, 197, 8, 172, 249,
      16, 223, 211, 34, 31, 77, 235, 25, 134, 212,
      185, 222, 219, 153, 240, 52, 118, 26, 78, 160,
      159, 254, 41, 107, 71, 36
    )

    /**
     * Same role as stringKeyTable, but used only for the companion string table.
     */
    private val companionStringKeyTable = intArrayOf(
      211, 223, 228, 154, 140, 118, 50, 68, 35, 171,
      206, 72, 28, 83, 242, 238, 180, 188, 31, 40,
      25, 158, 224, 245, 77, 246, 120, 97, 91, 143,
      86, 103, 251, 163, 109, 69, 220, 203, 30, 207,
      3, 0, 229, 102, 2, 199, 162, 29, 98, 87,
      153, 41, 244, 124, 155, 185, 61, 51, 22, 221,
      233, 88, 241, 174, 178, 89, 119, 7, 81, 26,
      131, 116, 62, 222, 38, 232, 167, 80, 99, 79,
      212, 122, 170, 126, 175, 186, 191, 90, 104, 65,
      208, 117, 112, 32, 165, 74, 101, 183, 215, 10,
      34, 48, 168, 166, 15, 13, 17, 156, 129, 66,
      100, 125, 194, 16, 192, 115, 47, 33, 123, 141,
      230, 134, 150, 63, 161, 216, 172, 249, 159, 190,
      93, 217, 248, 157, 128, 85, 219, 23, 176, 110,
      151, 179, 213, 42, 204, 37, 145, 71, 36, 64,
      55, 24, 39, 139, 54, 12, 18, 214, 27, 1,
      218, 60, 255, 133, 209, 173, 152, 227, 189, 146,
      75, 144, 177, 193, 237, 107, 46, 44, 142, 127,
      114, 138, 197, 239, 78, 121, 254, 181, 106, 182,
      236, 53, 147, 205, 59, 231, 58, 243, 76, 84,
      184, 4, 135, 67, 111, 95, 14, 9, 202, 130,
      11, 92, 137, 5, 82, 164, 196, 136, 160, 201,
      149, 226, 253, 148, 198, 247, 210, 250, 195, 6,
      169, 52, 235, 105, 20, 96, 187, 113, 200, 225,
      19, 57, 240, 73, 234, 252, 70, 8, 49, 132,
      94, 21, 108, 43, 56, 45
    )

    // Encrypted string tables; entries are decrypted on first use and cached.
    private val encryptedStrings: Array<String> = ArrayList<String>().apply {
      // Segments are appended in call order, so entries from the second call take the indexes that
      // follow those of the first.
      unpackStrings(this, "", 8, 68, stringChunkMask)
      unpackStrings(this, "", 12, 26, stringChunkMask)
    }.toTypedArray()
    /**
     * One cache slot per index that decrypt computes; a null slot means that entry has not been
     * decoded yet.
     */
    private val decryptedStrings = arrayOfNulls<String>(40)

    private val encryptedCompanionStrings: Array<String> = ArrayList<String>().apply {
      unpackStrings(this, "", 59, 82, companionStringChunkMask)
    }.toTypedArray()
    private val decryptedCompanionStrings = arrayOfNulls<String>(3)

    private val logger: Logger = Logger.getInstance(Companion::class.java)

    private val errorIcon: Icon = AllIcons.General.BalloonError
    private val forwardedIcon: Icon = AllIcons.General.InspectionsOK
    /**
     * A getter, not a stored value, so the bundle lookup and the decode-or-cache step run again on
     * every access.
     */
    private val errorTooltipMessage
      get() = SplitBackendBundle.message(decryptCompanionString(519168270 + 5707, 519168270 - 4462, 34342039347969L.toInt()))
    private val forwardedStateTooltipMessage
      get() = SplitBackendBundle.message(decryptCompanionString(767676990 - 9362, -767676990 + 19865, 20202758486517L.toInt()))
    private val readOnlyTooltipText
      get() = SplitBackendBundle.message(decryptCompanionString(-1076740050 + 4383, -1076740050 - 15103, 96835409397015L.toInt()))

    /**
     * The only range check in the class; the validators and getValidPortNumberOrNull all go
     * through it.
     */
    private fun isPortNumberValid(port: Int) = port in PortForwardingConfiguration.validPortsRange

    // Splits a packed literal into length-prefixed chunks and removes the outer XOR layer of each chunk.
    private fun unpackStrings(target: MutableList<String>, packed: String, firstLength: Int, key: Int, chunkMask: IntArray) {
      // Each chunk's length comes from the character just after the previous chunk, and the first
      // chunk's length is passed in as firstLength.
      var length = firstLength
      var start = 0
      while (true) {
        val chars = packed.substring(start, start + length).toCharArray()
        for (i in chars.indices) {
          // Two XORs per character: the fixed key combined with the mask entry for position i % 7,
          // so position 7 reuses mask entry 0.
          chars[i] = (chars[i].code xor (key xor chunkMask[i % 7])).toChar()
        }
        target.add(String(chars).intern())
        start += length
        // Stops once the cursor reaches the end of the packed text, so the last chunk has no
        // length character after it.
        if (start >= packed.length) return
        length = packed[start].code
        start++
      }
    }

    /**
     * Binds decrypt to the main table, its cache, its key table and its own index mask;
     * decryptCompanionString below does the same for the companion set.
     */
    private fun decryptString(selector: Int, seed: Int, salt: Int): String =
      decrypt(encryptedStrings, decryptedStrings, stringKeyTable, 0xffffa34c.toInt(), selector, seed, salt)

    private fun decryptCompanionString(selector: Int, seed: Int, salt: Int): String =
      decrypt(encryptedCompanionStrings, decryptedCompanionStrings, companionStringKeyTable, 0xffff9458.toInt(), selector, seed, salt)

    private fun decrypt(
      source: Array<String>,
      cache: Array<String?>,
      keyTable: IntArray,
      indexMask: Int,
      selector: Int,
      seed: Int,
      salt: Int,
    ): String {
      // The three call arguments are XORed with the table's mask and cut to 16 bits to choose the
      // entry, so the same triple always hits the same cache slot.
      val index = (selector xor salt xor indexMask) and 0xffff
      // A cache hit skips the whole decode, so each entry is decoded at most once per slot.
      cache[index]?.let { return it }
      val chars = source[index].toCharArray()
      // Read before the loop changes any character, so the offset depends on the still-encoded
      // first character.
      val offset = keyTable[chars[0].code and 0xff]
      val mixed = seed xor salt
      // Even positions use the low byte of seed xor salt minus the offset, wrapped into 0..255;
      // for example, a low byte of 10 and an offset of 30 give -20 + 256 = 236.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) evenKey += 256
      // Odd positions use the second byte of seed xor salt, with the same offset and the same wrap
      // into 0..255.
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // After decoding, the key is rotated right by 3 within 8 bits and XORed with the decoded
          // character; for example, key 1 rotates to 32, and 32 xor 'A' (65) gives 97.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          // The odd-position key changes the same way as the even one, so each of the two keys
          // depends only on its own earlier characters.
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // The result is interned and written into the cache slot before it is returned.
      return String(chars).intern().also { cache[index] = it }
    }
  }

  /**
   * Replacing a non-null port triggers reset through the init block, and the grid built by
   * createLocalPortWithUrl redraws on every change.
   */
  val forwardedPortProperty: Property<ForwardedPort?> = Property(forwardedPort)
  val statusProperty: PortForwardingStatusProperty = PortForwardingStatusProperty()

  /**
   * Both port strings start empty; createLocalUrlLink and updateRowAsReadonly read their current
   * values when they build links.
   */
  internal val remotePortValueProperty: Property<String> = Property("")

  @Nls
  internal val localPortValueProperty: Property<String> = Property("")

  val nameProperty: IProperty<String> = Property("")

  val isReadOnlyProperty: IProperty<Boolean> = Property(false)

  val descriptionProperty: IProperty<String> = Property("")

  val tooltipProperty: Property<String> = Property("")

  /**
   * Written only from text-box validation results, and exposed read-only through hasError below.
   */
  private val myHasError: IOptProperty<Boolean> = OptProperty(false)
  val hasError: IOptPropertyView<Boolean> get() = myHasError

  abstract val name: String
  abstract val targetPortPrefix: String
  abstract val targetPortValueProperty: IProperty<String>
  abstract val counterpartPortPrefix: String
  abstract val counterpartPortValueProperty: IProperty<String>
  abstract val isReadOnly: Boolean

  /**
   * Receives the shared local-port grid and remote text box, so a subclass can place either one in
   * its target column.
   */
  abstract fun getTargetPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl
  abstract fun getCounterpartPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl

  abstract val portToForwardOrNull: Int?
  abstract val preferedServerSocketPortNumberOrNull: Int?

  abstract fun onReset(forwardedPort: ForwardedPort)

  init {
    // reset runs only when a non-null port is replaced, so the first value and a change from null
    // to a port do not trigger it.
    forwardedPortProperty.adviseWithPrev(lifetime) { prev, current ->
      if (prev.asNullable != null) {
        reset()
      }
    }
  }

  fun reset() {
    // Does nothing while no port is set, and onReset is never called with null.
    val forwardedPort = forwardedPortProperty.value ?: return

    updateTargetPortValueProperty(forwardedPort)
    updateNameProperty(forwardedPort)
    updateDescriptionProperty(forwardedPort)
    // Runs after the shared fields are filled, so subclasses see target, name and description
    // already set.
    onReset(forwardedPort)
  }

  fun asLineInTable(lifetime: Lifetime, columns: Set<PortForwardingBackendControlCenterColumns>?): List<BeControl> {
    // The icon follows the status icon, and the tooltip text is pushed from tooltipProperty for as
    // long as the given lifetime lasts.
    val statusIcon = icon(lifetime, statusProperty.icon).apply {
      tooltipProperty.flowInto(lifetime, tooltip)
    }
    val nameProperty = textBox(nameProperty, lifetime)
    // Capitalizes only the first letter; a prefix of "LOCAL" becomes "Local", while the
    // counterpart prefix below stays all lowercase.
    val controlLabel1 = richText(targetPortPrefix.lowercase().replaceFirstChar { it.titlecaseChar() }.toRichText(
      SimpleTextAttributes.GRAY_ATTRIBUTES)
    ).withMargin(BeMarginsBuilder.margin(20, 0, 20, 0))
    val controlLabel2 = richText(counterpartPortPrefix.lowercase().toRichText(
      SimpleTextAttributes.GRAY_ATTRIBUTES)
    ).withMargin(BeMarginsBuilder.margin(20, 0, 20, 0))
    // Fills the arrow column with an empty gray label.
    val controlLabel3 = richText("".toRichText(SimpleTextAttributes.GRAY_ATTRIBUTES))

    // Built first because the local-port grid and both subclass column controls all refer to this
    // same text box.
    val remotePortTextBox = createRemotePortTextBox(lifetime, remotePortValueProperty)
    val localPortWithUrlGrid = createLocalPortWithUrl(lifetime, remotePortTextBox, nameProperty)

    val targetPortValue = getTargetPortControl(localPortWithUrlGrid, remotePortTextBox)

    val counterpartPortValue = getCounterpartPortControl(localPortWithUrlGrid, remotePortTextBox)

    // A null column set gives an empty row, and each column in the set maps to exactly one
    // control.
    return columns?.map {
      when (it) {
        STATUS -> statusIcon
        TARGET_PORT_PREFIX_TEXT -> controlLabel1
        TARGET_PORT_VALUE -> targetPortValue
        ARROW_TEXT -> controlLabel3
        COUNTERPART_PORT_PREFIX_TEXT -> controlLabel2
        COUNTERPART_PORT_VALUE -> counterpartPortValue
        NAME -> nameProperty
      }
    } ?: emptyList()
  }

  /**
   * Only the Assigned state writes the counterpart port; the other states leave its previous text
   * in place.
   */
  fun updateStateDependentData(newState: ServerSocketPortState) {
    val status = when (newState) {
      is Assigned -> {
        counterpartPortValueProperty.set(newState.port.toString())
        Success
      }

      is FailedToAssign -> {
        Error(newState.reason)
      }

      is NotAssigned -> {
        Pending
      }
    }

    // Setting the status fires the subscription in createLocalPortWithUrl, which calls reset and
    // then redraws the grid.
    statusProperty.status.set(status)
  }

  private fun updateTargetPortValueProperty(forwardedPort: ForwardedPort) {
    targetPortValueProperty.set("${forwardedPort.targetPortNumber}")
  }

  private fun updateNameProperty(forwardedPort: ForwardedPort) {
    // A missing presentation name is shown as an empty string, and later edits to the property are
    // written back to the presentation.
    nameProperty.set(forwardedPort.presentation.name ?: "")
    nameProperty.advise(lifetime) { name ->
      forwardedPort.presentation.name = name
    }
  }

  private fun updateDescriptionProperty(forwardedPort: ForwardedPort) {
    // Works like the name update: shows the presentation description, then copies edits back while
    // the row lifetime lasts.
    descriptionProperty.set(forwardedPort.presentation.description ?: "")
    descriptionProperty.advise(lifetime) { description ->
      forwardedPort.presentation.description = description
    }
  }

  protected fun advisePortValueUpdate(
    lifetime: Lifetime,
    sourcePortProperty: IProperty<String>,
    portToUpdateProperty: IProperty<String>,
  ) {
    // Copies only text that parses as a port inside the valid range; "8080" passes through as is,
    // while "abc" or an out-of-range number writes "".
    sourcePortProperty.advise(lifetime) { newPortString ->
      val newPort = newPortString.toIntOrNull()?.takeIf { isPortNumberValid(it) }?.let { newPortString }.orEmpty()
      portToUpdateProperty.set(newPort)
    }
  }

  /**
   * Returns null both for non-numeric text and for numbers outside the range, and the lambdas only
   * build debug messages when debug logging is on.
   */
  protected fun getValidPortNumberOrNull(portString: String): Int? {
    val port = portString.toIntOrNull()
    logger.debug { decryptString(741725130 - 29554, 741725130 - 24957, 10453208711967L.toInt()) + port }

    if (port == null) {
      logger.debug { decryptString(741725130 - 29547, -741725130 + 44159, 10453208711967L.toInt()) + portString }
      return null
    }
    val isPortValid = isPortNumberValid(port)
    logger.debug {
      decryptString(741725130 - 29548, 741725130 - 36152, 10453208711967L.toInt()) + portString + decryptString(741725130 - 29549, 741725130 - 37590, 10453208711967L.toInt()) + isPortValid
    }
    if (!isPortValid) {
      return null
    }

    logger.debug { decryptString(741725130 - 29550, -741725130 + 26503, 10453208711967L.toInt()) + port }
    return port
  }

  private fun createLocalUrlLink(
    lifetime: Lifetime,
    forwardedPort: ForwardedPort,
    localPortValue: String,
    remotePortValue: String,
  ): BeLink = when (forwardedPort.configuration.isPerClientReversedForwardedPort()) {
    true -> createReversePortLocalUrlLink(lifetime, localPortValue)
    false -> createDirectPortLocalUrlLink(lifetime, localPortValue, remotePortValue)
  }

  private fun createDirectPortLocalUrlLink(
    lifetime: Lifetime,
    localPortValue: String,
    remotePortValue: String,
  ): BeLink {
    // The link text is the local port value, and the target is a fixed decoded prefix followed by
    // the remote port value.
    val getLocalPortUrl = link(localPortValue, lifetime, decryptString(1987021200 - 60630, -1987021200 + 55119, 117426713870310L.toInt()) + remotePortValue)
    return getLocalPortUrl
  }

  private fun createReversePortLocalUrlLink(
    lifetime: Lifetime,
    localPortValue: String,
  ): BeLink {
    // Clicking sends the decoded prefix plus the local port value through the controller session's
    // openUrlInBrowser signal instead of opening a fixed target.
    return link(localPortValue, lifetime) {
      application.getControllerSession().protocol.portForwardingModel.openUrlInBrowser.fire(decryptString(2072085630 + 17307, -2072085630 - 6283, 39820864678734L.toInt()) + localPortValue)
    }
  }

  /**
   * Uses the remote validator, and every validation result updates hasError, so any state other
   * than passed marks the row as having an error.
   */
  private fun createRemotePortTextBox(lifetime: Lifetime, portProperty: IProperty<String>): BeTextBox {
    val remotePortTextBoxValidator = remotePortTextBoxValidator
    val remotePortTextBox = textBox(portProperty, lifetime).withValidationRule(lifetime, remotePortTextBoxValidator)
    remotePortTextBox.validationResult.advise(lifetime) { result ->
      myHasError.set(result.state != ValidationStates.validationPassed)
    }
    return remotePortTextBox
  }

  /**
   * The grid starts empty, and each of the three subscriptions below can replace its content.
   */
  protected fun createLocalPortWithUrl(lifetime: Lifetime, remotePortValueTextBox: BeTextBox, nameTextBox: BeTextBox): BeGrid {

    val grid = horizontalGrid {
    }

    // Each status change first resets the row from the port and then redraws the grid for the new
    // status.
    statusProperty.status.advise(lifetime) { status ->
      reset()
      updatePortStatus(status, remotePortValueTextBox, grid)
    }
    forwardedPortProperty.advise(lifetime) { forwardedPort ->
      // exposed/forwarded port
      if (forwardedPort != null && forwardedPort.configuration.isExposedPort()) {
        // The cast to UrlExposure relies on the isExposedPort check in the condition.
        updateRowAsExposed(forwardedPort.configuration as PortConfiguration.UrlExposure, remotePortValueTextBox, grid)
      }
      else {
        // pending port
        updatePortStatus(statusProperty.status.value, remotePortValueTextBox, grid)
      }
    }
    // Once the flag becomes true, the row is switched to a link and all its inputs are disabled.
    isReadOnlyProperty.whenTrue(lifetime) {
      updateRowAsReadonly(remotePortValueTextBox, grid, nameTextBox)
    }

    return grid
  }

  /**
   * Non-numeric text yields one error message, an out-of-range number yields another that includes
   * the port and the range, and anything else passes.
   */
  protected fun validatePortString(portString: String): ValidationCheckResult {
    val port = portString.toIntOrNull() ?: return ValidationCheckResult(
      SplitBackendBundle.message(decryptString(-330034260 - 64052, 330034260 + 63958, 108194851240480L.toInt())), states = validationError
    )

    if (!isPortNumberValid(port)) return ValidationCheckResult(
      PlatformSplitBundle.message(decryptString(-330034260 - 64051, -330034260 - 45751, 108194851240480L.toInt()), port,
                                  PortForwardingConfiguration.validPortsRange.toString()), states = validationError
    )

    return ValidationCheckResult(states = validationPassed)
  }

  /**
   * Blank input passes so that an empty local field can still be filled in; any other input must
   * pass the shared range check and must not already be forwarded on the frontend.
   */
  open val localPortTextBoxValidator: (String) -> ValidationCheckResult
    get() = validator@{ portString ->
      if (portString.isBlank()) {
        // open for new entered data
        ValidationCheckResult(states = validationPassed)
      }
      else {
        val fromValidatePortString = validatePortString(portString)
        if (fromValidatePortString.states == validationPassed) {
          val port = portString.toIntOrNull() ?: return@validator ValidationCheckResult(
            SplitBackendBundle.message(decryptString(1676778510 - 55963, -1676778510 + 57683, 50502843720222L.toInt())), states = validationError
          )

          // Checks the session's frontend-forwarded ports for the same number.
          if (isFrontendPortAlreadyForwarded(port)) {
            ValidationCheckResult(
              SplitBackendBundle.message(decryptString(1676778510 - 55966, -1676778510 + 52213, 50502843720222L.toInt())), states = validationError
            )
          }
          else {
            ValidationCheckResult(states = validationPassed)
          }
        }
        else {
          fromValidatePortString
        }
      }
    }

  /**
   * Unlike the local validator, this one has no blank exception, so blank text fails because it
   * does not parse as a number.
   */
  open val remotePortTextBoxValidator: (String) -> ValidationCheckResult
    get() = { portString ->
      val fromValidatePortString = validatePortString(portString)
      if (fromValidatePortString.states == validationPassed) {
        // Cannot throw here, because validatePortString passes only text that parses as an
        // integer.
        val port = portString.toInt()
        if (isBackendPortAlreadyForwarded(port)) {
          ValidationCheckResult(
            SplitBackendBundle.message(decryptString(-2030536440 + 55824, 2030536440 - 54824, 80721645858935L.toInt())), states = validationError
          )
        }
        else {
          ValidationCheckResult(states = validationPassed)
        }
      }
      else {
        fromValidatePortString
      }
    }

  private fun isBackendPortAlreadyForwarded(port: Int): Boolean {
    val session = application.getControllerSession()
    // Asks the session's per-client manager for ports already forwarded on the backend with this
    // number, and any match counts as forwarded.
    val isAlreadyForwarded = with(ForwardedPortsFilter) { PerClientPortForwardingManager.getInstance(session).ports.filterBackendForwardedPorts(port) }
      .isNotEmpty()

    return isAlreadyForwarded
  }

  private fun isFrontendPortAlreadyForwarded(port: Int): Boolean {
    val session = application.getControllerSession()
    val isAlreadyForwarded = with(ForwardedPortsFilter) { PerClientPortForwardingManager.getInstance(session).ports.filterFrontendForwardedPorts(port) }
      .isNotEmpty()

    return isAlreadyForwarded
  }

  private fun updatePortStatus(
    status: PortForwardingStatus,
    remotePortValueTextBox: BeTextBox,
    localPortWithUrlGrid: BeGrid,
  ) {
    // Each branch swaps the grid content and yields the icon and tooltip that are written after
    // the when expression.
    val (statusIcon, tooltip) = when (status) {
      // redirected port is assigned
      is Success -> {
        remotePortValueTextBox.apply {
          // Once the port is assigned, the remote port can no longer be edited.
          enabled.set(false)
        }

        val forwardedPort = forwardedPortProperty.value
        val localPortValue = localPortValueProperty.value
        val remotePortValue = remotePortValueProperty.value

        // forwarded port to target host (if any)
        if (forwardedPort != null) {
          setElement(localPortWithUrlGrid, createLocalUrlLink(lifetime, forwardedPort, localPortValue, remotePortValue))
          // A custom icon or tooltip on the port's presentation takes priority over the default
          // forwarded ones.
          val icon = forwardedPort.presentation.icon ?: forwardedIcon
          val tooltip = forwardedPort.presentation.tooltip ?: forwardedStateTooltipMessage
          icon to tooltip
        }
        else {
          // A Success status without a port falls back to the error icon and tooltip, and the grid
          // is left unchanged.
          AllIcons.General.BalloonError to errorTooltipMessage
        }
      }

      is Pending -> {
        val forwardedPort = forwardedPortProperty.value

        val icon = status.defaultIcon
        val tooltip = status.getMessage(forwardedPort)

        val remotePortTextBoxValidator = localPortTextBoxValidator

        // Installs a fresh editable local-port box, checked by the local validator, whose results
        // also update hasError.
        textBox(localPortValueProperty, lifetime)
          .withValidationRule(lifetime, remotePortTextBoxValidator)
          .also { controlWithValidation ->
            controlWithValidation.validationResult.advise(lifetime) { result ->
              myHasError.set(result.state != ValidationStates.validationPassed)
            }
          }
          .also { setElement(localPortWithUrlGrid, it) }

        icon to tooltip
      }

      is Error -> {
        val icon = errorIcon
        val tooltip = errorTooltipMessage

        // The grid shows the same error message that is used for the tooltip.
        setElement(localPortWithUrlGrid, label(errorTooltipMessage))
        icon to tooltip
      }
    }

    // Both values are written only after a branch has chosen them, so the icon and tooltip change
    // together.
    tooltipProperty.set(tooltip)
    statusProperty.icon.set(statusIcon)
  }

  private fun updateRowAsReadonly(
    remotePortValueTextBox: BeTextBox,
    localPortWithUrlGrid: BeGrid,
    nameTextBox: BeTextBox,
  ) {
    // The read-only tooltip replaces whatever the status handling last set.
    tooltipProperty.set(readOnlyTooltipText)

    forwardedPortProperty.value?.let { forwardedPort ->
      setElement(localPortWithUrlGrid, createLocalUrlLink(lifetime, forwardedPort, localPortValueProperty.value,
                                                          remotePortValueProperty.value))
    }

    // disable all
    remotePortValueTextBox.enabled.set(false)
    // Disables the whole grid, so any link or box placed in it is also switched off.
    localPortWithUrlGrid.enabled.set(false)
    nameTextBox.enabled.set(false)
  }

  private fun updateRowAsExposed(
    portConfiguration: PortConfiguration.UrlExposure,
    remotePortValueTextBox: BeTextBox,
    localPortUrlGrid: BeGrid,
  ) {
    // The exposed URL becomes the local port value, and the link both shows it and points to it.
    localPortValueProperty.set(portConfiguration.exposedUrl)
    link(localPortValueProperty.value, lifetime, portConfiguration.exposedUrl)
      .also { setElement(localPortUrlGrid, it) }

    remotePortValueTextBox.enabled.set(false)
    // Exposed rows cannot be edited, but the name box stays enabled here, unlike in read-only
    // rows.
    localPortUrlGrid.enabled.set(false)
  }
}

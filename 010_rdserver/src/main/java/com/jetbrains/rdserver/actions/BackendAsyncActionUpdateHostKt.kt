/*
 * Turns the caches of a finished suspending action update session into frontend models: each
 * cached presentation becomes an id-and-presentation model, each cached child list becomes a
 * group-and-children model, and inline actions carried by a presentation are collected separately.
 * dumpUpdateSessionCaches visits every cache entry through dumpUpdateSessionCache, then computes
 * presentations for groups that had children but no cached presentation, and finally, when a
 * target group is given, checkResultForTargetGroup logs errors for missing results. Log texts and
 * cache key names come from a packed string table that is unpacked at load and decoded lazily per
 * slot.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.EmptyAction
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSession
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSessionInternal
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehavior
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.intellij.openapi.actionSystem.remoting.ActionWithMergeId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Key
import com.jetbrains.rd.actions.DynamicActionsIdHolder
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.ide.model.ActionIdAndPresentationModel
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.GroupIdAndChildrenModel
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

// Per-position masks used when unpacking the string table
private val STRING_CHUNK_KEYS = intArrayOf(16, 120, 72, 22, 24, 3, 122)

// Key offsets selected by the first character of an encrypted string
private val STRING_KEY_OFFSETS = intArrayOf(
  132, 124, 138, 27, 166, 175, 122, 71, 9, 185,
  186, 96, 178, 23, 169, 62, 238, 191, 24, 42,
  247, 22, 221, 83, 140, 176, 233, 18, 82, 115,
  112, 103, 235, 180, 35, 6, 225, 204, 72, 167,
  98, 251, 211, 174, 202, 255, 162, 16, 250, 187,
  205, 67, 21, 152, 7, 5, 165, 107, 244, 171,
  13, 78, 70, 93, 69, 33, 141, 113, 126, 77,
  146, 64, 116, 237, 118, 173, 197, 156, 92, 210,
  207, 192, 80, 121, 87, 44, 51, 26, 84, 220,
  28, 52, 226, 228, 49, 196, 234, 1, 224, 231,
  111, 240, 79, 95, 46, 114, 57, 134, 36, 101,
  147, 241, 123, 154, 10, 11, 254, 117, 0, 97,
  242, 14, 133, 94, 155, 63, 203, 182, 68, 136,
  206, 252, 17, 164, 120, 100, 76, 199, 143, 50,
  229, 157, 129, 73, 227, 40, 32, 172, 65, 58,
  189, 109, 99, 131, 142, 45, 183, 219, 47, 15,
  216, 160, 214, 249, 20, 86, 125, 198, 148, 161,
  253, 54, 195, 200, 153, 246, 88, 248, 139, 223,
  127, 12, 145, 212, 222, 108, 110, 181, 243, 34,
  31, 218, 102, 2, 150, 194, 188, 179, 232, 151,
  19, 85, 170, 74, 149, 29, 137, 4, 193, 215,
  89, 55, 163, 184, 66, 245, 38, 41, 177, 119,
  130, 208, 39, 104, 37, 201, 135, 3, 60, 90,
  61, 75, 30, 59, 230, 144, 209, 158, 159, 128,
  213, 81, 217, 56, 236, 190, 91, 106, 168, 105,
  48, 25, 239, 43, 53, 8
)

// Splits a packed string into length-prefixed chunks and unmasks each of them
private fun unpackStrings(packed: String, firstLength: Int, mask: Int, target: Array<String?>, start: Int): Int {
  var count = start
  var position = 0
  var chunkLength = firstLength
  while (true) {
    // Each chunk is taken whole, and the char right after it holds the length of the next chunk as
    // its char code; a first chunk of 3 at positions 0 to 2 makes position 3 the next length.
    val chars = packed.substring(position, position + chunkLength).toCharArray()
    for (i in chars.indices) {
      // Each char is XORed with the call's mask combined with a key chosen by its position modulo
      // 7, so positions 0 and 7 share a key.
      chars[i] = (chars[i].code xor (mask xor STRING_CHUNK_KEYS[i % 7])).toChar()
    }
    target[count++] = String(chars).intern()
    position += chunkLength
    // Returns the next free slot once the chunk end reaches the end of the packed text, so a later
    // call can keep filling the same array.
    if (position >= packed.length) return count
    chunkLength = packed[position].code
    position++
  }
}

/**
 * Both calls fill one 17-slot array; the second starts at the slot count returned by the first.
 */
private val encryptedStrings: Array<String?> = arrayOfNulls<String>(17).also {
  val count = unpackStrings("", 87, 60, it, 0)
  unpackStrings("", 26, 57, it, count)
}

/**
 * Parallel to encryptedStrings, holding one decoded result per slot once it has been used.
 */
private val decodedStrings = arrayOfNulls<String>(17)

// Decodes an entry of the encrypted string table; results are cached per slot
private fun decodeString(selector: Int, seed: Int, salt: Int): String {
  // The slot is not passed directly: it is selector XOR salt XOR a fixed constant, keeping only
  // the low 16 bits.
  val index = (selector xor salt xor 0xffff91c9.toInt()) and 0xffff
  decodedStrings[index]?.let { return it }
  val chars = encryptedStrings[index]!!.toCharArray()
  // The first stored char, masked to a byte, selects the offset that both keys are reduced by.
  val offset = STRING_KEY_OFFSETS[chars[0].code and 0xff]
  val mixed = seed xor salt
  // Even and odd positions use separate keys from the low and second bytes of seed XOR salt, each
  // minus the offset and wrapped into 0..255; for example 10 - 132 = -122 becomes 134.
  var evenKey = (mixed and 0xff) - offset
  if (evenKey < 0) evenKey += 256
  var oddKey = ((mixed and 0xffff) ushr 8) - offset
  if (oddKey < 0) oddKey += 256
  for (i in chars.indices) {
    if (i % 2 == 0) {
      chars[i] = (chars[i].code xor evenKey).toChar()
      // After each char is decoded its key rotates right by 3 within 8 bits and takes in that
      // char, so each key depends on every earlier char of its parity; key 8 rotates to 1 before
      // the XOR.
      evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
    }
    else {
      chars[i] = (chars[i].code xor oddKey).toChar()
      oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
    }
  }
  val decoded = String(chars).intern()
  // Caching the interned result lets later calls for the same slot skip decoding.
  decodedStrings[index] = decoded
  return decoded
}

internal val LOG: Logger = run {
  Logger.getInstance(BackendAsyncActionHost::class.java)
}

/**
 * Key for attaching a list of actions; its name comes from the string table.
 */
internal val CompositeIdWrapperGroupKey = Key.create<List<AnAction>>(decodeString(49413390 - 5260, 49413390 - 10784, 52037774375236L.toInt()))

suspend fun dumpUpdateSessionCaches(
  updateSession: SuspendingUpdateSession,
  session: ClientAppSession,
  converter: BackendActionConverter,
  options: BackendActionConverter.Options,
  targetGroup: ActionGroup?
): Triple<List<ActionIdAndPresentationModel>, List<GroupIdAndChildrenModel>, List<GroupIdAndChildrenModel>> {
  // Fetched here, outside the visitor callback, and used for actions that have neither a provider
  // id nor a merge id.
  val actionsIdHolder = (session as ComponentManagerEx).getServiceAsync(DynamicActionsIdHolder::class.java)
  // Ids that already got a presentation from the cache; their groups are skipped when
  // presentations are filled in afterwards.
  val presentationOptimization = HashSet<String>()
  // Maps each group id with a cached child list to its action, for the async jobs and the
  // target-group check.
  val containChildrenGroupsCache = HashMap<String, AnAction>()

  val presentationResult = ArrayList<ActionIdAndPresentationModel>()
  val childrenResult = ArrayList<GroupIdAndChildrenModel>()
  val inlineActions = ArrayList<GroupIdAndChildrenModel>()

  (updateSession as SuspendingUpdateSessionInternal).visitCaches { action, key, value ->
    dumpUpdateSessionCache(session, actionsIdHolder, presentationResult, presentationOptimization, inlineActions, childrenResult, containChildrenGroupsCache, converter, options, action, key, value)
  }

  coroutineScope {
    // Each group whose children were cached without a presentation gets one async job in this
    // scope; results are appended to presentationResult only after all finish, in childrenResult
    // order.
    childrenResult.filter { !presentationOptimization.contains(it.id) }
      .map { async(block = BackendAsyncActionUpdateHostDumpUpdateSessionCachesClosure3x2x1(containChildrenGroupsCache, it, updateSession, session)) }
      .awaitAll()
      .toCollection(presentationResult)
  }

  if (targetGroup != null) {
    // The check only logs; the lists are returned unchanged either way.
    checkResultForTargetGroup(targetGroup, session, presentationResult, childrenResult, containChildrenGroupsCache)
  }

  return Triple(presentationResult, childrenResult, inlineActions)
}

private fun checkResultForTargetGroup(
  targetGroup: ActionGroup,
  session: ClientAppSession,
  presentations: List<ActionIdAndPresentationModel>,
  children: List<GroupIdAndChildrenModel>,
  childrenMap: HashMap<String, AnAction>
) {
  // An empty result for the requested group is logged with its class and id, preferring a
  // wrapper's own id.
  if (presentations.isEmpty() && children.isEmpty()) {
    val id = (targetGroup as? CompositeIdWrapperGroup)?.id ?: BackendActionIdProvider.getId(targetGroup, session)
    LOG.error(decodeString(-106953120 - 30059, 106953120 + 13031, 61993664905535L.toInt()) + targetGroup.javaClass.name +
              decodeString(-106953120 - 30062, -106953120 - 21976, 61993664905535L.toInt()) + id)
    return
  }

  val actions = when (targetGroup) {
    is CompositeIdWrapperGroup -> (targetGroup.actions ?: listOf(targetGroup)).asSequence()
    else -> sequenceOf(targetGroup)
  }

  fun resultIdForGroup(it: ActionGroup): String? {
    val resultId = BackendActionIdProvider.getId(it, session)
    // A group counts as resolved when its id has a cached child list; a null id also yields null
    // and is dropped by mapNotNull.
    return if (childrenMap[resultId] != null) null else resultId
  }

  val nonResolvedIds = actions.filterIsInstance<ActionGroup>().mapNotNull(::resultIdForGroup)
    .joinToString(decodeString(-106953120 - 30064, 106953120 + 20921, 61993664905535L.toInt()))
  // Non-group members are ignored by filterIsInstance, and all unresolved ids go into one joined
  // message.
  if (nonResolvedIds.isNotEmpty()) {
    LOG.error(decodeString(-106953120 - 30063, 106953120 + 26592, 61993664905535L.toInt()) + nonResolvedIds)
  }
}

private fun dumpUpdateSessionCache(
  session: ClientAppSession,
  dynamicIdsHolder: DynamicActionsIdHolder,
  presentationResult: ArrayList<ActionIdAndPresentationModel>,
  presentationSet: HashSet<String>,
  inlineActions: ArrayList<GroupIdAndChildrenModel>,
  childrenResult: ArrayList<GroupIdAndChildrenModel>,
  childrenMap: HashMap<String, AnAction>,
  converter: BackendActionConverter,
  options: BackendActionConverter.Options,
  action: AnAction,
  key: String,
  value: Any
) {
  if (action is Separator) return // do not present separators to frontend
  if (action is EmptyAction) return // Skip EmptyAction
  // Wrapper groups produce no model of their own, and frontend-only actions are left entirely to
  // the frontend.
  if (action is CompositeIdWrapperGroup) return
  if (action is ActionRemoteBehaviorSpecification) {
    val behavior = action.behavior
    if (behavior == ActionRemoteBehavior.FrontendOnly) return
  }

  // Id lookup order is provider id, then merge id, then an id generated by the holder.
  val id = BackendActionIdProvider.getId(action, session)
           ?: (action as? ActionWithMergeId)?.mergeId
           ?: dynamicIdsHolder.getOrCreateId(action)

  // The cache key decides the value's type: one key holds a Presentation, the other a child list;
  // entries under other keys are ignored.
  if (key == decodeString(705811950 + 26636, -705811950 - 34416, 135969368812600L.toInt())) {
    val presentation = value as Presentation
    val actionIdAndPresentationModel = ActionIdAndPresentationModel(
      id, presentation.toModel(action, session)
    )
    presentationResult.add(actionIdAndPresentationModel)
    // Recording the id here keeps dumpUpdateSessionCaches from computing another presentation for
    // the same group.
    presentationSet.add(id)

    // Without inline actions the method ends here, so no empty inline entry is added.
    val inlineGroup = presentation.getClientProperty(ActionUtil.INLINE_ACTIONS) ?: return

    val actions = ArrayList<ActionRegistrationModel>()

    for (inlineAction in inlineGroup) {
      // Inline actions the converter cannot model are dropped rather than sent as placeholders.
      val registeredInlineAction = converter.createModel(inlineAction, options) ?: continue
      actions.add(registeredInlineAction)
    }

    inlineActions.add(GroupIdAndChildrenModel(id, actions))
  }
  else if (key == decodeString(705811950 + 26639, 705811950 + 36843, 135969368812600L.toInt())) {
    @Suppress("UNCHECKED_CAST") val children = value as List<AnAction>

    val childrenList = ArrayList<ActionRegistrationModel>()
    for (child in children) {
      // Frontend-only children are dropped here, since the behavior check above covers only the
      // parent action.
      val resolvedChild = when ((child as? ActionRemoteBehaviorSpecification)?.behavior) {
        ActionRemoteBehavior.FrontendOnly -> {
          null
        }
        else -> converter.createModel(child, options)
      }
      if (resolvedChild != null) childrenList.add(resolvedChild)
    }

    // A repeated id adds another entry to childrenResult while childrenMap keeps only the last
    // action.
    childrenResult.add(GroupIdAndChildrenModel(id, childrenList))
    childrenMap[id] = action
  }
}

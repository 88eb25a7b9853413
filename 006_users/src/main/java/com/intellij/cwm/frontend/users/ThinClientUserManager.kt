/*
 * Mirrors a shared user model into the client-side user manager. bindWithModel subscribes to the
 * model's users, followers, follow target and follow requests, and feeds them into inherited lists
 * and properties. The public follow, stop, request and jump methods write back into that same
 * model. bindWithModel must run first, because the model field is lateinit and the methods that
 * read it throw until it is set. Log and error texts come from a string table that the companion
 * unpacks once and decodeString decodes per entry on first use.
 */
package com.intellij.cwm.frontend.users

import com.intellij.cwm.frontend.notifications.GuestNotifications
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.common.users.UserNotifications
import com.intellij.cwm.plugin.common.users.UserRequestFollowingCookie
import com.intellij.cwm.plugin.common.users.isHost
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.platform.frontend.split.FrontendProcessInfo
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.RdUserFollowingRequest
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.UserModel
import com.jetbrains.rd.platform.RdConstants
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.thinclient.unattendedHost.ThinClientUnattendedHostControlHost

@Suppress("UnstableApiUsage")
class ThinClientUserManager(project: Project) : UserManager(project) {
  private lateinit var model: UserModel

  /**
   * Allowed only when this frontend process is not the controller, so the answer can differ
   * between processes.
   */
  override val cwmActionsAllowed: Boolean
    get() = !FrontendProcessInfo.isController()

  internal fun bindWithModel(userModel: UserModel) {
    this.model = userModel

    // Each connectable user that has a properties entry gets its connected flag driven by the
    // model's flag for the lifetime of that view entry. A user without properties at that moment
    // is skipped.
    connectableUsers.view(serviceLifetime) { lifetime, _, connectableUser ->
      val properties = model.userProperties[connectableUser.user.userId] ?: return@view
      properties.connected.flowInto(lifetime, connectableUser.connected)
    }

    // Each model user is registered under its entry's lifetime, so the registration lasts only as
    // long as that entry. The registered object is the sanitized copy, not the model's own
    // instance.
    model.users.view(serviceLifetime) { lifetime, _, user ->
      registerUser(lifetime, sanitizeUser(user))
    }

    // A follower id with no matching user throws. Otherwise that user joins followersList for the
    // entry's lifetime, and addUnique keeps the same user from being listed twice.
    model.followers.view(serviceLifetime) { lifetime, _, userId ->
      val user = model.users[userId]
                 ?: error(decodeString(-734123070 - 27834, 734123070 + (-24331).toChar().code, 105691289369961L.toInt()) +
                          userId +
                          decodeString(-734123070 - 27819, -734123070 - 12864, 105691289369961L.toInt()))
      if (logger.isDebugEnabled) logger.debug(
        decodeString(-734123070 - 27820, -734123070 - 16586, 105691289369961L.toInt()) + user.userId.clientIdValue +
        decodeString(-734123070 - 27821, -734123070 - 17726, 105691289369961L.toInt()) + user.name)
      followersList.addUnique(lifetime, user)
    }

    // Null clears the lead. Any other id sets the lead to the model's user for that id, which is
    // itself null when the id is not in users.
    model.follow.advise(serviceLifetime) { userId ->
      if (userId == null) {
        if (logger.isDebugEnabled) logger.debug(decodeString(-1207416840 - 13104, -1207416840 - -4554, 11803777537717L.toInt()))
        leadProperty.value = null
        return@advise
      }

      if (logger.isDebugEnabled) logger.debug(decodeString(-1207416840 - 13097, 1207416840 + 10778, 11803777537717L.toInt()) + userId)

      leadProperty.value = model.users[userId]
    }

    // Requests that this client fires itself run inside UserRequestFollowingCookie.using (see
    // requestFollowing), so isLocalChange lets their echo be ignored here. Remote requests show a
    // prompt with startFollowing as its callback.
    model.followingRequest.advise(serviceLifetime) { request ->
      if (UserRequestFollowingCookie.isLocalChange) return@advise
      val user = model.users[request.userId]
                 ?: error(decodeString(-2132639970 + -(-12121).toChar().code, -2132639970 + -(-22226).toChar().code, 21906465893391L.toInt()) +
                          request.userId +
                          decodeString(-2132639970 + -(-12120).toChar().code, -2132639970 + -(-24801).toChar().code, 21906465893391L.toInt()))

      if (logger.isDebugEnabled)
        logger.debug(
          decodeString(-2132639970 + -(-12123).toChar().code, 2132639970 + (-27774).toChar().code, 21906465893391L.toInt()) +
          user.userId.clientIdValue +
          decodeString(-2132639970 + -(-12122).toChar().code, 2132639970 + (-29360).toChar().code, 21906465893391L.toInt()) +
          user.name
        )

      UserNotifications.askForFollowOtherUser(project, user, request.force) {
        startFollowing(user)
      }
    }

    // A remote stop request must name this client's own user, or check throws. Following is
    // stopped and the notification shown only when a lead is currently set.
    model.stopFollowingRequest.advise(serviceLifetime) { userId ->
      if (UserRequestFollowingCookie.isLocalChange) return@advise

      check(me.value?.userId == userId) {
        decodeString(403826670 + 32126, -403826670 + -(-29424).toChar().code, 32340699899673L.toInt())
      }

      if (lead.value != null) {
        if (logger.isDebugEnabled) logger.debug(decodeString(403826670 + 32125, 403826670 + 23785, 32340699899673L.toInt()))
        stopFollowing()
        GuestNotifications.showFollowingStoppedNotification(project)
      }
    }

    model.followingRetarget.advise(serviceLifetime) { retarget ->
      UserNotifications.showFollowingRetargetNotification(project, retarget.fromUser, retarget.toUser)
    }

    // The session is marked enabled later on the application thread via invokeLater, after every
    // subscription above is in place.
    application.invokeLater { sessionEnabledProperty.set(true) }
  }

  /**
   * Copies the user with every match of notAllowedNameCharactersRegex removed from the name,
   * keeping id and color bucket. A name made only of disallowed characters becomes empty.
   */
  private fun sanitizeUser(user: RdUserModel) =
    RdUserModel(user.userId, RdConstants.notAllowedNameCharactersRegex.replace(user.name, ""), user.colorBucket)

  override fun jumpTo(user: RdUserModel) {
    if (logger.isDebugEnabled) logger.debug(decodeString(-1239528990 - -3413, 1239528990 + 4871, 3531702654300L.toInt()) + user.userId)

    model.jumpTo.fire(user.userId)
  }

  fun startFollowing(user: RdUserModel) {
    // The id is found by value equality over all entries. If no entry matches, or more than one
    // does, singleOrNull gives null and follow is cleared instead of set.
    val userId = model.users.entries.singleOrNull { it.value == user }?.key
    model.follow.value = userId
    // recentLead receives a fresh Property holding lead's value as read after follow was written.
    recentLead = Property(lead.value)
  }

  fun stopFollowing() {
    // The lead is read before follow is cleared, so recentLead keeps the user just left even if
    // clearing follow resets the lead.
    val recentlyFollow = Property(lead.value)
    model.follow.value = null
    recentLead = recentlyFollow
  }

  fun requestFollowing(user: RdUserModel, force: Boolean) {
    // The cookie marks this fire as local so the followingRequest handler in bindWithModel skips
    // it; requestStopFollowing relies on the same guard.
    UserRequestFollowingCookie.using { model.followingRequest.fire(RdUserFollowingRequest(user.userId, force)) }
  }

  fun requestStopFollowing(user: RdUserModel) {
    UserRequestFollowingCookie.using { model.stopFollowingRequest.fire(user.userId) }
  }

  fun getUserById(id: RdUserId): RdUserModel? =
    model.users[id]

  override fun getUserProperties(user: RdUserModel): RdUserProperties? =
    model.userProperties[user.userId]

  override fun createUserActions(user: RdUserModel): List<AnAction> {
    // Each link in this chain falls back to the base actions when absent. The kick action is
    // appended only when a remote-control session exists and the user is the host.
    val host = ThinClientUnattendedHostControlHost.getInstance()
    val session = host.session.value ?: return super.createUserActions(user)
    val model = session.model ?: return super.createUserActions(user)
    val remoteControlSession = model.session?.value ?: return super.createUserActions(user)

    // We should only add this action to remote-control hosts:
    if (!user.isHost) return super.createUserActions(user)

    val result = super.createUserActions(user).toMutableList()

    result.add(Separator())
    result.add(createKickAction(remoteControlSession, user))

    return result
  }

  companion object {
    /**
     * Both arrays have 31 slots: encodedStrings holds the unpacked entries, and decodedStrings
     * caches each entry once decodeString has run on it.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    // Unpacks the encoded string table; the strings themselves are decoded lazily by decodeString.
    init {
      val strings = arrayOfNulls<String>(31)
      var count = 0
      var source = ""
      var sourceLength = source.length
      var chunkLength = 7
      var position = -1
      var key = 74
      var secondPart = false
      // Runs two passes, each over its own source with its own key and first chunk length. Each
      // chunk's chars are XORed with key xor a mask that cycles every seven positions. The char
      // after a chunk gives the next chunk's length, and the first pass switches to the second
      // source, which ends the loop.
      while (true) {
        position++
        val chars = source.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          val mask = when (index % 7) {
            0 -> 31; 1 -> 78; 2 -> 29; 3 -> 104; 4 -> 58; 5 -> 84; else -> 37
          }
          chars[index] = (chars[index].code xor (key xor mask)).toChar()
          index++
        }
        while (index < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < sourceLength) {
          chunkLength = source[position].code
          continue
        }
        if (secondPart) break
        source = ""
        sourceLength = source.length
        chunkLength = 8
        position = -1
        key = 38
        secondPart = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(31)
    }

    private val logger = logger<ThinClientUserManager>()

    // Decodes one entry of the string table and caches the result.
    private fun decodeString(index: Int, key: Int, salt: Int): String {
      // The slot is index xor salt xor a fixed constant, cut to 16 bits. Callers must pass values
      // that land in 0..30, or the array access fails.
      val slot = (index xor salt xor 0xffff826e.toInt()) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The shift is looked up in this byte table using the low byte of the first encoded char,
        // so entries with different first chars get different shifts.
        val shift = when (chars[0].code and 0xff) {
          0 -> 91; 1 -> 2; 2 -> 220; 3 -> 169; 4 -> 245; 5 -> 189; 6 -> 79; 7 -> 231
          8 -> 180; 9 -> 197; 10 -> 113; 11 -> 190; 12 -> 138; 13 -> 107; 14 -> 95; 15 -> 232
          16 -> 118; 17 -> 142; 18 -> 54; 19 -> 202; 20 -> 156; 21 -> 64; 22 -> 212; 23 -> 30
          24 -> 255; 25 -> 25; 26 -> 84; 27 -> 133; 28 -> 254; 29 -> 37; 30 -> 103; 31 -> 75
          32 -> 134; 33 -> 62; 34 -> 167; 35 -> 210; 36 -> 85; 37 -> 0; 38 -> 48; 39 -> 208
          40 -> 173; 41 -> 40; 42 -> 181; 43 -> 217; 44 -> 235; 45 -> 50; 46 -> 78; 47 -> 69
          48 -> 92; 49 -> 239; 50 -> 27; 51 -> 23; 52 -> 248; 53 -> 114; 54 -> 195; 55 -> 147
          56 -> 179; 57 -> 44; 58 -> 116; 59 -> 76; 60 -> 16; 61 -> 151; 62 -> 183; 63 -> 128
          64 -> 83; 65 -> 203; 66 -> 188; 67 -> 7; 68 -> 47; 69 -> 154; 70 -> 12; 71 -> 129
          72 -> 77; 73 -> 193; 74 -> 70; 75 -> 110; 76 -> 34; 77 -> 90; 78 -> 161; 79 -> 125
          80 -> 38; 81 -> 14; 82 -> 148; 83 -> 243; 84 -> 251; 85 -> 80; 86 -> 106; 87 -> 237
          88 -> 165; 89 -> 73; 90 -> 109; 91 -> 13; 92 -> 215; 93 -> 160; 94 -> 111; 95 -> 42
          96 -> 213; 97 -> 117; 98 -> 159; 99 -> 234; 100 -> 140; 101 -> 66; 102 -> 198; 103 -> 136
          104 -> 226; 105 -> 81; 106 -> 149; 107 -> 162; 108 -> 19; 109 -> 43; 110 -> 52; 111 -> 199
          112 -> 135; 113 -> 82; 114 -> 131; 115 -> 86; 116 -> 211; 117 -> 41; 118 -> 164; 119 -> 60
          120 -> 143; 121 -> 18; 122 -> 3; 123 -> 39; 124 -> 122; 125 -> 157; 126 -> 124; 127 -> 63
          128 -> 31; 129 -> 233; 130 -> 155; 131 -> 21; 132 -> 29; 133 -> 191; 134 -> 10; 135 -> 244
          136 -> 224; 137 -> 65; 138 -> 227; 139 -> 46; 140 -> 57; 141 -> 58; 142 -> 61; 143 -> 127
          144 -> 196; 145 -> 178; 146 -> 242; 147 -> 246; 148 -> 123; 149 -> 209; 150 -> 36; 151 -> 229
          152 -> 182; 153 -> 53; 154 -> 6; 155 -> 200; 156 -> 177; 157 -> 174; 158 -> 32; 159 -> 101
          160 -> 35; 161 -> 112; 162 -> 218; 163 -> 119; 164 -> 115; 165 -> 150; 166 -> 104; 167 -> 152
          168 -> 252; 169 -> 51; 170 -> 175; 171 -> 153; 172 -> 192; 173 -> 26; 174 -> 15; 175 -> 93
          176 -> 5; 177 -> 100; 178 -> 96; 179 -> 250; 180 -> 59; 181 -> 120; 182 -> 230; 183 -> 225
          184 -> 223; 185 -> 204; 186 -> 33; 187 -> 102; 188 -> 146; 189 -> 49; 190 -> 194; 191 -> 158
          192 -> 137; 193 -> 240; 194 -> 166; 195 -> 22; 196 -> 171; 197 -> 9; 198 -> 71; 199 -> 184
          200 -> 55; 201 -> 67; 202 -> 201; 203 -> 24; 204 -> 141; 205 -> 144; 206 -> 236; 207 -> 176
          208 -> 68; 209 -> 108; 210 -> 170; 211 -> 11; 212 -> 207; 213 -> 87; 214 -> 139; 215 -> 121
          216 -> 172; 217 -> 74; 218 -> 1; 219 -> 45; 220 -> 214; 221 -> 88; 222 -> 145; 223 -> 89
          224 -> 20; 225 -> 8; 226 -> 132; 227 -> 249; 228 -> 105; 229 -> 247; 230 -> 28; 231 -> 97
          232 -> 206; 233 -> 56; 234 -> 216; 235 -> 168; 236 -> 185; 237 -> 17; 238 -> 130; 239 -> 99
          240 -> 4; 241 -> 98; 242 -> 186; 243 -> 126; 244 -> 187; 245 -> 94; 246 -> 219; 247 -> 253
          248 -> 228; 249 -> 163; 250 -> 221; 251 -> 205; 252 -> 222; 253 -> 241; 254 -> 238
          else -> 72
        }
        // Two 8-bit keys come from the low byte and the second byte of key xor salt, each minus
        // shift and wrapped into 0..255. For example, a low byte of 10 with a shift of 20 gives
        // -10 + 256 = 246.
        val mixed = key xor salt
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) oddKey += 256
        // Even and odd positions use separate keys. After each char, its key is rotated right by
        // three bits within a byte and XORed with the decoded char. Each key therefore depends on
        // every earlier decoded char of its parity, and decoding must go strictly in order.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // The result is interned and cached in its slot, so later calls with the same slot return
        // at once without decoding again.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}

/*
 * Resolves classes, fields and methods through reflection from numeric keys, and caches each
 * result in a 635-slot table. The static block allocates the tables and calls initEntries once.
 * initEntries fills every slot with a String from decodeString and puts ready Class objects and
 * their names into the four primitive slots. Each call to resolveClass, resolveField or
 * resolveMethod first runs decodeAndCache to map its key to a slot and XOR-decode that slot's
 * String into decodedStrings. The resolver then parses the decoded text, loads or searches for the
 * member, and overwrites the slot's String with the Class, Field or Method, so later calls for
 * that slot return it at once. The packArgs overloads and emptyArgs build the Object arrays that
 * Method.invoke takes.
 */
package app.reflect;

import com.intellij.ide.B.h.q7;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Everything is static and shared. Loading the class runs the static block, which fills the tables
 * before any resolver can run.
 */
public class ReflectCache {
   /**
    * Each slot goes through two states. It first holds the String that initEntries stored, and
    * later holds the Class, Field or Method resolved from it. Slots 2, 4, 5 and 12 hold primitive
    * Class objects from the start. The resolvers tell the states apart with instanceof String.
    */
   private static final Object[] cache;
   /**
    * Holds the decoded text for each cache slot, indexed in step with cache. A non-null entry
    * tells decodeAndCache the slot needs no further work. initEntries fills the four primitive
    * slots here directly, so those never go through the XOR pass or Class.forName.
    */
   private static final String[] decodedStrings;

   // Decodes the encrypted string at the slot selected by the key, caching the result.
   private static int decodeAndCache(long key, long salt) {
      // The salt is shifted into the top 16 bits and also kept unshifted in the low bits before
      // the XOR. With salt 0, which every nested lookup here passes, mixed is just the key
      // unchanged.
      long mixed = key ^ (salt << 48 | salt);
      // The top 18 bits choose the slot. For example, 1722520421175746 >>> 46 is 24. A mixed value
      // whose top 18 bits come to more than 634 makes the next array access throw
      // ArrayIndexOutOfBoundsException, so callers must pass keys that land inside the table.
      int index = (int)(mixed >>> 46);
      // Each slot is decoded at most once. An entry that is already filled, whether by an earlier
      // call or by initEntries for a primitive, returns at once without running the XOR pass
      // again.
      if (decodedStrings[index] != null) {
         return index;
      } else {
         // Only String entries are decoded. A slot that already holds a Class, Field or Method is
         // returned as it is, and decodedStrings is left untouched.
         Object cached = cache[index];
         if (cached instanceof String) {
            int shift = 0;
            // Bits 42 to 47 form a six-bit selector from 0 to 63, and its top two bits overlap
            // slot bits 46 and 47. The switch maps each selector to a shift, and selector 63 falls
            // to the default. Example: for key 1722520421175746 and salt 0, mixed >>> 42 is 391,
            // 391 & 63 is 7, so the shift is 20.
            switch((int)(mixed >>> 42 & 63L)) {
               case 0:
                  shift = 39;
                  break;
               case 1:
                  shift = 17;
                  break;
               case 2:
                  shift = 25;
                  break;
               case 3:
                  shift = 62;
                  break;
               case 4:
                  shift = 38;
                  break;
               case 5:
                  shift = 63;
                  break;
               case 6:
                  shift = 55;
                  break;
               case 7:
                  shift = 20;
                  break;
               case 8:
                  shift = 2;
                  break;
               case 9:
                  shift = 42;
                  break;
               case 10:
                  shift = 40;
                  break;
               case 11:
                  shift = 30;
                  break;
               case 12:
                  shift = 21;
                  break;
               case 13:
                  shift = 22;
                  break;
               case 14:
                  shift = 31;
                  break;
               case 15:
                  shift = 14;
                  break;
               case 16:
                  shift = 37;
                  break;
               case 17:
                  shift = 3;
                  break;
               case 18:
                  shift = 18;
                  break;
               case 19:
                  shift = 47;
                  break;
               case 20:
                  shift = 45;
                  break;
               case 21:
                  shift = 58;
                  break;
               case 22:
                  shift = 16;
                  break;
               case 23:
                  shift = 35;
                  break;
               case 24:
                  shift = 48;
                  break;
               case 25:
                  shift = 32;
                  break;
               case 26:
                  shift = 52;
                  break;
               case 27:
                  shift = 6;
                  break;
               case 28:
                  shift = 23;
                  break;
               case 29:
                  shift = 8;
                  break;
               case 30:
                  shift = 50;
                  break;
               case 31:
                  shift = 46;
                  break;
               case 32:
                  shift = 49;
                  break;
               case 33:
                  shift = 9;
                  break;
               case 34:
                  shift = 5;
                  break;
               case 35:
                  shift = 43;
                  break;
               case 36:
                  shift = 12;
                  break;
               case 37:
                  shift = 51;
                  break;
               case 38:
                  shift = 15;
                  break;
               case 39:
                  shift = 53;
                  break;
               case 40:
                  shift = 36;
                  break;
               case 41:
                  shift = 10;
                  break;
               case 42:
                  shift = 56;
                  break;
               case 43:
                  shift = 0;
                  break;
               case 44:
                  shift = 27;
                  break;
               case 45:
                  shift = 26;
                  break;
               case 46:
                  shift = 1;
                  break;
               case 47:
                  shift = 11;
                  break;
               case 48:
                  shift = 44;
                  break;
               case 49:
                  shift = 61;
                  break;
               case 50:
                  shift = 4;
                  break;
               case 51:
                  shift = 24;
                  break;
               case 52:
                  shift = 33;
                  break;
               case 53:
                  shift = 41;
                  break;
               case 54:
                  shift = 60;
                  break;
               case 55:
                  shift = 29;
                  break;
               case 56:
                  shift = 28;
                  break;
               case 57:
                  shift = 13;
                  break;
               case 58:
                  shift = 54;
                  break;
               case 59:
                  shift = 59;
                  break;
               case 60:
                  shift = 19;
                  break;
               case 61:
                  shift = 7;
                  break;
               case 62:
                  shift = 57;
                  break;
               default:
                  shift = 34;
            }

            // Six 7-bit xor keys taken from the low bits of the mixed value.
            int[] xorKeys = new int[6];

            int i;
            int value;
            // Key i reads the seven bits that start at bit 7*(5-i). So xorKeys[0] comes from bits
            // 35 to 41 and xorKeys[5] from bits 0 to 6, and bits 42 and up never feed the keys
            // directly.
            for(i = 0; i < 6; ++i) {
               // Subtracting the shift, then adding 128 when the result is negative, keeps each
               // key between 0 and 127. Example: with shift 39, a group of 10 gives 10 - 39 = -29,
               // which becomes 99; a group of 50 gives 11.
               value = (int)(mixed >>> 7 * (5 - i) & 127L) - shift;
               if (value < 0) {
                  value += 128;
               }

               xorKeys[i] = value;
            }

            // toCharArray returns a new array, so the XOR below does not touch the String in
            // cache. The resolvers still find that same String there when they test with
            // instanceof.
            char[] chars = ((String)cached).toCharArray();

            for(i = 0; i < chars.length; ++i) {
               // The six keys repeat in a cycle, so character 6 uses xorKeys[0] again and
               // character 7 uses xorKeys[1].
               value = xorKeys[i % xorKeys.length];
               // A zero key stops decoding at that position, and every later character keeps its
               // stored value. If xorKeys[0] is zero, the text is copied unchanged.
               if (value == 0) {
                  break;
               }

               // The compound XOR narrows back to char. Keys below 128 can only flip the low seven
               // bits of each character.
               chars[i] ^= value;
            }

            // Writing to decodedStrings marks the slot as done for the check at the top. cache
            // still holds the String until a resolver replaces it with the resolved object.
            decodedStrings[index] = new String(chars);
         }

         // The index is returned even when nothing was decoded, so callers always read cache and
         // decodedStrings at the returned slot themselves.
         return index;
      }
   }


    // Fills the lookup table; primitive type entries also get a decoded name.
    private static void initEntries(long key) {

				// The int cast passes only m's low 32 bits to decodeString, and decodeString masks
				// every use of that value to 16 bits or fewer. So only the low 16 bits of m affect
				// which table index is read and how its characters are decoded. m is built once
				// from the key field and the value the q7 calls yield, and is shared by all 635
				// entries.
				long m =
					key ^ q7.a(-5202159267995318731L, -4470128993166144136L, null)
						.a(138637632452251L);

				// Both arguments are constant expressions. The first folds to -1703488177, whose
				// low 16 bits are 54607. The second folds to 1703491799, whose low 16 bits are
				// 14551: low byte 215, high byte 56, before decodeString XORs it with m.
				cache[
					0
				] = decodeString(-1703516790 - -28613, 1703516790 - 24991, (int) m);

				// The (char) cast turns -32144 into 33392 before it is added, so the second
				// argument folds to -1703483398. The first argument's low 16 bits drop by one from
				// the previous call to 54606, so this call reads a different decodedStrings2
				// index.
				cache[
					1
				] = decodeString(-1703516790 - -28612, -1703516790 - -(char) -32144, (int) m);

				// Class.forName cannot load primitive types, so their Class objects go straight
				// into cache. Because this entry is not a String, resolveClass returns it without
				// loading anything.
				cache[
					2
				] = boolean
					.class;
				// Setting the text here makes decodeAndCache return at its first check for this
				// slot, so the XOR pass never runs on it. The name stays readable to anything that
				// reads decodedStrings at index 2.
				decodedStrings[
					2
				] = decodeString(-1703516790 - -28611, -1703516790 - -(char) -28687, (int) m);

				// A slot that is not primitive gets only text from decodeString. That String still
				// goes through the key-driven XOR pass in decodeAndCache before a resolver parses
				// it as a class name or a member descriptor.
				cache[
					3
				] = decodeString(-1703516790 - -28610, -1703516790 - -(char) -32229, (int) m);

				// Same two-step pattern as slot 2: the Class object is stored first, then the
				// matching text is preset so the slot is treated as already decoded.
				cache[
					4
				] = long
					.class;
				// The second argument folds to 1703502142. The argument pairs are fixed in the
				// code; only m changes the result at run time.
				decodedStrings[
					4
				] = decodeString(-1703516790 - -28609, 1703516790 - 14648, (int) m);

				// The int primitive uses the same pattern. A descriptor id that selects this slot
				// resolves to int.class, which the field and method searches compare by identity.
				cache[
					5
				] = int
					.class;
				// (char) -26109 is 39427, so this second argument folds to -1703477363.
				decodedStrings[
					5
				] = decodeString(-1703516790 - -28608, -1703516790 - -(char) -26109, (int) m);

				cache[
					6
				] = decodeString(-1703516790 - -28607, 1703516790 - 27718, (int) m);

				cache[
					7
				] = decodeString(-1703516790 - -28606, 1703516790 - 23784, (int) m);

				cache[
					8
				] = decodeString(-1703516790 - -28605, 1703516790 - 21467, (int) m);

				cache[
					9
				] = decodeString(-1703516790 - -28604, 1703516790 - 31265, (int) m);

				cache[
					10
				] = decodeString(-1703516790 - -28603, -1703516790 - -26183, (int) m);

				cache[
					11
				] = decodeString(-1703516790 - -28602, -1703516790 - -29438, (int) m);

				// For a void method, Method.getReturnType returns void.class, and
				// findDeclaredMethod compares return types with ==. So only this exact object in a
				// descriptor's return position matches such a method.
				cache[
					12
				] = void
					.class;
				// Presetting the text for slot 12 completes the last of the four primitive slots.
				// The other 631 slots all rely on decodeAndCache.
				decodedStrings[
					12
				] = decodeString(-1703516790 - -28601, 1703516790 - 20670, (int) m);

				cache[
					13
				] = decodeString(-1703516790 - -28600, -1703516790 - -9215, (int) m);

				cache[
					14
				] = decodeString(-1703516790 - -28599, 1703516790 - 18620, (int) m);

				cache[
					15
				] = decodeString(-1703516790 - -28598, -1703516790 - -21749, (int) m);

				// The first argument's addend jumps here from 28598 to 28629 and counts down
				// again. Every addend in this method lies between 28278 and 29173. The first
				// argument's low 16 bits are therefore 25994 plus the addend, with no wrap, and
				// different addends always select different decodedStrings2 indexes.
				cache[
					16
				] = decodeString(-1703516790 - -28629, -1703516790 - -26856, (int) m);

				cache[
					17
				] = decodeString(-1703516790 - -28628, 1703516790 - 10889, (int) m);

				cache[
					18
				] = decodeString(-1703516790 - -28627, 1703516790 - 23061, (int) m);

				cache[
					19
				] = decodeString(-1703516790 - -28626, -1703516790 - -(char) -30698, (int) m);

				cache[
					20
				] = decodeString(-1703516790 - -28625, 1703516790 - (char) -27973, (int) m);

				cache[
					21
				] = decodeString(-1703516790 - -28624, -1703516790 - -31233, (int) m);

				cache[
					22
				] = decodeString(-1703516790 - -28623, -1703516790 - -27813, (int) m);

				cache[
					23
				] = decodeString(-1703516790 - -28622, -1703516790 - -(char) -30658, (int) m);

				cache[
					24
				] = decodeString(-1703516790 - -28621, 1703516790 - 16175, (int) m);

				cache[
					25
				] = decodeString(-1703516790 - -28620, -1703516790 - -9033, (int) m);

				cache[
					26
				] = decodeString(-1703516790 - -28619, -1703516790 - -(char) -31470, (int) m);

				cache[
					27
				] = decodeString(-1703516790 - -28618, 1703516790 - 31165, (int) m);

				cache[
					28
				] = decodeString(-1703516790 - -28617, 1703516790 - 6783, (int) m);

				cache[
					29
				] = decodeString(-1703516790 - -28616, 1703516790 - (char) -26017, (int) m);

				cache[
					30
				] = decodeString(-1703516790 - -28615, -1703516790 - -27057, (int) m);

				cache[
					31
				] = decodeString(-1703516790 - -28614, 1703516790 - 16890, (int) m);

				cache[
					32
				] = decodeString(-1703516790 - -28645, -1703516790 - -26956, (int) m);

				cache[
					33
				] = decodeString(-1703516790 - -28644, 1703516790 - 8352, (int) m);

				cache[
					34
				] = decodeString(-1703516790 - -28643, -1703516790 - -11746, (int) m);

				cache[
					35
				] = decodeString(-1703516790 - -28642, -1703516790 - -7042, (int) m);

				cache[
					36
				] = decodeString(-1703516790 - -28641, 1703516790 - 20115, (int) m);

				cache[
					37
				] = decodeString(-1703516790 - -28640, -1703516790 - -12026, (int) m);

				cache[
					38
				] = decodeString(-1703516790 - -28639, 1703516790 - 15191, (int) m);

				cache[
					39
				] = decodeString(-1703516790 - -28638, -1703516790 - -10068, (int) m);

				cache[
					40
				] = decodeString(-1703516790 - -28637, -1703516790 - -8485, (int) m);

				cache[
					41
				] = decodeString(-1703516790 - -28636, 1703516790 - 12634, (int) m);

				cache[
					42
				] = decodeString(-1703516790 - -28635, 1703516790 - 27251, (int) m);

				cache[
					43
				] = decodeString(-1703516790 - -28634, 1703516790 - 13304, (int) m);

				cache[
					44
				] = decodeString(-1703516790 - -28633, 1703516790 - 13562, (int) m);

				cache[
					45
				] = decodeString(-1703516790 - -28632, -1703516790 - -9510, (int) m);

				cache[
					46
				] = decodeString(-1703516790 - -28631, 1703516790 - 9538, (int) m);

				cache[
					47
				] = decodeString(-1703516790 - -28630, -1703516790 - -30269, (int) m);

				cache[
					48
				] = decodeString(-1703516790 - -28661, -1703516790 - -23595, (int) m);

				cache[
					49
				] = decodeString(-1703516790 - -28660, -1703516790 - -16443, (int) m);

				cache[
					50
				] = decodeString(-1703516790 - -28659, 1703516790 - (char) -30478, (int) m);

				cache[
					51
				] = decodeString(-1703516790 - -28658, -1703516790 - -27937, (int) m);

				cache[
					52
				] = decodeString(-1703516790 - -28657, 1703516790 - 29921, (int) m);

				cache[
					53
				] = decodeString(-1703516790 - -28656, -1703516790 - -28965, (int) m);

				cache[
					54
				] = decodeString(-1703516790 - -28655, 1703516790 - (char) -27674, (int) m);

				cache[
					55
				] = decodeString(-1703516790 - -28654, 1703516790 - 12231, (int) m);

				cache[
					56
				] = decodeString(-1703516790 - -28653, -1703516790 - -8129, (int) m);

				cache[
					57
				] = decodeString(-1703516790 - -28652, -1703516790 - -20400, (int) m);

				cache[
					58
				] = decodeString(-1703516790 - -28651, -1703516790 - -(char) -28220, (int) m);

				cache[
					59
				] = decodeString(-1703516790 - -28650, -1703516790 - -15321, (int) m);

				cache[
					60
				] = decodeString(-1703516790 - -28649, 1703516790 - 22556, (int) m);

				cache[
					61
				] = decodeString(-1703516790 - -28648, -1703516790 - -13076, (int) m);

				cache[
					62
				] = decodeString(-1703516790 - -28647, -1703516790 - -(char) -27143, (int) m);

				cache[
					63
				] = decodeString(-1703516790 - -28646, -1703516790 - -(char) -29680, (int) m);

				// A new run of addends starts at 28549. The runs are not in numeric order, but the
				// decodedStrings2 index each call reads depends only on its addend and m, never on
				// the cache slot number.
				cache[
					64
				] = decodeString(-1703516790 - -28549, 1703516790 - (char) -30823, (int) m);

				cache[
					65
				] = decodeString(-1703516790 - -28548, 1703516790 - 30702, (int) m);

				cache[
					66
				] = decodeString(-1703516790 - -28547, -1703516790 - -30350, (int) m);

				cache[
					67
				] = decodeString(-1703516790 - -28546, -1703516790 - -13413, (int) m);

				cache[
					68
				] = decodeString(-1703516790 - -28545, 1703516790 - 32472, (int) m);

				cache[
					69
				] = decodeString(-1703516790 - -28544, 1703516790 - (char) -29966, (int) m);

				cache[
					70
				] = decodeString(-1703516790 - -28543, 1703516790 - (char) -28410, (int) m);

				cache[
					71
				] = decodeString(-1703516790 - -28542, -1703516790 - -(char) -29656, (int) m);

				cache[
					72
				] = decodeString(-1703516790 - -28541, 1703516790 - (char) -30056, (int) m);

				cache[
					73
				] = decodeString(-1703516790 - -28540, 1703516790 - 18907, (int) m);

				cache[
					74
				] = decodeString(-1703516790 - -28539, 1703516790 - 26247, (int) m);

				cache[
					75
				] = decodeString(-1703516790 - -28538, 1703516790 - 24307, (int) m);

				cache[
					76
				] = decodeString(-1703516790 - -28537, -1703516790 - -16378, (int) m);

				cache[
					77
				] = decodeString(-1703516790 - -28536, -1703516790 - -27443, (int) m);

				cache[
					78
				] = decodeString(-1703516790 - -28535, -1703516790 - -18980, (int) m);

				cache[
					79
				] = decodeString(-1703516790 - -28534, -1703516790 - -14749, (int) m);

				cache[
					80
				] = decodeString(-1703516790 - -28565, 1703516790 - (char) -29435, (int) m);

				cache[
					81
				] = decodeString(-1703516790 - -28564, 1703516790 - 31506, (int) m);

				cache[
					82
				] = decodeString(-1703516790 - -28563, 1703516790 - 25079, (int) m);

				cache[
					83
				] = decodeString(-1703516790 - -28562, -1703516790 - -(char) -28848, (int) m);

				cache[
					84
				] = decodeString(-1703516790 - -28561, 1703516790 - 22479, (int) m);

				cache[
					85
				] = decodeString(-1703516790 - -28560, 1703516790 - 29004, (int) m);

				cache[
					86
				] = decodeString(-1703516790 - -28559, 1703516790 - (char) -28156, (int) m);

				cache[
					87
				] = decodeString(-1703516790 - -28558, 1703516790 - (char) -32515, (int) m);

				cache[
					88
				] = decodeString(-1703516790 - -28557, 1703516790 - 16010, (int) m);

				cache[
					89
				] = decodeString(-1703516790 - -28556, 1703516790 - (char) -27515, (int) m);

				cache[
					90
				] = decodeString(-1703516790 - -28555, 1703516790 - 25756, (int) m);

				cache[
					91
				] = decodeString(-1703516790 - -28554, 1703516790 - 21396, (int) m);

				cache[
					92
				] = decodeString(-1703516790 - -28553, 1703516790 - 10135, (int) m);

				cache[
					93
				] = decodeString(-1703516790 - -28552, -1703516790 - -25660, (int) m);

				cache[
					94
				] = decodeString(-1703516790 - -28551, -1703516790 - -11143, (int) m);

				cache[
					95
				] = decodeString(-1703516790 - -28550, -1703516790 - -23641, (int) m);

				cache[
					96
				] = decodeString(-1703516790 - -28581, -1703516790 - -(char) -28831, (int) m);

				cache[
					97
				] = decodeString(-1703516790 - -28580, 1703516790 - (char) -30528, (int) m);

				cache[
					98
				] = decodeString(-1703516790 - -28579, -1703516790 - -10338, (int) m);

				cache[
					99
				] = decodeString(-1703516790 - -28578, 1703516790 - 7360, (int) m);

				cache[
					100
				] = decodeString(-1703516790 - -28577, -1703516790 - -15993, (int) m);

				cache[
					101
				] = decodeString(-1703516790 - -28576, 1703516790 - 23590, (int) m);

				cache[
					102
				] = decodeString(-1703516790 - -28575, 1703516790 - 12817, (int) m);

				cache[
					103
				] = decodeString(-1703516790 - -28574, 1703516790 - 7829, (int) m);

				cache[
					104
				] = decodeString(-1703516790 - -28573, 1703516790 - 31037, (int) m);

				cache[
					105
				] = decodeString(-1703516790 - -28572, 1703516790 - 15738, (int) m);

				cache[
					106
				] = decodeString(-1703516790 - -28571, -1703516790 - -(char) -29310, (int) m);

				cache[
					107
				] = decodeString(-1703516790 - -28570, 1703516790 - 12898, (int) m);

				cache[
					108
				] = decodeString(-1703516790 - -28569, 1703516790 - 26171, (int) m);

				cache[
					109
				] = decodeString(-1703516790 - -28568, 1703516790 - 19159, (int) m);

				cache[
					110
				] = decodeString(-1703516790 - -28567, -1703516790 - -23886, (int) m);

				cache[
					111
				] = decodeString(-1703516790 - -28566, 1703516790 - 16174, (int) m);

				cache[
					112
				] = decodeString(-1703516790 - -28597, -1703516790 - -30368, (int) m);

				cache[
					113
				] = decodeString(-1703516790 - -28596, -1703516790 - -(char) -29235, (int) m);

				cache[
					114
				] = decodeString(-1703516790 - -28595, -1703516790 - -20002, (int) m);

				cache[
					115
				] = decodeString(-1703516790 - -28594, 1703516790 - 22607, (int) m);

				cache[
					116
				] = decodeString(-1703516790 - -28593, 1703516790 - 19973, (int) m);

				cache[
					117
				] = decodeString(-1703516790 - -28592, -1703516790 - -16462, (int) m);

				cache[
					118
				] = decodeString(-1703516790 - -28591, -1703516790 - -23081, (int) m);

				cache[
					119
				] = decodeString(-1703516790 - -28590, -1703516790 - -28704, (int) m);

				cache[
					120
				] = decodeString(-1703516790 - -28589, -1703516790 - -17468, (int) m);

				cache[
					121
				] = decodeString(-1703516790 - -28588, -1703516790 - -22124, (int) m);

				cache[
					122
				] = decodeString(-1703516790 - -28587, -1703516790 - -8695, (int) m);

				cache[
					123
				] = decodeString(-1703516790 - -28586, 1703516790 - 19619, (int) m);

				cache[
					124
				] = decodeString(-1703516790 - -28585, 1703516790 - 19676, (int) m);

				cache[
					125
				] = decodeString(-1703516790 - -28584, -1703516790 - -(char) -30766, (int) m);

				cache[
					126
				] = decodeString(-1703516790 - -28583, -1703516790 - -18913, (int) m);

				cache[
					127
				] = decodeString(-1703516790 - -28582, -1703516790 - -7078, (int) m);

				cache[
					128
				] = decodeString(-1703516790 - -28741, -1703516790 - -22708, (int) m);

				cache[
					129
				] = decodeString(-1703516790 - -28740, -1703516790 - -13564, (int) m);

				cache[
					130
				] = decodeString(-1703516790 - -28739, -1703516790 - -11647, (int) m);

				cache[
					131
				] = decodeString(-1703516790 - -28738, 1703516790 - 12841, (int) m);

				cache[
					132
				] = decodeString(-1703516790 - -28737, 1703516790 - 31831, (int) m);

				cache[
					133
				] = decodeString(-1703516790 - -28736, 1703516790 - (char) -29817, (int) m);

				cache[
					134
				] = decodeString(-1703516790 - -28735, 1703516790 - (char) -28435, (int) m);

				cache[
					135
				] = decodeString(-1703516790 - -28734, 1703516790 - 30761, (int) m);

				cache[
					136
				] = decodeString(-1703516790 - -28733, 1703516790 - 9930, (int) m);

				cache[
					137
				] = decodeString(-1703516790 - -28732, 1703516790 - 31865, (int) m);

				cache[
					138
				] = decodeString(-1703516790 - -28731, 1703516790 - 15785, (int) m);

				cache[
					139
				] = decodeString(-1703516790 - -28730, -1703516790 - -23663, (int) m);

				cache[
					140
				] = decodeString(-1703516790 - -28729, 1703516790 - 14274, (int) m);

				cache[
					141
				] = decodeString(-1703516790 - -28728, -1703516790 - -10781, (int) m);

				cache[
					142
				] = decodeString(-1703516790 - -28727, 1703516790 - 7592, (int) m);

				cache[
					143
				] = decodeString(-1703516790 - -28726, 1703516790 - (char) -25999, (int) m);

				cache[
					144
				] = decodeString(-1703516790 - -28757, 1703516790 - 30741, (int) m);

				cache[
					145
				] = decodeString(-1703516790 - -28756, -1703516790 - -(char) -31749, (int) m);

				cache[
					146
				] = decodeString(-1703516790 - -28755, -1703516790 - -22723, (int) m);

				cache[
					147
				] = decodeString(-1703516790 - -28754, -1703516790 - -14093, (int) m);

				cache[
					148
				] = decodeString(-1703516790 - -28753, -1703516790 - -(char) -28941, (int) m);

				cache[
					149
				] = decodeString(-1703516790 - -28752, -1703516790 - -18958, (int) m);

				cache[
					150
				] = decodeString(-1703516790 - -28751, 1703516790 - 30438, (int) m);

				cache[
					151
				] = decodeString(-1703516790 - -28750, 1703516790 - 15233, (int) m);

				cache[
					152
				] = decodeString(-1703516790 - -28749, 1703516790 - 31008, (int) m);

				cache[
					153
				] = decodeString(-1703516790 - -28748, 1703516790 - 16631, (int) m);

				cache[
					154
				] = decodeString(-1703516790 - -28747, 1703516790 - 10194, (int) m);

				cache[
					155
				] = decodeString(-1703516790 - -28746, -1703516790 - -8021, (int) m);

				cache[
					156
				] = decodeString(-1703516790 - -28745, 1703516790 - 31096, (int) m);

				cache[
					157
				] = decodeString(-1703516790 - -28744, -1703516790 - -7877, (int) m);

				cache[
					158
				] = decodeString(-1703516790 - -28743, -1703516790 - -16136, (int) m);

				cache[
					159
				] = decodeString(-1703516790 - -28742, -1703516790 - -23539, (int) m);

				cache[
					160
				] = decodeString(-1703516790 - -28773, -1703516790 - -22695, (int) m);

				cache[
					161
				] = decodeString(-1703516790 - -28772, -1703516790 - -(char) -26714, (int) m);

				cache[
					162
				] = decodeString(-1703516790 - -28771, 1703516790 - 24503, (int) m);

				cache[
					163
				] = decodeString(-1703516790 - -28770, -1703516790 - -8869, (int) m);

				cache[
					164
				] = decodeString(-1703516790 - -28769, 1703516790 - 26967, (int) m);

				cache[
					165
				] = decodeString(-1703516790 - -28768, -1703516790 - -(char) -29281, (int) m);

				cache[
					166
				] = decodeString(-1703516790 - -28767, -1703516790 - -(char) -32299, (int) m);

				cache[
					167
				] = decodeString(-1703516790 - -28766, 1703516790 - 12859, (int) m);

				cache[
					168
				] = decodeString(-1703516790 - -28765, -1703516790 - -23380, (int) m);

				cache[
					169
				] = decodeString(-1703516790 - -28764, 1703516790 - (char) -27951, (int) m);

				cache[
					170
				] = decodeString(-1703516790 - -28763, -1703516790 - -28993, (int) m);

				cache[
					171
				] = decodeString(-1703516790 - -28762, -1703516790 - -7183, (int) m);

				cache[
					172
				] = decodeString(-1703516790 - -28761, 1703516790 - 7985, (int) m);

				cache[
					173
				] = decodeString(-1703516790 - -28760, -1703516790 - -12247, (int) m);

				cache[
					174
				] = decodeString(-1703516790 - -28759, -1703516790 - -19022, (int) m);

				cache[
					175
				] = decodeString(-1703516790 - -28758, -1703516790 - -21113, (int) m);

				cache[
					176
				] = decodeString(-1703516790 - -28789, 1703516790 - 15951, (int) m);

				cache[
					177
				] = decodeString(-1703516790 - -28788, -1703516790 - -22897, (int) m);

				cache[
					178
				] = decodeString(-1703516790 - -28787, 1703516790 - 22243, (int) m);

				cache[
					179
				] = decodeString(-1703516790 - -28786, -1703516790 - -(char) -31121, (int) m);

				cache[
					180
				] = decodeString(-1703516790 - -28785, 1703516790 - 27933, (int) m);

				cache[
					181
				] = decodeString(-1703516790 - -28784, 1703516790 - 17120, (int) m);

				cache[
					182
				] = decodeString(-1703516790 - -28783, 1703516790 - (char) -29871, (int) m);

				cache[
					183
				] = decodeString(-1703516790 - -28782, 1703516790 - 12846, (int) m);

				cache[
					184
				] = decodeString(-1703516790 - -28781, -1703516790 - -14873, (int) m);

				cache[
					185
				] = decodeString(-1703516790 - -28780, 1703516790 - 8108, (int) m);

				cache[
					186
				] = decodeString(-1703516790 - -28779, 1703516790 - 25330, (int) m);

				cache[
					187
				] = decodeString(-1703516790 - -28778, -1703516790 - -30201, (int) m);

				cache[
					188
				] = decodeString(-1703516790 - -28777, -1703516790 - -24904, (int) m);

				cache[
					189
				] = decodeString(-1703516790 - -28776, -1703516790 - -17678, (int) m);

				cache[
					190
				] = decodeString(-1703516790 - -28775, -1703516790 - -(char) -29371, (int) m);

				cache[
					191
				] = decodeString(-1703516790 - -28774, -1703516790 - -9679, (int) m);

				cache[
					192
				] = decodeString(-1703516790 - -28677, 1703516790 - 19342, (int) m);

				cache[
					193
				] = decodeString(-1703516790 - -28676, 1703516790 - 16592, (int) m);

				cache[
					194
				] = decodeString(-1703516790 - -28675, -1703516790 - -12146, (int) m);

				cache[
					195
				] = decodeString(-1703516790 - -28674, -1703516790 - -8733, (int) m);

				cache[
					196
				] = decodeString(-1703516790 - -28673, 1703516790 - (char) -32749, (int) m);

				cache[
					197
				] = decodeString(-1703516790 - -28672, -1703516790 - -11589, (int) m);

				cache[
					198
				] = decodeString(-1703516790 - -28671, 1703516790 - (char) -28010, (int) m);

				cache[
					199
				] = decodeString(-1703516790 - -28670, 1703516790 - 26014, (int) m);

				cache[
					200
				] = decodeString(-1703516790 - -28669, -1703516790 - -31542, (int) m);

				cache[
					201
				] = decodeString(-1703516790 - -28668, -1703516790 - -(char) -30492, (int) m);

				cache[
					202
				] = decodeString(-1703516790 - -28667, -1703516790 - -18747, (int) m);

				cache[
					203
				] = decodeString(-1703516790 - -28666, -1703516790 - -12691, (int) m);

				cache[
					204
				] = decodeString(-1703516790 - -28665, -1703516790 - -(char) -28904, (int) m);

				cache[
					205
				] = decodeString(-1703516790 - -28664, 1703516790 - 17616, (int) m);

				cache[
					206
				] = decodeString(-1703516790 - -28663, 1703516790 - 20822, (int) m);

				cache[
					207
				] = decodeString(-1703516790 - -28662, -1703516790 - -24626, (int) m);

				cache[
					208
				] = decodeString(-1703516790 - -28693, 1703516790 - 11187, (int) m);

				cache[
					209
				] = decodeString(-1703516790 - -28692, -1703516790 - -24179, (int) m);

				cache[
					210
				] = decodeString(-1703516790 - -28691, -1703516790 - -30009, (int) m);

				cache[
					211
				] = decodeString(-1703516790 - -28690, -1703516790 - -13259, (int) m);

				cache[
					212
				] = decodeString(-1703516790 - -28689, 1703516790 - 30573, (int) m);

				cache[
					213
				] = decodeString(-1703516790 - -28688, 1703516790 - 25106, (int) m);

				cache[
					214
				] = decodeString(-1703516790 - -28687, 1703516790 - 32452, (int) m);

				cache[
					215
				] = decodeString(-1703516790 - -28686, -1703516790 - -15829, (int) m);

				cache[
					216
				] = decodeString(-1703516790 - -28685, 1703516790 - 21071, (int) m);

				cache[
					217
				] = decodeString(-1703516790 - -28684, 1703516790 - 17543, (int) m);

				cache[
					218
				] = decodeString(-1703516790 - -28683, 1703516790 - 28163, (int) m);

				cache[
					219
				] = decodeString(-1703516790 - -28682, 1703516790 - 26991, (int) m);

				cache[
					220
				] = decodeString(-1703516790 - -28681, -1703516790 - -9827, (int) m);

				cache[
					221
				] = decodeString(-1703516790 - -28680, 1703516790 - 19232, (int) m);

				cache[
					222
				] = decodeString(-1703516790 - -28679, 1703516790 - 10338, (int) m);

				cache[
					223
				] = decodeString(-1703516790 - -28678, -1703516790 - -29227, (int) m);

				cache[
					224
				] = decodeString(-1703516790 - -28709, -1703516790 - -9665, (int) m);

				cache[
					225
				] = decodeString(-1703516790 - -28708, -1703516790 - -13262, (int) m);

				cache[
					226
				] = decodeString(-1703516790 - -28707, -1703516790 - -24808, (int) m);

				cache[
					227
				] = decodeString(-1703516790 - -28706, 1703516790 - (char) -30100, (int) m);

				cache[
					228
				] = decodeString(-1703516790 - -28705, 1703516790 - 23974, (int) m);

				cache[
					229
				] = decodeString(-1703516790 - -28704, -1703516790 - -17115, (int) m);

				cache[
					230
				] = decodeString(-1703516790 - -28703, 1703516790 - 31588, (int) m);

				cache[
					231
				] = decodeString(-1703516790 - -28702, -1703516790 - -(char) -27732, (int) m);

				cache[
					232
				] = decodeString(-1703516790 - -28701, 1703516790 - 32173, (int) m);

				cache[
					233
				] = decodeString(-1703516790 - -28700, -1703516790 - -11103, (int) m);

				cache[
					234
				] = decodeString(-1703516790 - -28699, -1703516790 - -(char) -29900, (int) m);

				cache[
					235
				] = decodeString(-1703516790 - -28698, -1703516790 - -7965, (int) m);

				cache[
					236
				] = decodeString(-1703516790 - -28697, 1703516790 - (char) -29399, (int) m);

				cache[
					237
				] = decodeString(-1703516790 - -28696, -1703516790 - -25796, (int) m);

				cache[
					238
				] = decodeString(-1703516790 - -28695, 1703516790 - 17021, (int) m);

				cache[
					239
				] = decodeString(-1703516790 - -28694, 1703516790 - (char) -29496, (int) m);

				cache[
					240
				] = decodeString(-1703516790 - -28725, -1703516790 - -31887, (int) m);

				cache[
					241
				] = decodeString(-1703516790 - -28724, 1703516790 - 16710, (int) m);

				cache[
					242
				] = decodeString(-1703516790 - -28723, 1703516790 - 12497, (int) m);

				cache[
					243
				] = decodeString(-1703516790 - -28722, 1703516790 - 16452, (int) m);

				cache[
					244
				] = decodeString(-1703516790 - -28721, -1703516790 - -27240, (int) m);

				cache[
					245
				] = decodeString(-1703516790 - -28720, -1703516790 - -23049, (int) m);

				cache[
					246
				] = decodeString(-1703516790 - -28719, -1703516790 - -19813, (int) m);

				cache[
					247
				] = decodeString(-1703516790 - -28718, -1703516790 - -25465, (int) m);

				cache[
					248
				] = decodeString(-1703516790 - -28717, -1703516790 - -13561, (int) m);

				cache[
					249
				] = decodeString(-1703516790 - -28716, 1703516790 - 24635, (int) m);

				cache[
					250
				] = decodeString(-1703516790 - -28715, -1703516790 - -10977, (int) m);

				cache[
					251
				] = decodeString(-1703516790 - -28714, -1703516790 - -29049, (int) m);

				cache[
					252
				] = decodeString(-1703516790 - -28713, -1703516790 - -12344, (int) m);

				cache[
					253
				] = decodeString(-1703516790 - -28712, -1703516790 - -(char) -26837, (int) m);

				cache[
					254
				] = decodeString(-1703516790 - -28711, -1703516790 - -23339, (int) m);

				cache[
					255
				] = decodeString(-1703516790 - -28710, -1703516790 - -(char) -26879, (int) m);

				// From slot 256 on, the cache slot number and the decodedStrings2 index are
				// unrelated. The index comes only from the first argument XOR m XOR 0xffffa332,
				// kept to 16 bits.
				cache[
					256
				] = decodeString(-1703516790 - -28357, 1703516790 - 23948, (int) m);

				cache[
					257
				] = decodeString(-1703516790 - -28356, 1703516790 - 20302, (int) m);

				cache[
					258
				] = decodeString(-1703516790 - -28355, 1703516790 - 8864, (int) m);

				cache[
					259
				] = decodeString(-1703516790 - -28354, 1703516790 - 28010, (int) m);

				cache[
					260
				] = decodeString(-1703516790 - -28353, -1703516790 - -10786, (int) m);

				cache[
					261
				] = decodeString(-1703516790 - -28352, -1703516790 - -16462, (int) m);

				cache[
					262
				] = decodeString(-1703516790 - -28351, 1703516790 - 17564, (int) m);

				cache[
					263
				] = decodeString(-1703516790 - -28350, -1703516790 - -21551, (int) m);

				cache[
					264
				] = decodeString(-1703516790 - -28349, 1703516790 - 18788, (int) m);

				cache[
					265
				] = decodeString(-1703516790 - -28348, 1703516790 - 31008, (int) m);

				cache[
					266
				] = decodeString(-1703516790 - -28347, 1703516790 - 15236, (int) m);

				cache[
					267
				] = decodeString(-1703516790 - -28346, -1703516790 - -31964, (int) m);

				cache[
					268
				] = decodeString(-1703516790 - -28345, 1703516790 - (char) -30530, (int) m);

				cache[
					269
				] = decodeString(-1703516790 - -28344, -1703516790 - -12526, (int) m);

				cache[
					270
				] = decodeString(-1703516790 - -28343, -1703516790 - -(char) -31986, (int) m);

				cache[
					271
				] = decodeString(-1703516790 - -28342, -1703516790 - -18302, (int) m);

				cache[
					272
				] = decodeString(-1703516790 - -28373, 1703516790 - (char) -28632, (int) m);

				cache[
					273
				] = decodeString(-1703516790 - -28372, 1703516790 - 21698, (int) m);

				cache[
					274
				] = decodeString(-1703516790 - -28371, -1703516790 - -26638, (int) m);

				cache[
					275
				] = decodeString(-1703516790 - -28370, 1703516790 - 17519, (int) m);

				cache[
					276
				] = decodeString(-1703516790 - -28369, -1703516790 - -23930, (int) m);

				cache[
					277
				] = decodeString(-1703516790 - -28368, -1703516790 - -(char) -28827, (int) m);

				cache[
					278
				] = decodeString(-1703516790 - -28367, 1703516790 - 32128, (int) m);

				cache[
					279
				] = decodeString(-1703516790 - -28366, 1703516790 - 11228, (int) m);

				cache[
					280
				] = decodeString(-1703516790 - -28365, 1703516790 - 18790, (int) m);

				cache[
					281
				] = decodeString(-1703516790 - -28364, 1703516790 - (char) -31465, (int) m);

				cache[
					282
				] = decodeString(-1703516790 - -28363, -1703516790 - -16374, (int) m);

				cache[
					283
				] = decodeString(-1703516790 - -28362, -1703516790 - -17328, (int) m);

				cache[
					284
				] = decodeString(-1703516790 - -28361, 1703516790 - 28778, (int) m);

				cache[
					285
				] = decodeString(-1703516790 - -28360, 1703516790 - (char) -30528, (int) m);

				cache[
					286
				] = decodeString(-1703516790 - -28359, 1703516790 - 16988, (int) m);

				cache[
					287
				] = decodeString(-1703516790 - -28358, 1703516790 - (char) -26248, (int) m);

				cache[
					288
				] = decodeString(-1703516790 - -28389, 1703516790 - (char) -30416, (int) m);

				cache[
					289
				] = decodeString(-1703516790 - -28388, 1703516790 - 7552, (int) m);

				cache[
					290
				] = decodeString(-1703516790 - -28387, -1703516790 - -24505, (int) m);

				cache[
					291
				] = decodeString(-1703516790 - -28386, -1703516790 - -27067, (int) m);

				cache[
					292
				] = decodeString(-1703516790 - -28385, -1703516790 - -10499, (int) m);

				cache[
					293
				] = decodeString(-1703516790 - -28384, -1703516790 - -29224, (int) m);

				cache[
					294
				] = decodeString(-1703516790 - -28383, 1703516790 - 16480, (int) m);

				cache[
					295
				] = decodeString(-1703516790 - -28382, -1703516790 - -32163, (int) m);

				cache[
					296
				] = decodeString(-1703516790 - -28381, -1703516790 - -28889, (int) m);

				cache[
					297
				] = decodeString(-1703516790 - -28380, -1703516790 - -24207, (int) m);

				cache[
					298
				] = decodeString(-1703516790 - -28379, 1703516790 - 23418, (int) m);

				cache[
					299
				] = decodeString(-1703516790 - -28378, -1703516790 - -8139, (int) m);

				cache[
					300
				] = decodeString(-1703516790 - -28377, -1703516790 - -18048, (int) m);

				cache[
					301
				] = decodeString(-1703516790 - -28376, 1703516790 - 16809, (int) m);

				cache[
					302
				] = decodeString(-1703516790 - -28375, 1703516790 - 21360, (int) m);

				cache[
					303
				] = decodeString(-1703516790 - -28374, -1703516790 - -18913, (int) m);

				cache[
					304
				] = decodeString(-1703516790 - -28405, -1703516790 - -23816, (int) m);

				cache[
					305
				] = decodeString(-1703516790 - -28404, 1703516790 - 8703, (int) m);

				cache[
					306
				] = decodeString(-1703516790 - -28403, -1703516790 - -25362, (int) m);

				cache[
					307
				] = decodeString(-1703516790 - -28402, -1703516790 - -8510, (int) m);

				cache[
					308
				] = decodeString(-1703516790 - -28401, 1703516790 - 12018, (int) m);

				cache[
					309
				] = decodeString(-1703516790 - -28400, -1703516790 - -27836, (int) m);

				cache[
					310
				] = decodeString(-1703516790 - -28399, -1703516790 - -8257, (int) m);

				cache[
					311
				] = decodeString(-1703516790 - -28398, -1703516790 - -22763, (int) m);

				cache[
					312
				] = decodeString(-1703516790 - -28397, 1703516790 - 29395, (int) m);

				cache[
					313
				] = decodeString(-1703516790 - -28396, 1703516790 - 16328, (int) m);

				cache[
					314
				] = decodeString(-1703516790 - -28395, -1703516790 - -21656, (int) m);

				cache[
					315
				] = decodeString(-1703516790 - -28394, 1703516790 - (char) -32288, (int) m);

				cache[
					316
				] = decodeString(-1703516790 - -28393, -1703516790 - -25236, (int) m);

				cache[
					317
				] = decodeString(-1703516790 - -28392, 1703516790 - 6924, (int) m);

				cache[
					318
				] = decodeString(-1703516790 - -28391, -1703516790 - -32600, (int) m);

				cache[
					319
				] = decodeString(-1703516790 - -28390, 1703516790 - 28294, (int) m);

				cache[
					320
				] = decodeString(-1703516790 - -28293, -1703516790 - -7174, (int) m);

				cache[
					321
				] = decodeString(-1703516790 - -28292, 1703516790 - 21104, (int) m);

				cache[
					322
				] = decodeString(-1703516790 - -28291, -1703516790 - -12640, (int) m);

				cache[
					323
				] = decodeString(-1703516790 - -28290, 1703516790 - 19563, (int) m);

				cache[
					324
				] = decodeString(-1703516790 - -28289, -1703516790 - -(char) -27525, (int) m);

				cache[
					325
				] = decodeString(-1703516790 - -28288, -1703516790 - -9200, (int) m);

				cache[
					326
				] = decodeString(-1703516790 - -28287, -1703516790 - -(char) -31340, (int) m);

				cache[
					327
				] = decodeString(-1703516790 - -28286, 1703516790 - 23060, (int) m);

				cache[
					328
				] = decodeString(-1703516790 - -28285, 1703516790 - 16389, (int) m);

				cache[
					329
				] = decodeString(-1703516790 - -28284, -1703516790 - -10943, (int) m);

				cache[
					330
				] = decodeString(-1703516790 - -28283, 1703516790 - 16940, (int) m);

				cache[
					331
				] = decodeString(-1703516790 - -28282, -1703516790 - -(char) -28977, (int) m);

				cache[
					332
				] = decodeString(-1703516790 - -28281, -1703516790 - -30493, (int) m);

				cache[
					333
				] = decodeString(-1703516790 - -28280, -1703516790 - -15933, (int) m);

				cache[
					334
				] = decodeString(-1703516790 - -28279, -1703516790 - -(char) -30276, (int) m);

				cache[
					335
				] = decodeString(-1703516790 - -28278, 1703516790 - 9630, (int) m);

				cache[
					336
				] = decodeString(-1703516790 - -28309, -1703516790 - -27835, (int) m);

				cache[
					337
				] = decodeString(-1703516790 - -28308, -1703516790 - -9302, (int) m);

				cache[
					338
				] = decodeString(-1703516790 - -28307, 1703516790 - (char) -29919, (int) m);

				cache[
					339
				] = decodeString(-1703516790 - -28306, 1703516790 - 9514, (int) m);

				cache[
					340
				] = decodeString(-1703516790 - -28305, -1703516790 - -27274, (int) m);

				cache[
					341
				] = decodeString(-1703516790 - -28304, 1703516790 - (char) -32557, (int) m);

				cache[
					342
				] = decodeString(-1703516790 - -28303, -1703516790 - -30340, (int) m);

				cache[
					343
				] = decodeString(-1703516790 - -28302, 1703516790 - 9498, (int) m);

				cache[
					344
				] = decodeString(-1703516790 - -28301, 1703516790 - 30228, (int) m);

				cache[
					345
				] = decodeString(-1703516790 - -28300, -1703516790 - -14365, (int) m);

				cache[
					346
				] = decodeString(-1703516790 - -28299, -1703516790 - -18314, (int) m);

				cache[
					347
				] = decodeString(-1703516790 - -28298, -1703516790 - -26367, (int) m);

				cache[
					348
				] = decodeString(-1703516790 - -28297, 1703516790 - 28230, (int) m);

				cache[
					349
				] = decodeString(-1703516790 - -28296, -1703516790 - -(char) -28076, (int) m);

				cache[
					350
				] = decodeString(-1703516790 - -28295, -1703516790 - -18639, (int) m);

				cache[
					351
				] = decodeString(-1703516790 - -28294, 1703516790 - 21304, (int) m);

				cache[
					352
				] = decodeString(-1703516790 - -28325, -1703516790 - -8760, (int) m);

				cache[
					353
				] = decodeString(-1703516790 - -28324, 1703516790 - 17121, (int) m);

				cache[
					354
				] = decodeString(-1703516790 - -28323, 1703516790 - 20544, (int) m);

				cache[
					355
				] = decodeString(-1703516790 - -28322, -1703516790 - -20551, (int) m);

				cache[
					356
				] = decodeString(-1703516790 - -28321, 1703516790 - 23928, (int) m);

				cache[
					357
				] = decodeString(-1703516790 - -28320, -1703516790 - -(char) -27150, (int) m);

				cache[
					358
				] = decodeString(-1703516790 - -28319, -1703516790 - -30231, (int) m);

				cache[
					359
				] = decodeString(-1703516790 - -28318, -1703516790 - -(char) -28028, (int) m);

				cache[
					360
				] = decodeString(-1703516790 - -28317, 1703516790 - 22377, (int) m);

				cache[
					361
				] = decodeString(-1703516790 - -28316, 1703516790 - 16252, (int) m);

				cache[
					362
				] = decodeString(-1703516790 - -28315, 1703516790 - 20364, (int) m);

				cache[
					363
				] = decodeString(-1703516790 - -28314, -1703516790 - -(char) -26219, (int) m);

				cache[
					364
				] = decodeString(-1703516790 - -28313, 1703516790 - 26844, (int) m);

				cache[
					365
				] = decodeString(-1703516790 - -28312, -1703516790 - -18017, (int) m);

				cache[
					366
				] = decodeString(-1703516790 - -28311, 1703516790 - (char) -28500, (int) m);

				cache[
					367
				] = decodeString(-1703516790 - -28310, 1703516790 - 17606, (int) m);

				cache[
					368
				] = decodeString(-1703516790 - -28341, -1703516790 - -22640, (int) m);

				cache[
					369
				] = decodeString(-1703516790 - -28340, 1703516790 - 25387, (int) m);

				cache[
					370
				] = decodeString(-1703516790 - -28339, 1703516790 - (char) -29023, (int) m);

				cache[
					371
				] = decodeString(-1703516790 - -28338, -1703516790 - -16421, (int) m);

				cache[
					372
				] = decodeString(-1703516790 - -28337, 1703516790 - 19618, (int) m);

				cache[
					373
				] = decodeString(-1703516790 - -28336, -1703516790 - -26785, (int) m);

				cache[
					374
				] = decodeString(-1703516790 - -28335, -1703516790 - -20015, (int) m);

				cache[
					375
				] = decodeString(-1703516790 - -28334, 1703516790 - (char) -28686, (int) m);

				cache[
					376
				] = decodeString(-1703516790 - -28333, 1703516790 - 25340, (int) m);

				cache[
					377
				] = decodeString(-1703516790 - -28332, 1703516790 - 13854, (int) m);

				cache[
					378
				] = decodeString(-1703516790 - -28331, -1703516790 - -(char) -29777, (int) m);

				cache[
					379
				] = decodeString(-1703516790 - -28330, 1703516790 - 8499, (int) m);

				cache[
					380
				] = decodeString(-1703516790 - -28329, -1703516790 - -16862, (int) m);

				cache[
					381
				] = decodeString(-1703516790 - -28328, -1703516790 - -32432, (int) m);

				cache[
					382
				] = decodeString(-1703516790 - -28327, -1703516790 - -8787, (int) m);

				cache[
					383
				] = decodeString(-1703516790 - -28326, -1703516790 - -(char) -29357, (int) m);

				// (char) -29686 is 35850, so the second argument folds to -1703480940. Only its
				// low 16 bits, after the XOR with m, seed the two decoding chains.
				cache[
					384
				] = decodeString(-1703516790 - -28485, -1703516790 - -(char) -29686, (int) m);

				cache[
					385
				] = decodeString(-1703516790 - -28484, -1703516790 - -14222, (int) m);

				cache[
					386
				] = decodeString(-1703516790 - -28483, 1703516790 - 27771, (int) m);

				cache[
					387
				] = decodeString(-1703516790 - -28482, 1703516790 - 9437, (int) m);

				cache[
					388
				] = decodeString(-1703516790 - -28481, -1703516790 - -(char) -32642, (int) m);

				cache[
					389
				] = decodeString(-1703516790 - -28480, -1703516790 - -21502, (int) m);

				cache[
					390
				] = decodeString(-1703516790 - -28479, 1703516790 - 7122, (int) m);

				cache[
					391
				] = decodeString(-1703516790 - -28478, -1703516790 - -15410, (int) m);

				cache[
					392
				] = decodeString(-1703516790 - -28477, 1703516790 - 30643, (int) m);

				cache[
					393
				] = decodeString(-1703516790 - -28476, 1703516790 - (char) -32269, (int) m);

				cache[
					394
				] = decodeString(-1703516790 - -28475, 1703516790 - 31521, (int) m);

				cache[
					395
				] = decodeString(-1703516790 - -28474, -1703516790 - -10072, (int) m);

				cache[
					396
				] = decodeString(-1703516790 - -28473, 1703516790 - (char) -28390, (int) m);

				cache[
					397
				] = decodeString(-1703516790 - -28472, 1703516790 - 11549, (int) m);

				cache[
					398
				] = decodeString(-1703516790 - -28471, 1703516790 - 20644, (int) m);

				cache[
					399
				] = decodeString(-1703516790 - -28470, -1703516790 - -8877, (int) m);

				cache[
					400
				] = decodeString(-1703516790 - -28501, -1703516790 - -12310, (int) m);

				cache[
					401
				] = decodeString(-1703516790 - -28500, -1703516790 - -24836, (int) m);

				cache[
					402
				] = decodeString(-1703516790 - -28499, -1703516790 - -26605, (int) m);

				cache[
					403
				] = decodeString(-1703516790 - -28498, -1703516790 - -(char) -31625, (int) m);

				cache[
					404
				] = decodeString(-1703516790 - -28497, 1703516790 - 32272, (int) m);

				cache[
					405
				] = decodeString(-1703516790 - -28496, 1703516790 - 29855, (int) m);

				cache[
					406
				] = decodeString(-1703516790 - -28495, -1703516790 - -30240, (int) m);

				cache[
					407
				] = decodeString(-1703516790 - -28494, 1703516790 - 18031, (int) m);

				cache[
					408
				] = decodeString(-1703516790 - -28493, 1703516790 - 18905, (int) m);

				cache[
					409
				] = decodeString(-1703516790 - -28492, 1703516790 - 7850, (int) m);

				cache[
					410
				] = decodeString(-1703516790 - -28491, -1703516790 - -(char) -32294, (int) m);

				cache[
					411
				] = decodeString(-1703516790 - -28490, -1703516790 - -23021, (int) m);

				cache[
					412
				] = decodeString(-1703516790 - -28489, 1703516790 - 22206, (int) m);

				cache[
					413
				] = decodeString(-1703516790 - -28488, 1703516790 - (char) -30072, (int) m);

				cache[
					414
				] = decodeString(-1703516790 - -28487, -1703516790 - -(char) -27627, (int) m);

				cache[
					415
				] = decodeString(-1703516790 - -28486, 1703516790 - 11011, (int) m);

				cache[
					416
				] = decodeString(-1703516790 - -28517, 1703516790 - 28134, (int) m);

				cache[
					417
				] = decodeString(-1703516790 - -28516, 1703516790 - 8103, (int) m);

				cache[
					418
				] = decodeString(-1703516790 - -28515, 1703516790 - (char) -32692, (int) m);

				cache[
					419
				] = decodeString(-1703516790 - -28514, -1703516790 - -14724, (int) m);

				cache[
					420
				] = decodeString(-1703516790 - -28513, 1703516790 - 30667, (int) m);

				cache[
					421
				] = decodeString(-1703516790 - -28512, -1703516790 - -21625, (int) m);

				cache[
					422
				] = decodeString(-1703516790 - -28511, -1703516790 - -30053, (int) m);

				cache[
					423
				] = decodeString(-1703516790 - -28510, 1703516790 - 11120, (int) m);

				cache[
					424
				] = decodeString(-1703516790 - -28509, 1703516790 - 30166, (int) m);

				cache[
					425
				] = decodeString(-1703516790 - -28508, -1703516790 - -24885, (int) m);

				cache[
					426
				] = decodeString(-1703516790 - -28507, -1703516790 - -23737, (int) m);

				cache[
					427
				] = decodeString(-1703516790 - -28506, -1703516790 - -20266, (int) m);

				cache[
					428
				] = decodeString(-1703516790 - -28505, -1703516790 - -10925, (int) m);

				cache[
					429
				] = decodeString(-1703516790 - -28504, 1703516790 - 10999, (int) m);

				cache[
					430
				] = decodeString(-1703516790 - -28503, -1703516790 - -20225, (int) m);

				cache[
					431
				] = decodeString(-1703516790 - -28502, 1703516790 - 14126, (int) m);

				cache[
					432
				] = decodeString(-1703516790 - -28533, -1703516790 - -24309, (int) m);

				cache[
					433
				] = decodeString(-1703516790 - -28532, 1703516790 - 24181, (int) m);

				cache[
					434
				] = decodeString(-1703516790 - -28531, -1703516790 - -29962, (int) m);

				cache[
					435
				] = decodeString(-1703516790 - -28530, -1703516790 - -7558, (int) m);

				cache[
					436
				] = decodeString(-1703516790 - -28529, -1703516790 - -(char) -29302, (int) m);

				cache[
					437
				] = decodeString(-1703516790 - -28528, -1703516790 - -(char) -30528, (int) m);

				cache[
					438
				] = decodeString(-1703516790 - -28527, -1703516790 - -(char) -31431, (int) m);

				cache[
					439
				] = decodeString(-1703516790 - -28526, -1703516790 - -17352, (int) m);

				cache[
					440
				] = decodeString(-1703516790 - -28525, -1703516790 - -16879, (int) m);

				cache[
					441
				] = decodeString(-1703516790 - -28524, -1703516790 - -7632, (int) m);

				cache[
					442
				] = decodeString(-1703516790 - -28523, -1703516790 - -31734, (int) m);

				cache[
					443
				] = decodeString(-1703516790 - -28522, -1703516790 - -26001, (int) m);

				cache[
					444
				] = decodeString(-1703516790 - -28521, -1703516790 - -(char) -28644, (int) m);

				cache[
					445
				] = decodeString(-1703516790 - -28520, 1703516790 - 28717, (int) m);

				cache[
					446
				] = decodeString(-1703516790 - -28519, -1703516790 - -28467, (int) m);

				cache[
					447
				] = decodeString(-1703516790 - -28518, -1703516790 - -15763, (int) m);

				cache[
					448
				] = decodeString(-1703516790 - -28421, 1703516790 - 8229, (int) m);

				cache[
					449
				] = decodeString(-1703516790 - -28420, -1703516790 - -13392, (int) m);

				cache[
					450
				] = decodeString(-1703516790 - -28419, -1703516790 - -(char) -27527, (int) m);

				cache[
					451
				] = decodeString(-1703516790 - -28418, -1703516790 - -12186, (int) m);

				cache[
					452
				] = decodeString(-1703516790 - -28417, 1703516790 - 29091, (int) m);

				cache[
					453
				] = decodeString(-1703516790 - -28416, 1703516790 - (char) -27847, (int) m);

				cache[
					454
				] = decodeString(-1703516790 - -28415, -1703516790 - -26887, (int) m);

				cache[
					455
				] = decodeString(-1703516790 - -28414, 1703516790 - 15945, (int) m);

				cache[
					456
				] = decodeString(-1703516790 - -28413, 1703516790 - 26238, (int) m);

				cache[
					457
				] = decodeString(-1703516790 - -28412, -1703516790 - -(char) -29537, (int) m);

				cache[
					458
				] = decodeString(-1703516790 - -28411, 1703516790 - 7587, (int) m);

				cache[
					459
				] = decodeString(-1703516790 - -28410, -1703516790 - -27032, (int) m);

				cache[
					460
				] = decodeString(-1703516790 - -28409, 1703516790 - 22050, (int) m);

				cache[
					461
				] = decodeString(-1703516790 - -28408, -1703516790 - -25380, (int) m);

				cache[
					462
				] = decodeString(-1703516790 - -28407, 1703516790 - 32553, (int) m);

				cache[
					463
				] = decodeString(-1703516790 - -28406, -1703516790 - -18217, (int) m);

				cache[
					464
				] = decodeString(-1703516790 - -28437, -1703516790 - -14098, (int) m);

				cache[
					465
				] = decodeString(-1703516790 - -28436, 1703516790 - 12168, (int) m);

				cache[
					466
				] = decodeString(-1703516790 - -28435, -1703516790 - -14215, (int) m);

				cache[
					467
				] = decodeString(-1703516790 - -28434, -1703516790 - -7142, (int) m);

				cache[
					468
				] = decodeString(-1703516790 - -28433, 1703516790 - 8055, (int) m);

				cache[
					469
				] = decodeString(-1703516790 - -28432, 1703516790 - 13113, (int) m);

				cache[
					470
				] = decodeString(-1703516790 - -28431, 1703516790 - 24651, (int) m);

				cache[
					471
				] = decodeString(-1703516790 - -28430, 1703516790 - 19652, (int) m);

				cache[
					472
				] = decodeString(-1703516790 - -28429, 1703516790 - (char) -29397, (int) m);

				cache[
					473
				] = decodeString(-1703516790 - -28428, -1703516790 - -28718, (int) m);

				cache[
					474
				] = decodeString(-1703516790 - -28427, -1703516790 - -(char) -29114, (int) m);

				cache[
					475
				] = decodeString(-1703516790 - -28426, -1703516790 - -9247, (int) m);

				cache[
					476
				] = decodeString(-1703516790 - -28425, 1703516790 - 14228, (int) m);

				cache[
					477
				] = decodeString(-1703516790 - -28424, 1703516790 - 20196, (int) m);

				cache[
					478
				] = decodeString(-1703516790 - -28423, 1703516790 - 26720, (int) m);

				cache[
					479
				] = decodeString(-1703516790 - -28422, -1703516790 - -23559, (int) m);

				cache[
					480
				] = decodeString(-1703516790 - -28453, -1703516790 - -15495, (int) m);

				cache[
					481
				] = decodeString(-1703516790 - -28452, -1703516790 - -29421, (int) m);

				cache[
					482
				] = decodeString(-1703516790 - -28451, -1703516790 - -(char) -30940, (int) m);

				cache[
					483
				] = decodeString(-1703516790 - -28450, 1703516790 - 11179, (int) m);

				cache[
					484
				] = decodeString(-1703516790 - -28449, 1703516790 - 31930, (int) m);

				cache[
					485
				] = decodeString(-1703516790 - -28448, 1703516790 - 17323, (int) m);

				cache[
					486
				] = decodeString(-1703516790 - -28447, 1703516790 - 30723, (int) m);

				cache[
					487
				] = decodeString(-1703516790 - -28446, 1703516790 - 26395, (int) m);

				cache[
					488
				] = decodeString(-1703516790 - -28445, -1703516790 - -16443, (int) m);

				cache[
					489
				] = decodeString(-1703516790 - -28444, 1703516790 - 12282, (int) m);

				cache[
					490
				] = decodeString(-1703516790 - -28443, -1703516790 - -15557, (int) m);

				cache[
					491
				] = decodeString(-1703516790 - -28442, 1703516790 - (char) -32604, (int) m);

				cache[
					492
				] = decodeString(-1703516790 - -28441, -1703516790 - -12667, (int) m);

				cache[
					493
				] = decodeString(-1703516790 - -28440, 1703516790 - (char) -32075, (int) m);

				cache[
					494
				] = decodeString(-1703516790 - -28439, 1703516790 - 18627, (int) m);

				cache[
					495
				] = decodeString(-1703516790 - -28438, 1703516790 - 30898, (int) m);

				cache[
					496
				] = decodeString(-1703516790 - -28469, 1703516790 - 15609, (int) m);

				cache[
					497
				] = decodeString(-1703516790 - -28468, 1703516790 - 8578, (int) m);

				cache[
					498
				] = decodeString(-1703516790 - -28467, -1703516790 - -14573, (int) m);

				cache[
					499
				] = decodeString(-1703516790 - -28466, 1703516790 - (char) -30519, (int) m);

				cache[
					500
				] = decodeString(-1703516790 - -28465, 1703516790 - 11673, (int) m);

				cache[
					501
				] = decodeString(-1703516790 - -28464, -1703516790 - -14842, (int) m);

				cache[
					502
				] = decodeString(-1703516790 - -28463, 1703516790 - 23460, (int) m);

				cache[
					503
				] = decodeString(-1703516790 - -28462, -1703516790 - -28591, (int) m);

				cache[
					504
				] = decodeString(-1703516790 - -28461, 1703516790 - 16817, (int) m);

				cache[
					505
				] = decodeString(-1703516790 - -28460, 1703516790 - (char) -29941, (int) m);

				cache[
					506
				] = decodeString(-1703516790 - -28459, 1703516790 - 25469, (int) m);

				cache[
					507
				] = decodeString(-1703516790 - -28458, -1703516790 - -29160, (int) m);

				cache[
					508
				] = decodeString(-1703516790 - -28457, 1703516790 - 28576, (int) m);

				cache[
					509
				] = decodeString(-1703516790 - -28456, -1703516790 - -(char) -27973, (int) m);

				cache[
					510
				] = decodeString(-1703516790 - -28455, -1703516790 - -18164, (int) m);

				cache[
					511
				] = decodeString(-1703516790 - -28454, -1703516790 - -10310, (int) m);

				// (char) -29160 is 36376, so the second argument folds to -1703480414. The first
				// argument's addend run moves up to 29125 here.
				cache[
					512
				] = decodeString(-1703516790 - -29125, -1703516790 - -(char) -29160, (int) m);

				cache[
					513
				] = decodeString(-1703516790 - -29124, -1703516790 - -28346, (int) m);

				cache[
					514
				] = decodeString(-1703516790 - -29123, -1703516790 - -30130, (int) m);

				cache[
					515
				] = decodeString(-1703516790 - -29122, 1703516790 - 24271, (int) m);

				cache[
					516
				] = decodeString(-1703516790 - -29121, -1703516790 - -(char) -30480, (int) m);

				cache[
					517
				] = decodeString(-1703516790 - -29120, 1703516790 - 18654, (int) m);

				cache[
					518
				] = decodeString(-1703516790 - -29119, -1703516790 - -16078, (int) m);

				cache[
					519
				] = decodeString(-1703516790 - -29118, -1703516790 - -(char) -26608, (int) m);

				cache[
					520
				] = decodeString(-1703516790 - -29117, -1703516790 - -(char) -29526, (int) m);

				cache[
					521
				] = decodeString(-1703516790 - -29116, -1703516790 - -13066, (int) m);

				cache[
					522
				] = decodeString(-1703516790 - -29115, -1703516790 - -21250, (int) m);

				cache[
					523
				] = decodeString(-1703516790 - -29114, 1703516790 - (char) -31121, (int) m);

				cache[
					524
				] = decodeString(-1703516790 - -29113, -1703516790 - -14330, (int) m);

				cache[
					525
				] = decodeString(-1703516790 - -29112, 1703516790 - 27767, (int) m);

				cache[
					526
				] = decodeString(-1703516790 - -29111, -1703516790 - -24741, (int) m);

				cache[
					527
				] = decodeString(-1703516790 - -29110, -1703516790 - -11447, (int) m);

				cache[
					528
				] = decodeString(-1703516790 - -29141, -1703516790 - -18974, (int) m);

				cache[
					529
				] = decodeString(-1703516790 - -29140, -1703516790 - -10255, (int) m);

				cache[
					530
				] = decodeString(-1703516790 - -29139, 1703516790 - 29677, (int) m);

				cache[
					531
				] = decodeString(-1703516790 - -29138, -1703516790 - -21513, (int) m);

				cache[
					532
				] = decodeString(-1703516790 - -29137, -1703516790 - -7301, (int) m);

				cache[
					533
				] = decodeString(-1703516790 - -29136, 1703516790 - 7806, (int) m);

				cache[
					534
				] = decodeString(-1703516790 - -29135, 1703516790 - 15990, (int) m);

				cache[
					535
				] = decodeString(-1703516790 - -29134, -1703516790 - -11257, (int) m);

				cache[
					536
				] = decodeString(-1703516790 - -29133, 1703516790 - 9549, (int) m);

				cache[
					537
				] = decodeString(-1703516790 - -29132, -1703516790 - -(char) -32017, (int) m);

				cache[
					538
				] = decodeString(-1703516790 - -29131, 1703516790 - 25932, (int) m);

				cache[
					539
				] = decodeString(-1703516790 - -29130, -1703516790 - -23033, (int) m);

				cache[
					540
				] = decodeString(-1703516790 - -29129, 1703516790 - 20765, (int) m);

				cache[
					541
				] = decodeString(-1703516790 - -29128, 1703516790 - 17422, (int) m);

				cache[
					542
				] = decodeString(-1703516790 - -29127, 1703516790 - 12015, (int) m);

				cache[
					543
				] = decodeString(-1703516790 - -29126, -1703516790 - -14795, (int) m);

				cache[
					544
				] = decodeString(-1703516790 - -29157, 1703516790 - 10117, (int) m);

				cache[
					545
				] = decodeString(-1703516790 - -29156, 1703516790 - 28998, (int) m);

				cache[
					546
				] = decodeString(-1703516790 - -29155, 1703516790 - 11858, (int) m);

				cache[
					547
				] = decodeString(-1703516790 - -29154, -1703516790 - -31159, (int) m);

				cache[
					548
				] = decodeString(-1703516790 - -29153, 1703516790 - 10353, (int) m);

				cache[
					549
				] = decodeString(-1703516790 - -29152, 1703516790 - 14841, (int) m);

				cache[
					550
				] = decodeString(-1703516790 - -29151, -1703516790 - -12464, (int) m);

				cache[
					551
				] = decodeString(-1703516790 - -29150, -1703516790 - -11082, (int) m);

				cache[
					552
				] = decodeString(-1703516790 - -29149, 1703516790 - 27560, (int) m);

				cache[
					553
				] = decodeString(-1703516790 - -29148, 1703516790 - 21711, (int) m);

				cache[
					554
				] = decodeString(-1703516790 - -29147, 1703516790 - 30615, (int) m);

				cache[
					555
				] = decodeString(-1703516790 - -29146, -1703516790 - -22464, (int) m);

				cache[
					556
				] = decodeString(-1703516790 - -29145, 1703516790 - 17446, (int) m);

				cache[
					557
				] = decodeString(-1703516790 - -29144, 1703516790 - 6917, (int) m);

				cache[
					558
				] = decodeString(-1703516790 - -29143, -1703516790 - -20656, (int) m);

				cache[
					559
				] = decodeString(-1703516790 - -29142, 1703516790 - (char) -32496, (int) m);

				cache[
					560
				] = decodeString(-1703516790 - -29173, 1703516790 - 22346, (int) m);

				cache[
					561
				] = decodeString(-1703516790 - -29172, -1703516790 - -10130, (int) m);

				cache[
					562
				] = decodeString(-1703516790 - -29171, 1703516790 - 31869, (int) m);

				cache[
					563
				] = decodeString(-1703516790 - -29170, -1703516790 - -15213, (int) m);

				cache[
					564
				] = decodeString(-1703516790 - -29169, -1703516790 - -26004, (int) m);

				cache[
					565
				] = decodeString(-1703516790 - -29168, 1703516790 - (char) -27160, (int) m);

				cache[
					566
				] = decodeString(-1703516790 - -29167, -1703516790 - -23960, (int) m);

				cache[
					567
				] = decodeString(-1703516790 - -29166, -1703516790 - -20387, (int) m);

				cache[
					568
				] = decodeString(-1703516790 - -29165, -1703516790 - -7713, (int) m);

				cache[
					569
				] = decodeString(-1703516790 - -29164, 1703516790 - 27409, (int) m);

				cache[
					570
				] = decodeString(-1703516790 - -29163, 1703516790 - (char) -28011, (int) m);

				cache[
					571
				] = decodeString(-1703516790 - -29162, 1703516790 - 16162, (int) m);

				cache[
					572
				] = decodeString(-1703516790 - -29161, -1703516790 - -25528, (int) m);

				cache[
					573
				] = decodeString(-1703516790 - -29160, 1703516790 - 18474, (int) m);

				cache[
					574
				] = decodeString(-1703516790 - -29159, -1703516790 - -9091, (int) m);

				cache[
					575
				] = decodeString(-1703516790 - -29158, -1703516790 - -8783, (int) m);

				cache[
					576
				] = decodeString(-1703516790 - -29061, -1703516790 - -22826, (int) m);

				cache[
					577
				] = decodeString(-1703516790 - -29060, -1703516790 - -8325, (int) m);

				cache[
					578
				] = decodeString(-1703516790 - -29059, -1703516790 - -24293, (int) m);

				cache[
					579
				] = decodeString(-1703516790 - -29058, -1703516790 - -8725, (int) m);

				cache[
					580
				] = decodeString(-1703516790 - -29057, -1703516790 - -17100, (int) m);

				cache[
					581
				] = decodeString(-1703516790 - -29056, 1703516790 - 26910, (int) m);

				cache[
					582
				] = decodeString(-1703516790 - -29055, -1703516790 - -26031, (int) m);

				cache[
					583
				] = decodeString(-1703516790 - -29054, 1703516790 - (char) -31899, (int) m);

				cache[
					584
				] = decodeString(-1703516790 - -29053, 1703516790 - 17047, (int) m);

				cache[
					585
				] = decodeString(-1703516790 - -29052, 1703516790 - 28710, (int) m);

				cache[
					586
				] = decodeString(-1703516790 - -29051, 1703516790 - 18712, (int) m);

				cache[
					587
				] = decodeString(-1703516790 - -29050, 1703516790 - 17153, (int) m);

				cache[
					588
				] = decodeString(-1703516790 - -29049, 1703516790 - 11659, (int) m);

				cache[
					589
				] = decodeString(-1703516790 - -29048, -1703516790 - -(char) -32178, (int) m);

				cache[
					590
				] = decodeString(-1703516790 - -29047, -1703516790 - -26374, (int) m);

				cache[
					591
				] = decodeString(-1703516790 - -29046, -1703516790 - -21362, (int) m);

				cache[
					592
				] = decodeString(-1703516790 - -29077, -1703516790 - -(char) -26265, (int) m);

				cache[
					593
				] = decodeString(-1703516790 - -29076, 1703516790 - 11820, (int) m);

				cache[
					594
				] = decodeString(-1703516790 - -29075, -1703516790 - -26649, (int) m);

				cache[
					595
				] = decodeString(-1703516790 - -29074, 1703516790 - (char) -32212, (int) m);

				cache[
					596
				] = decodeString(-1703516790 - -29073, 1703516790 - 14327, (int) m);

				cache[
					597
				] = decodeString(-1703516790 - -29072, -1703516790 - -23574, (int) m);

				cache[
					598
				] = decodeString(-1703516790 - -29071, -1703516790 - -18874, (int) m);

				cache[
					599
				] = decodeString(-1703516790 - -29070, -1703516790 - -(char) -26752, (int) m);

				cache[
					600
				] = decodeString(-1703516790 - -29069, 1703516790 - (char) -30300, (int) m);

				cache[
					601
				] = decodeString(-1703516790 - -29068, 1703516790 - 7836, (int) m);

				cache[
					602
				] = decodeString(-1703516790 - -29067, -1703516790 - -32191, (int) m);

				cache[
					603
				] = decodeString(-1703516790 - -29066, 1703516790 - 25184, (int) m);

				cache[
					604
				] = decodeString(-1703516790 - -29065, -1703516790 - -31931, (int) m);

				cache[
					605
				] = decodeString(-1703516790 - -29064, -1703516790 - -16441, (int) m);

				cache[
					606
				] = decodeString(-1703516790 - -29063, 1703516790 - 15014, (int) m);

				cache[
					607
				] = decodeString(-1703516790 - -29062, -1703516790 - -22474, (int) m);

				cache[
					608
				] = decodeString(-1703516790 - -29093, 1703516790 - (char) -32355, (int) m);

				cache[
					609
				] = decodeString(-1703516790 - -29092, 1703516790 - 27091, (int) m);

				cache[
					610
				] = decodeString(-1703516790 - -29091, 1703516790 - 13339, (int) m);

				cache[
					611
				] = decodeString(-1703516790 - -29090, -1703516790 - -23351, (int) m);

				cache[
					612
				] = decodeString(-1703516790 - -29089, -1703516790 - -(char) -31847, (int) m);

				cache[
					613
				] = decodeString(-1703516790 - -29088, -1703516790 - -(char) -26302, (int) m);

				cache[
					614
				] = decodeString(-1703516790 - -29087, -1703516790 - -8148, (int) m);

				cache[
					615
				] = decodeString(-1703516790 - -29086, -1703516790 - -27015, (int) m);

				cache[
					616
				] = decodeString(-1703516790 - -29085, -1703516790 - -16152, (int) m);

				cache[
					617
				] = decodeString(-1703516790 - -29084, 1703516790 - (char) -29387, (int) m);

				cache[
					618
				] = decodeString(-1703516790 - -29083, -1703516790 - -6905, (int) m);

				cache[
					619
				] = decodeString(-1703516790 - -29082, 1703516790 - 27169, (int) m);

				cache[
					620
				] = decodeString(-1703516790 - -29081, -1703516790 - -15231, (int) m);

				cache[
					621
				] = decodeString(-1703516790 - -29080, -1703516790 - -9873, (int) m);

				cache[
					622
				] = decodeString(-1703516790 - -29079, 1703516790 - 27929, (int) m);

				cache[
					623
				] = decodeString(-1703516790 - -29078, 1703516790 - 19270, (int) m);

				cache[
					624
				] = decodeString(-1703516790 - -29109, 1703516790 - 31439, (int) m);

				cache[
					625
				] = decodeString(-1703516790 - -29108, -1703516790 - -19758, (int) m);

				cache[
					626
				] = decodeString(-1703516790 - -29107, -1703516790 - -11001, (int) m);

				cache[
					627
				] = decodeString(-1703516790 - -29106, 1703516790 - 23551, (int) m);

				cache[
					628
				] = decodeString(-1703516790 - -29105, -1703516790 - -29299, (int) m);

				cache[
					629
				] = decodeString(-1703516790 - -29104, 1703516790 - (char) -30986, (int) m);

				cache[
					630
				] = decodeString(-1703516790 - -29103, 1703516790 - 26306, (int) m);

				cache[
					631
				] = decodeString(-1703516790 - -29102, 1703516790 - (char) -31461, (int) m);

				cache[
					632
				] = decodeString(-1703516790 - -29101, -1703516790 - -8480, (int) m);

				cache[
					633
				] = decodeString(-1703516790 - -29100, -1703516790 - -22519, (int) m);

				// Slot 634 is the last one filled, matching the 635 entries allocated in the
				// static block. Each cache index from 0 to 634 is assigned exactly once in this
				// method.
				cache[
					634
				] = decodeString(-1703516790 - -29099, 1703516790 - (char) -26032, (int) m);

    }

    /**
     * This is set when the class initializes. Static initializers run in textual order, so it is
     * ready before the static block passes it to initEntries, where it is XORed with a second q7
     * value to form m.
     */
    private static final long     key        = q7.a(8306559165626393280L, -5202159268131633611L, null).a(129685863510771L);

    // encoded string table and its lazily filled decoded counterpart
    private static final String[] encodedStrings;
    /**
     * Allocated with 65536 entries in the static block, so any 16-bit index decodeString computes
     * is in range.
     */
    private static final String[] decodedStrings2;

    /**
     * Returns the Class for a key. decodeAndCache picks the slot and decodes its text, which must
     * be a name Class.forName accepts. The public resolvers call this with mask 0, so a
     * descriptor's base-36 id is used directly as the key.
     */
    private static Class resolveClass(long index, long mask) {
        int iName = decodeAndCache(index, mask);
        Object ref = cache[iName];
        // A String means the class has not been loaded yet. A Class, including the preset
        // primitives, is returned directly.
        if (ref instanceof String) {
            try {
                // The loaded Class replaces the String, so both this check and decodeAndCache's
                // String check skip the slot afterwards. Class.forName with one argument uses the
                // class loader that loaded ReflectCache.
                cache[iName] = ref = Class.forName(decodedStrings[iName]);
            } catch (Exception e) {
                // Any Exception, such as ClassNotFoundException, becomes an unchecked
                // RuntimeException that carries only the original's toString text. The slot keeps
                // its String, so a later call tries to load again.
                throw new RuntimeException(e.toString());
            }
        }
        return (Class) ref;
    }

    /**
     * Looks only at fields declared by this exact class, of any visibility. Name and type must
     * both match, and the type is compared with ==, so an int field named like a requested long
     * field is skipped. Returns null when nothing matches.
     */
    private static Field findDeclaredField(Class type, String fName, Class fType) {
        Field[] f = type.getDeclaredFields();
        for (Field cFld: f) {
            if (cFld.getName().equals(fName) && cFld.getType() == fType) {
                return cFld;
            }
        }
        return null;
    }

    /**
     * Checks the class's own declared fields, then each directly implemented interface in
     * declaration order, recursing into superinterfaces depth first. It does not visit
     * superclasses, because resolveField walks the superclass chain itself.
     */
    private static Field findField(Class type, String fName, Class fType) {
        Field ref = findDeclaredField(type, fName, fType);
        if (ref != null) {
            return ref;
        } else {
            Class[] f = type.getInterfaces();
            if (f != null) {
                Field iField = null;
                for (int i = 0; i < f.length; i++) {
                    // The first interface branch that yields a match wins, so an earlier interface
                    // hides a field of the same name and type in a later one.
                    iField = findField(f[i], fName, fType);
                    if (iField != null) return iField;
                }
            }
        }
        return null;
    }

    /**
     * Returns the Field for a key. On first use it resolves the Field from a descriptor with three
     * parts separated by backspace characters. At each class up the superclass chain it checks
     * declared fields and then interfaces, and stores the Field in the slot once found. Reaching
     * java.lang.Object without a match throws RuntimeException.
     */
    public static Field resolveField(long index, long mask) {
        int iName = decodeAndCache(index, mask);
        Object ref = cache[iName];
        // A slot that is already resolved holds a Field and goes straight to the cast at the end.
        if (ref instanceof String) {
            // descriptor: class id '\b' field name '\b' field type id (ids in base 36)
            String sCachedFields = decodedStrings[iName];
            // The class id runs up to the first backspace. A descriptor with no separator makes
            // indexOf return -1, and the substring call then throws
            // StringIndexOutOfBoundsException.
            int iEndClass = sCachedFields.indexOf('\b');
            // The id is read in base 36; for example, "zz" parses to 35*36+35 = 1295. The owner
            // class is resolved before the field type, so a failure to load the owner is reported
            // first.
            Class cls = resolveClass(Long.parseLong(sCachedFields.substring(0, iEndClass), 36), 0);
            int iStartName = iEndClass + 1;
            // The second backspace ends the field name, so a name cannot contain a backspace
            // itself.
            int iEndName = sCachedFields.indexOf('\b', iStartName);
            String ftName = sCachedFields.substring(iStartName, iEndName);
            int iStartType = iEndName + 1;
            // The type id is everything after the second separator, so a field descriptor has no
            // trailing backspace, unlike a method descriptor.
            Class fType = resolveClass(Long.parseLong(sCachedFields.substring(iStartType), 36), 0L);

            Class cType = cls;
            while (true) {
                // Declared fields of the current class come first, so a field declared in a
                // subclass shadows one with the same name and type higher up.
                Field iField = findDeclaredField(cType, ftName, fType);
                if (iField != null) {
                    cache[iName] = iField;
                    ref = iField;
                    break;
                }

                // Interfaces are searched at each level before moving to the superclass. So a
                // field reached through an interface of a subclass is found before a superclass
                // field with the same name and type.
                Class[] f = cType.getInterfaces();
                if (f != null) {
                    boolean found = false;
                    for (int i = 0; i < f.length; i++) {
                        iField = findField(f[i], ftName, fType);
                        if (iField != null) {
                            cache[iName] = iField;
                            ref = iField;
                            found = true;
                            break;
                        }
                    }
                    if (found) break;
                }

                // The Object check comes after both searches, so Object's own fields are still
                // examined before giving up. Example message: "NoSuchFieldException in a.B int
                // count", giving owner, type and name.
                if (cType.getName().equals("java.lang.Object")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("NoSuchFieldException in ").append(cls.getName()).append(' ');
                    sb.append(fType.getName()).append(' ');
                    sb.append(ftName);

                    throw new RuntimeException(sb.toString());
                }

                // getSuperclass returns null for an interface or a primitive. In that case the
                // walk continues at the class in slot 24, the slot that key 1722520421175746
                // selects with salt 0.
                cType = cType.getSuperclass();
                if (cType == null) {
                    cType = resolveClass(1722520421175746L, 0L);
                }
            }
        }
        return (Field) ref;
    }

    /**
     * Matches a method declared by this exact class. The name must be equal, and the return type
     * and each parameter type must be the same Class object. pTypes must hold at least parms
     * entries. Overloads with the same name are told apart by parameter count and then position by
     * position.
     */
    private static Method findDeclaredMethod(Class type, String mName, Class mType, int parms, Class[] pTypes) {
        Method[] pzCand = type.getDeclaredMethods();
        for (Method mCand : pzCand) {
            if (mCand.getName().equals(mName) && mCand.getReturnType() == mType) {
                Class[] pTypesCand = mCand.getParameterTypes();
                if (pTypesCand.length == parms) {
                    boolean match = true;
                    for (int k = 0; k < parms; k++) {
                        if (pTypesCand[k] != pTypes[k]) {
                            match = false;
                            break;
                        }
                    }
                    if (match) return mCand;
                }
            }
        }
        return null;
    }

    /**
     * Checks the class's own declared methods, then each direct interface depth first through its
     * superinterfaces. The first match wins, and superclasses are left to resolveMethod's own
     * walk.
     */
    private static Method findMethod(Class type, String mName, Class mType, int parms, Class[] pTypes) {
        Method ref = findDeclaredMethod(type, mName, mType, parms, pTypes);
        if (ref != null) {
            return ref;
        } else {
            Class[] f = type.getInterfaces();
            if (f != null) {
                Method iMeth = null;
                for (int i = 0; i < f.length; i++) {
                    iMeth = findMethod(f[i], mName, mType, parms, pTypes);
                    if (iMeth != null) return iMeth;
                }
            }
        }
        return null;
    }

    /**
     * Returns the Method for a key. On first use it resolves the Method from a descriptor: class
     * id, name, then one id per parameter, then the return type id, each ending in a backspace. It
     * walks the superclass chain for declared methods, then walks again for interface methods. The
     * result is stored in the slot, or a RuntimeException naming the full signature is thrown.
     */
    public static Method resolveMethod(long index, long mask) {
        int iName = decodeAndCache(index, mask);
        Object ref = cache[iName];
        // A slot that is already resolved holds a Method and skips straight to the final cast.
        if (ref instanceof String) {
            // descriptor: class id '\b' method name '\b' parameter type ids '\b' ... return type id '\b'
            String sCachedMethod = decodedStrings[iName];
            int iEndClass = sCachedMethod.indexOf('\b');
            Class cls = resolveClass(Long.parseLong(sCachedMethod.substring(0, iEndClass), 36), 0L);
            // The name runs from just after the first backspace to the second, so a name cannot
            // contain a backspace.
            int iEndName = sCachedMethod.indexOf('\b', iEndClass + 1);
            String mName = sCachedMethod.substring(iEndClass + 1, iEndName);
            int parms = -1;
            int i = iEndName;
            // Counts the backspaces after the name, which is the number of ids that follow it.
            // Trace for "C\bm\bP\bR\b": starting at the second separator, the loop finds the ones
            // after P and after R, then fails, leaving parms at 2.
            do {
                parms++;
                i++;
            } while ((i = sCachedMethod.indexOf('\b', i)) > -1);
            // The last id is the return type, so there is one fewer parameter than ids. For
            // "C\bm\bR\b", parms is 1 and pTypes is empty. Every id needs its own terminating
            // backspace, or the substring below throws.
            Class[] pTypes = new Class[parms - 1];
            Class mType = null;
            int iBegin = iEndName + 1;
            // Each id is resolved in order. The first parms-1 go into pTypes, and mType ends up
            // holding the last one, the return type.
            for (int k = 0; k < parms; k++) {
                int iEnd = sCachedMethod.indexOf('\b', iBegin);
                String pClass = sCachedMethod.substring(iBegin, iEnd);
                mType = resolveClass(Long.parseLong(pClass, 36), 0L);
                if (k < pTypes.length) pTypes[k] = mType;
                iBegin = iEnd + 1;
            }

            boolean found = false;
            Class cType = cls;
            // The first walk checks only methods declared in the class and its superclasses, so a
            // method of a class always wins over an interface declaration with the same signature.
            while (true) {
                Method mMethod = findDeclaredMethod(cType, mName, mType, pTypes.length, pTypes);
                if (mMethod != null) {
                    cache[iName] = mMethod;
                    ref = mMethod;
                    found = true;
                    break;
                }

                // Object's declared methods have just been checked, so the first walk stops here
                // and moves on to the interface walk.
                if (cType.getName().equals("java.lang.Object")) {
                    break;
                }
                cType = cType.getSuperclass();
                // For an interface as the starting class, getSuperclass returns null. The class at
                // slot 24 is resolved, which loads it into its slot if needed, and the first walk
                // stops.
                if (cType == null) {
                    resolveClass(1722520421175746L, 0L);
                    break;
                }

            }
            // The interface walk restarts from the owner class and checks each class's direct
            // interfaces, with their superinterfaces, before moving up.
            cType = cls;
            while (!found) {
                Class[] f = cType.getInterfaces();
                if (f != null) {
                    for (i = 0; i < f.length; i++) {
                        Method mMeth = findMethod(f[i], mName, mType, pTypes.length, pTypes);
                        if (mMeth != null) {
                            cache[iName] = mMeth;
                            ref = mMeth;
                            found = true;
                            break;
                        }
                    }
                    if (found) break;
                }
                if (cType.getName().equals("java.lang.Object")) {
                    break;
                }

                cType = cType.getSuperclass();
                // As in resolveField, a null superclass continues the walk at the class in slot
                // 24, selected by key 1722520421175746.
                if (cType == null) {
                    cType = resolveClass(1722520421175746L, 0L);
                }
            }
            // Example message: "NoSuchMethodException in a.B void run(int, java.lang.String)",
            // giving owner, return type, name and the parameter list in order.
            if (!found) {
                StringBuffer sb = new StringBuffer();
                sb.append("NoSuchMethodException in ").append(cls.getName()).append(' ');
                sb.append(mType.getName()).append(' ');
                sb.append(mName);

                sb.append('(');
                for (i = 0; i < pTypes.length; i++) {
                    sb.append(pTypes[i].getName());
                    if (i + 1 < pTypes.length) {
                        sb.append(", ");
                    }
                }
                sb.append(')');

                throw new RuntimeException(sb.toString());
            }
        }
        return (Method) ref;
    }

    /**
     * Returns a new zero-length array on each call, for invoking methods that take no parameters.
     */
    public static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Boxes the long with new Long, so every call creates a new wrapper object rather than a
     * cached one.
     */
    public static Object[] packArgs(long p1) {
        return new Object[] { new Long(p1) };
    }

    /**
     * The order of the overloads' parameters is kept in the array, so packArgs(5L, x) gives {5L,
     * x} and packArgs(x, 5L) below gives {x, 5L}.
     */
    public static Object[] packArgs(long p1, Object p2) {
        return new Object[] { new Long(p1), p2 };
    }

    /**
     * Object arguments are stored as given, null included. Method.invoke rejects a null element
     * for a primitive parameter with IllegalArgumentException.
     */
    public static Object[] packArgs(Object p1, Object p2) {
        return new Object[] { p1, p2 };
    }

    /**
     * A boxed value passed here, such as a Long, is stored as the same object. A primitive long
     * chooses the long overload above instead.
     */
    public static Object[] packArgs(Object p1) {
        return new Object[] { p1 };
    }

    /**
     * new Boolean creates a new wrapper each time; Method.invoke unboxes it for a boolean
     * parameter.
     */
    public static Object[] packArgs(boolean p1) {
        return new Object[] { new Boolean(p1) };
    }

    /**
     * A mixed overload: the middle long is boxed and the two objects on either side are stored as
     * given.
     */
    public static Object[] packArgs(Object p1, long p2, Object p3) {
        return new Object[] { p1, new Long(p2), p3 };
    }

    public static Object[] packArgs(int p1) {
        return new Object[] { new Integer(p1) };
    }

    /**
     * Three booleans and an int are boxed in order. This fits a target method whose parameters are
     * exactly boolean, boolean, boolean, int.
     */
    public static Object[] packArgs(boolean p1, boolean p2, boolean p3, int p4) {
        return new Object[] { new Boolean(p1), new Boolean(p2), new Boolean(p3), new Integer(p4) };
    }

    public static Object[] packArgs(Object p1, int p2) {
        return new Object[] { p1, new Integer(p2) };
    }

    /**
     * Both longs are boxed separately, so the array holds two different Long objects even when the
     * values are equal.
     */
    public static Object[] packArgs(Object p1, long p2, long p3, Object p4) {
        return new Object[] { p1, new Long(p2), new Long(p3), p4 };
    }

    public static Object[] packArgs(int p1, Object p2) {
        return new Object[] { new Integer(p1), p2 };
    }

    public static Object[] packArgs(boolean p1, boolean p2) {
        return new Object[] { new Boolean(p1), new Boolean(p2) };
    }

    public static Object[] packArgs(Object p1, Object p2, Object p3) {
        return new Object[] { p1, p2, p3 };
    }

    public static Object[] packArgs(Object p1, Object p2, Object p3, Object p4) {
        return new Object[] { p1, p2, p3, p4 };
    }

    public static Object[] packArgs(int p1, int p2) {
        return new Object[] { new Integer(p1), new Integer(p2) };
    }

    public static Object[] packArgs(Object p1, int p2, Object p3) {
        return new Object[] { p1, new Integer(p2), p3 };
    }

    /**
     * Six objects, the widest overload here, each placed at the index matching its parameter
     * position.
     */
    public static Object[] packArgs(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        return new Object[] { p1, p2, p3, p4, p5, p6 };
    }

    public static Object[] packArgs(Object p1, boolean p2) {
        return new Object[] { p1, new Boolean(p2) };
    }

    /**
     * Counterpart of packArgs(long, Object) with the order reversed; the long is boxed into the
     * second element.
     */
    public static Object[] packArgs(Object p1, long p2) {
        return new Object[] { p1, new Long(p2) };
    }

    // decodes an entry of the string table once and caches the interned result
    private static String decodeString(int idx, int len, int xorWith) {
        // Only 16 bits are kept, so i is from 0 to 65535 and always within decodedStrings2. For
        // the first call in initEntries, the first argument contributes 54607, and the rest
        // depends on m's low 16 bits.
        int i = (idx ^ xorWith ^ 0xffffa332) & 0xFFFF;
        // Decoding happens at most once per index. intern makes equal texts share one String
        // instance, so repeated calls return the same object.
        if (decodedStrings2[i] == null) {
            char[] chars = encodedStrings[i].toCharArray();
            int key;
            // The substitution is chosen by the low byte of the still-encoded first character, so
            // that character selects the key and is then decoded like the rest. Input 255 falls to
            // the default. An empty entry fails here at chars[0].
            switch(chars[0]&0xFF) {
            case 0: key = 160; break;
            case 1: key = 83; break;
            case 2: key = 131; break;
            case 3: key = 77; break;
            case 4: key = 143; break;
            case 5: key = 99; break;
            case 6: key = 60; break;
            case 7: key = 154; break;
            case 8: key = 27; break;
            case 9: key = 48; break;
            case 10: key = 236; break;
            case 11: key = 234; break;
            case 12: key = 72; break;
            case 13: key = 75; break;
            case 14: key = 253; break;
            case 15: key = 137; break;
            case 16: key = 191; break;
            case 17: key = 114; break;
            case 18: key = 133; break;
            case 19: key = 88; break;
            case 20: key = 222; break;
            case 21: key = 62; break;
            case 22: key = 252; break;
            case 23: key = 164; break;
            case 24: key = 173; break;
            case 25: key = 12; break;
            case 26: key = 78; break;
            case 27: key = 20; break;
            case 28: key = 18; break;
            case 29: key = 13; break;
            case 30: key = 127; break;
            case 31: key = 58; break;
            case 32: key = 111; break;
            case 33: key = 140; break;
            case 34: key = 44; break;
            case 35: key = 150; break;
            case 36: key = 32; break;
            case 37: key = 65; break;
            case 38: key = 43; break;
            case 39: key = 86; break;
            case 40: key = 217; break;
            case 41: key = 146; break;
            case 42: key = 248; break;
            case 43: key = 22; break;
            case 44: key = 122; break;
            case 45: key = 52; break;
            case 46: key = 119; break;
            case 47: key = 84; break;
            case 48: key = 162; break;
            case 49: key = 169; break;
            case 50: key = 142; break;
            case 51: key = 129; break;
            case 52: key = 16; break;
            case 53: key = 176; break;
            case 54: key = 182; break;
            case 55: key = 202; break;
            case 56: key = 249; break;
            case 57: key = 69; break;
            case 58: key = 172; break;
            case 59: key = 216; break;
            case 60: key = 244; break;
            case 61: key = 203; break;
            case 62: key = 103; break;
            case 63: key = 245; break;
            case 64: key = 82; break;
            case 65: key = 94; break;
            case 66: key = 66; break;
            case 67: key = 156; break;
            case 68: key = 128; break;
            case 69: key = 177; break;
            case 70: key = 240; break;
            case 71: key = 19; break;
            case 72: key = 167; break;
            case 73: key = 0; break;
            case 74: key = 23; break;
            case 75: key = 205; break;
            case 76: key = 35; break;
            case 77: key = 201; break;
            case 78: key = 24; break;
            case 79: key = 159; break;
            case 80: key = 118; break;
            case 81: key = 14; break;
            case 82: key = 218; break;
            case 83: key = 63; break;
            case 84: key = 136; break;
            case 85: key = 6; break;
            case 86: key = 130; break;
            case 87: key = 92; break;
            case 88: key = 112; break;
            case 89: key = 152; break;
            case 90: key = 161; break;
            case 91: key = 171; break;
            case 92: key = 210; break;
            case 93: key = 115; break;
            case 94: key = 25; break;
            case 95: key = 183; break;
            case 96: key = 51; break;
            case 97: key = 175; break;
            case 98: key = 101; break;
            case 99: key = 157; break;
            case 100: key = 97; break;
            case 101: key = 126; break;
            case 102: key = 199; break;
            case 103: key = 186; break;
            case 104: key = 208; break;
            case 105: key = 9; break;
            case 106: key = 168; break;
            case 107: key = 50; break;
            case 108: key = 37; break;
            case 109: key = 231; break;
            case 110: key = 223; break;
            case 111: key = 250; break;
            case 112: key = 74; break;
            case 113: key = 109; break;
            case 114: key = 90; break;
            case 115: key = 229; break;
            case 116: key = 61; break;
            case 117: key = 7; break;
            case 118: key = 26; break;
            case 119: key = 10; break;
            case 120: key = 148; break;
            case 121: key = 239; break;
            case 122: key = 197; break;
            case 123: key = 227; break;
            case 124: key = 141; break;
            case 125: key = 158; break;
            case 126: key = 36; break;
            case 127: key = 79; break;
            case 128: key = 200; break;
            case 129: key = 100; break;
            case 130: key = 163; break;
            case 131: key = 206; break;
            case 132: key = 2; break;
            case 133: key = 95; break;
            case 134: key = 135; break;
            case 135: key = 238; break;
            case 136: key = 39; break;
            case 137: key = 145; break;
            case 138: key = 71; break;
            case 139: key = 93; break;
            case 140: key = 70; break;
            case 141: key = 230; break;
            case 142: key = 34; break;
            case 143: key = 254; break;
            case 144: key = 233; break;
            case 145: key = 108; break;
            case 146: key = 121; break;
            case 147: key = 147; break;
            case 148: key = 3; break;
            case 149: key = 116; break;
            case 150: key = 219; break;
            case 151: key = 120; break;
            case 152: key = 47; break;
            case 153: key = 243; break;
            case 154: key = 41; break;
            case 155: key = 125; break;
            case 156: key = 224; break;
            case 157: key = 8; break;
            case 158: key = 232; break;
            case 159: key = 11; break;
            case 160: key = 91; break;
            case 161: key = 4; break;
            case 162: key = 246; break;
            case 163: key = 144; break;
            case 164: key = 46; break;
            case 165: key = 153; break;
            case 166: key = 149; break;
            case 167: key = 247; break;
            case 168: key = 49; break;
            case 169: key = 188; break;
            case 170: key = 211; break;
            case 171: key = 21; break;
            case 172: key = 198; break;
            case 173: key = 96; break;
            case 174: key = 85; break;
            case 175: key = 209; break;
            case 176: key = 225; break;
            case 177: key = 241; break;
            case 178: key = 81; break;
            case 179: key = 228; break;
            case 180: key = 235; break;
            case 181: key = 117; break;
            case 182: key = 68; break;
            case 183: key = 174; break;
            case 184: key = 28; break;
            case 185: key = 98; break;
            case 186: key = 40; break;
            case 187: key = 123; break;
            case 188: key = 1; break;
            case 189: key = 220; break;
            case 190: key = 64; break;
            case 191: key = 166; break;
            case 192: key = 251; break;
            case 193: key = 165; break;
            case 194: key = 170; break;
            case 195: key = 196; break;
            case 196: key = 132; break;
            case 197: key = 187; break;
            case 198: key = 102; break;
            case 199: key = 56; break;
            case 200: key = 195; break;
            case 201: key = 105; break;
            case 202: key = 55; break;
            case 203: key = 67; break;
            case 204: key = 192; break;
            case 205: key = 255; break;
            case 206: key = 212; break;
            case 207: key = 194; break;
            case 208: key = 190; break;
            case 209: key = 178; break;
            case 210: key = 80; break;
            case 211: key = 213; break;
            case 212: key = 106; break;
            case 213: key = 107; break;
            case 214: key = 59; break;
            case 215: key = 184; break;
            case 216: key = 226; break;
            case 217: key = 204; break;
            case 218: key = 38; break;
            case 219: key = 53; break;
            case 220: key = 185; break;
            case 221: key = 124; break;
            case 222: key = 189; break;
            case 223: key = 221; break;
            case 224: key = 180; break;
            case 225: key = 89; break;
            case 226: key = 138; break;
            case 227: key = 87; break;
            case 228: key = 214; break;
            case 229: key = 17; break;
            case 230: key = 179; break;
            case 231: key = 31; break;
            case 232: key = 193; break;
            case 233: key = 42; break;
            case 234: key = 113; break;
            case 235: key = 215; break;
            case 236: key = 54; break;
            case 237: key = 45; break;
            case 238: key = 242; break;
            case 239: key = 237; break;
            case 240: key = 207; break;
            case 241: key = 15; break;
            case 242: key = 29; break;
            case 243: key = 151; break;
            case 244: key = 104; break;
            case 245: key = 181; break;
            case 246: key = 30; break;
            case 247: key = 155; break;
            case 248: key = 57; break;
            case 249: key = 33; break;
            case 250: key = 73; break;
            case 251: key = 134; break;
            case 252: key = 110; break;
            case 253: key = 5; break;
            case 254: key = 76; break;
            default: key = 139;
            }
            int calc1 = key;
            int idx2 = (len ^ xorWith) & 0xFF;
            // The even-position chain starts from the low byte of len ^ xorWith minus the key,
            // taken modulo 256. Example: low byte 200 with key 160 gives 40; low byte 100 gives
            // 100 - 160 + 256 = 196.
            calc1 = (idx2 - calc1) < 0 ? (idx2 - calc1) + 256 : (idx2 - calc1);
            int calc2 = key;
            // The odd-position chain starts the same way but uses bits 8 to 15 of len ^ xorWith,
            // so both bytes of the 16-bit value are consumed and higher bits are ignored.
            int idx3 = ((len ^ xorWith) & 0xFFFF) >>> 8;
            calc2 = (idx3 - calc2) < 0 ? (idx3 - calc2) + 256 : (idx3 - calc2);
            for(int i2 = 0; i2 < chars.length; i2++) {
                if(i2 % 2 == 0) {
                    // The XOR uses the chain's current eight-bit state, so only the low byte of
                    // each character can change.
                    chars[i2] = (char)(chars[i2]^calc1);
                    // (c >>> 3 | c << 5) & 0xFF rotates the eight-bit state right by three, and
                    // the decoded character is then XORed in. Example: from 40 the rotation gives
                    // 5, and a decoded 97 makes the next even key 5 ^ 97 = 100. Since each step
                    // feeds on the decoded value, characters must be handled strictly left to
                    // right.
                    calc1 = ((calc1>>>3 | calc1<<5) ^ chars[i2]) & 0xFF;
                } else {
                    chars[i2] = (char)(chars[i2]^calc2);
                    // The odd chain updates the same way but independently, so an error at an odd
                    // position never affects the even positions.
                    calc2 = ((calc2>>>3 | calc2<<5) ^ chars[i2]) & 0xFF;
                }
            }
            // The interned result is cached under index i, so a second call that reaches the same
            // index skips the whole decode.
            decodedStrings2[i] = new String(chars).intern();
        }
        return decodedStrings2[i];
    }

    // Allocates the tables; the encoded string table holds no data.
    static {
        // 635 slots, one for each index from 0 to 634 that initEntries fills.
        cache = new Object[635];
        // A parallel table of the same length; decodeAndCache uses one slot number for both.
        decodedStrings = new String[635];
        encodedStrings = new String[0];
        // 65536 entries, so every 16-bit index decodeString computes is in range.
        decodedStrings2 = new String[0x10000];
        // Must come after the four allocations because initEntries writes into all of them. key is
        // already set, since its initializer appears earlier in the class.
        initEntries(key);
    }
}

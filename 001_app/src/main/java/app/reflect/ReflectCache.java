package app.reflect;

public class ReflectCache {
   private static final Object[] cache;
   private static final String[] decodedStrings;

   // Decodes the encrypted string at the slot selected by the key, caching the result.
   private static int decodeAndCache(long key, long salt) {
      // The shift binds tighter than the OR, so the salt is placed both at bit 48 and at bit 0
      // before the XOR.
      long mixed = key ^ (salt << 48 | salt);
      // The top 18 bits give an index from 0 to 262143. It must fall inside both arrays, or the
      // lookup throws.
      int index = (int)(mixed >>> 46);
      // The index is returned rather than the string. Callers read the decoded string from
      // decodedStrings themselves.
      if (decodedStrings[index] != null) {
         return index;
      } else {
         Object cached = cache[index];
         // A slot that is not a String leaves its decoded slot null. The same index is then
         // returned, and every later call checks it again.
         if (cached instanceof String) {
            int shift = 0;
            // Bits 42–47 pick a shift from 0 to 63, and value 63 falls to the default. The top two
            // of these bits also form the low bits of the index.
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
            for(i = 0; i < 6; ++i) {
               // Field i is bits 35-7i to 41-7i, so i = 0 takes bits 35–41 and i = 5 takes bits
               // 0–6. The shift is subtracted modulo 128. For example, a field of 10 with a shift
               // of 39 gives -29, which becomes 99. One +128 is enough because shift never exceeds
               // 63.
               value = (int)(mixed >>> 7 * (5 - i) & 127L) - shift;
               if (value < 0) {
                  value += 128;
               }

               xorKeys[i] = value;
            }

            char[] chars = ((String)cached).toCharArray();

            for(i = 0; i < chars.length; ++i) {
               // The six keys repeat every six chars.
               value = xorKeys[i % xorKeys.length];
               // A zero key ends decoding, so this and all later chars keep their stored values.
               if (value == 0) {
                  break;
               }

               // Keys are under 128, so only the low 7 bits of each char change.
               chars[i] ^= value;
            }

            decodedStrings[index] = new String(chars);
         }

         return index;
      }
   }

}

/*
 * Joins a collection of byte arrays into one array and appends the UTF-8 bytes of a string
 * produced by a private table decoder. concatBytes is the only shown caller of decodeString.
 * decodeString maps an id and key to a slot, turns the stored text for that slot back into
 * characters using two rolling byte keys, and keeps the interned result in a cache array that runs
 * parallel to the encoded one. Both tables are static and shared by every call, so once a slot is
 * filled its string is returned without decoding again. The other two helpers pass an exception
 * through unchanged or throw a throwable without a checked declaration.
 */
package com.jetbrains.codeWithMe.certificates;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

/**
 * All members are static and nothing in the class creates an instance, so it is used only through
 * its static methods.
 */
public class CertificateChainValidator {

    private static final String CONTEXT_NAME;
    /**
     * Encoded text for each slot, read by decodeString at the index it derives. Each entry that is
     * used needs at least one character, because the first character picks the offset.
     */
    private static final String[] encodedStrings;
    /**
     * Runs parallel to encodedStrings and is indexed by the same slot. A null entry marks a slot
     * not yet decoded, and a non-null entry holds the interned result returned from then on.
     */
    private static final String[] decodedCache;

    // The string table's data is not in the tree: the tables stay empty and every lookup fails.
    static {
        CONTEXT_NAME = null;
        encodedStrings = new String[0];
        decodedCache = new String[0];
    }

    /**
     * Writes the arrays in the collection's iteration order and then the suffix into one growing
     * buffer. The result length is the sum of the input lengths plus the suffix's UTF-8 byte
     * count, and an empty collection yields the suffix alone.
     */
    private static byte[] concatBytes(Collection<byte[]> bytes) {
        // Only the low 32 bits of this long survive the (int) cast at the call below. That int is
        // the key that both picks the slot and seeds the character keys in decodeString.
        long decodeKey = 71101556152150L;
        // try-with-resources closes the buffer afterwards. Both close and write(byte[]) are
        // declared to throw IOException, which is why the catch below is required even though an
        // in-memory buffer has no device to fail on.
        try (ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
            for (byte[] bb : bytes) {
                // Each array is copied whole. A null element throws NullPointerException, because
                // write(byte[]) reads the array's length.
                buffer.write(bb);
            }
            // The id and seed are built from constant expressions in which a negative int literal
            // cast to char wraps into 0–65535 before the addition or subtraction. The decoded
            // string is encoded as UTF-8, so any character above 127 adds more than one byte.
            buffer.write(decodeString(1627365120 + (char) -5596, 1627496190 - (char) -736, (int) decodeKey)
                    .getBytes(StandardCharsets.UTF_8));
            // toByteArray returns a new array holding everything written so far, so the caller
            // owns the result and later buffer use cannot alter it.
            return buffer.toByteArray();
        }
        catch (IOException e) {
            // Wraps the checked IOException so the method needs no throws clause, and keeps the
            // original as the cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the very exception object it is given, so a call changes only the static type seen
     * by the caller, never the value.
     */
    private static Exception asException(Exception x) {
        return x;
    }

    // Decodes an obfuscated string constant and caches the result.
    private static String decodeString(int id, int seed, int key) {
        // XOR of id, key and a fixed constant, masked to the low 16 bits, gives a slot in 0–65535
        // whatever the signs of the inputs. For example, if id ^ key ^ -8605 were 0x12345678 the
        // slot would be 0x5678 = 22136. Both tables must have an entry at that index, or the array
        // access throws.
        int slot = (id ^ key ^ -8605) & 65535;
        // The seed is not part of the slot. After the first call fills a slot, later calls that
        // reach the same slot get the cached string even if they pass a different seed. If two
        // threads both see null, each decodes and the last write wins.
        if (decodedCache[slot] == null) {
            // toCharArray returns a fresh array, so decoding in place below leaves the stored
            // encoded string unchanged. An empty entry fails at chars[0] with an index exception.
            char[] chars = encodedStrings[slot].toCharArray();
            // The low byte of the first encoded character, read before any character is decoded,
            // selects a fixed offset from this table. The values 0 through 254 each have their own
            // case.
            final int shift; switch ((int)chars[0] & 255) {
                case 0:
                    shift = 224;
                    break;
                case 1:
                    shift = 253;
                    break;
                case 2:
                    shift = 52;
                    break;
                case 3:
                    shift = 204;
                    break;
                case 4:
                    shift = 68;
                    break;
                case 5:
                    shift = 36;
                    break;
                case 6:
                    shift = 82;
                    break;
                case 7:
                    shift = 106;
                    break;
                case 8:
                    shift = 228;
                    break;
                case 9:
                    shift = 238;
                    break;
                case 10:
                    shift = 104;
                    break;
                case 11:
                    shift = 247;
                    break;
                case 12:
                    shift = 102;
                    break;
                case 13:
                    shift = 17;
                    break;
                case 14:
                    shift = 140;
                    break;
                case 15:
                    shift = 212;
                    break;
                case 16:
                    shift = 75;
                    break;
                case 17:
                    shift = 45;
                    break;
                case 18:
                    shift = 34;
                    break;
                case 19:
                    shift = 53;
                    break;
                case 20:
                    shift = 79;
                    break;
                case 21:
                    shift = 43;
                    break;
                case 22:
                    shift = 241;
                    break;
                case 23:
                    shift = 184;
                    break;
                case 24:
                    shift = 114;
                    break;
                case 25:
                    shift = 40;
                    break;
                case 26:
                    shift = 249;
                    break;
                case 27:
                    shift = 117;
                    break;
                case 28:
                    shift = 64;
                    break;
                case 29:
                    shift = 15;
                    break;
                case 30:
                    shift = 56;
                    break;
                case 31:
                    shift = 230;
                    break;
                case 32:
                    shift = 71;
                    break;
                case 33:
                    shift = 130;
                    break;
                case 34:
                    shift = 35;
                    break;
                case 35:
                    shift = 42;
                    break;
                case 36:
                    shift = 54;
                    break;
                case 37:
                    shift = 151;
                    break;
                case 38:
                    shift = 87;
                    break;
                case 39:
                    shift = 29;
                    break;
                case 40:
                    shift = 62;
                    break;
                case 41:
                    shift = 178;
                    break;
                case 42:
                    shift = 99;
                    break;
                case 43:
                    shift = 28;
                    break;
                case 44:
                    shift = 115;
                    break;
                case 45:
                    shift = 190;
                    break;
                case 46:
                    shift = 37;
                    break;
                case 47:
                    shift = 110;
                    break;
                case 48:
                    shift = 66;
                    break;
                case 49:
                    shift = 176;
                    break;
                case 50:
                    shift = 26;
                    break;
                case 51:
                    shift = 6;
                    break;
                case 52:
                    shift = 132;
                    break;
                case 53:
                    shift = 138;
                    break;
                case 54:
                    shift = 227;
                    break;
                case 55:
                    shift = 98;
                    break;
                case 56:
                    shift = 133;
                    break;
                case 57:
                    shift = 60;
                    break;
                case 58:
                    shift = 39;
                    break;
                case 59:
                    shift = 220;
                    break;
                case 60:
                    shift = 93;
                    break;
                case 61:
                    shift = 146;
                    break;
                case 62:
                    shift = 125;
                    break;
                case 63:
                    shift = 108;
                    break;
                case 64:
                    shift = 32;
                    break;
                case 65:
                    shift = 128;
                    break;
                case 66:
                    shift = 63;
                    break;
                case 67:
                    shift = 84;
                    break;
                case 68:
                    shift = 9;
                    break;
                case 69:
                    shift = 208;
                    break;
                case 70:
                    shift = 143;
                    break;
                case 71:
                    shift = 186;
                    break;
                case 72:
                    shift = 61;
                    break;
                case 73:
                    shift = 191;
                    break;
                case 74:
                    shift = 154;
                    break;
                case 75:
                    shift = 236;
                    break;
                case 76:
                    shift = 50;
                    break;
                case 77:
                    shift = 242;
                    break;
                case 78:
                    shift = 215;
                    break;
                case 79:
                    shift = 255;
                    break;
                case 80:
                    shift = 152;
                    break;
                case 81:
                    shift = 112;
                    break;
                case 82:
                    shift = 185;
                    break;
                case 83:
                    shift = 78;
                    break;
                case 84:
                    shift = 57;
                    break;
                case 85:
                    shift = 131;
                    break;
                case 86:
                    shift = 69;
                    break;
                case 87:
                    shift = 22;
                    break;
                case 88:
                    shift = 134;
                    break;
                case 89:
                    shift = 126;
                    break;
                case 90:
                    shift = 201;
                    break;
                case 91:
                    shift = 33;
                    break;
                case 92:
                    shift = 116;
                    break;
                case 93:
                    shift = 210;
                    break;
                case 94:
                    shift = 234;
                    break;
                case 95:
                    shift = 180;
                    break;
                case 96:
                    shift = 245;
                    break;
                case 97:
                    shift = 129;
                    break;
                case 98:
                    shift = 5;
                    break;
                case 99:
                    shift = 158;
                    break;
                case 100:
                    shift = 169;
                    break;
                case 101:
                    shift = 183;
                    break;
                case 102:
                    shift = 1;
                    break;
                case 103:
                    shift = 211;
                    break;
                case 104:
                    shift = 235;
                    break;
                case 105:
                    shift = 141;
                    break;
                case 106:
                    shift = 175;
                    break;
                case 107:
                    shift = 16;
                    break;
                case 108:
                    shift = 209;
                    break;
                case 109:
                    shift = 70;
                    break;
                case 110:
                    shift = 13;
                    break;
                case 111:
                    shift = 153;
                    break;
                case 112:
                    shift = 119;
                    break;
                case 113:
                    shift = 89;
                    break;
                case 114:
                    shift = 218;
                    break;
                case 115:
                    shift = 30;
                    break;
                case 116:
                    shift = 163;
                    break;
                case 117:
                    shift = 199;
                    break;
                case 118:
                    shift = 250;
                    break;
                case 119:
                    shift = 181;
                    break;
                case 120:
                    shift = 221;
                    break;
                case 121:
                    shift = 74;
                    break;
                case 122:
                    shift = 162;
                    break;
                case 123:
                    shift = 0;
                    break;
                case 124:
                    shift = 81;
                    break;
                case 125:
                    shift = 246;
                    break;
                case 126:
                    shift = 10;
                    break;
                case 127:
                    shift = 136;
                    break;
                case 128:
                    shift = 107;
                    break;
                case 129:
                    shift = 80;
                    break;
                case 130:
                    shift = 139;
                    break;
                case 131:
                    shift = 12;
                    break;
                case 132:
                    shift = 88;
                    break;
                case 133:
                    shift = 91;
                    break;
                case 134:
                    shift = 167;
                    break;
                case 135:
                    shift = 188;
                    break;
                case 136:
                    shift = 48;
                    break;
                case 137:
                    shift = 197;
                    break;
                case 138:
                    shift = 58;
                    break;
                case 139:
                    shift = 231;
                    break;
                case 140:
                    shift = 49;
                    break;
                case 141:
                    shift = 252;
                    break;
                case 142:
                    shift = 192;
                    break;
                case 143:
                    shift = 90;
                    break;
                case 144:
                    shift = 226;
                    break;
                case 145:
                    shift = 233;
                    break;
                case 146:
                    shift = 92;
                    break;
                case 147:
                    shift = 225;
                    break;
                case 148:
                    shift = 206;
                    break;
                case 149:
                    shift = 135;
                    break;
                case 150:
                    shift = 21;
                    break;
                case 151:
                    shift = 47;
                    break;
                case 152:
                    shift = 111;
                    break;
                case 153:
                    shift = 187;
                    break;
                case 154:
                    shift = 239;
                    break;
                case 155:
                    shift = 179;
                    break;
                case 156:
                    shift = 72;
                    break;
                case 157:
                    shift = 103;
                    break;
                case 158:
                    shift = 137;
                    break;
                case 159:
                    shift = 214;
                    break;
                case 160:
                    shift = 165;
                    break;
                case 161:
                    shift = 51;
                    break;
                case 162:
                    shift = 144;
                    break;
                case 163:
                    shift = 65;
                    break;
                case 164:
                    shift = 142;
                    break;
                case 165:
                    shift = 101;
                    break;
                case 166:
                    shift = 194;
                    break;
                case 167:
                    shift = 150;
                    break;
                case 168:
                    shift = 251;
                    break;
                case 169:
                    shift = 229;
                    break;
                case 170:
                    shift = 193;
                    break;
                case 171:
                    shift = 120;
                    break;
                case 172:
                    shift = 19;
                    break;
                case 173:
                    shift = 149;
                    break;
                case 174:
                    shift = 24;
                    break;
                case 175:
                    shift = 23;
                    break;
                case 176:
                    shift = 203;
                    break;
                case 177:
                    shift = 94;
                    break;
                case 178:
                    shift = 195;
                    break;
                case 179:
                    shift = 147;
                    break;
                case 180:
                    shift = 127;
                    break;
                case 181:
                    shift = 216;
                    break;
                case 182:
                    shift = 121;
                    break;
                case 183:
                    shift = 160;
                    break;
                case 184:
                    shift = 4;
                    break;
                case 185:
                    shift = 122;
                    break;
                case 186:
                    shift = 173;
                    break;
                case 187:
                    shift = 113;
                    break;
                case 188:
                    shift = 27;
                    break;
                case 189:
                    shift = 46;
                    break;
                case 190:
                    shift = 172;
                    break;
                case 191:
                    shift = 76;
                    break;
                case 192:
                    shift = 213;
                    break;
                case 193:
                    shift = 105;
                    break;
                case 194:
                    shift = 123;
                    break;
                case 195:
                    shift = 156;
                    break;
                case 196:
                    shift = 223;
                    break;
                case 197:
                    shift = 77;
                    break;
                case 198:
                    shift = 95;
                    break;
                case 199:
                    shift = 205;
                    break;
                case 200:
                    shift = 18;
                    break;
                case 201:
                    shift = 254;
                    break;
                case 202:
                    shift = 170;
                    break;
                case 203:
                    shift = 100;
                    break;
                case 204:
                    shift = 196;
                    break;
                case 205:
                    shift = 59;
                    break;
                case 206:
                    shift = 86;
                    break;
                case 207:
                    shift = 174;
                    break;
                case 208:
                    shift = 243;
                    break;
                case 209:
                    shift = 25;
                    break;
                case 210:
                    shift = 222;
                    break;
                case 211:
                    shift = 148;
                    break;
                case 212:
                    shift = 171;
                    break;
                case 213:
                    shift = 55;
                    break;
                case 214:
                    shift = 145;
                    break;
                case 215:
                    shift = 168;
                    break;
                case 216:
                    shift = 67;
                    break;
                case 217:
                    shift = 3;
                    break;
                case 218:
                    shift = 237;
                    break;
                case 219:
                    shift = 118;
                    break;
                case 220:
                    shift = 41;
                    break;
                case 221:
                    shift = 85;
                    break;
                case 222:
                    shift = 155;
                    break;
                case 223:
                    shift = 189;
                    break;
                case 224:
                    shift = 164;
                    break;
                case 225:
                    shift = 177;
                    break;
                case 226:
                    shift = 200;
                    break;
                case 227:
                    shift = 240;
                    break;
                case 228:
                    shift = 44;
                    break;
                case 229:
                    shift = 38;
                    break;
                case 230:
                    shift = 157;
                    break;
                case 231:
                    shift = 109;
                    break;
                case 232:
                    shift = 96;
                    break;
                case 233:
                    shift = 182;
                    break;
                case 234:
                    shift = 83;
                    break;
                case 235:
                    shift = 248;
                    break;
                case 236:
                    shift = 161;
                    break;
                case 237:
                    shift = 166;
                    break;
                case 238:
                    shift = 14;
                    break;
                case 239:
                    shift = 217;
                    break;
                case 240:
                    shift = 202;
                    break;
                case 241:
                    shift = 7;
                    break;
                case 242:
                    shift = 11;
                    break;
                case 243:
                    shift = 97;
                    break;
                case 244:
                    shift = 8;
                    break;
                case 245:
                    shift = 31;
                    break;
                case 246:
                    shift = 20;
                    break;
                case 247:
                    shift = 124;
                    break;
                case 248:
                    shift = 198;
                    break;
                case 249:
                    shift = 73;
                    break;
                case 250:
                    shift = 219;
                    break;
                case 251:
                    shift = 159;
                    break;
                case 252:
                    shift = 232;
                    break;
                case 253:
                    shift = 2;
                    break;
                case 254:
                    shift = 207;
                    break;
                // Only 255 reaches this branch, because the & 255 above limits the switch value to
                // 0–255.
                default:
                    shift = 244;
            }
            int offset = shift;
            int mixed;
            // The low byte of seed ^ key minus the offset, wrapped back into 0–255, starts the key
            // for even positions. Example: if seed ^ key ended in 0x30 (48) and the offset were
            // 224, then 48 - 224 = -176, and adding 256 gives 80.
            int evenKey = ((mixed = seed ^ key) & 255) - offset;
            // Both operands lie in 0–255, so the difference lies in -255..255 and a single
            // addition of 256 is enough to bring it back into range.
            if (evenKey < 0) {
                evenKey += 256;
            }
            // Bits 8–15 of seed ^ key, with the same offset and wrap, start the separate key for
            // odd positions. Example: mixed = 0x1A30 gives 0x1A = 26, and 26 - 224 + 256 = 58.
            int oddKey = ((mixed & '\uffff') >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Characters alternate between the two key streams, starting with position 0. Changing
            // the parity rule or the start index would therefore misdecode every character from
            // that point on.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    // This mask matters because the rotation below leaves bits above bit 7, and
                    // the XOR with a char can set bits up to 15. Only the low 8 bits take part in
                    // each step.
                    evenKey &= 255;
                    // XOR with an 8-bit key changes only the low byte. A character above 255 keeps
                    // its upper bits unchanged.
                    chars[i] = (char)((int)chars[i] ^ evenKey);
                    // The key is rotated right by three within its byte and then mixed with the
                    // character just decoded, so each key depends on every earlier decoded
                    // character of the same parity. Example: key 80 (0101 0000) rotates to 10 plus
                    // the high bits 2560. XOR with 'A' (65) gives 2635, whose low byte 75 becomes
                    // the next key.
                    evenKey = (evenKey >>> 3 | evenKey << 5) ^ (int)((char)chars[i]);
                } else {
                    // Odd positions repeat the same mask, XOR and rotate steps with their own key.
                    // The two streams never share state, so each one depends only on the
                    // characters of its own parity.
                    oddKey &= 255;
                    chars[i] = (char)((int)chars[i] ^ oddKey);
                    oddKey = (oddKey >>> 3 | oddKey << 5) ^ (int)((char)chars[i]);
                }
            }
            // intern returns the canonical instance of the string, so equal decoded strings from
            // different slots share one object. The entry stored here is what every later call for
            // this slot returns.
            decodedCache[slot] = (new String(chars)).intern();
        }
        // Returns the cached entry, whether it was decoded just now or by an earlier call.
        return decodedCache[slot];
    }

    // Throws any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the object is thrown as it is and
        // the call site needs no throws clause for a checked type. The RuntimeException return
        // type is never actually produced, but it lets a caller write throw rethrow$(e) so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}

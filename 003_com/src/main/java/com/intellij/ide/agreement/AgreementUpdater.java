package com.intellij.ide.agreement;

import com.intellij.account.model.Element2;
import com.intellij.ide.base.AccountSettings;
import com.intellij.ide.base.BrowserTarget;
import com.intellij.ide.account.LicensedAssetBase;
import com.intellij.ide.gdpr.EndUserAgreement;
import com.intellij.ide.gdpr.Version;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.jetbrains.beans.Config;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.ls.responses.ObtainAgreementResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AgreementUpdater {
  private static final Logger LOG;
  private static final String SPARE_STRING;

  @NotNull private final String productCode;
  @NotNull private final String productName;
  private final long releaseBuildDate;
  private final boolean eap;
  private static final String[] ENCRYPTED_STRINGS;
  private static final String[] DECRYPTED_STRINGS;

  // builds the string table from length-prefixed segments; entries are decoded on first use by decodeString
  static {
    long seed = 117799529037222L;
    String[] table = new String[23];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int segmentLength = 8;
    int offset = -1;
    int xorKey = 122;
    boolean secondBlock = false;
    while (true) {
      offset++;
      String segment = data.substring(offset, offset + segmentLength);
      char[] chars = segment.toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 24;
            break;
          case 1:
            mask = 72;
            break;
          case 2:
            mask = 116;
            break;
          case 3:
            mask = 111;
            break;
          case 4:
            mask = 75;
            break;
          case 5:
            mask = 94;
            break;
          default:
            mask = 86;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (xorKey ^ mask));
        pos++;
      }
      while (pos < chars.length);
      table[count++] = new String(chars).intern();
      if ((offset += segmentLength) < dataLength) {
        segmentLength = data.charAt(offset);
        continue;
      }
      if (secondBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      segmentLength = 15;
      offset = -1;
      xorKey = 64;
      secondBlock = true;
    }
    ENCRYPTED_STRINGS = table;
    DECRYPTED_STRINGS = new String[23];
    SPARE_STRING = decodeString(1461020418, 1461015480, (int) seed);
    LOG = Logger.getInstance(decodeString(1461037290 - 16843, -1461037290 - -31509, (int) seed));
  }

  public AgreementUpdater(@NotNull String productCode, @NotNull String productName) {
    long seed = 34301335663920L;
    this.productCode = productCode;
    this.productName = productName;
    final ApplicationInfoEx appInfo = ApplicationInfoImpl.getShadowInstance();
    releaseBuildDate = Long.parseLong(new SimpleDateFormat(decodeString(1726847250 - 27024, -1726847250 - -31957, (int) seed), Locale.US).format(appInfo.getMajorReleaseBuildDate().getTime()));
    eap = appInfo.isEAP();
  }

  @NotNull private Version getAcceptedVersion() {
    Version version = EndUserAgreement.getAcceptedVersion(productName);
    return version;
  }

  public void updateAgreement() {
    long seed = 119381915079302L;
    long settingsKey = seed ^ 0x446e336c801aL;
    long targetKey = seed ^ 0x42183880ce87L;
    long elementKey = seed ^ 0x67da5bb905e1L;
    int elementKeyHigh = (int) (elementKey >>> 32);
    int elementKeyMiddle = (int) (elementKey << 32 >>> 40);
    int elementKeyLow = (int) (elementKey << 56 >>> 56);
    long sourceKey = seed ^ 0x2d63e61ebadbL;
    long valueKey = seed ^ 0x7866f207d2d7L;
    int valueKeyHigh = (int) (valueKey >>> 32);
    int valueKeyMiddle = (int) (valueKey << 32 >>> 40);
    int valueKeyLow = (int) (valueKey << 56 >>> 56);
    long hashKey = seed ^ 0x20b871777ebcL;
    long signatureKey = seed ^ 0xf040edef847L;
    Version acceptedVersion = getAcceptedVersion();
    if (acceptedVersion.isUnknown()) {
      return;
    }


    LOG.info(decodeString(-995869860 - -3289, 995869860 + 7689, (int) seed) + productName
             + decodeString(-995869860 - -3290, -995869860 - -5773, (int) seed));

    try {
      String agreementSignature = null;
      Object[] settingsArgs = ReflectionBridge.args(settingsKey);
      Method settingsMethod = ReflectionBridge.method(1437376439954918692L, seed);
      AccountSettings settings;
      try {
        settings = (AccountSettings) settingsMethod.invoke(null, settingsArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] targetArgs = ReflectionBridge.args(targetKey);
      Method targetMethod = ReflectionBridge.method(1370910493368405631L, seed);
      BrowserTarget target;
      try {
        target = (BrowserTarget) targetMethod.invoke(settings, targetArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] elementArgs = ReflectionBridge.args(elementKeyHigh, elementKeyMiddle, (byte) elementKeyLow);
      Method elementMethod = ReflectionBridge.method(1441023626400226543L, seed);
      Element2 element;
      try {
        element = (Element2) elementMethod.invoke(target, elementArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] sourceArgs = ReflectionBridge.args(sourceKey);
      Method sourceMethod = ReflectionBridge.method(1393467955626696223L, seed);
      Object source;
      try {
        source = sourceMethod.invoke(null, sourceArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] valueArgs = ReflectionBridge.args(valueKeyHigh, valueKeyMiddle, (byte) valueKeyLow);
      Method valueMethod = ReflectionBridge.method(1371809992716193141L, seed);
      Object value;
      try {
        value = valueMethod.invoke(source, valueArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] hashArgs = ReflectionBridge.noArgs();
      Method hashMethod = ReflectionBridge.method(1375411018233540118L, seed);
      String agreementHash;
      try {
        agreementHash = (String) hashMethod.invoke(value, hashArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (element instanceof LicensedAssetBase) {
        LicensedAssetBase asset = (LicensedAssetBase) element;
        if (agreementHash == null) {
          Object[] assetHashArgs = ReflectionBridge.args(hashKey);
          Method assetHashMethod = ReflectionBridge.method(1389678027032188474L, seed);
          try {
            agreementHash = (String) assetHashMethod.invoke(asset, assetHashArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] signatureArgs = ReflectionBridge.args(signatureKey);
        Method signatureMethod = ReflectionBridge.method(1212331636260434951L, seed);
        try {
          agreementSignature = (String) signatureMethod.invoke(asset, signatureArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      try {
        fetchAndUpdateAgreement(acceptedVersion, agreementSignature, agreementHash);
      }
      catch (Throwable ignore) {
      }
    }
    catch (Throwable ignore) {
    }
  }

  private void fetchAndUpdateAgreement(@NotNull Version version,
                                       @Nullable String agreementSignature,
                                       @Nullable String agreementHash) throws IOException, Config {
    long seed = 41737736569691L;
    long requestKey = seed ^ 0x4d542591de1bL;
    String error = null;
    try {
      try {
        Object[] requestArgs = ReflectionBridge.args(productCode, productName, version.toString(), requestKey,
                                                         agreementSignature, agreementHash, null, releaseBuildDate, eap);
        Method requestMethod = ReflectionBridge.method(4823012587375546050L, seed);
        ObtainAgreementResponse response;
        try {
          response = (ObtainAgreementResponse) requestMethod.invoke(null, requestArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] codeArgs = ReflectionBridge.noArgs();
        Method codeMethod = ReflectionBridge.method(5146995954251485196L, seed);
        ResponseCode responseCode;
        try {
          responseCode = (ResponseCode) codeMethod.invoke(response, codeArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (responseCode == ResponseCode.OK) {
          Object[] contentArgs = ReflectionBridge.noArgs();
          Method contentMethod = ReflectionBridge.method(5146558989504341006L, seed);
          String content;
          try {
            content = (String) contentMethod.invoke(response, contentArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (content != null && !content.isEmpty()) {
            LOG.info(decodeString(-755618550 - 4896, 755618550 + 2735, (int) seed) + productName
                     + decodeString(-755618550 - 4893, 755618550 - 10463, (int) seed));
            EndUserAgreement.updateContent(productName, content);
          } else {
            LOG.info(decodeString(-755618550 - 4894, -755618550 - -16422, (int) seed) + productName
                     + decodeString(-755618550 - 4891, -755618550 - -5747, (int) seed));
          }
        } else {
          Object[] messageArgs = ReflectionBridge.noArgs();
          Method messageMethod = ReflectionBridge.method(5146558048115384999L, seed);
          try {
            error = (String) messageMethod.invoke(response, messageArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IOException | Config e) {
        error = e.getMessage();
        throw e;
      }
    } catch (Throwable e) {
      if (error != null) {
        LOG.info(decodeString(-755618550 - 4906, -755618550 - -367, (int) seed) + productName
                 + decodeString(-755618550 - 4903, 755618550 - 631, (int) seed) + error);
      }
      throw sneakyThrow(e);
    }
    if (error != null) {
      LOG.info(decodeString(-755618550 - 4892, -755618550 - 5639, (int) seed) + productName
               + decodeString(-755618550 - 4905, -755618550 - 8626, (int) seed) + error);
    }
  }

  private static String decodeString(int key, int k2, int k1) {
    int index = (key ^ k1 ^ 0x5ab2) & 0xffff;
    if (DECRYPTED_STRINGS[index] == null) {
      char[] chars = ENCRYPTED_STRINGS[index].toCharArray();
      int seed;
      switch (chars[0] & 0xff) {
        case 0:
          seed = 76;
          break;
        case 1:
          seed = 27;
          break;
        case 2:
          seed = 166;
          break;
        case 3:
          seed = 88;
          break;
        case 4:
          seed = 151;
          break;
        case 5:
          seed = 231;
          break;
        case 6:
          seed = 48;
          break;
        case 7:
          seed = 245;
          break;
        case 8:
          seed = 190;
          break;
        case 9:
          seed = 255;
          break;
        case 10:
          seed = 16;
          break;
        case 11:
          seed = 173;
          break;
        case 12:
          seed = 175;
          break;
        case 13:
          seed = 198;
          break;
        case 14:
          seed = 13;
          break;
        case 15:
          seed = 91;
          break;
        case 16:
          seed = 131;
          break;
        case 17:
          seed = 154;
          break;
        case 18:
          seed = 97;
          break;
        case 19:
          seed = 248;
          break;
        case 20:
          seed = 183;
          break;
        case 21:
          seed = 223;
          break;
        case 22:
          seed = 57;
          break;
        case 23:
          seed = 184;
          break;
        case 24:
          seed = 199;
          break;
        case 25:
          seed = 181;
          break;
        case 26:
          seed = 155;
          break;
        case 27:
          seed = 239;
          break;
        case 28:
          seed = 232;
          break;
        case 29:
          seed = 98;
          break;
        case 30:
          seed = 140;
          break;
        case 31:
          seed = 142;
          break;
        case 32:
          seed = 200;
          break;
        case 33:
          seed = 179;
          break;
        case 34:
          seed = 116;
          break;
        case 35:
          seed = 170;
          break;
        case 36:
          seed = 107;
          break;
        case 37:
          seed = 67;
          break;
        case 38:
          seed = 134;
          break;
        case 39:
          seed = 36;
          break;
        case 40:
          seed = 204;
          break;
        case 41:
          seed = 34;
          break;
        case 42:
          seed = 149;
          break;
        case 43:
          seed = 210;
          break;
        case 44:
          seed = 84;
          break;
        case 45:
          seed = 130;
          break;
        case 46:
          seed = 206;
          break;
        case 47:
          seed = 52;
          break;
        case 48:
          seed = 246;
          break;
        case 49:
          seed = 80;
          break;
        case 50:
          seed = 156;
          break;
        case 51:
          seed = 5;
          break;
        case 52:
          seed = 225;
          break;
        case 53:
          seed = 221;
          break;
        case 54:
          seed = 120;
          break;
        case 55:
          seed = 94;
          break;
        case 56:
          seed = 113;
          break;
        case 57:
          seed = 222;
          break;
        case 58:
          seed = 28;
          break;
        case 59:
          seed = 153;
          break;
        case 60:
          seed = 104;
          break;
        case 61:
          seed = 37;
          break;
        case 62:
          seed = 243;
          break;
        case 63:
          seed = 20;
          break;
        case 64:
          seed = 205;
          break;
        case 65:
          seed = 128;
          break;
        case 66:
          seed = 58;
          break;
        case 67:
          seed = 229;
          break;
        case 68:
          seed = 197;
          break;
        case 69:
          seed = 133;
          break;
        case 70:
          seed = 2;
          break;
        case 71:
          seed = 105;
          break;
        case 72:
          seed = 41;
          break;
        case 73:
          seed = 250;
          break;
        case 74:
          seed = 68;
          break;
        case 75:
          seed = 32;
          break;
        case 76:
          seed = 192;
          break;
        case 77:
          seed = 65;
          break;
        case 78:
          seed = 26;
          break;
        case 79:
          seed = 100;
          break;
        case 80:
          seed = 159;
          break;
        case 81:
          seed = 196;
          break;
        case 82:
          seed = 228;
          break;
        case 83:
          seed = 81;
          break;
        case 84:
          seed = 18;
          break;
        case 85:
          seed = 42;
          break;
        case 86:
          seed = 158;
          break;
        case 87:
          seed = 56;
          break;
        case 88:
          seed = 129;
          break;
        case 89:
          seed = 23;
          break;
        case 90:
          seed = 249;
          break;
        case 91:
          seed = 110;
          break;
        case 92:
          seed = 215;
          break;
        case 93:
          seed = 30;
          break;
        case 94:
          seed = 169;
          break;
        case 95:
          seed = 187;
          break;
        case 96:
          seed = 74;
          break;
        case 97:
          seed = 219;
          break;
        case 98:
          seed = 182;
          break;
        case 99:
          seed = 15;
          break;
        case 100:
          seed = 119;
          break;
        case 101:
          seed = 143;
          break;
        case 102:
          seed = 44;
          break;
        case 103:
          seed = 86;
          break;
        case 104:
          seed = 33;
          break;
        case 105:
          seed = 19;
          break;
        case 106:
          seed = 89;
          break;
        case 107:
          seed = 152;
          break;
        case 108:
          seed = 11;
          break;
        case 109:
          seed = 61;
          break;
        case 110:
          seed = 236;
          break;
        case 111:
          seed = 108;
          break;
        case 112:
          seed = 220;
          break;
        case 113:
          seed = 109;
          break;
        case 114:
          seed = 209;
          break;
        case 115:
          seed = 51;
          break;
        case 116:
          seed = 172;
          break;
        case 117:
          seed = 148;
          break;
        case 118:
          seed = 207;
          break;
        case 119:
          seed = 137;
          break;
        case 120:
          seed = 75;
          break;
        case 121:
          seed = 77;
          break;
        case 122:
          seed = 178;
          break;
        case 123:
          seed = 60;
          break;
        case 124:
          seed = 112;
          break;
        case 125:
          seed = 185;
          break;
        case 126:
          seed = 115;
          break;
        case 127:
          seed = 171;
          break;
        case 128:
          seed = 213;
          break;
        case 129:
          seed = 114;
          break;
        case 130:
          seed = 191;
          break;
        case 131:
          seed = 82;
          break;
        case 132:
          seed = 242;
          break;
        case 133:
          seed = 122;
          break;
        case 134:
          seed = 12;
          break;
        case 135:
          seed = 161;
          break;
        case 136:
          seed = 214;
          break;
        case 137:
          seed = 194;
          break;
        case 138:
          seed = 247;
          break;
        case 139:
          seed = 21;
          break;
        case 140:
          seed = 101;
          break;
        case 141:
          seed = 3;
          break;
        case 142:
          seed = 22;
          break;
        case 143:
          seed = 40;
          break;
        case 144:
          seed = 118;
          break;
        case 145:
          seed = 233;
          break;
        case 146:
          seed = 139;
          break;
        case 147:
          seed = 227;
          break;
        case 148:
          seed = 63;
          break;
        case 149:
          seed = 25;
          break;
        case 150:
          seed = 50;
          break;
        case 151:
          seed = 224;
          break;
        case 152:
          seed = 49;
          break;
        case 153:
          seed = 244;
          break;
        case 154:
          seed = 39;
          break;
        case 155:
          seed = 165;
          break;
        case 156:
          seed = 193;
          break;
        case 157:
          seed = 102;
          break;
        case 158:
          seed = 230;
          break;
        case 159:
          seed = 188;
          break;
        case 160:
          seed = 79;
          break;
        case 161:
          seed = 9;
          break;
        case 162:
          seed = 254;
          break;
        case 163:
          seed = 164;
          break;
        case 164:
          seed = 78;
          break;
        case 165:
          seed = 0;
          break;
        case 166:
          seed = 24;
          break;
        case 167:
          seed = 8;
          break;
        case 168:
          seed = 31;
          break;
        case 169:
          seed = 132;
          break;
        case 170:
          seed = 167;
          break;
        case 171:
          seed = 1;
          break;
        case 172:
          seed = 201;
          break;
        case 173:
          seed = 177;
          break;
        case 174:
          seed = 136;
          break;
        case 175:
          seed = 71;
          break;
        case 176:
          seed = 127;
          break;
        case 177:
          seed = 186;
          break;
        case 178:
          seed = 138;
          break;
        case 179:
          seed = 38;
          break;
        case 180:
          seed = 124;
          break;
        case 181:
          seed = 121;
          break;
        case 182:
          seed = 29;
          break;
        case 183:
          seed = 59;
          break;
        case 184:
          seed = 70;
          break;
        case 185:
          seed = 46;
          break;
        case 186:
          seed = 195;
          break;
        case 187:
          seed = 14;
          break;
        case 188:
          seed = 6;
          break;
        case 189:
          seed = 202;
          break;
        case 190:
          seed = 216;
          break;
        case 191:
          seed = 141;
          break;
        case 192:
          seed = 251;
          break;
        case 193:
          seed = 90;
          break;
        case 194:
          seed = 55;
          break;
        case 195:
          seed = 217;
          break;
        case 196:
          seed = 146;
          break;
        case 197:
          seed = 103;
          break;
        case 198:
          seed = 72;
          break;
        case 199:
          seed = 150;
          break;
        case 200:
          seed = 253;
          break;
        case 201:
          seed = 17;
          break;
        case 202:
          seed = 85;
          break;
        case 203:
          seed = 7;
          break;
        case 204:
          seed = 99;
          break;
        case 205:
          seed = 240;
          break;
        case 206:
          seed = 106;
          break;
        case 207:
          seed = 53;
          break;
        case 208:
          seed = 157;
          break;
        case 209:
          seed = 10;
          break;
        case 210:
          seed = 203;
          break;
        case 211:
          seed = 252;
          break;
        case 212:
          seed = 83;
          break;
        case 213:
          seed = 226;
          break;
        case 214:
          seed = 92;
          break;
        case 215:
          seed = 144;
          break;
        case 216:
          seed = 234;
          break;
        case 217:
          seed = 126;
          break;
        case 218:
          seed = 176;
          break;
        case 219:
          seed = 241;
          break;
        case 220:
          seed = 95;
          break;
        case 221:
          seed = 235;
          break;
        case 222:
          seed = 211;
          break;
        case 223:
          seed = 64;
          break;
        case 224:
          seed = 180;
          break;
        case 225:
          seed = 66;
          break;
        case 226:
          seed = 47;
          break;
        case 227:
          seed = 111;
          break;
        case 228:
          seed = 123;
          break;
        case 229:
          seed = 147;
          break;
        case 230:
          seed = 218;
          break;
        case 231:
          seed = 168;
          break;
        case 232:
          seed = 135;
          break;
        case 233:
          seed = 43;
          break;
        case 234:
          seed = 96;
          break;
        case 235:
          seed = 125;
          break;
        case 236:
          seed = 73;
          break;
        case 237:
          seed = 208;
          break;
        case 238:
          seed = 238;
          break;
        case 239:
          seed = 174;
          break;
        case 240:
          seed = 62;
          break;
        case 241:
          seed = 145;
          break;
        case 242:
          seed = 162;
          break;
        case 243:
          seed = 54;
          break;
        case 244:
          seed = 4;
          break;
        case 245:
          seed = 212;
          break;
        case 246:
          seed = 93;
          break;
        case 247:
          seed = 87;
          break;
        case 248:
          seed = 117;
          break;
        case 249:
          seed = 189;
          break;
        case 250:
          seed = 160;
          break;
        case 251:
          seed = 237;
          break;
        case 252:
          seed = 35;
          break;
        case 253:
          seed = 69;
          break;
        case 254:
          seed = 163;
          break;
        default:
          seed = 45;
          break;
      }

      int mixedKey = k2 ^ k1;
      int evenKey = (mixedKey & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixedKey & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }

      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }

      DECRYPTED_STRINGS[index] = new String(chars).intern();
    }

    return DECRYPTED_STRINGS[index];
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

package me.dalretor.animation.libs.license;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class MagicLicense extends ClassLoader {
    private static final byte[] headerBytes;
    private static final byte[] trailerBytes;
    public static MagicLicense$IAuthLib authLib = null;
    private final PluginProxy plugin;
    public static boolean disabled = false;
    private static final String[] strings;
    private static final String[] decodedCache;

    public MagicLicense(PluginProxy plugin) {
        super(plugin.getClass().getClassLoader());
        long seed = 83588739370507L;
        long resourceKey = seed ^ 0x5761f22d8e8fL;
        int resourceHigh = (int) (resourceKey >>> 48);
        int resourceMiddle = (int) (resourceKey << 16 >>> 32);
        int resourceLow = (int) (resourceKey << 48 >>> 48);
        long nameKey = seed ^ 0x6b039177de96L;
        int nameHigh = (int) (nameKey >>> 48);
        int nameMiddle = (int) (nameKey << 16 >>> 32);
        int nameLow = (int) (nameKey << 48 >>> 48);
        this.plugin = plugin;
        plugin.info(decodeString(85850850 + 31064, -85850850 - 27480, (int) seed));
        String lowerProperty = System.getProperty(decodeString(85850850 + 31058, 85850850 + 16273, (int) seed)).toLowerCase();
        String property = System.getProperty(decodeString(85850850 + 31054, 85850850 + 9888, (int) seed));
        boolean flag = disabled;
        String resourcePath = decodeString(85850850 + 31060, 85850850 + 1947, (int) seed) + property;
        String fileName = decodeString(85850850 + 31067, -85850850 - 1420, (int) seed) + UUID.randomUUID().toString().replace("", "");
        File dir = new File(plugin.getDataFolder(), decodeString(85850850 + 31053, -85850850 - 19299, (int) seed));
        // Removes files with either suffix from the folder
        if (!flag && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().endsWith(decodeString(85850850 + 31052, 85850850 + 32739, (int) seed)) || file.getName().endsWith(decodeString(85850850 + 31046, 85850850 + 27065, (int) seed))) {
                        try {
                            file.delete();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }

        if (!flag && lowerProperty.contains(decodeString(85850850 + 31068, 85850850 + 17206, (int) seed))) {
            resourcePath = resourcePath + decodeString(85850850 + 31063, -85850850 - 11373, (int) seed);
            fileName = fileName + decodeString(85850850 + 31063, -85850850 - 11373, (int) seed);
        } else if (!flag && lowerProperty.contains(decodeString(85850850 + 31056, 85850850 + 25710, (int) seed))) {
            resourcePath = decodeString(85850850 + 31062, -85850850 - 13437, (int) seed) + resourcePath + decodeString(85850850 + 31061, 85850850 + 11461, (int) seed);
            fileName = fileName + decodeString(85850850 + 31061, 85850850 + 11461, (int) seed);
        } else {
            plugin.info(decodeString(85850850 + 31065, 85850850 + 16617, (int) seed) + lowerProperty + decodeString(85850850 + 31051, 85850850 + 24969, (int) seed));
            plugin.disablePlugin();
            return;
        }

        File license = new File(plugin.getDataFolder(), fileName);
        this.extractResource((char) resourceHigh, resourcePath, resourceMiddle, fileName, resourceLow);
        // Builds the auth class from the header, the interface name and the trailer
        String className = MagicLicense$IAuthLib.class.getName().replace('.', '/');
        byte[] bytecode = new byte[headerBytes.length + 2 + className.length() * 3 + trailerBytes.length];
        System.arraycopy(headerBytes, 0, bytecode, 0, headerBytes.length);
        int offset = writeClassName(bytecode, headerBytes.length, className, (short) nameHigh, nameMiddle, (short) nameLow);
        System.arraycopy(trailerBytes, 0, bytecode, offset, trailerBytes.length);
        offset += trailerBytes.length;

        try {
            Class<?> authClass = this.defineClass(decodeString(85850850 + 31059, 85850850 + 15419, (int) seed), bytecode, 0, offset);
            authLib = (MagicLicense$IAuthLib) authClass.newInstance();
            authLib.load(license.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        plugin.info(decodeString(85850850 + 31069, -85850850 - 18042, (int) seed));
    }

    private void extractResource(char keyHigh, String resourcePath, int keyMiddle, String fileName, int keyLow) {
        long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
        boolean flag = disabled;
        resourcePath = resourcePath.replace('\\', '/');

        InputStream in = this.plugin.getResource(resourcePath);
        if (in == null) {
            return;
        }

        File outFile = new File(this.plugin.getDataFolder(), fileName);
        int lastIndex = fileName.lastIndexOf(47);
        File outDir = new File(this.plugin.getDataFolder(), fileName.substring(0, Math.max(lastIndex, 0)));
        if (!outDir.exists() && !flag) {
            outDir.mkdirs();
        }

        try (OutputStream out = new FileOutputStream(outFile)) {
            byte[] buf = new byte[1024];
            int len;
            copy: {
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    if (flag) {
                        break copy;
                    }
                }
                in.close();
            }
        } catch (IOException e) {
            this.plugin.info(decodeString(-147584820 - 3600, 147584820 + (char) -31832, (int) key));
            throw new RuntimeException(e);
        }
    }

    // Writes the name as a length-prefixed string and returns the offset after it
    private static int writeClassName(byte[] buffer, int offset, String name, short keyHigh, int keyMiddle, short keyLow) {
        long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
        long nextKey = key ^ 0x7b6aeb74f3deL;
        int nextHigh = (int) (nextKey >>> 48);
        int nextMiddle = (int) (nextKey << 16 >>> 48);
        int nextLow = (int) (nextKey << 32 >>> 32);
        boolean flag = disabled;
        int length = name.length();
        if (!flag && length > 65535) {
            throw new IllegalArgumentException(decodeString(-1804964970 + -(char) -16167, 1804964970 + 31154, (int) key));
        }
        int start = flag ? length : offset;
        buffer[offset++] = (byte) (length >>> 8);
        buffer[offset++] = (byte) length;

        int index = 0;
        while (index < length) {
            char ch = name.charAt(index);
            if (flag) {
                return ch;
            }

            // Characters outside plain ASCII need the full encoding
            if (ch < 1 || ch > 127) {
                return writeModifiedUtf8((short) nextHigh, (short) nextMiddle, nextLow, buffer, name, start, index);
            }

            buffer[offset++] = (byte) ch;
            index++;
        }

        return offset;
    }

    private static int writeModifiedUtf8(short keyHigh, short keyMiddle, int keyLow, byte[] buffer, String name, int start, int index) {
        long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
        int length = name.length();
        // Characters before index were plain ASCII, one byte each
        int encodedLength = index;

        for (int i = index; i < length; i++) {
            char ch = name.charAt(i);
            if (ch >= 1 && ch <= 127) {
                encodedLength++;
            } else if (ch <= 2047) {
                encodedLength += 2;
            } else {
                encodedLength += 3;
            }
        }

        if (encodedLength > 65535) {
            throw new IllegalArgumentException(decodeString(2132639970 - 10094, 2132639970 - 15688, (int) key));
        }

        buffer[start++] = (byte) (encodedLength >>> 8);
        buffer[start++] = (byte) encodedLength;
        int position = start + index;

        for (int i = index; i < length; i++) {
            char ch = name.charAt(i);
            if (ch >= 1 && ch <= 127) {
                buffer[position++] = (byte) ch;
            } else if (ch <= 2047) {
                buffer[position++] = (byte) (192 | ch >> 6 & 31);
                buffer[position++] = (byte) (128 | ch & 63);
            } else {
                buffer[position++] = (byte) (224 | ch >> 12 & 15);
                buffer[position++] = (byte) (128 | ch >> 6 & 63);
                buffer[position++] = (byte) (128 | ch & 63);
            }
        }

        return position;
    }

    public Response authenticate(String serviceId, int pluginVersion, String productId, String license, String machineId) {
        long seed = 61357305501245L;
        boolean flag = disabled;
        Object result;
        if (flag) {
            result = this.plugin;
        } else {
            if (this.plugin.isPrimaryThread()) {
                throw new RuntimeException(decodeString(-597285990 - -18541, 597285990 + 8822, (int) seed));
            }
            result = authLib.authenticate(this, serviceId + '@' + pluginVersion + '@' + productId + '@' + license + '@' + machineId + decodeString(-597285990 - -18560, -597285990 - -16811, (int) seed) + MagicLicense.class.getName()
                .replace('.', '/') + decodeString(-597285990 - -18565, 597285990 + 5318, (int) seed) + MagicLicense$IAuthLib.class.getName().replace('.', '/'));
        }

        Response response = Response.translate((String) result);
        if (flag) {
            Response.flag = !Response.flag;
        }
        return response;
    }

    private static String decodeString(int indexKey, int streamKey, int mask) {
        int key;
        int i = (indexKey ^ mask ^ 31286) & '\uffff';
        if (decodedCache[i] == null) {
            char[] ch = strings[i].toCharArray();
            switch (ch[0] & 255) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 128;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 246;
                    break;
                case 4:
                    key = 98;
                    break;
                case 5:
                    key = 2;
                    break;
                case 6:
                    key = 46;
                    break;
                case 7:
                    key = 163;
                    break;
                case 8:
                    key = 118;
                    break;
                case 9:
                    key = 54;
                    break;
                case 10:
                    key = 150;
                    break;
                case 11:
                    key = 208;
                    break;
                case 12:
                    key = 142;
                    break;
                case 13:
                    key = 153;
                    break;
                case 14:
                    key = 152;
                    break;
                case 15:
                    key = 168;
                    break;
                case 16:
                    key = 209;
                    break;
                case 17:
                    key = 204;
                    break;
                case 18:
                    key = 51;
                    break;
                case 19:
                    key = 185;
                    break;
                case 20:
                    key = 217;
                    break;
                case 21:
                    key = 82;
                    break;
                case 22:
                    key = 16;
                    break;
                case 23:
                    key = 236;
                    break;
                case 24:
                    key = 19;
                    break;
                case 25:
                    key = 39;
                    break;
                case 26:
                    key = 92;
                    break;
                case 27:
                    key = 220;
                    break;
                case 28:
                    key = 12;
                    break;
                case 29:
                    key = 14;
                    break;
                case 30:
                    key = 188;
                    break;
                case 31:
                    key = 240;
                    break;
                case 32:
                    key = 201;
                    break;
                case 33:
                    key = 127;
                    break;
                case 34:
                    key = 184;
                    break;
                case 35:
                    key = 218;
                    break;
                case 36:
                    key = 216;
                    break;
                case 37:
                    key = 187;
                    break;
                case 38:
                    key = 253;
                    break;
                case 39:
                    key = 219;
                    break;
                case 40:
                    key = 32;
                    break;
                case 41:
                    key = 58;
                    break;
                case 42:
                    key = 0;
                    break;
                case 43:
                    key = 120;
                    break;
                case 44:
                    key = 95;
                    break;
                case 45:
                    key = 77;
                    break;
                case 46:
                    key = 135;
                    break;
                case 47:
                    key = 6;
                    break;
                case 48:
                    key = 65;
                    break;
                case 49:
                    key = 138;
                    break;
                case 50:
                    key = 252;
                    break;
                case 51:
                    key = 247;
                    break;
                case 52:
                    key = 241;
                    break;
                case 53:
                    key = 67;
                    break;
                case 54:
                    key = 78;
                    break;
                case 55:
                    key = 232;
                    break;
                case 56:
                    key = 211;
                    break;
                case 57:
                    key = 192;
                    break;
                case 58:
                    key = 235;
                    break;
                case 59:
                    key = 223;
                    break;
                case 60:
                    key = 116;
                    break;
                case 61:
                    key = 214;
                    break;
                case 62:
                    key = 237;
                    break;
                case 63:
                    key = 197;
                    break;
                case 64:
                    key = 244;
                    break;
                case 65:
                    key = 75;
                    break;
                case 66:
                    key = 27;
                    break;
                case 67:
                    key = 170;
                    break;
                case 68:
                    key = 124;
                    break;
                case 69:
                    key = 83;
                    break;
                case 70:
                    key = 226;
                    break;
                case 71:
                    key = 68;
                    break;
                case 72:
                    key = 66;
                    break;
                case 73:
                    key = 166;
                    break;
                case 74:
                    key = 182;
                    break;
                case 75:
                    key = 52;
                    break;
                case 76:
                    key = 191;
                    break;
                case 77:
                    key = 113;
                    break;
                case 78:
                    key = 44;
                    break;
                case 79:
                    key = 155;
                    break;
                case 80:
                    key = 59;
                    break;
                case 81:
                    key = 143;
                    break;
                case 82:
                    key = 210;
                    break;
                case 83:
                    key = 31;
                    break;
                case 84:
                    key = 164;
                    break;
                case 85:
                    key = 71;
                    break;
                case 86:
                    key = 177;
                    break;
                case 87:
                    key = 221;
                    break;
                case 88:
                    key = 102;
                    break;
                case 89:
                    key = 40;
                    break;
                case 90:
                    key = 35;
                    break;
                case 91:
                    key = 231;
                    break;
                case 92:
                    key = 18;
                    break;
                case 93:
                    key = 103;
                    break;
                case 94:
                    key = 41;
                    break;
                case 95:
                    key = 190;
                    break;
                case 96:
                    key = 160;
                    break;
                case 97:
                    key = 80;
                    break;
                case 98:
                    key = 97;
                    break;
                case 99:
                    key = 233;
                    break;
                case 100:
                    key = 206;
                    break;
                case 101:
                    key = 79;
                    break;
                case 102:
                    key = 101;
                    break;
                case 103:
                    key = 123;
                    break;
                case 104:
                    key = 96;
                    break;
                case 105:
                    key = 161;
                    break;
                case 106:
                    key = 8;
                    break;
                case 107:
                    key = 21;
                    break;
                case 108:
                    key = 9;
                    break;
                case 109:
                    key = 198;
                    break;
                case 110:
                    key = 69;
                    break;
                case 111:
                    key = 134;
                    break;
                case 112:
                    key = 248;
                    break;
                case 113:
                    key = 186;
                    break;
                case 114:
                    key = 157;
                    break;
                case 115:
                    key = 148;
                    break;
                case 116:
                    key = 112;
                    break;
                case 117:
                    key = 106;
                    break;
                case 118:
                    key = 234;
                    break;
                case 119:
                    key = 121;
                    break;
                case 120:
                    key = 91;
                    break;
                case 121:
                    key = 85;
                    break;
                case 122:
                    key = 99;
                    break;
                case 123:
                    key = 149;
                    break;
                case 124:
                    key = 136;
                    break;
                case 125:
                    key = 38;
                    break;
                case 126:
                    key = 50;
                    break;
                case 127:
                    key = 242;
                    break;
                case 128:
                    key = 125;
                    break;
                case 129:
                    key = 47;
                    break;
                case 130:
                    key = 108;
                    break;
                case 131:
                    key = 139;
                    break;
                case 132:
                    key = 245;
                    break;
                case 133:
                    key = 193;
                    break;
                case 134:
                    key = 178;
                    break;
                case 135:
                    key = 180;
                    break;
                case 136:
                    key = 169;
                    break;
                case 137:
                    key = 117;
                    break;
                case 138:
                    key = 73;
                    break;
                case 139:
                    key = 4;
                    break;
                case 140:
                    key = 7;
                    break;
                case 141:
                    key = 130;
                    break;
                case 142:
                    key = 141;
                    break;
                case 143:
                    key = 250;
                    break;
                case 144:
                    key = 81;
                    break;
                case 145:
                    key = 203;
                    break;
                case 146:
                    key = 151;
                    break;
                case 147:
                    key = 213;
                    break;
                case 148:
                    key = 110;
                    break;
                case 149:
                    key = 43;
                    break;
                case 150:
                    key = 55;
                    break;
                case 151:
                    key = 90;
                    break;
                case 152:
                    key = 254;
                    break;
                case 153:
                    key = 11;
                    break;
                case 154:
                    key = 183;
                    break;
                case 155:
                    key = 45;
                    break;
                case 156:
                    key = 144;
                    break;
                case 157:
                    key = 114;
                    break;
                case 158:
                    key = 88;
                    break;
                case 159:
                    key = 227;
                    break;
                case 160:
                    key = 156;
                    break;
                case 161:
                    key = 199;
                    break;
                case 162:
                    key = 255;
                    break;
                case 163:
                    key = 30;
                    break;
                case 164:
                    key = 86;
                    break;
                case 165:
                    key = 189;
                    break;
                case 166:
                    key = 25;
                    break;
                case 167:
                    key = 230;
                    break;
                case 168:
                    key = 28;
                    break;
                case 169:
                    key = 212;
                    break;
                case 170:
                    key = 145;
                    break;
                case 171:
                    key = 132;
                    break;
                case 172:
                    key = 60;
                    break;
                case 173:
                    key = 17;
                    break;
                case 174:
                    key = 37;
                    break;
                case 175:
                    key = 229;
                    break;
                case 176:
                    key = 76;
                    break;
                case 177:
                    key = 172;
                    break;
                case 178:
                    key = 49;
                    break;
                case 179:
                    key = 162;
                    break;
                case 180:
                    key = 249;
                    break;
                case 181:
                    key = 137;
                    break;
                case 182:
                    key = 176;
                    break;
                case 183:
                    key = 23;
                    break;
                case 184:
                    key = 129;
                    break;
                case 185:
                    key = 74;
                    break;
                case 186:
                    key = 56;
                    break;
                case 187:
                    key = 84;
                    break;
                case 188:
                    key = 63;
                    break;
                case 189:
                    key = 89;
                    break;
                case 190:
                    key = 202;
                    break;
                case 191:
                    key = 195;
                    break;
                case 192:
                    key = 87;
                    break;
                case 193:
                    key = 175;
                    break;
                case 194:
                    key = 72;
                    break;
                case 195:
                    key = 171;
                    break;
                case 196:
                    key = 109;
                    break;
                case 197:
                    key = 48;
                    break;
                case 198:
                    key = 1;
                    break;
                case 199:
                    key = 15;
                    break;
                case 200:
                    key = 179;
                    break;
                case 201:
                    key = 105;
                    break;
                case 202:
                    key = 3;
                    break;
                case 203:
                    key = 42;
                    break;
                case 204:
                    key = 29;
                    break;
                case 205:
                    key = 33;
                    break;
                case 206:
                    key = 159;
                    break;
                case 207:
                    key = 93;
                    break;
                case 208:
                    key = 22;
                    break;
                case 209:
                    key = 146;
                    break;
                case 210:
                    key = 215;
                    break;
                case 211:
                    key = 126;
                    break;
                case 212:
                    key = 200;
                    break;
                case 213:
                    key = 36;
                    break;
                case 214:
                    key = 165;
                    break;
                case 215:
                    key = 104;
                    break;
                case 216:
                    key = 173;
                    break;
                case 217:
                    key = 115;
                    break;
                case 218:
                    key = 122;
                    break;
                case 219:
                    key = 194;
                    break;
                case 220:
                    key = 131;
                    break;
                case 221:
                    key = 111;
                    break;
                case 222:
                    key = 5;
                    break;
                case 223:
                    key = 34;
                    break;
                case 224:
                    key = 251;
                    break;
                case 225:
                    key = 53;
                    break;
                case 226:
                    key = 167;
                    break;
                case 227:
                    key = 174;
                    break;
                case 228:
                    key = 181;
                    break;
                case 229:
                    key = 147;
                    break;
                case 230:
                    key = 61;
                    break;
                case 231:
                    key = 243;
                    break;
                case 232:
                    key = 119;
                    break;
                case 233:
                    key = 205;
                    break;
                case 234:
                    key = 10;
                    break;
                case 235:
                    key = 154;
                    break;
                case 236:
                    key = 13;
                    break;
                case 237:
                    key = 225;
                    break;
                case 238:
                    key = 20;
                    break;
                case 239:
                    key = 224;
                    break;
                case 240:
                    key = 26;
                    break;
                case 241:
                    key = 238;
                    break;
                case 242:
                    key = 64;
                    break;
                case 243:
                    key = 107;
                    break;
                case 244:
                    key = 222;
                    break;
                case 245:
                    key = 207;
                    break;
                case 246:
                    key = 158;
                    break;
                case 247:
                    key = 133;
                    break;
                case 248:
                    key = 228;
                    break;
                case 249:
                    key = 24;
                    break;
                case 250:
                    key = 94;
                    break;
                case 251:
                    key = 100;
                    break;
                case 252:
                    key = 196;
                    break;
                case 253:
                    key = 140;
                    break;
                case 254:
                    key = 239;
                    break;
                default:
                    key = 62;
            }

            int combined = streamKey ^ mask;
            int b = (combined & 255) - key;
            if (b < 0) {
                b += 256;
            }
            int b2 = ((combined & 65535) >>> 8) - key;
            if (b2 < 0) {
                b2 += 256;
            }

            for (int j = 0; j < ch.length; j++) {
                if (j % 2 == 0) {
                    ch[j] = (char) (ch[j] ^ b);
                    b = ((b >>> 3 | b << 5) ^ ch[j]) & 255;
                } else {
                    ch[j] = (char) (ch[j] ^ b2);
                    b2 = ((b2 >>> 3 | b2 << 5) ^ ch[j]) & 255;
                }
            }

            decodedCache[i] = (new String(ch)).intern();
        }

        return decodedCache[i];
    }

    // Unpacks the string table from two packed strings of length-prefixed chunks
    static {
        String[] table = new String[23];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 8;
        int index = -1;
        boolean secondPart = false;

        while (true) {
            index++;
            char[] chunk = packed.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chunk[position] = (char) (chunk[position] ^ mask);
                position++;
            } while (position < chunk.length);

            table[count++] = new String(chunk).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }

            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 3;
            index = -1;
        }

        strings = table;
        decodedCache = new String[23];
        headerBytes = new byte[]{};
        trailerBytes = new byte[]{};
    }
}

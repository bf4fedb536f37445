package com.telvario.chat.beauty;

import java.security.MessageDigest;

public class KeyRecovery {

    /**
     * Returns the first four bytes of the SHA-1 digest of data, read big-endian as a signed int.
     * For example, digest bytes 0x80 0x00 0x00 0x01 give -2147483647.
     */
    public static int sha1Prefix(byte[] data) {
        try {
            // The algorithm is requested by the name "SHA1". If it cannot be obtained, the catch
            // below returns 0 rather than throwing.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] d = md.digest(data);
            // The & 0xFF masks stop sign extension of each byte. The shifts place each byte in its
            // own 8 bits, so the + acts like a bitwise OR. A top byte of 0x80 or more makes the
            // result negative.
            return ((d[0] & 0xFF) << 24) + ((d[1] & 0xFF) << 16) + ((d[2] & 0xFF) << 8) + ((d[3] & 0xFF) << 0);
        } catch (Exception e) {
            // Any failure, including a null data argument, yields 0. No expected value below is 0,
            // so a failing hash matches no position.
            return 0;
        }
    }

    // Rebuilds the key one byte at a time: each position keeps the first value in its range
    // for which the first four SHA-1 bytes of the whole buffer match the expected value.
    public static byte[] recoverKey() {
        // The buffer length fixes what gets hashed. Each check digests all 1256 bytes, including
        // positions not yet filled, which are still zero. Changing the length changes every
        // digest, so no expected value would match.
        byte[] key = new byte[1256];

        // The label is reused by every block. Each "break outer" only leaves its own loop, so it
        // behaves like a plain break.
        outer:
        for (byte i0 = 13; i0 < 36; i0++) {
            key[0] = i0;
            // If no value in the range matches, the loop ends without an error and key[0] keeps
            // the last value tried, here 35. Each step costs up to one 1256-byte digest per
            // candidate.
            if (sha1Prefix(key) == -836096698) break outer;
        }

        outer:
        for (byte i1 = 55; i1 < 84; i1++) {
            key[1] = i1;
            if (sha1Prefix(key) == -71538941) break outer;
        }

        outer:
        for (byte i2 = 75; i2 < 99; i2++) {
            key[2] = i2;
            if (sha1Prefix(key) == 1425025314) break outer;
        }

        outer:
        for (byte i3 = 34; i3 < 62; i3++) {
            key[3] = i3;
            if (sha1Prefix(key) == -586017926) break outer;
        }

        // Negative bounds are signed byte values. For example, -27 is stored as 0xE5.
        outer:
        for (byte i4 = -27; i4 < -17; i4++) {
            key[4] = i4;
            if (sha1Prefix(key) == 1331558880) break outer;
        }

        outer:
        for (byte i5 = 78; i5 < 94; i5++) {
            key[5] = i5;
            if (sha1Prefix(key) == -1316822179) break outer;
        }

        outer:
        for (byte i6 = -49; i6 < -18; i6++) {
            key[6] = i6;
            if (sha1Prefix(key) == 338033342) break outer;
        }

        outer:
        for (byte i7 = -70; i7 < -58; i7++) {
            key[7] = i7;
            if (sha1Prefix(key) == 2058849800) break outer;
        }

        outer:
        for (byte i8 = -25; i8 < -11; i8++) {
            key[8] = i8;
            if (sha1Prefix(key) == 1687099358) break outer;
        }

        outer:
        for (byte i9 = 98; i9 < 111; i9++) {
            key[9] = i9;
            if (sha1Prefix(key) == -1940577190) break outer;
        }

        outer:
        for (byte i10 = 93; i10 < 109; i10++) {
            key[10] = i10;
            if (sha1Prefix(key) == -1736142276) break outer;
        }

        outer:
        for (byte i11 = 104; i11 < 113; i11++) {
            key[11] = i11;
            if (sha1Prefix(key) == 1828271100) break outer;
        }

        outer:
        for (byte i12 = -93; i12 < -73; i12++) {
            key[12] = i12;
            if (sha1Prefix(key) == 723796634) break outer;
        }

        outer:
        for (byte i13 = 114; i13 < 123; i13++) {
            key[13] = i13;
            if (sha1Prefix(key) == 1227369885) break outer;
        }

        outer:
        for (byte i14 = -68; i14 < -45; i14++) {
            key[14] = i14;
            if (sha1Prefix(key) == -386808964) break outer;
        }

        outer:
        for (byte i15 = -23; i15 < -5; i15++) {
            key[15] = i15;
            if (sha1Prefix(key) == -1229346827) break outer;
        }

        outer:
        for (byte i16 = -52; i16 < -33; i16++) {
            key[16] = i16;
            if (sha1Prefix(key) == 2044541663) break outer;
        }

        outer:
        for (byte i17 = -116; i17 < -104; i17++) {
            key[17] = i17;
            if (sha1Prefix(key) == -178798439) break outer;
        }

        outer:
        for (byte i18 = 2; i18 < 30; i18++) {
            key[18] = i18;
            if (sha1Prefix(key) == 1417915664) break outer;
        }

        outer:
        for (byte i19 = -50; i19 < -28; i19++) {
            key[19] = i19;
            if (sha1Prefix(key) == -1104272663) break outer;
        }

        outer:
        for (byte i20 = -23; i20 < -5; i20++) {
            key[20] = i20;
            if (sha1Prefix(key) == 318577221) break outer;
        }

        outer:
        for (byte i21 = -123; i21 < -96; i21++) {
            key[21] = i21;
            if (sha1Prefix(key) == -956166252) break outer;
        }

        outer:
        for (byte i22 = 11; i22 < 30; i22++) {
            key[22] = i22;
            if (sha1Prefix(key) == 1219079748) break outer;
        }

        outer:
        for (byte i23 = -49; i23 < -31; i23++) {
            key[23] = i23;
            if (sha1Prefix(key) == 590621006) break outer;
        }

        outer:
        for (byte i24 = 23; i24 < 51; i24++) {
            key[24] = i24;
            if (sha1Prefix(key) == 1521224105) break outer;
        }

        outer:
        for (byte i25 = 52; i25 < 70; i25++) {
            key[25] = i25;
            if (sha1Prefix(key) == 2111928766) break outer;
        }

        outer:
        for (byte i26 = -89; i26 < -59; i26++) {
            key[26] = i26;
            if (sha1Prefix(key) == 2128599285) break outer;
        }

        outer:
        for (byte i27 = 32; i27 < 55; i27++) {
            key[27] = i27;
            if (sha1Prefix(key) == 970279136) break outer;
        }

        outer:
        for (byte i28 = -11; i28 < -5; i28++) {
            key[28] = i28;
            if (sha1Prefix(key) == -970896983) break outer;
        }

        outer:
        for (byte i29 = -98; i29 < -81; i29++) {
            key[29] = i29;
            if (sha1Prefix(key) == 1764757638) break outer;
        }

        outer:
        for (byte i30 = -65; i30 < -59; i30++) {
            key[30] = i30;
            if (sha1Prefix(key) == -122122275) break outer;
        }

        outer:
        for (byte i31 = -76; i31 < -60; i31++) {
            key[31] = i31;
            if (sha1Prefix(key) == -194365914) break outer;
        }

        outer:
        for (byte i32 = 19; i32 < 27; i32++) {
            key[32] = i32;
            if (sha1Prefix(key) == -130537711) break outer;
        }

        outer:
        for (byte i33 = 89; i33 < 109; i33++) {
            key[33] = i33;
            if (sha1Prefix(key) == 648003359) break outer;
        }

        outer:
        for (byte i34 = 82; i34 < 95; i34++) {
            key[34] = i34;
            if (sha1Prefix(key) == 1738978144) break outer;
        }

        outer:
        for (byte i35 = -54; i35 < -48; i35++) {
            key[35] = i35;
            if (sha1Prefix(key) == 111328540) break outer;
        }

        outer:
        for (byte i36 = -16; i36 < 4; i36++) {
            key[36] = i36;
            if (sha1Prefix(key) == -482546684) break outer;
        }

        outer:
        for (byte i37 = -27; i37 < -15; i37++) {
            key[37] = i37;
            if (sha1Prefix(key) == 1931859310) break outer;
        }

        outer:
        for (byte i38 = -42; i38 < -14; i38++) {
            key[38] = i38;
            if (sha1Prefix(key) == 351306767) break outer;
        }

        // Here the counter is an int because the range runs up to 127. A byte counter could never
        // reach 128: it would wrap from 127 to -128 and the loop would never end. The cast stores
        // 124 to 127 unchanged.
        outer:
        for (int i39 = 124; i39 < 128; i39++) {
            key[39] = (byte) i39;
            if (sha1Prefix(key) == 815301578) break outer;
        }

        outer:
        for (byte i40 = -61; i40 < -56; i40++) {
            key[40] = i40;
            if (sha1Prefix(key) == -2018868163) break outer;
        }

        outer:
        for (byte i41 = 76; i41 < 101; i41++) {
            key[41] = i41;
            if (sha1Prefix(key) == -1149635262) break outer;
        }

        outer:
        for (byte i42 = -41; i42 < -24; i42++) {
            key[42] = i42;
            if (sha1Prefix(key) == -789700329) break outer;
        }

        // This is the same int-counter pattern as above: a range whose upper bound is 128 needs a
        // wider counter to terminate.
        outer:
        for (int i43 = 112; i43 < 128; i43++) {
            key[43] = (byte) i43;
            if (sha1Prefix(key) == 2120950549) break outer;
        }

        outer:
        for (byte i44 = -10; i44 < 8; i44++) {
            key[44] = i44;
            if (sha1Prefix(key) == 1346824207) break outer;
        }

        outer:
        for (byte i45 = -61; i45 < -36; i45++) {
            key[45] = i45;
            if (sha1Prefix(key) == -1696300380) break outer;
        }

        outer:
        for (byte i46 = -10; i46 < -5; i46++) {
            key[46] = i46;
            if (sha1Prefix(key) == -1640415613) break outer;
        }

        outer:
        for (byte i47 = -32; i47 < -14; i47++) {
            key[47] = i47;
            if (sha1Prefix(key) == 1020457255) break outer;
        }

        outer:
        for (byte i48 = -24; i48 < -6; i48++) {
            key[48] = i48;
            if (sha1Prefix(key) == 1307960655) break outer;
        }

        outer:
        for (byte i49 = 102; i49 < 116; i49++) {
            key[49] = i49;
            if (sha1Prefix(key) == 789388197) break outer;
        }

        outer:
        for (byte i50 = -40; i50 < -35; i50++) {
            key[50] = i50;
            if (sha1Prefix(key) == -641088284) break outer;
        }

        // The range holds a single candidate, -42. The byte is set to it whether or not the digest
        // check passes.
        outer:
        for (byte i51 = -42; i51 < -41; i51++) {
            key[51] = i51;
            if (sha1Prefix(key) == 2064351897) break outer;
        }

        // A lower bound of -128 is the smallest byte value. The loop ends at -118 before any wrap
        // could occur.
        outer:
        for (byte i52 = -128; i52 < -117; i52++) {
            key[52] = i52;
            if (sha1Prefix(key) == 188792777) break outer;
        }

        outer:
        for (byte i53 = 23; i53 < 42; i53++) {
            key[53] = i53;
            if (sha1Prefix(key) == 285465949) break outer;
        }

        outer:
        for (byte i54 = -110; i54 < -84; i54++) {
            key[54] = i54;
            if (sha1Prefix(key) == -2099835460) break outer;
        }

        outer:
        for (byte i55 = 31; i55 < 45; i55++) {
            key[55] = i55;
            if (sha1Prefix(key) == 1020309088) break outer;
        }

        outer:
        for (byte i56 = -46; i56 < -27; i56++) {
            key[56] = i56;
            if (sha1Prefix(key) == -1865656692) break outer;
        }

        outer:
        for (int i57 = 108; i57 < 128; i57++) {
            key[57] = (byte) i57;
            if (sha1Prefix(key) == -190355493) break outer;
        }

        outer:
        for (byte i58 = 80; i58 < 83; i58++) {
            key[58] = i58;
            if (sha1Prefix(key) == -790565336) break outer;
        }

        outer:
        for (byte i59 = -121; i59 < -97; i59++) {
            key[59] = i59;
            if (sha1Prefix(key) == -1111514363) break outer;
        }

        outer:
        for (byte i60 = -85; i60 < -62; i60++) {
            key[60] = i60;
            if (sha1Prefix(key) == -724567434) break outer;
        }

        outer:
        for (byte i61 = -117; i61 < -100; i61++) {
            key[61] = i61;
            if (sha1Prefix(key) == 828825978) break outer;
        }

        outer:
        for (byte i62 = -88; i62 < -66; i62++) {
            key[62] = i62;
            if (sha1Prefix(key) == -1958945100) break outer;
        }

        outer:
        for (byte i63 = -12; i63 < 10; i63++) {
            key[63] = i63;
            if (sha1Prefix(key) == -1958945100) break outer;
        }

        outer:
        for (byte i64 = -56; i64 < -42; i64++) {
            key[64] = i64;
            if (sha1Prefix(key) == 1412426704) break outer;
        }

        outer:
        for (byte i65 = 10; i65 < 22; i65++) {
            key[65] = i65;
            if (sha1Prefix(key) == -1822221239) break outer;
        }

        outer:
        for (byte i66 = 17; i66 < 46; i66++) {
            key[66] = i66;
            if (sha1Prefix(key) == 1198388667) break outer;
        }

        outer:
        for (byte i67 = -115; i67 < -91; i67++) {
            key[67] = i67;
            if (sha1Prefix(key) == 1242472185) break outer;
        }

        outer:
        for (byte i68 = -100; i68 < -85; i68++) {
            key[68] = i68;
            if (sha1Prefix(key) == -1844378389) break outer;
        }

        outer:
        for (byte i69 = -29; i69 < -7; i69++) {
            key[69] = i69;
            if (sha1Prefix(key) == -2095455052) break outer;
        }

        outer:
        for (byte i70 = -22; i70 < -10; i70++) {
            key[70] = i70;
            if (sha1Prefix(key) == 373401135) break outer;
        }

        outer:
        for (byte i71 = 54; i71 < 82; i71++) {
            key[71] = i71;
            if (sha1Prefix(key) == -598003530) break outer;
        }

        outer:
        for (byte i72 = -95; i72 < -70; i72++) {
            key[72] = i72;
            if (sha1Prefix(key) == 22266694) break outer;
        }

        outer:
        for (byte i73 = 64; i73 < 79; i73++) {
            key[73] = i73;
            if (sha1Prefix(key) == 235284759) break outer;
        }

        outer:
        for (byte i74 = 4; i74 < 25; i74++) {
            key[74] = i74;
            if (sha1Prefix(key) == -209971970) break outer;
        }

        outer:
        for (byte i75 = -82; i75 < -71; i75++) {
            key[75] = i75;
            if (sha1Prefix(key) == -956464393) break outer;
        }

        outer:
        for (byte i76 = -78; i76 < -59; i76++) {
            key[76] = i76;
            if (sha1Prefix(key) == -2068346939) break outer;
        }

        outer:
        for (byte i77 = 86; i77 < 102; i77++) {
            key[77] = i77;
            if (sha1Prefix(key) == 1845618352) break outer;
        }

        outer:
        for (byte i78 = -128; i78 < -113; i78++) {
            key[78] = i78;
            if (sha1Prefix(key) == -679049182) break outer;
        }

        outer:
        for (byte i79 = 49; i79 < 69; i79++) {
            key[79] = i79;
            if (sha1Prefix(key) == 2004953746) break outer;
        }

        outer:
        for (byte i80 = -19; i80 < -11; i80++) {
            key[80] = i80;
            if (sha1Prefix(key) == 1625780554) break outer;
        }

        outer:
        for (byte i81 = 70; i81 < 91; i81++) {
            key[81] = i81;
            if (sha1Prefix(key) == 865403368) break outer;
        }

        outer:
        for (byte i82 = 35; i82 < 58; i82++) {
            key[82] = i82;
            if (sha1Prefix(key) == 838124047) break outer;
        }

        outer:
        for (byte i83 = 26; i83 < 34; i83++) {
            key[83] = i83;
            if (sha1Prefix(key) == -1742781020) break outer;
        }

        outer:
        for (byte i84 = -125; i84 < -104; i84++) {
            key[84] = i84;
            if (sha1Prefix(key) == 46902636) break outer;
        }

        outer:
        for (byte i85 = 90; i85 < 113; i85++) {
            key[85] = i85;
            if (sha1Prefix(key) == 2079458343) break outer;
        }

        outer:
        for (byte i86 = -125; i86 < -116; i86++) {
            key[86] = i86;
            if (sha1Prefix(key) == -179076972) break outer;
        }

        outer:
        for (byte i87 = -22; i87 < -6; i87++) {
            key[87] = i87;
            if (sha1Prefix(key) == -1256807123) break outer;
        }

        outer:
        for (byte i88 = -57; i88 < -52; i88++) {
            key[88] = i88;
            if (sha1Prefix(key) == -1454893513) break outer;
        }

        outer:
        for (byte i89 = -59; i89 < -34; i89++) {
            key[89] = i89;
            if (sha1Prefix(key) == 898535505) break outer;
        }

        outer:
        for (byte i90 = -19; i90 < -4; i90++) {
            key[90] = i90;
            if (sha1Prefix(key) == 2096184914) break outer;
        }

        outer:
        for (byte i91 = -51; i91 < -47; i91++) {
            key[91] = i91;
            if (sha1Prefix(key) == 1030590995) break outer;
        }

        outer:
        for (byte i92 = -103; i92 < -89; i92++) {
            key[92] = i92;
            if (sha1Prefix(key) == -1821656049) break outer;
        }

        outer:
        for (byte i93 = -91; i93 < -64; i93++) {
            key[93] = i93;
            if (sha1Prefix(key) == 1773545331) break outer;
        }

        outer:
        for (byte i94 = 73; i94 < 98; i94++) {
            key[94] = i94;
            if (sha1Prefix(key) == -703562086) break outer;
        }

        outer:
        for (byte i95 = -44; i95 < -26; i95++) {
            key[95] = i95;
            if (sha1Prefix(key) == 903289397) break outer;
        }

        outer:
        for (byte i96 = 49; i96 < 51; i96++) {
            key[96] = i96;
            if (sha1Prefix(key) == -359146393) break outer;
        }

        outer:
        for (byte i97 = 100; i97 < 111; i97++) {
            key[97] = i97;
            if (sha1Prefix(key) == 924528998) break outer;
        }

        outer:
        for (byte i98 = -78; i98 < -61; i98++) {
            key[98] = i98;
            if (sha1Prefix(key) == 1294569595) break outer;
        }

        outer:
        for (byte i99 = -56; i99 < -43; i99++) {
            key[99] = i99;
            if (sha1Prefix(key) == -96287671) break outer;
        }

        outer:
        for (byte i100 = 50; i100 < 64; i100++) {
            key[100] = i100;
            if (sha1Prefix(key) == -2048771282) break outer;
        }

        outer:
        for (byte i101 = -70; i101 < -47; i101++) {
            key[101] = i101;
            if (sha1Prefix(key) == -755934616) break outer;
        }

        outer:
        for (byte i102 = -108; i102 < -102; i102++) {
            key[102] = i102;
            if (sha1Prefix(key) == -1178986238) break outer;
        }

        outer:
        for (byte i103 = 15; i103 < 29; i103++) {
            key[103] = i103;
            if (sha1Prefix(key) == -80726018) break outer;
        }

        outer:
        for (byte i104 = 17; i104 < 30; i104++) {
            key[104] = i104;
            if (sha1Prefix(key) == 343616590) break outer;
        }

        outer:
        for (byte i105 = -116; i105 < -111; i105++) {
            key[105] = i105;
            if (sha1Prefix(key) == 677342386) break outer;
        }

        outer:
        for (byte i106 = 110; i106 < 119; i106++) {
            key[106] = i106;
            if (sha1Prefix(key) == -688417109) break outer;
        }

        outer:
        for (int i107 = 117; i107 < 128; i107++) {
            key[107] = (byte) i107;
            if (sha1Prefix(key) == -1408229120) break outer;
        }

        outer:
        for (byte i108 = 2; i108 < 24; i108++) {
            key[108] = i108;
            if (sha1Prefix(key) == 1398804835) break outer;
        }

        outer:
        for (byte i109 = -48; i109 < -24; i109++) {
            key[109] = i109;
            if (sha1Prefix(key) == 12168144) break outer;
        }

        outer:
        for (byte i110 = 53; i110 < 74; i110++) {
            key[110] = i110;
            if (sha1Prefix(key) == -704064823) break outer;
        }

        outer:
        for (byte i111 = -2; i111 < 13; i111++) {
            key[111] = i111;
            if (sha1Prefix(key) == -2022729881) break outer;
        }

        outer:
        for (byte i112 = 101; i112 < 119; i112++) {
            key[112] = i112;
            if (sha1Prefix(key) == 1885253396) break outer;
        }

        outer:
        for (byte i113 = 53; i113 < 69; i113++) {
            key[113] = i113;
            if (sha1Prefix(key) == -1062309128) break outer;
        }

        outer:
        for (byte i114 = -37; i114 < -29; i114++) {
            key[114] = i114;
            if (sha1Prefix(key) == -279020094) break outer;
        }

        outer:
        for (byte i115 = -78; i115 < -51; i115++) {
            key[115] = i115;
            if (sha1Prefix(key) == -1718499816) break outer;
        }

        outer:
        for (byte i116 = -127; i116 < -118; i116++) {
            key[116] = i116;
            if (sha1Prefix(key) == 1568892811) break outer;
        }

        outer:
        for (byte i117 = -28; i117 < -11; i117++) {
            key[117] = i117;
            if (sha1Prefix(key) == -2140744347) break outer;
        }

        outer:
        for (int i118 = 114; i118 < 128; i118++) {
            key[118] = (byte) i118;
            if (sha1Prefix(key) == 1988738836) break outer;
        }

        outer:
        for (byte i119 = 61; i119 < 83; i119++) {
            key[119] = i119;
            if (sha1Prefix(key) == -1407887954) break outer;
        }

        outer:
        for (byte i120 = 35; i120 < 57; i120++) {
            key[120] = i120;
            if (sha1Prefix(key) == -734255124) break outer;
        }

        outer:
        for (byte i121 = -57; i121 < -45; i121++) {
            key[121] = i121;
            if (sha1Prefix(key) == -283106701) break outer;
        }

        outer:
        for (byte i122 = 84; i122 < 98; i122++) {
            key[122] = i122;
            if (sha1Prefix(key) == 896187062) break outer;
        }

        outer:
        for (byte i123 = -36; i123 < -33; i123++) {
            key[123] = i123;
            if (sha1Prefix(key) == -127300674) break outer;
        }

        outer:
        for (byte i124 = 12; i124 < 31; i124++) {
            key[124] = i124;
            if (sha1Prefix(key) == 1393595630) break outer;
        }

        outer:
        for (byte i125 = -9; i125 < 10; i125++) {
            key[125] = i125;
            if (sha1Prefix(key) == 395149253) break outer;
        }

        outer:
        for (byte i126 = 103; i126 < 116; i126++) {
            key[126] = i126;
            if (sha1Prefix(key) == 1491491001) break outer;
        }

        outer:
        for (byte i127 = -51; i127 < -42; i127++) {
            key[127] = i127;
            if (sha1Prefix(key) == -619285801) break outer;
        }

        outer:
        for (byte i128 = 65; i128 < 80; i128++) {
            key[128] = i128;
            if (sha1Prefix(key) == -1047901608) break outer;
        }

        outer:
        for (int i129 = 126; i129 < 128; i129++) {
            key[129] = (byte) i129;
            if (sha1Prefix(key) == -264080673) break outer;
        }

        outer:
        for (byte i130 = -114; i130 < -98; i130++) {
            key[130] = i130;
            if (sha1Prefix(key) == 647562409) break outer;
        }

        outer:
        for (byte i131 = 16; i131 < 34; i131++) {
            key[131] = i131;
            if (sha1Prefix(key) == -1875951490) break outer;
        }

        outer:
        for (byte i132 = 53; i132 < 70; i132++) {
            key[132] = i132;
            if (sha1Prefix(key) == 345215988) break outer;
        }

        outer:
        for (byte i133 = -56; i133 < -51; i133++) {
            key[133] = i133;
            if (sha1Prefix(key) == -1541242960) break outer;
        }

        outer:
        for (byte i134 = 72; i134 < 82; i134++) {
            key[134] = i134;
            if (sha1Prefix(key) == 1367700643) break outer;
        }

        outer:
        for (byte i135 = 43; i135 < 56; i135++) {
            key[135] = i135;
            if (sha1Prefix(key) == 1243531314) break outer;
        }

        outer:
        for (byte i136 = -126; i136 < -113; i136++) {
            key[136] = i136;
            if (sha1Prefix(key) == 2065127960) break outer;
        }

        outer:
        for (byte i137 = 66; i137 < 79; i137++) {
            key[137] = i137;
            if (sha1Prefix(key) == -1204605279) break outer;
        }

        outer:
        for (byte i138 = 19; i138 < 30; i138++) {
            key[138] = i138;
            if (sha1Prefix(key) == 1551713177) break outer;
        }

        outer:
        for (byte i139 = -19; i139 < -8; i139++) {
            key[139] = i139;
            if (sha1Prefix(key) == -514374723) break outer;
        }

        outer:
        for (byte i140 = -29; i140 < -5; i140++) {
            key[140] = i140;
            if (sha1Prefix(key) == 777161967) break outer;
        }

        outer:
        for (byte i141 = 70; i141 < 86; i141++) {
            key[141] = i141;
            if (sha1Prefix(key) == 756143113) break outer;
        }

        outer:
        for (byte i142 = -26; i142 < -8; i142++) {
            key[142] = i142;
            if (sha1Prefix(key) == 341848125) break outer;
        }

        outer:
        for (byte i143 = -41; i143 < -20; i143++) {
            key[143] = i143;
            if (sha1Prefix(key) == 1514912032) break outer;
        }

        outer:
        for (byte i144 = 97; i144 < 114; i144++) {
            key[144] = i144;
            if (sha1Prefix(key) == 1213676616) break outer;
        }

        outer:
        for (byte i145 = -38; i145 < -13; i145++) {
            key[145] = i145;
            if (sha1Prefix(key) == 2128216348) break outer;
        }

        outer:
        for (byte i146 = 111; i146 < 126; i146++) {
            key[146] = i146;
            if (sha1Prefix(key) == 87048445) break outer;
        }

        outer:
        for (byte i147 = 85; i147 < 100; i147++) {
            key[147] = i147;
            if (sha1Prefix(key) == -596458473) break outer;
        }

        outer:
        for (byte i148 = -32; i148 < -10; i148++) {
            key[148] = i148;
            if (sha1Prefix(key) == -1611088539) break outer;
        }

        outer:
        for (byte i149 = -47; i149 < -25; i149++) {
            key[149] = i149;
            if (sha1Prefix(key) == 1544150985) break outer;
        }

        outer:
        for (byte i150 = 93; i150 < 98; i150++) {
            key[150] = i150;
            if (sha1Prefix(key) == 1794072845) break outer;
        }

        outer:
        for (byte i151 = 2; i151 < 20; i151++) {
            key[151] = i151;
            if (sha1Prefix(key) == -992270441) break outer;
        }

        outer:
        for (byte i152 = -25; i152 < -22; i152++) {
            key[152] = i152;
            if (sha1Prefix(key) == 1269084149) break outer;
        }

        outer:
        for (byte i153 = -16; i153 < -2; i153++) {
            key[153] = i153;
            if (sha1Prefix(key) == 289437358) break outer;
        }

        outer:
        for (byte i154 = 32; i154 < 51; i154++) {
            key[154] = i154;
            if (sha1Prefix(key) == 1564667180) break outer;
        }

        outer:
        for (byte i155 = 1; i155 < 19; i155++) {
            key[155] = i155;
            if (sha1Prefix(key) == -863942164) break outer;
        }

        outer:
        for (byte i156 = 13; i156 < 27; i156++) {
            key[156] = i156;
            if (sha1Prefix(key) == -1357798884) break outer;
        }

        outer:
        for (byte i157 = -9; i157 < 1; i157++) {
            key[157] = i157;
            if (sha1Prefix(key) == 1369937125) break outer;
        }

        outer:
        for (byte i158 = 107; i158 < 113; i158++) {
            key[158] = i158;
            if (sha1Prefix(key) == -1530429103) break outer;
        }

        outer:
        for (byte i159 = 22; i159 < 39; i159++) {
            key[159] = i159;
            if (sha1Prefix(key) == 4573280) break outer;
        }

        outer:
        for (byte i160 = 89; i160 < 116; i160++) {
            key[160] = i160;
            if (sha1Prefix(key) == -476552948) break outer;
        }

        outer:
        for (byte i161 = 98; i161 < 111; i161++) {
            key[161] = i161;
            if (sha1Prefix(key) == -1323685124) break outer;
        }

        outer:
        for (byte i162 = 72; i162 < 83; i162++) {
            key[162] = i162;
            if (sha1Prefix(key) == 680596133) break outer;
        }

        // This range also holds a single candidate, -4.
        outer:
        for (byte i163 = -4; i163 < -3; i163++) {
            key[163] = i163;
            if (sha1Prefix(key) == 886530235) break outer;
        }

        outer:
        for (byte i164 = 70; i164 < 88; i164++) {
            key[164] = i164;
            if (sha1Prefix(key) == -822268930) break outer;
        }

        outer:
        for (byte i165 = -36; i165 < -21; i165++) {
            key[165] = i165;
            if (sha1Prefix(key) == 300606457) break outer;
        }

        outer:
        for (byte i166 = 48; i166 < 68; i166++) {
            key[166] = i166;
            if (sha1Prefix(key) == 392069158) break outer;
        }

        outer:
        for (int i167 = 102; i167 < 128; i167++) {
            key[167] = (byte) i167;
            if (sha1Prefix(key) == 100303667) break outer;
        }

        outer:
        for (byte i168 = -103; i168 < -99; i168++) {
            key[168] = i168;
            if (sha1Prefix(key) == -2062804211) break outer;
        }

        outer:
        for (byte i169 = 20; i169 < 48; i169++) {
            key[169] = i169;
            if (sha1Prefix(key) == 1693583595) break outer;
        }

        outer:
        for (byte i170 = -67; i170 < -47; i170++) {
            key[170] = i170;
            if (sha1Prefix(key) == -494153969) break outer;
        }

        outer:
        for (int i171 = 121; i171 < 128; i171++) {
            key[171] = (byte) i171;
            if (sha1Prefix(key) == -757283383) break outer;
        }

        outer:
        for (byte i172 = 36; i172 < 39; i172++) {
            key[172] = i172;
            if (sha1Prefix(key) == 839118275) break outer;
        }

        outer:
        for (byte i173 = 11; i173 < 33; i173++) {
            key[173] = i173;
            if (sha1Prefix(key) == -1484070546) break outer;
        }

        outer:
        for (byte i174 = -38; i174 < -14; i174++) {
            key[174] = i174;
            if (sha1Prefix(key) == -1976983698) break outer;
        }

        outer:
        for (byte i175 = -105; i175 < -102; i175++) {
            key[175] = i175;
            if (sha1Prefix(key) == -120317397) break outer;
        }

        outer:
        for (byte i176 = -77; i176 < -72; i176++) {
            key[176] = i176;
            if (sha1Prefix(key) == -1207688870) break outer;
        }

        outer:
        for (byte i177 = 9; i177 < 25; i177++) {
            key[177] = i177;
            if (sha1Prefix(key) == -1091214839) break outer;
        }

        outer:
        for (int i178 = 116; i178 < 128; i178++) {
            key[178] = (byte) i178;
            if (sha1Prefix(key) == 1718917282) break outer;
        }

        outer:
        for (byte i179 = -53; i179 < -24; i179++) {
            key[179] = i179;
            if (sha1Prefix(key) == 1150311376) break outer;
        }

        outer:
        for (byte i180 = 41; i180 < 59; i180++) {
            key[180] = i180;
            if (sha1Prefix(key) == 100844069) break outer;
        }

        outer:
        for (byte i181 = -116; i181 < -102; i181++) {
            key[181] = i181;
            if (sha1Prefix(key) == 143557313) break outer;
        }

        outer:
        for (byte i182 = -40; i182 < -29; i182++) {
            key[182] = i182;
            if (sha1Prefix(key) == -765245475) break outer;
        }

        outer:
        for (byte i183 = -84; i183 < -68; i183++) {
            key[183] = i183;
            if (sha1Prefix(key) == -928785243) break outer;
        }

        outer:
        for (byte i184 = 20; i184 < 39; i184++) {
            key[184] = i184;
            if (sha1Prefix(key) == -1752465403) break outer;
        }

        outer:
        for (byte i185 = -31; i185 < -18; i185++) {
            key[185] = i185;
            if (sha1Prefix(key) == -1725104630) break outer;
        }

        outer:
        for (byte i186 = -90; i186 < -83; i186++) {
            key[186] = i186;
            if (sha1Prefix(key) == -1560426349) break outer;
        }

        outer:
        for (byte i187 = -3; i187 < 11; i187++) {
            key[187] = i187;
            if (sha1Prefix(key) == -1560426349) break outer;
        }

        outer:
        for (byte i188 = -93; i188 < -66; i188++) {
            key[188] = i188;
            if (sha1Prefix(key) == 1101506292) break outer;
        }

        outer:
        for (byte i189 = 68; i189 < 90; i189++) {
            key[189] = i189;
            if (sha1Prefix(key) == -490313849) break outer;
        }

        outer:
        for (byte i190 = -102; i190 < -89; i190++) {
            key[190] = i190;
            if (sha1Prefix(key) == -664453057) break outer;
        }

        outer:
        for (byte i191 = 61; i191 < 81; i191++) {
            key[191] = i191;
            if (sha1Prefix(key) == -2108739440) break outer;
        }

        outer:
        for (byte i192 = -120; i192 < -101; i192++) {
            key[192] = i192;
            if (sha1Prefix(key) == 2044678284) break outer;
        }

        outer:
        for (byte i193 = -62; i193 < -36; i193++) {
            key[193] = i193;
            if (sha1Prefix(key) == -488178782) break outer;
        }

        outer:
        for (byte i194 = 51; i194 < 77; i194++) {
            key[194] = i194;
            if (sha1Prefix(key) == -1268006365) break outer;
        }

        outer:
        for (byte i195 = 52; i195 < 61; i195++) {
            key[195] = i195;
            if (sha1Prefix(key) == -1382143844) break outer;
        }

        outer:
        for (byte i196 = -88; i196 < -64; i196++) {
            key[196] = i196;
            if (sha1Prefix(key) == -648677764) break outer;
        }

        outer:
        for (byte i197 = -128; i197 < -106; i197++) {
            key[197] = i197;
            if (sha1Prefix(key) == 372161894) break outer;
        }

        outer:
        for (byte i198 = -83; i198 < -66; i198++) {
            key[198] = i198;
            if (sha1Prefix(key) == -209705270) break outer;
        }

        outer:
        for (byte i199 = 56; i199 < 72; i199++) {
            key[199] = i199;
            if (sha1Prefix(key) == -952798536) break outer;
        }

        outer:
        for (byte i200 = -47; i200 < -38; i200++) {
            key[200] = i200;
            if (sha1Prefix(key) == 1698637341) break outer;
        }

        outer:
        for (byte i201 = 105; i201 < 107; i201++) {
            key[201] = i201;
            if (sha1Prefix(key) == -2075709255) break outer;
        }

        outer:
        for (byte i202 = -40; i202 < -11; i202++) {
            key[202] = i202;
            if (sha1Prefix(key) == 1125939347) break outer;
        }

        outer:
        for (byte i203 = 88; i203 < 109; i203++) {
            key[203] = i203;
            if (sha1Prefix(key) == -1668700101) break outer;
        }

        outer:
        for (byte i204 = -73; i204 < -52; i204++) {
            key[204] = i204;
            if (sha1Prefix(key) == 1337227851) break outer;
        }

        outer:
        for (byte i205 = -17; i205 < -1; i205++) {
            key[205] = i205;
            if (sha1Prefix(key) == -1056675136) break outer;
        }

        outer:
        for (byte i206 = -65; i206 < -61; i206++) {
            key[206] = i206;
            if (sha1Prefix(key) == -765878073) break outer;
        }

        outer:
        for (byte i207 = -24; i207 < -22; i207++) {
            key[207] = i207;
            if (sha1Prefix(key) == -1872746154) break outer;
        }

        outer:
        for (byte i208 = 90; i208 < 110; i208++) {
            key[208] = i208;
            if (sha1Prefix(key) == 1728345771) break outer;
        }

        outer:
        for (byte i209 = 74; i209 < 78; i209++) {
            key[209] = i209;
            if (sha1Prefix(key) == -1907944190) break outer;
        }

        outer:
        for (byte i210 = 42; i210 < 56; i210++) {
            key[210] = i210;
            if (sha1Prefix(key) == -1114025044) break outer;
        }

        outer:
        for (byte i211 = 4; i211 < 21; i211++) {
            key[211] = i211;
            if (sha1Prefix(key) == 1274666867) break outer;
        }

        outer:
        for (byte i212 = -73; i212 < -51; i212++) {
            key[212] = i212;
            if (sha1Prefix(key) == -1702478576) break outer;
        }

        outer:
        for (byte i213 = 47; i213 < 58; i213++) {
            key[213] = i213;
            if (sha1Prefix(key) == -949425721) break outer;
        }

        outer:
        for (byte i214 = 91; i214 < 109; i214++) {
            key[214] = i214;
            if (sha1Prefix(key) == 1282970097) break outer;
        }

        outer:
        for (byte i215 = -101; i215 < -85; i215++) {
            key[215] = i215;
            if (sha1Prefix(key) == 1215206085) break outer;
        }

        outer:
        for (byte i216 = 47; i216 < 56; i216++) {
            key[216] = i216;
            if (sha1Prefix(key) == -1948102235) break outer;
        }

        outer:
        for (byte i217 = -98; i217 < -74; i217++) {
            key[217] = i217;
            if (sha1Prefix(key) == 1103252928) break outer;
        }

        outer:
        for (byte i218 = 88; i218 < 101; i218++) {
            key[218] = i218;
            if (sha1Prefix(key) == 793551460) break outer;
        }

        outer:
        for (byte i219 = -88; i219 < -66; i219++) {
            key[219] = i219;
            if (sha1Prefix(key) == 314060975) break outer;
        }

        outer:
        for (byte i220 = -128; i220 < -112; i220++) {
            key[220] = i220;
            if (sha1Prefix(key) == 1431756833) break outer;
        }

        outer:
        for (byte i221 = -30; i221 < -17; i221++) {
            key[221] = i221;
            if (sha1Prefix(key) == 782597928) break outer;
        }

        outer:
        for (byte i222 = -107; i222 < -88; i222++) {
            key[222] = i222;
            if (sha1Prefix(key) == -1254143630) break outer;
        }

        outer:
        for (byte i223 = 100; i223 < 116; i223++) {
            key[223] = i223;
            if (sha1Prefix(key) == -811800144) break outer;
        }

        outer:
        for (byte i224 = -65; i224 < -57; i224++) {
            key[224] = i224;
            if (sha1Prefix(key) == -527791136) break outer;
        }

        outer:
        for (byte i225 = -41; i225 < -22; i225++) {
            key[225] = i225;
            if (sha1Prefix(key) == -1761141106) break outer;
        }

        outer:
        for (byte i226 = -123; i226 < -112; i226++) {
            key[226] = i226;
            if (sha1Prefix(key) == -596446510) break outer;
        }

        outer:
        for (byte i227 = 41; i227 < 61; i227++) {
            key[227] = i227;
            if (sha1Prefix(key) == 1982910801) break outer;
        }

        outer:
        for (byte i228 = 80; i228 < 103; i228++) {
            key[228] = i228;
            if (sha1Prefix(key) == -1087789870) break outer;
        }

        outer:
        for (byte i229 = 91; i229 < 115; i229++) {
            key[229] = i229;
            if (sha1Prefix(key) == -1109273038) break outer;
        }

        outer:
        for (byte i230 = -11; i230 < 12; i230++) {
            key[230] = i230;
            if (sha1Prefix(key) == -774558891) break outer;
        }

        outer:
        for (int i231 = 113; i231 < 128; i231++) {
            key[231] = (byte) i231;
            if (sha1Prefix(key) == -393094893) break outer;
        }

        outer:
        for (byte i232 = -76; i232 < -52; i232++) {
            key[232] = i232;
            if (sha1Prefix(key) == -896330053) break outer;
        }

        outer:
        for (byte i233 = 4; i233 < 26; i233++) {
            key[233] = i233;
            if (sha1Prefix(key) == -675626088) break outer;
        }

        outer:
        for (int i234 = 114; i234 < 128; i234++) {
            key[234] = (byte) i234;
            if (sha1Prefix(key) == 1077670033) break outer;
        }

        outer:
        for (byte i235 = 24; i235 < 35; i235++) {
            key[235] = i235;
            if (sha1Prefix(key) == -657879233) break outer;
        }

        outer:
        for (byte i236 = 26; i236 < 57; i236++) {
            key[236] = i236;
            if (sha1Prefix(key) == 2086632304) break outer;
        }

        outer:
        for (byte i237 = 65; i237 < 91; i237++) {
            key[237] = i237;
            if (sha1Prefix(key) == 1077557700) break outer;
        }

        outer:
        for (byte i238 = 36; i238 < 51; i238++) {
            key[238] = i238;
            if (sha1Prefix(key) == -1914082503) break outer;
        }

        outer:
        for (byte i239 = -17; i239 < -5; i239++) {
            key[239] = i239;
            if (sha1Prefix(key) == 439120541) break outer;
        }

        outer:
        for (byte i240 = 25; i240 < 45; i240++) {
            key[240] = i240;
            if (sha1Prefix(key) == 1908055566) break outer;
        }

        outer:
        for (byte i241 = 68; i241 < 86; i241++) {
            key[241] = i241;
            if (sha1Prefix(key) == -1939998408) break outer;
        }

        outer:
        for (byte i242 = 86; i242 < 106; i242++) {
            key[242] = i242;
            if (sha1Prefix(key) == -1477072734) break outer;
        }

        outer:
        for (byte i243 = 5; i243 < 13; i243++) {
            key[243] = i243;
            if (sha1Prefix(key) == 705162052) break outer;
        }

        outer:
        for (byte i244 = -66; i244 < -52; i244++) {
            key[244] = i244;
            if (sha1Prefix(key) == 1254671293) break outer;
        }

        outer:
        for (byte i245 = -96; i245 < -78; i245++) {
            key[245] = i245;
            if (sha1Prefix(key) == 1001107536) break outer;
        }

        outer:
        for (int i246 = 110; i246 < 128; i246++) {
            key[246] = (byte) i246;
            if (sha1Prefix(key) == 2145533803) break outer;
        }

        outer:
        for (byte i247 = 85; i247 < 98; i247++) {
            key[247] = i247;
            if (sha1Prefix(key) == 749138005) break outer;
        }

        outer:
        for (byte i248 = -110; i248 < -87; i248++) {
            key[248] = i248;
            if (sha1Prefix(key) == -1107431041) break outer;
        }

        outer:
        for (byte i249 = -43; i249 < -33; i249++) {
            key[249] = i249;
            if (sha1Prefix(key) == -1148307958) break outer;
        }

        outer:
        for (byte i250 = -34; i250 < -20; i250++) {
            key[250] = i250;
            if (sha1Prefix(key) == 865486229) break outer;
        }

        outer:
        for (byte i251 = 54; i251 < 81; i251++) {
            key[251] = i251;
            if (sha1Prefix(key) == -1535896978) break outer;
        }

        outer:
        for (byte i252 = -3; i252 < 17; i252++) {
            key[252] = i252;
            if (sha1Prefix(key) == 53668148) break outer;
        }

        outer:
        for (byte i253 = -99; i253 < -93; i253++) {
            key[253] = i253;
            if (sha1Prefix(key) == 43429214) break outer;
        }

        outer:
        for (byte i254 = 31; i254 < 37; i254++) {
            key[254] = i254;
            if (sha1Prefix(key) == 1344206834) break outer;
        }

        outer:
        for (byte i255 = -79; i255 < -59; i255++) {
            key[255] = i255;
            if (sha1Prefix(key) == -177847301) break outer;
        }

        outer:
        for (byte i256 = 44; i256 < 58; i256++) {
            key[256] = i256;
            if (sha1Prefix(key) == 1268436756) break outer;
        }

        outer:
        for (byte i257 = 34; i257 < 47; i257++) {
            key[257] = i257;
            if (sha1Prefix(key) == -1269667675) break outer;
        }

        outer:
        for (byte i258 = 4; i258 < 12; i258++) {
            key[258] = i258;
            if (sha1Prefix(key) == 149703198) break outer;
        }

        // The range holds one candidate, 127. An int counter is still required, because
        // incrementing a byte 127 would wrap to -128, which is below 128, so the loop would not
        // stop.
        outer:
        for (int i259 = 127; i259 < 128; i259++) {
            key[259] = (byte) i259;
            if (sha1Prefix(key) == 758668943) break outer;
        }

        outer:
        for (byte i260 = -13; i260 < 6; i260++) {
            key[260] = i260;
            if (sha1Prefix(key) == -639977511) break outer;
        }

        outer:
        for (byte i261 = -47; i261 < -32; i261++) {
            key[261] = i261;
            if (sha1Prefix(key) == -358237005) break outer;
        }

        outer:
        for (byte i262 = 86; i262 < 103; i262++) {
            key[262] = i262;
            if (sha1Prefix(key) == -388319118) break outer;
        }

        outer:
        for (byte i263 = -8; i263 < -3; i263++) {
            key[263] = i263;
            if (sha1Prefix(key) == 1975576449) break outer;
        }

        outer:
        for (byte i264 = 59; i264 < 76; i264++) {
            key[264] = i264;
            if (sha1Prefix(key) == -987268835) break outer;
        }

        outer:
        for (byte i265 = 42; i265 < 57; i265++) {
            key[265] = i265;
            if (sha1Prefix(key) == 961304191) break outer;
        }

        outer:
        for (byte i266 = -15; i266 < -4; i266++) {
            key[266] = i266;
            if (sha1Prefix(key) == 1732689684) break outer;
        }

        outer:
        for (byte i267 = -91; i267 < -71; i267++) {
            key[267] = i267;
            if (sha1Prefix(key) == -1721814860) break outer;
        }

        outer:
        for (byte i268 = 115; i268 < 123; i268++) {
            key[268] = i268;
            if (sha1Prefix(key) == 1910675963) break outer;
        }

        outer:
        for (byte i269 = -58; i269 < -40; i269++) {
            key[269] = i269;
            if (sha1Prefix(key) == -1593105400) break outer;
        }

        // This range holds one candidate, -128.
        outer:
        for (byte i270 = -128; i270 < -127; i270++) {
            key[270] = i270;
            if (sha1Prefix(key) == -381337582) break outer;
        }

        outer:
        for (byte i271 = -38; i271 < -9; i271++) {
            key[271] = i271;
            if (sha1Prefix(key) == 309726858) break outer;
        }

        outer:
        for (byte i272 = 36; i272 < 52; i272++) {
            key[272] = i272;
            if (sha1Prefix(key) == 98698400) break outer;
        }

        outer:
        for (byte i273 = 31; i273 < 44; i273++) {
            key[273] = i273;
            if (sha1Prefix(key) == 1788218782) break outer;
        }

        outer:
        for (byte i274 = 52; i274 < 76; i274++) {
            key[274] = i274;
            if (sha1Prefix(key) == 1965051140) break outer;
        }

        outer:
        for (byte i275 = 40; i275 < 67; i275++) {
            key[275] = i275;
            if (sha1Prefix(key) == 2100570456) break outer;
        }

        outer:
        for (byte i276 = 46; i276 < 57; i276++) {
            key[276] = i276;
            if (sha1Prefix(key) == 1243981518) break outer;
        }

        outer:
        for (byte i277 = 21; i277 < 46; i277++) {
            key[277] = i277;
            if (sha1Prefix(key) == 1390701950) break outer;
        }

        outer:
        for (byte i278 = -5; i278 < 22; i278++) {
            key[278] = i278;
            if (sha1Prefix(key) == -1090682310) break outer;
        }

        outer:
        for (byte i279 = 3; i279 < 15; i279++) {
            key[279] = i279;
            if (sha1Prefix(key) == -1659840304) break outer;
        }

        outer:
        for (byte i280 = -119; i280 < -103; i280++) {
            key[280] = i280;
            if (sha1Prefix(key) == -657008836) break outer;
        }

        outer:
        for (byte i281 = -17; i281 < -2; i281++) {
            key[281] = i281;
            if (sha1Prefix(key) == 829357181) break outer;
        }

        outer:
        for (byte i282 = -83; i282 < -66; i282++) {
            key[282] = i282;
            if (sha1Prefix(key) == -2036669642) break outer;
        }

        outer:
        for (byte i283 = 14; i283 < 26; i283++) {
            key[283] = i283;
            if (sha1Prefix(key) == -1094347965) break outer;
        }

        outer:
        for (byte i284 = -40; i284 < -20; i284++) {
            key[284] = i284;
            if (sha1Prefix(key) == 1733167404) break outer;
        }

        outer:
        for (byte i285 = 68; i285 < 86; i285++) {
            key[285] = i285;
            if (sha1Prefix(key) == -639565450) break outer;
        }

        outer:
        for (byte i286 = -2; i286 < 10; i286++) {
            key[286] = i286;
            if (sha1Prefix(key) == 163228059) break outer;
        }

        outer:
        for (byte i287 = -103; i287 < -87; i287++) {
            key[287] = i287;
            if (sha1Prefix(key) == 38118617) break outer;
        }

        outer:
        for (byte i288 = -26; i288 < -18; i288++) {
            key[288] = i288;
            if (sha1Prefix(key) == -1365720513) break outer;
        }

        outer:
        for (byte i289 = -39; i289 < -25; i289++) {
            key[289] = i289;
            if (sha1Prefix(key) == 1727150428) break outer;
        }

        outer:
        for (byte i290 = -128; i290 < -116; i290++) {
            key[290] = i290;
            if (sha1Prefix(key) == 1983445554) break outer;
        }

        outer:
        for (byte i291 = -51; i291 < -34; i291++) {
            key[291] = i291;
            if (sha1Prefix(key) == 2129406796) break outer;
        }

        outer:
        for (byte i292 = -8; i292 < 14; i292++) {
            key[292] = i292;
            if (sha1Prefix(key) == 1456204903) break outer;
        }

        outer:
        for (byte i293 = -119; i293 < -104; i293++) {
            key[293] = i293;
            if (sha1Prefix(key) == 2097301050) break outer;
        }

        outer:
        for (byte i294 = 58; i294 < 76; i294++) {
            key[294] = i294;
            if (sha1Prefix(key) == -730789316) break outer;
        }

        outer:
        for (byte i295 = 29; i295 < 45; i295++) {
            key[295] = i295;
            if (sha1Prefix(key) == 241524265) break outer;
        }

        outer:
        for (byte i296 = -21; i296 < -3; i296++) {
            key[296] = i296;
            if (sha1Prefix(key) == 1610115768) break outer;
        }

        outer:
        for (byte i297 = -14; i297 < -5; i297++) {
            key[297] = i297;
            if (sha1Prefix(key) == 651663617) break outer;
        }

        outer:
        for (byte i298 = -104; i298 < -86; i298++) {
            key[298] = i298;
            if (sha1Prefix(key) == 2027360979) break outer;
        }

        outer:
        for (byte i299 = -86; i299 < -77; i299++) {
            key[299] = i299;
            if (sha1Prefix(key) == -1226603518) break outer;
        }

        outer:
        for (byte i300 = -2; i300 < 19; i300++) {
            key[300] = i300;
            if (sha1Prefix(key) == 1317864685) break outer;
        }

        outer:
        for (byte i301 = -69; i301 < -63; i301++) {
            key[301] = i301;
            if (sha1Prefix(key) == 1620829809) break outer;
        }

        outer:
        for (byte i302 = 9; i302 < 35; i302++) {
            key[302] = i302;
            if (sha1Prefix(key) == -1450734466) break outer;
        }

        outer:
        for (byte i303 = 37; i303 < 50; i303++) {
            key[303] = i303;
            if (sha1Prefix(key) == -864071985) break outer;
        }

        outer:
        for (byte i304 = 105; i304 < 118; i304++) {
            key[304] = i304;
            if (sha1Prefix(key) == -1230576815) break outer;
        }

        outer:
        for (byte i305 = 20; i305 < 32; i305++) {
            key[305] = i305;
            if (sha1Prefix(key) == 1224216133) break outer;
        }

        outer:
        for (byte i306 = 67; i306 < 74; i306++) {
            key[306] = i306;
            if (sha1Prefix(key) == -1349990344) break outer;
        }

        outer:
        for (byte i307 = -46; i307 < -30; i307++) {
            key[307] = i307;
            if (sha1Prefix(key) == -260198139) break outer;
        }

        outer:
        for (byte i308 = 73; i308 < 92; i308++) {
            key[308] = i308;
            if (sha1Prefix(key) == -303301008) break outer;
        }

        outer:
        for (byte i309 = 34; i309 < 58; i309++) {
            key[309] = i309;
            if (sha1Prefix(key) == 388949082) break outer;
        }

        outer:
        for (byte i310 = -15; i310 < -4; i310++) {
            key[310] = i310;
            if (sha1Prefix(key) == -1610790294) break outer;
        }

        outer:
        for (byte i311 = 9; i311 < 26; i311++) {
            key[311] = i311;
            if (sha1Prefix(key) == 1641613365) break outer;
        }

        outer:
        for (byte i312 = 46; i312 < 63; i312++) {
            key[312] = i312;
            if (sha1Prefix(key) == -982132000) break outer;
        }

        outer:
        for (byte i313 = -69; i313 < -49; i313++) {
            key[313] = i313;
            if (sha1Prefix(key) == -282996884) break outer;
        }

        outer:
        for (byte i314 = -15; i314 < 7; i314++) {
            key[314] = i314;
            if (sha1Prefix(key) == -1597606638) break outer;
        }

        outer:
        for (byte i315 = -128; i315 < -112; i315++) {
            key[315] = i315;
            if (sha1Prefix(key) == -441237874) break outer;
        }

        outer:
        for (byte i316 = -79; i316 < -55; i316++) {
            key[316] = i316;
            if (sha1Prefix(key) == 1265917078) break outer;
        }

        outer:
        for (byte i317 = -11; i317 < 4; i317++) {
            key[317] = i317;
            if (sha1Prefix(key) == 626104183) break outer;
        }

        outer:
        for (byte i318 = 4; i318 < 9; i318++) {
            key[318] = i318;
            if (sha1Prefix(key) == 602248778) break outer;
        }

        outer:
        for (byte i319 = -109; i319 < -92; i319++) {
            key[319] = i319;
            if (sha1Prefix(key) == -1156843898) break outer;
        }

        outer:
        for (byte i320 = 62; i320 < 90; i320++) {
            key[320] = i320;
            if (sha1Prefix(key) == -1418808520) break outer;
        }

        outer:
        for (byte i321 = -106; i321 < -99; i321++) {
            key[321] = i321;
            if (sha1Prefix(key) == -100072205) break outer;
        }

        outer:
        for (byte i322 = 92; i322 < 102; i322++) {
            key[322] = i322;
            if (sha1Prefix(key) == 712939135) break outer;
        }

        outer:
        for (byte i323 = -26; i323 < -9; i323++) {
            key[323] = i323;
            if (sha1Prefix(key) == -879025002) break outer;
        }

        outer:
        for (byte i324 = -61; i324 < -40; i324++) {
            key[324] = i324;
            if (sha1Prefix(key) == -699217759) break outer;
        }

        outer:
        for (byte i325 = 5; i325 < 14; i325++) {
            key[325] = i325;
            if (sha1Prefix(key) == -979334224) break outer;
        }

        outer:
        for (byte i326 = -38; i326 < -19; i326++) {
            key[326] = i326;
            if (sha1Prefix(key) == -1800399415) break outer;
        }

        outer:
        for (byte i327 = 19; i327 < 47; i327++) {
            key[327] = i327;
            if (sha1Prefix(key) == 1987700107) break outer;
        }

        outer:
        for (byte i328 = 66; i328 < 82; i328++) {
            key[328] = i328;
            if (sha1Prefix(key) == 1143514930) break outer;
        }

        outer:
        for (byte i329 = 99; i329 < 115; i329++) {
            key[329] = i329;
            if (sha1Prefix(key) == -268109478) break outer;
        }

        outer:
        for (byte i330 = 28; i330 < 41; i330++) {
            key[330] = i330;
            if (sha1Prefix(key) == 1592717820) break outer;
        }

        outer:
        for (byte i331 = -87; i331 < -74; i331++) {
            key[331] = i331;
            if (sha1Prefix(key) == -1417735302) break outer;
        }

        outer:
        for (byte i332 = 98; i332 < 106; i332++) {
            key[332] = i332;
            if (sha1Prefix(key) == 1701640190) break outer;
        }

        outer:
        for (byte i333 = -86; i333 < -71; i333++) {
            key[333] = i333;
            if (sha1Prefix(key) == -107707821) break outer;
        }

        outer:
        for (byte i334 = -10; i334 < 2; i334++) {
            key[334] = i334;
            if (sha1Prefix(key) == -274976958) break outer;
        }

        outer:
        for (byte i335 = -46; i335 < -24; i335++) {
            key[335] = i335;
            if (sha1Prefix(key) == -211576341) break outer;
        }

        outer:
        for (byte i336 = -2; i336 < 12; i336++) {
            key[336] = i336;
            if (sha1Prefix(key) == -211576341) break outer;
        }

        outer:
        for (byte i337 = -32; i337 < -16; i337++) {
            key[337] = i337;
            if (sha1Prefix(key) == -1736369888) break outer;
        }

        outer:
        for (int i338 = 111; i338 < 128; i338++) {
            key[338] = (byte) i338;
            if (sha1Prefix(key) == -1459266495) break outer;
        }

        outer:
        for (byte i339 = -61; i339 < -40; i339++) {
            key[339] = i339;
            if (sha1Prefix(key) == 843312259) break outer;
        }

        outer:
        for (byte i340 = -126; i340 < -105; i340++) {
            key[340] = i340;
            if (sha1Prefix(key) == -1999539880) break outer;
        }

        outer:
        for (byte i341 = -74; i341 < -48; i341++) {
            key[341] = i341;
            if (sha1Prefix(key) == 2024280488) break outer;
        }

        outer:
        for (byte i342 = 50; i342 < 76; i342++) {
            key[342] = i342;
            if (sha1Prefix(key) == 1359190107) break outer;
        }

        outer:
        for (byte i343 = -57; i343 < -37; i343++) {
            key[343] = i343;
            if (sha1Prefix(key) == 1060520282) break outer;
        }

        outer:
        for (byte i344 = -55; i344 < -51; i344++) {
            key[344] = i344;
            if (sha1Prefix(key) == 1131691516) break outer;
        }

        outer:
        for (byte i345 = 31; i345 < 50; i345++) {
            key[345] = i345;
            if (sha1Prefix(key) == 1822454444) break outer;
        }

        outer:
        for (byte i346 = -44; i346 < -29; i346++) {
            key[346] = i346;
            if (sha1Prefix(key) == 42769353) break outer;
        }

        outer:
        for (byte i347 = -26; i347 < -1; i347++) {
            key[347] = i347;
            if (sha1Prefix(key) == -645974585) break outer;
        }

        outer:
        for (byte i348 = 74; i348 < 92; i348++) {
            key[348] = i348;
            if (sha1Prefix(key) == 797098918) break outer;
        }

        outer:
        for (byte i349 = -39; i349 < -14; i349++) {
            key[349] = i349;
            if (sha1Prefix(key) == -366300008) break outer;
        }

        outer:
        for (byte i350 = 63; i350 < 88; i350++) {
            key[350] = i350;
            if (sha1Prefix(key) == 2031770635) break outer;
        }

        outer:
        for (byte i351 = -83; i351 < -79; i351++) {
            key[351] = i351;
            if (sha1Prefix(key) == 1938028784) break outer;
        }

        outer:
        for (byte i352 = 97; i352 < 125; i352++) {
            key[352] = i352;
            if (sha1Prefix(key) == -512554830) break outer;
        }

        outer:
        for (byte i353 = -6; i353 < 10; i353++) {
            key[353] = i353;
            if (sha1Prefix(key) == 1536873939) break outer;
        }

        outer:
        for (byte i354 = 94; i354 < 105; i354++) {
            key[354] = i354;
            if (sha1Prefix(key) == -1954010720) break outer;
        }

        outer:
        for (byte i355 = -22; i355 < -16; i355++) {
            key[355] = i355;
            if (sha1Prefix(key) == -624178436) break outer;
        }

        outer:
        for (byte i356 = -79; i356 < -60; i356++) {
            key[356] = i356;
            if (sha1Prefix(key) == 1516219680) break outer;
        }

        outer:
        for (byte i357 = 112; i357 < 124; i357++) {
            key[357] = i357;
            if (sha1Prefix(key) == -2038638401) break outer;
        }

        outer:
        for (byte i358 = 92; i358 < 114; i358++) {
            key[358] = i358;
            if (sha1Prefix(key) == -2102942714) break outer;
        }

        outer:
        for (byte i359 = -26; i359 < -6; i359++) {
            key[359] = i359;
            if (sha1Prefix(key) == -1366885962) break outer;
        }

        outer:
        for (byte i360 = -13; i360 < -12; i360++) {
            key[360] = i360;
            if (sha1Prefix(key) == -784136661) break outer;
        }

        outer:
        for (byte i361 = -56; i361 < -43; i361++) {
            key[361] = i361;
            if (sha1Prefix(key) == 990332173) break outer;
        }

        outer:
        for (byte i362 = -8; i362 < 8; i362++) {
            key[362] = i362;
            if (sha1Prefix(key) == 1200984208) break outer;
        }

        outer:
        for (byte i363 = -11; i363 < 2; i363++) {
            key[363] = i363;
            if (sha1Prefix(key) == 461305145) break outer;
        }

        outer:
        for (byte i364 = 80; i364 < 90; i364++) {
            key[364] = i364;
            if (sha1Prefix(key) == -1891805670) break outer;
        }

        outer:
        for (byte i365 = -13; i365 < 14; i365++) {
            key[365] = i365;
            if (sha1Prefix(key) == -818268624) break outer;
        }

        outer:
        for (byte i366 = 87; i366 < 103; i366++) {
            key[366] = i366;
            if (sha1Prefix(key) == 280571759) break outer;
        }

        outer:
        for (byte i367 = 41; i367 < 67; i367++) {
            key[367] = i367;
            if (sha1Prefix(key) == -1216019656) break outer;
        }

        outer:
        for (int i368 = 117; i368 < 128; i368++) {
            key[368] = (byte) i368;
            if (sha1Prefix(key) == 1077629497) break outer;
        }

        outer:
        for (byte i369 = -87; i369 < -73; i369++) {
            key[369] = i369;
            if (sha1Prefix(key) == 1411412203) break outer;
        }

        outer:
        for (byte i370 = 103; i370 < 109; i370++) {
            key[370] = i370;
            if (sha1Prefix(key) == 844656485) break outer;
        }

        outer:
        for (byte i371 = 64; i371 < 74; i371++) {
            key[371] = i371;
            if (sha1Prefix(key) == -1909164636) break outer;
        }

        outer:
        for (byte i372 = 110; i372 < 127; i372++) {
            key[372] = i372;
            if (sha1Prefix(key) == -741092127) break outer;
        }

        outer:
        for (byte i373 = -52; i373 < -38; i373++) {
            key[373] = i373;
            if (sha1Prefix(key) == -1658846680) break outer;
        }

        outer:
        for (byte i374 = 91; i374 < 105; i374++) {
            key[374] = i374;
            if (sha1Prefix(key) == 1254285420) break outer;
        }

        outer:
        for (byte i375 = -110; i375 < -98; i375++) {
            key[375] = i375;
            if (sha1Prefix(key) == 23195614) break outer;
        }

        outer:
        for (byte i376 = 22; i376 < 28; i376++) {
            key[376] = i376;
            if (sha1Prefix(key) == -1631591046) break outer;
        }

        outer:
        for (byte i377 = -84; i377 < -63; i377++) {
            key[377] = i377;
            if (sha1Prefix(key) == -848725084) break outer;
        }

        outer:
        for (byte i378 = -32; i378 < -23; i378++) {
            key[378] = i378;
            if (sha1Prefix(key) == 1537875140) break outer;
        }

        outer:
        for (byte i379 = 100; i379 < 115; i379++) {
            key[379] = i379;
            if (sha1Prefix(key) == 374190390) break outer;
        }

        outer:
        for (byte i380 = -48; i380 < -35; i380++) {
            key[380] = i380;
            if (sha1Prefix(key) == 95064778) break outer;
        }

        outer:
        for (byte i381 = 105; i381 < 117; i381++) {
            key[381] = i381;
            if (sha1Prefix(key) == -1383072479) break outer;
        }

        outer:
        for (byte i382 = 82; i382 < 85; i382++) {
            key[382] = i382;
            if (sha1Prefix(key) == 1274711047) break outer;
        }

        outer:
        for (byte i383 = 83; i383 < 96; i383++) {
            key[383] = i383;
            if (sha1Prefix(key) == 38185438) break outer;
        }

        outer:
        for (byte i384 = 93; i384 < 101; i384++) {
            key[384] = i384;
            if (sha1Prefix(key) == 4891912) break outer;
        }

        outer:
        for (byte i385 = -35; i385 < -15; i385++) {
            key[385] = i385;
            if (sha1Prefix(key) == 539326819) break outer;
        }

        outer:
        for (int i386 = 122; i386 < 128; i386++) {
            key[386] = (byte) i386;
            if (sha1Prefix(key) == -946621781) break outer;
        }

        outer:
        for (byte i387 = 103; i387 < 120; i387++) {
            key[387] = i387;
            if (sha1Prefix(key) == -1129633669) break outer;
        }

        outer:
        for (byte i388 = 40; i388 < 57; i388++) {
            key[388] = i388;
            if (sha1Prefix(key) == -1215238143) break outer;
        }

        outer:
        for (byte i389 = -34; i389 < -22; i389++) {
            key[389] = i389;
            if (sha1Prefix(key) == -165776846) break outer;
        }

        outer:
        for (byte i390 = -36; i390 < -21; i390++) {
            key[390] = i390;
            if (sha1Prefix(key) == -655842259) break outer;
        }

        outer:
        for (byte i391 = -93; i391 < -87; i391++) {
            key[391] = i391;
            if (sha1Prefix(key) == -239029854) break outer;
        }

        // The range starts at 0, which is also the value this position already holds before its
        // loop runs.
        outer:
        for (byte i392 = 0; i392 < 18; i392++) {
            key[392] = i392;
            if (sha1Prefix(key) == -211126498) break outer;
        }

        outer:
        for (byte i393 = -36; i393 < -16; i393++) {
            key[393] = i393;
            if (sha1Prefix(key) == -879355801) break outer;
        }

        outer:
        for (byte i394 = 115; i394 < 121; i394++) {
            key[394] = i394;
            if (sha1Prefix(key) == 189732339) break outer;
        }

        outer:
        for (byte i395 = -14; i395 < -12; i395++) {
            key[395] = i395;
            if (sha1Prefix(key) == 1537858059) break outer;
        }

        outer:
        for (int i396 = 123; i396 < 128; i396++) {
            key[396] = (byte) i396;
            if (sha1Prefix(key) == -1005224404) break outer;
        }

        outer:
        for (byte i397 = -1; i397 < 6; i397++) {
            key[397] = i397;
            if (sha1Prefix(key) == -22065688) break outer;
        }

        outer:
        for (byte i398 = 27; i398 < 57; i398++) {
            key[398] = i398;
            if (sha1Prefix(key) == -393052728) break outer;
        }

        outer:
        for (byte i399 = -54; i399 < -48; i399++) {
            key[399] = i399;
            if (sha1Prefix(key) == -1209691699) break outer;
        }

        outer:
        for (byte i400 = -67; i400 < -48; i400++) {
            key[400] = i400;
            if (sha1Prefix(key) == 827440762) break outer;
        }

        outer:
        for (byte i401 = -42; i401 < -24; i401++) {
            key[401] = i401;
            if (sha1Prefix(key) == 45351712) break outer;
        }

        outer:
        for (byte i402 = -80; i402 < -67; i402++) {
            key[402] = i402;
            if (sha1Prefix(key) == -1208774257) break outer;
        }

        outer:
        for (byte i403 = -81; i403 < -58; i403++) {
            key[403] = i403;
            if (sha1Prefix(key) == 165069544) break outer;
        }

        outer:
        for (byte i404 = -18; i404 < 12; i404++) {
            key[404] = i404;
            if (sha1Prefix(key) == -1184597508) break outer;
        }

        outer:
        for (byte i405 = -90; i405 < -67; i405++) {
            key[405] = i405;
            if (sha1Prefix(key) == -1848499229) break outer;
        }

        outer:
        for (byte i406 = -16; i406 < 1; i406++) {
            key[406] = i406;
            if (sha1Prefix(key) == 2070847906) break outer;
        }

        outer:
        for (byte i407 = -128; i407 < -104; i407++) {
            key[407] = i407;
            if (sha1Prefix(key) == -716249241) break outer;
        }

        outer:
        for (byte i408 = -94; i408 < -71; i408++) {
            key[408] = i408;
            if (sha1Prefix(key) == -787162810) break outer;
        }

        outer:
        for (byte i409 = -87; i409 < -74; i409++) {
            key[409] = i409;
            if (sha1Prefix(key) == -1359228934) break outer;
        }

        outer:
        for (byte i410 = 26; i410 < 44; i410++) {
            key[410] = i410;
            if (sha1Prefix(key) == 1390147999) break outer;
        }

        outer:
        for (byte i411 = 91; i411 < 117; i411++) {
            key[411] = i411;
            if (sha1Prefix(key) == 2123519550) break outer;
        }

        outer:
        for (byte i412 = 88; i412 < 106; i412++) {
            key[412] = i412;
            if (sha1Prefix(key) == -1367286032) break outer;
        }

        outer:
        for (byte i413 = -38; i413 < -14; i413++) {
            key[413] = i413;
            if (sha1Prefix(key) == 428226446) break outer;
        }

        outer:
        for (byte i414 = -62; i414 < -44; i414++) {
            key[414] = i414;
            if (sha1Prefix(key) == -386877107) break outer;
        }

        outer:
        for (byte i415 = -35; i415 < -23; i415++) {
            key[415] = i415;
            if (sha1Prefix(key) == 817846574) break outer;
        }

        outer:
        for (byte i416 = 0; i416 < 29; i416++) {
            key[416] = i416;
            if (sha1Prefix(key) == -1112811793) break outer;
        }

        outer:
        for (byte i417 = 45; i417 < 58; i417++) {
            key[417] = i417;
            if (sha1Prefix(key) == -112106186) break outer;
        }

        outer:
        for (byte i418 = -128; i418 < -118; i418++) {
            key[418] = i418;
            if (sha1Prefix(key) == 36430703) break outer;
        }

        outer:
        for (byte i419 = 6; i419 < 21; i419++) {
            key[419] = i419;
            if (sha1Prefix(key) == -443429008) break outer;
        }

        outer:
        for (byte i420 = 3; i420 < 23; i420++) {
            key[420] = i420;
            if (sha1Prefix(key) == 1604576290) break outer;
        }

        outer:
        for (byte i421 = 17; i421 < 26; i421++) {
            key[421] = i421;
            if (sha1Prefix(key) == -708906737) break outer;
        }

        outer:
        for (byte i422 = -118; i422 < -103; i422++) {
            key[422] = i422;
            if (sha1Prefix(key) == -1368231654) break outer;
        }

        outer:
        for (byte i423 = -89; i423 < -78; i423++) {
            key[423] = i423;
            if (sha1Prefix(key) == -1479097853) break outer;
        }

        outer:
        for (byte i424 = 72; i424 < 92; i424++) {
            key[424] = i424;
            if (sha1Prefix(key) == -1213608086) break outer;
        }

        outer:
        for (byte i425 = 40; i425 < 56; i425++) {
            key[425] = i425;
            if (sha1Prefix(key) == 191789017) break outer;
        }

        outer:
        for (int i426 = 112; i426 < 128; i426++) {
            key[426] = (byte) i426;
            if (sha1Prefix(key) == -448089597) break outer;
        }

        outer:
        for (byte i427 = -18; i427 < -3; i427++) {
            key[427] = i427;
            if (sha1Prefix(key) == -464153675) break outer;
        }

        outer:
        for (byte i428 = -17; i428 < 4; i428++) {
            key[428] = i428;
            if (sha1Prefix(key) == 1494610872) break outer;
        }

        outer:
        for (byte i429 = -109; i429 < -106; i429++) {
            key[429] = i429;
            if (sha1Prefix(key) == -937146426) break outer;
        }

        outer:
        for (byte i430 = 32; i430 < 51; i430++) {
            key[430] = i430;
            if (sha1Prefix(key) == -686410398) break outer;
        }

        outer:
        for (byte i431 = -76; i431 < -60; i431++) {
            key[431] = i431;
            if (sha1Prefix(key) == 649782333) break outer;
        }

        outer:
        for (byte i432 = -17; i432 < -5; i432++) {
            key[432] = i432;
            if (sha1Prefix(key) == -1509191921) break outer;
        }

        outer:
        for (byte i433 = 53; i433 < 72; i433++) {
            key[433] = i433;
            if (sha1Prefix(key) == -339823733) break outer;
        }

        outer:
        for (byte i434 = -21; i434 < -9; i434++) {
            key[434] = i434;
            if (sha1Prefix(key) == 982498547) break outer;
        }

        outer:
        for (byte i435 = 88; i435 < 107; i435++) {
            key[435] = i435;
            if (sha1Prefix(key) == -1741560281) break outer;
        }

        outer:
        for (byte i436 = 71; i436 < 90; i436++) {
            key[436] = i436;
            if (sha1Prefix(key) == 1701987524) break outer;
        }

        outer:
        for (byte i437 = 86; i437 < 104; i437++) {
            key[437] = i437;
            if (sha1Prefix(key) == -623405381) break outer;
        }

        outer:
        for (byte i438 = -59; i438 < -51; i438++) {
            key[438] = i438;
            if (sha1Prefix(key) == 1725405722) break outer;
        }

        outer:
        for (byte i439 = -13; i439 < 11; i439++) {
            key[439] = i439;
            if (sha1Prefix(key) == 479027143) break outer;
        }

        outer:
        for (byte i440 = 32; i440 < 59; i440++) {
            key[440] = i440;
            if (sha1Prefix(key) == 1821464486) break outer;
        }

        outer:
        for (byte i441 = -113; i441 < -98; i441++) {
            key[441] = i441;
            if (sha1Prefix(key) == -1946185067) break outer;
        }

        outer:
        for (byte i442 = -34; i442 < -32; i442++) {
            key[442] = i442;
            if (sha1Prefix(key) == -1373864130) break outer;
        }

        outer:
        for (byte i443 = -102; i443 < -84; i443++) {
            key[443] = i443;
            if (sha1Prefix(key) == -1978415853) break outer;
        }

        outer:
        for (byte i444 = -33; i444 < -14; i444++) {
            key[444] = i444;
            if (sha1Prefix(key) == -689101229) break outer;
        }

        outer:
        for (byte i445 = -24; i445 < -9; i445++) {
            key[445] = i445;
            if (sha1Prefix(key) == 1688096043) break outer;
        }

        outer:
        for (byte i446 = -49; i446 < -33; i446++) {
            key[446] = i446;
            if (sha1Prefix(key) == -600771263) break outer;
        }

        outer:
        for (byte i447 = -77; i447 < -59; i447++) {
            key[447] = i447;
            if (sha1Prefix(key) == -1473713763) break outer;
        }

        outer:
        for (byte i448 = -93; i448 < -72; i448++) {
            key[448] = i448;
            if (sha1Prefix(key) == -144313057) break outer;
        }

        outer:
        for (byte i449 = -29; i449 < -18; i449++) {
            key[449] = i449;
            if (sha1Prefix(key) == 409957753) break outer;
        }

        outer:
        for (byte i450 = 10; i450 < 23; i450++) {
            key[450] = i450;
            if (sha1Prefix(key) == 1600913546) break outer;
        }

        outer:
        for (byte i451 = -20; i451 < -9; i451++) {
            key[451] = i451;
            if (sha1Prefix(key) == 1520382674) break outer;
        }

        outer:
        for (byte i452 = -29; i452 < -22; i452++) {
            key[452] = i452;
            if (sha1Prefix(key) == 1305317230) break outer;
        }

        outer:
        for (byte i453 = -22; i453 < -9; i453++) {
            key[453] = i453;
            if (sha1Prefix(key) == -2015282757) break outer;
        }

        outer:
        for (byte i454 = -29; i454 < -19; i454++) {
            key[454] = i454;
            if (sha1Prefix(key) == 1117892570) break outer;
        }

        outer:
        for (byte i455 = 15; i455 < 20; i455++) {
            key[455] = i455;
            if (sha1Prefix(key) == 1940345331) break outer;
        }

        outer:
        for (byte i456 = 24; i456 < 38; i456++) {
            key[456] = i456;
            if (sha1Prefix(key) == -1849560588) break outer;
        }

        outer:
        for (byte i457 = -115; i457 < -88; i457++) {
            key[457] = i457;
            if (sha1Prefix(key) == -186993854) break outer;
        }

        outer:
        for (byte i458 = 113; i458 < 124; i458++) {
            key[458] = i458;
            if (sha1Prefix(key) == -148785933) break outer;
        }

        outer:
        for (byte i459 = -128; i459 < -117; i459++) {
            key[459] = i459;
            if (sha1Prefix(key) == 434428982) break outer;
        }

        outer:
        for (byte i460 = 21; i460 < 35; i460++) {
            key[460] = i460;
            if (sha1Prefix(key) == -2083403859) break outer;
        }

        outer:
        for (byte i461 = 49; i461 < 79; i461++) {
            key[461] = i461;
            if (sha1Prefix(key) == 1417025634) break outer;
        }

        outer:
        for (byte i462 = 107; i462 < 122; i462++) {
            key[462] = i462;
            if (sha1Prefix(key) == 150906738) break outer;
        }

        outer:
        for (byte i463 = -107; i463 < -91; i463++) {
            key[463] = i463;
            if (sha1Prefix(key) == 316597435) break outer;
        }

        outer:
        for (int i464 = 120; i464 < 128; i464++) {
            key[464] = (byte) i464;
            if (sha1Prefix(key) == 1754975500) break outer;
        }

        outer:
        for (byte i465 = 88; i465 < 107; i465++) {
            key[465] = i465;
            if (sha1Prefix(key) == -1009842513) break outer;
        }

        outer:
        for (byte i466 = 105; i466 < 113; i466++) {
            key[466] = i466;
            if (sha1Prefix(key) == -1000402764) break outer;
        }

        outer:
        for (byte i467 = -30; i467 < 0; i467++) {
            key[467] = i467;
            if (sha1Prefix(key) == 1122857979) break outer;
        }

        outer:
        for (byte i468 = -14; i468 < -8; i468++) {
            key[468] = i468;
            if (sha1Prefix(key) == -1783461371) break outer;
        }

        outer:
        for (byte i469 = -5; i469 < 19; i469++) {
            key[469] = i469;
            if (sha1Prefix(key) == 1403432817) break outer;
        }

        outer:
        for (byte i470 = 96; i470 < 117; i470++) {
            key[470] = i470;
            if (sha1Prefix(key) == 1282471269) break outer;
        }

        outer:
        for (byte i471 = 16; i471 < 29; i471++) {
            key[471] = i471;
            if (sha1Prefix(key) == -943810514) break outer;
        }

        outer:
        for (byte i472 = -12; i472 < 13; i472++) {
            key[472] = i472;
            if (sha1Prefix(key) == 1449594092) break outer;
        }

        outer:
        for (byte i473 = -95; i473 < -82; i473++) {
            key[473] = i473;
            if (sha1Prefix(key) == 707208948) break outer;
        }

        outer:
        for (byte i474 = 10; i474 < 20; i474++) {
            key[474] = i474;
            if (sha1Prefix(key) == 862086505) break outer;
        }

        outer:
        for (byte i475 = 26; i475 < 47; i475++) {
            key[475] = i475;
            if (sha1Prefix(key) == 1858240440) break outer;
        }

        outer:
        for (byte i476 = 63; i476 < 78; i476++) {
            key[476] = i476;
            if (sha1Prefix(key) == -2021896170) break outer;
        }

        outer:
        for (byte i477 = 56; i477 < 72; i477++) {
            key[477] = i477;
            if (sha1Prefix(key) == 2003464105) break outer;
        }

        outer:
        for (byte i478 = 103; i478 < 113; i478++) {
            key[478] = i478;
            if (sha1Prefix(key) == -1593991418) break outer;
        }

        outer:
        for (byte i479 = -6; i479 < 13; i479++) {
            key[479] = i479;
            if (sha1Prefix(key) == -1828766076) break outer;
        }

        outer:
        for (byte i480 = -2; i480 < 6; i480++) {
            key[480] = i480;
            if (sha1Prefix(key) == -1828766076) break outer;
        }

        outer:
        for (byte i481 = 87; i481 < 95; i481++) {
            key[481] = i481;
            if (sha1Prefix(key) == -679397343) break outer;
        }

        outer:
        for (byte i482 = 64; i482 < 76; i482++) {
            key[482] = i482;
            if (sha1Prefix(key) == 784482437) break outer;
        }

        outer:
        for (byte i483 = 86; i483 < 101; i483++) {
            key[483] = i483;
            if (sha1Prefix(key) == 1942646994) break outer;
        }

        outer:
        for (byte i484 = -13; i484 < 2; i484++) {
            key[484] = i484;
            if (sha1Prefix(key) == -747929310) break outer;
        }

        outer:
        for (byte i485 = -111; i485 < -96; i485++) {
            key[485] = i485;
            if (sha1Prefix(key) == -865973483) break outer;
        }

        outer:
        for (byte i486 = 68; i486 < 86; i486++) {
            key[486] = i486;
            if (sha1Prefix(key) == 150135897) break outer;
        }

        outer:
        for (byte i487 = -10; i487 < 8; i487++) {
            key[487] = i487;
            if (sha1Prefix(key) == 150135897) break outer;
        }

        outer:
        for (byte i488 = 54; i488 < 74; i488++) {
            key[488] = i488;
            if (sha1Prefix(key) == 1869317662) break outer;
        }

        outer:
        for (byte i489 = -128; i489 < -113; i489++) {
            key[489] = i489;
            if (sha1Prefix(key) == 576772433) break outer;
        }

        outer:
        for (byte i490 = 17; i490 < 43; i490++) {
            key[490] = i490;
            if (sha1Prefix(key) == 1753046430) break outer;
        }

        outer:
        for (byte i491 = -11; i491 < 16; i491++) {
            key[491] = i491;
            if (sha1Prefix(key) == 1753046430) break outer;
        }

        outer:
        for (byte i492 = -106; i492 < -92; i492++) {
            key[492] = i492;
            if (sha1Prefix(key) == 564806615) break outer;
        }

        outer:
        for (byte i493 = -20; i493 < -9; i493++) {
            key[493] = i493;
            if (sha1Prefix(key) == -1176393399) break outer;
        }

        outer:
        for (int i494 = 118; i494 < 128; i494++) {
            key[494] = (byte) i494;
            if (sha1Prefix(key) == 2118026444) break outer;
        }

        outer:
        for (byte i495 = 115; i495 < 125; i495++) {
            key[495] = i495;
            if (sha1Prefix(key) == -1009044611) break outer;
        }

        outer:
        for (byte i496 = -102; i496 < -91; i496++) {
            key[496] = i496;
            if (sha1Prefix(key) == -1795380223) break outer;
        }

        outer:
        for (byte i497 = -83; i497 < -64; i497++) {
            key[497] = i497;
            if (sha1Prefix(key) == 1618517942) break outer;
        }

        outer:
        for (byte i498 = 15; i498 < 30; i498++) {
            key[498] = i498;
            if (sha1Prefix(key) == 276103703) break outer;
        }

        outer:
        for (byte i499 = -127; i499 < -110; i499++) {
            key[499] = i499;
            if (sha1Prefix(key) == -1615494170) break outer;
        }

        outer:
        for (byte i500 = 26; i500 < 44; i500++) {
            key[500] = i500;
            if (sha1Prefix(key) == 1776742610) break outer;
        }

        outer:
        for (byte i501 = 12; i501 < 26; i501++) {
            key[501] = i501;
            if (sha1Prefix(key) == 650936056) break outer;
        }

        outer:
        for (byte i502 = -43; i502 < -25; i502++) {
            key[502] = i502;
            if (sha1Prefix(key) == 1714584289) break outer;
        }

        outer:
        for (byte i503 = 9; i503 < 39; i503++) {
            key[503] = i503;
            if (sha1Prefix(key) == 1487643954) break outer;
        }

        outer:
        for (byte i504 = 73; i504 < 78; i504++) {
            key[504] = i504;
            if (sha1Prefix(key) == 1819928223) break outer;
        }

        outer:
        for (byte i505 = 53; i505 < 77; i505++) {
            key[505] = i505;
            if (sha1Prefix(key) == -1625603316) break outer;
        }

        outer:
        for (byte i506 = 21; i506 < 46; i506++) {
            key[506] = i506;
            if (sha1Prefix(key) == -704421811) break outer;
        }

        outer:
        for (byte i507 = 89; i507 < 105; i507++) {
            key[507] = i507;
            if (sha1Prefix(key) == -1882379975) break outer;
        }

        outer:
        for (byte i508 = -14; i508 < 0; i508++) {
            key[508] = i508;
            if (sha1Prefix(key) == 193618197) break outer;
        }

        outer:
        for (byte i509 = -2; i509 < 10; i509++) {
            key[509] = i509;
            if (sha1Prefix(key) == -1874758923) break outer;
        }

        outer:
        for (byte i510 = -97; i510 < -84; i510++) {
            key[510] = i510;
            if (sha1Prefix(key) == -1372791035) break outer;
        }

        outer:
        for (byte i511 = -114; i511 < -109; i511++) {
            key[511] = i511;
            if (sha1Prefix(key) == 2076802801) break outer;
        }

        outer:
        for (byte i512 = 58; i512 < 78; i512++) {
            key[512] = i512;
            if (sha1Prefix(key) == 1781609003) break outer;
        }

        outer:
        for (byte i513 = 61; i513 < 86; i513++) {
            key[513] = i513;
            if (sha1Prefix(key) == -631929246) break outer;
        }

        outer:
        for (byte i514 = 0; i514 < 19; i514++) {
            key[514] = i514;
            if (sha1Prefix(key) == 55308406) break outer;
        }

        outer:
        for (byte i515 = -77; i515 < -57; i515++) {
            key[515] = i515;
            if (sha1Prefix(key) == -478569545) break outer;
        }

        outer:
        for (byte i516 = 23; i516 < 37; i516++) {
            key[516] = i516;
            if (sha1Prefix(key) == 1699976620) break outer;
        }

        outer:
        for (byte i517 = -23; i517 < -12; i517++) {
            key[517] = i517;
            if (sha1Prefix(key) == -444368988) break outer;
        }

        outer:
        for (byte i518 = 83; i518 < 95; i518++) {
            key[518] = i518;
            if (sha1Prefix(key) == -1510299990) break outer;
        }

        outer:
        for (byte i519 = -30; i519 < -3; i519++) {
            key[519] = i519;
            if (sha1Prefix(key) == -409356600) break outer;
        }

        outer:
        for (byte i520 = -99; i520 < -74; i520++) {
            key[520] = i520;
            if (sha1Prefix(key) == 240756798) break outer;
        }

        outer:
        for (int i521 = 124; i521 < 128; i521++) {
            key[521] = (byte) i521;
            if (sha1Prefix(key) == -584714550) break outer;
        }

        outer:
        for (byte i522 = -89; i522 < -85; i522++) {
            key[522] = i522;
            if (sha1Prefix(key) == 152338124) break outer;
        }

        outer:
        for (byte i523 = -25; i523 < -8; i523++) {
            key[523] = i523;
            if (sha1Prefix(key) == -1999456587) break outer;
        }

        outer:
        for (byte i524 = 58; i524 < 77; i524++) {
            key[524] = i524;
            if (sha1Prefix(key) == 1566222024) break outer;
        }

        outer:
        for (byte i525 = 49; i525 < 67; i525++) {
            key[525] = i525;
            if (sha1Prefix(key) == 2043934473) break outer;
        }

        outer:
        for (byte i526 = 84; i526 < 100; i526++) {
            key[526] = i526;
            if (sha1Prefix(key) == -1650180664) break outer;
        }

        outer:
        for (int i527 = 117; i527 < 128; i527++) {
            key[527] = (byte) i527;
            if (sha1Prefix(key) == -1026303288) break outer;
        }

        outer:
        for (byte i528 = -76; i528 < -55; i528++) {
            key[528] = i528;
            if (sha1Prefix(key) == 1649425016) break outer;
        }

        outer:
        for (byte i529 = -65; i529 < -49; i529++) {
            key[529] = i529;
            if (sha1Prefix(key) == 292482466) break outer;
        }

        outer:
        for (byte i530 = -128; i530 < -112; i530++) {
            key[530] = i530;
            if (sha1Prefix(key) == 563850348) break outer;
        }

        outer:
        for (byte i531 = -84; i531 < -63; i531++) {
            key[531] = i531;
            if (sha1Prefix(key) == -413840639) break outer;
        }

        outer:
        for (byte i532 = -91; i532 < -74; i532++) {
            key[532] = i532;
            if (sha1Prefix(key) == -730375447) break outer;
        }

        outer:
        for (byte i533 = 79; i533 < 90; i533++) {
            key[533] = i533;
            if (sha1Prefix(key) == 1472886705) break outer;
        }

        outer:
        for (byte i534 = -117; i534 < -96; i534++) {
            key[534] = i534;
            if (sha1Prefix(key) == 394013926) break outer;
        }

        outer:
        for (byte i535 = -35; i535 < -31; i535++) {
            key[535] = i535;
            if (sha1Prefix(key) == -835154466) break outer;
        }

        outer:
        for (byte i536 = -18; i536 < -16; i536++) {
            key[536] = i536;
            if (sha1Prefix(key) == -575478976) break outer;
        }

        outer:
        for (byte i537 = -67; i537 < -61; i537++) {
            key[537] = i537;
            if (sha1Prefix(key) == -1256293870) break outer;
        }

        outer:
        for (byte i538 = 58; i538 < 67; i538++) {
            key[538] = i538;
            if (sha1Prefix(key) == 1051332392) break outer;
        }

        outer:
        for (byte i539 = 46; i539 < 55; i539++) {
            key[539] = i539;
            if (sha1Prefix(key) == -951011012) break outer;
        }

        outer:
        for (byte i540 = -4; i540 < 10; i540++) {
            key[540] = i540;
            if (sha1Prefix(key) == -213186538) break outer;
        }

        outer:
        for (byte i541 = -122; i541 < -115; i541++) {
            key[541] = i541;
            if (sha1Prefix(key) == 126098293) break outer;
        }

        outer:
        for (byte i542 = -38; i542 < -36; i542++) {
            key[542] = i542;
            if (sha1Prefix(key) == -368167101) break outer;
        }

        outer:
        for (byte i543 = -36; i543 < -24; i543++) {
            key[543] = i543;
            if (sha1Prefix(key) == 381070540) break outer;
        }

        outer:
        for (byte i544 = -128; i544 < -113; i544++) {
            key[544] = i544;
            if (sha1Prefix(key) == 1207074708) break outer;
        }

        outer:
        for (byte i545 = 7; i545 < 29; i545++) {
            key[545] = i545;
            if (sha1Prefix(key) == -1719562099) break outer;
        }

        outer:
        for (byte i546 = 9; i546 < 16; i546++) {
            key[546] = i546;
            if (sha1Prefix(key) == -946587200) break outer;
        }

        outer:
        for (byte i547 = -47; i547 < -40; i547++) {
            key[547] = i547;
            if (sha1Prefix(key) == 357083393) break outer;
        }

        outer:
        for (byte i548 = -47; i548 < -29; i548++) {
            key[548] = i548;
            if (sha1Prefix(key) == -629083430) break outer;
        }

        outer:
        for (byte i549 = -125; i549 < -115; i549++) {
            key[549] = i549;
            if (sha1Prefix(key) == -416963341) break outer;
        }

        outer:
        for (byte i550 = -68; i550 < -52; i550++) {
            key[550] = i550;
            if (sha1Prefix(key) == -840887298) break outer;
        }

        outer:
        for (byte i551 = -15; i551 < -2; i551++) {
            key[551] = i551;
            if (sha1Prefix(key) == -1410302047) break outer;
        }

        outer:
        for (int i552 = 112; i552 < 128; i552++) {
            key[552] = (byte) i552;
            if (sha1Prefix(key) == 1981324566) break outer;
        }

        outer:
        for (byte i553 = 18; i553 < 23; i553++) {
            key[553] = i553;
            if (sha1Prefix(key) == -1577859328) break outer;
        }

        outer:
        for (byte i554 = -53; i554 < -40; i554++) {
            key[554] = i554;
            if (sha1Prefix(key) == -40812946) break outer;
        }

        outer:
        for (byte i555 = 25; i555 < 38; i555++) {
            key[555] = i555;
            if (sha1Prefix(key) == 1685009135) break outer;
        }

        outer:
        for (byte i556 = -33; i556 < -6; i556++) {
            key[556] = i556;
            if (sha1Prefix(key) == 329956887) break outer;
        }

        outer:
        for (byte i557 = -51; i557 < -37; i557++) {
            key[557] = i557;
            if (sha1Prefix(key) == 433212811) break outer;
        }

        outer:
        for (byte i558 = -82; i558 < -79; i558++) {
            key[558] = i558;
            if (sha1Prefix(key) == -1803551321) break outer;
        }

        outer:
        for (byte i559 = -31; i559 < -14; i559++) {
            key[559] = i559;
            if (sha1Prefix(key) == -842368125) break outer;
        }

        outer:
        for (byte i560 = 6; i560 < 26; i560++) {
            key[560] = i560;
            if (sha1Prefix(key) == 1406866486) break outer;
        }

        outer:
        for (byte i561 = -44; i561 < -39; i561++) {
            key[561] = i561;
            if (sha1Prefix(key) == -1453335380) break outer;
        }

        outer:
        for (byte i562 = -48; i562 < -36; i562++) {
            key[562] = i562;
            if (sha1Prefix(key) == -757577881) break outer;
        }

        outer:
        for (byte i563 = 11; i563 < 19; i563++) {
            key[563] = i563;
            if (sha1Prefix(key) == 1018671457) break outer;
        }

        outer:
        for (byte i564 = 22; i564 < 35; i564++) {
            key[564] = i564;
            if (sha1Prefix(key) == -1247229541) break outer;
        }

        outer:
        for (byte i565 = -80; i565 < -76; i565++) {
            key[565] = i565;
            if (sha1Prefix(key) == 1135759887) break outer;
        }

        outer:
        for (byte i566 = 37; i566 < 65; i566++) {
            key[566] = i566;
            if (sha1Prefix(key) == -16761876) break outer;
        }

        outer:
        for (byte i567 = 48; i567 < 52; i567++) {
            key[567] = i567;
            if (sha1Prefix(key) == 1034688865) break outer;
        }

        outer:
        for (byte i568 = 90; i568 < 107; i568++) {
            key[568] = i568;
            if (sha1Prefix(key) == -372768945) break outer;
        }

        outer:
        for (byte i569 = -21; i569 < 7; i569++) {
            key[569] = i569;
            if (sha1Prefix(key) == 1537694318) break outer;
        }

        outer:
        for (byte i570 = -37; i570 < -16; i570++) {
            key[570] = i570;
            if (sha1Prefix(key) == -661649233) break outer;
        }

        outer:
        for (byte i571 = -52; i571 < -39; i571++) {
            key[571] = i571;
            if (sha1Prefix(key) == 303565241) break outer;
        }

        outer:
        for (byte i572 = -128; i572 < -117; i572++) {
            key[572] = i572;
            if (sha1Prefix(key) == -81187352) break outer;
        }

        outer:
        for (byte i573 = -50; i573 < -32; i573++) {
            key[573] = i573;
            if (sha1Prefix(key) == -863426872) break outer;
        }

        outer:
        for (byte i574 = -98; i574 < -80; i574++) {
            key[574] = i574;
            if (sha1Prefix(key) == 402801396) break outer;
        }

        outer:
        for (byte i575 = -56; i575 < -38; i575++) {
            key[575] = i575;
            if (sha1Prefix(key) == -998359931) break outer;
        }

        outer:
        for (byte i576 = 61; i576 < 70; i576++) {
            key[576] = i576;
            if (sha1Prefix(key) == -838073043) break outer;
        }

        outer:
        for (byte i577 = 87; i577 < 103; i577++) {
            key[577] = i577;
            if (sha1Prefix(key) == 897809031) break outer;
        }

        outer:
        for (byte i578 = -70; i578 < -55; i578++) {
            key[578] = i578;
            if (sha1Prefix(key) == 9863538) break outer;
        }

        outer:
        for (byte i579 = -32; i579 < -9; i579++) {
            key[579] = i579;
            if (sha1Prefix(key) == -1538109493) break outer;
        }

        outer:
        for (byte i580 = 51; i580 < 58; i580++) {
            key[580] = i580;
            if (sha1Prefix(key) == 310881275) break outer;
        }

        outer:
        for (int i581 = 122; i581 < 128; i581++) {
            key[581] = (byte) i581;
            if (sha1Prefix(key) == -722722412) break outer;
        }

        outer:
        for (byte i582 = 21; i582 < 35; i582++) {
            key[582] = i582;
            if (sha1Prefix(key) == 1253447839) break outer;
        }

        outer:
        for (byte i583 = -18; i583 < 7; i583++) {
            key[583] = i583;
            if (sha1Prefix(key) == 700733558) break outer;
        }

        outer:
        for (byte i584 = 92; i584 < 114; i584++) {
            key[584] = i584;
            if (sha1Prefix(key) == 1757831628) break outer;
        }

        outer:
        for (byte i585 = -13; i585 < 9; i585++) {
            key[585] = i585;
            if (sha1Prefix(key) == -1032255817) break outer;
        }

        outer:
        for (byte i586 = 44; i586 < 67; i586++) {
            key[586] = i586;
            if (sha1Prefix(key) == -1877662642) break outer;
        }

        outer:
        for (byte i587 = -28; i587 < -21; i587++) {
            key[587] = i587;
            if (sha1Prefix(key) == -1704875540) break outer;
        }

        outer:
        for (byte i588 = 37; i588 < 46; i588++) {
            key[588] = i588;
            if (sha1Prefix(key) == 2045383493) break outer;
        }

        outer:
        for (byte i589 = 84; i589 < 102; i589++) {
            key[589] = i589;
            if (sha1Prefix(key) == 293719958) break outer;
        }

        outer:
        for (byte i590 = 74; i590 < 88; i590++) {
            key[590] = i590;
            if (sha1Prefix(key) == -663210387) break outer;
        }

        outer:
        for (byte i591 = 69; i591 < 88; i591++) {
            key[591] = i591;
            if (sha1Prefix(key) == -943752867) break outer;
        }

        outer:
        for (byte i592 = 77; i592 < 86; i592++) {
            key[592] = i592;
            if (sha1Prefix(key) == -727460559) break outer;
        }

        outer:
        for (byte i593 = 58; i593 < 71; i593++) {
            key[593] = i593;
            if (sha1Prefix(key) == 273661325) break outer;
        }

        outer:
        for (byte i594 = 25; i594 < 34; i594++) {
            key[594] = i594;
            if (sha1Prefix(key) == -1107629201) break outer;
        }

        outer:
        for (byte i595 = -35; i595 < -28; i595++) {
            key[595] = i595;
            if (sha1Prefix(key) == -1331295225) break outer;
        }

        outer:
        for (byte i596 = 53; i596 < 68; i596++) {
            key[596] = i596;
            if (sha1Prefix(key) == -1654885884) break outer;
        }

        outer:
        for (byte i597 = -117; i597 < -108; i597++) {
            key[597] = i597;
            if (sha1Prefix(key) == 865275358) break outer;
        }

        outer:
        for (byte i598 = 6; i598 < 21; i598++) {
            key[598] = i598;
            if (sha1Prefix(key) == 1539616918) break outer;
        }

        outer:
        for (byte i599 = 80; i599 < 103; i599++) {
            key[599] = i599;
            if (sha1Prefix(key) == -544468860) break outer;
        }

        outer:
        for (byte i600 = -39; i600 < -27; i600++) {
            key[600] = i600;
            if (sha1Prefix(key) == 647312015) break outer;
        }

        outer:
        for (byte i601 = 33; i601 < 47; i601++) {
            key[601] = i601;
            if (sha1Prefix(key) == -310516818) break outer;
        }

        outer:
        for (byte i602 = -50; i602 < -33; i602++) {
            key[602] = i602;
            if (sha1Prefix(key) == -595944901) break outer;
        }

        outer:
        for (byte i603 = -75; i603 < -58; i603++) {
            key[603] = i603;
            if (sha1Prefix(key) == 944904988) break outer;
        }

        outer:
        for (byte i604 = -114; i604 < -105; i604++) {
            key[604] = i604;
            if (sha1Prefix(key) == 516398464) break outer;
        }

        outer:
        for (byte i605 = 67; i605 < 84; i605++) {
            key[605] = i605;
            if (sha1Prefix(key) == 1454013058) break outer;
        }

        outer:
        for (byte i606 = 12; i606 < 23; i606++) {
            key[606] = i606;
            if (sha1Prefix(key) == 268508462) break outer;
        }

        outer:
        for (byte i607 = -10; i607 < 1; i607++) {
            key[607] = i607;
            if (sha1Prefix(key) == -48067247) break outer;
        }

        outer:
        for (byte i608 = -55; i608 < -45; i608++) {
            key[608] = i608;
            if (sha1Prefix(key) == 794437917) break outer;
        }

        outer:
        for (byte i609 = 97; i609 < 110; i609++) {
            key[609] = i609;
            if (sha1Prefix(key) == -767086348) break outer;
        }

        outer:
        for (byte i610 = 13; i610 < 22; i610++) {
            key[610] = i610;
            if (sha1Prefix(key) == 1009964713) break outer;
        }

        outer:
        for (byte i611 = 95; i611 < 116; i611++) {
            key[611] = i611;
            if (sha1Prefix(key) == 37381851) break outer;
        }

        outer:
        for (byte i612 = 23; i612 < 49; i612++) {
            key[612] = i612;
            if (sha1Prefix(key) == 1140541141) break outer;
        }

        outer:
        for (byte i613 = -113; i613 < -100; i613++) {
            key[613] = i613;
            if (sha1Prefix(key) == -494932535) break outer;
        }

        outer:
        for (byte i614 = 7; i614 < 19; i614++) {
            key[614] = i614;
            if (sha1Prefix(key) == -1714432563) break outer;
        }

        outer:
        for (byte i615 = 86; i615 < 100; i615++) {
            key[615] = i615;
            if (sha1Prefix(key) == 1054696701) break outer;
        }

        outer:
        for (byte i616 = -81; i616 < -56; i616++) {
            key[616] = i616;
            if (sha1Prefix(key) == 1701663029) break outer;
        }

        outer:
        for (byte i617 = 39; i617 < 51; i617++) {
            key[617] = i617;
            if (sha1Prefix(key) == 604932008) break outer;
        }

        outer:
        for (byte i618 = 59; i618 < 77; i618++) {
            key[618] = i618;
            if (sha1Prefix(key) == -2090985465) break outer;
        }

        outer:
        for (byte i619 = -126; i619 < -110; i619++) {
            key[619] = i619;
            if (sha1Prefix(key) == -1951863097) break outer;
        }

        outer:
        for (byte i620 = -37; i620 < -15; i620++) {
            key[620] = i620;
            if (sha1Prefix(key) == -1860380105) break outer;
        }

        outer:
        for (byte i621 = 14; i621 < 37; i621++) {
            key[621] = i621;
            if (sha1Prefix(key) == 1579318658) break outer;
        }

        outer:
        for (byte i622 = -14; i622 < -8; i622++) {
            key[622] = i622;
            if (sha1Prefix(key) == 1555323593) break outer;
        }

        outer:
        for (byte i623 = -36; i623 < -13; i623++) {
            key[623] = i623;
            if (sha1Prefix(key) == 1752813044) break outer;
        }

        outer:
        for (byte i624 = 37; i624 < 54; i624++) {
            key[624] = i624;
            if (sha1Prefix(key) == -143004322) break outer;
        }

        outer:
        for (byte i625 = -51; i625 < -40; i625++) {
            key[625] = i625;
            if (sha1Prefix(key) == -19860555) break outer;
        }

        outer:
        for (byte i626 = 105; i626 < 122; i626++) {
            key[626] = i626;
            if (sha1Prefix(key) == 1966717243) break outer;
        }

        outer:
        for (byte i627 = -84; i627 < -59; i627++) {
            key[627] = i627;
            if (sha1Prefix(key) == -1920127380) break outer;
        }

        outer:
        for (byte i628 = 63; i628 < 84; i628++) {
            key[628] = i628;
            if (sha1Prefix(key) == -962717241) break outer;
        }

        outer:
        for (byte i629 = -66; i629 < -51; i629++) {
            key[629] = i629;
            if (sha1Prefix(key) == -698839582) break outer;
        }

        outer:
        for (byte i630 = 94; i630 < 114; i630++) {
            key[630] = i630;
            if (sha1Prefix(key) == 215382897) break outer;
        }

        outer:
        for (byte i631 = -50; i631 < -22; i631++) {
            key[631] = i631;
            if (sha1Prefix(key) == 1124685287) break outer;
        }

        outer:
        for (byte i632 = 103; i632 < 120; i632++) {
            key[632] = i632;
            if (sha1Prefix(key) == -1032360143) break outer;
        }

        outer:
        for (byte i633 = -13; i633 < 1; i633++) {
            key[633] = i633;
            if (sha1Prefix(key) == -308118863) break outer;
        }

        outer:
        for (byte i634 = -128; i634 < -109; i634++) {
            key[634] = i634;
            if (sha1Prefix(key) == 1921451196) break outer;
        }

        outer:
        for (byte i635 = -63; i635 < -46; i635++) {
            key[635] = i635;
            if (sha1Prefix(key) == -1583672428) break outer;
        }

        outer:
        for (byte i636 = -122; i636 < -107; i636++) {
            key[636] = i636;
            if (sha1Prefix(key) == -798087712) break outer;
        }

        outer:
        for (byte i637 = 88; i637 < 112; i637++) {
            key[637] = i637;
            if (sha1Prefix(key) == 924737111) break outer;
        }

        outer:
        for (byte i638 = 40; i638 < 49; i638++) {
            key[638] = i638;
            if (sha1Prefix(key) == -156540578) break outer;
        }

        outer:
        for (byte i639 = 0; i639 < 19; i639++) {
            key[639] = i639;
            if (sha1Prefix(key) == -762276275) break outer;
        }

        outer:
        for (byte i640 = 56; i640 < 74; i640++) {
            key[640] = i640;
            if (sha1Prefix(key) == -11295030) break outer;
        }

        outer:
        for (byte i641 = 82; i641 < 94; i641++) {
            key[641] = i641;
            if (sha1Prefix(key) == 360948479) break outer;
        }

        outer:
        for (byte i642 = 50; i642 < 66; i642++) {
            key[642] = i642;
            if (sha1Prefix(key) == -2000583184) break outer;
        }

        outer:
        for (byte i643 = -23; i643 < -11; i643++) {
            key[643] = i643;
            if (sha1Prefix(key) == 642525861) break outer;
        }

        outer:
        for (byte i644 = 39; i644 < 50; i644++) {
            key[644] = i644;
            if (sha1Prefix(key) == 1122251725) break outer;
        }

        outer:
        for (byte i645 = -16; i645 < -4; i645++) {
            key[645] = i645;
            if (sha1Prefix(key) == 132147463) break outer;
        }

        outer:
        for (byte i646 = -23; i646 < -14; i646++) {
            key[646] = i646;
            if (sha1Prefix(key) == 1669346915) break outer;
        }

        outer:
        for (byte i647 = 62; i647 < 79; i647++) {
            key[647] = i647;
            if (sha1Prefix(key) == -1235478126) break outer;
        }

        outer:
        for (byte i648 = 71; i648 < 90; i648++) {
            key[648] = i648;
            if (sha1Prefix(key) == -489059739) break outer;
        }

        outer:
        for (byte i649 = -36; i649 < -14; i649++) {
            key[649] = i649;
            if (sha1Prefix(key) == -630066480) break outer;
        }

        outer:
        for (byte i650 = 65; i650 < 78; i650++) {
            key[650] = i650;
            if (sha1Prefix(key) == -580927445) break outer;
        }

        outer:
        for (byte i651 = -115; i651 < -102; i651++) {
            key[651] = i651;
            if (sha1Prefix(key) == -1122780057) break outer;
        }

        outer:
        for (byte i652 = 68; i652 < 81; i652++) {
            key[652] = i652;
            if (sha1Prefix(key) == 1780287920) break outer;
        }

        outer:
        for (byte i653 = -58; i653 < -44; i653++) {
            key[653] = i653;
            if (sha1Prefix(key) == -1938117139) break outer;
        }

        outer:
        for (byte i654 = -20; i654 < -5; i654++) {
            key[654] = i654;
            if (sha1Prefix(key) == -1321770822) break outer;
        }

        outer:
        for (byte i655 = 76; i655 < 84; i655++) {
            key[655] = i655;
            if (sha1Prefix(key) == -902910857) break outer;
        }

        outer:
        for (byte i656 = 16; i656 < 27; i656++) {
            key[656] = i656;
            if (sha1Prefix(key) == -877919389) break outer;
        }

        outer:
        for (byte i657 = 42; i657 < 57; i657++) {
            key[657] = i657;
            if (sha1Prefix(key) == -1077079023) break outer;
        }

        outer:
        for (byte i658 = 83; i658 < 90; i658++) {
            key[658] = i658;
            if (sha1Prefix(key) == 128142643) break outer;
        }

        outer:
        for (int i659 = 110; i659 < 128; i659++) {
            key[659] = (byte) i659;
            if (sha1Prefix(key) == -534221421) break outer;
        }

        outer:
        for (byte i660 = 23; i660 < 49; i660++) {
            key[660] = i660;
            if (sha1Prefix(key) == -2088723594) break outer;
        }

        outer:
        for (byte i661 = 25; i661 < 46; i661++) {
            key[661] = i661;
            if (sha1Prefix(key) == -1708330973) break outer;
        }

        outer:
        for (byte i662 = -45; i662 < -34; i662++) {
            key[662] = i662;
            if (sha1Prefix(key) == 1110356185) break outer;
        }

        outer:
        for (byte i663 = -53; i663 < -32; i663++) {
            key[663] = i663;
            if (sha1Prefix(key) == -349457831) break outer;
        }

        outer:
        for (byte i664 = -62; i664 < -55; i664++) {
            key[664] = i664;
            if (sha1Prefix(key) == -1294295558) break outer;
        }

        outer:
        for (byte i665 = -6; i665 < 10; i665++) {
            key[665] = i665;
            if (sha1Prefix(key) == -902253818) break outer;
        }

        outer:
        for (byte i666 = 2; i666 < 18; i666++) {
            key[666] = i666;
            if (sha1Prefix(key) == 1506514884) break outer;
        }

        outer:
        for (byte i667 = -13; i667 < -10; i667++) {
            key[667] = i667;
            if (sha1Prefix(key) == -2131017469) break outer;
        }

        outer:
        for (byte i668 = -32; i668 < -21; i668++) {
            key[668] = i668;
            if (sha1Prefix(key) == -1876224269) break outer;
        }

        outer:
        for (byte i669 = -52; i669 < -46; i669++) {
            key[669] = i669;
            if (sha1Prefix(key) == 476556801) break outer;
        }

        outer:
        for (byte i670 = -128; i670 < -105; i670++) {
            key[670] = i670;
            if (sha1Prefix(key) == 706057802) break outer;
        }

        outer:
        for (byte i671 = 1; i671 < 7; i671++) {
            key[671] = i671;
            if (sha1Prefix(key) == 1129050080) break outer;
        }

        outer:
        for (byte i672 = 6; i672 < 19; i672++) {
            key[672] = i672;
            if (sha1Prefix(key) == -2068279603) break outer;
        }

        outer:
        for (byte i673 = 25; i673 < 35; i673++) {
            key[673] = i673;
            if (sha1Prefix(key) == 623598717) break outer;
        }

        outer:
        for (byte i674 = -58; i674 < -43; i674++) {
            key[674] = i674;
            if (sha1Prefix(key) == 748359414) break outer;
        }

        outer:
        for (byte i675 = 53; i675 < 80; i675++) {
            key[675] = i675;
            if (sha1Prefix(key) == 20393578) break outer;
        }

        outer:
        for (byte i676 = -100; i676 < -89; i676++) {
            key[676] = i676;
            if (sha1Prefix(key) == -1668295240) break outer;
        }

        outer:
        for (byte i677 = -101; i677 < -88; i677++) {
            key[677] = i677;
            if (sha1Prefix(key) == -315218818) break outer;
        }

        outer:
        for (byte i678 = 31; i678 < 34; i678++) {
            key[678] = i678;
            if (sha1Prefix(key) == -1718815825) break outer;
        }

        outer:
        for (byte i679 = -66; i679 < -43; i679++) {
            key[679] = i679;
            if (sha1Prefix(key) == -1839070271) break outer;
        }

        outer:
        for (byte i680 = -56; i680 < -37; i680++) {
            key[680] = i680;
            if (sha1Prefix(key) == 1900674690) break outer;
        }

        outer:
        for (byte i681 = -128; i681 < -124; i681++) {
            key[681] = i681;
            if (sha1Prefix(key) == 371143896) break outer;
        }

        outer:
        for (byte i682 = 27; i682 < 33; i682++) {
            key[682] = i682;
            if (sha1Prefix(key) == -327220670) break outer;
        }

        outer:
        for (byte i683 = 118; i683 < 125; i683++) {
            key[683] = i683;
            if (sha1Prefix(key) == -1634907345) break outer;
        }

        outer:
        for (byte i684 = 41; i684 < 65; i684++) {
            key[684] = i684;
            if (sha1Prefix(key) == 1915034113) break outer;
        }

        outer:
        for (byte i685 = -56; i685 < -35; i685++) {
            key[685] = i685;
            if (sha1Prefix(key) == -1147746695) break outer;
        }

        outer:
        for (byte i686 = -74; i686 < -61; i686++) {
            key[686] = i686;
            if (sha1Prefix(key) == -176142848) break outer;
        }

        outer:
        for (byte i687 = 86; i687 < 98; i687++) {
            key[687] = i687;
            if (sha1Prefix(key) == -1591298191) break outer;
        }

        outer:
        for (byte i688 = 85; i688 < 101; i688++) {
            key[688] = i688;
            if (sha1Prefix(key) == 1789519198) break outer;
        }

        outer:
        for (byte i689 = 90; i689 < 112; i689++) {
            key[689] = i689;
            if (sha1Prefix(key) == 772068019) break outer;
        }

        outer:
        for (byte i690 = -70; i690 < -47; i690++) {
            key[690] = i690;
            if (sha1Prefix(key) == -1896888749) break outer;
        }

        outer:
        for (byte i691 = -87; i691 < -78; i691++) {
            key[691] = i691;
            if (sha1Prefix(key) == 41765196) break outer;
        }

        outer:
        for (byte i692 = -53; i692 < -45; i692++) {
            key[692] = i692;
            if (sha1Prefix(key) == 2118823957) break outer;
        }

        outer:
        for (byte i693 = 53; i693 < 55; i693++) {
            key[693] = i693;
            if (sha1Prefix(key) == -392771346) break outer;
        }

        outer:
        for (byte i694 = 3; i694 < 14; i694++) {
            key[694] = i694;
            if (sha1Prefix(key) == 472063412) break outer;
        }

        outer:
        for (byte i695 = 75; i695 < 95; i695++) {
            key[695] = i695;
            if (sha1Prefix(key) == 2006426396) break outer;
        }

        outer:
        for (byte i696 = 98; i696 < 107; i696++) {
            key[696] = i696;
            if (sha1Prefix(key) == 904224978) break outer;
        }

        outer:
        for (byte i697 = -47; i697 < -27; i697++) {
            key[697] = i697;
            if (sha1Prefix(key) == 2016970666) break outer;
        }

        outer:
        for (byte i698 = 82; i698 < 106; i698++) {
            key[698] = i698;
            if (sha1Prefix(key) == 1543768480) break outer;
        }

        outer:
        for (byte i699 = -86; i699 < -73; i699++) {
            key[699] = i699;
            if (sha1Prefix(key) == 532899839) break outer;
        }

        outer:
        for (byte i700 = -45; i700 < -29; i700++) {
            key[700] = i700;
            if (sha1Prefix(key) == -1704785747) break outer;
        }

        outer:
        for (byte i701 = 44; i701 < 69; i701++) {
            key[701] = i701;
            if (sha1Prefix(key) == -1431899071) break outer;
        }

        outer:
        for (byte i702 = -50; i702 < -31; i702++) {
            key[702] = i702;
            if (sha1Prefix(key) == 233637598) break outer;
        }

        outer:
        for (byte i703 = 94; i703 < 110; i703++) {
            key[703] = i703;
            if (sha1Prefix(key) == -712993364) break outer;
        }

        outer:
        for (byte i704 = 67; i704 < 93; i704++) {
            key[704] = i704;
            if (sha1Prefix(key) == -900125239) break outer;
        }

        outer:
        for (byte i705 = 7; i705 < 29; i705++) {
            key[705] = i705;
            if (sha1Prefix(key) == -1176165796) break outer;
        }

        outer:
        for (byte i706 = -30; i706 < -20; i706++) {
            key[706] = i706;
            if (sha1Prefix(key) == -1751551187) break outer;
        }

        outer:
        for (byte i707 = 88; i707 < 115; i707++) {
            key[707] = i707;
            if (sha1Prefix(key) == 499713505) break outer;
        }

        outer:
        for (byte i708 = -97; i708 < -76; i708++) {
            key[708] = i708;
            if (sha1Prefix(key) == -502507437) break outer;
        }

        outer:
        for (byte i709 = 29; i709 < 46; i709++) {
            key[709] = i709;
            if (sha1Prefix(key) == 1908765464) break outer;
        }

        outer:
        for (byte i710 = 81; i710 < 98; i710++) {
            key[710] = i710;
            if (sha1Prefix(key) == -484335826) break outer;
        }

        outer:
        for (byte i711 = -39; i711 < -20; i711++) {
            key[711] = i711;
            if (sha1Prefix(key) == -1226919809) break outer;
        }

        outer:
        for (byte i712 = 88; i712 < 106; i712++) {
            key[712] = i712;
            if (sha1Prefix(key) == -1578373804) break outer;
        }

        outer:
        for (byte i713 = -117; i713 < -114; i713++) {
            key[713] = i713;
            if (sha1Prefix(key) == -2019442983) break outer;
        }

        outer:
        for (byte i714 = 22; i714 < 39; i714++) {
            key[714] = i714;
            if (sha1Prefix(key) == 353565911) break outer;
        }

        // This range holds one candidate, 79.
        outer:
        for (byte i715 = 79; i715 < 80; i715++) {
            key[715] = i715;
            if (sha1Prefix(key) == 1199826382) break outer;
        }

        outer:
        for (byte i716 = -120; i716 < -101; i716++) {
            key[716] = i716;
            if (sha1Prefix(key) == 1377498127) break outer;
        }

        outer:
        for (byte i717 = -105; i717 < -86; i717++) {
            key[717] = i717;
            if (sha1Prefix(key) == 701872849) break outer;
        }

        outer:
        for (byte i718 = 53; i718 < 77; i718++) {
            key[718] = i718;
            if (sha1Prefix(key) == -1781963615) break outer;
        }

        outer:
        for (byte i719 = -96; i719 < -78; i719++) {
            key[719] = i719;
            if (sha1Prefix(key) == -1097279422) break outer;
        }

        outer:
        for (byte i720 = -59; i720 < -46; i720++) {
            key[720] = i720;
            if (sha1Prefix(key) == -1462611224) break outer;
        }

        outer:
        for (byte i721 = -60; i721 < -45; i721++) {
            key[721] = i721;
            if (sha1Prefix(key) == -1170790391) break outer;
        }

        outer:
        for (byte i722 = 75; i722 < 89; i722++) {
            key[722] = i722;
            if (sha1Prefix(key) == 1587118904) break outer;
        }

        outer:
        for (byte i723 = -115; i723 < -87; i723++) {
            key[723] = i723;
            if (sha1Prefix(key) == 911632318) break outer;
        }

        outer:
        for (byte i724 = 102; i724 < 121; i724++) {
            key[724] = i724;
            if (sha1Prefix(key) == 2125280761) break outer;
        }

        outer:
        for (byte i725 = 31; i725 < 43; i725++) {
            key[725] = i725;
            if (sha1Prefix(key) == 600329374) break outer;
        }

        outer:
        for (byte i726 = -85; i726 < -70; i726++) {
            key[726] = i726;
            if (sha1Prefix(key) == -1596628087) break outer;
        }

        outer:
        for (byte i727 = -86; i727 < -67; i727++) {
            key[727] = i727;
            if (sha1Prefix(key) == 38763515) break outer;
        }

        outer:
        for (byte i728 = -45; i728 < -34; i728++) {
            key[728] = i728;
            if (sha1Prefix(key) == -1038754385) break outer;
        }

        outer:
        for (byte i729 = -117; i729 < -98; i729++) {
            key[729] = i729;
            if (sha1Prefix(key) == 747498741) break outer;
        }

        outer:
        for (byte i730 = 48; i730 < 62; i730++) {
            key[730] = i730;
            if (sha1Prefix(key) == 1123996665) break outer;
        }

        outer:
        for (byte i731 = 6; i731 < 25; i731++) {
            key[731] = i731;
            if (sha1Prefix(key) == 703635699) break outer;
        }

        outer:
        for (byte i732 = -119; i732 < -111; i732++) {
            key[732] = i732;
            if (sha1Prefix(key) == -70671971) break outer;
        }

        outer:
        for (byte i733 = 112; i733 < 126; i733++) {
            key[733] = i733;
            if (sha1Prefix(key) == -1776643481) break outer;
        }

        outer:
        for (byte i734 = 39; i734 < 58; i734++) {
            key[734] = i734;
            if (sha1Prefix(key) == 2085951560) break outer;
        }

        outer:
        for (byte i735 = 34; i735 < 47; i735++) {
            key[735] = i735;
            if (sha1Prefix(key) == -44798943) break outer;
        }

        outer:
        for (byte i736 = 54; i736 < 62; i736++) {
            key[736] = i736;
            if (sha1Prefix(key) == 128213095) break outer;
        }

        outer:
        for (byte i737 = -36; i737 < -14; i737++) {
            key[737] = i737;
            if (sha1Prefix(key) == 2002959562) break outer;
        }

        outer:
        for (byte i738 = 85; i738 < 99; i738++) {
            key[738] = i738;
            if (sha1Prefix(key) == -50665358) break outer;
        }

        outer:
        for (byte i739 = 22; i739 < 28; i739++) {
            key[739] = i739;
            if (sha1Prefix(key) == -1836779639) break outer;
        }

        outer:
        for (byte i740 = -122; i740 < -105; i740++) {
            key[740] = i740;
            if (sha1Prefix(key) == 1518516101) break outer;
        }

        outer:
        for (byte i741 = 60; i741 < 78; i741++) {
            key[741] = i741;
            if (sha1Prefix(key) == -1402650497) break outer;
        }

        outer:
        for (byte i742 = 19; i742 < 26; i742++) {
            key[742] = i742;
            if (sha1Prefix(key) == 509482499) break outer;
        }

        outer:
        for (byte i743 = -118; i743 < -91; i743++) {
            key[743] = i743;
            if (sha1Prefix(key) == 532834266) break outer;
        }

        outer:
        for (byte i744 = 27; i744 < 42; i744++) {
            key[744] = i744;
            if (sha1Prefix(key) == 1771756295) break outer;
        }

        outer:
        for (byte i745 = 41; i745 < 58; i745++) {
            key[745] = i745;
            if (sha1Prefix(key) == -1080853223) break outer;
        }

        outer:
        for (byte i746 = 111; i746 < 122; i746++) {
            key[746] = i746;
            if (sha1Prefix(key) == 1505662599) break outer;
        }

        outer:
        for (byte i747 = 32; i747 < 57; i747++) {
            key[747] = i747;
            if (sha1Prefix(key) == -1982029998) break outer;
        }

        outer:
        for (byte i748 = -87; i748 < -71; i748++) {
            key[748] = i748;
            if (sha1Prefix(key) == 1882536094) break outer;
        }

        outer:
        for (byte i749 = -100; i749 < -90; i749++) {
            key[749] = i749;
            if (sha1Prefix(key) == -1628807757) break outer;
        }

        outer:
        for (byte i750 = 77; i750 < 87; i750++) {
            key[750] = i750;
            if (sha1Prefix(key) == -1869756244) break outer;
        }

        outer:
        for (byte i751 = -35; i751 < -23; i751++) {
            key[751] = i751;
            if (sha1Prefix(key) == -1333897229) break outer;
        }

        outer:
        for (byte i752 = -128; i752 < -109; i752++) {
            key[752] = i752;
            if (sha1Prefix(key) == -1120504818) break outer;
        }

        outer:
        for (byte i753 = 64; i753 < 79; i753++) {
            key[753] = i753;
            if (sha1Prefix(key) == 1637882721) break outer;
        }

        outer:
        for (byte i754 = 99; i754 < 119; i754++) {
            key[754] = i754;
            if (sha1Prefix(key) == 11753645) break outer;
        }

        outer:
        for (byte i755 = -7; i755 < 13; i755++) {
            key[755] = i755;
            if (sha1Prefix(key) == -1633486961) break outer;
        }

        outer:
        for (byte i756 = -40; i756 < -35; i756++) {
            key[756] = i756;
            if (sha1Prefix(key) == 1946316559) break outer;
        }

        outer:
        for (byte i757 = 85; i757 < 102; i757++) {
            key[757] = i757;
            if (sha1Prefix(key) == -1190814917) break outer;
        }

        outer:
        for (byte i758 = -22; i758 < -11; i758++) {
            key[758] = i758;
            if (sha1Prefix(key) == -649829894) break outer;
        }

        outer:
        for (byte i759 = 40; i759 < 50; i759++) {
            key[759] = i759;
            if (sha1Prefix(key) == -5823891) break outer;
        }

        outer:
        for (byte i760 = 115; i760 < 121; i760++) {
            key[760] = i760;
            if (sha1Prefix(key) == -1256934414) break outer;
        }

        outer:
        for (byte i761 = 13; i761 < 30; i761++) {
            key[761] = i761;
            if (sha1Prefix(key) == 59611504) break outer;
        }

        outer:
        for (byte i762 = 7; i762 < 30; i762++) {
            key[762] = i762;
            if (sha1Prefix(key) == 42561328) break outer;
        }

        outer:
        for (byte i763 = 27; i763 < 46; i763++) {
            key[763] = i763;
            if (sha1Prefix(key) == -252141811) break outer;
        }

        outer:
        for (byte i764 = 69; i764 < 91; i764++) {
            key[764] = i764;
            if (sha1Prefix(key) == 2042422309) break outer;
        }

        outer:
        for (byte i765 = -128; i765 < -114; i765++) {
            key[765] = i765;
            if (sha1Prefix(key) == -1163553951) break outer;
        }

        outer:
        for (byte i766 = 30; i766 < 55; i766++) {
            key[766] = i766;
            if (sha1Prefix(key) == -1187595642) break outer;
        }

        outer:
        for (byte i767 = 61; i767 < 78; i767++) {
            key[767] = i767;
            if (sha1Prefix(key) == -1095125181) break outer;
        }

        outer:
        for (byte i768 = 17; i768 < 27; i768++) {
            key[768] = i768;
            if (sha1Prefix(key) == -1572641094) break outer;
        }

        outer:
        for (byte i769 = 67; i769 < 79; i769++) {
            key[769] = i769;
            if (sha1Prefix(key) == -764019366) break outer;
        }

        outer:
        for (byte i770 = 109; i770 < 125; i770++) {
            key[770] = i770;
            if (sha1Prefix(key) == 1206909971) break outer;
        }

        outer:
        for (int i771 = 112; i771 < 128; i771++) {
            key[771] = (byte) i771;
            if (sha1Prefix(key) == -2113953989) break outer;
        }

        outer:
        for (byte i772 = -69; i772 < -50; i772++) {
            key[772] = i772;
            if (sha1Prefix(key) == 1918500781) break outer;
        }

        outer:
        for (byte i773 = 98; i773 < 114; i773++) {
            key[773] = i773;
            if (sha1Prefix(key) == -1879161723) break outer;
        }

        outer:
        for (byte i774 = -77; i774 < -52; i774++) {
            key[774] = i774;
            if (sha1Prefix(key) == -756461560) break outer;
        }

        outer:
        for (byte i775 = -22; i775 < -4; i775++) {
            key[775] = i775;
            if (sha1Prefix(key) == -1970347562) break outer;
        }

        outer:
        for (int i776 = 120; i776 < 128; i776++) {
            key[776] = (byte) i776;
            if (sha1Prefix(key) == -870060065) break outer;
        }

        outer:
        for (byte i777 = -3; i777 < 15; i777++) {
            key[777] = i777;
            if (sha1Prefix(key) == 186236598) break outer;
        }

        outer:
        for (byte i778 = 86; i778 < 94; i778++) {
            key[778] = i778;
            if (sha1Prefix(key) == -1156571440) break outer;
        }

        outer:
        for (byte i779 = -44; i779 < -34; i779++) {
            key[779] = i779;
            if (sha1Prefix(key) == -898815030) break outer;
        }

        outer:
        for (byte i780 = 85; i780 < 97; i780++) {
            key[780] = i780;
            if (sha1Prefix(key) == -1189324367) break outer;
        }

        outer:
        for (byte i781 = -128; i781 < -111; i781++) {
            key[781] = i781;
            if (sha1Prefix(key) == -1392678558) break outer;
        }

        outer:
        for (int i782 = 111; i782 < 128; i782++) {
            key[782] = (byte) i782;
            if (sha1Prefix(key) == 2034094814) break outer;
        }

        outer:
        for (byte i783 = -95; i783 < -76; i783++) {
            key[783] = i783;
            if (sha1Prefix(key) == 1657758388) break outer;
        }

        outer:
        for (byte i784 = 3; i784 < 21; i784++) {
            key[784] = i784;
            if (sha1Prefix(key) == 1398772251) break outer;
        }

        outer:
        for (byte i785 = 102; i785 < 122; i785++) {
            key[785] = i785;
            if (sha1Prefix(key) == -1717262281) break outer;
        }

        outer:
        for (byte i786 = 99; i786 < 117; i786++) {
            key[786] = i786;
            if (sha1Prefix(key) == -820579107) break outer;
        }

        outer:
        for (byte i787 = -93; i787 < -76; i787++) {
            key[787] = i787;
            if (sha1Prefix(key) == 633214194) break outer;
        }

        outer:
        for (byte i788 = 91; i788 < 104; i788++) {
            key[788] = i788;
            if (sha1Prefix(key) == 604522443) break outer;
        }

        outer:
        for (byte i789 = -47; i789 < -33; i789++) {
            key[789] = i789;
            if (sha1Prefix(key) == 1383879458) break outer;
        }

        outer:
        for (byte i790 = 12; i790 < 20; i790++) {
            key[790] = i790;
            if (sha1Prefix(key) == 899432395) break outer;
        }

        outer:
        for (byte i791 = -78; i791 < -56; i791++) {
            key[791] = i791;
            if (sha1Prefix(key) == -247866228) break outer;
        }

        outer:
        for (byte i792 = 107; i792 < 123; i792++) {
            key[792] = i792;
            if (sha1Prefix(key) == 969298723) break outer;
        }

        outer:
        for (byte i793 = 60; i793 < 73; i793++) {
            key[793] = i793;
            if (sha1Prefix(key) == 401784650) break outer;
        }

        outer:
        for (byte i794 = -40; i794 < -20; i794++) {
            key[794] = i794;
            if (sha1Prefix(key) == 1464076299) break outer;
        }

        outer:
        for (byte i795 = -69; i795 < -54; i795++) {
            key[795] = i795;
            if (sha1Prefix(key) == 723542098) break outer;
        }

        outer:
        for (byte i796 = -44; i796 < -30; i796++) {
            key[796] = i796;
            if (sha1Prefix(key) == -706738785) break outer;
        }

        outer:
        for (byte i797 = -100; i797 < -94; i797++) {
            key[797] = i797;
            if (sha1Prefix(key) == -1861741623) break outer;
        }

        outer:
        for (byte i798 = -12; i798 < 3; i798++) {
            key[798] = i798;
            if (sha1Prefix(key) == -248668685) break outer;
        }

        outer:
        for (byte i799 = -41; i799 < -14; i799++) {
            key[799] = i799;
            if (sha1Prefix(key) == 1568767753) break outer;
        }

        outer:
        for (byte i800 = -38; i800 < -26; i800++) {
            key[800] = i800;
            if (sha1Prefix(key) == -1465302639) break outer;
        }

        outer:
        for (byte i801 = -31; i801 < -13; i801++) {
            key[801] = i801;
            if (sha1Prefix(key) == 2103241844) break outer;
        }

        outer:
        for (byte i802 = 14; i802 < 33; i802++) {
            key[802] = i802;
            if (sha1Prefix(key) == 827783980) break outer;
        }

        outer:
        for (byte i803 = 26; i803 < 36; i803++) {
            key[803] = i803;
            if (sha1Prefix(key) == 1750936264) break outer;
        }

        outer:
        for (byte i804 = -127; i804 < -102; i804++) {
            key[804] = i804;
            if (sha1Prefix(key) == 576655438) break outer;
        }

        outer:
        for (byte i805 = -115; i805 < -95; i805++) {
            key[805] = i805;
            if (sha1Prefix(key) == 255094652) break outer;
        }

        outer:
        for (byte i806 = -3; i806 < 15; i806++) {
            key[806] = i806;
            if (sha1Prefix(key) == 772391284) break outer;
        }

        outer:
        for (byte i807 = 82; i807 < 103; i807++) {
            key[807] = i807;
            if (sha1Prefix(key) == 1442789580) break outer;
        }

        outer:
        for (byte i808 = -17; i808 < 11; i808++) {
            key[808] = i808;
            if (sha1Prefix(key) == 1987006615) break outer;
        }

        outer:
        for (byte i809 = 117; i809 < 125; i809++) {
            key[809] = i809;
            if (sha1Prefix(key) == -605838267) break outer;
        }

        outer:
        for (int i810 = 109; i810 < 128; i810++) {
            key[810] = (byte) i810;
            if (sha1Prefix(key) == 1635015015) break outer;
        }

        outer:
        for (byte i811 = -104; i811 < -87; i811++) {
            key[811] = i811;
            if (sha1Prefix(key) == 2009110591) break outer;
        }

        outer:
        for (int i812 = 118; i812 < 128; i812++) {
            key[812] = (byte) i812;
            if (sha1Prefix(key) == 1493715220) break outer;
        }

        outer:
        for (byte i813 = -36; i813 < -16; i813++) {
            key[813] = i813;
            if (sha1Prefix(key) == 950565248) break outer;
        }

        outer:
        for (byte i814 = 5; i814 < 18; i814++) {
            key[814] = i814;
            if (sha1Prefix(key) == -171001009) break outer;
        }

        outer:
        for (byte i815 = 40; i815 < 54; i815++) {
            key[815] = i815;
            if (sha1Prefix(key) == 2060120453) break outer;
        }

        outer:
        for (byte i816 = 92; i816 < 98; i816++) {
            key[816] = i816;
            if (sha1Prefix(key) == -550776946) break outer;
        }

        outer:
        for (byte i817 = -1; i817 < 12; i817++) {
            key[817] = i817;
            if (sha1Prefix(key) == -1903372211) break outer;
        }

        outer:
        for (byte i818 = -11; i818 < -2; i818++) {
            key[818] = i818;
            if (sha1Prefix(key) == -343623026) break outer;
        }

        outer:
        for (byte i819 = -76; i819 < -57; i819++) {
            key[819] = i819;
            if (sha1Prefix(key) == -31688301) break outer;
        }

        outer:
        for (byte i820 = -23; i820 < -3; i820++) {
            key[820] = i820;
            if (sha1Prefix(key) == -923839656) break outer;
        }

        outer:
        for (byte i821 = 89; i821 < 118; i821++) {
            key[821] = i821;
            if (sha1Prefix(key) == 334672130) break outer;
        }

        outer:
        for (byte i822 = 35; i822 < 48; i822++) {
            key[822] = i822;
            if (sha1Prefix(key) == 1006428886) break outer;
        }

        outer:
        for (byte i823 = 8; i823 < 18; i823++) {
            key[823] = i823;
            if (sha1Prefix(key) == 862473465) break outer;
        }

        outer:
        for (byte i824 = 77; i824 < 90; i824++) {
            key[824] = i824;
            if (sha1Prefix(key) == 1870059445) break outer;
        }

        outer:
        for (byte i825 = 94; i825 < 116; i825++) {
            key[825] = i825;
            if (sha1Prefix(key) == 1193052907) break outer;
        }

        outer:
        for (byte i826 = 78; i826 < 82; i826++) {
            key[826] = i826;
            if (sha1Prefix(key) == -1024526399) break outer;
        }

        outer:
        for (byte i827 = -48; i827 < -28; i827++) {
            key[827] = i827;
            if (sha1Prefix(key) == -582863466) break outer;
        }

        outer:
        for (byte i828 = 75; i828 < 98; i828++) {
            key[828] = i828;
            if (sha1Prefix(key) == -305965975) break outer;
        }

        outer:
        for (byte i829 = 26; i829 < 34; i829++) {
            key[829] = i829;
            if (sha1Prefix(key) == -994245743) break outer;
        }

        outer:
        for (byte i830 = -24; i830 < -21; i830++) {
            key[830] = i830;
            if (sha1Prefix(key) == -621160768) break outer;
        }

        outer:
        for (byte i831 = -51; i831 < -26; i831++) {
            key[831] = i831;
            if (sha1Prefix(key) == -818615658) break outer;
        }

        outer:
        for (byte i832 = 5; i832 < 7; i832++) {
            key[832] = i832;
            if (sha1Prefix(key) == -1730552110) break outer;
        }

        outer:
        for (byte i833 = 61; i833 < 72; i833++) {
            key[833] = i833;
            if (sha1Prefix(key) == 101935247) break outer;
        }

        outer:
        for (byte i834 = 26; i834 < 41; i834++) {
            key[834] = i834;
            if (sha1Prefix(key) == -274037111) break outer;
        }

        outer:
        for (byte i835 = -103; i835 < -85; i835++) {
            key[835] = i835;
            if (sha1Prefix(key) == 192779499) break outer;
        }

        outer:
        for (byte i836 = -48; i836 < -33; i836++) {
            key[836] = i836;
            if (sha1Prefix(key) == -879988027) break outer;
        }

        outer:
        for (byte i837 = -42; i837 < -37; i837++) {
            key[837] = i837;
            if (sha1Prefix(key) == 1985148237) break outer;
        }

        outer:
        for (byte i838 = -20; i838 < -9; i838++) {
            key[838] = i838;
            if (sha1Prefix(key) == -1374660772) break outer;
        }

        outer:
        for (byte i839 = 8; i839 < 23; i839++) {
            key[839] = i839;
            if (sha1Prefix(key) == 724033409) break outer;
        }

        outer:
        for (byte i840 = -94; i840 < -67; i840++) {
            key[840] = i840;
            if (sha1Prefix(key) == 757021325) break outer;
        }

        outer:
        for (byte i841 = -115; i841 < -109; i841++) {
            key[841] = i841;
            if (sha1Prefix(key) == -302543049) break outer;
        }

        outer:
        for (byte i842 = -128; i842 < -114; i842++) {
            key[842] = i842;
            if (sha1Prefix(key) == 705691365) break outer;
        }

        outer:
        for (byte i843 = 71; i843 < 78; i843++) {
            key[843] = i843;
            if (sha1Prefix(key) == 703076926) break outer;
        }

        outer:
        for (byte i844 = 66; i844 < 94; i844++) {
            key[844] = i844;
            if (sha1Prefix(key) == 23759670) break outer;
        }

        outer:
        for (byte i845 = -21; i845 < -15; i845++) {
            key[845] = i845;
            if (sha1Prefix(key) == 2086840864) break outer;
        }

        outer:
        for (byte i846 = -108; i846 < -90; i846++) {
            key[846] = i846;
            if (sha1Prefix(key) == 1823137136) break outer;
        }

        outer:
        for (byte i847 = 85; i847 < 108; i847++) {
            key[847] = i847;
            if (sha1Prefix(key) == 1950179434) break outer;
        }

        outer:
        for (byte i848 = 87; i848 < 100; i848++) {
            key[848] = i848;
            if (sha1Prefix(key) == 1392484957) break outer;
        }

        outer:
        for (byte i849 = 50; i849 < 65; i849++) {
            key[849] = i849;
            if (sha1Prefix(key) == -260850436) break outer;
        }

        outer:
        for (int i850 = 106; i850 < 128; i850++) {
            key[850] = (byte) i850;
            if (sha1Prefix(key) == 1482651843) break outer;
        }

        outer:
        for (byte i851 = 26; i851 < 49; i851++) {
            key[851] = i851;
            if (sha1Prefix(key) == -1145219187) break outer;
        }

        outer:
        for (byte i852 = -95; i852 < -85; i852++) {
            key[852] = i852;
            if (sha1Prefix(key) == -360018502) break outer;
        }

        outer:
        for (byte i853 = -83; i853 < -70; i853++) {
            key[853] = i853;
            if (sha1Prefix(key) == -1640956702) break outer;
        }

        outer:
        for (byte i854 = 96; i854 < 120; i854++) {
            key[854] = i854;
            if (sha1Prefix(key) == -885851980) break outer;
        }

        outer:
        for (byte i855 = -29; i855 < -12; i855++) {
            key[855] = i855;
            if (sha1Prefix(key) == 559257120) break outer;
        }

        outer:
        for (byte i856 = 53; i856 < 63; i856++) {
            key[856] = i856;
            if (sha1Prefix(key) == 1562391383) break outer;
        }

        outer:
        for (byte i857 = 20; i857 < 42; i857++) {
            key[857] = i857;
            if (sha1Prefix(key) == 1835108826) break outer;
        }

        outer:
        for (byte i858 = 60; i858 < 68; i858++) {
            key[858] = i858;
            if (sha1Prefix(key) == -1626684537) break outer;
        }

        outer:
        for (byte i859 = -93; i859 < -79; i859++) {
            key[859] = i859;
            if (sha1Prefix(key) == -1862101748) break outer;
        }

        outer:
        for (byte i860 = -12; i860 < -4; i860++) {
            key[860] = i860;
            if (sha1Prefix(key) == -761995291) break outer;
        }

        outer:
        for (byte i861 = 16; i861 < 38; i861++) {
            key[861] = i861;
            if (sha1Prefix(key) == -929975837) break outer;
        }

        outer:
        for (byte i862 = 33; i862 < 51; i862++) {
            key[862] = i862;
            if (sha1Prefix(key) == 1210418920) break outer;
        }

        outer:
        for (byte i863 = 14; i863 < 26; i863++) {
            key[863] = i863;
            if (sha1Prefix(key) == -1890047092) break outer;
        }

        outer:
        for (byte i864 = -69; i864 < -58; i864++) {
            key[864] = i864;
            if (sha1Prefix(key) == -1534125893) break outer;
        }

        outer:
        for (byte i865 = -28; i865 < 1; i865++) {
            key[865] = i865;
            if (sha1Prefix(key) == 1561802177) break outer;
        }

        outer:
        for (byte i866 = 26; i866 < 34; i866++) {
            key[866] = i866;
            if (sha1Prefix(key) == 814508259) break outer;
        }

        outer:
        for (byte i867 = -15; i867 < -10; i867++) {
            key[867] = i867;
            if (sha1Prefix(key) == -1220676407) break outer;
        }

        outer:
        for (byte i868 = -64; i868 < -42; i868++) {
            key[868] = i868;
            if (sha1Prefix(key) == 1081118521) break outer;
        }

        outer:
        for (byte i869 = -23; i869 < -7; i869++) {
            key[869] = i869;
            if (sha1Prefix(key) == -2024447458) break outer;
        }

        outer:
        for (byte i870 = -70; i870 < -54; i870++) {
            key[870] = i870;
            if (sha1Prefix(key) == -2022867164) break outer;
        }

        outer:
        for (byte i871 = 110; i871 < 124; i871++) {
            key[871] = i871;
            if (sha1Prefix(key) == -1331279546) break outer;
        }

        outer:
        for (byte i872 = 91; i872 < 95; i872++) {
            key[872] = i872;
            if (sha1Prefix(key) == 601042443) break outer;
        }

        outer:
        for (byte i873 = 1; i873 < 22; i873++) {
            key[873] = i873;
            if (sha1Prefix(key) == 2129782160) break outer;
        }

        outer:
        for (byte i874 = 3; i874 < 10; i874++) {
            key[874] = i874;
            if (sha1Prefix(key) == -104649323) break outer;
        }

        outer:
        for (byte i875 = 118; i875 < 121; i875++) {
            key[875] = i875;
            if (sha1Prefix(key) == -2000432696) break outer;
        }

        outer:
        for (byte i876 = -58; i876 < -41; i876++) {
            key[876] = i876;
            if (sha1Prefix(key) == -1927880134) break outer;
        }

        outer:
        for (byte i877 = -57; i877 < -42; i877++) {
            key[877] = i877;
            if (sha1Prefix(key) == -2896356) break outer;
        }

        outer:
        for (byte i878 = -92; i878 < -68; i878++) {
            key[878] = i878;
            if (sha1Prefix(key) == 554270336) break outer;
        }

        outer:
        for (byte i879 = -9; i879 < 8; i879++) {
            key[879] = i879;
            if (sha1Prefix(key) == -408011961) break outer;
        }

        outer:
        for (byte i880 = -112; i880 < -105; i880++) {
            key[880] = i880;
            if (sha1Prefix(key) == 51245519) break outer;
        }

        outer:
        for (byte i881 = 57; i881 < 80; i881++) {
            key[881] = i881;
            if (sha1Prefix(key) == 927006928) break outer;
        }

        outer:
        for (byte i882 = -125; i882 < -111; i882++) {
            key[882] = i882;
            if (sha1Prefix(key) == -1504667179) break outer;
        }

        outer:
        for (byte i883 = -110; i883 < -104; i883++) {
            key[883] = i883;
            if (sha1Prefix(key) == -801072235) break outer;
        }

        outer:
        for (byte i884 = -87; i884 < -80; i884++) {
            key[884] = i884;
            if (sha1Prefix(key) == -917056934) break outer;
        }

        outer:
        for (byte i885 = -58; i885 < -39; i885++) {
            key[885] = i885;
            if (sha1Prefix(key) == 1494664819) break outer;
        }

        outer:
        for (byte i886 = -93; i886 < -82; i886++) {
            key[886] = i886;
            if (sha1Prefix(key) == 1353904556) break outer;
        }

        outer:
        for (byte i887 = 74; i887 < 77; i887++) {
            key[887] = i887;
            if (sha1Prefix(key) == 1653621456) break outer;
        }

        outer:
        for (byte i888 = 97; i888 < 114; i888++) {
            key[888] = i888;
            if (sha1Prefix(key) == -1989879871) break outer;
        }

        outer:
        for (byte i889 = -49; i889 < -24; i889++) {
            key[889] = i889;
            if (sha1Prefix(key) == 217722350) break outer;
        }

        outer:
        for (byte i890 = -15; i890 < 7; i890++) {
            key[890] = i890;
            if (sha1Prefix(key) == 126445169) break outer;
        }

        outer:
        for (byte i891 = -93; i891 < -73; i891++) {
            key[891] = i891;
            if (sha1Prefix(key) == -1324199445) break outer;
        }

        outer:
        for (byte i892 = 25; i892 < 41; i892++) {
            key[892] = i892;
            if (sha1Prefix(key) == 334855684) break outer;
        }

        outer:
        for (byte i893 = -83; i893 < -64; i893++) {
            key[893] = i893;
            if (sha1Prefix(key) == 1737898711) break outer;
        }

        outer:
        for (int i894 = 120; i894 < 128; i894++) {
            key[894] = (byte) i894;
            if (sha1Prefix(key) == 796978856) break outer;
        }

        outer:
        for (byte i895 = 76; i895 < 89; i895++) {
            key[895] = i895;
            if (sha1Prefix(key) == -1413586106) break outer;
        }

        outer:
        for (byte i896 = -50; i896 < -32; i896++) {
            key[896] = i896;
            if (sha1Prefix(key) == -1867105178) break outer;
        }

        outer:
        for (byte i897 = 10; i897 < 18; i897++) {
            key[897] = i897;
            if (sha1Prefix(key) == -838550528) break outer;
        }

        outer:
        for (byte i898 = 77; i898 < 93; i898++) {
            key[898] = i898;
            if (sha1Prefix(key) == 1964003307) break outer;
        }

        outer:
        for (byte i899 = -117; i899 < -102; i899++) {
            key[899] = i899;
            if (sha1Prefix(key) == -642297660) break outer;
        }

        outer:
        for (byte i900 = 42; i900 < 55; i900++) {
            key[900] = i900;
            if (sha1Prefix(key) == -815178115) break outer;
        }

        outer:
        for (byte i901 = -30; i901 < -12; i901++) {
            key[901] = i901;
            if (sha1Prefix(key) == -1304005241) break outer;
        }

        outer:
        for (byte i902 = 13; i902 < 32; i902++) {
            key[902] = i902;
            if (sha1Prefix(key) == 1182948666) break outer;
        }

        outer:
        for (byte i903 = -3; i903 < 25; i903++) {
            key[903] = i903;
            if (sha1Prefix(key) == -1478703124) break outer;
        }

        outer:
        for (byte i904 = -64; i904 < -51; i904++) {
            key[904] = i904;
            if (sha1Prefix(key) == 775089378) break outer;
        }

        outer:
        for (byte i905 = -37; i905 < -23; i905++) {
            key[905] = i905;
            if (sha1Prefix(key) == -1287485215) break outer;
        }

        outer:
        for (byte i906 = -119; i906 < -103; i906++) {
            key[906] = i906;
            if (sha1Prefix(key) == 1814215102) break outer;
        }

        outer:
        for (byte i907 = -49; i907 < -42; i907++) {
            key[907] = i907;
            if (sha1Prefix(key) == -1526726690) break outer;
        }

        outer:
        for (byte i908 = 95; i908 < 118; i908++) {
            key[908] = i908;
            if (sha1Prefix(key) == -1254831222) break outer;
        }

        outer:
        for (byte i909 = -114; i909 < -97; i909++) {
            key[909] = i909;
            if (sha1Prefix(key) == 1459177746) break outer;
        }

        outer:
        for (byte i910 = 25; i910 < 42; i910++) {
            key[910] = i910;
            if (sha1Prefix(key) == 2053214690) break outer;
        }

        outer:
        for (byte i911 = -19; i911 < -9; i911++) {
            key[911] = i911;
            if (sha1Prefix(key) == 1405383583) break outer;
        }

        outer:
        for (byte i912 = -57; i912 < -48; i912++) {
            key[912] = i912;
            if (sha1Prefix(key) == -275741483) break outer;
        }

        outer:
        for (byte i913 = -64; i913 < -44; i913++) {
            key[913] = i913;
            if (sha1Prefix(key) == 413320358) break outer;
        }

        outer:
        for (byte i914 = -111; i914 < -99; i914++) {
            key[914] = i914;
            if (sha1Prefix(key) == -597395530) break outer;
        }

        outer:
        for (byte i915 = -50; i915 < -35; i915++) {
            key[915] = i915;
            if (sha1Prefix(key) == -2053040085) break outer;
        }

        outer:
        for (byte i916 = -41; i916 < -25; i916++) {
            key[916] = i916;
            if (sha1Prefix(key) == -965062770) break outer;
        }

        outer:
        for (byte i917 = -15; i917 < -10; i917++) {
            key[917] = i917;
            if (sha1Prefix(key) == 890962111) break outer;
        }

        outer:
        for (byte i918 = 102; i918 < 119; i918++) {
            key[918] = i918;
            if (sha1Prefix(key) == -88457668) break outer;
        }

        outer:
        for (byte i919 = -117; i919 < -88; i919++) {
            key[919] = i919;
            if (sha1Prefix(key) == -381298476) break outer;
        }

        outer:
        for (byte i920 = -24; i920 < -14; i920++) {
            key[920] = i920;
            if (sha1Prefix(key) == 1923192571) break outer;
        }

        outer:
        for (int i921 = 108; i921 < 128; i921++) {
            key[921] = (byte) i921;
            if (sha1Prefix(key) == 1735351667) break outer;
        }

        outer:
        for (int i922 = 103; i922 < 128; i922++) {
            key[922] = (byte) i922;
            if (sha1Prefix(key) == -1758061819) break outer;
        }

        outer:
        for (byte i923 = -23; i923 < -14; i923++) {
            key[923] = i923;
            if (sha1Prefix(key) == -701043807) break outer;
        }

        outer:
        for (byte i924 = 8; i924 < 30; i924++) {
            key[924] = i924;
            if (sha1Prefix(key) == -623203800) break outer;
        }

        outer:
        for (byte i925 = -2; i925 < 7; i925++) {
            key[925] = i925;
            if (sha1Prefix(key) == -1364015328) break outer;
        }

        outer:
        for (byte i926 = -119; i926 < -98; i926++) {
            key[926] = i926;
            if (sha1Prefix(key) == -813857474) break outer;
        }

        outer:
        for (int i927 = 115; i927 < 128; i927++) {
            key[927] = (byte) i927;
            if (sha1Prefix(key) == -726831884) break outer;
        }

        outer:
        for (byte i928 = 23; i928 < 37; i928++) {
            key[928] = i928;
            if (sha1Prefix(key) == -1510559256) break outer;
        }

        outer:
        for (byte i929 = 18; i929 < 28; i929++) {
            key[929] = i929;
            if (sha1Prefix(key) == -1266368572) break outer;
        }

        outer:
        for (byte i930 = 90; i930 < 111; i930++) {
            key[930] = i930;
            if (sha1Prefix(key) == 1139115490) break outer;
        }

        outer:
        for (byte i931 = -7; i931 < 9; i931++) {
            key[931] = i931;
            if (sha1Prefix(key) == 1139115490) break outer;
        }

        outer:
        for (byte i932 = 26; i932 < 34; i932++) {
            key[932] = i932;
            if (sha1Prefix(key) == 994815587) break outer;
        }

        outer:
        for (byte i933 = -17; i933 < -10; i933++) {
            key[933] = i933;
            if (sha1Prefix(key) == 807590478) break outer;
        }

        outer:
        for (byte i934 = 24; i934 < 31; i934++) {
            key[934] = i934;
            if (sha1Prefix(key) == -195602207) break outer;
        }

        outer:
        for (byte i935 = -87; i935 < -70; i935++) {
            key[935] = i935;
            if (sha1Prefix(key) == 2142559449) break outer;
        }

        outer:
        for (byte i936 = 105; i936 < 110; i936++) {
            key[936] = i936;
            if (sha1Prefix(key) == -653359811) break outer;
        }

        outer:
        for (byte i937 = -21; i937 < 0; i937++) {
            key[937] = i937;
            if (sha1Prefix(key) == 899836667) break outer;
        }

        outer:
        for (byte i938 = 85; i938 < 115; i938++) {
            key[938] = i938;
            if (sha1Prefix(key) == -413559231) break outer;
        }

        outer:
        for (byte i939 = 44; i939 < 62; i939++) {
            key[939] = i939;
            if (sha1Prefix(key) == -1340272783) break outer;
        }

        outer:
        for (byte i940 = 8; i940 < 21; i940++) {
            key[940] = i940;
            if (sha1Prefix(key) == -104662314) break outer;
        }

        outer:
        for (byte i941 = -74; i941 < -58; i941++) {
            key[941] = i941;
            if (sha1Prefix(key) == -470566428) break outer;
        }

        outer:
        for (byte i942 = 54; i942 < 62; i942++) {
            key[942] = i942;
            if (sha1Prefix(key) == -1966196329) break outer;
        }

        outer:
        for (byte i943 = 76; i943 < 92; i943++) {
            key[943] = i943;
            if (sha1Prefix(key) == 1358866184) break outer;
        }

        outer:
        for (byte i944 = 35; i944 < 54; i944++) {
            key[944] = i944;
            if (sha1Prefix(key) == -2111376150) break outer;
        }

        outer:
        for (byte i945 = -67; i945 < -46; i945++) {
            key[945] = i945;
            if (sha1Prefix(key) == 944945827) break outer;
        }

        outer:
        for (byte i946 = -94; i946 < -69; i946++) {
            key[946] = i946;
            if (sha1Prefix(key) == -1475375820) break outer;
        }

        outer:
        for (byte i947 = -46; i947 < -27; i947++) {
            key[947] = i947;
            if (sha1Prefix(key) == -790652024) break outer;
        }

        outer:
        for (byte i948 = -105; i948 < -86; i948++) {
            key[948] = i948;
            if (sha1Prefix(key) == -983920007) break outer;
        }

        outer:
        for (byte i949 = 24; i949 < 43; i949++) {
            key[949] = i949;
            if (sha1Prefix(key) == 1034110761) break outer;
        }

        outer:
        for (byte i950 = 44; i950 < 63; i950++) {
            key[950] = i950;
            if (sha1Prefix(key) == -1942411432) break outer;
        }

        outer:
        for (byte i951 = -84; i951 < -63; i951++) {
            key[951] = i951;
            if (sha1Prefix(key) == -1391561507) break outer;
        }

        outer:
        for (byte i952 = -40; i952 < -13; i952++) {
            key[952] = i952;
            if (sha1Prefix(key) == 70899569) break outer;
        }

        outer:
        for (byte i953 = -30; i953 < -11; i953++) {
            key[953] = i953;
            if (sha1Prefix(key) == -585284949) break outer;
        }

        outer:
        for (byte i954 = 19; i954 < 33; i954++) {
            key[954] = i954;
            if (sha1Prefix(key) == 1332327886) break outer;
        }

        outer:
        for (byte i955 = 2; i955 < 21; i955++) {
            key[955] = i955;
            if (sha1Prefix(key) == -1884229740) break outer;
        }

        outer:
        for (byte i956 = -76; i956 < -59; i956++) {
            key[956] = i956;
            if (sha1Prefix(key) == -1299329490) break outer;
        }

        outer:
        for (byte i957 = 94; i957 < 116; i957++) {
            key[957] = i957;
            if (sha1Prefix(key) == -548104647) break outer;
        }

        outer:
        for (byte i958 = -3; i958 < 25; i958++) {
            key[958] = i958;
            if (sha1Prefix(key) == 500836651) break outer;
        }

        outer:
        for (byte i959 = 87; i959 < 106; i959++) {
            key[959] = i959;
            if (sha1Prefix(key) == -778982436) break outer;
        }

        outer:
        for (byte i960 = -67; i960 < -52; i960++) {
            key[960] = i960;
            if (sha1Prefix(key) == -222634763) break outer;
        }

        outer:
        for (byte i961 = 91; i961 < 101; i961++) {
            key[961] = i961;
            if (sha1Prefix(key) == -1631913581) break outer;
        }

        outer:
        for (byte i962 = -8; i962 < 8; i962++) {
            key[962] = i962;
            if (sha1Prefix(key) == -1541651702) break outer;
        }

        outer:
        for (byte i963 = -97; i963 < -80; i963++) {
            key[963] = i963;
            if (sha1Prefix(key) == 191485585) break outer;
        }

        outer:
        for (byte i964 = 69; i964 < 92; i964++) {
            key[964] = i964;
            if (sha1Prefix(key) == -2120000080) break outer;
        }

        outer:
        for (byte i965 = 67; i965 < 73; i965++) {
            key[965] = i965;
            if (sha1Prefix(key) == -520492908) break outer;
        }

        outer:
        for (byte i966 = -55; i966 < -38; i966++) {
            key[966] = i966;
            if (sha1Prefix(key) == -2053302736) break outer;
        }

        outer:
        for (byte i967 = 101; i967 < 118; i967++) {
            key[967] = i967;
            if (sha1Prefix(key) == 1968859085) break outer;
        }

        outer:
        for (byte i968 = 47; i968 < 56; i968++) {
            key[968] = i968;
            if (sha1Prefix(key) == 134654275) break outer;
        }

        outer:
        for (byte i969 = -85; i969 < -73; i969++) {
            key[969] = i969;
            if (sha1Prefix(key) == -391772489) break outer;
        }

        outer:
        for (byte i970 = 10; i970 < 31; i970++) {
            key[970] = i970;
            if (sha1Prefix(key) == 1939868954) break outer;
        }

        outer:
        for (byte i971 = 100; i971 < 117; i971++) {
            key[971] = i971;
            if (sha1Prefix(key) == -1994416011) break outer;
        }

        outer:
        for (byte i972 = -41; i972 < -25; i972++) {
            key[972] = i972;
            if (sha1Prefix(key) == -1663663941) break outer;
        }

        outer:
        for (byte i973 = 105; i973 < 123; i973++) {
            key[973] = i973;
            if (sha1Prefix(key) == 1824655541) break outer;
        }

        outer:
        for (byte i974 = -91; i974 < -70; i974++) {
            key[974] = i974;
            if (sha1Prefix(key) == 1978244393) break outer;
        }

        outer:
        for (byte i975 = -28; i975 < -6; i975++) {
            key[975] = i975;
            if (sha1Prefix(key) == 84253269) break outer;
        }

        outer:
        for (byte i976 = -12; i976 < -7; i976++) {
            key[976] = i976;
            if (sha1Prefix(key) == -1609723217) break outer;
        }

        outer:
        for (byte i977 = -56; i977 < -45; i977++) {
            key[977] = i977;
            if (sha1Prefix(key) == 548927623) break outer;
        }

        outer:
        for (byte i978 = -84; i978 < -73; i978++) {
            key[978] = i978;
            if (sha1Prefix(key) == 369520765) break outer;
        }

        outer:
        for (byte i979 = -87; i979 < -71; i979++) {
            key[979] = i979;
            if (sha1Prefix(key) == 1445543777) break outer;
        }

        outer:
        for (byte i980 = 7; i980 < 27; i980++) {
            key[980] = i980;
            if (sha1Prefix(key) == 632811177) break outer;
        }

        outer:
        for (byte i981 = 42; i981 < 44; i981++) {
            key[981] = i981;
            if (sha1Prefix(key) == -1237241948) break outer;
        }

        outer:
        for (int i982 = 111; i982 < 128; i982++) {
            key[982] = (byte) i982;
            if (sha1Prefix(key) == -1562402281) break outer;
        }

        outer:
        for (byte i983 = 51; i983 < 77; i983++) {
            key[983] = i983;
            if (sha1Prefix(key) == -1753955975) break outer;
        }

        outer:
        for (byte i984 = 20; i984 < 51; i984++) {
            key[984] = i984;
            if (sha1Prefix(key) == 575093991) break outer;
        }

        outer:
        for (byte i985 = -86; i985 < -78; i985++) {
            key[985] = i985;
            if (sha1Prefix(key) == 2007523033) break outer;
        }

        outer:
        for (byte i986 = -96; i986 < -69; i986++) {
            key[986] = i986;
            if (sha1Prefix(key) == -1250052188) break outer;
        }

        outer:
        for (byte i987 = -79; i987 < -68; i987++) {
            key[987] = i987;
            if (sha1Prefix(key) == 214468043) break outer;
        }

        outer:
        for (byte i988 = 6; i988 < 21; i988++) {
            key[988] = i988;
            if (sha1Prefix(key) == -66903119) break outer;
        }

        outer:
        for (byte i989 = -86; i989 < -66; i989++) {
            key[989] = i989;
            if (sha1Prefix(key) == 1129762594) break outer;
        }

        outer:
        for (byte i990 = -14; i990 < 8; i990++) {
            key[990] = i990;
            if (sha1Prefix(key) == -2921876) break outer;
        }

        outer:
        for (byte i991 = -67; i991 < -56; i991++) {
            key[991] = i991;
            if (sha1Prefix(key) == -1207881958) break outer;
        }

        outer:
        for (byte i992 = 92; i992 < 96; i992++) {
            key[992] = i992;
            if (sha1Prefix(key) == 1592539008) break outer;
        }

        outer:
        for (byte i993 = -109; i993 < -90; i993++) {
            key[993] = i993;
            if (sha1Prefix(key) == 840436326) break outer;
        }

        outer:
        for (byte i994 = -10; i994 < 16; i994++) {
            key[994] = i994;
            if (sha1Prefix(key) == 1592848398) break outer;
        }

        outer:
        for (byte i995 = -31; i995 < -9; i995++) {
            key[995] = i995;
            if (sha1Prefix(key) == -434388871) break outer;
        }

        outer:
        for (byte i996 = 28; i996 < 44; i996++) {
            key[996] = i996;
            if (sha1Prefix(key) == -2083348360) break outer;
        }

        outer:
        for (byte i997 = 69; i997 < 87; i997++) {
            key[997] = i997;
            if (sha1Prefix(key) == -1967664604) break outer;
        }

        outer:
        for (byte i998 = -115; i998 < -100; i998++) {
            key[998] = i998;
            if (sha1Prefix(key) == -1542083269) break outer;
        }

        outer:
        for (byte i999 = 34; i999 < 56; i999++) {
            key[999] = i999;
            if (sha1Prefix(key) == 821912108) break outer;
        }

        outer:
        for (byte i1000 = 42; i1000 < 73; i1000++) {
            key[1000] = i1000;
            if (sha1Prefix(key) == -2032119911) break outer;
        }

        outer:
        for (byte i1001 = 96; i1001 < 112; i1001++) {
            key[1001] = i1001;
            if (sha1Prefix(key) == 2086244808) break outer;
        }

        outer:
        for (byte i1002 = 35; i1002 < 62; i1002++) {
            key[1002] = i1002;
            if (sha1Prefix(key) == -1621895579) break outer;
        }

        outer:
        for (byte i1003 = -4; i1003 < 17; i1003++) {
            key[1003] = i1003;
            if (sha1Prefix(key) == 1025231636) break outer;
        }

        outer:
        for (byte i1004 = 75; i1004 < 89; i1004++) {
            key[1004] = i1004;
            if (sha1Prefix(key) == -1043197500) break outer;
        }

        outer:
        for (byte i1005 = 44; i1005 < 46; i1005++) {
            key[1005] = i1005;
            if (sha1Prefix(key) == -927366289) break outer;
        }

        outer:
        for (byte i1006 = -87; i1006 < -72; i1006++) {
            key[1006] = i1006;
            if (sha1Prefix(key) == 1373710243) break outer;
        }

        outer:
        for (byte i1007 = 50; i1007 < 67; i1007++) {
            key[1007] = i1007;
            if (sha1Prefix(key) == -154530345) break outer;
        }

        outer:
        for (byte i1008 = 40; i1008 < 64; i1008++) {
            key[1008] = i1008;
            if (sha1Prefix(key) == 63290660) break outer;
        }

        outer:
        for (byte i1009 = 99; i1009 < 105; i1009++) {
            key[1009] = i1009;
            if (sha1Prefix(key) == -1398803735) break outer;
        }

        outer:
        for (byte i1010 = -54; i1010 < -42; i1010++) {
            key[1010] = i1010;
            if (sha1Prefix(key) == -176257987) break outer;
        }

        outer:
        for (byte i1011 = -41; i1011 < -33; i1011++) {
            key[1011] = i1011;
            if (sha1Prefix(key) == -173317035) break outer;
        }

        outer:
        for (byte i1012 = 116; i1012 < 120; i1012++) {
            key[1012] = i1012;
            if (sha1Prefix(key) == -151727281) break outer;
        }

        outer:
        for (byte i1013 = -97; i1013 < -78; i1013++) {
            key[1013] = i1013;
            if (sha1Prefix(key) == 1657738968) break outer;
        }

        outer:
        for (byte i1014 = -61; i1014 < -50; i1014++) {
            key[1014] = i1014;
            if (sha1Prefix(key) == -73334923) break outer;
        }

        outer:
        for (byte i1015 = -30; i1015 < -11; i1015++) {
            key[1015] = i1015;
            if (sha1Prefix(key) == -645769623) break outer;
        }

        outer:
        for (byte i1016 = -64; i1016 < -49; i1016++) {
            key[1016] = i1016;
            if (sha1Prefix(key) == -1182685695) break outer;
        }

        outer:
        for (byte i1017 = -98; i1017 < -80; i1017++) {
            key[1017] = i1017;
            if (sha1Prefix(key) == -1748391251) break outer;
        }

        outer:
        for (byte i1018 = 45; i1018 < 62; i1018++) {
            key[1018] = i1018;
            if (sha1Prefix(key) == -925307299) break outer;
        }

        outer:
        for (byte i1019 = -112; i1019 < -91; i1019++) {
            key[1019] = i1019;
            if (sha1Prefix(key) == -735303867) break outer;
        }

        outer:
        for (byte i1020 = -58; i1020 < -44; i1020++) {
            key[1020] = i1020;
            if (sha1Prefix(key) == 1100474942) break outer;
        }

        outer:
        for (byte i1021 = -58; i1021 < -35; i1021++) {
            key[1021] = i1021;
            if (sha1Prefix(key) == -1814749551) break outer;
        }

        outer:
        for (int i1022 = 117; i1022 < 128; i1022++) {
            key[1022] = (byte) i1022;
            if (sha1Prefix(key) == 1460730476) break outer;
        }

        outer:
        for (int i1023 = 116; i1023 < 128; i1023++) {
            key[1023] = (byte) i1023;
            if (sha1Prefix(key) == 2014299743) break outer;
        }

        outer:
        for (byte i1024 = -64; i1024 < -50; i1024++) {
            key[1024] = i1024;
            if (sha1Prefix(key) == -1371153729) break outer;
        }

        outer:
        for (byte i1025 = 49; i1025 < 61; i1025++) {
            key[1025] = i1025;
            if (sha1Prefix(key) == 160840567) break outer;
        }

        outer:
        for (byte i1026 = 67; i1026 < 92; i1026++) {
            key[1026] = i1026;
            if (sha1Prefix(key) == 320339815) break outer;
        }

        outer:
        for (byte i1027 = -110; i1027 < -89; i1027++) {
            key[1027] = i1027;
            if (sha1Prefix(key) == -1353193113) break outer;
        }

        outer:
        for (byte i1028 = -98; i1028 < -80; i1028++) {
            key[1028] = i1028;
            if (sha1Prefix(key) == 822674572) break outer;
        }

        outer:
        for (byte i1029 = -89; i1029 < -85; i1029++) {
            key[1029] = i1029;
            if (sha1Prefix(key) == -107829594) break outer;
        }

        outer:
        for (byte i1030 = 31; i1030 < 48; i1030++) {
            key[1030] = i1030;
            if (sha1Prefix(key) == 307257632) break outer;
        }

        outer:
        for (byte i1031 = 95; i1031 < 115; i1031++) {
            key[1031] = i1031;
            if (sha1Prefix(key) == -5989524) break outer;
        }

        outer:
        for (byte i1032 = -38; i1032 < -29; i1032++) {
            key[1032] = i1032;
            if (sha1Prefix(key) == -192197934) break outer;
        }

        // This range holds one candidate, -56.
        outer:
        for (byte i1033 = -56; i1033 < -55; i1033++) {
            key[1033] = i1033;
            if (sha1Prefix(key) == -1234994983) break outer;
        }

        outer:
        for (byte i1034 = 25; i1034 < 52; i1034++) {
            key[1034] = i1034;
            if (sha1Prefix(key) == -1058620782) break outer;
        }

        outer:
        for (byte i1035 = 81; i1035 < 100; i1035++) {
            key[1035] = i1035;
            if (sha1Prefix(key) == 759310574) break outer;
        }

        outer:
        for (byte i1036 = 22; i1036 < 38; i1036++) {
            key[1036] = i1036;
            if (sha1Prefix(key) == 135648185) break outer;
        }

        outer:
        for (byte i1037 = -20; i1037 < -1; i1037++) {
            key[1037] = i1037;
            if (sha1Prefix(key) == -1829193987) break outer;
        }

        outer:
        for (byte i1038 = 11; i1038 < 21; i1038++) {
            key[1038] = i1038;
            if (sha1Prefix(key) == -998379651) break outer;
        }

        outer:
        for (byte i1039 = 12; i1039 < 34; i1039++) {
            key[1039] = i1039;
            if (sha1Prefix(key) == 1515723150) break outer;
        }

        outer:
        for (byte i1040 = 42; i1040 < 54; i1040++) {
            key[1040] = i1040;
            if (sha1Prefix(key) == 1399483803) break outer;
        }

        outer:
        for (byte i1041 = -101; i1041 < -84; i1041++) {
            key[1041] = i1041;
            if (sha1Prefix(key) == 1675283034) break outer;
        }

        outer:
        for (byte i1042 = -90; i1042 < -70; i1042++) {
            key[1042] = i1042;
            if (sha1Prefix(key) == 400019996) break outer;
        }

        outer:
        for (byte i1043 = 42; i1043 < 58; i1043++) {
            key[1043] = i1043;
            if (sha1Prefix(key) == 1512830063) break outer;
        }

        outer:
        for (byte i1044 = 13; i1044 < 28; i1044++) {
            key[1044] = i1044;
            if (sha1Prefix(key) == 261274671) break outer;
        }

        outer:
        for (byte i1045 = 104; i1045 < 120; i1045++) {
            key[1045] = i1045;
            if (sha1Prefix(key) == -468746287) break outer;
        }

        outer:
        for (byte i1046 = -61; i1046 < -39; i1046++) {
            key[1046] = i1046;
            if (sha1Prefix(key) == -1635361857) break outer;
        }

        outer:
        for (byte i1047 = -1; i1047 < 19; i1047++) {
            key[1047] = i1047;
            if (sha1Prefix(key) == -1298833720) break outer;
        }

        outer:
        for (byte i1048 = 85; i1048 < 103; i1048++) {
            key[1048] = i1048;
            if (sha1Prefix(key) == -1855268200) break outer;
        }

        outer:
        for (byte i1049 = 9; i1049 < 18; i1049++) {
            key[1049] = i1049;
            if (sha1Prefix(key) == 1652597209) break outer;
        }

        outer:
        for (byte i1050 = -128; i1050 < -115; i1050++) {
            key[1050] = i1050;
            if (sha1Prefix(key) == 768941301) break outer;
        }

        outer:
        for (byte i1051 = -115; i1051 < -100; i1051++) {
            key[1051] = i1051;
            if (sha1Prefix(key) == 1600421297) break outer;
        }

        outer:
        for (byte i1052 = -46; i1052 < -28; i1052++) {
            key[1052] = i1052;
            if (sha1Prefix(key) == -846106177) break outer;
        }

        outer:
        for (byte i1053 = 80; i1053 < 93; i1053++) {
            key[1053] = i1053;
            if (sha1Prefix(key) == -1766390043) break outer;
        }

        outer:
        for (byte i1054 = 80; i1054 < 90; i1054++) {
            key[1054] = i1054;
            if (sha1Prefix(key) == -1791501967) break outer;
        }

        outer:
        for (byte i1055 = 78; i1055 < 92; i1055++) {
            key[1055] = i1055;
            if (sha1Prefix(key) == 921138249) break outer;
        }

        outer:
        for (byte i1056 = -35; i1056 < -20; i1056++) {
            key[1056] = i1056;
            if (sha1Prefix(key) == 2093406826) break outer;
        }

        outer:
        for (byte i1057 = 60; i1057 < 66; i1057++) {
            key[1057] = i1057;
            if (sha1Prefix(key) == 771481474) break outer;
        }

        outer:
        for (byte i1058 = 64; i1058 < 80; i1058++) {
            key[1058] = i1058;
            if (sha1Prefix(key) == 1138473936) break outer;
        }

        outer:
        for (byte i1059 = -21; i1059 < -6; i1059++) {
            key[1059] = i1059;
            if (sha1Prefix(key) == -933738430) break outer;
        }

        outer:
        for (byte i1060 = 45; i1060 < 56; i1060++) {
            key[1060] = i1060;
            if (sha1Prefix(key) == 276832545) break outer;
        }

        outer:
        for (byte i1061 = -68; i1061 < -56; i1061++) {
            key[1061] = i1061;
            if (sha1Prefix(key) == 894388348) break outer;
        }

        outer:
        for (byte i1062 = 62; i1062 < 77; i1062++) {
            key[1062] = i1062;
            if (sha1Prefix(key) == -110845631) break outer;
        }

        outer:
        for (byte i1063 = 12; i1063 < 31; i1063++) {
            key[1063] = i1063;
            if (sha1Prefix(key) == 1750064545) break outer;
        }

        outer:
        for (byte i1064 = 15; i1064 < 30; i1064++) {
            key[1064] = i1064;
            if (sha1Prefix(key) == -11935540) break outer;
        }

        outer:
        for (byte i1065 = -91; i1065 < -69; i1065++) {
            key[1065] = i1065;
            if (sha1Prefix(key) == 346195875) break outer;
        }

        outer:
        for (byte i1066 = -111; i1066 < -87; i1066++) {
            key[1066] = i1066;
            if (sha1Prefix(key) == 440667250) break outer;
        }

        outer:
        for (int i1067 = 126; i1067 < 128; i1067++) {
            key[1067] = (byte) i1067;
            if (sha1Prefix(key) == 1930059545) break outer;
        }

        outer:
        for (byte i1068 = -39; i1068 < -35; i1068++) {
            key[1068] = i1068;
            if (sha1Prefix(key) == -1595878110) break outer;
        }

        outer:
        for (byte i1069 = -76; i1069 < -51; i1069++) {
            key[1069] = i1069;
            if (sha1Prefix(key) == -1393272027) break outer;
        }

        outer:
        for (byte i1070 = 22; i1070 < 40; i1070++) {
            key[1070] = i1070;
            if (sha1Prefix(key) == 1628706707) break outer;
        }

        outer:
        for (byte i1071 = -12; i1071 < 1; i1071++) {
            key[1071] = i1071;
            if (sha1Prefix(key) == 1249060182) break outer;
        }

        outer:
        for (byte i1072 = -126; i1072 < -113; i1072++) {
            key[1072] = i1072;
            if (sha1Prefix(key) == 620053795) break outer;
        }

        outer:
        for (byte i1073 = 28; i1073 < 56; i1073++) {
            key[1073] = i1073;
            if (sha1Prefix(key) == 162019061) break outer;
        }

        outer:
        for (byte i1074 = -71; i1074 < -48; i1074++) {
            key[1074] = i1074;
            if (sha1Prefix(key) == -440811190) break outer;
        }

        outer:
        for (byte i1075 = -61; i1075 < -52; i1075++) {
            key[1075] = i1075;
            if (sha1Prefix(key) == 75901621) break outer;
        }

        outer:
        for (byte i1076 = 108; i1076 < 117; i1076++) {
            key[1076] = i1076;
            if (sha1Prefix(key) == -1520748518) break outer;
        }

        outer:
        for (byte i1077 = -43; i1077 < -16; i1077++) {
            key[1077] = i1077;
            if (sha1Prefix(key) == 1909793) break outer;
        }

        outer:
        for (byte i1078 = 13; i1078 < 24; i1078++) {
            key[1078] = i1078;
            if (sha1Prefix(key) == 1716818011) break outer;
        }

        outer:
        for (byte i1079 = 39; i1079 < 45; i1079++) {
            key[1079] = i1079;
            if (sha1Prefix(key) == -947389227) break outer;
        }

        outer:
        for (byte i1080 = 51; i1080 < 67; i1080++) {
            key[1080] = i1080;
            if (sha1Prefix(key) == 473885694) break outer;
        }

        outer:
        for (byte i1081 = -101; i1081 < -75; i1081++) {
            key[1081] = i1081;
            if (sha1Prefix(key) == 1256892437) break outer;
        }

        outer:
        for (byte i1082 = -53; i1082 < -24; i1082++) {
            key[1082] = i1082;
            if (sha1Prefix(key) == 297563213) break outer;
        }

        outer:
        for (byte i1083 = 96; i1083 < 114; i1083++) {
            key[1083] = i1083;
            if (sha1Prefix(key) == 131661382) break outer;
        }

        outer:
        for (byte i1084 = -91; i1084 < -76; i1084++) {
            key[1084] = i1084;
            if (sha1Prefix(key) == 775997997) break outer;
        }

        outer:
        for (byte i1085 = 35; i1085 < 60; i1085++) {
            key[1085] = i1085;
            if (sha1Prefix(key) == 1221233588) break outer;
        }

        outer:
        for (byte i1086 = -70; i1086 < -59; i1086++) {
            key[1086] = i1086;
            if (sha1Prefix(key) == -869899455) break outer;
        }

        outer:
        for (byte i1087 = -103; i1087 < -98; i1087++) {
            key[1087] = i1087;
            if (sha1Prefix(key) == -2091531430) break outer;
        }

        outer:
        for (byte i1088 = 46; i1088 < 62; i1088++) {
            key[1088] = i1088;
            if (sha1Prefix(key) == -1250274068) break outer;
        }

        outer:
        for (byte i1089 = -76; i1089 < -65; i1089++) {
            key[1089] = i1089;
            if (sha1Prefix(key) == -1336054586) break outer;
        }

        outer:
        for (byte i1090 = 50; i1090 < 68; i1090++) {
            key[1090] = i1090;
            if (sha1Prefix(key) == -803994665) break outer;
        }

        outer:
        for (byte i1091 = 102; i1091 < 115; i1091++) {
            key[1091] = i1091;
            if (sha1Prefix(key) == -398686700) break outer;
        }

        outer:
        for (byte i1092 = -8; i1092 < -5; i1092++) {
            key[1092] = i1092;
            if (sha1Prefix(key) == 1030974683) break outer;
        }

        outer:
        for (byte i1093 = 86; i1093 < 104; i1093++) {
            key[1093] = i1093;
            if (sha1Prefix(key) == -1987801640) break outer;
        }

        outer:
        for (byte i1094 = 66; i1094 < 76; i1094++) {
            key[1094] = i1094;
            if (sha1Prefix(key) == -1831279317) break outer;
        }

        outer:
        for (byte i1095 = -88; i1095 < -86; i1095++) {
            key[1095] = i1095;
            if (sha1Prefix(key) == -2043355327) break outer;
        }

        outer:
        for (byte i1096 = 30; i1096 < 45; i1096++) {
            key[1096] = i1096;
            if (sha1Prefix(key) == 1584847375) break outer;
        }

        outer:
        for (byte i1097 = -112; i1097 < -99; i1097++) {
            key[1097] = i1097;
            if (sha1Prefix(key) == -1187128135) break outer;
        }

        outer:
        for (byte i1098 = 71; i1098 < 97; i1098++) {
            key[1098] = i1098;
            if (sha1Prefix(key) == -918815017) break outer;
        }

        outer:
        for (byte i1099 = -6; i1099 < 20; i1099++) {
            key[1099] = i1099;
            if (sha1Prefix(key) == -779704267) break outer;
        }

        outer:
        for (byte i1100 = -64; i1100 < -47; i1100++) {
            key[1100] = i1100;
            if (sha1Prefix(key) == -501217152) break outer;
        }

        outer:
        for (byte i1101 = -4; i1101 < 21; i1101++) {
            key[1101] = i1101;
            if (sha1Prefix(key) == -1715958686) break outer;
        }

        outer:
        for (byte i1102 = 87; i1102 < 105; i1102++) {
            key[1102] = i1102;
            if (sha1Prefix(key) == -807744363) break outer;
        }

        outer:
        for (byte i1103 = 108; i1103 < 122; i1103++) {
            key[1103] = i1103;
            if (sha1Prefix(key) == -1506903776) break outer;
        }

        outer:
        for (byte i1104 = 3; i1104 < 10; i1104++) {
            key[1104] = i1104;
            if (sha1Prefix(key) == -1550352247) break outer;
        }

        outer:
        for (byte i1105 = -128; i1105 < -118; i1105++) {
            key[1105] = i1105;
            if (sha1Prefix(key) == 304064080) break outer;
        }

        outer:
        for (byte i1106 = -20; i1106 < 1; i1106++) {
            key[1106] = i1106;
            if (sha1Prefix(key) == -268475381) break outer;
        }

        outer:
        for (byte i1107 = -59; i1107 < -29; i1107++) {
            key[1107] = i1107;
            if (sha1Prefix(key) == 289268545) break outer;
        }

        outer:
        for (byte i1108 = -95; i1108 < -77; i1108++) {
            key[1108] = i1108;
            if (sha1Prefix(key) == 764227821) break outer;
        }

        outer:
        for (byte i1109 = -117; i1109 < -101; i1109++) {
            key[1109] = i1109;
            if (sha1Prefix(key) == 511579573) break outer;
        }

        outer:
        for (byte i1110 = -69; i1110 < -59; i1110++) {
            key[1110] = i1110;
            if (sha1Prefix(key) == 1816499158) break outer;
        }

        outer:
        for (int i1111 = 117; i1111 < 128; i1111++) {
            key[1111] = (byte) i1111;
            if (sha1Prefix(key) == -1568289920) break outer;
        }

        outer:
        for (byte i1112 = -128; i1112 < -119; i1112++) {
            key[1112] = i1112;
            if (sha1Prefix(key) == -952358489) break outer;
        }

        outer:
        for (byte i1113 = -76; i1113 < -59; i1113++) {
            key[1113] = i1113;
            if (sha1Prefix(key) == -62040809) break outer;
        }

        outer:
        for (byte i1114 = -128; i1114 < -120; i1114++) {
            key[1114] = i1114;
            if (sha1Prefix(key) == 620628669) break outer;
        }

        outer:
        for (byte i1115 = -128; i1115 < -118; i1115++) {
            key[1115] = i1115;
            if (sha1Prefix(key) == 1393784654) break outer;
        }

        outer:
        for (byte i1116 = 7; i1116 < 14; i1116++) {
            key[1116] = i1116;
            if (sha1Prefix(key) == -1547380019) break outer;
        }

        outer:
        for (byte i1117 = 46; i1117 < 58; i1117++) {
            key[1117] = i1117;
            if (sha1Prefix(key) == -851255284) break outer;
        }

        outer:
        for (byte i1118 = -128; i1118 < -122; i1118++) {
            key[1118] = i1118;
            if (sha1Prefix(key) == -197352172) break outer;
        }

        outer:
        for (byte i1119 = 101; i1119 < 109; i1119++) {
            key[1119] = i1119;
            if (sha1Prefix(key) == 2100224028) break outer;
        }

        outer:
        for (byte i1120 = 0; i1120 < 17; i1120++) {
            key[1120] = i1120;
            if (sha1Prefix(key) == -743424291) break outer;
        }

        outer:
        for (byte i1121 = 2; i1121 < 10; i1121++) {
            key[1121] = i1121;
            if (sha1Prefix(key) == 1795896805) break outer;
        }

        outer:
        for (byte i1122 = 83; i1122 < 98; i1122++) {
            key[1122] = i1122;
            if (sha1Prefix(key) == -1512050141) break outer;
        }

        outer:
        for (byte i1123 = -63; i1123 < -56; i1123++) {
            key[1123] = i1123;
            if (sha1Prefix(key) == -1810662725) break outer;
        }

        outer:
        for (byte i1124 = -12; i1124 < 16; i1124++) {
            key[1124] = i1124;
            if (sha1Prefix(key) == 1080414133) break outer;
        }

        outer:
        for (byte i1125 = -43; i1125 < -37; i1125++) {
            key[1125] = i1125;
            if (sha1Prefix(key) == -1936754561) break outer;
        }

        outer:
        for (byte i1126 = 86; i1126 < 103; i1126++) {
            key[1126] = i1126;
            if (sha1Prefix(key) == 730714575) break outer;
        }

        outer:
        for (byte i1127 = -36; i1127 < -14; i1127++) {
            key[1127] = i1127;
            if (sha1Prefix(key) == 1931748105) break outer;
        }

        outer:
        for (byte i1128 = -74; i1128 < -67; i1128++) {
            key[1128] = i1128;
            if (sha1Prefix(key) == -1880423641) break outer;
        }

        outer:
        for (byte i1129 = -126; i1129 < -122; i1129++) {
            key[1129] = i1129;
            if (sha1Prefix(key) == 530866181) break outer;
        }

        outer:
        for (byte i1130 = 64; i1130 < 85; i1130++) {
            key[1130] = i1130;
            if (sha1Prefix(key) == -1238566328) break outer;
        }

        outer:
        for (byte i1131 = -25; i1131 < -10; i1131++) {
            key[1131] = i1131;
            if (sha1Prefix(key) == 825732895) break outer;
        }

        outer:
        for (byte i1132 = 25; i1132 < 38; i1132++) {
            key[1132] = i1132;
            if (sha1Prefix(key) == -1198402618) break outer;
        }

        outer:
        for (byte i1133 = 108; i1133 < 111; i1133++) {
            key[1133] = i1133;
            if (sha1Prefix(key) == 719204992) break outer;
        }

        outer:
        for (byte i1134 = -5; i1134 < 11; i1134++) {
            key[1134] = i1134;
            if (sha1Prefix(key) == -1371865781) break outer;
        }

        outer:
        for (byte i1135 = 27; i1135 < 45; i1135++) {
            key[1135] = i1135;
            if (sha1Prefix(key) == -1197579819) break outer;
        }

        outer:
        for (byte i1136 = 48; i1136 < 59; i1136++) {
            key[1136] = i1136;
            if (sha1Prefix(key) == -775370251) break outer;
        }

        outer:
        for (byte i1137 = -81; i1137 < -71; i1137++) {
            key[1137] = i1137;
            if (sha1Prefix(key) == 191279923) break outer;
        }

        outer:
        for (byte i1138 = 103; i1138 < 121; i1138++) {
            key[1138] = i1138;
            if (sha1Prefix(key) == -261559046) break outer;
        }

        outer:
        for (byte i1139 = 35; i1139 < 51; i1139++) {
            key[1139] = i1139;
            if (sha1Prefix(key) == 1082791279) break outer;
        }

        outer:
        for (int i1140 = 111; i1140 < 128; i1140++) {
            key[1140] = (byte) i1140;
            if (sha1Prefix(key) == -2089675027) break outer;
        }

        outer:
        for (byte i1141 = 76; i1141 < 87; i1141++) {
            key[1141] = i1141;
            if (sha1Prefix(key) == -233058242) break outer;
        }

        outer:
        for (byte i1142 = -82; i1142 < -66; i1142++) {
            key[1142] = i1142;
            if (sha1Prefix(key) == 2015229964) break outer;
        }

        outer:
        for (byte i1143 = 8; i1143 < 14; i1143++) {
            key[1143] = i1143;
            if (sha1Prefix(key) == -555764348) break outer;
        }

        outer:
        for (byte i1144 = 110; i1144 < 126; i1144++) {
            key[1144] = i1144;
            if (sha1Prefix(key) == 2114308395) break outer;
        }

        outer:
        for (int i1145 = 121; i1145 < 128; i1145++) {
            key[1145] = (byte) i1145;
            if (sha1Prefix(key) == 1532121646) break outer;
        }

        outer:
        for (byte i1146 = 87; i1146 < 102; i1146++) {
            key[1146] = i1146;
            if (sha1Prefix(key) == 1455360943) break outer;
        }

        outer:
        for (byte i1147 = -64; i1147 < -46; i1147++) {
            key[1147] = i1147;
            if (sha1Prefix(key) == -1541063809) break outer;
        }

        outer:
        for (byte i1148 = 107; i1148 < 112; i1148++) {
            key[1148] = i1148;
            if (sha1Prefix(key) == 1041224645) break outer;
        }

        outer:
        for (byte i1149 = 82; i1149 < 101; i1149++) {
            key[1149] = i1149;
            if (sha1Prefix(key) == -683423694) break outer;
        }

        outer:
        for (byte i1150 = 8; i1150 < 33; i1150++) {
            key[1150] = i1150;
            if (sha1Prefix(key) == -994809004) break outer;
        }

        outer:
        for (byte i1151 = -8; i1151 < 17; i1151++) {
            key[1151] = i1151;
            if (sha1Prefix(key) == -297534356) break outer;
        }

        outer:
        for (byte i1152 = 8; i1152 < 25; i1152++) {
            key[1152] = i1152;
            if (sha1Prefix(key) == -324094922) break outer;
        }

        outer:
        for (byte i1153 = -117; i1153 < -100; i1153++) {
            key[1153] = i1153;
            if (sha1Prefix(key) == -997484572) break outer;
        }

        outer:
        for (byte i1154 = -78; i1154 < -68; i1154++) {
            key[1154] = i1154;
            if (sha1Prefix(key) == -2147395975) break outer;
        }

        outer:
        for (byte i1155 = -50; i1155 < -32; i1155++) {
            key[1155] = i1155;
            if (sha1Prefix(key) == -29511177) break outer;
        }

        outer:
        for (byte i1156 = 22; i1156 < 34; i1156++) {
            key[1156] = i1156;
            if (sha1Prefix(key) == -128314314) break outer;
        }

        outer:
        for (byte i1157 = -66; i1157 < -41; i1157++) {
            key[1157] = i1157;
            if (sha1Prefix(key) == 1387274392) break outer;
        }

        outer:
        for (byte i1158 = 13; i1158 < 21; i1158++) {
            key[1158] = i1158;
            if (sha1Prefix(key) == 256865675) break outer;
        }

        outer:
        for (byte i1159 = -127; i1159 < -112; i1159++) {
            key[1159] = i1159;
            if (sha1Prefix(key) == -1185703985) break outer;
        }

        outer:
        for (byte i1160 = 66; i1160 < 81; i1160++) {
            key[1160] = i1160;
            if (sha1Prefix(key) == 878921588) break outer;
        }

        outer:
        for (byte i1161 = 5; i1161 < 14; i1161++) {
            key[1161] = i1161;
            if (sha1Prefix(key) == -168381657) break outer;
        }

        outer:
        for (byte i1162 = 63; i1162 < 65; i1162++) {
            key[1162] = i1162;
            if (sha1Prefix(key) == 1742558342) break outer;
        }

        outer:
        for (byte i1163 = -49; i1163 < -40; i1163++) {
            key[1163] = i1163;
            if (sha1Prefix(key) == -1557859456) break outer;
        }

        outer:
        for (byte i1164 = 61; i1164 < 76; i1164++) {
            key[1164] = i1164;
            if (sha1Prefix(key) == -2083812954) break outer;
        }

        outer:
        for (byte i1165 = 68; i1165 < 81; i1165++) {
            key[1165] = i1165;
            if (sha1Prefix(key) == -1246416233) break outer;
        }

        outer:
        for (byte i1166 = -103; i1166 < -96; i1166++) {
            key[1166] = i1166;
            if (sha1Prefix(key) == -345226320) break outer;
        }

        outer:
        for (byte i1167 = -108; i1167 < -92; i1167++) {
            key[1167] = i1167;
            if (sha1Prefix(key) == 1095795156) break outer;
        }

        outer:
        for (byte i1168 = 75; i1168 < 90; i1168++) {
            key[1168] = i1168;
            if (sha1Prefix(key) == -1203970657) break outer;
        }

        outer:
        for (byte i1169 = 20; i1169 < 32; i1169++) {
            key[1169] = i1169;
            if (sha1Prefix(key) == -2147135751) break outer;
        }

        outer:
        for (byte i1170 = 66; i1170 < 96; i1170++) {
            key[1170] = i1170;
            if (sha1Prefix(key) == -381240871) break outer;
        }

        outer:
        for (byte i1171 = -102; i1171 < -84; i1171++) {
            key[1171] = i1171;
            if (sha1Prefix(key) == 884428386) break outer;
        }

        outer:
        for (byte i1172 = 80; i1172 < 84; i1172++) {
            key[1172] = i1172;
            if (sha1Prefix(key) == 673693507) break outer;
        }

        outer:
        for (byte i1173 = 29; i1173 < 55; i1173++) {
            key[1173] = i1173;
            if (sha1Prefix(key) == 579211029) break outer;
        }

        outer:
        for (byte i1174 = -14; i1174 < 8; i1174++) {
            key[1174] = i1174;
            if (sha1Prefix(key) == 2027291926) break outer;
        }

        outer:
        for (byte i1175 = -99; i1175 < -87; i1175++) {
            key[1175] = i1175;
            if (sha1Prefix(key) == -1042062836) break outer;
        }

        outer:
        for (byte i1176 = 47; i1176 < 74; i1176++) {
            key[1176] = i1176;
            if (sha1Prefix(key) == 447197471) break outer;
        }

        outer:
        for (byte i1177 = -42; i1177 < -26; i1177++) {
            key[1177] = i1177;
            if (sha1Prefix(key) == -416250605) break outer;
        }

        outer:
        for (byte i1178 = 86; i1178 < 103; i1178++) {
            key[1178] = i1178;
            if (sha1Prefix(key) == -1394783273) break outer;
        }

        outer:
        for (byte i1179 = -39; i1179 < -24; i1179++) {
            key[1179] = i1179;
            if (sha1Prefix(key) == 1749976591) break outer;
        }

        outer:
        for (byte i1180 = -65; i1180 < -50; i1180++) {
            key[1180] = i1180;
            if (sha1Prefix(key) == 386097130) break outer;
        }

        outer:
        for (byte i1181 = 12; i1181 < 24; i1181++) {
            key[1181] = i1181;
            if (sha1Prefix(key) == 1269408274) break outer;
        }

        outer:
        for (byte i1182 = -55; i1182 < -32; i1182++) {
            key[1182] = i1182;
            if (sha1Prefix(key) == 1220671501) break outer;
        }

        outer:
        for (byte i1183 = 69; i1183 < 95; i1183++) {
            key[1183] = i1183;
            if (sha1Prefix(key) == 89125250) break outer;
        }

        outer:
        for (byte i1184 = -84; i1184 < -64; i1184++) {
            key[1184] = i1184;
            if (sha1Prefix(key) == -171755265) break outer;
        }

        outer:
        for (int i1185 = 114; i1185 < 128; i1185++) {
            key[1185] = (byte) i1185;
            if (sha1Prefix(key) == 1432094035) break outer;
        }

        outer:
        for (byte i1186 = -87; i1186 < -70; i1186++) {
            key[1186] = i1186;
            if (sha1Prefix(key) == -1520944654) break outer;
        }

        outer:
        for (byte i1187 = 12; i1187 < 31; i1187++) {
            key[1187] = i1187;
            if (sha1Prefix(key) == -1396017419) break outer;
        }

        outer:
        for (byte i1188 = -112; i1188 < -96; i1188++) {
            key[1188] = i1188;
            if (sha1Prefix(key) == 1413208764) break outer;
        }

        outer:
        for (byte i1189 = 26; i1189 < 41; i1189++) {
            key[1189] = i1189;
            if (sha1Prefix(key) == 1855888562) break outer;
        }

        outer:
        for (int i1190 = 125; i1190 < 128; i1190++) {
            key[1190] = (byte) i1190;
            if (sha1Prefix(key) == -523173056) break outer;
        }

        outer:
        for (byte i1191 = 114; i1191 < 121; i1191++) {
            key[1191] = i1191;
            if (sha1Prefix(key) == -1861616104) break outer;
        }

        outer:
        for (byte i1192 = -62; i1192 < -57; i1192++) {
            key[1192] = i1192;
            if (sha1Prefix(key) == 1204748735) break outer;
        }

        outer:
        for (byte i1193 = -21; i1193 < -18; i1193++) {
            key[1193] = i1193;
            if (sha1Prefix(key) == -710016777) break outer;
        }

        outer:
        for (byte i1194 = 85; i1194 < 98; i1194++) {
            key[1194] = i1194;
            if (sha1Prefix(key) == 592686979) break outer;
        }

        outer:
        for (byte i1195 = -10; i1195 < 7; i1195++) {
            key[1195] = i1195;
            if (sha1Prefix(key) == 1705872101) break outer;
        }

        outer:
        for (byte i1196 = -114; i1196 < -110; i1196++) {
            key[1196] = i1196;
            if (sha1Prefix(key) == -727922588) break outer;
        }

        outer:
        for (byte i1197 = -5; i1197 < 17; i1197++) {
            key[1197] = i1197;
            if (sha1Prefix(key) == 1238852212) break outer;
        }

        outer:
        for (byte i1198 = -99; i1198 < -81; i1198++) {
            key[1198] = i1198;
            if (sha1Prefix(key) == 776040225) break outer;
        }

        outer:
        for (byte i1199 = 80; i1199 < 96; i1199++) {
            key[1199] = i1199;
            if (sha1Prefix(key) == -1738528114) break outer;
        }

        outer:
        for (byte i1200 = -51; i1200 < -37; i1200++) {
            key[1200] = i1200;
            if (sha1Prefix(key) == -912174931) break outer;
        }

        outer:
        for (byte i1201 = 60; i1201 < 74; i1201++) {
            key[1201] = i1201;
            if (sha1Prefix(key) == 1110821192) break outer;
        }

        outer:
        for (byte i1202 = 94; i1202 < 97; i1202++) {
            key[1202] = i1202;
            if (sha1Prefix(key) == -515091606) break outer;
        }

        outer:
        for (byte i1203 = 8; i1203 < 23; i1203++) {
            key[1203] = i1203;
            if (sha1Prefix(key) == 1294627892) break outer;
        }

        outer:
        for (byte i1204 = -109; i1204 < -97; i1204++) {
            key[1204] = i1204;
            if (sha1Prefix(key) == 582812590) break outer;
        }

        outer:
        for (byte i1205 = -59; i1205 < -42; i1205++) {
            key[1205] = i1205;
            if (sha1Prefix(key) == -429664974) break outer;
        }

        outer:
        for (byte i1206 = 55; i1206 < 61; i1206++) {
            key[1206] = i1206;
            if (sha1Prefix(key) == -127479226) break outer;
        }

        outer:
        for (byte i1207 = 115; i1207 < 126; i1207++) {
            key[1207] = i1207;
            if (sha1Prefix(key) == 709022073) break outer;
        }

        outer:
        for (byte i1208 = -61; i1208 < -49; i1208++) {
            key[1208] = i1208;
            if (sha1Prefix(key) == 1486402677) break outer;
        }

        outer:
        for (byte i1209 = 14; i1209 < 31; i1209++) {
            key[1209] = i1209;
            if (sha1Prefix(key) == -1522804573) break outer;
        }

        outer:
        for (byte i1210 = -39; i1210 < -25; i1210++) {
            key[1210] = i1210;
            if (sha1Prefix(key) == 2019122834) break outer;
        }

        outer:
        for (byte i1211 = -62; i1211 < -43; i1211++) {
            key[1211] = i1211;
            if (sha1Prefix(key) == 935665706) break outer;
        }

        outer:
        for (byte i1212 = 11; i1212 < 25; i1212++) {
            key[1212] = i1212;
            if (sha1Prefix(key) == -236737669) break outer;
        }

        outer:
        for (byte i1213 = -98; i1213 < -85; i1213++) {
            key[1213] = i1213;
            if (sha1Prefix(key) == -195847992) break outer;
        }

        outer:
        for (byte i1214 = -128; i1214 < -109; i1214++) {
            key[1214] = i1214;
            if (sha1Prefix(key) == 1927781574) break outer;
        }

        outer:
        for (byte i1215 = -77; i1215 < -70; i1215++) {
            key[1215] = i1215;
            if (sha1Prefix(key) == 1646836736) break outer;
        }

        outer:
        for (byte i1216 = 83; i1216 < 93; i1216++) {
            key[1216] = i1216;
            if (sha1Prefix(key) == -2028714258) break outer;
        }

        outer:
        for (byte i1217 = -105; i1217 < -90; i1217++) {
            key[1217] = i1217;
            if (sha1Prefix(key) == 979549832) break outer;
        }

        outer:
        for (byte i1218 = 54; i1218 < 68; i1218++) {
            key[1218] = i1218;
            if (sha1Prefix(key) == -1825019311) break outer;
        }

        outer:
        for (byte i1219 = 87; i1219 < 113; i1219++) {
            key[1219] = i1219;
            if (sha1Prefix(key) == -1238141971) break outer;
        }

        outer:
        for (byte i1220 = -65; i1220 < -62; i1220++) {
            key[1220] = i1220;
            if (sha1Prefix(key) == -218142523) break outer;
        }

        outer:
        for (byte i1221 = 1; i1221 < 15; i1221++) {
            key[1221] = i1221;
            if (sha1Prefix(key) == -819828800) break outer;
        }

        outer:
        for (byte i1222 = -116; i1222 < -86; i1222++) {
            key[1222] = i1222;
            if (sha1Prefix(key) == -1310857034) break outer;
        }

        outer:
        for (byte i1223 = 45; i1223 < 69; i1223++) {
            key[1223] = i1223;
            if (sha1Prefix(key) == 1688356418) break outer;
        }

        outer:
        for (byte i1224 = -64; i1224 < -42; i1224++) {
            key[1224] = i1224;
            if (sha1Prefix(key) == 253345404) break outer;
        }

        outer:
        for (byte i1225 = -128; i1225 < -112; i1225++) {
            key[1225] = i1225;
            if (sha1Prefix(key) == -1037625659) break outer;
        }

        outer:
        for (byte i1226 = 35; i1226 < 46; i1226++) {
            key[1226] = i1226;
            if (sha1Prefix(key) == -174406660) break outer;
        }

        outer:
        for (byte i1227 = 41; i1227 < 62; i1227++) {
            key[1227] = i1227;
            if (sha1Prefix(key) == -947585716) break outer;
        }

        outer:
        for (byte i1228 = 77; i1228 < 86; i1228++) {
            key[1228] = i1228;
            if (sha1Prefix(key) == 291609233) break outer;
        }

        outer:
        for (byte i1229 = -128; i1229 < -125; i1229++) {
            key[1229] = i1229;
            if (sha1Prefix(key) == 1644262980) break outer;
        }

        outer:
        for (byte i1230 = 2; i1230 < 18; i1230++) {
            key[1230] = i1230;
            if (sha1Prefix(key) == -895393051) break outer;
        }

        outer:
        for (byte i1231 = -15; i1231 < 9; i1231++) {
            key[1231] = i1231;
            if (sha1Prefix(key) == -1436477183) break outer;
        }

        outer:
        for (byte i1232 = 82; i1232 < 110; i1232++) {
            key[1232] = i1232;
            if (sha1Prefix(key) == -1137592518) break outer;
        }

        outer:
        for (byte i1233 = 75; i1233 < 90; i1233++) {
            key[1233] = i1233;
            if (sha1Prefix(key) == -1059138031) break outer;
        }

        outer:
        for (byte i1234 = -109; i1234 < -106; i1234++) {
            key[1234] = i1234;
            if (sha1Prefix(key) == -1255006451) break outer;
        }

        outer:
        for (byte i1235 = -68; i1235 < -40; i1235++) {
            key[1235] = i1235;
            if (sha1Prefix(key) == -52923239) break outer;
        }

        outer:
        for (byte i1236 = 60; i1236 < 81; i1236++) {
            key[1236] = i1236;
            if (sha1Prefix(key) == 1993930934) break outer;
        }

        outer:
        for (byte i1237 = 79; i1237 < 97; i1237++) {
            key[1237] = i1237;
            if (sha1Prefix(key) == -975123871) break outer;
        }

        outer:
        for (byte i1238 = -41; i1238 < -21; i1238++) {
            key[1238] = i1238;
            if (sha1Prefix(key) == -125628556) break outer;
        }

        outer:
        for (byte i1239 = -127; i1239 < -117; i1239++) {
            key[1239] = i1239;
            if (sha1Prefix(key) == 659137268) break outer;
        }

        outer:
        for (byte i1240 = 32; i1240 < 38; i1240++) {
            key[1240] = i1240;
            if (sha1Prefix(key) == -1099996072) break outer;
        }

        outer:
        for (byte i1241 = 113; i1241 < 121; i1241++) {
            key[1241] = i1241;
            if (sha1Prefix(key) == 342639017) break outer;
        }

        outer:
        for (byte i1242 = 21; i1242 < 36; i1242++) {
            key[1242] = i1242;
            if (sha1Prefix(key) == -906348465) break outer;
        }

        outer:
        for (byte i1243 = -29; i1243 < -25; i1243++) {
            key[1243] = i1243;
            if (sha1Prefix(key) == -1712193988) break outer;
        }

        outer:
        for (byte i1244 = -71; i1244 < -45; i1244++) {
            key[1244] = i1244;
            if (sha1Prefix(key) == -974566994) break outer;
        }

        outer:
        for (byte i1245 = -70; i1245 < -45; i1245++) {
            key[1245] = i1245;
            if (sha1Prefix(key) == -552935865) break outer;
        }

        outer:
        for (byte i1246 = -91; i1246 < -80; i1246++) {
            key[1246] = i1246;
            if (sha1Prefix(key) == -1746570928) break outer;
        }

        outer:
        for (byte i1247 = 78; i1247 < 93; i1247++) {
            key[1247] = i1247;
            if (sha1Prefix(key) == 527128113) break outer;
        }

        outer:
        for (byte i1248 = 37; i1248 < 61; i1248++) {
            key[1248] = i1248;
            if (sha1Prefix(key) == 1754284936) break outer;
        }

        outer:
        for (int i1249 = 115; i1249 < 128; i1249++) {
            key[1249] = (byte) i1249;
            if (sha1Prefix(key) == 1738687564) break outer;
        }

        outer:
        for (byte i1250 = -128; i1250 < -112; i1250++) {
            key[1250] = i1250;
            if (sha1Prefix(key) == -1008961226) break outer;
        }

        outer:
        for (byte i1251 = -73; i1251 < -53; i1251++) {
            key[1251] = i1251;
            if (sha1Prefix(key) == 1630764164) break outer;
        }

        outer:
        for (byte i1252 = -119; i1252 < -100; i1252++) {
            key[1252] = i1252;
            if (sha1Prefix(key) == -1827547963) break outer;
        }

        outer:
        for (byte i1253 = 75; i1253 < 93; i1253++) {
            key[1253] = i1253;
            if (sha1Prefix(key) == -1188222891) break outer;
        }

        outer:
        for (byte i1254 = 46; i1254 < 56; i1254++) {
            key[1254] = i1254;
            if (sha1Prefix(key) == -804078429) break outer;
        }

        outer:
        for (byte i1255 = -80; i1255 < -70; i1255++) {
            key[1255] = i1255;
            if (sha1Prefix(key) == 1634962977) break outer;
        }

        // The caller receives the buffer that was filled in place. Every one of the 1256 positions
        // has been written by its loop, whether or not that position's check matched.
        return key;
    }
}

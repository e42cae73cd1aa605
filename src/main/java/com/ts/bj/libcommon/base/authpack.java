/*
 * Builds a fixed 1284-byte array at run time and returns it, using a 32-bit hash check to pick
 * each byte's value. sha1_32 reduces a SHA-1 digest to its first four bytes as a signed int. A()
 * starts from an all-zero array and settles the bytes strictly in index order. For each index it
 * tries a short ascending range of candidate values and keeps the first one for which sha1_32 of
 * the whole array equals a hard-coded constant. The class keeps no state between calls, so each
 * call to A() repeats the full search and returns a newly allocated array.
 */
package com.ts.bj.libcommon.base;

import java.security.MessageDigest;

 /**
  * Has no access modifier, so only code in this package can reach it. Both methods are static and
  * it has no fields, which means it is never instantiated to be used.
  */
 class authpack {
     // First four bytes of the SHA-1 digest as a big-endian int, or 0 if hashing fails.
     public static int sha1_32(byte[] in) {
        // Every exception goes to the catch below and turns into a 0 result. That includes an
        // unavailable algorithm and a null input that MessageDigest rejects. Callers cannot tell a
        // failure from a digest whose first four bytes really are zero.
        try {
            // A new MessageDigest is obtained on every call. Nothing is shared between calls or
            // threads, but the lookup cost is paid once for each of the thousands of checks that
            // A() makes.
            MessageDigest crypt = MessageDigest.getInstance("SHA1");
            // The SHA-1 digest is 20 bytes long, and only indices 0 to 3 are read below. The other
            // 16 bytes have no effect on the result.
            byte[] b = crypt.digest(in);
            // The mask 0xff stops the signed byte from sign-extending before the shift. The first
            // digest byte becomes the top eight bits of the result.
            int r = (b[0]&0xff)<<24;
            // Without the mask, a digest byte of -1 would become 0xFFFFFFFF and corrupt bits 16 to
            // 31 of r. With the mask it adds only 0x00FF0000.
            r += (b[1]&0xff)<<16;
            r += (b[2]&0xff)<<8;
            // Worked example: digest bytes 0x12, 0x34, 0x56, 0x78 give 0x12000000 + 0x340000 +
            // 0x5600 + 0x78 = 0x12345678, which is 305419896. The shifted parts never overlap, so
            // using + gives the same result as using |.
            r += (b[3]&0xff)<<0;
            // If the first digest byte is 0x80 or higher, bit 31 is set and the int is negative.
            // This is why many of the expected values in A() are negative.
            return r;
        } catch (Exception e) {
            // None of the constants that A() compares against is 0. So if hashing fails, no loop
            // in A() ever matches, and every byte is left at the last candidate of its range.
            return 0;
        }
    }
    // Rebuilds the byte array one position at a time: each byte is set to the candidate
    // in its range for which the hash of the whole array matches the expected value.
    public static byte[] A() {
        // Java zero-fills the new array. Bytes at later indices stay 0 while an earlier index is
        // being tried, and those zeros are hashed too. Each expected constant therefore depends on
        // the exact state: every earlier byte already settled and every later byte still 0.
        // Prefilling the array or settling bytes in a different order would make every check miss.
        byte[] ok = new byte[1284];
        // Byte 0 tries 31 through 46, which is sixteen values because i<47 excludes 47. If none
        // matches, the loop ends with ok[0] still holding 46.
        for (int i=31; i<47; i++) { 
            // Every loop bound in this method lies between -128 and 127 inclusive. So the cast
            // never wraps, and the stored byte equals i exactly.
            ok[0] = (byte) i;
            // The hash covers all 1284 bytes, not just the byte being tried. A candidate can match
            // only if every earlier index already holds its intended value.
            if (sha1_32(ok) == 753249418) {
                // The break keeps the first matching value in ascending order. If two candidates
                // happened to give the same 32-bit value, the lower one wins. Without the break,
                // the loop would overwrite the match with the range's last value.
                break;
            }
        }
        // Byte 1 tries -79 through -71, nine values. The check also covers byte 0, so this step
        // can match only if the previous loop matched.
        for (int i=-79; i<-70; i++) { 
            ok[1] = (byte) i;
            if (sha1_32(ok) == 127419977) {
                break;
            }
        }
        // Byte 2 has four candidates, -49 to -46. In the worst case this costs four full SHA-1
        // passes over the 1284-byte array.
        for (int i=-49; i<-45; i++) { 
            ok[2] = (byte) i;
            if (sha1_32(ok) == 1175270385) {
                break;
            }
        }
        // Byte 3 tries 1 through 11. The value 0, which the byte already holds from allocation, is
        // not among the candidates.
        for (int i=1; i<12; i++) { 
            ok[3] = (byte) i;
            if (sha1_32(ok) == 1508494857) {
                break;
            }
        }
        // Byte 4 tries 20 through 31, twelve candidates. On a miss, the byte is left at 31.
        for (int i=20; i<32; i++) { 
            ok[4] = (byte) i;
            if (sha1_32(ok) == -857449569) {
                break;
            }
        }
        // Byte 5 has six candidates, -82 to -77. The comparison in the next line uses a negative
        // constant, which means the top bit of the first digest byte is set for the intended
        // state.
        for (int i=-82; i<-76; i++) { 
            ok[5] = (byte) i;
            if (sha1_32(ok) == -398665313) {
                break;
            }
        }
        // Byte 6 has one of the wider ranges near the start: twenty candidates from -102 to -83.
        // On a miss it stays at -83.
        for (int i=-102; i<-82; i++) { 
            ok[6] = (byte) i;
            if (sha1_32(ok) == -300430946) {
                break;
            }
        }
        for (int i=86; i<98; i++) { 
            ok[7] = (byte) i;
            if (sha1_32(ok) == 451439760) {
                break;
            }
        }
        for (int i=24; i<37; i++) { 
            ok[8] = (byte) i;
            if (sha1_32(ok) == -584162552) {
                break;
            }
        }
        for (int i=-43; i<-23; i++) { 
            ok[9] = (byte) i;
            if (sha1_32(ok) == -482698830) {
                break;
            }
        }
        // Byte 10 tries -29 through -18, twelve values. The upper bound -17 is exclusive.
        for (int i=-29; i<-17; i++) { 
            ok[10] = (byte) i;
            if (sha1_32(ok) == -21609096) {
                break;
            }
        }
        for (int i=-64; i<-40; i++) { 
            ok[11] = (byte) i;
            if (sha1_32(ok) == -1580157638) {
                break;
            }
        }
        for (int i=82; i<93; i++) { 
            ok[12] = (byte) i;
            if (sha1_32(ok) == -423476391) {
                break;
            }
        }
        // Byte 13 tries 118 through 127. Stopping at i<128 keeps the largest candidate at 127. A
        // bound of 129 would cast 128 to -128.
        for (int i=118; i<128; i++) { 
            ok[13] = (byte) i;
            if (sha1_32(ok) == -1792351004) {
                break;
            }
        }
        for (int i=-69; i<-55; i++) { 
            ok[14] = (byte) i;
            if (sha1_32(ok) == 1183813027) {
                break;
            }
        }
        for (int i=33; i<40; i++) { 
            ok[15] = (byte) i;
            if (sha1_32(ok) == 1622347120) {
                break;
            }
        }
        for (int i=-15; i<-5; i++) { 
            ok[16] = (byte) i;
            if (sha1_32(ok) == -1963301366) {
                break;
            }
        }
        // Byte 17 has only two candidates, 121 and 122. This step needs at most two hashes.
        for (int i=121; i<123; i++) { 
            ok[17] = (byte) i;
            if (sha1_32(ok) == 911591572) {
                break;
            }
        }
        for (int i=106; i<118; i++) { 
            ok[18] = (byte) i;
            if (sha1_32(ok) == 1302176951) {
                break;
            }
        }
        for (int i=-68; i<-59; i++) { 
            ok[19] = (byte) i;
            if (sha1_32(ok) == 343320315) {
                break;
            }
        }
        // Byte 20 tries 96 through 110, fifteen values. As at every step, bytes 21 to 1283 are
        // still zero while it is hashed.
        for (int i=96; i<111; i++) { 
            ok[20] = (byte) i;
            if (sha1_32(ok) == 1345505376) {
                break;
            }
        }
        // Byte 21's range crosses zero, from -13 to 3 (seventeen values). It includes 0, the value
        // the byte held before this loop.
        for (int i=-13; i<4; i++) { 
            ok[21] = (byte) i;
            if (sha1_32(ok) == -1193313839) {
                break;
            }
        }
        for (int i=-34; i<-12; i++) { 
            ok[22] = (byte) i;
            if (sha1_32(ok) == 343305475) {
                break;
            }
        }
        for (int i=-113; i<-94; i++) { 
            ok[23] = (byte) i;
            if (sha1_32(ok) == -576840914) {
                break;
            }
        }
        for (int i=-76; i<-54; i++) { 
            ok[24] = (byte) i;
            if (sha1_32(ok) == -966971922) {
                break;
            }
        }
        for (int i=101; i<113; i++) { 
            ok[25] = (byte) i;
            if (sha1_32(ok) == -1288731349) {
                break;
            }
        }
        for (int i=-105; i<-87; i++) { 
            ok[26] = (byte) i;
            if (sha1_32(ok) == 1112888319) {
                break;
            }
        }
        for (int i=40; i<55; i++) { 
            ok[27] = (byte) i;
            if (sha1_32(ok) == -281250313) {
                break;
            }
        }
        for (int i=-85; i<-66; i++) { 
            ok[28] = (byte) i;
            if (sha1_32(ok) == -35859399) {
                break;
            }
        }
        for (int i=-66; i<-57; i++) { 
            ok[29] = (byte) i;
            if (sha1_32(ok) == -908282147) {
                break;
            }
        }
        // Byte 30 tries -116 through -100, seventeen candidates. A miss leaves -100.
        for (int i=-116; i<-99; i++) { 
            ok[30] = (byte) i;
            if (sha1_32(ok) == -2077854) {
                break;
            }
        }
        // Byte 31 has three candidates, -109, -108 and -107. On a miss the byte is -107.
        for (int i=-109; i<-106; i++) { 
            ok[31] = (byte) i;
            if (sha1_32(ok) == -1401525205) {
                break;
            }
        }
        for (int i=9; i<29; i++) { 
            ok[32] = (byte) i;
            if (sha1_32(ok) == -1368755416) {
                break;
            }
        }
        for (int i=40; i<55; i++) { 
            ok[33] = (byte) i;
            if (sha1_32(ok) == 161009341) {
                break;
            }
        }
        for (int i=-126; i<-118; i++) { 
            ok[34] = (byte) i;
            if (sha1_32(ok) == -573599770) {
                break;
            }
        }
        for (int i=9; i<21; i++) { 
            ok[35] = (byte) i;
            if (sha1_32(ok) == -601400807) {
                break;
            }
        }
        for (int i=2; i<19; i++) { 
            ok[36] = (byte) i;
            if (sha1_32(ok) == -1099156420) {
                break;
            }
        }
        // Byte 37 starts at -128, the smallest byte value. Its twelve candidates run up to -117.
        for (int i=-128; i<-116; i++) { 
            ok[37] = (byte) i;
            if (sha1_32(ok) == -1350139433) {
                break;
            }
        }
        for (int i=26; i<43; i++) { 
            ok[38] = (byte) i;
            if (sha1_32(ok) == -2009150298) {
                break;
            }
        }
        for (int i=-47; i<-26; i++) { 
            ok[39] = (byte) i;
            if (sha1_32(ok) == 178954095) {
                break;
            }
        }
        // Byte 40 tries -25 through -1. The bound i<0 excludes zero, giving twenty-five
        // candidates.
        for (int i=-25; i<0; i++) { 
            ok[40] = (byte) i;
            if (sha1_32(ok) == -30423753) {
                break;
            }
        }
        for (int i=48; i<73; i++) { 
            ok[41] = (byte) i;
            if (sha1_32(ok) == -1322289978) {
                break;
            }
        }
        for (int i=72; i<87; i++) { 
            ok[42] = (byte) i;
            if (sha1_32(ok) == 55763966) {
                break;
            }
        }
        for (int i=-13; i<12; i++) { 
            ok[43] = (byte) i;
            if (sha1_32(ok) == -1503588077) {
                break;
            }
        }
        for (int i=-3; i<8; i++) { 
            ok[44] = (byte) i;
            if (sha1_32(ok) == -411033874) {
                break;
            }
        }
        for (int i=-70; i<-56; i++) { 
            ok[45] = (byte) i;
            if (sha1_32(ok) == 386759882) {
                break;
            }
        }
        for (int i=84; i<95; i++) { 
            ok[46] = (byte) i;
            if (sha1_32(ok) == -1066717024) {
                break;
            }
        }
        for (int i=39; i<55; i++) { 
            ok[47] = (byte) i;
            if (sha1_32(ok) == -1992197440) {
                break;
            }
        }
        for (int i=55; i<68; i++) { 
            ok[48] = (byte) i;
            if (sha1_32(ok) == 1280794774) {
                break;
            }
        }
        // Byte 49 tries only 126 and 127, the top two byte values.
        for (int i=126; i<128; i++) { 
            ok[49] = (byte) i;
            if (sha1_32(ok) == -1891387600) {
                break;
            }
        }
        // Byte 50 tries -121 through -97, twenty-five values. This is one of the more expensive
        // steps, at up to twenty-five full-array hashes.
        for (int i=-121; i<-96; i++) { 
            ok[50] = (byte) i;
            if (sha1_32(ok) == 338442641) {
                break;
            }
        }
        for (int i=-87; i<-82; i++) { 
            ok[51] = (byte) i;
            if (sha1_32(ok) == -237818761) {
                break;
            }
        }
        for (int i=-118; i<-105; i++) { 
            ok[52] = (byte) i;
            if (sha1_32(ok) == -356390092) {
                break;
            }
        }
        for (int i=-128; i<-106; i++) { 
            ok[53] = (byte) i;
            if (sha1_32(ok) == -1387019058) {
                break;
            }
        }
        for (int i=-27; i<-8; i++) { 
            ok[54] = (byte) i;
            if (sha1_32(ok) == 590840965) {
                break;
            }
        }
        for (int i=-44; i<-33; i++) { 
            ok[55] = (byte) i;
            if (sha1_32(ok) == 1649111710) {
                break;
            }
        }
        for (int i=-10; i<2; i++) { 
            ok[56] = (byte) i;
            if (sha1_32(ok) == -997362064) {
                break;
            }
        }
        for (int i=-28; i<-17; i++) { 
            ok[57] = (byte) i;
            if (sha1_32(ok) == -815701687) {
                break;
            }
        }
        for (int i=-52; i<-39; i++) { 
            ok[58] = (byte) i;
            if (sha1_32(ok) == -1340552175) {
                break;
            }
        }
        // Byte 59 has twenty-six candidates, -95 to -70. A miss leaves -70.
        for (int i=-95; i<-69; i++) { 
            ok[59] = (byte) i;
            if (sha1_32(ok) == -290864951) {
                break;
            }
        }
        // Byte 60 tries 111 through 127, seventeen values.
        for (int i=111; i<128; i++) { 
            ok[60] = (byte) i;
            if (sha1_32(ok) == 2010790413) {
                break;
            }
        }
        for (int i=115; i<128; i++) { 
            ok[61] = (byte) i;
            if (sha1_32(ok) == 821956788) {
                break;
            }
        }
        for (int i=114; i<127; i++) { 
            ok[62] = (byte) i;
            if (sha1_32(ok) == -768764989) {
                break;
            }
        }
        // Byte 63 tries 6 through 31, twenty-six values.
        for (int i=6; i<32; i++) { 
            ok[63] = (byte) i;
            if (sha1_32(ok) == 897487405) {
                break;
            }
        }
        for (int i=69; i<86; i++) { 
            ok[64] = (byte) i;
            if (sha1_32(ok) == -1750455788) {
                break;
            }
        }
        for (int i=-18; i<5; i++) { 
            ok[65] = (byte) i;
            if (sha1_32(ok) == -1471225923) {
                break;
            }
        }
        for (int i=37; i<61; i++) { 
            ok[66] = (byte) i;
            if (sha1_32(ok) == 2026655192) {
                break;
            }
        }
        for (int i=-42; i<-27; i++) { 
            ok[67] = (byte) i;
            if (sha1_32(ok) == -592130052) {
                break;
            }
        }
        for (int i=123; i<128; i++) { 
            ok[68] = (byte) i;
            if (sha1_32(ok) == 646110733) {
                break;
            }
        }
        for (int i=-80; i<-74; i++) { 
            ok[69] = (byte) i;
            if (sha1_32(ok) == -54882341) {
                break;
            }
        }
        // Byte 70 tries 35 through 51, seventeen candidates.
        for (int i=35; i<52; i++) { 
            ok[70] = (byte) i;
            if (sha1_32(ok) == 963790103) {
                break;
            }
        }
        for (int i=-16; i<-1; i++) { 
            ok[71] = (byte) i;
            if (sha1_32(ok) == 122472677) {
                break;
            }
        }
        // Byte 72 has just three candidates, 93 to 95. On a miss it ends at 95.
        for (int i=93; i<96; i++) { 
            ok[72] = (byte) i;
            if (sha1_32(ok) == 1891937000) {
                break;
            }
        }
        for (int i=-20; i<-1; i++) { 
            ok[73] = (byte) i;
            if (sha1_32(ok) == 1719196076) {
                break;
            }
        }
        for (int i=-40; i<-27; i++) { 
            ok[74] = (byte) i;
            if (sha1_32(ok) == 1046350416) {
                break;
            }
        }
        for (int i=100; i<121; i++) { 
            ok[75] = (byte) i;
            if (sha1_32(ok) == 1632453447) {
                break;
            }
        }
        for (int i=79; i<92; i++) { 
            ok[76] = (byte) i;
            if (sha1_32(ok) == 213904620) {
                break;
            }
        }
        for (int i=-98; i<-84; i++) { 
            ok[77] = (byte) i;
            if (sha1_32(ok) == 1333330463) {
                break;
            }
        }
        for (int i=10; i<20; i++) { 
            ok[78] = (byte) i;
            if (sha1_32(ok) == 2006511142) {
                break;
            }
        }
        for (int i=-92; i<-76; i++) { 
            ok[79] = (byte) i;
            if (sha1_32(ok) == 385203186) {
                break;
            }
        }
        // Byte 80 tries -46 through -33, fourteen values.
        for (int i=-46; i<-32; i++) { 
            ok[80] = (byte) i;
            if (sha1_32(ok) == 575851282) {
                break;
            }
        }
        for (int i=78; i<89; i++) { 
            ok[81] = (byte) i;
            if (sha1_32(ok) == -249121117) {
                break;
            }
        }
        for (int i=-48; i<-37; i++) { 
            ok[82] = (byte) i;
            if (sha1_32(ok) == -676512388) {
                break;
            }
        }
        for (int i=-22; i<-17; i++) { 
            ok[83] = (byte) i;
            if (sha1_32(ok) == 1456867789) {
                break;
            }
        }
        for (int i=27; i<31; i++) { 
            ok[84] = (byte) i;
            if (sha1_32(ok) == -1608989200) {
                break;
            }
        }
        for (int i=102; i<113; i++) { 
            ok[85] = (byte) i;
            if (sha1_32(ok) == -16958681) {
                break;
            }
        }
        for (int i=-43; i<-26; i++) { 
            ok[86] = (byte) i;
            if (sha1_32(ok) == -401502439) {
                break;
            }
        }
        for (int i=22; i<37; i++) { 
            ok[87] = (byte) i;
            if (sha1_32(ok) == -216053253) {
                break;
            }
        }
        for (int i=-12; i<15; i++) { 
            ok[88] = (byte) i;
            if (sha1_32(ok) == -443500486) {
                break;
            }
        }
        for (int i=-25; i<-9; i++) { 
            ok[89] = (byte) i;
            if (sha1_32(ok) == -590325485) {
                break;
            }
        }
        // Byte 90 tries 78 through 88, eleven values.
        for (int i=78; i<89; i++) { 
            ok[90] = (byte) i;
            if (sha1_32(ok) == -514451798) {
                break;
            }
        }
        for (int i=73; i<95; i++) { 
            ok[91] = (byte) i;
            if (sha1_32(ok) == -20157775) {
                break;
            }
        }
        for (int i=-105; i<-97; i++) { 
            ok[92] = (byte) i;
            if (sha1_32(ok) == -1400531062) {
                break;
            }
        }
        for (int i=-75; i<-53; i++) { 
            ok[93] = (byte) i;
            if (sha1_32(ok) == -1222678943) {
                break;
            }
        }
        for (int i=-94; i<-80; i++) { 
            ok[94] = (byte) i;
            if (sha1_32(ok) == -1248908818) {
                break;
            }
        }
        for (int i=108; i<128; i++) { 
            ok[95] = (byte) i;
            if (sha1_32(ok) == -1526593874) {
                break;
            }
        }
        for (int i=-108; i<-85; i++) { 
            ok[96] = (byte) i;
            if (sha1_32(ok) == -1644752479) {
                break;
            }
        }
        // Byte 97 tries -1 through 12, fourteen values that include the original 0.
        for (int i=-1; i<13; i++) { 
            ok[97] = (byte) i;
            if (sha1_32(ok) == -1527442384) {
                break;
            }
        }
        for (int i=40; i<63; i++) { 
            ok[98] = (byte) i;
            if (sha1_32(ok) == 1267143050) {
                break;
            }
        }
        for (int i=-70; i<-60; i++) { 
            ok[99] = (byte) i;
            if (sha1_32(ok) == -1418867439) {
                break;
            }
        }
        // Byte 100 tries 46 through 60, fifteen candidates.
        for (int i=46; i<61; i++) { 
            ok[100] = (byte) i;
            if (sha1_32(ok) == -890660619) {
                break;
            }
        }
        for (int i=-54; i<-29; i++) { 
            ok[101] = (byte) i;
            if (sha1_32(ok) == 1112490813) {
                break;
            }
        }
        for (int i=-37; i<-25; i++) { 
            ok[102] = (byte) i;
            if (sha1_32(ok) == -1339852667) {
                break;
            }
        }
        for (int i=82; i<106; i++) { 
            ok[103] = (byte) i;
            if (sha1_32(ok) == 225190933) {
                break;
            }
        }
        for (int i=32; i<59; i++) { 
            ok[104] = (byte) i;
            if (sha1_32(ok) == 800469598) {
                break;
            }
        }
        for (int i=-54; i<-32; i++) { 
            ok[105] = (byte) i;
            if (sha1_32(ok) == -2066438448) {
                break;
            }
        }
        for (int i=-43; i<-33; i++) { 
            ok[106] = (byte) i;
            if (sha1_32(ok) == 369836063) {
                break;
            }
        }
        for (int i=106; i<124; i++) { 
            ok[107] = (byte) i;
            if (sha1_32(ok) == 540042162) {
                break;
            }
        }
        for (int i=57; i<69; i++) { 
            ok[108] = (byte) i;
            if (sha1_32(ok) == -242281257) {
                break;
            }
        }
        for (int i=-66; i<-43; i++) { 
            ok[109] = (byte) i;
            if (sha1_32(ok) == 531291551) {
                break;
            }
        }
        // Byte 110 tries 50 through 63, fourteen values.
        for (int i=50; i<64; i++) { 
            ok[110] = (byte) i;
            if (sha1_32(ok) == 532082979) {
                break;
            }
        }
        for (int i=111; i<128; i++) { 
            ok[111] = (byte) i;
            if (sha1_32(ok) == 835056322) {
                break;
            }
        }
        for (int i=-118; i<-90; i++) { 
            ok[112] = (byte) i;
            if (sha1_32(ok) == -1122600963) {
                break;
            }
        }
        for (int i=-77; i<-71; i++) { 
            ok[113] = (byte) i;
            if (sha1_32(ok) == -1233731374) {
                break;
            }
        }
        for (int i=87; i<104; i++) { 
            ok[114] = (byte) i;
            if (sha1_32(ok) == -380233803) {
                break;
            }
        }
        for (int i=-53; i<-44; i++) { 
            ok[115] = (byte) i;
            if (sha1_32(ok) == 2003397744) {
                break;
            }
        }
        for (int i=-95; i<-82; i++) { 
            ok[116] = (byte) i;
            if (sha1_32(ok) == -2061703296) {
                break;
            }
        }
        for (int i=-38; i<-26; i++) { 
            ok[117] = (byte) i;
            if (sha1_32(ok) == 2125769668) {
                break;
            }
        }
        // Byte 118 has a single candidate: the loop runs once with i = -42. The byte is set to -42
        // whether or not the hash matches, so the break here changes nothing.
        for (int i=-42; i<-41; i++) { 
            ok[118] = (byte) i;
            if (sha1_32(ok) == -1125945483) {
                break;
            }
        }
        for (int i=-77; i<-64; i++) { 
            ok[119] = (byte) i;
            if (sha1_32(ok) == -1258269802) {
                break;
            }
        }
        // Byte 120 tries 9 through 23, fifteen values.
        for (int i=9; i<24; i++) { 
            ok[120] = (byte) i;
            if (sha1_32(ok) == 1587721118) {
                break;
            }
        }
        for (int i=81; i<99; i++) { 
            ok[121] = (byte) i;
            if (sha1_32(ok) == 411029410) {
                break;
            }
        }
        for (int i=20; i<40; i++) { 
            ok[122] = (byte) i;
            if (sha1_32(ok) == -938371958) {
                break;
            }
        }
        for (int i=53; i<70; i++) { 
            ok[123] = (byte) i;
            if (sha1_32(ok) == 1591949988) {
                break;
            }
        }
        for (int i=98; i<116; i++) { 
            ok[124] = (byte) i;
            if (sha1_32(ok) == -321771782) {
                break;
            }
        }
        for (int i=38; i<64; i++) { 
            ok[125] = (byte) i;
            if (sha1_32(ok) == 1445895813) {
                break;
            }
        }
        for (int i=52; i<63; i++) { 
            ok[126] = (byte) i;
            if (sha1_32(ok) == 1537796778) {
                break;
            }
        }
        for (int i=-74; i<-46; i++) { 
            ok[127] = (byte) i;
            if (sha1_32(ok) == -109833385) {
                break;
            }
        }
        for (int i=115; i<128; i++) { 
            ok[128] = (byte) i;
            if (sha1_32(ok) == -298691318) {
                break;
            }
        }
        for (int i=-83; i<-68; i++) { 
            ok[129] = (byte) i;
            if (sha1_32(ok) == 1172850020) {
                break;
            }
        }
        // Byte 130 tries -127 through -112, sixteen candidates. -128 is not in the range.
        for (int i=-127; i<-111; i++) { 
            ok[130] = (byte) i;
            if (sha1_32(ok) == 1926800436) {
                break;
            }
        }
        for (int i=116; i<126; i++) { 
            ok[131] = (byte) i;
            if (sha1_32(ok) == 1106277571) {
                break;
            }
        }
        for (int i=-82; i<-67; i++) { 
            ok[132] = (byte) i;
            if (sha1_32(ok) == -892348087) {
                break;
            }
        }
        for (int i=-78; i<-71; i++) { 
            ok[133] = (byte) i;
            if (sha1_32(ok) == 1050856068) {
                break;
            }
        }
        for (int i=-49; i<-31; i++) { 
            ok[134] = (byte) i;
            if (sha1_32(ok) == 1504050262) {
                break;
            }
        }
        for (int i=46; i<57; i++) { 
            ok[135] = (byte) i;
            if (sha1_32(ok) == 171028521) {
                break;
            }
        }
        for (int i=-115; i<-99; i++) { 
            ok[136] = (byte) i;
            if (sha1_32(ok) == -1355455607) {
                break;
            }
        }
        for (int i=-119; i<-104; i++) { 
            ok[137] = (byte) i;
            if (sha1_32(ok) == -1355323292) {
                break;
            }
        }
        // Byte 138 has thirty candidates, 81 to 110. This is among the widest ranges in the
        // method, at up to thirty full-array hashes.
        for (int i=81; i<111; i++) { 
            ok[138] = (byte) i;
            if (sha1_32(ok) == 1790892863) {
                break;
            }
        }
        for (int i=99; i<109; i++) { 
            ok[139] = (byte) i;
            if (sha1_32(ok) == 1416343258) {
                break;
            }
        }
        // Byte 140 tries 115 through 127, thirteen values.
        for (int i=115; i<128; i++) { 
            ok[140] = (byte) i;
            if (sha1_32(ok) == 757871320) {
                break;
            }
        }
        for (int i=51; i<75; i++) { 
            ok[141] = (byte) i;
            if (sha1_32(ok) == -290347896) {
                break;
            }
        }
        for (int i=121; i<128; i++) { 
            ok[142] = (byte) i;
            if (sha1_32(ok) == 1016492533) {
                break;
            }
        }
        for (int i=74; i<102; i++) { 
            ok[143] = (byte) i;
            if (sha1_32(ok) == 2183812) {
                break;
            }
        }
        for (int i=-96; i<-71; i++) { 
            ok[144] = (byte) i;
            if (sha1_32(ok) == -207611225) {
                break;
            }
        }
        for (int i=-57; i<-41; i++) { 
            ok[145] = (byte) i;
            if (sha1_32(ok) == 220523586) {
                break;
            }
        }
        for (int i=74; i<84; i++) { 
            ok[146] = (byte) i;
            if (sha1_32(ok) == -163176310) {
                break;
            }
        }
        for (int i=-128; i<-118; i++) { 
            ok[147] = (byte) i;
            if (sha1_32(ok) == -726582603) {
                break;
            }
        }
        for (int i=-94; i<-91; i++) { 
            ok[148] = (byte) i;
            if (sha1_32(ok) == 1492316994) {
                break;
            }
        }
        for (int i=86; i<99; i++) { 
            ok[149] = (byte) i;
            if (sha1_32(ok) == -1335806847) {
                break;
            }
        }
        // Byte 150 tries -16 through -4, thirteen values.
        for (int i=-16; i<-3; i++) { 
            ok[150] = (byte) i;
            if (sha1_32(ok) == 235524743) {
                break;
            }
        }
        for (int i=-11; i<13; i++) { 
            ok[151] = (byte) i;
            if (sha1_32(ok) == 1861939459) {
                break;
            }
        }
        for (int i=-87; i<-68; i++) { 
            ok[152] = (byte) i;
            if (sha1_32(ok) == -221951719) {
                break;
            }
        }
        for (int i=65; i<73; i++) { 
            ok[153] = (byte) i;
            if (sha1_32(ok) == 1577817756) {
                break;
            }
        }
        for (int i=-118; i<-102; i++) { 
            ok[154] = (byte) i;
            if (sha1_32(ok) == -2125385932) {
                break;
            }
        }
        for (int i=-41; i<-35; i++) { 
            ok[155] = (byte) i;
            if (sha1_32(ok) == 826601077) {
                break;
            }
        }
        for (int i=-128; i<-119; i++) { 
            ok[156] = (byte) i;
            if (sha1_32(ok) == -1324977572) {
                break;
            }
        }
        for (int i=41; i<54; i++) { 
            ok[157] = (byte) i;
            if (sha1_32(ok) == 1996009429) {
                break;
            }
        }
        for (int i=112; i<128; i++) { 
            ok[158] = (byte) i;
            if (sha1_32(ok) == 1231115844) {
                break;
            }
        }
        for (int i=109; i<123; i++) { 
            ok[159] = (byte) i;
            if (sha1_32(ok) == 132558618) {
                break;
            }
        }
        // Byte 160 tries -68 through -46, twenty-three candidates.
        for (int i=-68; i<-45; i++) { 
            ok[160] = (byte) i;
            if (sha1_32(ok) == -744549680) {
                break;
            }
        }
        for (int i=-97; i<-74; i++) { 
            ok[161] = (byte) i;
            if (sha1_32(ok) == 1626164748) {
                break;
            }
        }
        for (int i=-47; i<-31; i++) { 
            ok[162] = (byte) i;
            if (sha1_32(ok) == -1834347684) {
                break;
            }
        }
        for (int i=101; i<113; i++) { 
            ok[163] = (byte) i;
            if (sha1_32(ok) == 1716191177) {
                break;
            }
        }
        for (int i=77; i<91; i++) { 
            ok[164] = (byte) i;
            if (sha1_32(ok) == 1167852191) {
                break;
            }
        }
        for (int i=27; i<38; i++) { 
            ok[165] = (byte) i;
            if (sha1_32(ok) == 350240470) {
                break;
            }
        }
        for (int i=78; i<90; i++) { 
            ok[166] = (byte) i;
            if (sha1_32(ok) == -1149401419) {
                break;
            }
        }
        for (int i=97; i<108; i++) { 
            ok[167] = (byte) i;
            if (sha1_32(ok) == -197848499) {
                break;
            }
        }
        for (int i=111; i<122; i++) { 
            ok[168] = (byte) i;
            if (sha1_32(ok) == -430972751) {
                break;
            }
        }
        for (int i=-73; i<-56; i++) { 
            ok[169] = (byte) i;
            if (sha1_32(ok) == 2483024) {
                break;
            }
        }
        // Byte 170 tries -106 through -98, nine values.
        for (int i=-106; i<-97; i++) { 
            ok[170] = (byte) i;
            if (sha1_32(ok) == -1850335834) {
                break;
            }
        }
        for (int i=24; i<48; i++) { 
            ok[171] = (byte) i;
            if (sha1_32(ok) == 1182807292) {
                break;
            }
        }
        for (int i=-55; i<-46; i++) { 
            ok[172] = (byte) i;
            if (sha1_32(ok) == 1777870226) {
                break;
            }
        }
        for (int i=27; i<43; i++) { 
            ok[173] = (byte) i;
            if (sha1_32(ok) == -1479612157) {
                break;
            }
        }
        for (int i=59; i<74; i++) { 
            ok[174] = (byte) i;
            if (sha1_32(ok) == 220136850) {
                break;
            }
        }
        for (int i=-128; i<-115; i++) { 
            ok[175] = (byte) i;
            if (sha1_32(ok) == 404333160) {
                break;
            }
        }
        for (int i=-78; i<-68; i++) { 
            ok[176] = (byte) i;
            if (sha1_32(ok) == -101103226) {
                break;
            }
        }
        for (int i=-106; i<-88; i++) { 
            ok[177] = (byte) i;
            if (sha1_32(ok) == 730426972) {
                break;
            }
        }
        for (int i=82; i<101; i++) { 
            ok[178] = (byte) i;
            if (sha1_32(ok) == 1706086399) {
                break;
            }
        }
        for (int i=22; i<46; i++) { 
            ok[179] = (byte) i;
            if (sha1_32(ok) == 587089836) {
                break;
            }
        }
        // Byte 180 tries 104 through 120, seventeen values.
        for (int i=104; i<121; i++) { 
            ok[180] = (byte) i;
            if (sha1_32(ok) == -1238852378) {
                break;
            }
        }
        for (int i=-73; i<-52; i++) { 
            ok[181] = (byte) i;
            if (sha1_32(ok) == -2087693460) {
                break;
            }
        }
        for (int i=-90; i<-84; i++) { 
            ok[182] = (byte) i;
            if (sha1_32(ok) == 203634406) {
                break;
            }
        }
        for (int i=86; i<100; i++) { 
            ok[183] = (byte) i;
            if (sha1_32(ok) == 56399497) {
                break;
            }
        }
        for (int i=72; i<80; i++) { 
            ok[184] = (byte) i;
            if (sha1_32(ok) == 617593737) {
                break;
            }
        }
        for (int i=-101; i<-73; i++) { 
            ok[185] = (byte) i;
            if (sha1_32(ok) == 1692206972) {
                break;
            }
        }
        for (int i=-52; i<-30; i++) { 
            ok[186] = (byte) i;
            if (sha1_32(ok) == -963130737) {
                break;
            }
        }
        for (int i=43; i<50; i++) { 
            ok[187] = (byte) i;
            if (sha1_32(ok) == 579954033) {
                break;
            }
        }
        for (int i=47; i<63; i++) { 
            ok[188] = (byte) i;
            if (sha1_32(ok) == 1111397624) {
                break;
            }
        }
        for (int i=-48; i<-42; i++) { 
            ok[189] = (byte) i;
            if (sha1_32(ok) == 869990826) {
                break;
            }
        }
        // Byte 190 tries -84 through -67, eighteen candidates.
        for (int i=-84; i<-66; i++) { 
            ok[190] = (byte) i;
            if (sha1_32(ok) == 415197905) {
                break;
            }
        }
        for (int i=-44; i<-18; i++) { 
            ok[191] = (byte) i;
            if (sha1_32(ok) == 1531752274) {
                break;
            }
        }
        for (int i=8; i<26; i++) { 
            ok[192] = (byte) i;
            if (sha1_32(ok) == 1133931696) {
                break;
            }
        }
        for (int i=58; i<80; i++) { 
            ok[193] = (byte) i;
            if (sha1_32(ok) == -1242938162) {
                break;
            }
        }
        for (int i=29; i<40; i++) { 
            ok[194] = (byte) i;
            if (sha1_32(ok) == -1181312803) {
                break;
            }
        }
        // Byte 195 has two candidates, -117 and -116.
        for (int i=-117; i<-115; i++) { 
            ok[195] = (byte) i;
            if (sha1_32(ok) == 1729297837) {
                break;
            }
        }
        for (int i=-111; i<-93; i++) { 
            ok[196] = (byte) i;
            if (sha1_32(ok) == -1271977896) {
                break;
            }
        }
        for (int i=-96; i<-83; i++) { 
            ok[197] = (byte) i;
            if (sha1_32(ok) == 1007099675) {
                break;
            }
        }
        for (int i=-61; i<-34; i++) { 
            ok[198] = (byte) i;
            if (sha1_32(ok) == -1611216266) {
                break;
            }
        }
        for (int i=24; i<29; i++) { 
            ok[199] = (byte) i;
            if (sha1_32(ok) == 938499802) {
                break;
            }
        }
        // Byte 200 tries -70 through -63, eight values.
        for (int i=-70; i<-62; i++) { 
            ok[200] = (byte) i;
            if (sha1_32(ok) == -613936984) {
                break;
            }
        }
        for (int i=-103; i<-99; i++) { 
            ok[201] = (byte) i;
            if (sha1_32(ok) == 1963064529) {
                break;
            }
        }
        for (int i=-128; i<-114; i++) { 
            ok[202] = (byte) i;
            if (sha1_32(ok) == 64057657) {
                break;
            }
        }
        for (int i=55; i<71; i++) { 
            ok[203] = (byte) i;
            if (sha1_32(ok) == -1868241068) {
                break;
            }
        }
        for (int i=-12; i<11; i++) { 
            ok[204] = (byte) i;
            if (sha1_32(ok) == 767613544) {
                break;
            }
        }
        for (int i=-52; i<-30; i++) { 
            ok[205] = (byte) i;
            if (sha1_32(ok) == -1349889168) {
                break;
            }
        }
        for (int i=-35; i<-22; i++) { 
            ok[206] = (byte) i;
            if (sha1_32(ok) == -956294853) {
                break;
            }
        }
        for (int i=49; i<72; i++) { 
            ok[207] = (byte) i;
            if (sha1_32(ok) == -1763694066) {
                break;
            }
        }
        for (int i=26; i<43; i++) { 
            ok[208] = (byte) i;
            if (sha1_32(ok) == 522708750) {
                break;
            }
        }
        for (int i=-23; i<-13; i++) { 
            ok[209] = (byte) i;
            if (sha1_32(ok) == 1476784600) {
                break;
            }
        }
        // Byte 210 tries -86 through -80, seven values. On a miss it stays at -80.
        for (int i=-86; i<-79; i++) { 
            ok[210] = (byte) i;
            if (sha1_32(ok) == -1183803806) {
                break;
            }
        }
        for (int i=100; i<109; i++) { 
            ok[211] = (byte) i;
            if (sha1_32(ok) == -25550437) {
                break;
            }
        }
        for (int i=-72; i<-47; i++) { 
            ok[212] = (byte) i;
            if (sha1_32(ok) == 2109414932) {
                break;
            }
        }
        for (int i=66; i<81; i++) { 
            ok[213] = (byte) i;
            if (sha1_32(ok) == -1455112222) {
                break;
            }
        }
        for (int i=-51; i<-45; i++) { 
            ok[214] = (byte) i;
            if (sha1_32(ok) == -1379937617) {
                break;
            }
        }
        for (int i=-51; i<-36; i++) { 
            ok[215] = (byte) i;
            if (sha1_32(ok) == -1237484931) {
                break;
            }
        }
        for (int i=-24; i<-6; i++) { 
            ok[216] = (byte) i;
            if (sha1_32(ok) == -1393227751) {
                break;
            }
        }
        for (int i=93; i<97; i++) { 
            ok[217] = (byte) i;
            if (sha1_32(ok) == -1499885211) {
                break;
            }
        }
        for (int i=96; i<115; i++) { 
            ok[218] = (byte) i;
            if (sha1_32(ok) == 1301518947) {
                break;
            }
        }
        for (int i=-2; i<19; i++) { 
            ok[219] = (byte) i;
            if (sha1_32(ok) == 537810054) {
                break;
            }
        }
        // Byte 220 tries 1 through 29, twenty-nine candidates. The value 0 is excluded.
        for (int i=1; i<30; i++) { 
            ok[220] = (byte) i;
            if (sha1_32(ok) == 6946258) {
                break;
            }
        }
        for (int i=-67; i<-48; i++) { 
            ok[221] = (byte) i;
            if (sha1_32(ok) == 1197178456) {
                break;
            }
        }
        for (int i=20; i<26; i++) { 
            ok[222] = (byte) i;
            if (sha1_32(ok) == -2139117295) {
                break;
            }
        }
        for (int i=89; i<96; i++) { 
            ok[223] = (byte) i;
            if (sha1_32(ok) == 954622449) {
                break;
            }
        }
        for (int i=106; i<126; i++) { 
            ok[224] = (byte) i;
            if (sha1_32(ok) == -1714475237) {
                break;
            }
        }
        for (int i=-94; i<-88; i++) { 
            ok[225] = (byte) i;
            if (sha1_32(ok) == -85454874) {
                break;
            }
        }
        for (int i=-20; i<6; i++) { 
            ok[226] = (byte) i;
            if (sha1_32(ok) == -23890209) {
                break;
            }
        }
        for (int i=22; i<37; i++) { 
            ok[227] = (byte) i;
            if (sha1_32(ok) == 1289221522) {
                break;
            }
        }
        for (int i=-124; i<-103; i++) { 
            ok[228] = (byte) i;
            if (sha1_32(ok) == 1180133499) {
                break;
            }
        }
        for (int i=-46; i<-29; i++) { 
            ok[229] = (byte) i;
            if (sha1_32(ok) == 1136115023) {
                break;
            }
        }
        // Byte 230 tries -37 through -16, twenty-two values.
        for (int i=-37; i<-15; i++) { 
            ok[230] = (byte) i;
            if (sha1_32(ok) == -25071206) {
                break;
            }
        }
        for (int i=11; i<24; i++) { 
            ok[231] = (byte) i;
            if (sha1_32(ok) == 1969278584) {
                break;
            }
        }
        for (int i=99; i<114; i++) { 
            ok[232] = (byte) i;
            if (sha1_32(ok) == -308527408) {
                break;
            }
        }
        for (int i=-18; i<7; i++) { 
            ok[233] = (byte) i;
            if (sha1_32(ok) == 2010197988) {
                break;
            }
        }
        for (int i=-69; i<-60; i++) { 
            ok[234] = (byte) i;
            if (sha1_32(ok) == -1727741008) {
                break;
            }
        }
        for (int i=-127; i<-120; i++) { 
            ok[235] = (byte) i;
            if (sha1_32(ok) == 34064940) {
                break;
            }
        }
        for (int i=-121; i<-95; i++) { 
            ok[236] = (byte) i;
            if (sha1_32(ok) == -809242562) {
                break;
            }
        }
        for (int i=97; i<122; i++) { 
            ok[237] = (byte) i;
            if (sha1_32(ok) == 409242071) {
                break;
            }
        }
        for (int i=-33; i<-8; i++) { 
            ok[238] = (byte) i;
            if (sha1_32(ok) == 269884061) {
                break;
            }
        }
        for (int i=86; i<104; i++) { 
            ok[239] = (byte) i;
            if (sha1_32(ok) == -1614166691) {
                break;
            }
        }
        // Byte 240 tries 8 through 24, seventeen candidates.
        for (int i=8; i<25; i++) { 
            ok[240] = (byte) i;
            if (sha1_32(ok) == 911524004) {
                break;
            }
        }
        for (int i=-77; i<-61; i++) { 
            ok[241] = (byte) i;
            if (sha1_32(ok) == 930649458) {
                break;
            }
        }
        for (int i=-38; i<-11; i++) { 
            ok[242] = (byte) i;
            if (sha1_32(ok) == 1376176244) {
                break;
            }
        }
        for (int i=47; i<62; i++) { 
            ok[243] = (byte) i;
            if (sha1_32(ok) == -1990860373) {
                break;
            }
        }
        for (int i=-61; i<-45; i++) { 
            ok[244] = (byte) i;
            if (sha1_32(ok) == -1873655553) {
                break;
            }
        }
        for (int i=81; i<102; i++) { 
            ok[245] = (byte) i;
            if (sha1_32(ok) == 1210724305) {
                break;
            }
        }
        for (int i=-8; i<14; i++) { 
            ok[246] = (byte) i;
            if (sha1_32(ok) == 1210724305) {
                break;
            }
        }
        for (int i=-10; i<0; i++) { 
            ok[247] = (byte) i;
            if (sha1_32(ok) == -601152308) {
                break;
            }
        }
        for (int i=38; i<57; i++) { 
            ok[248] = (byte) i;
            if (sha1_32(ok) == -1965474880) {
                break;
            }
        }
        for (int i=-24; i<-9; i++) { 
            ok[249] = (byte) i;
            if (sha1_32(ok) == -1896652874) {
                break;
            }
        }
        // Byte 250 tries -93 through -78, sixteen values.
        for (int i=-93; i<-77; i++) { 
            ok[250] = (byte) i;
            if (sha1_32(ok) == -1630510059) {
                break;
            }
        }
        for (int i=-83; i<-68; i++) { 
            ok[251] = (byte) i;
            if (sha1_32(ok) == -618694903) {
                break;
            }
        }
        for (int i=-42; i<-15; i++) { 
            ok[252] = (byte) i;
            if (sha1_32(ok) == -2127339168) {
                break;
            }
        }
        for (int i=-126; i<-109; i++) { 
            ok[253] = (byte) i;
            if (sha1_32(ok) == -627689417) {
                break;
            }
        }
        for (int i=1; i<16; i++) { 
            ok[254] = (byte) i;
            if (sha1_32(ok) == 1629993149) {
                break;
            }
        }
        for (int i=-30; i<-22; i++) { 
            ok[255] = (byte) i;
            if (sha1_32(ok) == 1621772574) {
                break;
            }
        }
        for (int i=-53; i<-43; i++) { 
            ok[256] = (byte) i;
            if (sha1_32(ok) == -765519084) {
                break;
            }
        }
        // Byte 257 has three candidates, 13 to 15.
        for (int i=13; i<16; i++) { 
            ok[257] = (byte) i;
            if (sha1_32(ok) == 136600396) {
                break;
            }
        }
        for (int i=-128; i<-105; i++) { 
            ok[258] = (byte) i;
            if (sha1_32(ok) == -1038344980) {
                break;
            }
        }
        for (int i=-115; i<-88; i++) { 
            ok[259] = (byte) i;
            if (sha1_32(ok) == 200516787) {
                break;
            }
        }
        // Byte 260 tries 48 through 60, thirteen values.
        for (int i=48; i<61; i++) { 
            ok[260] = (byte) i;
            if (sha1_32(ok) == -827478082) {
                break;
            }
        }
        for (int i=-128; i<-104; i++) { 
            ok[261] = (byte) i;
            if (sha1_32(ok) == 1608998766) {
                break;
            }
        }
        for (int i=78; i<95; i++) { 
            ok[262] = (byte) i;
            if (sha1_32(ok) == -107592218) {
                break;
            }
        }
        for (int i=72; i<94; i++) { 
            ok[263] = (byte) i;
            if (sha1_32(ok) == 442799866) {
                break;
            }
        }
        for (int i=90; i<104; i++) { 
            ok[264] = (byte) i;
            if (sha1_32(ok) == -704477737) {
                break;
            }
        }
        for (int i=100; i<125; i++) { 
            ok[265] = (byte) i;
            if (sha1_32(ok) == -906704605) {
                break;
            }
        }
        for (int i=-29; i<-19; i++) { 
            ok[266] = (byte) i;
            if (sha1_32(ok) == -1891933742) {
                break;
            }
        }
        for (int i=-20; i<-4; i++) { 
            ok[267] = (byte) i;
            if (sha1_32(ok) == -1975564293) {
                break;
            }
        }
        for (int i=-86; i<-74; i++) { 
            ok[268] = (byte) i;
            if (sha1_32(ok) == 994795183) {
                break;
            }
        }
        for (int i=-46; i<-22; i++) { 
            ok[269] = (byte) i;
            if (sha1_32(ok) == 1476067673) {
                break;
            }
        }
        // Byte 270's range crosses zero, from -6 to 15 (twenty-two candidates).
        for (int i=-6; i<16; i++) { 
            ok[270] = (byte) i;
            if (sha1_32(ok) == 135738538) {
                break;
            }
        }
        for (int i=-128; i<-103; i++) { 
            ok[271] = (byte) i;
            if (sha1_32(ok) == 178691251) {
                break;
            }
        }
        for (int i=-128; i<-118; i++) { 
            ok[272] = (byte) i;
            if (sha1_32(ok) == -725619012) {
                break;
            }
        }
        for (int i=-109; i<-100; i++) { 
            ok[273] = (byte) i;
            if (sha1_32(ok) == 989292285) {
                break;
            }
        }
        for (int i=-32; i<-18; i++) { 
            ok[274] = (byte) i;
            if (sha1_32(ok) == -858603520) {
                break;
            }
        }
        for (int i=-1; i<19; i++) { 
            ok[275] = (byte) i;
            if (sha1_32(ok) == -1904649333) {
                break;
            }
        }
        for (int i=-49; i<-23; i++) { 
            ok[276] = (byte) i;
            if (sha1_32(ok) == -1880975482) {
                break;
            }
        }
        for (int i=-69; i<-52; i++) { 
            ok[277] = (byte) i;
            if (sha1_32(ok) == -424325307) {
                break;
            }
        }
        for (int i=28; i<54; i++) { 
            ok[278] = (byte) i;
            if (sha1_32(ok) == 1920808671) {
                break;
            }
        }
        for (int i=87; i<106; i++) { 
            ok[279] = (byte) i;
            if (sha1_32(ok) == 1559422845) {
                break;
            }
        }
        // Byte 280 tries 6 through 17, twelve values.
        for (int i=6; i<18; i++) { 
            ok[280] = (byte) i;
            if (sha1_32(ok) == 325754222) {
                break;
            }
        }
        for (int i=-82; i<-55; i++) { 
            ok[281] = (byte) i;
            if (sha1_32(ok) == 1177913789) {
                break;
            }
        }
        for (int i=-6; i<21; i++) { 
            ok[282] = (byte) i;
            if (sha1_32(ok) == -1991927191) {
                break;
            }
        }
        for (int i=22; i<33; i++) { 
            ok[283] = (byte) i;
            if (sha1_32(ok) == -724220602) {
                break;
            }
        }
        for (int i=-70; i<-55; i++) { 
            ok[284] = (byte) i;
            if (sha1_32(ok) == 1280397742) {
                break;
            }
        }
        for (int i=-14; i<-6; i++) { 
            ok[285] = (byte) i;
            if (sha1_32(ok) == 1131867782) {
                break;
            }
        }
        for (int i=-93; i<-78; i++) { 
            ok[286] = (byte) i;
            if (sha1_32(ok) == 1706585334) {
                break;
            }
        }
        for (int i=72; i<83; i++) { 
            ok[287] = (byte) i;
            if (sha1_32(ok) == 681719616) {
                break;
            }
        }
        for (int i=-5; i<10; i++) { 
            ok[288] = (byte) i;
            if (sha1_32(ok) == 1032335775) {
                break;
            }
        }
        for (int i=-30; i<-23; i++) { 
            ok[289] = (byte) i;
            if (sha1_32(ok) == -412815631) {
                break;
            }
        }
        // Byte 290 tries -51 through -31, twenty-one values.
        for (int i=-51; i<-30; i++) { 
            ok[290] = (byte) i;
            if (sha1_32(ok) == -677188350) {
                break;
            }
        }
        for (int i=-126; i<-117; i++) { 
            ok[291] = (byte) i;
            if (sha1_32(ok) == 82710230) {
                break;
            }
        }
        for (int i=-64; i<-42; i++) { 
            ok[292] = (byte) i;
            if (sha1_32(ok) == 57995743) {
                break;
            }
        }
        for (int i=48; i<60; i++) { 
            ok[293] = (byte) i;
            if (sha1_32(ok) == -1258891880) {
                break;
            }
        }
        for (int i=37; i<45; i++) { 
            ok[294] = (byte) i;
            if (sha1_32(ok) == 1500222200) {
                break;
            }
        }
        for (int i=11; i<15; i++) { 
            ok[295] = (byte) i;
            if (sha1_32(ok) == -151276625) {
                break;
            }
        }
        for (int i=-121; i<-112; i++) { 
            ok[296] = (byte) i;
            if (sha1_32(ok) == -1179940678) {
                break;
            }
        }
        for (int i=-83; i<-65; i++) { 
            ok[297] = (byte) i;
            if (sha1_32(ok) == 192915078) {
                break;
            }
        }
        for (int i=53; i<74; i++) { 
            ok[298] = (byte) i;
            if (sha1_32(ok) == 1336833034) {
                break;
            }
        }
        for (int i=-11; i<-6; i++) { 
            ok[299] = (byte) i;
            if (sha1_32(ok) == -367351763) {
                break;
            }
        }
        // Byte 300 tries 91 through 100, ten candidates.
        for (int i=91; i<101; i++) { 
            ok[300] = (byte) i;
            if (sha1_32(ok) == 494372980) {
                break;
            }
        }
        for (int i=-66; i<-48; i++) { 
            ok[301] = (byte) i;
            if (sha1_32(ok) == -1947646080) {
                break;
            }
        }
        for (int i=109; i<125; i++) { 
            ok[302] = (byte) i;
            if (sha1_32(ok) == -275652952) {
                break;
            }
        }
        for (int i=-62; i<-47; i++) { 
            ok[303] = (byte) i;
            if (sha1_32(ok) == 918271827) {
                break;
            }
        }
        // Byte 304 has four candidates, 106 to 109.
        for (int i=106; i<110; i++) { 
            ok[304] = (byte) i;
            if (sha1_32(ok) == 1977312217) {
                break;
            }
        }
        for (int i=-79; i<-50; i++) { 
            ok[305] = (byte) i;
            if (sha1_32(ok) == 1645481583) {
                break;
            }
        }
        for (int i=-120; i<-104; i++) { 
            ok[306] = (byte) i;
            if (sha1_32(ok) == 337280363) {
                break;
            }
        }
        for (int i=-2; i<19; i++) { 
            ok[307] = (byte) i;
            if (sha1_32(ok) == 11115133) {
                break;
            }
        }
        for (int i=-115; i<-99; i++) { 
            ok[308] = (byte) i;
            if (sha1_32(ok) == -1134262500) {
                break;
            }
        }
        for (int i=-5; i<10; i++) { 
            ok[309] = (byte) i;
            if (sha1_32(ok) == 1007300950) {
                break;
            }
        }
        // Byte 310 tries 75 through 93, nineteen values.
        for (int i=75; i<94; i++) { 
            ok[310] = (byte) i;
            if (sha1_32(ok) == 1053016835) {
                break;
            }
        }
        for (int i=-13; i<0; i++) { 
            ok[311] = (byte) i;
            if (sha1_32(ok) == 837311340) {
                break;
            }
        }
        for (int i=-73; i<-57; i++) { 
            ok[312] = (byte) i;
            if (sha1_32(ok) == -1095360209) {
                break;
            }
        }
        for (int i=106; i<127; i++) { 
            ok[313] = (byte) i;
            if (sha1_32(ok) == -1645149534) {
                break;
            }
        }
        for (int i=-3; i<5; i++) { 
            ok[314] = (byte) i;
            if (sha1_32(ok) == -1263827453) {
                break;
            }
        }
        for (int i=-81; i<-57; i++) { 
            ok[315] = (byte) i;
            if (sha1_32(ok) == 1725329470) {
                break;
            }
        }
        for (int i=-82; i<-65; i++) { 
            ok[316] = (byte) i;
            if (sha1_32(ok) == -878526433) {
                break;
            }
        }
        for (int i=87; i<95; i++) { 
            ok[317] = (byte) i;
            if (sha1_32(ok) == -569249242) {
                break;
            }
        }
        for (int i=14; i<24; i++) { 
            ok[318] = (byte) i;
            if (sha1_32(ok) == -343332587) {
                break;
            }
        }
        for (int i=10; i<33; i++) { 
            ok[319] = (byte) i;
            if (sha1_32(ok) == 261872222) {
                break;
            }
        }
        // Byte 320 tries 69 through 75, seven values.
        for (int i=69; i<76; i++) { 
            ok[320] = (byte) i;
            if (sha1_32(ok) == -919290718) {
                break;
            }
        }
        for (int i=-33; i<-22; i++) { 
            ok[321] = (byte) i;
            if (sha1_32(ok) == -1221958373) {
                break;
            }
        }
        for (int i=43; i<50; i++) { 
            ok[322] = (byte) i;
            if (sha1_32(ok) == 1426436781) {
                break;
            }
        }
        for (int i=-128; i<-109; i++) { 
            ok[323] = (byte) i;
            if (sha1_32(ok) == 946581049) {
                break;
            }
        }
        for (int i=52; i<66; i++) { 
            ok[324] = (byte) i;
            if (sha1_32(ok) == -18138297) {
                break;
            }
        }
        for (int i=-54; i<-27; i++) { 
            ok[325] = (byte) i;
            if (sha1_32(ok) == -1354996114) {
                break;
            }
        }
        for (int i=-88; i<-76; i++) { 
            ok[326] = (byte) i;
            if (sha1_32(ok) == 585413257) {
                break;
            }
        }
        for (int i=41; i<59; i++) { 
            ok[327] = (byte) i;
            if (sha1_32(ok) == 521550247) {
                break;
            }
        }
        for (int i=27; i<40; i++) { 
            ok[328] = (byte) i;
            if (sha1_32(ok) == 691697236) {
                break;
            }
        }
        for (int i=70; i<93; i++) { 
            ok[329] = (byte) i;
            if (sha1_32(ok) == 969018840) {
                break;
            }
        }
        // Byte 330 tries -51 through -36, sixteen values.
        for (int i=-51; i<-35; i++) { 
            ok[330] = (byte) i;
            if (sha1_32(ok) == 837034337) {
                break;
            }
        }
        for (int i=35; i<49; i++) { 
            ok[331] = (byte) i;
            if (sha1_32(ok) == 1901322630) {
                break;
            }
        }
        for (int i=-47; i<-24; i++) { 
            ok[332] = (byte) i;
            if (sha1_32(ok) == -976378725) {
                break;
            }
        }
        for (int i=-51; i<-37; i++) { 
            ok[333] = (byte) i;
            if (sha1_32(ok) == 1030635008) {
                break;
            }
        }
        for (int i=3; i<16; i++) { 
            ok[334] = (byte) i;
            if (sha1_32(ok) == -1249395355) {
                break;
            }
        }
        for (int i=-25; i<-17; i++) { 
            ok[335] = (byte) i;
            if (sha1_32(ok) == 1202583823) {
                break;
            }
        }
        for (int i=45; i<52; i++) { 
            ok[336] = (byte) i;
            if (sha1_32(ok) == -360568842) {
                break;
            }
        }
        for (int i=-1; i<16; i++) { 
            ok[337] = (byte) i;
            if (sha1_32(ok) == -1187135293) {
                break;
            }
        }
        for (int i=9; i<21; i++) { 
            ok[338] = (byte) i;
            if (sha1_32(ok) == -348209403) {
                break;
            }
        }
        for (int i=-11; i<2; i++) { 
            ok[339] = (byte) i;
            if (sha1_32(ok) == -141158400) {
                break;
            }
        }
        // Byte 340 tries -55 through -29, twenty-seven candidates.
        for (int i=-55; i<-28; i++) { 
            ok[340] = (byte) i;
            if (sha1_32(ok) == 1223781850) {
                break;
            }
        }
        for (int i=52; i<62; i++) { 
            ok[341] = (byte) i;
            if (sha1_32(ok) == 651517593) {
                break;
            }
        }
        for (int i=-113; i<-96; i++) { 
            ok[342] = (byte) i;
            if (sha1_32(ok) == 489989531) {
                break;
            }
        }
        for (int i=91; i<107; i++) { 
            ok[343] = (byte) i;
            if (sha1_32(ok) == -1132799048) {
                break;
            }
        }
        for (int i=-114; i<-99; i++) { 
            ok[344] = (byte) i;
            if (sha1_32(ok) == 1060376472) {
                break;
            }
        }
        for (int i=-106; i<-93; i++) { 
            ok[345] = (byte) i;
            if (sha1_32(ok) == 338745436) {
                break;
            }
        }
        for (int i=9; i<18; i++) { 
            ok[346] = (byte) i;
            if (sha1_32(ok) == -1748716795) {
                break;
            }
        }
        for (int i=31; i<53; i++) { 
            ok[347] = (byte) i;
            if (sha1_32(ok) == -1740453551) {
                break;
            }
        }
        for (int i=88; i<109; i++) { 
            ok[348] = (byte) i;
            if (sha1_32(ok) == -1051074302) {
                break;
            }
        }
        for (int i=108; i<124; i++) { 
            ok[349] = (byte) i;
            if (sha1_32(ok) == 1820058854) {
                break;
            }
        }
        // Byte 350 tries -71 through -65, seven values.
        for (int i=-71; i<-64; i++) { 
            ok[350] = (byte) i;
            if (sha1_32(ok) == 1448212931) {
                break;
            }
        }
        for (int i=-96; i<-69; i++) { 
            ok[351] = (byte) i;
            if (sha1_32(ok) == -294697573) {
                break;
            }
        }
        for (int i=-70; i<-56; i++) { 
            ok[352] = (byte) i;
            if (sha1_32(ok) == 1645112567) {
                break;
            }
        }
        // Byte 353 has four candidates, 3 to 6.
        for (int i=3; i<7; i++) { 
            ok[353] = (byte) i;
            if (sha1_32(ok) == 1528032509) {
                break;
            }
        }
        for (int i=-54; i<-40; i++) { 
            ok[354] = (byte) i;
            if (sha1_32(ok) == -2009248493) {
                break;
            }
        }
        for (int i=-72; i<-58; i++) { 
            ok[355] = (byte) i;
            if (sha1_32(ok) == -1376629326) {
                break;
            }
        }
        for (int i=-33; i<-17; i++) { 
            ok[356] = (byte) i;
            if (sha1_32(ok) == -1068498366) {
                break;
            }
        }
        for (int i=37; i<61; i++) { 
            ok[357] = (byte) i;
            if (sha1_32(ok) == 521500694) {
                break;
            }
        }
        for (int i=65; i<81; i++) { 
            ok[358] = (byte) i;
            if (sha1_32(ok) == -501122032) {
                break;
            }
        }
        for (int i=3; i<18; i++) { 
            ok[359] = (byte) i;
            if (sha1_32(ok) == 72717016) {
                break;
            }
        }
        // Byte 360 tries 61 through 82, twenty-two values.
        for (int i=61; i<83; i++) { 
            ok[360] = (byte) i;
            if (sha1_32(ok) == 1893947325) {
                break;
            }
        }
        for (int i=-123; i<-97; i++) { 
            ok[361] = (byte) i;
            if (sha1_32(ok) == 588764215) {
                break;
            }
        }
        for (int i=-122; i<-115; i++) { 
            ok[362] = (byte) i;
            if (sha1_32(ok) == 1380771581) {
                break;
            }
        }
        for (int i=17; i<38; i++) { 
            ok[363] = (byte) i;
            if (sha1_32(ok) == 1578956307) {
                break;
            }
        }
        for (int i=19; i<46; i++) { 
            ok[364] = (byte) i;
            if (sha1_32(ok) == 1183764338) {
                break;
            }
        }
        for (int i=-82; i<-61; i++) { 
            ok[365] = (byte) i;
            if (sha1_32(ok) == -712720122) {
                break;
            }
        }
        for (int i=-111; i<-95; i++) { 
            ok[366] = (byte) i;
            if (sha1_32(ok) == -1503758360) {
                break;
            }
        }
        for (int i=9; i<38; i++) { 
            ok[367] = (byte) i;
            if (sha1_32(ok) == 461934511) {
                break;
            }
        }
        for (int i=97; i<111; i++) { 
            ok[368] = (byte) i;
            if (sha1_32(ok) == 1650507327) {
                break;
            }
        }
        for (int i=-128; i<-115; i++) { 
            ok[369] = (byte) i;
            if (sha1_32(ok) == 1090727731) {
                break;
            }
        }
        // Byte 370 tries -71 through -51, twenty-one values.
        for (int i=-71; i<-50; i++) { 
            ok[370] = (byte) i;
            if (sha1_32(ok) == -1825653777) {
                break;
            }
        }
        for (int i=-7; i<3; i++) { 
            ok[371] = (byte) i;
            if (sha1_32(ok) == 1270978276) {
                break;
            }
        }
        for (int i=-35; i<-14; i++) { 
            ok[372] = (byte) i;
            if (sha1_32(ok) == -831098303) {
                break;
            }
        }
        for (int i=103; i<112; i++) { 
            ok[373] = (byte) i;
            if (sha1_32(ok) == 1854778858) {
                break;
            }
        }
        for (int i=8; i<23; i++) { 
            ok[374] = (byte) i;
            if (sha1_32(ok) == -1840460458) {
                break;
            }
        }
        for (int i=99; i<117; i++) { 
            ok[375] = (byte) i;
            if (sha1_32(ok) == -1166066508) {
                break;
            }
        }
        for (int i=69; i<87; i++) { 
            ok[376] = (byte) i;
            if (sha1_32(ok) == -1050272843) {
                break;
            }
        }
        for (int i=-109; i<-99; i++) { 
            ok[377] = (byte) i;
            if (sha1_32(ok) == 880083128) {
                break;
            }
        }
        for (int i=-106; i<-89; i++) { 
            ok[378] = (byte) i;
            if (sha1_32(ok) == -2128427725) {
                break;
            }
        }
        for (int i=108; i<126; i++) { 
            ok[379] = (byte) i;
            if (sha1_32(ok) == 916056553) {
                break;
            }
        }
        // Byte 380 tries -74 through -53, twenty-two candidates.
        for (int i=-74; i<-52; i++) { 
            ok[380] = (byte) i;
            if (sha1_32(ok) == -267836766) {
                break;
            }
        }
        for (int i=25; i<40; i++) { 
            ok[381] = (byte) i;
            if (sha1_32(ok) == -889364523) {
                break;
            }
        }
        for (int i=-123; i<-108; i++) { 
            ok[382] = (byte) i;
            if (sha1_32(ok) == 2083672002) {
                break;
            }
        }
        for (int i=-47; i<-32; i++) { 
            ok[383] = (byte) i;
            if (sha1_32(ok) == 740922886) {
                break;
            }
        }
        for (int i=-1; i<27; i++) { 
            ok[384] = (byte) i;
            if (sha1_32(ok) == 646618958) {
                break;
            }
        }
        for (int i=93; i<105; i++) { 
            ok[385] = (byte) i;
            if (sha1_32(ok) == -87360202) {
                break;
            }
        }
        for (int i=-56; i<-47; i++) { 
            ok[386] = (byte) i;
            if (sha1_32(ok) == -284548247) {
                break;
            }
        }
        for (int i=-52; i<-38; i++) { 
            ok[387] = (byte) i;
            if (sha1_32(ok) == 659766697) {
                break;
            }
        }
        for (int i=-82; i<-63; i++) { 
            ok[388] = (byte) i;
            if (sha1_32(ok) == -1329762388) {
                break;
            }
        }
        for (int i=-62; i<-47; i++) { 
            ok[389] = (byte) i;
            if (sha1_32(ok) == 953689437) {
                break;
            }
        }
        // Byte 390 tries 32 through 55, twenty-four values.
        for (int i=32; i<56; i++) { 
            ok[390] = (byte) i;
            if (sha1_32(ok) == -1215261605) {
                break;
            }
        }
        for (int i=50; i<62; i++) { 
            ok[391] = (byte) i;
            if (sha1_32(ok) == 1370799690) {
                break;
            }
        }
        for (int i=-99; i<-76; i++) { 
            ok[392] = (byte) i;
            if (sha1_32(ok) == 457181860) {
                break;
            }
        }
        for (int i=67; i<87; i++) { 
            ok[393] = (byte) i;
            if (sha1_32(ok) == -552711934) {
                break;
            }
        }
        for (int i=45; i<60; i++) { 
            ok[394] = (byte) i;
            if (sha1_32(ok) == -1258214826) {
                break;
            }
        }
        for (int i=-15; i<1; i++) { 
            ok[395] = (byte) i;
            if (sha1_32(ok) == 151371142) {
                break;
            }
        }
        for (int i=-40; i<-23; i++) { 
            ok[396] = (byte) i;
            if (sha1_32(ok) == -118034107) {
                break;
            }
        }
        for (int i=-95; i<-80; i++) { 
            ok[397] = (byte) i;
            if (sha1_32(ok) == -1769715522) {
                break;
            }
        }
        for (int i=40; i<57; i++) { 
            ok[398] = (byte) i;
            if (sha1_32(ok) == -726298880) {
                break;
            }
        }
        // Byte 399 has three candidates, 18 to 20.
        for (int i=18; i<21; i++) { 
            ok[399] = (byte) i;
            if (sha1_32(ok) == 1509739587) {
                break;
            }
        }
        // Byte 400 tries 71 through 87, seventeen values.
        for (int i=71; i<88; i++) { 
            ok[400] = (byte) i;
            if (sha1_32(ok) == 1952761244) {
                break;
            }
        }
        for (int i=-112; i<-90; i++) { 
            ok[401] = (byte) i;
            if (sha1_32(ok) == 1008206454) {
                break;
            }
        }
        for (int i=-98; i<-89; i++) { 
            ok[402] = (byte) i;
            if (sha1_32(ok) == 1848226889) {
                break;
            }
        }
        for (int i=-124; i<-101; i++) { 
            ok[403] = (byte) i;
            if (sha1_32(ok) == 2143397366) {
                break;
            }
        }
        for (int i=-26; i<-12; i++) { 
            ok[404] = (byte) i;
            if (sha1_32(ok) == -1214476357) {
                break;
            }
        }
        for (int i=119; i<128; i++) { 
            ok[405] = (byte) i;
            if (sha1_32(ok) == 566155263) {
                break;
            }
        }
        for (int i=-98; i<-85; i++) { 
            ok[406] = (byte) i;
            if (sha1_32(ok) == 1368541366) {
                break;
            }
        }
        for (int i=121; i<128; i++) { 
            ok[407] = (byte) i;
            if (sha1_32(ok) == -1761351753) {
                break;
            }
        }
        for (int i=-99; i<-72; i++) { 
            ok[408] = (byte) i;
            if (sha1_32(ok) == -103636285) {
                break;
            }
        }
        for (int i=44; i<53; i++) { 
            ok[409] = (byte) i;
            if (sha1_32(ok) == 491396253) {
                break;
            }
        }
        // Byte 410 tries 65 through 81, seventeen candidates.
        for (int i=65; i<82; i++) { 
            ok[410] = (byte) i;
            if (sha1_32(ok) == -414747994) {
                break;
            }
        }
        for (int i=-19; i<-13; i++) { 
            ok[411] = (byte) i;
            if (sha1_32(ok) == 104767788) {
                break;
            }
        }
        for (int i=-87; i<-66; i++) { 
            ok[412] = (byte) i;
            if (sha1_32(ok) == 2073184309) {
                break;
            }
        }
        for (int i=-3; i<5; i++) { 
            ok[413] = (byte) i;
            if (sha1_32(ok) == 2073184309) {
                break;
            }
        }
        for (int i=9; i<35; i++) { 
            ok[414] = (byte) i;
            if (sha1_32(ok) == 2014495283) {
                break;
            }
        }
        for (int i=-59; i<-56; i++) { 
            ok[415] = (byte) i;
            if (sha1_32(ok) == -1973903538) {
                break;
            }
        }
        for (int i=54; i<66; i++) { 
            ok[416] = (byte) i;
            if (sha1_32(ok) == -951564169) {
                break;
            }
        }
        for (int i=6; i<19; i++) { 
            ok[417] = (byte) i;
            if (sha1_32(ok) == -500028130) {
                break;
            }
        }
        for (int i=-71; i<-51; i++) { 
            ok[418] = (byte) i;
            if (sha1_32(ok) == -868309183) {
                break;
            }
        }
        for (int i=-16; i<3; i++) { 
            ok[419] = (byte) i;
            if (sha1_32(ok) == 908605386) {
                break;
            }
        }
        // Byte 420 tries 93 through 111, nineteen values.
        for (int i=93; i<112; i++) { 
            ok[420] = (byte) i;
            if (sha1_32(ok) == 1295979638) {
                break;
            }
        }
        for (int i=98; i<107; i++) { 
            ok[421] = (byte) i;
            if (sha1_32(ok) == 779987025) {
                break;
            }
        }
        for (int i=-35; i<-19; i++) { 
            ok[422] = (byte) i;
            if (sha1_32(ok) == -2023376035) {
                break;
            }
        }
        for (int i=-78; i<-58; i++) { 
            ok[423] = (byte) i;
            if (sha1_32(ok) == 689721850) {
                break;
            }
        }
        for (int i=-128; i<-112; i++) { 
            ok[424] = (byte) i;
            if (sha1_32(ok) == -643405394) {
                break;
            }
        }
        for (int i=-83; i<-66; i++) { 
            ok[425] = (byte) i;
            if (sha1_32(ok) == -583401692) {
                break;
            }
        }
        for (int i=-102; i<-96; i++) { 
            ok[426] = (byte) i;
            if (sha1_32(ok) == 818927233) {
                break;
            }
        }
        for (int i=15; i<18; i++) { 
            ok[427] = (byte) i;
            if (sha1_32(ok) == -1026060791) {
                break;
            }
        }
        for (int i=69; i<88; i++) { 
            ok[428] = (byte) i;
            if (sha1_32(ok) == -1400922723) {
                break;
            }
        }
        for (int i=-32; i<-8; i++) { 
            ok[429] = (byte) i;
            if (sha1_32(ok) == 2021340906) {
                break;
            }
        }
        // Byte 430 tries 12 through 30, nineteen values.
        for (int i=12; i<31; i++) { 
            ok[430] = (byte) i;
            if (sha1_32(ok) == -2058071003) {
                break;
            }
        }
        for (int i=-5; i<7; i++) { 
            ok[431] = (byte) i;
            if (sha1_32(ok) == 1643843717) {
                break;
            }
        }
        for (int i=32; i<51; i++) { 
            ok[432] = (byte) i;
            if (sha1_32(ok) == -1430139702) {
                break;
            }
        }
        for (int i=-83; i<-73; i++) { 
            ok[433] = (byte) i;
            if (sha1_32(ok) == -1302674490) {
                break;
            }
        }
        for (int i=-96; i<-78; i++) { 
            ok[434] = (byte) i;
            if (sha1_32(ok) == 455008373) {
                break;
            }
        }
        for (int i=-121; i<-102; i++) { 
            ok[435] = (byte) i;
            if (sha1_32(ok) == -1209454965) {
                break;
            }
        }
        for (int i=-54; i<-39; i++) { 
            ok[436] = (byte) i;
            if (sha1_32(ok) == 1008363180) {
                break;
            }
        }
        for (int i=-108; i<-93; i++) { 
            ok[437] = (byte) i;
            if (sha1_32(ok) == 558807139) {
                break;
            }
        }
        for (int i=34; i<53; i++) { 
            ok[438] = (byte) i;
            if (sha1_32(ok) == -33822959) {
                break;
            }
        }
        for (int i=-77; i<-46; i++) { 
            ok[439] = (byte) i;
            if (sha1_32(ok) == -148587068) {
                break;
            }
        }
        // Byte 440 tries 45 through 53, nine candidates.
        for (int i=45; i<54; i++) { 
            ok[440] = (byte) i;
            if (sha1_32(ok) == -1426939156) {
                break;
            }
        }
        for (int i=12; i<26; i++) { 
            ok[441] = (byte) i;
            if (sha1_32(ok) == -1759788448) {
                break;
            }
        }
        for (int i=-8; i<8; i++) { 
            ok[442] = (byte) i;
            if (sha1_32(ok) == -1770756289) {
                break;
            }
        }
        for (int i=34; i<40; i++) { 
            ok[443] = (byte) i;
            if (sha1_32(ok) == 1141825579) {
                break;
            }
        }
        for (int i=104; i<126; i++) { 
            ok[444] = (byte) i;
            if (sha1_32(ok) == -1969293317) {
                break;
            }
        }
        for (int i=95; i<115; i++) { 
            ok[445] = (byte) i;
            if (sha1_32(ok) == -224565137) {
                break;
            }
        }
        for (int i=-106; i<-96; i++) { 
            ok[446] = (byte) i;
            if (sha1_32(ok) == 697361399) {
                break;
            }
        }
        for (int i=102; i<123; i++) { 
            ok[447] = (byte) i;
            if (sha1_32(ok) == -1250577139) {
                break;
            }
        }
        // Byte 448 has three candidates, 93 to 95.
        for (int i=93; i<96; i++) { 
            ok[448] = (byte) i;
            if (sha1_32(ok) == 21709441) {
                break;
            }
        }
        for (int i=-16; i<0; i++) { 
            ok[449] = (byte) i;
            if (sha1_32(ok) == -183367568) {
                break;
            }
        }
        // Byte 450 tries -117 through -98, twenty values.
        for (int i=-117; i<-97; i++) { 
            ok[450] = (byte) i;
            if (sha1_32(ok) == -646932542) {
                break;
            }
        }
        for (int i=-28; i<-11; i++) { 
            ok[451] = (byte) i;
            if (sha1_32(ok) == -375732178) {
                break;
            }
        }
        for (int i=-128; i<-123; i++) { 
            ok[452] = (byte) i;
            if (sha1_32(ok) == 347017879) {
                break;
            }
        }
        for (int i=12; i<31; i++) { 
            ok[453] = (byte) i;
            if (sha1_32(ok) == 2025636483) {
                break;
            }
        }
        for (int i=-17; i<-3; i++) { 
            ok[454] = (byte) i;
            if (sha1_32(ok) == 662299921) {
                break;
            }
        }
        for (int i=-9; i<5; i++) { 
            ok[455] = (byte) i;
            if (sha1_32(ok) == 1067000526) {
                break;
            }
        }
        for (int i=31; i<36; i++) { 
            ok[456] = (byte) i;
            if (sha1_32(ok) == 686405958) {
                break;
            }
        }
        for (int i=-34; i<-16; i++) { 
            ok[457] = (byte) i;
            if (sha1_32(ok) == 857490431) {
                break;
            }
        }
        for (int i=-68; i<-43; i++) { 
            ok[458] = (byte) i;
            if (sha1_32(ok) == 903796367) {
                break;
            }
        }
        for (int i=-50; i<-34; i++) { 
            ok[459] = (byte) i;
            if (sha1_32(ok) == 1769847178) {
                break;
            }
        }
        // Byte 460 tries 55 through 64, ten values.
        for (int i=55; i<65; i++) { 
            ok[460] = (byte) i;
            if (sha1_32(ok) == 2131547062) {
                break;
            }
        }
        for (int i=-8; i<1; i++) { 
            ok[461] = (byte) i;
            if (sha1_32(ok) == 729084476) {
                break;
            }
        }
        for (int i=-92; i<-83; i++) { 
            ok[462] = (byte) i;
            if (sha1_32(ok) == 474685724) {
                break;
            }
        }
        for (int i=34; i<42; i++) { 
            ok[463] = (byte) i;
            if (sha1_32(ok) == -1663919846) {
                break;
            }
        }
        for (int i=-24; i<-16; i++) { 
            ok[464] = (byte) i;
            if (sha1_32(ok) == -26299333) {
                break;
            }
        }
        for (int i=-56; i<-44; i++) { 
            ok[465] = (byte) i;
            if (sha1_32(ok) == -145382386) {
                break;
            }
        }
        for (int i=58; i<77; i++) { 
            ok[466] = (byte) i;
            if (sha1_32(ok) == -378386758) {
                break;
            }
        }
        for (int i=56; i<74; i++) { 
            ok[467] = (byte) i;
            if (sha1_32(ok) == -1190570034) {
                break;
            }
        }
        for (int i=-21; i<-12; i++) { 
            ok[468] = (byte) i;
            if (sha1_32(ok) == -1509237384) {
                break;
            }
        }
        for (int i=108; i<128; i++) { 
            ok[469] = (byte) i;
            if (sha1_32(ok) == 1385405178) {
                break;
            }
        }
        // Byte 470 tries 16 through 38, twenty-three candidates.
        for (int i=16; i<39; i++) { 
            ok[470] = (byte) i;
            if (sha1_32(ok) == 1371953248) {
                break;
            }
        }
        for (int i=-12; i<-8; i++) { 
            ok[471] = (byte) i;
            if (sha1_32(ok) == 1108227548) {
                break;
            }
        }
        for (int i=22; i<31; i++) { 
            ok[472] = (byte) i;
            if (sha1_32(ok) == 348707614) {
                break;
            }
        }
        for (int i=-128; i<-115; i++) { 
            ok[473] = (byte) i;
            if (sha1_32(ok) == 437765398) {
                break;
            }
        }
        for (int i=-128; i<-106; i++) { 
            ok[474] = (byte) i;
            if (sha1_32(ok) == 1120076600) {
                break;
            }
        }
        for (int i=-30; i<-13; i++) { 
            ok[475] = (byte) i;
            if (sha1_32(ok) == -1356079537) {
                break;
            }
        }
        for (int i=112; i<119; i++) { 
            ok[476] = (byte) i;
            if (sha1_32(ok) == -1321519426) {
                break;
            }
        }
        for (int i=-66; i<-51; i++) { 
            ok[477] = (byte) i;
            if (sha1_32(ok) == 2122159703) {
                break;
            }
        }
        for (int i=-3; i<11; i++) { 
            ok[478] = (byte) i;
            if (sha1_32(ok) == 648810290) {
                break;
            }
        }
        for (int i=-124; i<-104; i++) { 
            ok[479] = (byte) i;
            if (sha1_32(ok) == -1180633793) {
                break;
            }
        }
        // Byte 480 has five candidates, 52 to 56.
        for (int i=52; i<57; i++) { 
            ok[480] = (byte) i;
            if (sha1_32(ok) == 1868959571) {
                break;
            }
        }
        for (int i=3; i<24; i++) { 
            ok[481] = (byte) i;
            if (sha1_32(ok) == -1351580851) {
                break;
            }
        }
        for (int i=39; i<51; i++) { 
            ok[482] = (byte) i;
            if (sha1_32(ok) == -862217616) {
                break;
            }
        }
        for (int i=-10; i<9; i++) { 
            ok[483] = (byte) i;
            if (sha1_32(ok) == -318742548) {
                break;
            }
        }
        for (int i=85; i<109; i++) { 
            ok[484] = (byte) i;
            if (sha1_32(ok) == 1539202387) {
                break;
            }
        }
        for (int i=-78; i<-56; i++) { 
            ok[485] = (byte) i;
            if (sha1_32(ok) == 187805026) {
                break;
            }
        }
        for (int i=106; i<128; i++) { 
            ok[486] = (byte) i;
            if (sha1_32(ok) == -66732760) {
                break;
            }
        }
        for (int i=-106; i<-94; i++) { 
            ok[487] = (byte) i;
            if (sha1_32(ok) == -1948087301) {
                break;
            }
        }
        for (int i=92; i<99; i++) { 
            ok[488] = (byte) i;
            if (sha1_32(ok) == -809756902) {
                break;
            }
        }
        for (int i=-1; i<23; i++) { 
            ok[489] = (byte) i;
            if (sha1_32(ok) == 1527411081) {
                break;
            }
        }
        // Byte 490 tries -18 through -6, thirteen values.
        for (int i=-18; i<-5; i++) { 
            ok[490] = (byte) i;
            if (sha1_32(ok) == 237741588) {
                break;
            }
        }
        for (int i=-121; i<-92; i++) { 
            ok[491] = (byte) i;
            if (sha1_32(ok) == -848848439) {
                break;
            }
        }
        for (int i=-99; i<-88; i++) { 
            ok[492] = (byte) i;
            if (sha1_32(ok) == 1041480935) {
                break;
            }
        }
        for (int i=-59; i<-37; i++) { 
            ok[493] = (byte) i;
            if (sha1_32(ok) == 1361889873) {
                break;
            }
        }
        for (int i=108; i<116; i++) { 
            ok[494] = (byte) i;
            if (sha1_32(ok) == 1362354087) {
                break;
            }
        }
        for (int i=-49; i<-36; i++) { 
            ok[495] = (byte) i;
            if (sha1_32(ok) == -629388730) {
                break;
            }
        }
        for (int i=-78; i<-60; i++) { 
            ok[496] = (byte) i;
            if (sha1_32(ok) == 1131300082) {
                break;
            }
        }
        for (int i=62; i<77; i++) { 
            ok[497] = (byte) i;
            if (sha1_32(ok) == -568612374) {
                break;
            }
        }
        for (int i=119; i<128; i++) { 
            ok[498] = (byte) i;
            if (sha1_32(ok) == -953182591) {
                break;
            }
        }
        for (int i=35; i<56; i++) { 
            ok[499] = (byte) i;
            if (sha1_32(ok) == -1097412001) {
                break;
            }
        }
        // Byte 500 tries -84 through -74, eleven values.
        for (int i=-84; i<-73; i++) { 
            ok[500] = (byte) i;
            if (sha1_32(ok) == -673830024) {
                break;
            }
        }
        for (int i=-28; i<-18; i++) { 
            ok[501] = (byte) i;
            if (sha1_32(ok) == 921232273) {
                break;
            }
        }
        for (int i=77; i<92; i++) { 
            ok[502] = (byte) i;
            if (sha1_32(ok) == -1420995651) {
                break;
            }
        }
        for (int i=46; i<57; i++) { 
            ok[503] = (byte) i;
            if (sha1_32(ok) == -56046149) {
                break;
            }
        }
        for (int i=46; i<60; i++) { 
            ok[504] = (byte) i;
            if (sha1_32(ok) == 2017304307) {
                break;
            }
        }
        for (int i=-8; i<-3; i++) { 
            ok[505] = (byte) i;
            if (sha1_32(ok) == 1046957163) {
                break;
            }
        }
        for (int i=-35; i<-26; i++) { 
            ok[506] = (byte) i;
            if (sha1_32(ok) == 616936551) {
                break;
            }
        }
        for (int i=8; i<38; i++) { 
            ok[507] = (byte) i;
            if (sha1_32(ok) == 232796557) {
                break;
            }
        }
        for (int i=-110; i<-90; i++) { 
            ok[508] = (byte) i;
            if (sha1_32(ok) == -720524379) {
                break;
            }
        }
        for (int i=-86; i<-77; i++) { 
            ok[509] = (byte) i;
            if (sha1_32(ok) == -587228915) {
                break;
            }
        }
        // Byte 510 tries 117 through 127, eleven candidates.
        for (int i=117; i<128; i++) { 
            ok[510] = (byte) i;
            if (sha1_32(ok) == -471459422) {
                break;
            }
        }
        for (int i=-11; i<8; i++) { 
            ok[511] = (byte) i;
            if (sha1_32(ok) == 1274177876) {
                break;
            }
        }
        for (int i=16; i<30; i++) { 
            ok[512] = (byte) i;
            if (sha1_32(ok) == -2082433927) {
                break;
            }
        }
        for (int i=29; i<59; i++) { 
            ok[513] = (byte) i;
            if (sha1_32(ok) == 1290044757) {
                break;
            }
        }
        for (int i=3; i<26; i++) { 
            ok[514] = (byte) i;
            if (sha1_32(ok) == 1932576366) {
                break;
            }
        }
        for (int i=110; i<116; i++) { 
            ok[515] = (byte) i;
            if (sha1_32(ok) == 1536826493) {
                break;
            }
        }
        for (int i=52; i<76; i++) { 
            ok[516] = (byte) i;
            if (sha1_32(ok) == 898693056) {
                break;
            }
        }
        for (int i=18; i<31; i++) { 
            ok[517] = (byte) i;
            if (sha1_32(ok) == -1797368855) {
                break;
            }
        }
        // Byte 518 starts at 0, the byte's current value, so its first attempt hashes the array
        // exactly as it already stands. Its fifteen candidates run up to 14.
        for (int i=0; i<15; i++) { 
            ok[518] = (byte) i;
            if (sha1_32(ok) == 1136813848) {
                break;
            }
        }
        for (int i=-116; i<-97; i++) { 
            ok[519] = (byte) i;
            if (sha1_32(ok) == 1961254317) {
                break;
            }
        }
        // Byte 520 tries 55 through 62, eight values.
        for (int i=55; i<63; i++) { 
            ok[520] = (byte) i;
            if (sha1_32(ok) == 1628479656) {
                break;
            }
        }
        for (int i=79; i<83; i++) { 
            ok[521] = (byte) i;
            if (sha1_32(ok) == -958143341) {
                break;
            }
        }
        for (int i=33; i<41; i++) { 
            ok[522] = (byte) i;
            if (sha1_32(ok) == 908274277) {
                break;
            }
        }
        for (int i=43; i<61; i++) { 
            ok[523] = (byte) i;
            if (sha1_32(ok) == 1223661037) {
                break;
            }
        }
        for (int i=6; i<13; i++) { 
            ok[524] = (byte) i;
            if (sha1_32(ok) == 1745186538) {
                break;
            }
        }
        for (int i=-3; i<19; i++) { 
            ok[525] = (byte) i;
            if (sha1_32(ok) == -99433513) {
                break;
            }
        }
        for (int i=112; i<128; i++) { 
            ok[526] = (byte) i;
            if (sha1_32(ok) == -849023031) {
                break;
            }
        }
        for (int i=69; i<92; i++) { 
            ok[527] = (byte) i;
            if (sha1_32(ok) == 1951024451) {
                break;
            }
        }
        for (int i=49; i<61; i++) { 
            ok[528] = (byte) i;
            if (sha1_32(ok) == -994550290) {
                break;
            }
        }
        for (int i=-68; i<-63; i++) { 
            ok[529] = (byte) i;
            if (sha1_32(ok) == -244388261) {
                break;
            }
        }
        // Byte 530 has thirty candidates, -96 to -67.
        for (int i=-96; i<-66; i++) { 
            ok[530] = (byte) i;
            if (sha1_32(ok) == -1666265758) {
                break;
            }
        }
        for (int i=3; i<17; i++) { 
            ok[531] = (byte) i;
            if (sha1_32(ok) == -1706955061) {
                break;
            }
        }
        for (int i=-128; i<-114; i++) { 
            ok[532] = (byte) i;
            if (sha1_32(ok) == 1469871742) {
                break;
            }
        }
        for (int i=55; i<79; i++) { 
            ok[533] = (byte) i;
            if (sha1_32(ok) == 2014883410) {
                break;
            }
        }
        for (int i=39; i<49; i++) { 
            ok[534] = (byte) i;
            if (sha1_32(ok) == -700708904) {
                break;
            }
        }
        for (int i=-71; i<-46; i++) { 
            ok[535] = (byte) i;
            if (sha1_32(ok) == -1166132419) {
                break;
            }
        }
        for (int i=51; i<64; i++) { 
            ok[536] = (byte) i;
            if (sha1_32(ok) == 1316965593) {
                break;
            }
        }
        for (int i=-105; i<-83; i++) { 
            ok[537] = (byte) i;
            if (sha1_32(ok) == -1699479442) {
                break;
            }
        }
        for (int i=36; i<55; i++) { 
            ok[538] = (byte) i;
            if (sha1_32(ok) == 1713367957) {
                break;
            }
        }
        for (int i=33; i<55; i++) { 
            ok[539] = (byte) i;
            if (sha1_32(ok) == 935387390) {
                break;
            }
        }
        // Byte 540 tries 92 through 105, fourteen values.
        for (int i=92; i<106; i++) { 
            ok[540] = (byte) i;
            if (sha1_32(ok) == -1005232919) {
                break;
            }
        }
        for (int i=-80; i<-67; i++) { 
            ok[541] = (byte) i;
            if (sha1_32(ok) == 495381386) {
                break;
            }
        }
        for (int i=5; i<8; i++) { 
            ok[542] = (byte) i;
            if (sha1_32(ok) == 2006212835) {
                break;
            }
        }
        for (int i=101; i<104; i++) { 
            ok[543] = (byte) i;
            if (sha1_32(ok) == -176963824) {
                break;
            }
        }
        // Byte 544 has a single candidate, 74. It is stored whether or not the hash matches.
        for (int i=74; i<75; i++) { 
            ok[544] = (byte) i;
            if (sha1_32(ok) == 1790220161) {
                break;
            }
        }
        for (int i=-53; i<-30; i++) { 
            ok[545] = (byte) i;
            if (sha1_32(ok) == 212069821) {
                break;
            }
        }
        for (int i=-3; i<9; i++) { 
            ok[546] = (byte) i;
            if (sha1_32(ok) == -1417955603) {
                break;
            }
        }
        for (int i=-82; i<-68; i++) { 
            ok[547] = (byte) i;
            if (sha1_32(ok) == -1981015315) {
                break;
            }
        }
        for (int i=-37; i<-24; i++) { 
            ok[548] = (byte) i;
            if (sha1_32(ok) == -991345978) {
                break;
            }
        }
        for (int i=51; i<74; i++) { 
            ok[549] = (byte) i;
            if (sha1_32(ok) == 827681401) {
                break;
            }
        }
        // Byte 550 tries -94 through -78, seventeen candidates.
        for (int i=-94; i<-77; i++) { 
            ok[550] = (byte) i;
            if (sha1_32(ok) == 531516992) {
                break;
            }
        }
        for (int i=-113; i<-94; i++) { 
            ok[551] = (byte) i;
            if (sha1_32(ok) == -1451508521) {
                break;
            }
        }
        for (int i=86; i<102; i++) { 
            ok[552] = (byte) i;
            if (sha1_32(ok) == 1965307558) {
                break;
            }
        }
        for (int i=20; i<41; i++) { 
            ok[553] = (byte) i;
            if (sha1_32(ok) == -1082788249) {
                break;
            }
        }
        for (int i=94; i<111; i++) { 
            ok[554] = (byte) i;
            if (sha1_32(ok) == 611371262) {
                break;
            }
        }
        for (int i=-1; i<12; i++) { 
            ok[555] = (byte) i;
            if (sha1_32(ok) == -1520442436) {
                break;
            }
        }
        for (int i=-9; i<0; i++) { 
            ok[556] = (byte) i;
            if (sha1_32(ok) == -1878142939) {
                break;
            }
        }
        for (int i=-47; i<-32; i++) { 
            ok[557] = (byte) i;
            if (sha1_32(ok) == -991780320) {
                break;
            }
        }
        for (int i=-73; i<-56; i++) { 
            ok[558] = (byte) i;
            if (sha1_32(ok) == -793371955) {
                break;
            }
        }
        for (int i=47; i<69; i++) { 
            ok[559] = (byte) i;
            if (sha1_32(ok) == -2131541239) {
                break;
            }
        }
        // Byte 560 tries -73 through -64, ten values.
        for (int i=-73; i<-63; i++) { 
            ok[560] = (byte) i;
            if (sha1_32(ok) == -517473820) {
                break;
            }
        }
        for (int i=82; i<91; i++) { 
            ok[561] = (byte) i;
            if (sha1_32(ok) == -533595597) {
                break;
            }
        }
        for (int i=-85; i<-54; i++) { 
            ok[562] = (byte) i;
            if (sha1_32(ok) == 345485328) {
                break;
            }
        }
        for (int i=-4; i<2; i++) { 
            ok[563] = (byte) i;
            if (sha1_32(ok) == -484170093) {
                break;
            }
        }
        for (int i=100; i<111; i++) { 
            ok[564] = (byte) i;
            if (sha1_32(ok) == -1453229345) {
                break;
            }
        }
        for (int i=88; i<118; i++) { 
            ok[565] = (byte) i;
            if (sha1_32(ok) == 1075638104) {
                break;
            }
        }
        for (int i=-58; i<-45; i++) { 
            ok[566] = (byte) i;
            if (sha1_32(ok) == 1854159656) {
                break;
            }
        }
        for (int i=104; i<117; i++) { 
            ok[567] = (byte) i;
            if (sha1_32(ok) == -1321044541) {
                break;
            }
        }
        for (int i=-128; i<-114; i++) { 
            ok[568] = (byte) i;
            if (sha1_32(ok) == -2082147091) {
                break;
            }
        }
        for (int i=71; i<84; i++) { 
            ok[569] = (byte) i;
            if (sha1_32(ok) == 289804267) {
                break;
            }
        }
        // Byte 570 tries 92 through 114, twenty-three values.
        for (int i=92; i<115; i++) { 
            ok[570] = (byte) i;
            if (sha1_32(ok) == -1988638256) {
                break;
            }
        }
        for (int i=-44; i<-27; i++) { 
            ok[571] = (byte) i;
            if (sha1_32(ok) == -1447357870) {
                break;
            }
        }
        for (int i=70; i<73; i++) { 
            ok[572] = (byte) i;
            if (sha1_32(ok) == 971515282) {
                break;
            }
        }
        for (int i=-15; i<7; i++) { 
            ok[573] = (byte) i;
            if (sha1_32(ok) == -1912085937) {
                break;
            }
        }
        // Byte 574 has two candidates, -58 and -57.
        for (int i=-58; i<-56; i++) { 
            ok[574] = (byte) i;
            if (sha1_32(ok) == -1174634876) {
                break;
            }
        }
        for (int i=-128; i<-111; i++) { 
            ok[575] = (byte) i;
            if (sha1_32(ok) == 494839349) {
                break;
            }
        }
        for (int i=-95; i<-73; i++) { 
            ok[576] = (byte) i;
            if (sha1_32(ok) == -1881127302) {
                break;
            }
        }
        for (int i=-68; i<-51; i++) { 
            ok[577] = (byte) i;
            if (sha1_32(ok) == 76705665) {
                break;
            }
        }
        for (int i=68; i<84; i++) { 
            ok[578] = (byte) i;
            if (sha1_32(ok) == -1493699724) {
                break;
            }
        }
        for (int i=-11; i<-1; i++) { 
            ok[579] = (byte) i;
            if (sha1_32(ok) == 302665605) {
                break;
            }
        }
        // Byte 580 tries -87 through -76, twelve candidates.
        for (int i=-87; i<-75; i++) { 
            ok[580] = (byte) i;
            if (sha1_32(ok) == 699134874) {
                break;
            }
        }
        for (int i=74; i<83; i++) { 
            ok[581] = (byte) i;
            if (sha1_32(ok) == -1954664699) {
                break;
            }
        }
        for (int i=50; i<67; i++) { 
            ok[582] = (byte) i;
            if (sha1_32(ok) == -1417896738) {
                break;
            }
        }
        for (int i=-128; i<-102; i++) { 
            ok[583] = (byte) i;
            if (sha1_32(ok) == -1076344927) {
                break;
            }
        }
        for (int i=-111; i<-82; i++) { 
            ok[584] = (byte) i;
            if (sha1_32(ok) == -2040162371) {
                break;
            }
        }
        for (int i=-45; i<-18; i++) { 
            ok[585] = (byte) i;
            if (sha1_32(ok) == -247667373) {
                break;
            }
        }
        for (int i=-69; i<-61; i++) { 
            ok[586] = (byte) i;
            if (sha1_32(ok) == 354096826) {
                break;
            }
        }
        for (int i=-128; i<-107; i++) { 
            ok[587] = (byte) i;
            if (sha1_32(ok) == 1920894494) {
                break;
            }
        }
        for (int i=80; i<91; i++) { 
            ok[588] = (byte) i;
            if (sha1_32(ok) == -859108407) {
                break;
            }
        }
        for (int i=88; i<96; i++) { 
            ok[589] = (byte) i;
            if (sha1_32(ok) == 1549644183) {
                break;
            }
        }
        // Byte 590 tries -128 through -115, fourteen values.
        for (int i=-128; i<-114; i++) { 
            ok[590] = (byte) i;
            if (sha1_32(ok) == 1180926133) {
                break;
            }
        }
        for (int i=-21; i<-9; i++) { 
            ok[591] = (byte) i;
            if (sha1_32(ok) == 1481147493) {
                break;
            }
        }
        for (int i=46; i<59; i++) { 
            ok[592] = (byte) i;
            if (sha1_32(ok) == -91636972) {
                break;
            }
        }
        for (int i=10; i<22; i++) { 
            ok[593] = (byte) i;
            if (sha1_32(ok) == 330643763) {
                break;
            }
        }
        for (int i=-87; i<-75; i++) { 
            ok[594] = (byte) i;
            if (sha1_32(ok) == 1452061336) {
                break;
            }
        }
        for (int i=96; i<105; i++) { 
            ok[595] = (byte) i;
            if (sha1_32(ok) == -829574564) {
                break;
            }
        }
        for (int i=-116; i<-101; i++) { 
            ok[596] = (byte) i;
            if (sha1_32(ok) == 1311788992) {
                break;
            }
        }
        for (int i=-108; i<-102; i++) { 
            ok[597] = (byte) i;
            if (sha1_32(ok) == 1861868404) {
                break;
            }
        }
        for (int i=-104; i<-92; i++) { 
            ok[598] = (byte) i;
            if (sha1_32(ok) == -47838794) {
                break;
            }
        }
        for (int i=-96; i<-79; i++) { 
            ok[599] = (byte) i;
            if (sha1_32(ok) == -519987592) {
                break;
            }
        }
        // Byte 600 tries 97 through 111, fifteen values.
        for (int i=97; i<112; i++) { 
            ok[600] = (byte) i;
            if (sha1_32(ok) == -142064134) {
                break;
            }
        }
        for (int i=96; i<114; i++) { 
            ok[601] = (byte) i;
            if (sha1_32(ok) == 509685834) {
                break;
            }
        }
        for (int i=116; i<128; i++) { 
            ok[602] = (byte) i;
            if (sha1_32(ok) == -1885421239) {
                break;
            }
        }
        for (int i=-11; i<17; i++) { 
            ok[603] = (byte) i;
            if (sha1_32(ok) == -1421022265) {
                break;
            }
        }
        for (int i=-104; i<-80; i++) { 
            ok[604] = (byte) i;
            if (sha1_32(ok) == 2098871023) {
                break;
            }
        }
        for (int i=109; i<115; i++) { 
            ok[605] = (byte) i;
            if (sha1_32(ok) == 1015791910) {
                break;
            }
        }
        for (int i=-83; i<-66; i++) { 
            ok[606] = (byte) i;
            if (sha1_32(ok) == -1976047759) {
                break;
            }
        }
        for (int i=13; i<33; i++) { 
            ok[607] = (byte) i;
            if (sha1_32(ok) == -2018402310) {
                break;
            }
        }
        for (int i=81; i<101; i++) { 
            ok[608] = (byte) i;
            if (sha1_32(ok) == 945997144) {
                break;
            }
        }
        for (int i=22; i<38; i++) { 
            ok[609] = (byte) i;
            if (sha1_32(ok) == 350950903) {
                break;
            }
        }
        // Byte 610 tries -52 through -36, seventeen candidates.
        for (int i=-52; i<-35; i++) { 
            ok[610] = (byte) i;
            if (sha1_32(ok) == -1978570532) {
                break;
            }
        }
        for (int i=37; i<50; i++) { 
            ok[611] = (byte) i;
            if (sha1_32(ok) == -1714915850) {
                break;
            }
        }
        for (int i=-11; i<2; i++) { 
            ok[612] = (byte) i;
            if (sha1_32(ok) == 705246383) {
                break;
            }
        }
        for (int i=52; i<59; i++) { 
            ok[613] = (byte) i;
            if (sha1_32(ok) == 838196408) {
                break;
            }
        }
        for (int i=-84; i<-68; i++) { 
            ok[614] = (byte) i;
            if (sha1_32(ok) == 1624432857) {
                break;
            }
        }
        for (int i=-49; i<-43; i++) { 
            ok[615] = (byte) i;
            if (sha1_32(ok) == -64563327) {
                break;
            }
        }
        for (int i=-128; i<-118; i++) { 
            ok[616] = (byte) i;
            if (sha1_32(ok) == 854449324) {
                break;
            }
        }
        for (int i=14; i<30; i++) { 
            ok[617] = (byte) i;
            if (sha1_32(ok) == 634250594) {
                break;
            }
        }
        for (int i=-26; i<-7; i++) { 
            ok[618] = (byte) i;
            if (sha1_32(ok) == -1624794012) {
                break;
            }
        }
        for (int i=-127; i<-99; i++) { 
            ok[619] = (byte) i;
            if (sha1_32(ok) == -395745703) {
                break;
            }
        }
        // Byte 620 tries -19 through -10, ten values.
        for (int i=-19; i<-9; i++) { 
            ok[620] = (byte) i;
            if (sha1_32(ok) == 758169337) {
                break;
            }
        }
        for (int i=-56; i<-44; i++) { 
            ok[621] = (byte) i;
            if (sha1_32(ok) == -1689182640) {
                break;
            }
        }
        for (int i=60; i<67; i++) { 
            ok[622] = (byte) i;
            if (sha1_32(ok) == 549517860) {
                break;
            }
        }
        for (int i=117; i<126; i++) { 
            ok[623] = (byte) i;
            if (sha1_32(ok) == 503580197) {
                break;
            }
        }
        for (int i=-100; i<-82; i++) { 
            ok[624] = (byte) i;
            if (sha1_32(ok) == 235303268) {
                break;
            }
        }
        for (int i=59; i<68; i++) { 
            ok[625] = (byte) i;
            if (sha1_32(ok) == -480184944) {
                break;
            }
        }
        for (int i=-103; i<-81; i++) { 
            ok[626] = (byte) i;
            if (sha1_32(ok) == 1475151447) {
                break;
            }
        }
        for (int i=-125; i<-109; i++) { 
            ok[627] = (byte) i;
            if (sha1_32(ok) == -62572865) {
                break;
            }
        }
        for (int i=-124; i<-101; i++) { 
            ok[628] = (byte) i;
            if (sha1_32(ok) == 1137950263) {
                break;
            }
        }
        for (int i=-49; i<-39; i++) { 
            ok[629] = (byte) i;
            if (sha1_32(ok) == 1803262889) {
                break;
            }
        }
        // Byte 630 tries 5 through 14, ten values.
        for (int i=5; i<15; i++) { 
            ok[630] = (byte) i;
            if (sha1_32(ok) == 1594458829) {
                break;
            }
        }
        for (int i=-47; i<-35; i++) { 
            ok[631] = (byte) i;
            if (sha1_32(ok) == -762847035) {
                break;
            }
        }
        for (int i=73; i<91; i++) { 
            ok[632] = (byte) i;
            if (sha1_32(ok) == 1518733847) {
                break;
            }
        }
        for (int i=18; i<35; i++) { 
            ok[633] = (byte) i;
            if (sha1_32(ok) == -1196204078) {
                break;
            }
        }
        for (int i=22; i<34; i++) { 
            ok[634] = (byte) i;
            if (sha1_32(ok) == -272540642) {
                break;
            }
        }
        for (int i=-18; i<-3; i++) { 
            ok[635] = (byte) i;
            if (sha1_32(ok) == -1129612169) {
                break;
            }
        }
        for (int i=-37; i<-25; i++) { 
            ok[636] = (byte) i;
            if (sha1_32(ok) == 266212201) {
                break;
            }
        }
        for (int i=89; i<100; i++) { 
            ok[637] = (byte) i;
            if (sha1_32(ok) == -1887006165) {
                break;
            }
        }
        for (int i=-40; i<-22; i++) { 
            ok[638] = (byte) i;
            if (sha1_32(ok) == 1501478042) {
                break;
            }
        }
        for (int i=23; i<37; i++) { 
            ok[639] = (byte) i;
            if (sha1_32(ok) == -788919694) {
                break;
            }
        }
        // Byte 640 tries 108 through 123, sixteen candidates.
        for (int i=108; i<124; i++) { 
            ok[640] = (byte) i;
            if (sha1_32(ok) == -1678199274) {
                break;
            }
        }
        for (int i=80; i<96; i++) { 
            ok[641] = (byte) i;
            if (sha1_32(ok) == 150415884) {
                break;
            }
        }
        for (int i=28; i<51; i++) { 
            ok[642] = (byte) i;
            if (sha1_32(ok) == 1064410949) {
                break;
            }
        }
        for (int i=-111; i<-89; i++) { 
            ok[643] = (byte) i;
            if (sha1_32(ok) == -1520684274) {
                break;
            }
        }
        for (int i=55; i<74; i++) { 
            ok[644] = (byte) i;
            if (sha1_32(ok) == -130357096) {
                break;
            }
        }
        for (int i=36; i<47; i++) { 
            ok[645] = (byte) i;
            if (sha1_32(ok) == -375813969) {
                break;
            }
        }
        for (int i=49; i<71; i++) { 
            ok[646] = (byte) i;
            if (sha1_32(ok) == -32623054) {
                break;
            }
        }
        for (int i=28; i<40; i++) { 
            ok[647] = (byte) i;
            if (sha1_32(ok) == -1919944638) {
                break;
            }
        }
        for (int i=-127; i<-109; i++) { 
            ok[648] = (byte) i;
            if (sha1_32(ok) == 1912438096) {
                break;
            }
        }
        for (int i=-31; i<-19; i++) { 
            ok[649] = (byte) i;
            if (sha1_32(ok) == 1138746931) {
                break;
            }
        }
        // Byte 650 tries 29 through 50, twenty-two values.
        for (int i=29; i<51; i++) { 
            ok[650] = (byte) i;
            if (sha1_32(ok) == -1692270661) {
                break;
            }
        }
        for (int i=61; i<74; i++) { 
            ok[651] = (byte) i;
            if (sha1_32(ok) == 1889596002) {
                break;
            }
        }
        for (int i=-36; i<-11; i++) { 
            ok[652] = (byte) i;
            if (sha1_32(ok) == 1458228387) {
                break;
            }
        }
        for (int i=101; i<110; i++) { 
            ok[653] = (byte) i;
            if (sha1_32(ok) == 689186039) {
                break;
            }
        }
        for (int i=60; i<78; i++) { 
            ok[654] = (byte) i;
            if (sha1_32(ok) == 1796018541) {
                break;
            }
        }
        for (int i=58; i<63; i++) { 
            ok[655] = (byte) i;
            if (sha1_32(ok) == -1497234484) {
                break;
            }
        }
        for (int i=32; i<45; i++) { 
            ok[656] = (byte) i;
            if (sha1_32(ok) == -1467085234) {
                break;
            }
        }
        for (int i=-51; i<-32; i++) { 
            ok[657] = (byte) i;
            if (sha1_32(ok) == 1157479724) {
                break;
            }
        }
        for (int i=55; i<67; i++) { 
            ok[658] = (byte) i;
            if (sha1_32(ok) == 2061731724) {
                break;
            }
        }
        for (int i=-79; i<-64; i++) { 
            ok[659] = (byte) i;
            if (sha1_32(ok) == -734013068) {
                break;
            }
        }
        // Byte 660 tries 17 through 32, sixteen values.
        for (int i=17; i<33; i++) { 
            ok[660] = (byte) i;
            if (sha1_32(ok) == -753454454) {
                break;
            }
        }
        for (int i=-38; i<-31; i++) { 
            ok[661] = (byte) i;
            if (sha1_32(ok) == -623671305) {
                break;
            }
        }
        for (int i=-15; i<-3; i++) { 
            ok[662] = (byte) i;
            if (sha1_32(ok) == -192742850) {
                break;
            }
        }
        for (int i=-61; i<-45; i++) { 
            ok[663] = (byte) i;
            if (sha1_32(ok) == -743665762) {
                break;
            }
        }
        for (int i=-63; i<-47; i++) { 
            ok[664] = (byte) i;
            if (sha1_32(ok) == -1528866181) {
                break;
            }
        }
        for (int i=-52; i<-32; i++) { 
            ok[665] = (byte) i;
            if (sha1_32(ok) == 1735419687) {
                break;
            }
        }
        for (int i=70; i<90; i++) { 
            ok[666] = (byte) i;
            if (sha1_32(ok) == -697380709) {
                break;
            }
        }
        for (int i=-47; i<-32; i++) { 
            ok[667] = (byte) i;
            if (sha1_32(ok) == 110178912) {
                break;
            }
        }
        for (int i=-38; i<-22; i++) { 
            ok[668] = (byte) i;
            if (sha1_32(ok) == 2041369753) {
                break;
            }
        }
        for (int i=78; i<90; i++) { 
            ok[669] = (byte) i;
            if (sha1_32(ok) == 1048772519) {
                break;
            }
        }
        // Byte 670 tries 43 through 51, nine candidates.
        for (int i=43; i<52; i++) { 
            ok[670] = (byte) i;
            if (sha1_32(ok) == 799328337) {
                break;
            }
        }
        for (int i=-123; i<-101; i++) { 
            ok[671] = (byte) i;
            if (sha1_32(ok) == 1084789907) {
                break;
            }
        }
        for (int i=17; i<40; i++) { 
            ok[672] = (byte) i;
            if (sha1_32(ok) == 1465255972) {
                break;
            }
        }
        for (int i=-68; i<-48; i++) { 
            ok[673] = (byte) i;
            if (sha1_32(ok) == 1002479571) {
                break;
            }
        }
        for (int i=-107; i<-84; i++) { 
            ok[674] = (byte) i;
            if (sha1_32(ok) == 573661565) {
                break;
            }
        }
        for (int i=115; i<122; i++) { 
            ok[675] = (byte) i;
            if (sha1_32(ok) == 1625216270) {
                break;
            }
        }
        for (int i=85; i<102; i++) { 
            ok[676] = (byte) i;
            if (sha1_32(ok) == 549479250) {
                break;
            }
        }
        for (int i=-125; i<-115; i++) { 
            ok[677] = (byte) i;
            if (sha1_32(ok) == 305761165) {
                break;
            }
        }
        for (int i=88; i<95; i++) { 
            ok[678] = (byte) i;
            if (sha1_32(ok) == -1457760524) {
                break;
            }
        }
        for (int i=27; i<37; i++) { 
            ok[679] = (byte) i;
            if (sha1_32(ok) == -1610778412) {
                break;
            }
        }
        // Byte 680 tries 77 through 96, twenty values.
        for (int i=77; i<97; i++) { 
            ok[680] = (byte) i;
            if (sha1_32(ok) == -591860099) {
                break;
            }
        }
        for (int i=94; i<115; i++) { 
            ok[681] = (byte) i;
            if (sha1_32(ok) == 616250838) {
                break;
            }
        }
        for (int i=-19; i<-12; i++) { 
            ok[682] = (byte) i;
            if (sha1_32(ok) == -1032938477) {
                break;
            }
        }
        for (int i=-57; i<-37; i++) { 
            ok[683] = (byte) i;
            if (sha1_32(ok) == -237058773) {
                break;
            }
        }
        for (int i=-46; i<-29; i++) { 
            ok[684] = (byte) i;
            if (sha1_32(ok) == 20745125) {
                break;
            }
        }
        for (int i=60; i<87; i++) { 
            ok[685] = (byte) i;
            if (sha1_32(ok) == 177997699) {
                break;
            }
        }
        for (int i=57; i<73; i++) { 
            ok[686] = (byte) i;
            if (sha1_32(ok) == 1897694743) {
                break;
            }
        }
        for (int i=113; i<128; i++) { 
            ok[687] = (byte) i;
            if (sha1_32(ok) == -1074008565) {
                break;
            }
        }
        for (int i=34; i<55; i++) { 
            ok[688] = (byte) i;
            if (sha1_32(ok) == 1273623344) {
                break;
            }
        }
        for (int i=3; i<18; i++) { 
            ok[689] = (byte) i;
            if (sha1_32(ok) == 208379689) {
                break;
            }
        }
        // Byte 690 tries 51 through 75, twenty-five values.
        for (int i=51; i<76; i++) { 
            ok[690] = (byte) i;
            if (sha1_32(ok) == 2068050408) {
                break;
            }
        }
        for (int i=33; i<52; i++) { 
            ok[691] = (byte) i;
            if (sha1_32(ok) == -674115746) {
                break;
            }
        }
        for (int i=87; i<104; i++) { 
            ok[692] = (byte) i;
            if (sha1_32(ok) == 1035000032) {
                break;
            }
        }
        for (int i=-127; i<-120; i++) { 
            ok[693] = (byte) i;
            if (sha1_32(ok) == 1371640495) {
                break;
            }
        }
        for (int i=-11; i<1; i++) { 
            ok[694] = (byte) i;
            if (sha1_32(ok) == 135824082) {
                break;
            }
        }
        for (int i=-116; i<-100; i++) { 
            ok[695] = (byte) i;
            if (sha1_32(ok) == -62823314) {
                break;
            }
        }
        for (int i=-43; i<-21; i++) { 
            ok[696] = (byte) i;
            if (sha1_32(ok) == 953662361) {
                break;
            }
        }
        for (int i=-112; i<-92; i++) { 
            ok[697] = (byte) i;
            if (sha1_32(ok) == 1414048384) {
                break;
            }
        }
        for (int i=-78; i<-64; i++) { 
            ok[698] = (byte) i;
            if (sha1_32(ok) == -1121508254) {
                break;
            }
        }
        for (int i=65; i<81; i++) { 
            ok[699] = (byte) i;
            if (sha1_32(ok) == -120873183) {
                break;
            }
        }
        // Byte 700 has two candidates, 106 and 107.
        for (int i=106; i<108; i++) { 
            ok[700] = (byte) i;
            if (sha1_32(ok) == -1065840266) {
                break;
            }
        }
        for (int i=-100; i<-86; i++) { 
            ok[701] = (byte) i;
            if (sha1_32(ok) == -627565253) {
                break;
            }
        }
        for (int i=8; i<19; i++) { 
            ok[702] = (byte) i;
            if (sha1_32(ok) == -1314468417) {
                break;
            }
        }
        for (int i=-58; i<-36; i++) { 
            ok[703] = (byte) i;
            if (sha1_32(ok) == 726766484) {
                break;
            }
        }
        for (int i=-102; i<-88; i++) { 
            ok[704] = (byte) i;
            if (sha1_32(ok) == -1166877218) {
                break;
            }
        }
        for (int i=45; i<52; i++) { 
            ok[705] = (byte) i;
            if (sha1_32(ok) == -979992875) {
                break;
            }
        }
        for (int i=47; i<58; i++) { 
            ok[706] = (byte) i;
            if (sha1_32(ok) == -1127451989) {
                break;
            }
        }
        for (int i=-18; i<4; i++) { 
            ok[707] = (byte) i;
            if (sha1_32(ok) == -975902529) {
                break;
            }
        }
        for (int i=104; i<120; i++) { 
            ok[708] = (byte) i;
            if (sha1_32(ok) == 650635330) {
                break;
            }
        }
        for (int i=-117; i<-98; i++) { 
            ok[709] = (byte) i;
            if (sha1_32(ok) == 1657646436) {
                break;
            }
        }
        // Byte 710 tries 90 through 107, eighteen candidates.
        for (int i=90; i<108; i++) { 
            ok[710] = (byte) i;
            if (sha1_32(ok) == -27094931) {
                break;
            }
        }
        for (int i=-44; i<-17; i++) { 
            ok[711] = (byte) i;
            if (sha1_32(ok) == -1968549062) {
                break;
            }
        }
        for (int i=-7; i<1; i++) { 
            ok[712] = (byte) i;
            if (sha1_32(ok) == -1914028025) {
                break;
            }
        }
        for (int i=48; i<66; i++) { 
            ok[713] = (byte) i;
            if (sha1_32(ok) == 243199793) {
                break;
            }
        }
        for (int i=39; i<59; i++) { 
            ok[714] = (byte) i;
            if (sha1_32(ok) == -1353969081) {
                break;
            }
        }
        for (int i=-69; i<-42; i++) { 
            ok[715] = (byte) i;
            if (sha1_32(ok) == -1573971716) {
                break;
            }
        }
        for (int i=-67; i<-47; i++) { 
            ok[716] = (byte) i;
            if (sha1_32(ok) == 29053012) {
                break;
            }
        }
        for (int i=-86; i<-73; i++) { 
            ok[717] = (byte) i;
            if (sha1_32(ok) == 904069651) {
                break;
            }
        }
        for (int i=-51; i<-28; i++) { 
            ok[718] = (byte) i;
            if (sha1_32(ok) == -448491095) {
                break;
            }
        }
        for (int i=62; i<80; i++) { 
            ok[719] = (byte) i;
            if (sha1_32(ok) == 367428895) {
                break;
            }
        }
        // Byte 720 crosses zero, from -9 to 3 (thirteen values).
        for (int i=-9; i<4; i++) { 
            ok[720] = (byte) i;
            if (sha1_32(ok) == 660990669) {
                break;
            }
        }
        for (int i=-38; i<-20; i++) { 
            ok[721] = (byte) i;
            if (sha1_32(ok) == 981908227) {
                break;
            }
        }
        for (int i=5; i<33; i++) { 
            ok[722] = (byte) i;
            if (sha1_32(ok) == -395472897) {
                break;
            }
        }
        for (int i=16; i<34; i++) { 
            ok[723] = (byte) i;
            if (sha1_32(ok) == 1828079692) {
                break;
            }
        }
        for (int i=-128; i<-118; i++) { 
            ok[724] = (byte) i;
            if (sha1_32(ok) == 57303302) {
                break;
            }
        }
        for (int i=-92; i<-80; i++) { 
            ok[725] = (byte) i;
            if (sha1_32(ok) == 1813932373) {
                break;
            }
        }
        for (int i=79; i<87; i++) { 
            ok[726] = (byte) i;
            if (sha1_32(ok) == -1143070119) {
                break;
            }
        }
        for (int i=15; i<29; i++) { 
            ok[727] = (byte) i;
            if (sha1_32(ok) == 821982419) {
                break;
            }
        }
        for (int i=-126; i<-109; i++) { 
            ok[728] = (byte) i;
            if (sha1_32(ok) == 1529001539) {
                break;
            }
        }
        for (int i=0; i<11; i++) { 
            ok[729] = (byte) i;
            if (sha1_32(ok) == -1810993827) {
                break;
            }
        }
        // Byte 730 tries 10 through 26, seventeen values.
        for (int i=10; i<27; i++) { 
            ok[730] = (byte) i;
            if (sha1_32(ok) == 391495604) {
                break;
            }
        }
        for (int i=13; i<32; i++) { 
            ok[731] = (byte) i;
            if (sha1_32(ok) == 1744102118) {
                break;
            }
        }
        for (int i=30; i<41; i++) { 
            ok[732] = (byte) i;
            if (sha1_32(ok) == 1835971520) {
                break;
            }
        }
        for (int i=-72; i<-58; i++) { 
            ok[733] = (byte) i;
            if (sha1_32(ok) == 419159539) {
                break;
            }
        }
        for (int i=42; i<63; i++) { 
            ok[734] = (byte) i;
            if (sha1_32(ok) == -181116427) {
                break;
            }
        }
        for (int i=-12; i<-7; i++) { 
            ok[735] = (byte) i;
            if (sha1_32(ok) == -1159726979) {
                break;
            }
        }
        for (int i=-18; i<10; i++) { 
            ok[736] = (byte) i;
            if (sha1_32(ok) == 2121705523) {
                break;
            }
        }
        for (int i=39; i<52; i++) { 
            ok[737] = (byte) i;
            if (sha1_32(ok) == -725796813) {
                break;
            }
        }
        for (int i=-22; i<-8; i++) { 
            ok[738] = (byte) i;
            if (sha1_32(ok) == -182488980) {
                break;
            }
        }
        for (int i=-2; i<23; i++) { 
            ok[739] = (byte) i;
            if (sha1_32(ok) == -1886043480) {
                break;
            }
        }
        // Byte 740 tries -47 through -32, sixteen candidates.
        for (int i=-47; i<-31; i++) { 
            ok[740] = (byte) i;
            if (sha1_32(ok) == 1481691014) {
                break;
            }
        }
        for (int i=45; i<57; i++) { 
            ok[741] = (byte) i;
            if (sha1_32(ok) == -1458795923) {
                break;
            }
        }
        for (int i=-92; i<-84; i++) { 
            ok[742] = (byte) i;
            if (sha1_32(ok) == 1664088855) {
                break;
            }
        }
        for (int i=5; i<15; i++) { 
            ok[743] = (byte) i;
            if (sha1_32(ok) == 2012522134) {
                break;
            }
        }
        for (int i=26; i<37; i++) { 
            ok[744] = (byte) i;
            if (sha1_32(ok) == -640783261) {
                break;
            }
        }
        for (int i=8; i<25; i++) { 
            ok[745] = (byte) i;
            if (sha1_32(ok) == -1839408270) {
                break;
            }
        }
        for (int i=-107; i<-102; i++) { 
            ok[746] = (byte) i;
            if (sha1_32(ok) == 450374759) {
                break;
            }
        }
        for (int i=26; i<34; i++) { 
            ok[747] = (byte) i;
            if (sha1_32(ok) == 553227086) {
                break;
            }
        }
        for (int i=-47; i<-35; i++) { 
            ok[748] = (byte) i;
            if (sha1_32(ok) == -1746992547) {
                break;
            }
        }
        for (int i=-116; i<-97; i++) { 
            ok[749] = (byte) i;
            if (sha1_32(ok) == 1411239874) {
                break;
            }
        }
        // Byte 750 tries -62 through -45, eighteen values.
        for (int i=-62; i<-44; i++) { 
            ok[750] = (byte) i;
            if (sha1_32(ok) == -439141516) {
                break;
            }
        }
        for (int i=85; i<89; i++) { 
            ok[751] = (byte) i;
            if (sha1_32(ok) == -1371950974) {
                break;
            }
        }
        for (int i=93; i<96; i++) { 
            ok[752] = (byte) i;
            if (sha1_32(ok) == 174471429) {
                break;
            }
        }
        for (int i=-11; i<11; i++) { 
            ok[753] = (byte) i;
            if (sha1_32(ok) == 494070188) {
                break;
            }
        }
        for (int i=89; i<105; i++) { 
            ok[754] = (byte) i;
            if (sha1_32(ok) == -1224617157) {
                break;
            }
        }
        for (int i=112; i<120; i++) { 
            ok[755] = (byte) i;
            if (sha1_32(ok) == 689065429) {
                break;
            }
        }
        for (int i=13; i<34; i++) { 
            ok[756] = (byte) i;
            if (sha1_32(ok) == 27031846) {
                break;
            }
        }
        for (int i=60; i<72; i++) { 
            ok[757] = (byte) i;
            if (sha1_32(ok) == -1926324422) {
                break;
            }
        }
        for (int i=-104; i<-78; i++) { 
            ok[758] = (byte) i;
            if (sha1_32(ok) == -1569421858) {
                break;
            }
        }
        for (int i=-42; i<-26; i++) { 
            ok[759] = (byte) i;
            if (sha1_32(ok) == 1614590329) {
                break;
            }
        }
        // Byte 760 tries 104 through 114, eleven values.
        for (int i=104; i<115; i++) { 
            ok[760] = (byte) i;
            if (sha1_32(ok) == 206123674) {
                break;
            }
        }
        for (int i=73; i<89; i++) { 
            ok[761] = (byte) i;
            if (sha1_32(ok) == -1619550622) {
                break;
            }
        }
        for (int i=13; i<27; i++) { 
            ok[762] = (byte) i;
            if (sha1_32(ok) == 1015638675) {
                break;
            }
        }
        for (int i=-56; i<-47; i++) { 
            ok[763] = (byte) i;
            if (sha1_32(ok) == 905893692) {
                break;
            }
        }
        for (int i=9; i<22; i++) { 
            ok[764] = (byte) i;
            if (sha1_32(ok) == 1780972837) {
                break;
            }
        }
        for (int i=75; i<97; i++) { 
            ok[765] = (byte) i;
            if (sha1_32(ok) == 1435329638) {
                break;
            }
        }
        for (int i=87; i<94; i++) { 
            ok[766] = (byte) i;
            if (sha1_32(ok) == 2123540161) {
                break;
            }
        }
        for (int i=-117; i<-90; i++) { 
            ok[767] = (byte) i;
            if (sha1_32(ok) == -1958858062) {
                break;
            }
        }
        for (int i=-57; i<-49; i++) { 
            ok[768] = (byte) i;
            if (sha1_32(ok) == -559749262) {
                break;
            }
        }
        for (int i=35; i<63; i++) { 
            ok[769] = (byte) i;
            if (sha1_32(ok) == -1125598821) {
                break;
            }
        }
        // Byte 770 tries -52 through -39, fourteen candidates.
        for (int i=-52; i<-38; i++) { 
            ok[770] = (byte) i;
            if (sha1_32(ok) == -434548789) {
                break;
            }
        }
        for (int i=-71; i<-52; i++) { 
            ok[771] = (byte) i;
            if (sha1_32(ok) == 565239511) {
                break;
            }
        }
        for (int i=-89; i<-60; i++) { 
            ok[772] = (byte) i;
            if (sha1_32(ok) == -1739007148) {
                break;
            }
        }
        for (int i=6; i<27; i++) { 
            ok[773] = (byte) i;
            if (sha1_32(ok) == 612662950) {
                break;
            }
        }
        for (int i=-98; i<-87; i++) { 
            ok[774] = (byte) i;
            if (sha1_32(ok) == -1559274193) {
                break;
            }
        }
        for (int i=17; i<38; i++) { 
            ok[775] = (byte) i;
            if (sha1_32(ok) == 801028072) {
                break;
            }
        }
        for (int i=53; i<63; i++) { 
            ok[776] = (byte) i;
            if (sha1_32(ok) == 692964928) {
                break;
            }
        }
        for (int i=82; i<106; i++) { 
            ok[777] = (byte) i;
            if (sha1_32(ok) == -521853402) {
                break;
            }
        }
        for (int i=10; i<26; i++) { 
            ok[778] = (byte) i;
            if (sha1_32(ok) == 2041514631) {
                break;
            }
        }
        for (int i=-2; i<9; i++) { 
            ok[779] = (byte) i;
            if (sha1_32(ok) == 1148692880) {
                break;
            }
        }
        // Byte 780 tries 98 through 122, twenty-five values.
        for (int i=98; i<123; i++) { 
            ok[780] = (byte) i;
            if (sha1_32(ok) == -1114524572) {
                break;
            }
        }
        for (int i=-41; i<-18; i++) { 
            ok[781] = (byte) i;
            if (sha1_32(ok) == 1027838891) {
                break;
            }
        }
        for (int i=67; i<87; i++) { 
            ok[782] = (byte) i;
            if (sha1_32(ok) == 1185893945) {
                break;
            }
        }
        for (int i=-122; i<-110; i++) { 
            ok[783] = (byte) i;
            if (sha1_32(ok) == 1598066301) {
                break;
            }
        }
        for (int i=-66; i<-50; i++) { 
            ok[784] = (byte) i;
            if (sha1_32(ok) == 823148826) {
                break;
            }
        }
        for (int i=-94; i<-80; i++) { 
            ok[785] = (byte) i;
            if (sha1_32(ok) == 1962503825) {
                break;
            }
        }
        for (int i=-28; i<-6; i++) { 
            ok[786] = (byte) i;
            if (sha1_32(ok) == -1838328261) {
                break;
            }
        }
        for (int i=-128; i<-111; i++) { 
            ok[787] = (byte) i;
            if (sha1_32(ok) == -541493874) {
                break;
            }
        }
        for (int i=61; i<72; i++) { 
            ok[788] = (byte) i;
            if (sha1_32(ok) == 1574652505) {
                break;
            }
        }
        for (int i=-61; i<-44; i++) { 
            ok[789] = (byte) i;
            if (sha1_32(ok) == -966223080) {
                break;
            }
        }
        // Byte 790 tries -95 through -80, sixteen values.
        for (int i=-95; i<-79; i++) { 
            ok[790] = (byte) i;
            if (sha1_32(ok) == 161277340) {
                break;
            }
        }
        for (int i=-60; i<-46; i++) { 
            ok[791] = (byte) i;
            if (sha1_32(ok) == -732338613) {
                break;
            }
        }
        for (int i=35; i<60; i++) { 
            ok[792] = (byte) i;
            if (sha1_32(ok) == 505313856) {
                break;
            }
        }
        for (int i=-10; i<-6; i++) { 
            ok[793] = (byte) i;
            if (sha1_32(ok) == -1679662356) {
                break;
            }
        }
        for (int i=-73; i<-57; i++) { 
            ok[794] = (byte) i;
            if (sha1_32(ok) == 705212752) {
                break;
            }
        }
        for (int i=43; i<62; i++) { 
            ok[795] = (byte) i;
            if (sha1_32(ok) == -213706163) {
                break;
            }
        }
        for (int i=-20; i<2; i++) { 
            ok[796] = (byte) i;
            if (sha1_32(ok) == -1621409404) {
                break;
            }
        }
        for (int i=79; i<92; i++) { 
            ok[797] = (byte) i;
            if (sha1_32(ok) == -421818028) {
                break;
            }
        }
        for (int i=-43; i<-33; i++) { 
            ok[798] = (byte) i;
            if (sha1_32(ok) == 1897753072) {
                break;
            }
        }
        for (int i=-74; i<-54; i++) { 
            ok[799] = (byte) i;
            if (sha1_32(ok) == -1659037977) {
                break;
            }
        }
        // Byte 800 tries -54 through -31, twenty-four candidates.
        for (int i=-54; i<-30; i++) { 
            ok[800] = (byte) i;
            if (sha1_32(ok) == 21032736) {
                break;
            }
        }
        for (int i=-128; i<-106; i++) { 
            ok[801] = (byte) i;
            if (sha1_32(ok) == -12379871) {
                break;
            }
        }
        for (int i=-42; i<-31; i++) { 
            ok[802] = (byte) i;
            if (sha1_32(ok) == 2016459045) {
                break;
            }
        }
        for (int i=-123; i<-102; i++) { 
            ok[803] = (byte) i;
            if (sha1_32(ok) == 893332703) {
                break;
            }
        }
        for (int i=-91; i<-83; i++) { 
            ok[804] = (byte) i;
            if (sha1_32(ok) == 217688216) {
                break;
            }
        }
        for (int i=12; i<31; i++) { 
            ok[805] = (byte) i;
            if (sha1_32(ok) == 104480599) {
                break;
            }
        }
        for (int i=29; i<57; i++) { 
            ok[806] = (byte) i;
            if (sha1_32(ok) == 126995153) {
                break;
            }
        }
        // Byte 807 has two candidates, -90 and -89.
        for (int i=-90; i<-88; i++) { 
            ok[807] = (byte) i;
            if (sha1_32(ok) == 878604912) {
                break;
            }
        }
        for (int i=-109; i<-100; i++) { 
            ok[808] = (byte) i;
            if (sha1_32(ok) == -678741310) {
                break;
            }
        }
        for (int i=34; i<50; i++) { 
            ok[809] = (byte) i;
            if (sha1_32(ok) == 2114560019) {
                break;
            }
        }
        // Byte 810 tries -22 through -9, fourteen values.
        for (int i=-22; i<-8; i++) { 
            ok[810] = (byte) i;
            if (sha1_32(ok) == -749266599) {
                break;
            }
        }
        for (int i=67; i<83; i++) { 
            ok[811] = (byte) i;
            if (sha1_32(ok) == -451191625) {
                break;
            }
        }
        for (int i=-121; i<-108; i++) { 
            ok[812] = (byte) i;
            if (sha1_32(ok) == 620624931) {
                break;
            }
        }
        for (int i=25; i<50; i++) { 
            ok[813] = (byte) i;
            if (sha1_32(ok) == -2051488640) {
                break;
            }
        }
        for (int i=34; i<53; i++) { 
            ok[814] = (byte) i;
            if (sha1_32(ok) == 106907294) {
                break;
            }
        }
        for (int i=120; i<128; i++) { 
            ok[815] = (byte) i;
            if (sha1_32(ok) == -967133481) {
                break;
            }
        }
        for (int i=-128; i<-115; i++) { 
            ok[816] = (byte) i;
            if (sha1_32(ok) == 73063020) {
                break;
            }
        }
        for (int i=72; i<84; i++) { 
            ok[817] = (byte) i;
            if (sha1_32(ok) == -1084056819) {
                break;
            }
        }
        for (int i=77; i<105; i++) { 
            ok[818] = (byte) i;
            if (sha1_32(ok) == -1494183102) {
                break;
            }
        }
        for (int i=7; i<17; i++) { 
            ok[819] = (byte) i;
            if (sha1_32(ok) == -1314827490) {
                break;
            }
        }
        // Byte 820 tries -52 through -32, twenty-one values.
        for (int i=-52; i<-31; i++) { 
            ok[820] = (byte) i;
            if (sha1_32(ok) == 979717202) {
                break;
            }
        }
        for (int i=60; i<80; i++) { 
            ok[821] = (byte) i;
            if (sha1_32(ok) == -697163775) {
                break;
            }
        }
        for (int i=101; i<119; i++) { 
            ok[822] = (byte) i;
            if (sha1_32(ok) == 919892723) {
                break;
            }
        }
        for (int i=54; i<70; i++) { 
            ok[823] = (byte) i;
            if (sha1_32(ok) == -314878721) {
                break;
            }
        }
        for (int i=101; i<109; i++) { 
            ok[824] = (byte) i;
            if (sha1_32(ok) == -1018078663) {
                break;
            }
        }
        for (int i=-126; i<-113; i++) { 
            ok[825] = (byte) i;
            if (sha1_32(ok) == -309953838) {
                break;
            }
        }
        for (int i=-114; i<-85; i++) { 
            ok[826] = (byte) i;
            if (sha1_32(ok) == 795727624) {
                break;
            }
        }
        for (int i=-63; i<-33; i++) { 
            ok[827] = (byte) i;
            if (sha1_32(ok) == 1532163334) {
                break;
            }
        }
        for (int i=86; i<100; i++) { 
            ok[828] = (byte) i;
            if (sha1_32(ok) == -1528322974) {
                break;
            }
        }
        for (int i=18; i<31; i++) { 
            ok[829] = (byte) i;
            if (sha1_32(ok) == 1603290001) {
                break;
            }
        }
        for (int i=-115; i<-99; i++) { 
            ok[830] = (byte) i;
            if (sha1_32(ok) == -1337746789) {
                break;
            }
        }
        for (int i=88; i<100; i++) { 
            ok[831] = (byte) i;
            if (sha1_32(ok) == -2036548053) {
                break;
            }
        }
        // Byte 832 has a single candidate, 50. It is kept even if the hash check fails.
        for (int i=50; i<51; i++) { 
            ok[832] = (byte) i;
            if (sha1_32(ok) == 1106579809) {
                break;
            }
        }
        for (int i=-81; i<-73; i++) { 
            ok[833] = (byte) i;
            if (sha1_32(ok) == 1617636916) {
                break;
            }
        }
        for (int i=114; i<126; i++) { 
            ok[834] = (byte) i;
            if (sha1_32(ok) == -1291899070) {
                break;
            }
        }
        for (int i=-41; i<-22; i++) { 
            ok[835] = (byte) i;
            if (sha1_32(ok) == 1615018213) {
                break;
            }
        }
        for (int i=-68; i<-52; i++) { 
            ok[836] = (byte) i;
            if (sha1_32(ok) == -1573276392) {
                break;
            }
        }
        for (int i=-56; i<-52; i++) { 
            ok[837] = (byte) i;
            if (sha1_32(ok) == 1559096785) {
                break;
            }
        }
        for (int i=-117; i<-97; i++) { 
            ok[838] = (byte) i;
            if (sha1_32(ok) == 1891715509) {
                break;
            }
        }
        for (int i=21; i<36; i++) { 
            ok[839] = (byte) i;
            if (sha1_32(ok) == 224657058) {
                break;
            }
        }
        // Byte 840 crosses zero, from -5 to 8 (fourteen candidates).
        for (int i=-5; i<9; i++) { 
            ok[840] = (byte) i;
            if (sha1_32(ok) == -1223096111) {
                break;
            }
        }
        for (int i=-69; i<-56; i++) { 
            ok[841] = (byte) i;
            if (sha1_32(ok) == -501144788) {
                break;
            }
        }
        for (int i=-66; i<-57; i++) { 
            ok[842] = (byte) i;
            if (sha1_32(ok) == 1475733633) {
                break;
            }
        }
        for (int i=-16; i<-11; i++) { 
            ok[843] = (byte) i;
            if (sha1_32(ok) == 428943560) {
                break;
            }
        }
        for (int i=-66; i<-50; i++) { 
            ok[844] = (byte) i;
            if (sha1_32(ok) == 550796231) {
                break;
            }
        }
        for (int i=-128; i<-120; i++) { 
            ok[845] = (byte) i;
            if (sha1_32(ok) == -1562656241) {
                break;
            }
        }
        for (int i=-62; i<-57; i++) { 
            ok[846] = (byte) i;
            if (sha1_32(ok) == -22159006) {
                break;
            }
        }
        for (int i=40; i<63; i++) { 
            ok[847] = (byte) i;
            if (sha1_32(ok) == -1910342967) {
                break;
            }
        }
        for (int i=-81; i<-62; i++) { 
            ok[848] = (byte) i;
            if (sha1_32(ok) == -672254212) {
                break;
            }
        }
        for (int i=20; i<36; i++) { 
            ok[849] = (byte) i;
            if (sha1_32(ok) == 1672525120) {
                break;
            }
        }
        // Byte 850 tries -122 through -99, twenty-four values.
        for (int i=-122; i<-98; i++) { 
            ok[850] = (byte) i;
            if (sha1_32(ok) == -1138488446) {
                break;
            }
        }
        for (int i=28; i<33; i++) { 
            ok[851] = (byte) i;
            if (sha1_32(ok) == 567944211) {
                break;
            }
        }
        for (int i=90; i<104; i++) { 
            ok[852] = (byte) i;
            if (sha1_32(ok) == -1632563037) {
                break;
            }
        }
        for (int i=-91; i<-77; i++) { 
            ok[853] = (byte) i;
            if (sha1_32(ok) == -989948017) {
                break;
            }
        }
        for (int i=-84; i<-61; i++) { 
            ok[854] = (byte) i;
            if (sha1_32(ok) == 1879523992) {
                break;
            }
        }
        for (int i=-19; i<-5; i++) { 
            ok[855] = (byte) i;
            if (sha1_32(ok) == -188458674) {
                break;
            }
        }
        for (int i=-107; i<-79; i++) { 
            ok[856] = (byte) i;
            if (sha1_32(ok) == -81454416) {
                break;
            }
        }
        for (int i=34; i<43; i++) { 
            ok[857] = (byte) i;
            if (sha1_32(ok) == 2026431090) {
                break;
            }
        }
        for (int i=-54; i<-39; i++) { 
            ok[858] = (byte) i;
            if (sha1_32(ok) == 647167198) {
                break;
            }
        }
        for (int i=-128; i<-112; i++) { 
            ok[859] = (byte) i;
            if (sha1_32(ok) == -1340305580) {
                break;
            }
        }
        // Byte 860 tries -128 through -122, seven values.
        for (int i=-128; i<-121; i++) { 
            ok[860] = (byte) i;
            if (sha1_32(ok) == -1002729788) {
                break;
            }
        }
        for (int i=-42; i<-15; i++) { 
            ok[861] = (byte) i;
            if (sha1_32(ok) == -33108434) {
                break;
            }
        }
        for (int i=104; i<126; i++) { 
            ok[862] = (byte) i;
            if (sha1_32(ok) == 1023484159) {
                break;
            }
        }
        for (int i=69; i<90; i++) { 
            ok[863] = (byte) i;
            if (sha1_32(ok) == -1120810565) {
                break;
            }
        }
        for (int i=-106; i<-94; i++) { 
            ok[864] = (byte) i;
            if (sha1_32(ok) == -1208650375) {
                break;
            }
        }
        for (int i=59; i<75; i++) { 
            ok[865] = (byte) i;
            if (sha1_32(ok) == -1823964613) {
                break;
            }
        }
        for (int i=-25; i<-21; i++) { 
            ok[866] = (byte) i;
            if (sha1_32(ok) == -2116762180) {
                break;
            }
        }
        for (int i=-74; i<-53; i++) { 
            ok[867] = (byte) i;
            if (sha1_32(ok) == -339273275) {
                break;
            }
        }
        for (int i=-102; i<-92; i++) { 
            ok[868] = (byte) i;
            if (sha1_32(ok) == -1832598769) {
                break;
            }
        }
        // Byte 869 has a single candidate, 17. It is set unconditionally, whatever the comparison
        // gives.
        for (int i=17; i<18; i++) { 
            ok[869] = (byte) i;
            if (sha1_32(ok) == 38645046) {
                break;
            }
        }
        for (int i=75; i<89; i++) { 
            ok[870] = (byte) i;
            if (sha1_32(ok) == 1697421611) {
                break;
            }
        }
        for (int i=74; i<91; i++) { 
            ok[871] = (byte) i;
            if (sha1_32(ok) == 1610861891) {
                break;
            }
        }
        for (int i=-112; i<-95; i++) { 
            ok[872] = (byte) i;
            if (sha1_32(ok) == -1440431005) {
                break;
            }
        }
        for (int i=64; i<77; i++) { 
            ok[873] = (byte) i;
            if (sha1_32(ok) == -1601892914) {
                break;
            }
        }
        for (int i=-39; i<-28; i++) { 
            ok[874] = (byte) i;
            if (sha1_32(ok) == 1668644587) {
                break;
            }
        }
        for (int i=60; i<75; i++) { 
            ok[875] = (byte) i;
            if (sha1_32(ok) == 100366504) {
                break;
            }
        }
        for (int i=-71; i<-55; i++) { 
            ok[876] = (byte) i;
            if (sha1_32(ok) == 765750784) {
                break;
            }
        }
        for (int i=-68; i<-44; i++) { 
            ok[877] = (byte) i;
            if (sha1_32(ok) == 966430821) {
                break;
            }
        }
        for (int i=89; i<103; i++) { 
            ok[878] = (byte) i;
            if (sha1_32(ok) == 1879752589) {
                break;
            }
        }
        for (int i=-49; i<-37; i++) { 
            ok[879] = (byte) i;
            if (sha1_32(ok) == 475825046) {
                break;
            }
        }
        // Byte 880 tries -111 through -93, nineteen candidates.
        for (int i=-111; i<-92; i++) { 
            ok[880] = (byte) i;
            if (sha1_32(ok) == -1640988248) {
                break;
            }
        }
        for (int i=-89; i<-67; i++) { 
            ok[881] = (byte) i;
            if (sha1_32(ok) == 754144046) {
                break;
            }
        }
        for (int i=18; i<30; i++) { 
            ok[882] = (byte) i;
            if (sha1_32(ok) == 133314965) {
                break;
            }
        }
        for (int i=99; i<110; i++) { 
            ok[883] = (byte) i;
            if (sha1_32(ok) == -1395738419) {
                break;
            }
        }
        for (int i=34; i<41; i++) { 
            ok[884] = (byte) i;
            if (sha1_32(ok) == -1200079860) {
                break;
            }
        }
        for (int i=102; i<121; i++) { 
            ok[885] = (byte) i;
            if (sha1_32(ok) == -1057080535) {
                break;
            }
        }
        for (int i=-88; i<-70; i++) { 
            ok[886] = (byte) i;
            if (sha1_32(ok) == 154921757) {
                break;
            }
        }
        for (int i=-86; i<-73; i++) { 
            ok[887] = (byte) i;
            if (sha1_32(ok) == 1567881475) {
                break;
            }
        }
        for (int i=36; i<54; i++) { 
            ok[888] = (byte) i;
            if (sha1_32(ok) == -2116808693) {
                break;
            }
        }
        for (int i=-85; i<-64; i++) { 
            ok[889] = (byte) i;
            if (sha1_32(ok) == 1356390343) {
                break;
            }
        }
        // Byte 890 tries 43 through 53, eleven values.
        for (int i=43; i<54; i++) { 
            ok[890] = (byte) i;
            if (sha1_32(ok) == -1854200363) {
                break;
            }
        }
        for (int i=-101; i<-76; i++) { 
            ok[891] = (byte) i;
            if (sha1_32(ok) == -1992513278) {
                break;
            }
        }
        for (int i=-59; i<-44; i++) { 
            ok[892] = (byte) i;
            if (sha1_32(ok) == -1228450381) {
                break;
            }
        }
        for (int i=-60; i<-44; i++) { 
            ok[893] = (byte) i;
            if (sha1_32(ok) == 566494032) {
                break;
            }
        }
        for (int i=52; i<68; i++) { 
            ok[894] = (byte) i;
            if (sha1_32(ok) == 920390476) {
                break;
            }
        }
        for (int i=7; i<23; i++) { 
            ok[895] = (byte) i;
            if (sha1_32(ok) == 1656773923) {
                break;
            }
        }
        for (int i=6; i<14; i++) { 
            ok[896] = (byte) i;
            if (sha1_32(ok) == 640145208) {
                break;
            }
        }
        for (int i=4; i<22; i++) { 
            ok[897] = (byte) i;
            if (sha1_32(ok) == 1237062928) {
                break;
            }
        }
        for (int i=-75; i<-52; i++) { 
            ok[898] = (byte) i;
            if (sha1_32(ok) == -1915559993) {
                break;
            }
        }
        for (int i=44; i<55; i++) { 
            ok[899] = (byte) i;
            if (sha1_32(ok) == -1009675353) {
                break;
            }
        }
        // Byte 900 tries 54 through 68, fifteen values.
        for (int i=54; i<69; i++) { 
            ok[900] = (byte) i;
            if (sha1_32(ok) == 1258344078) {
                break;
            }
        }
        for (int i=-103; i<-75; i++) { 
            ok[901] = (byte) i;
            if (sha1_32(ok) == -213842914) {
                break;
            }
        }
        for (int i=-23; i<-10; i++) { 
            ok[902] = (byte) i;
            if (sha1_32(ok) == -1566240052) {
                break;
            }
        }
        for (int i=-48; i<-22; i++) { 
            ok[903] = (byte) i;
            if (sha1_32(ok) == 1512280473) {
                break;
            }
        }
        for (int i=-21; i<-10; i++) { 
            ok[904] = (byte) i;
            if (sha1_32(ok) == 1447369438) {
                break;
            }
        }
        for (int i=6; i<34; i++) { 
            ok[905] = (byte) i;
            if (sha1_32(ok) == 57648023) {
                break;
            }
        }
        for (int i=-128; i<-119; i++) { 
            ok[906] = (byte) i;
            if (sha1_32(ok) == 1069539745) {
                break;
            }
        }
        for (int i=117; i<122; i++) { 
            ok[907] = (byte) i;
            if (sha1_32(ok) == 790650751) {
                break;
            }
        }
        for (int i=-76; i<-65; i++) { 
            ok[908] = (byte) i;
            if (sha1_32(ok) == 1510903169) {
                break;
            }
        }
        for (int i=8; i<19; i++) { 
            ok[909] = (byte) i;
            if (sha1_32(ok) == -891435532) {
                break;
            }
        }
        // Byte 910 tries -75 through -59, seventeen candidates.
        for (int i=-75; i<-58; i++) { 
            ok[910] = (byte) i;
            if (sha1_32(ok) == 471973579) {
                break;
            }
        }
        for (int i=-128; i<-111; i++) { 
            ok[911] = (byte) i;
            if (sha1_32(ok) == 501795135) {
                break;
            }
        }
        for (int i=-73; i<-59; i++) { 
            ok[912] = (byte) i;
            if (sha1_32(ok) == 1034971104) {
                break;
            }
        }
        for (int i=-81; i<-58; i++) { 
            ok[913] = (byte) i;
            if (sha1_32(ok) == -860671335) {
                break;
            }
        }
        for (int i=6; i<16; i++) { 
            ok[914] = (byte) i;
            if (sha1_32(ok) == 156063696) {
                break;
            }
        }
        for (int i=-40; i<-28; i++) { 
            ok[915] = (byte) i;
            if (sha1_32(ok) == 1190188437) {
                break;
            }
        }
        for (int i=103; i<112; i++) { 
            ok[916] = (byte) i;
            if (sha1_32(ok) == -1097756630) {
                break;
            }
        }
        for (int i=-63; i<-49; i++) { 
            ok[917] = (byte) i;
            if (sha1_32(ok) == 955113081) {
                break;
            }
        }
        for (int i=-65; i<-53; i++) { 
            ok[918] = (byte) i;
            if (sha1_32(ok) == 849344726) {
                break;
            }
        }
        for (int i=-128; i<-118; i++) { 
            ok[919] = (byte) i;
            if (sha1_32(ok) == -1390325638) {
                break;
            }
        }
        // Byte 920 tries 91 through 104, fourteen values.
        for (int i=91; i<105; i++) { 
            ok[920] = (byte) i;
            if (sha1_32(ok) == -2056533474) {
                break;
            }
        }
        for (int i=120; i<128; i++) { 
            ok[921] = (byte) i;
            if (sha1_32(ok) == -1432706997) {
                break;
            }
        }
        for (int i=-15; i<-1; i++) { 
            ok[922] = (byte) i;
            if (sha1_32(ok) == 329529892) {
                break;
            }
        }
        for (int i=112; i<128; i++) { 
            ok[923] = (byte) i;
            if (sha1_32(ok) == 716539707) {
                break;
            }
        }
        for (int i=-50; i<-21; i++) { 
            ok[924] = (byte) i;
            if (sha1_32(ok) == -1265834332) {
                break;
            }
        }
        for (int i=29; i<46; i++) { 
            ok[925] = (byte) i;
            if (sha1_32(ok) == -2055880022) {
                break;
            }
        }
        for (int i=51; i<81; i++) { 
            ok[926] = (byte) i;
            if (sha1_32(ok) == 663923578) {
                break;
            }
        }
        for (int i=-15; i<3; i++) { 
            ok[927] = (byte) i;
            if (sha1_32(ok) == -907796717) {
                break;
            }
        }
        for (int i=-118; i<-99; i++) { 
            ok[928] = (byte) i;
            if (sha1_32(ok) == -854909125) {
                break;
            }
        }
        for (int i=-49; i<-33; i++) { 
            ok[929] = (byte) i;
            if (sha1_32(ok) == -1526784346) {
                break;
            }
        }
        // Byte 930 tries 27 through 52, twenty-six values.
        for (int i=27; i<53; i++) { 
            ok[930] = (byte) i;
            if (sha1_32(ok) == -1404349738) {
                break;
            }
        }
        for (int i=14; i<34; i++) { 
            ok[931] = (byte) i;
            if (sha1_32(ok) == -1432871510) {
                break;
            }
        }
        for (int i=-10; i<9; i++) { 
            ok[932] = (byte) i;
            if (sha1_32(ok) == 1938220848) {
                break;
            }
        }
        for (int i=-97; i<-85; i++) { 
            ok[933] = (byte) i;
            if (sha1_32(ok) == 340190244) {
                break;
            }
        }
        for (int i=49; i<64; i++) { 
            ok[934] = (byte) i;
            if (sha1_32(ok) == -847975639) {
                break;
            }
        }
        for (int i=-81; i<-66; i++) { 
            ok[935] = (byte) i;
            if (sha1_32(ok) == -165837366) {
                break;
            }
        }
        for (int i=18; i<41; i++) { 
            ok[936] = (byte) i;
            if (sha1_32(ok) == -1722593075) {
                break;
            }
        }
        for (int i=77; i<96; i++) { 
            ok[937] = (byte) i;
            if (sha1_32(ok) == 1702814301) {
                break;
            }
        }
        for (int i=4; i<10; i++) { 
            ok[938] = (byte) i;
            if (sha1_32(ok) == -402868891) {
                break;
            }
        }
        for (int i=-38; i<-29; i++) { 
            ok[939] = (byte) i;
            if (sha1_32(ok) == -2018365226) {
                break;
            }
        }
        // Byte 940 tries 40 through 67, twenty-eight candidates.
        for (int i=40; i<68; i++) { 
            ok[940] = (byte) i;
            if (sha1_32(ok) == 1048822146) {
                break;
            }
        }
        for (int i=-12; i<6; i++) { 
            ok[941] = (byte) i;
            if (sha1_32(ok) == -1674612910) {
                break;
            }
        }
        for (int i=-98; i<-76; i++) { 
            ok[942] = (byte) i;
            if (sha1_32(ok) == -1018614611) {
                break;
            }
        }
        for (int i=3; i<21; i++) { 
            ok[943] = (byte) i;
            if (sha1_32(ok) == 387715613) {
                break;
            }
        }
        for (int i=66; i<82; i++) { 
            ok[944] = (byte) i;
            if (sha1_32(ok) == 1137946989) {
                break;
            }
        }
        for (int i=39; i<50; i++) { 
            ok[945] = (byte) i;
            if (sha1_32(ok) == 958492969) {
                break;
            }
        }
        for (int i=54; i<70; i++) { 
            ok[946] = (byte) i;
            if (sha1_32(ok) == 1146170305) {
                break;
            }
        }
        for (int i=-81; i<-76; i++) { 
            ok[947] = (byte) i;
            if (sha1_32(ok) == -1927899497) {
                break;
            }
        }
        for (int i=54; i<71; i++) { 
            ok[948] = (byte) i;
            if (sha1_32(ok) == 1393846166) {
                break;
            }
        }
        for (int i=118; i<128; i++) { 
            ok[949] = (byte) i;
            if (sha1_32(ok) == -1314679792) {
                break;
            }
        }
        // Byte 950 tries 8 through 25, eighteen values.
        for (int i=8; i<26; i++) { 
            ok[950] = (byte) i;
            if (sha1_32(ok) == 1869346107) {
                break;
            }
        }
        for (int i=103; i<111; i++) { 
            ok[951] = (byte) i;
            if (sha1_32(ok) == -2021781421) {
                break;
            }
        }
        for (int i=-18; i<4; i++) { 
            ok[952] = (byte) i;
            if (sha1_32(ok) == 31917626) {
                break;
            }
        }
        for (int i=-73; i<-60; i++) { 
            ok[953] = (byte) i;
            if (sha1_32(ok) == -1926154381) {
                break;
            }
        }
        for (int i=61; i<89; i++) { 
            ok[954] = (byte) i;
            if (sha1_32(ok) == 1288920911) {
                break;
            }
        }
        for (int i=59; i<73; i++) { 
            ok[955] = (byte) i;
            if (sha1_32(ok) == -1164817272) {
                break;
            }
        }
        for (int i=53; i<70; i++) { 
            ok[956] = (byte) i;
            if (sha1_32(ok) == 601483981) {
                break;
            }
        }
        for (int i=0; i<22; i++) { 
            ok[957] = (byte) i;
            if (sha1_32(ok) == -1163938787) {
                break;
            }
        }
        for (int i=-120; i<-105; i++) { 
            ok[958] = (byte) i;
            if (sha1_32(ok) == 573865750) {
                break;
            }
        }
        for (int i=-117; i<-96; i++) { 
            ok[959] = (byte) i;
            if (sha1_32(ok) == 1927054437) {
                break;
            }
        }
        // Byte 960 tries -51 through -39, thirteen values.
        for (int i=-51; i<-38; i++) { 
            ok[960] = (byte) i;
            if (sha1_32(ok) == -2119684394) {
                break;
            }
        }
        for (int i=-1; i<6; i++) { 
            ok[961] = (byte) i;
            if (sha1_32(ok) == 2023738240) {
                break;
            }
        }
        for (int i=-111; i<-97; i++) { 
            ok[962] = (byte) i;
            if (sha1_32(ok) == -870740958) {
                break;
            }
        }
        for (int i=-31; i<0; i++) { 
            ok[963] = (byte) i;
            if (sha1_32(ok) == 672106540) {
                break;
            }
        }
        for (int i=-45; i<-24; i++) { 
            ok[964] = (byte) i;
            if (sha1_32(ok) == 1408277914) {
                break;
            }
        }
        for (int i=-128; i<-107; i++) { 
            ok[965] = (byte) i;
            if (sha1_32(ok) == 1933917170) {
                break;
            }
        }
        for (int i=27; i<56; i++) { 
            ok[966] = (byte) i;
            if (sha1_32(ok) == 1821913720) {
                break;
            }
        }
        // Byte 967 has two candidates, -128 and -127, the two lowest byte values.
        for (int i=-128; i<-126; i++) { 
            ok[967] = (byte) i;
            if (sha1_32(ok) == -1844102326) {
                break;
            }
        }
        for (int i=-37; i<-32; i++) { 
            ok[968] = (byte) i;
            if (sha1_32(ok) == 446486324) {
                break;
            }
        }
        for (int i=-108; i<-86; i++) { 
            ok[969] = (byte) i;
            if (sha1_32(ok) == -1286744358) {
                break;
            }
        }
        // Byte 970 tries 56 through 66, eleven values.
        for (int i=56; i<67; i++) { 
            ok[970] = (byte) i;
            if (sha1_32(ok) == -1080841685) {
                break;
            }
        }
        for (int i=113; i<128; i++) { 
            ok[971] = (byte) i;
            if (sha1_32(ok) == -1526720595) {
                break;
            }
        }
        for (int i=-64; i<-41; i++) { 
            ok[972] = (byte) i;
            if (sha1_32(ok) == -1526266262) {
                break;
            }
        }
        for (int i=-128; i<-116; i++) { 
            ok[973] = (byte) i;
            if (sha1_32(ok) == -200914142) {
                break;
            }
        }
        for (int i=-74; i<-60; i++) { 
            ok[974] = (byte) i;
            if (sha1_32(ok) == -2076236614) {
                break;
            }
        }
        for (int i=-56; i<-53; i++) { 
            ok[975] = (byte) i;
            if (sha1_32(ok) == -1432544502) {
                break;
            }
        }
        for (int i=-117; i<-91; i++) { 
            ok[976] = (byte) i;
            if (sha1_32(ok) == 1376629535) {
                break;
            }
        }
        for (int i=-30; i<-18; i++) { 
            ok[977] = (byte) i;
            if (sha1_32(ok) == -242142210) {
                break;
            }
        }
        for (int i=-33; i<-9; i++) { 
            ok[978] = (byte) i;
            if (sha1_32(ok) == -332384541) {
                break;
            }
        }
        for (int i=-43; i<-31; i++) { 
            ok[979] = (byte) i;
            if (sha1_32(ok) == 526284145) {
                break;
            }
        }
        // Byte 980 tries 99 through 120, twenty-two candidates.
        for (int i=99; i<121; i++) { 
            ok[980] = (byte) i;
            if (sha1_32(ok) == -1182144850) {
                break;
            }
        }
        for (int i=26; i<32; i++) { 
            ok[981] = (byte) i;
            if (sha1_32(ok) == -1628799737) {
                break;
            }
        }
        for (int i=82; i<98; i++) { 
            ok[982] = (byte) i;
            if (sha1_32(ok) == -144568251) {
                break;
            }
        }
        for (int i=34; i<48; i++) { 
            ok[983] = (byte) i;
            if (sha1_32(ok) == 2002365932) {
                break;
            }
        }
        for (int i=-80; i<-63; i++) { 
            ok[984] = (byte) i;
            if (sha1_32(ok) == 1316971612) {
                break;
            }
        }
        for (int i=-79; i<-71; i++) { 
            ok[985] = (byte) i;
            if (sha1_32(ok) == -1240676455) {
                break;
            }
        }
        for (int i=-9; i<3; i++) { 
            ok[986] = (byte) i;
            if (sha1_32(ok) == -1779612355) {
                break;
            }
        }
        for (int i=71; i<85; i++) { 
            ok[987] = (byte) i;
            if (sha1_32(ok) == -1386966993) {
                break;
            }
        }
        for (int i=-101; i<-87; i++) { 
            ok[988] = (byte) i;
            if (sha1_32(ok) == 464236350) {
                break;
            }
        }
        for (int i=104; i<120; i++) { 
            ok[989] = (byte) i;
            if (sha1_32(ok) == -1705088353) {
                break;
            }
        }
        // Byte 990 tries -56 through -40, seventeen values.
        for (int i=-56; i<-39; i++) { 
            ok[990] = (byte) i;
            if (sha1_32(ok) == -2102892161) {
                break;
            }
        }
        for (int i=-58; i<-41; i++) { 
            ok[991] = (byte) i;
            if (sha1_32(ok) == -1946581557) {
                break;
            }
        }
        for (int i=4; i<11; i++) { 
            ok[992] = (byte) i;
            if (sha1_32(ok) == -2108510484) {
                break;
            }
        }
        for (int i=112; i<128; i++) { 
            ok[993] = (byte) i;
            if (sha1_32(ok) == -1501799432) {
                break;
            }
        }
        for (int i=56; i<76; i++) { 
            ok[994] = (byte) i;
            if (sha1_32(ok) == -2108694918) {
                break;
            }
        }
        for (int i=71; i<78; i++) { 
            ok[995] = (byte) i;
            if (sha1_32(ok) == 2089313282) {
                break;
            }
        }
        for (int i=25; i<41; i++) { 
            ok[996] = (byte) i;
            if (sha1_32(ok) == -180926764) {
                break;
            }
        }
        for (int i=-51; i<-33; i++) { 
            ok[997] = (byte) i;
            if (sha1_32(ok) == 412716127) {
                break;
            }
        }
        for (int i=-106; i<-83; i++) { 
            ok[998] = (byte) i;
            if (sha1_32(ok) == 1608512599) {
                break;
            }
        }
        for (int i=50; i<63; i++) { 
            ok[999] = (byte) i;
            if (sha1_32(ok) == 1521946829) {
                break;
            }
        }
        // Byte 1000 tries 4 through 22, nineteen values.
        for (int i=4; i<23; i++) { 
            ok[1000] = (byte) i;
            if (sha1_32(ok) == 1843169834) {
                break;
            }
        }
        for (int i=16; i<35; i++) { 
            ok[1001] = (byte) i;
            if (sha1_32(ok) == 1942338831) {
                break;
            }
        }
        for (int i=-85; i<-65; i++) { 
            ok[1002] = (byte) i;
            if (sha1_32(ok) == -590095526) {
                break;
            }
        }
        for (int i=45; i<56; i++) { 
            ok[1003] = (byte) i;
            if (sha1_32(ok) == -2002446282) {
                break;
            }
        }
        for (int i=81; i<97; i++) { 
            ok[1004] = (byte) i;
            if (sha1_32(ok) == 117887727) {
                break;
            }
        }
        for (int i=45; i<71; i++) { 
            ok[1005] = (byte) i;
            if (sha1_32(ok) == -721111248) {
                break;
            }
        }
        for (int i=-109; i<-100; i++) { 
            ok[1006] = (byte) i;
            if (sha1_32(ok) == -417841673) {
                break;
            }
        }
        for (int i=3; i<27; i++) { 
            ok[1007] = (byte) i;
            if (sha1_32(ok) == -218131374) {
                break;
            }
        }
        for (int i=-3; i<2; i++) { 
            ok[1008] = (byte) i;
            if (sha1_32(ok) == -229237776) {
                break;
            }
        }
        for (int i=77; i<101; i++) { 
            ok[1009] = (byte) i;
            if (sha1_32(ok) == -229395306) {
                break;
            }
        }
        // Byte 1010 tries 62 through 88, twenty-seven candidates.
        for (int i=62; i<89; i++) { 
            ok[1010] = (byte) i;
            if (sha1_32(ok) == 581421453) {
                break;
            }
        }
        for (int i=24; i<38; i++) { 
            ok[1011] = (byte) i;
            if (sha1_32(ok) == 140718250) {
                break;
            }
        }
        for (int i=-115; i<-100; i++) { 
            ok[1012] = (byte) i;
            if (sha1_32(ok) == -52845485) {
                break;
            }
        }
        for (int i=101; i<117; i++) { 
            ok[1013] = (byte) i;
            if (sha1_32(ok) == 1247673960) {
                break;
            }
        }
        for (int i=49; i<73; i++) { 
            ok[1014] = (byte) i;
            if (sha1_32(ok) == 1134382540) {
                break;
            }
        }
        for (int i=72; i<80; i++) { 
            ok[1015] = (byte) i;
            if (sha1_32(ok) == 362852050) {
                break;
            }
        }
        for (int i=104; i<109; i++) { 
            ok[1016] = (byte) i;
            if (sha1_32(ok) == 1305311496) {
                break;
            }
        }
        for (int i=-53; i<-37; i++) { 
            ok[1017] = (byte) i;
            if (sha1_32(ok) == -2088451509) {
                break;
            }
        }
        for (int i=44; i<60; i++) { 
            ok[1018] = (byte) i;
            if (sha1_32(ok) == -416340248) {
                break;
            }
        }
        for (int i=-76; i<-55; i++) { 
            ok[1019] = (byte) i;
            if (sha1_32(ok) == 1974188998) {
                break;
            }
        }
        // Byte 1020 tries -120 through -104, seventeen values.
        for (int i=-120; i<-103; i++) { 
            ok[1020] = (byte) i;
            if (sha1_32(ok) == -279614151) {
                break;
            }
        }
        for (int i=-22; i<-7; i++) { 
            ok[1021] = (byte) i;
            if (sha1_32(ok) == -1378024054) {
                break;
            }
        }
        for (int i=-103; i<-98; i++) { 
            ok[1022] = (byte) i;
            if (sha1_32(ok) == 1799992025) {
                break;
            }
        }
        for (int i=100; i<118; i++) { 
            ok[1023] = (byte) i;
            if (sha1_32(ok) == 153483745) {
                break;
            }
        }
        // Byte 1024 has three candidates, -96 to -94.
        for (int i=-96; i<-93; i++) { 
            ok[1024] = (byte) i;
            if (sha1_32(ok) == 1533223593) {
                break;
            }
        }
        for (int i=-11; i<-1; i++) { 
            ok[1025] = (byte) i;
            if (sha1_32(ok) == -770445340) {
                break;
            }
        }
        for (int i=-48; i<-32; i++) { 
            ok[1026] = (byte) i;
            if (sha1_32(ok) == -1990108757) {
                break;
            }
        }
        for (int i=60; i<69; i++) { 
            ok[1027] = (byte) i;
            if (sha1_32(ok) == -103690736) {
                break;
            }
        }
        for (int i=-54; i<-36; i++) { 
            ok[1028] = (byte) i;
            if (sha1_32(ok) == 1210221773) {
                break;
            }
        }
        for (int i=104; i<120; i++) { 
            ok[1029] = (byte) i;
            if (sha1_32(ok) == -302656755) {
                break;
            }
        }
        // Byte 1030 tries -128 through -109, twenty values.
        for (int i=-128; i<-108; i++) { 
            ok[1030] = (byte) i;
            if (sha1_32(ok) == -174908504) {
                break;
            }
        }
        for (int i=70; i<85; i++) { 
            ok[1031] = (byte) i;
            if (sha1_32(ok) == -1519140279) {
                break;
            }
        }
        for (int i=-20; i<4; i++) { 
            ok[1032] = (byte) i;
            if (sha1_32(ok) == -839377205) {
                break;
            }
        }
        for (int i=-109; i<-82; i++) { 
            ok[1033] = (byte) i;
            if (sha1_32(ok) == 384900876) {
                break;
            }
        }
        for (int i=102; i<128; i++) { 
            ok[1034] = (byte) i;
            if (sha1_32(ok) == 455415787) {
                break;
            }
        }
        for (int i=9; i<28; i++) { 
            ok[1035] = (byte) i;
            if (sha1_32(ok) == -1346049132) {
                break;
            }
        }
        for (int i=-113; i<-98; i++) { 
            ok[1036] = (byte) i;
            if (sha1_32(ok) == 23141442) {
                break;
            }
        }
        for (int i=-121; i<-104; i++) { 
            ok[1037] = (byte) i;
            if (sha1_32(ok) == 615543299) {
                break;
            }
        }
        for (int i=73; i<91; i++) { 
            ok[1038] = (byte) i;
            if (sha1_32(ok) == -1077871118) {
                break;
            }
        }
        for (int i=105; i<117; i++) { 
            ok[1039] = (byte) i;
            if (sha1_32(ok) == 658384151) {
                break;
            }
        }
        // Byte 1040 crosses zero, from -22 to 4 (twenty-seven candidates).
        for (int i=-22; i<5; i++) { 
            ok[1040] = (byte) i;
            if (sha1_32(ok) == -1047098254) {
                break;
            }
        }
        for (int i=-117; i<-113; i++) { 
            ok[1041] = (byte) i;
            if (sha1_32(ok) == -1804172737) {
                break;
            }
        }
        for (int i=105; i<122; i++) { 
            ok[1042] = (byte) i;
            if (sha1_32(ok) == 477710229) {
                break;
            }
        }
        for (int i=-128; i<-109; i++) { 
            ok[1043] = (byte) i;
            if (sha1_32(ok) == 1805383176) {
                break;
            }
        }
        for (int i=45; i<74; i++) { 
            ok[1044] = (byte) i;
            if (sha1_32(ok) == 646660778) {
                break;
            }
        }
        for (int i=30; i<56; i++) { 
            ok[1045] = (byte) i;
            if (sha1_32(ok) == -1820719098) {
                break;
            }
        }
        for (int i=-97; i<-82; i++) { 
            ok[1046] = (byte) i;
            if (sha1_32(ok) == -1625009090) {
                break;
            }
        }
        for (int i=-95; i<-74; i++) { 
            ok[1047] = (byte) i;
            if (sha1_32(ok) == 1326441728) {
                break;
            }
        }
        for (int i=-128; i<-118; i++) { 
            ok[1048] = (byte) i;
            if (sha1_32(ok) == 724081001) {
                break;
            }
        }
        for (int i=43; i<60; i++) { 
            ok[1049] = (byte) i;
            if (sha1_32(ok) == 1708755046) {
                break;
            }
        }
        // Byte 1050 has five candidates, 76 to 80.
        for (int i=76; i<81; i++) { 
            ok[1050] = (byte) i;
            if (sha1_32(ok) == 416483354) {
                break;
            }
        }
        for (int i=-31; i<-8; i++) { 
            ok[1051] = (byte) i;
            if (sha1_32(ok) == 765025767) {
                break;
            }
        }
        for (int i=-85; i<-66; i++) { 
            ok[1052] = (byte) i;
            if (sha1_32(ok) == 994806865) {
                break;
            }
        }
        for (int i=72; i<90; i++) { 
            ok[1053] = (byte) i;
            if (sha1_32(ok) == 1527710851) {
                break;
            }
        }
        for (int i=30; i<52; i++) { 
            ok[1054] = (byte) i;
            if (sha1_32(ok) == 1004446211) {
                break;
            }
        }
        for (int i=9; i<30; i++) { 
            ok[1055] = (byte) i;
            if (sha1_32(ok) == -457047821) {
                break;
            }
        }
        for (int i=-60; i<-46; i++) { 
            ok[1056] = (byte) i;
            if (sha1_32(ok) == 776649756) {
                break;
            }
        }
        for (int i=43; i<50; i++) { 
            ok[1057] = (byte) i;
            if (sha1_32(ok) == 360944726) {
                break;
            }
        }
        for (int i=-74; i<-57; i++) { 
            ok[1058] = (byte) i;
            if (sha1_32(ok) == 1316786995) {
                break;
            }
        }
        for (int i=39; i<65; i++) { 
            ok[1059] = (byte) i;
            if (sha1_32(ok) == -889240601) {
                break;
            }
        }
        // Byte 1060 tries 83 through 106, twenty-four values.
        for (int i=83; i<107; i++) { 
            ok[1060] = (byte) i;
            if (sha1_32(ok) == -466193228) {
                break;
            }
        }
        for (int i=-111; i<-99; i++) { 
            ok[1061] = (byte) i;
            if (sha1_32(ok) == 2134677139) {
                break;
            }
        }
        for (int i=-69; i<-52; i++) { 
            ok[1062] = (byte) i;
            if (sha1_32(ok) == 1639629988) {
                break;
            }
        }
        for (int i=32; i<48; i++) { 
            ok[1063] = (byte) i;
            if (sha1_32(ok) == -1717809447) {
                break;
            }
        }
        for (int i=-10; i<6; i++) { 
            ok[1064] = (byte) i;
            if (sha1_32(ok) == -2029717257) {
                break;
            }
        }
        for (int i=34; i<53; i++) { 
            ok[1065] = (byte) i;
            if (sha1_32(ok) == -1417983873) {
                break;
            }
        }
        for (int i=71; i<76; i++) { 
            ok[1066] = (byte) i;
            if (sha1_32(ok) == 931212077) {
                break;
            }
        }
        for (int i=-22; i<-5; i++) { 
            ok[1067] = (byte) i;
            if (sha1_32(ok) == 1148533510) {
                break;
            }
        }
        for (int i=83; i<112; i++) { 
            ok[1068] = (byte) i;
            if (sha1_32(ok) == -1637595845) {
                break;
            }
        }
        for (int i=54; i<73; i++) { 
            ok[1069] = (byte) i;
            if (sha1_32(ok) == 2068020972) {
                break;
            }
        }
        // Byte 1070 tries 75 through 94, twenty values.
        for (int i=75; i<95; i++) { 
            ok[1070] = (byte) i;
            if (sha1_32(ok) == 717304706) {
                break;
            }
        }
        for (int i=1; i<5; i++) { 
            ok[1071] = (byte) i;
            if (sha1_32(ok) == 126191738) {
                break;
            }
        }
        for (int i=-85; i<-57; i++) { 
            ok[1072] = (byte) i;
            if (sha1_32(ok) == -1511565047) {
                break;
            }
        }
        for (int i=-55; i<-37; i++) { 
            ok[1073] = (byte) i;
            if (sha1_32(ok) == -1767412871) {
                break;
            }
        }
        for (int i=-54; i<-30; i++) { 
            ok[1074] = (byte) i;
            if (sha1_32(ok) == -1563527622) {
                break;
            }
        }
        for (int i=78; i<92; i++) { 
            ok[1075] = (byte) i;
            if (sha1_32(ok) == -2079000850) {
                break;
            }
        }
        for (int i=-87; i<-76; i++) { 
            ok[1076] = (byte) i;
            if (sha1_32(ok) == 1081689180) {
                break;
            }
        }
        for (int i=22; i<42; i++) { 
            ok[1077] = (byte) i;
            if (sha1_32(ok) == 2077911527) {
                break;
            }
        }
        for (int i=-113; i<-103; i++) { 
            ok[1078] = (byte) i;
            if (sha1_32(ok) == -1608482427) {
                break;
            }
        }
        for (int i=-99; i<-80; i++) { 
            ok[1079] = (byte) i;
            if (sha1_32(ok) == 1410428289) {
                break;
            }
        }
        // Byte 1080 tries 10 through 30, twenty-one candidates.
        for (int i=10; i<31; i++) { 
            ok[1080] = (byte) i;
            if (sha1_32(ok) == 1179846362) {
                break;
            }
        }
        for (int i=5; i<8; i++) { 
            ok[1081] = (byte) i;
            if (sha1_32(ok) == 166331547) {
                break;
            }
        }
        for (int i=21; i<48; i++) { 
            ok[1082] = (byte) i;
            if (sha1_32(ok) == -1203263702) {
                break;
            }
        }
        for (int i=16; i<32; i++) { 
            ok[1083] = (byte) i;
            if (sha1_32(ok) == -1653696965) {
                break;
            }
        }
        for (int i=17; i<34; i++) { 
            ok[1084] = (byte) i;
            if (sha1_32(ok) == -766798746) {
                break;
            }
        }
        for (int i=1; i<23; i++) { 
            ok[1085] = (byte) i;
            if (sha1_32(ok) == -277316995) {
                break;
            }
        }
        for (int i=-77; i<-61; i++) { 
            ok[1086] = (byte) i;
            if (sha1_32(ok) == -8627674) {
                break;
            }
        }
        for (int i=-70; i<-51; i++) { 
            ok[1087] = (byte) i;
            if (sha1_32(ok) == 2103210869) {
                break;
            }
        }
        for (int i=-67; i<-57; i++) { 
            ok[1088] = (byte) i;
            if (sha1_32(ok) == -281533103) {
                break;
            }
        }
        for (int i=16; i<40; i++) { 
            ok[1089] = (byte) i;
            if (sha1_32(ok) == -1999163662) {
                break;
            }
        }
        // Byte 1090 tries 50 through 56, seven values.
        for (int i=50; i<57; i++) { 
            ok[1090] = (byte) i;
            if (sha1_32(ok) == -1001530284) {
                break;
            }
        }
        for (int i=10; i<21; i++) { 
            ok[1091] = (byte) i;
            if (sha1_32(ok) == 1900971267) {
                break;
            }
        }
        for (int i=80; i<106; i++) { 
            ok[1092] = (byte) i;
            if (sha1_32(ok) == 1412600279) {
                break;
            }
        }
        for (int i=-94; i<-72; i++) { 
            ok[1093] = (byte) i;
            if (sha1_32(ok) == 2013768676) {
                break;
            }
        }
        for (int i=-79; i<-72; i++) { 
            ok[1094] = (byte) i;
            if (sha1_32(ok) == -1979361058) {
                break;
            }
        }
        for (int i=-125; i<-110; i++) { 
            ok[1095] = (byte) i;
            if (sha1_32(ok) == -1147411805) {
                break;
            }
        }
        for (int i=-124; i<-104; i++) { 
            ok[1096] = (byte) i;
            if (sha1_32(ok) == 883427468) {
                break;
            }
        }
        for (int i=-82; i<-73; i++) { 
            ok[1097] = (byte) i;
            if (sha1_32(ok) == -651952813) {
                break;
            }
        }
        for (int i=72; i<95; i++) { 
            ok[1098] = (byte) i;
            if (sha1_32(ok) == -355571358) {
                break;
            }
        }
        for (int i=55; i<80; i++) { 
            ok[1099] = (byte) i;
            if (sha1_32(ok) == -398073912) {
                break;
            }
        }
        // Byte 1100 tries 67 through 75, nine values.
        for (int i=67; i<76; i++) { 
            ok[1100] = (byte) i;
            if (sha1_32(ok) == 1081118311) {
                break;
            }
        }
        for (int i=60; i<82; i++) { 
            ok[1101] = (byte) i;
            if (sha1_32(ok) == 1962404429) {
                break;
            }
        }
        for (int i=77; i<103; i++) { 
            ok[1102] = (byte) i;
            if (sha1_32(ok) == 479574943) {
                break;
            }
        }
        for (int i=-38; i<-24; i++) { 
            ok[1103] = (byte) i;
            if (sha1_32(ok) == 1743185737) {
                break;
            }
        }
        for (int i=15; i<30; i++) { 
            ok[1104] = (byte) i;
            if (sha1_32(ok) == 475712149) {
                break;
            }
        }
        for (int i=-102; i<-74; i++) { 
            ok[1105] = (byte) i;
            if (sha1_32(ok) == -332206628) {
                break;
            }
        }
        for (int i=50; i<66; i++) { 
            ok[1106] = (byte) i;
            if (sha1_32(ok) == 1344670669) {
                break;
            }
        }
        for (int i=-56; i<-45; i++) { 
            ok[1107] = (byte) i;
            if (sha1_32(ok) == -1892362025) {
                break;
            }
        }
        for (int i=4; i<29; i++) { 
            ok[1108] = (byte) i;
            if (sha1_32(ok) == -1308176975) {
                break;
            }
        }
        for (int i=63; i<84; i++) { 
            ok[1109] = (byte) i;
            if (sha1_32(ok) == -478172260) {
                break;
            }
        }
        // Byte 1110 tries -16 through -4, thirteen candidates.
        for (int i=-16; i<-3; i++) { 
            ok[1110] = (byte) i;
            if (sha1_32(ok) == 1495932025) {
                break;
            }
        }
        for (int i=-72; i<-63; i++) { 
            ok[1111] = (byte) i;
            if (sha1_32(ok) == -1669049731) {
                break;
            }
        }
        for (int i=78; i<98; i++) { 
            ok[1112] = (byte) i;
            if (sha1_32(ok) == 529081022) {
                break;
            }
        }
        for (int i=47; i<59; i++) { 
            ok[1113] = (byte) i;
            if (sha1_32(ok) == 267557501) {
                break;
            }
        }
        for (int i=-126; i<-107; i++) { 
            ok[1114] = (byte) i;
            if (sha1_32(ok) == -1824233733) {
                break;
            }
        }
        for (int i=107; i<113; i++) { 
            ok[1115] = (byte) i;
            if (sha1_32(ok) == -911856357) {
                break;
            }
        }
        for (int i=-6; i<17; i++) { 
            ok[1116] = (byte) i;
            if (sha1_32(ok) == 95125199) {
                break;
            }
        }
        for (int i=-75; i<-56; i++) { 
            ok[1117] = (byte) i;
            if (sha1_32(ok) == -978218941) {
                break;
            }
        }
        for (int i=-28; i<-14; i++) { 
            ok[1118] = (byte) i;
            if (sha1_32(ok) == -617489320) {
                break;
            }
        }
        for (int i=-19; i<1; i++) { 
            ok[1119] = (byte) i;
            if (sha1_32(ok) == 1013612774) {
                break;
            }
        }
        // Byte 1120 tries -65 through -57, nine values.
        for (int i=-65; i<-56; i++) { 
            ok[1120] = (byte) i;
            if (sha1_32(ok) == 1007701520) {
                break;
            }
        }
        for (int i=109; i<125; i++) { 
            ok[1121] = (byte) i;
            if (sha1_32(ok) == -906020685) {
                break;
            }
        }
        for (int i=-4; i<18; i++) { 
            ok[1122] = (byte) i;
            if (sha1_32(ok) == 89105169) {
                break;
            }
        }
        for (int i=-69; i<-52; i++) { 
            ok[1123] = (byte) i;
            if (sha1_32(ok) == 587980820) {
                break;
            }
        }
        for (int i=-74; i<-56; i++) { 
            ok[1124] = (byte) i;
            if (sha1_32(ok) == 765577821) {
                break;
            }
        }
        for (int i=112; i<128; i++) { 
            ok[1125] = (byte) i;
            if (sha1_32(ok) == 604199581) {
                break;
            }
        }
        for (int i=71; i<91; i++) { 
            ok[1126] = (byte) i;
            if (sha1_32(ok) == 122178062) {
                break;
            }
        }
        for (int i=40; i<54; i++) { 
            ok[1127] = (byte) i;
            if (sha1_32(ok) == 1203869080) {
                break;
            }
        }
        for (int i=-59; i<-48; i++) { 
            ok[1128] = (byte) i;
            if (sha1_32(ok) == 1666643193) {
                break;
            }
        }
        for (int i=-69; i<-51; i++) { 
            ok[1129] = (byte) i;
            if (sha1_32(ok) == -662145656) {
                break;
            }
        }
        // Byte 1130 has five candidates, 110 to 114.
        for (int i=110; i<115; i++) { 
            ok[1130] = (byte) i;
            if (sha1_32(ok) == -1076800007) {
                break;
            }
        }
        for (int i=5; i<20; i++) { 
            ok[1131] = (byte) i;
            if (sha1_32(ok) == 1348820585) {
                break;
            }
        }
        for (int i=-41; i<-23; i++) { 
            ok[1132] = (byte) i;
            if (sha1_32(ok) == 947293722) {
                break;
            }
        }
        for (int i=-47; i<-21; i++) { 
            ok[1133] = (byte) i;
            if (sha1_32(ok) == 360165850) {
                break;
            }
        }
        for (int i=83; i<89; i++) { 
            ok[1134] = (byte) i;
            if (sha1_32(ok) == -2055156675) {
                break;
            }
        }
        for (int i=-121; i<-114; i++) { 
            ok[1135] = (byte) i;
            if (sha1_32(ok) == -552349057) {
                break;
            }
        }
        for (int i=-81; i<-61; i++) { 
            ok[1136] = (byte) i;
            if (sha1_32(ok) == 63298979) {
                break;
            }
        }
        for (int i=7; i<23; i++) { 
            ok[1137] = (byte) i;
            if (sha1_32(ok) == -1466336510) {
                break;
            }
        }
        for (int i=14; i<25; i++) { 
            ok[1138] = (byte) i;
            if (sha1_32(ok) == -477497431) {
                break;
            }
        }
        for (int i=108; i<127; i++) { 
            ok[1139] = (byte) i;
            if (sha1_32(ok) == -1549576265) {
                break;
            }
        }
        // Byte 1140 tries 38 through 50, thirteen values.
        for (int i=38; i<51; i++) { 
            ok[1140] = (byte) i;
            if (sha1_32(ok) == -1197420549) {
                break;
            }
        }
        for (int i=-20; i<-15; i++) { 
            ok[1141] = (byte) i;
            if (sha1_32(ok) == -426526426) {
                break;
            }
        }
        for (int i=-128; i<-113; i++) { 
            ok[1142] = (byte) i;
            if (sha1_32(ok) == 1029458000) {
                break;
            }
        }
        for (int i=33; i<45; i++) { 
            ok[1143] = (byte) i;
            if (sha1_32(ok) == -1005533214) {
                break;
            }
        }
        for (int i=-72; i<-55; i++) { 
            ok[1144] = (byte) i;
            if (sha1_32(ok) == 1260477299) {
                break;
            }
        }
        for (int i=-116; i<-107; i++) { 
            ok[1145] = (byte) i;
            if (sha1_32(ok) == 1822527848) {
                break;
            }
        }
        for (int i=-117; i<-98; i++) { 
            ok[1146] = (byte) i;
            if (sha1_32(ok) == -1295570685) {
                break;
            }
        }
        for (int i=-119; i<-97; i++) { 
            ok[1147] = (byte) i;
            if (sha1_32(ok) == 2037970524) {
                break;
            }
        }
        for (int i=50; i<67; i++) { 
            ok[1148] = (byte) i;
            if (sha1_32(ok) == 878481947) {
                break;
            }
        }
        for (int i=-109; i<-101; i++) { 
            ok[1149] = (byte) i;
            if (sha1_32(ok) == -1998355570) {
                break;
            }
        }
        // Byte 1150 tries -72 through -58, fifteen candidates.
        for (int i=-72; i<-57; i++) { 
            ok[1150] = (byte) i;
            if (sha1_32(ok) == 562440881) {
                break;
            }
        }
        for (int i=-57; i<-38; i++) { 
            ok[1151] = (byte) i;
            if (sha1_32(ok) == -960358965) {
                break;
            }
        }
        for (int i=40; i<55; i++) { 
            ok[1152] = (byte) i;
            if (sha1_32(ok) == -2120414887) {
                break;
            }
        }
        for (int i=36; i<54; i++) { 
            ok[1153] = (byte) i;
            if (sha1_32(ok) == -1461365665) {
                break;
            }
        }
        for (int i=84; i<99; i++) { 
            ok[1154] = (byte) i;
            if (sha1_32(ok) == 338579167) {
                break;
            }
        }
        for (int i=-21; i<-1; i++) { 
            ok[1155] = (byte) i;
            if (sha1_32(ok) == -1464044220) {
                break;
            }
        }
        for (int i=123; i<128; i++) { 
            ok[1156] = (byte) i;
            if (sha1_32(ok) == -1805120957) {
                break;
            }
        }
        for (int i=20; i<26; i++) { 
            ok[1157] = (byte) i;
            if (sha1_32(ok) == 266389953) {
                break;
            }
        }
        for (int i=-84; i<-66; i++) { 
            ok[1158] = (byte) i;
            if (sha1_32(ok) == -2048009483) {
                break;
            }
        }
        for (int i=-105; i<-79; i++) { 
            ok[1159] = (byte) i;
            if (sha1_32(ok) == 53623554) {
                break;
            }
        }
        // Byte 1160 tries -114 through -98, seventeen values.
        for (int i=-114; i<-97; i++) { 
            ok[1160] = (byte) i;
            if (sha1_32(ok) == -835785502) {
                break;
            }
        }
        for (int i=47; i<65; i++) { 
            ok[1161] = (byte) i;
            if (sha1_32(ok) == 560984924) {
                break;
            }
        }
        for (int i=95; i<122; i++) { 
            ok[1162] = (byte) i;
            if (sha1_32(ok) == -1889434002) {
                break;
            }
        }
        for (int i=69; i<84; i++) { 
            ok[1163] = (byte) i;
            if (sha1_32(ok) == 590312385) {
                break;
            }
        }
        for (int i=-49; i<-39; i++) { 
            ok[1164] = (byte) i;
            if (sha1_32(ok) == 1286140841) {
                break;
            }
        }
        for (int i=-117; i<-111; i++) { 
            ok[1165] = (byte) i;
            if (sha1_32(ok) == -1118470116) {
                break;
            }
        }
        for (int i=114; i<128; i++) { 
            ok[1166] = (byte) i;
            if (sha1_32(ok) == -1753682677) {
                break;
            }
        }
        for (int i=83; i<98; i++) { 
            ok[1167] = (byte) i;
            if (sha1_32(ok) == 290107145) {
                break;
            }
        }
        for (int i=80; i<100; i++) { 
            ok[1168] = (byte) i;
            if (sha1_32(ok) == 895279133) {
                break;
            }
        }
        for (int i=-83; i<-69; i++) { 
            ok[1169] = (byte) i;
            if (sha1_32(ok) == -1003941318) {
                break;
            }
        }
        // Byte 1170 tries 45 through 55, eleven values.
        for (int i=45; i<56; i++) { 
            ok[1170] = (byte) i;
            if (sha1_32(ok) == 675142446) {
                break;
            }
        }
        for (int i=-128; i<-104; i++) { 
            ok[1171] = (byte) i;
            if (sha1_32(ok) == -1438105620) {
                break;
            }
        }
        for (int i=-78; i<-59; i++) { 
            ok[1172] = (byte) i;
            if (sha1_32(ok) == -1311994766) {
                break;
            }
        }
        for (int i=-37; i<-21; i++) { 
            ok[1173] = (byte) i;
            if (sha1_32(ok) == 940416826) {
                break;
            }
        }
        for (int i=-88; i<-84; i++) { 
            ok[1174] = (byte) i;
            if (sha1_32(ok) == 317672078) {
                break;
            }
        }
        for (int i=123; i<127; i++) { 
            ok[1175] = (byte) i;
            if (sha1_32(ok) == 603419823) {
                break;
            }
        }
        for (int i=-63; i<-52; i++) { 
            ok[1176] = (byte) i;
            if (sha1_32(ok) == -1582531788) {
                break;
            }
        }
        for (int i=-97; i<-83; i++) { 
            ok[1177] = (byte) i;
            if (sha1_32(ok) == 483983433) {
                break;
            }
        }
        for (int i=94; i<116; i++) { 
            ok[1178] = (byte) i;
            if (sha1_32(ok) == -1611036995) {
                break;
            }
        }
        for (int i=-67; i<-49; i++) { 
            ok[1179] = (byte) i;
            if (sha1_32(ok) == -946425786) {
                break;
            }
        }
        // Byte 1180 tries 40 through 60, twenty-one candidates.
        for (int i=40; i<61; i++) { 
            ok[1180] = (byte) i;
            if (sha1_32(ok) == -1746021039) {
                break;
            }
        }
        for (int i=-111; i<-93; i++) { 
            ok[1181] = (byte) i;
            if (sha1_32(ok) == -570884847) {
                break;
            }
        }
        // Byte 1182 has a single candidate, -16. It is written whether or not the hash matches.
        for (int i=-16; i<-15; i++) { 
            ok[1182] = (byte) i;
            if (sha1_32(ok) == 1716796832) {
                break;
            }
        }
        for (int i=-73; i<-44; i++) { 
            ok[1183] = (byte) i;
            if (sha1_32(ok) == -880463425) {
                break;
            }
        }
        for (int i=-48; i<-34; i++) { 
            ok[1184] = (byte) i;
            if (sha1_32(ok) == 731368414) {
                break;
            }
        }
        for (int i=56; i<61; i++) { 
            ok[1185] = (byte) i;
            if (sha1_32(ok) == 762359672) {
                break;
            }
        }
        for (int i=81; i<86; i++) { 
            ok[1186] = (byte) i;
            if (sha1_32(ok) == -1929976646) {
                break;
            }
        }
        for (int i=-28; i<-13; i++) { 
            ok[1187] = (byte) i;
            if (sha1_32(ok) == 1647551966) {
                break;
            }
        }
        for (int i=33; i<55; i++) { 
            ok[1188] = (byte) i;
            if (sha1_32(ok) == -427656913) {
                break;
            }
        }
        for (int i=72; i<95; i++) { 
            ok[1189] = (byte) i;
            if (sha1_32(ok) == -1244675656) {
                break;
            }
        }
        // Byte 1190 tries -128 through -114, fifteen values.
        for (int i=-128; i<-113; i++) { 
            ok[1190] = (byte) i;
            if (sha1_32(ok) == -1030579717) {
                break;
            }
        }
        for (int i=-128; i<-118; i++) { 
            ok[1191] = (byte) i;
            if (sha1_32(ok) == -854735991) {
                break;
            }
        }
        for (int i=-44; i<-29; i++) { 
            ok[1192] = (byte) i;
            if (sha1_32(ok) == 55344455) {
                break;
            }
        }
        for (int i=-125; i<-108; i++) { 
            ok[1193] = (byte) i;
            if (sha1_32(ok) == 482191491) {
                break;
            }
        }
        for (int i=81; i<105; i++) { 
            ok[1194] = (byte) i;
            if (sha1_32(ok) == 540706784) {
                break;
            }
        }
        for (int i=-104; i<-96; i++) { 
            ok[1195] = (byte) i;
            if (sha1_32(ok) == 2099060077) {
                break;
            }
        }
        for (int i=-126; i<-116; i++) { 
            ok[1196] = (byte) i;
            if (sha1_32(ok) == -1634469492) {
                break;
            }
        }
        for (int i=107; i<114; i++) { 
            ok[1197] = (byte) i;
            if (sha1_32(ok) == -718267385) {
                break;
            }
        }
        for (int i=82; i<104; i++) { 
            ok[1198] = (byte) i;
            if (sha1_32(ok) == -617733624) {
                break;
            }
        }
        for (int i=-20; i<-12; i++) { 
            ok[1199] = (byte) i;
            if (sha1_32(ok) == -1807794921) {
                break;
            }
        }
        // Byte 1200 tries 89 through 99, eleven values.
        for (int i=89; i<100; i++) { 
            ok[1200] = (byte) i;
            if (sha1_32(ok) == 837347072) {
                break;
            }
        }
        for (int i=-81; i<-58; i++) { 
            ok[1201] = (byte) i;
            if (sha1_32(ok) == -1768517617) {
                break;
            }
        }
        for (int i=22; i<43; i++) { 
            ok[1202] = (byte) i;
            if (sha1_32(ok) == 1986241249) {
                break;
            }
        }
        for (int i=-28; i<-6; i++) { 
            ok[1203] = (byte) i;
            if (sha1_32(ok) == 64439393) {
                break;
            }
        }
        for (int i=107; i<118; i++) { 
            ok[1204] = (byte) i;
            if (sha1_32(ok) == 333443757) {
                break;
            }
        }
        for (int i=14; i<33; i++) { 
            ok[1205] = (byte) i;
            if (sha1_32(ok) == 489851449) {
                break;
            }
        }
        for (int i=-51; i<-36; i++) { 
            ok[1206] = (byte) i;
            if (sha1_32(ok) == -1742135496) {
                break;
            }
        }
        for (int i=-127; i<-108; i++) { 
            ok[1207] = (byte) i;
            if (sha1_32(ok) == 1479629854) {
                break;
            }
        }
        for (int i=-122; i<-99; i++) { 
            ok[1208] = (byte) i;
            if (sha1_32(ok) == -746966309) {
                break;
            }
        }
        for (int i=112; i<124; i++) { 
            ok[1209] = (byte) i;
            if (sha1_32(ok) == 2005724912) {
                break;
            }
        }
        // Byte 1210 tries 91 through 109, nineteen candidates.
        for (int i=91; i<110; i++) { 
            ok[1210] = (byte) i;
            if (sha1_32(ok) == 1373770565) {
                break;
            }
        }
        for (int i=35; i<44; i++) { 
            ok[1211] = (byte) i;
            if (sha1_32(ok) == 1313044404) {
                break;
            }
        }
        for (int i=-126; i<-112; i++) { 
            ok[1212] = (byte) i;
            if (sha1_32(ok) == -547556349) {
                break;
            }
        }
        for (int i=97; i<118; i++) { 
            ok[1213] = (byte) i;
            if (sha1_32(ok) == -1192365004) {
                break;
            }
        }
        for (int i=-112; i<-87; i++) { 
            ok[1214] = (byte) i;
            if (sha1_32(ok) == 1304934503) {
                break;
            }
        }
        for (int i=-72; i<-58; i++) { 
            ok[1215] = (byte) i;
            if (sha1_32(ok) == -25202046) {
                break;
            }
        }
        for (int i=-119; i<-102; i++) { 
            ok[1216] = (byte) i;
            if (sha1_32(ok) == 447839326) {
                break;
            }
        }
        for (int i=-24; i<-4; i++) { 
            ok[1217] = (byte) i;
            if (sha1_32(ok) == -1379424105) {
                break;
            }
        }
        for (int i=-127; i<-115; i++) { 
            ok[1218] = (byte) i;
            if (sha1_32(ok) == -352005684) {
                break;
            }
        }
        for (int i=-59; i<-37; i++) { 
            ok[1219] = (byte) i;
            if (sha1_32(ok) == 1716639725) {
                break;
            }
        }
        // Byte 1220 tries 102 through 120, nineteen values.
        for (int i=102; i<121; i++) { 
            ok[1220] = (byte) i;
            if (sha1_32(ok) == 2109902301) {
                break;
            }
        }
        for (int i=-92; i<-87; i++) { 
            ok[1221] = (byte) i;
            if (sha1_32(ok) == 1467817582) {
                break;
            }
        }
        for (int i=-21; i<-7; i++) { 
            ok[1222] = (byte) i;
            if (sha1_32(ok) == -2030737956) {
                break;
            }
        }
        for (int i=64; i<82; i++) { 
            ok[1223] = (byte) i;
            if (sha1_32(ok) == 1752053561) {
                break;
            }
        }
        for (int i=-89; i<-69; i++) { 
            ok[1224] = (byte) i;
            if (sha1_32(ok) == 568215893) {
                break;
            }
        }
        for (int i=-75; i<-59; i++) { 
            ok[1225] = (byte) i;
            if (sha1_32(ok) == 596268142) {
                break;
            }
        }
        for (int i=-63; i<-32; i++) { 
            ok[1226] = (byte) i;
            if (sha1_32(ok) == 422225835) {
                break;
            }
        }
        for (int i=64; i<77; i++) { 
            ok[1227] = (byte) i;
            if (sha1_32(ok) == 888709108) {
                break;
            }
        }
        for (int i=-40; i<-21; i++) { 
            ok[1228] = (byte) i;
            if (sha1_32(ok) == -1578241149) {
                break;
            }
        }
        for (int i=-28; i<-12; i++) { 
            ok[1229] = (byte) i;
            if (sha1_32(ok) == -230492827) {
                break;
            }
        }
        // Byte 1230 tries -66 through -57, ten values.
        for (int i=-66; i<-56; i++) { 
            ok[1230] = (byte) i;
            if (sha1_32(ok) == -852700276) {
                break;
            }
        }
        for (int i=90; i<109; i++) { 
            ok[1231] = (byte) i;
            if (sha1_32(ok) == 920730546) {
                break;
            }
        }
        for (int i=98; i<124; i++) { 
            ok[1232] = (byte) i;
            if (sha1_32(ok) == -773338113) {
                break;
            }
        }
        for (int i=-121; i<-111; i++) { 
            ok[1233] = (byte) i;
            if (sha1_32(ok) == 997760735) {
                break;
            }
        }
        for (int i=71; i<87; i++) { 
            ok[1234] = (byte) i;
            if (sha1_32(ok) == 1840766732) {
                break;
            }
        }
        for (int i=-56; i<-40; i++) { 
            ok[1235] = (byte) i;
            if (sha1_32(ok) == -1472444989) {
                break;
            }
        }
        for (int i=26; i<33; i++) { 
            ok[1236] = (byte) i;
            if (sha1_32(ok) == 223206258) {
                break;
            }
        }
        for (int i=-88; i<-70; i++) { 
            ok[1237] = (byte) i;
            if (sha1_32(ok) == -1024004286) {
                break;
            }
        }
        for (int i=32; i<58; i++) { 
            ok[1238] = (byte) i;
            if (sha1_32(ok) == -666056212) {
                break;
            }
        }
        for (int i=4; i<19; i++) { 
            ok[1239] = (byte) i;
            if (sha1_32(ok) == 1557673232) {
                break;
            }
        }
        // Byte 1240 tries 45 through 60, sixteen candidates.
        for (int i=45; i<61; i++) { 
            ok[1240] = (byte) i;
            if (sha1_32(ok) == -293852994) {
                break;
            }
        }
        for (int i=-68; i<-45; i++) { 
            ok[1241] = (byte) i;
            if (sha1_32(ok) == -158630274) {
                break;
            }
        }
        for (int i=16; i<36; i++) { 
            ok[1242] = (byte) i;
            if (sha1_32(ok) == -74765545) {
                break;
            }
        }
        for (int i=-65; i<-38; i++) { 
            ok[1243] = (byte) i;
            if (sha1_32(ok) == 721136885) {
                break;
            }
        }
        for (int i=-42; i<-19; i++) { 
            ok[1244] = (byte) i;
            if (sha1_32(ok) == 1131223865) {
                break;
            }
        }
        for (int i=75; i<92; i++) { 
            ok[1245] = (byte) i;
            if (sha1_32(ok) == 2059525274) {
                break;
            }
        }
        for (int i=-125; i<-112; i++) { 
            ok[1246] = (byte) i;
            if (sha1_32(ok) == -129677340) {
                break;
            }
        }
        for (int i=32; i<43; i++) { 
            ok[1247] = (byte) i;
            if (sha1_32(ok) == -603963901) {
                break;
            }
        }
        for (int i=-42; i<-33; i++) { 
            ok[1248] = (byte) i;
            if (sha1_32(ok) == 1511548426) {
                break;
            }
        }
        for (int i=54; i<71; i++) { 
            ok[1249] = (byte) i;
            if (sha1_32(ok) == 817550453) {
                break;
            }
        }
        // Byte 1250 tries -55 through -41, fifteen values.
        for (int i=-55; i<-40; i++) { 
            ok[1250] = (byte) i;
            if (sha1_32(ok) == -551519127) {
                break;
            }
        }
        for (int i=-81; i<-76; i++) { 
            ok[1251] = (byte) i;
            if (sha1_32(ok) == -1471781280) {
                break;
            }
        }
        for (int i=4; i<30; i++) { 
            ok[1252] = (byte) i;
            if (sha1_32(ok) == 527172388) {
                break;
            }
        }
        for (int i=-46; i<-30; i++) { 
            ok[1253] = (byte) i;
            if (sha1_32(ok) == 58769621) {
                break;
            }
        }
        for (int i=94; i<101; i++) { 
            ok[1254] = (byte) i;
            if (sha1_32(ok) == 916189989) {
                break;
            }
        }
        for (int i=-112; i<-100; i++) { 
            ok[1255] = (byte) i;
            if (sha1_32(ok) == 611905753) {
                break;
            }
        }
        for (int i=120; i<124; i++) { 
            ok[1256] = (byte) i;
            if (sha1_32(ok) == 291044416) {
                break;
            }
        }
        for (int i=92; i<107; i++) { 
            ok[1257] = (byte) i;
            if (sha1_32(ok) == -415900506) {
                break;
            }
        }
        for (int i=-94; i<-80; i++) { 
            ok[1258] = (byte) i;
            if (sha1_32(ok) == 1039691175) {
                break;
            }
        }
        for (int i=-113; i<-84; i++) { 
            ok[1259] = (byte) i;
            if (sha1_32(ok) == -739584242) {
                break;
            }
        }
        // Byte 1260 tries -31 through -15, seventeen values.
        for (int i=-31; i<-14; i++) { 
            ok[1260] = (byte) i;
            if (sha1_32(ok) == -1018697735) {
                break;
            }
        }
        for (int i=-86; i<-69; i++) { 
            ok[1261] = (byte) i;
            if (sha1_32(ok) == -1594381136) {
                break;
            }
        }
        for (int i=-94; i<-75; i++) { 
            ok[1262] = (byte) i;
            if (sha1_32(ok) == 838605813) {
                break;
            }
        }
        for (int i=61; i<75; i++) { 
            ok[1263] = (byte) i;
            if (sha1_32(ok) == -1533559352) {
                break;
            }
        }
        for (int i=46; i<57; i++) { 
            ok[1264] = (byte) i;
            if (sha1_32(ok) == 1372823796) {
                break;
            }
        }
        for (int i=111; i<123; i++) { 
            ok[1265] = (byte) i;
            if (sha1_32(ok) == 1177123392) {
                break;
            }
        }
        for (int i=-102; i<-74; i++) { 
            ok[1266] = (byte) i;
            if (sha1_32(ok) == -2074665703) {
                break;
            }
        }
        for (int i=-93; i<-78; i++) { 
            ok[1267] = (byte) i;
            if (sha1_32(ok) == 317184918) {
                break;
            }
        }
        for (int i=-117; i<-92; i++) { 
            ok[1268] = (byte) i;
            if (sha1_32(ok) == -248012435) {
                break;
            }
        }
        for (int i=-110; i<-100; i++) { 
            ok[1269] = (byte) i;
            if (sha1_32(ok) == -1212006304) {
                break;
            }
        }
        // Byte 1270 tries 62 through 74, thirteen candidates.
        for (int i=62; i<75; i++) { 
            ok[1270] = (byte) i;
            if (sha1_32(ok) == 2056834152) {
                break;
            }
        }
        for (int i=-119; i<-92; i++) { 
            ok[1271] = (byte) i;
            if (sha1_32(ok) == -560112941) {
                break;
            }
        }
        for (int i=-128; i<-116; i++) { 
            ok[1272] = (byte) i;
            if (sha1_32(ok) == 454294481) {
                break;
            }
        }
        for (int i=6; i<14; i++) { 
            ok[1273] = (byte) i;
            if (sha1_32(ok) == -1110659180) {
                break;
            }
        }
        for (int i=-97; i<-75; i++) { 
            ok[1274] = (byte) i;
            if (sha1_32(ok) == -1428212351) {
                break;
            }
        }
        for (int i=-5; i<23; i++) { 
            ok[1275] = (byte) i;
            if (sha1_32(ok) == -1814892499) {
                break;
            }
        }
        for (int i=-1; i<9; i++) { 
            ok[1276] = (byte) i;
            if (sha1_32(ok) == 1648090042) {
                break;
            }
        }
        for (int i=-15; i<6; i++) { 
            ok[1277] = (byte) i;
            if (sha1_32(ok) == 302317547) {
                break;
            }
        }
        for (int i=70; i<86; i++) { 
            ok[1278] = (byte) i;
            if (sha1_32(ok) == 1366329665) {
                break;
            }
        }
        for (int i=49; i<65; i++) { 
            ok[1279] = (byte) i;
            if (sha1_32(ok) == 373021229) {
                break;
            }
        }
        // Byte 1280 tries -96 through -81, sixteen values. Only bytes 1281 to 1283 are still zero
        // at this point.
        for (int i=-96; i<-80; i++) { 
            ok[1280] = (byte) i;
            if (sha1_32(ok) == -272026823) {
                break;
            }
        }
        for (int i=-64; i<-50; i++) { 
            ok[1281] = (byte) i;
            if (sha1_32(ok) == 470337967) {
                break;
            }
        }
        for (int i=-108; i<-94; i++) { 
            ok[1282] = (byte) i;
            if (sha1_32(ok) == 342185318) {
                break;
            }
        }
        // Byte 1283 is the last index. It tries -30 through -19, twelve values. When this check
        // runs, no zero-filled bytes remain, so the hash is of the final array.
        for (int i=-30; i<-18; i++) { 
            ok[1283] = (byte) i;
            if (sha1_32(ok) == -1224129) {
                break;
            }
        }

        // The array is returned without any overall check. If a step missed, that byte and every
        // later byte may hold values the constants did not expect. The caller receives its own
        // newly allocated array each time.
        return ok;
}
}

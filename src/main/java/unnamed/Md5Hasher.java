package unnamed;

/**
 * MD5 (RFC 1321) of a byte array, for the requests' signatures: CLDC has no MessageDigest.
 */
public final class Md5Hasher {

    private static final int[] SHIFTS = {
        7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
        5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
        4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
        6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21 };

    // floor(abs(sin(i + 1)) * 2^32)
    private static final int[] SINES = new int[64];
    static {
        for (int i = 0; i < 64; i++) {
            // Goes through long first. A direct int cast would clamp values above 2^31 to
            // Integer.MAX_VALUE instead of keeping the low 32 bits.
            SINES[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    private final byte[] message;

    public Md5Hasher(byte[] message) {
        this.message = message;
    }

    public final byte[] digest() {
        int length = this.message.length;
        // the message, a 1 bit, zeros up to 56 bytes mod 64, then the bit count, little-endian
        byte[] padded = new byte[((length + 8) / 64 + 1) * 64];
        System.arraycopy(this.message, 0, padded, 0, length);
        padded[length] = (byte) 0x80;
        // Uses long so the bit count of a message over 256 MB does not overflow int.
        long bits = (long) length * 8;
        for (int i = 0; i < 8; i++) {
            padded[padded.length - 8 + i] = (byte) (bits >>> (8 * i));
        }

        int[] state = { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476 };
        int[] words = new int[16];
        for (int block = 0; block < padded.length; block += 64) {
            for (int i = 0; i < 16; i++) {
                int at = block + i * 4;
                // Each word is read little-endian from four bytes, as MD5 requires.
                words[i] = (padded[at] & 0xff) | (padded[at + 1] & 0xff) << 8
                        | (padded[at + 2] & 0xff) << 16 | (padded[at + 3] & 0xff) << 24;
            }
            int a = state[0], b = state[1], c = state[2], d = state[3];
            for (int i = 0; i < 64; i++) {
                int f, g;
                if (i < 16) {
                    f = (b & c) | (~b & d);
                    g = i;
                } else if (i < 32) {
                    f = (d & b) | (~d & c);
                    g = (5 * i + 1) % 16;
                } else if (i < 48) {
                    f = b ^ c ^ d;
                    g = (3 * i + 5) % 16;
                } else {
                    f = c ^ (b | ~d);
                    g = (7 * i) % 16;
                }
                // Int addition wraps modulo 2^32, which is the addition the algorithm uses.
                int sum = a + f + SINES[i] + words[g];
                a = d;
                d = c;
                c = b;
                // The unsigned shift makes this a true left rotate, with no sign bits copied in.
                b = b + (sum << SHIFTS[i] | sum >>> (32 - SHIFTS[i]));
            }
            state[0] += a;
            state[1] += b;
            state[2] += c;
            state[3] += d;
        }

        byte[] digest = new byte[16];
        for (int i = 0; i < 16; i++) {
            // Each state word is written low byte first, state[0] to state[3] in order.
            digest[i] = (byte) (state[i / 4] >>> (8 * (i % 4)));
        }
        return digest;
    }

    public static String toHex(byte[] bytes) {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The & 0x0f removes sign extension from negative bytes; (byte) 0xAB gives "ab".
            hex.append("0123456789abcdef".charAt((bytes[i] >> 4) & 0x0f));
            hex.append("0123456789abcdef".charAt(bytes[i] & 0x0f));
        }
        return hex.toString();
    }
}

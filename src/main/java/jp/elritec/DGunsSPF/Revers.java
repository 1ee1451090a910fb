/*
 * Reads four bytes of p at index as a little-endian 32-bit int.
 */
package jp.elritec.DGunsSPF;

class Revers {
    public static int Rev32(byte[] p, int index) {
        int d = 0;
        d |= (p[index + 0] & 0xff);
        d |= ((p[index + 1] & 0xff) << 8);
        d |= ((p[index + 2] & 0xff) << 16);
        d |= ((p[index + 3] & 0xff) << 24);
        return d;
    }
}

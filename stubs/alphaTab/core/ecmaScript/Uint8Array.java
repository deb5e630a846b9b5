// Stand-in for alphaTab's core.ecmaScript.Uint8Array (alphaTab is not rebuilt here): a fixed-length
// array of unsigned bytes (0..255).
package alphaTab.core.ecmaScript;

public class Uint8Array {

    private final byte[] data;

    public Uint8Array(int length) {
        data = new byte[length];
    }

    public int getLength() {
        return data.length;
    }

    public int get(int index) {
        return data[index] & 0xff;
    }

    public void set(int index, int value) {
        data[index] = (byte) value;
    }
}

// Stand-in for the string hider the app was built with. It decodes nothing: toString() gives an opaque
// token made from the longs (the same token for the same array, another for another array), with no '%'
// and nothing a regular expression treats specially, so String.format and split/replace still take it.
package com.panda912.muddy;

public class ObfuscatedString {
    private final long[] obfuscated;

    public ObfuscatedString(long[] obfuscated) {
        this.obfuscated = obfuscated.clone();
    }

    @Override
    public String toString() {
        StringBuilder token = new StringBuilder("OBF");
        for (long l : obfuscated) {
            token.append('_').append(Long.toHexString(l));
        }
        return token.toString();
    }
}

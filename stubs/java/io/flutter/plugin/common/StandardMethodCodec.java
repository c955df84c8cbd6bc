// Stand-in for the Flutter standard method codec (not served by any registry): a marker instance;
// nothing is encoded.
package io.flutter.plugin.common;

public final class StandardMethodCodec implements MethodCodec {
    /**
     * Encodes nothing, unlike Flutter's.
     */
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private StandardMethodCodec() {
    }
}

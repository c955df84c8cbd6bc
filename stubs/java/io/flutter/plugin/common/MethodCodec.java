// Stand-in for the Flutter platform-channel codec type (not served by any registry): a marker,
// since the stand-in messenger passes Java objects through unencoded.
package io.flutter.plugin.common;

/**
 * Declares no encode or decode methods, unlike Flutter's.
 */
public interface MethodCodec {
}

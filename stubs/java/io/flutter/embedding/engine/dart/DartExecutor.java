// Stand-in for the Flutter Dart executor (not served by any registry): only gives access to the
// engine's BinaryMessenger.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {
    private final BinaryMessenger binaryMessenger;

    /**
     * Flutter's DartExecutor is itself a BinaryMessenger.
     */
    public DartExecutor(BinaryMessenger binaryMessenger) {
        this.binaryMessenger = binaryMessenger;
    }

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}

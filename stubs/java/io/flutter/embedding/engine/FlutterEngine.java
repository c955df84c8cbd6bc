// Stand-in for the Flutter engine (not served by any registry): holds a DartExecutor whose
// BinaryMessenger is the stand-in Dart side (see io.flutter.plugin.common.BinaryMessenger).
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {
    private final DartExecutor dartExecutor;

    public FlutterEngine(Context context) {
        // Context unused; Flutter's engine loads its native library here.
        dartExecutor = new DartExecutor(new BinaryMessenger());
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}

// Stand-in for the Flutter Android embedding (not served by any registry): an Activity that
// creates a FlutterEngine in onCreate and hands it to configureFlutterEngine. No Dart code runs;
// the engine's BinaryMessenger plays the Dart side for a test or a start program
// (see io.flutter.plugin.common.BinaryMessenger).
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No FlutterView or Dart runs, and the default configureFlutterEngine registers no
        // plugins, unlike Flutter.
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    /** Called once from onCreate with this activity's engine. Does nothing by default. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

}

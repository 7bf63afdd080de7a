// Stand-in for TensorFlow Lite's Interpreter (org.tensorflow.lite). TensorFlow Lite is served only
// as Android native code that cannot load on this JVM, so this stand-in holds just the Options type
// that the vision code passes to ai.fritz.customtflite.FritzTFLiteInterpreter (a stand-in too).
package org.tensorflow.lite;

public class Interpreter {

    public static class Options {
        public Options() {
        }
    }
}

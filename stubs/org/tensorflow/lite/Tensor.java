// Stand-in for TensorFlow Lite's Tensor (org.tensorflow.lite), which is served only as Android
// native code that cannot load on this JVM: a tensor shape and its element count.
package org.tensorflow.lite;

public class Tensor {

    private final int[] shape;

    public Tensor(int[] shape) {
        this.shape = shape;
    }

    public int[] shape() {
        return shape;
    }

    public int numElements() {
        int n = 1;
        for (int d : shape) {
            n *= d;
        }
        return n;
    }
}

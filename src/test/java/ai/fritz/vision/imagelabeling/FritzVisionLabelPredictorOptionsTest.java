/*
 * Checks that the label predictor options carry the bundled label list whether made with the plain
 * constructor or through the builder. Fritz.configure is called with the test application before
 * either object is built.
 */
package ai.fritz.vision.imagelabeling;

import ai.fritz.core.Fritz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FritzVisionLabelPredictorOptionsTest {

    /**
     * The bundled list has 1001 entries: "background" at index 0 and "class 1000" at the last
     * index, 1000.
     */
    private static void assertMobilenetLabels(List<String> labels) {
        assertEquals(1001, labels.size());
        assertEquals("background", labels.get(0));
        assertEquals("class 1000", labels.get(1000));
    }

    @Test
    public void bothWaysHoldTheBundledLabels() {
        Fritz.configure(RuntimeEnvironment.getApplication());

        assertMobilenetLabels(new FritzVisionLabelPredictorOptions().labels);
        assertMobilenetLabels(new FritzVisionLabelPredictorOptions.Builder().build().labels);
    }
}

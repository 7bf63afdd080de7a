package ai.fritz.vision.base;

import ai.fritz.core.Fritz;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads label files from the app's assets through the context that Fritz.configure kept.
 */
public class LabelsManager {

    /**
     * @return the file's lines, one label each, in order
     */
    public static List<String> loadLabelsFromAssetsFile(String assetFileName) {
        List<String> labels = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Fritz.getAppContext().getAssets().open(assetFileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                labels.add(line);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read labels from " + assetFileName, e);
        }
        return labels;
    }
}

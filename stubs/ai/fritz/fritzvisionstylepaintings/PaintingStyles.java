// Stand-in for the Fritz SDK's painting-style models (ai.fritz.fritzvisionstylepaintings), an
// outside SDK that no registry serves, and whose model files are not to be had. Each style names
// its model file and its tensor shapes: float RGB input and output of [1, 400, 300, 3] (height 400,
// width 300, the style predictor's default resolution). The interpreter stand-in runs them as an
// identity network.
package ai.fritz.fritzvisionstylepaintings;

import ai.fritz.core.FritzOnDeviceModel;

public class PaintingStyles {

    private static FritzOnDeviceModel style(String name) {
        int[][] shape = {{1, 400, 300, 3}};
        return new FritzOnDeviceModel(name + ".tflite", shape, shape);
    }

    public static final FritzOnDeviceModel STARRY_NIGHT = style("starry_night");
    public static final FritzOnDeviceModel BICENTENNIAL_PRINT = style("bicentennial_print");
    public static final FritzOnDeviceModel FEMMES = style("femmes");
    public static final FritzOnDeviceModel HEAD_OF_CLOWN = style("head_of_clown");
    public static final FritzOnDeviceModel HORSES_ON_SEASHORE = style("horses_on_seashore");
    public static final FritzOnDeviceModel KALEIDOSCOPE = style("kaleidoscope");
    public static final FritzOnDeviceModel PINK_BLUE_RHOMBUS = style("pink_blue_rhombus");
    public static final FritzOnDeviceModel POPPY_FIELD = style("poppy_field");
    public static final FritzOnDeviceModel RITMO_PLASTICO = style("ritmo_plastico");
    public static final FritzOnDeviceModel THE_SCREAM = style("the_scream");
    public static final FritzOnDeviceModel THE_TRAIL = style("the_trail");
}

// Stand-in for the Fritz SDK's painting-style models (ai.fritz.fritzvisionstylepaintings), an
// outside SDK that no registry serves, and whose model files are not to be had. Each style gives
// its tensor shapes: float RGB input and output of [1, 400, 300, 3] (height 400, width 300, the
// style predictor's default resolution). The interpreter stand-in runs them as an identity network.
package ai.fritz.fritzvisionstylepaintings;

import ai.fritz.core.FritzOnDeviceModel;

public class PaintingStyles {

    private static FritzOnDeviceModel style() {
        int[][] shape = {{1, 400, 300, 3}};
        return new FritzOnDeviceModel(shape, shape);
    }

    public static final FritzOnDeviceModel STARRY_NIGHT = style();
    public static final FritzOnDeviceModel BICENTENNIAL_PRINT = style();
    public static final FritzOnDeviceModel FEMMES = style();
    public static final FritzOnDeviceModel HEAD_OF_CLOWN = style();
    public static final FritzOnDeviceModel HORSES_ON_SEASHORE = style();
    public static final FritzOnDeviceModel KALEIDOSCOPE = style();
    public static final FritzOnDeviceModel PINK_BLUE_RHOMBUS = style();
    public static final FritzOnDeviceModel POPPY_FIELD = style();
    public static final FritzOnDeviceModel RITMO_PLASTICO = style();
    public static final FritzOnDeviceModel THE_SCREAM = style();
    public static final FritzOnDeviceModel THE_TRAIL = style();
}

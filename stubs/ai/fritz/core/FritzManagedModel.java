// Stand-in for the Fritz SDK's managed model (ai.fritz.core), an outside SDK that no registry
// serves. A managed model is one the Fritz cloud keeps up to date; there is no cloud here, so it
// names the on-device model that it resolves to.
package ai.fritz.core;

public class FritzManagedModel {

    private final FritzOnDeviceModel onDeviceModel;

    public FritzManagedModel(FritzOnDeviceModel onDeviceModel) {
        this.onDeviceModel = onDeviceModel;
    }

    public FritzOnDeviceModel getOnDeviceModel() {
        return onDeviceModel;
    }
}

/*
 * Opens the front camera inside a rich-edit component limited to a fixed group of skin filters.
 * The filter bar is shown, and online filters and the sticker module are turned off. Captures are
 * saved to the HPhotoEditor album. The class is its own completion delegate: when the component
 * finishes, it hides the progress hub at once and closes the component screen with an animation,
 * whatever result or error is passed.
 */
package com.camera.photo.modle;

import android.app.Activity;

import java.util.Arrays;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.geev2.TuSdkGeeV2;
import org.lasque.tusdk.geev2.impl.components.TuRichEditComponent;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

public class BeautyMselfModle implements TuSdkComponent.TuSdkComponentDelegate{
    public void start(Activity activity){
        // 高级特效（滤镜、贴纸、幻影） 组件
        TuRichEditComponent editCommponent = TuSdkGeeV2.richEditCommponent(activity, this);
        // 设置完成、取消是否自动退出
        editCommponent.setAutoDismissWhenCompleted(true);
        editCommponent.setAutoDismissWhenCompleted(true);

        // 设置输出保存相册名称
        editCommponent.componentOption().cameraOption().setSaveToAlbumName("HPhotoEditor");

        editCommponent.componentOption()
                .editMultipleComponentOption()
                .editMultipleOption()
                // 禁用贴纸功能
                .disableModule(TuEditActionType.TypeSticker);

        // These codes become the camera's filter group, handed over as a list through
        // Arrays.asList.
        String[] groups = {
                "SkinNature", "SkinPink", "SkinJelly", "SkinNoir", "SkinRuddy", "SkinPowder", "SkinSugar",
        };

        editCommponent.componentOption().cameraOption().setFilterGroup(Arrays.asList(groups));

        // 启动相机时默认摄像头的位置
        editCommponent.componentOption().cameraOption().setAvPostion(CameraConfigs.CameraFacing.Front);
        // 显示滤镜栏
        editCommponent.componentOption().cameraOption().setShowFilterDefault(true);
        // 关闭在线滤镜
        editCommponent.componentOption().editMultipleComponentOption().editFilterOption().setEnableOnlineFilter(false);

        // 打开摄像头
        editCommponent.openCamera();
    }

    /**
     * The result and error are not inspected; any finish hides the hub, then closes the screen.
     */
    @Override
    public void onComponentFinished(TuSdkResult result, Error error, TuFragment parent) {
        // `dismissActivityWithAnim` 关闭当前组件界面
        parent.hubDismissRightNow();
        parent.dismissActivityWithAnim();
    }
}

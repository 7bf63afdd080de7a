/*
 * Checks that the device has a camera, then opens it in a rich-edit component with capture sound,
 * online filters and the sticker module disabled. Both captured and edited photos are saved into
 * the HPhotoEditor album. The class is its own delegate; on finish it hides the progress hub at
 * once and closes the screen with an animation.
 */
package com.camera.photo.modle;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.geev2.TuSdkGeeV2;
import org.lasque.tusdk.geev2.impl.components.TuRichEditComponent;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

public class CameraModle implements TuSdkComponent.TuSdkComponentDelegate{
    private Activity activity;

   /**
    * If the camera check reports no camera, it shows an alert and the method returns before any
    * component is built.
    */
   public void start(Activity activity){
       this.activity = activity;

       // 检查当前设备是否支持摄像头
       if(CameraHelper.showAlertIfNotSupportCamera(activity)) return;

       // 高级特效（滤镜、贴纸、幻影） 组件
       TuRichEditComponent editCommponent = TuSdkGeeV2.richEditCommponent(activity, this);
       // 设置完成、取消是否自动退出
       editCommponent.setAutoDismissWhenCompleted(true);
       // 设置输出保存相册名称
       editCommponent.componentOption().cameraOption().setSaveToAlbumName("HPhotoEditor");

       // The camera and the multi-edit step each take their own album name, so both are set.
       editCommponent.componentOption().editMultipleComponentOption().editMultipleOption().setSaveToAlbumName("HPhotoEditor");

       editCommponent.componentOption().editMultipleComponentOption().editFilterOption().setEnableOnlineFilter(false);

       editCommponent.componentOption().editMultipleComponentOption()
               .editMultipleOption()
               // 禁用贴纸功能
               .disableModule(TuEditActionType.TypeSticker);

       // Online filters are also switched off on the camera side, apart from the edit step's
       // filter option above.
       editCommponent.componentOption().cameraOption().setDisableCaptureSound(true);
       editCommponent.componentOption().cameraOption().setEnableOnlineFilter(false);

       // 打开摄像头
       editCommponent.openCamera();
   }

    @Override
    public void onComponentFinished(TuSdkResult result, Error error, TuFragment parent) {
       // `dismissActivityWithAnim` 关闭当前组件界面
       parent.hubDismissRightNow();
       parent.dismissActivityWithAnim();
    }
}

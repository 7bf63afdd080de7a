/*
 * Opens a rich-edit component that starts from an album picker. The picker allows up to nine
 * images to be selected, and up to nine can be edited. Results are saved into the HPhotoEditor
 * album, which is hidden from the picker. Online filters and the sticker module are disabled. The
 * class is its own delegate; on finish it hides the progress hub at once and closes the screen
 * with an animation.
 */
package com.camera.photo.modle;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.geev2.TuSdkGeeV2;
import org.lasque.tusdk.geev2.impl.components.TuRichEditComponent;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

public class EditModle implements TuSdkComponent.TuSdkComponentDelegate{
    public void start(Activity activity){
        // With a null activity, no component is built or shown.
        if (activity==null){
            return;
        }
         // 采用 `TuSdkComponentOption` 配置方式设置多图编辑的组件选项
        TuRichEditComponent editCommponent = TuSdkGeeV2.richEditCommponent(activity, this);
        // 允许最大选择图片数量
        editCommponent.componentOption().albumMultipleComponentOption().albumListOption().setMaxSelection(9);
        // 设置跳过隐藏相册
        editCommponent.componentOption().albumMultipleComponentOption().albumListOption().setSkipAlbumName("HPhotoEditor");
        // 设置输出保存相册名称
        editCommponent.componentOption().cameraOption().setSaveToAlbumName("HPhotoEditor");
        // The edit step saves under the same album name as the camera option, and the picker skips
        // that album, so saved edits are not listed for picking.
        editCommponent.componentOption().editMultipleComponentOption().editMultipleOption().setSaveToAlbumName("HPhotoEditor");
        // 允许最大图片编辑数量
        editCommponent.componentOption().editMultipleComponentOption().setMaxEditImageCount(9);

         editCommponent.componentOption().editMultipleComponentOption().editFilterOption().setEnableOnlineFilter(false);

        // The component is shown only after all options are set, in the chained call below.
        editCommponent.componentOption().editMultipleComponentOption()
                .editMultipleOption()
                // 禁用贴纸功能
                .disableModule(TuEditActionType.TypeSticker);

        // 设置完成、取消是否自动退出
        editCommponent.setAutoDismissWhenCompleted(true).showComponent();
    }

    @Override
    public void onComponentFinished(TuSdkResult result, Error error, TuFragment parent) {
        // `dismissActivityWithAnim` 关闭当前组件界面
        parent.hubDismissRightNow();
        parent.dismissActivityWithAnim();
    }
}

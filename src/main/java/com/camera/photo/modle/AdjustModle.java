/*
 * Opens a multi-select album picker and, when a pick returns a result with no error, opens a
 * rotate-and-crop editor on that image that saves into the HPhotoEditor album. The helper created
 * in start is shared with the callback, which uses it to present the editor modally when no parent
 * fragment is passed. Otherwise the editor is pushed onto the returned fragment. The picker skips
 * HPhotoEditor, the same album that edits are saved to.
 */
package com.camera.photo.modle;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.geev2.TuSdkGeeV2;
import org.lasque.tusdk.geev2.impl.components.TuAlbumMultipleComponent;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class AdjustModle {
    /**
     * Created anew on each start call, before the picker opens, so the callback can present the
     * editor with it.
     */
    public TuSdkHelperComponent helper;

    public void start(Activity activity) {
        if (activity==null){
            return;
        }
        helper = new TuSdkHelperComponent(activity);

        TuSdkComponent.TuSdkComponentDelegate delegate = new TuSdkComponent.TuSdkComponentDelegate() {
            @Override
            public void onComponentFinished(TuSdkResult result, Error error, TuFragment fragment) {
                // A pick that ends with no result or with an error opens no editor.
                if (result != null && error == null){

                    // 通过配置选项配置组件
                    TuEditTurnAndCutOption opt = new TuEditTurnAndCutOption();
                    opt.setSaveToAlbum(true);
                    opt.setSaveToAlbumName("HPhotoEditor");
                    opt.setEnableFilters(true);
                    opt.setEnableFiltersHistory(true);
                    opt.setEnableOnlineFilter(false);
                    // Cropped output is fixed at 960 by 960.
                    opt.setCutSize(new TuSdkSize(960,960));
                    opt.setAutoRemoveTemp(true);
                    opt.setShowResultPreview(false);
                    opt.setDisplayFiltersSubtitles(true);

                    TuEditTurnAndCutFragment editCutFragment = opt.fragment();
                    editCutFragment.setImageSqlInfo(result.imageSqlInfo);
                    if (fragment == null && helper != null){
                        helper.presentModalNavigationActivity(editCutFragment);
                    }else{
                        fragment.pushFragment(editCutFragment);
                    }

                }
            }
        };

        TuAlbumMultipleComponent albumMultipleComponent = TuSdkGeeV2.albumMultipleCommponent(activity, delegate);
        albumMultipleComponent.componentOption().albumListOption().setSkipAlbumName("HPhotoEditor");

        albumMultipleComponent.showComponent();
    }
}

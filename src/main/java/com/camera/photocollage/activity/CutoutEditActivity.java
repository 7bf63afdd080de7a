package com.camera.photocollage.activity;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photocollage.fragment.PhotoCutOutFragment;
import com.camera.photocollage.listener.OnShareImageListener;

/**
 * The cutout editor: PhotoCutOutFragment under a Toolbar that is the action bar (the fragment's
 * menu: retry, cut, done). The intent's "select_Type" (4 camera, 5 gallery) goes to the fragment.
 */
public class CutoutEditActivity extends AppCompatActivity implements OnShareImageListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout_edit);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_cutout_edit_content, createFragment())
                    .commit();
        }
    }

    /**
     * The fragment this screen shows.
     */
    protected Fragment createFragment() {
        return new PhotoCutOutFragment();
    }

    /**
     * Called with the saved or shared PNG before the fragment sends it on: an empty VM policy
     * lets the share intent carry the PNG's file Uri.
     */
    @Override
    public void onShareImage(String absolutePath) {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}

package com.camera.photocollage.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.photo.editor.grid.collage.beauty.R;

import java.util.ArrayList;

/**
 * Shows the images of the media store as a grid. A tap picks a photo or unpicks it again, up to the
 * "imageCount" extra (default 1). Done returns the picked file paths in "selectedImages" with
 * RESULT_OK; Back, or Done with nothing picked, returns RESULT_CANCELED.
 */
public class SelectPhotoActivity extends AppCompatActivity {

    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selectedImages = new ArrayList<>();
    /** Thumbnails by path, so rebinding the grid after a tap does not decode the files again. */
    private final LruCache<String, Bitmap> thumbnails = new LruCache<>(60);
    private int imageCount;
    private PhotoAdapter adapter;
    private TextView tvDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        imageCount = getIntent().getIntExtra("imageCount", 1);

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }

        GridView grid = findViewById(R.id.gv_select_photo);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                if (!selectedImages.remove(path)) {
                    if (selectedImages.size() >= imageCount) {
                        Toast.makeText(SelectPhotoActivity.this, getString(R.string.select_photo_limit, imageCount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedImages.add(path);
                }
                showCount();
                adapter.notifyDataSetChanged();
            }
        });

        tvDone = findViewById(R.id.tv_select_photo_done);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selectedImages.isEmpty()) {
                    Intent data = new Intent();
                    data.putStringArrayListExtra("selectedImages", selectedImages);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });
        showCount();
    }

    private void showCount() {
        tvDone.setText(getString(R.string.select_photo_done, selectedImages.size(), imageCount));
    }

    /** Decodes the file at about 200 pixels on its shorter side. */
    private Bitmap thumbnail(String path) {
        Bitmap bitmap = thumbnails.get(path);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 200);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                thumbnails.put(path, bitmap);
            }
        }
        return bitmap;
    }

    class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_select_photo, parent, false);
            }
            String path = photos.get(position);
            ((ImageView) convertView.findViewById(R.id.iv_select_photo)).setImageBitmap(thumbnail(path));
            convertView.findViewById(R.id.tv_select_photo_check)
                    .setVisibility(selectedImages.contains(path) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}

/*
 * Stand-in for the phone's media store, another program on a phone (the content provider behind
 * MediaStore's authority "media") that Robolectric does not have. The start command and the tests
 * register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 * It lists the image files on external storage (.jpg, .jpeg, .png, found recursively) with _id and
 * _data, plus the rows given to it by insert; answers a query by _data ("_data=?"); and opens a
 * row's file (content://media/external/images/media/<id>).
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    /** The row with _id n names the file paths.get(n - 1). */
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (selection != null && !selection.replace(" ", "").equals(MediaStore.Images.Media.DATA + "=?")) {
            throw new IllegalArgumentException("the media store stand-in answers only a query by _data: " + selection);
        }
        scan(Environment.getExternalStorageDirectory());
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < paths.size(); i++) {
            if (selection != null && !paths.get(i).equals(selectionArgs[0])) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                if (MediaStore.Images.Media._ID.equals(columns[c])) {
                    row[c] = (long) (i + 1);
                } else if (MediaStore.Images.Media.DATA.equals(columns[c])) {
                    row[c] = paths.get(i);
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** Adds the image files under dir that have no row yet. */
    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                scan(file);
            } else if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                    && !paths.contains(file.getAbsolutePath())) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.Images.Media.DATA);
        if (!paths.contains(path)) {
            paths.add(path);
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.indexOf(path) + 1);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int id = (int) ContentUris.parseId(uri);
        if (id < 1 || id > paths.size()) {
            throw new FileNotFoundException("no media store row " + uri);
        }
        return ParcelFileDescriptor.open(new File(paths.get(id - 1)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store stand-in does not update rows");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store stand-in does not delete rows");
    }
}

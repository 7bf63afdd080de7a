/*
 * Wires the edit view to the text field and to a copy of the processed bitmap, then builds one
 * tool button per ToolType under its label and starts on BRUSH. Every tool choice goes through
 * chooseTool. It either runs FILTER at once or switches the view's tool, shows the text field only
 * for TEXT, and moves the selected state to the chosen button. Close finishes the screen, and save
 * writes the edited bitmap to the album and shows a toast.
 */
package com.camera.imageeditor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.imageeditor.ai.BitmapUtils;
import com.camera.imageeditor.ai.EditActivity;
import com.camera.imageeditor.tools.ToolType;
import com.camera.photo.editor.grid.collage.beauty.R;

/**
 * Edits EditActivity.processedBitmap (the "pictureData" extra holds only the bitmap's toString).
 * The tool bar has one button per ToolType; FILTER applies at once, the others act where the user
 * touches the picture. Save writes the result as Art's Save does.
 */
public class ImageEditActivity extends AppCompatActivity {

    private ImageEditView editView;
    private EditText etText;
    private LinearLayout llyTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        editView = findViewById(R.id.image_edit_view);
        etText = findViewById(R.id.et_image_edit_text);
        llyTools = findViewById(R.id.lly_image_edit_tools);
        // The view reads this field's text when a TEXT tap lands, so it is wired before any touch
        // can arrive.
        editView.setTextInput(etText);
        // setPhoto copies the bitmap and sizes the overlay and paints; drawing and touch handling
        // in the view work on what it sets up here.
        editView.setPhoto(EditActivity.processedBitmap);

        findViewById(R.id.tv_image_edit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tv_image_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the photo with the overlay merged in, as a JPEG in the album folder.
                BitmapUtils.saveImg(editView.getEditedBitmap(), ImageEditActivity.this, false);
                Toast.makeText(ImageEditActivity.this, R.string.image_saved, Toast.LENGTH_SHORT).show();
            }
        });

        // Labels are in ToolType order.
        String[] labels = getResources().getStringArray(R.array.imageedit_tools);
        for (final ToolType tool : ToolType.values()) {
            TextView button = (TextView) getLayoutInflater().inflate(R.layout.item_image_edit_tool, llyTools, false);
            // Indexing by ordinal needs the array to have at least as many entries as ToolType has
            // values, in the same order.
            button.setText(labels[tool.ordinal()]);
            // The tag lets chooseTool find this button again when it marks the selected tool.
            button.setTag(tool);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseTool(tool);
                }
            });
            llyTools.addView(button);
        }
        // Starts with BRUSH, matching the view's default tool, so a button is marked selected from
        // the first frame.
        chooseTool(ToolType.BRUSH);
    }

    private void chooseTool(ToolType tool) {
        // FILTER is an action, not a mode: it greys the photo on each press and keeps the current
        // tool, text field and selection as they were.
        if (tool == ToolType.FILTER) {
            editView.applyFilter();
            return;
        }
        editView.setTool(tool);
        etText.setVisibility(tool == ToolType.TEXT ? View.VISIBLE : View.GONE);
        for (int i = 0; i < llyTools.getChildCount(); i++) {
            // Tags are enum constants, so == compares identity, and only the chosen tool's button
            // ends up selected.
            llyTools.getChildAt(i).setSelected(llyTools.getChildAt(i).getTag() == tool);
        }
    }
}

// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the device's gallery. It lists the files
// in the device's Pictures folder (where a test or the user puts them); tapping one returns it to
// the screen that asked (its compressed copy is the file itself). Opened with a list to preview, it
// shows the picture at the given position.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<LocalMedia> preview = (List<LocalMedia>) getIntent().getSerializableExtra(PictureSelector.EXTRA_PREVIEW);
        if (preview != null) {
            ImageView image = new ImageView(this);
            setContentView(image);
            // Only this one picture is shown, with no swiping to the list's others as in the
            // library.
            Glide.with(this).load(preview.get(getIntent().getIntExtra(PictureSelector.EXTRA_POSITION, 0)).getPath()).into(image);
            return;
        }
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles(File::isFile);
        List<File> pictures = new ArrayList<>();
        if (files != null) {
            for (File file : files) pictures.add(file);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, pictures));
        list.setOnItemClickListener((parent, view, position, id) -> {
            String path = pictures.get(position).getPath();
            LocalMedia media = new LocalMedia(path, 0, PictureMimeType.ofImage(), ".JPEG");
            if (getIntent().getBooleanExtra(PictureSelector.EXTRA_COMPRESS, false)) media.setCompressPath(path);
            ArrayList<LocalMedia> result = new ArrayList<>();
            result.add(media);
            setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT, result));
            finish();
        });
        setContentView(list);
    }
}

/*
 * Start screen whose three buttons each open another activity. The album button first rebuilds the
 * shared static list of saved image paths from the save folder. Only then does it start
 * AlbumActivity, so the list is current when that screen opens.
 */
package beldalor.beautycamera.skyline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import appconfig.AppContextHolder;
import beldalor.beautycamera.R;
import beldalor.beautycamera.camera.My_Gallery;
import beldalor.beautycamera.camera.activity.AlbumActivity;
import beldalor.beautycamera.camera.activity.GalleryMainActivity;

/**
 * Start screen: opens the photo picker, My gallery and the album.
 */
public class FirstActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The saved images that AlbumActivity shows and deletes from, newest name first. Filled from
     * the save folder each time the album opens.
     */
    public static ArrayList<String> savedImagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        findViewById(R.id.btn_pick).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pick:
                startActivity(new Intent(this, GalleryMainActivity.class));
                break;
            case R.id.btn_gallery:
                startActivity(new Intent(this, My_Gallery.class));
                break;
            case R.id.btn_album:
                // Clearing first drops paths from an earlier visit, including those of files
                // deleted since then.
                savedImagePaths.clear();
                File[] files = new File(AppContextHolder.savePath).listFiles();
                // listFiles returns null when the folder does not exist or cannot be read; the
                // album then opens with an empty list.
                if (files != null) {
                    for (File file : files) {
                        // Every entry is added, subfolders included, with no filter by file type.
                        savedImagePaths.add(file.getAbsolutePath());
                    }
                }
                // Sorts the full paths in reverse string order; for example, ".../b.jpg" comes
                // before ".../a.jpg".
                Collections.sort(savedImagePaths, Collections.reverseOrder());
                startActivity(new Intent(this, AlbumActivity.class));
                break;
        }
    }
}

/*
 * Displays the images in FirstActivity.savedImagePaths as a horizontal strip that snaps one page
 * at a time, and offers share, edit and delete for the image snapped into view. The static list is
 * handed straight to ImageUriAdapter, so removing an entry here and calling notifyDataSetChanged
 * is what updates the strip. A scroll listener keeps selectedIndex current, and the share, edit
 * and delete actions read it. Deleting goes through a confirmation dialog whose positive listener
 * removes the file and the list entry, then repositions the strip.
 */
package beldalor.beautycamera.camera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import java.io.File;

import beldalor.beautycamera.R;
import beldalor.beautycamera.skyline.AppUtils;
import beldalor.beautycamera.skyline.FirstActivity;

public class AlbumActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    SnapHelper snapHelper;
    ImageUriAdapter thumbnailAdapter;
    ImageView shareButton;
    ImageView editButton;
    ImageView deleteButton;
    /**
     * Stays 0 until the first scroll settles or a delete. After that it holds the position of the
     * snapped view.
     */
    int selectedIndex = 0;

    /**
     * Negative-button handler that only cancels the dialog and leaves the list and files
     * untouched.
     */
    class DismissListener implements DialogInterface.OnClickListener {
        DismissListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Positive-button handler bound to the position captured when the dialog was built, not
     * re-read at confirmation time.
     */
    class DeleteConfirmListener implements DialogInterface.OnClickListener {
        private final int position;

        DeleteConfirmListener(int position) {
            this.position = position;
        }

        public void onClick(DialogInterface dialog, int which) {
            File file = new File(FirstActivity.savedImagePaths.get(this.position));
            // The file is deleted only if it exists, but the list entry at this position is
            // removed in both cases.
            if (file.exists()) {
                file.delete();
            }
            FirstActivity.savedImagePaths.remove(this.position);
            AlbumActivity.this.thumbnailAdapter.notifyDataSetChanged();
            // With the last image gone the strip shows the one before it.
            AlbumActivity.this.selectedIndex = Math.min(this.position, FirstActivity.savedImagePaths.size() - 1);
            AlbumActivity.this.recyclerView.scrollToPosition(AlbumActivity.this.selectedIndex);
            // After deleting the only image, selectedIndex becomes min(0, -1) = -1; onClick's
            // isEmpty guard keeps that value from ever being used as an index.
            if (FirstActivity.savedImagePaths.size() == 0) {
                Toast.makeText(AlbumActivity.this.getApplicationContext(), "No Image Found..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        this.recyclerView = findViewById(R.id.recycler);
        this.shareButton = findViewById(R.id.id_share);
        this.editButton = findViewById(R.id.id_edit);
        this.deleteButton = findViewById(R.id.id_delete);
        // Horizontal and not reversed, so position 0 is at the left.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        // PagerSnapHelper settles on one item per fling, so findSnapView in the scroll listener
        // names the single image filling the strip.
        this.snapHelper = new PagerSnapHelper();
        this.thumbnailAdapter = new ImageUriAdapter(getApplicationContext(), FirstActivity.savedImagePaths);
        this.snapHelper.attachToRecyclerView(this.recyclerView);
        this.recyclerView.setAdapter(this.thumbnailAdapter);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // once scrolling has settled, remember the snapped item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = AlbumActivity.this.snapHelper.findSnapView(layoutManager);
                    AlbumActivity.this.selectedIndex = layoutManager.getPosition(centerView);
                }
            }
        });
        this.shareButton.setOnClickListener(this);
        this.editButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        // The cancel area behaves exactly like the back button.
        findViewById(R.id.cancle_rel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlbumActivity.this.onBackPressed();
            }
        });
    }

    /**
     * The position is fixed into the confirm listener here, so a scroll while the dialog is open
     * does not change which image is deleted.
     */
    public void showDeleteDialog(int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Are you sure you want delete this?");
        alertDialogBuilder.setPositiveButton("YES", new DeleteConfirmListener(position));
        alertDialogBuilder.setNegativeButton("NO", new DismissListener());
        alertDialogBuilder.show();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClick(View v) {
        String strDestPath;
        Intent intent;
        // With no images there is nothing to act on, and selectedIndex may be -1 after the last
        // delete.
        if (FirstActivity.savedImagePaths.isEmpty()) {
            return;
        }
        switch (v.getId()) {
            case R.id.id_delete:
                showDeleteDialog(this.selectedIndex);
                return;
            case R.id.id_share:
                // The full path is passed through the static StringHolder.value, and only the file
                // name goes as the "fname" extra, for example "/x/y/a.jpg" yields "a.jpg".
                StringHolder.value = FirstActivity.savedImagePaths.get(this.selectedIndex);
                intent = new Intent(this, ShareImageActivity.class);
                intent.putExtra("fname", FirstActivity.savedImagePaths.get(this.selectedIndex).substring(FirstActivity.savedImagePaths.get(this.selectedIndex).lastIndexOf("/") + 1));
                startActivity(intent);
                return;
            case R.id.id_edit:
                // Wrapping the path twice just gives its absolute form; a path that is already
                // absolute comes back unchanged.
                strDestPath = new File(new File(FirstActivity.savedImagePaths.get(this.selectedIndex)).getAbsolutePath()).getPath();
                intent = new Intent(getApplicationContext(), EditActivity.class);
                intent.putExtra("path", strDestPath);
                startActivity(intent);
                // Called only after the editor activity has been started.
                AppUtils.afterStartActivity(this);
                return;
            default:
                return;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }
}

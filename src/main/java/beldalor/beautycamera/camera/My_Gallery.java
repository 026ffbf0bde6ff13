/*
 * Shows the files in the Beauty Camera folder under the public DCIM directory as a grid, and lets
 * the user open one in a dialog to share or delete it. refreshImageList rebuilds the static
 * imagePaths list from the folder, switches between the grid and an empty message, and installs a
 * new ImageAdapter over that same list. Item clicks index into imagePaths by position, so the list
 * order must match what the adapter shows. A delete removes the file and the list entry, then
 * rescans the folder.
 */
package beldalor.beautycamera.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import beldalor.beautycamera.R;
import beldalor.beautycamera.skyline.AppUtils;

public class My_Gallery extends Activity implements ImageAdapter.ImageListener {
    /**
     * Static and shared with each ImageAdapter this activity creates, so a clear or remove here
     * changes what the grid reports.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    GridView gridView;
    TextView emptyText;
    LinearLayout shareLayout;
    LinearLayout deleteLayout;
    LinearLayout backLayout;
    LinearLayout adContainer;

    public void refreshImageList() {
        File imgFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Beauty Camera");
        imagePaths.clear();
        // listFiles returns null when the folder does not exist or cannot be read, which the next
        // check treats the same as an empty folder.
        File[] files = imgFile.listFiles();
        if (files != null && files.length > 0) {
            emptyText.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.VISIBLE);
            // The ad is requested only on this branch, so an empty folder shows no ad and hides
            // its container.
            AppUtils.showAd(this, adContainer);
            for (File file : files) {
                imagePaths.add(file.getAbsolutePath());
            }
            // Ascending sort then reverse gives descending lexical order of full paths, for
            // example IMG_10 and IMG_2 become IMG_2 then IMG_10.
            Collections.sort(imagePaths);
            Collections.reverse(imagePaths);
            // A fresh adapter is set on every refresh, so the grid redraws from the rebuilt list.
            gridView.setAdapter(new ImageAdapter(this, imagePaths, this));
        } else {
            emptyText.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SdCardPath")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview_item);
        gridView = findViewById(R.id.gridgallery);
        backLayout = findViewById(R.id.gallery_back);
        emptyText = findViewById(R.id.txtfound);
        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        adContainer = findViewById(R.id.ll_ad_container);
        // Must run after gridView, emptyText and adContainer are looked up, because
        // refreshImageList uses all three.
        refreshImageList();


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

                // A new dialog is built per click, and shareLayout and deleteLayout are rebound to
                // that dialog's views each time.
                final Dialog dialog = new Dialog(My_Gallery.this);
                dialog.setContentView(R.layout.dialog);
                shareLayout = dialog.findViewById(R.id.share);
                deleteLayout = dialog.findViewById(R.id.delete);
                ((ImageView) dialog.findViewById(R.id.imageDialog)).setImageURI(Uri.parse(imagePaths.get(position)));
                // The authority is the package name plus ".provider" and must match a FileProvider
                // declared for this app. getUriForFile throws if the file lies outside that
                // provider's configured paths.
                final Uri fileUri = FileProvider.getUriForFile(My_Gallery.this, getPackageName() + ".provider", new File(imagePaths.get(position)));

                shareLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fileUri != null) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            // The shared text carries the app name and a store link built from the
                            // package name, alongside the image stream.
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "Install Application : " + getResources().getString(R.string.app_name) + "\n https://play.google.com/store/apps/details?id=" + getPackageName());
                            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            // Lets the chosen app read the content URI.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.setType("image/*");
                            startActivity(Intent.createChooser(shareIntent, "Share Image"));
                            return;
                        }
                        Toast.makeText(My_Gallery.this, "Sharing Failed !!", Toast.LENGTH_SHORT).show();
                    }
                });
                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The result of delete is not checked, and the list entry is removed
                        // either way.
                        new File(imagePaths.get(position)).delete();
                        imagePaths.remove(position);

                        Toast.makeText(getApplicationContext(), "image deleted", Toast.LENGTH_LONG).show();
                        // Rescans the folder and replaces the list contents from disk, so the grid
                        // reflects what actually remains there.
                        refreshImageList();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}

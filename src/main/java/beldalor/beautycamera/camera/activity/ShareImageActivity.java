/*
 * Shows the PNG that EditActivity saved, reading its full path from StringHolder.value, and offers
 * to share it or go home. onCreate decodes the file through BitmapUtils. onResume loads a banner
 * ad into the container. The back key and the home button both start FirstActivity with NEW_TASK
 * and CLEAR_TOP and then finish this screen.
 */
package beldalor.beautycamera.camera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import beldalor.beautycamera.R;
import beldalor.beautycamera.skyline.AppUtils;
import beldalor.beautycamera.skyline.FirstActivity;

public class ShareImageActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView shareImageView;
    private ImageView homeButton;
    private ImageView shareMoreButton;
    private LinearLayout adContainer;
    private Uri shareUri;

    /**
     * Decodes in two steps: BitmapUtils.readOptions reads the path, and decodeBitmap decodes from
     * its result.
     */
    private Bitmap loadBitmap(String path) {

        return BitmapUtils.decodeBitmap(BitmapUtils.readOptions(path));

    }

    /**
     * Back returns to FirstActivity, not to the editor. CLEAR_TOP drops the activities above an
     * existing FirstActivity in the task.
     */
    @Override
    public void onBackPressed() {
        Intent main = new Intent(this, FirstActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(main);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The share intent is built for either button, though only sharemore adds the image and
        // sends it. That needs StringHolder.value to hold the path written by
        // EditActivity.saveImage.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        // The home button only navigates. The intent built above is used only by the sharemore
        // case.
        switch (v.getId()) {
            case R.id.id_home:
                AppUtils.showClickAd();
                Intent main = new Intent(getApplicationContext(), FirstActivity.class);
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(main);
                finish();
                break;

            case R.id.sharemore:
                try {
                    // From API 23 the file is shared as a content URI from the
                    // "beldalor.beautycamera.provider" authority. Below that a file URI is used.
                    // Any exception is printed and no chooser opens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        shareUri = FileProvider.getUriForFile(this, "beldalor.beautycamera.provider", new File(StringHolder.value));
                    else
                        shareUri = Uri.fromFile(new File(StringHolder.value));

                    share.putExtra(Intent.EXTRA_STREAM, shareUri);
                    startActivity(Intent.createChooser(share, "Share Image using"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        // Replaces the VM policy with a builder's default, which has no checks enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        homeButton = findViewById(R.id.id_home);
        shareImageView = findViewById(R.id.iv_Show_Image);
        // StringHolder.value must already hold the saved path. EditActivity.saveImage sets it just
        // before starting this screen.
        Bitmap bitmap = loadBitmap(StringHolder.value);
        shareImageView.setImageBitmap(bitmap);

        shareMoreButton = findViewById(R.id.sharemore);
        shareMoreButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is requested again each time the screen resumes.
        adContainer = findViewById(R.id.ll_ad_container);
        AppUtils.loadBannerAd(this, adContainer);
    }
}

package beldalor.beautycamera.camera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import beldalor.beautycamera.R;

public class GalleryMainActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView changeButton;
    ImageView editButton;
    ImageView selectedImageView;
    int requestCode = 1;
    private Uri imageUri;

    /**
     * Opens a chooser for any image type; the result arrives in onActivityResult with
     * this.requestCode.
     */
    private void pickImage() {

        Intent intent = new Intent();

        intent.setType("image/*");

        intent.setAction(Intent.ACTION_GET_CONTENT);


        startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A pick that returns no data closes the screen
        if (requestCode != this.requestCode || data != null) {


            if (resultCode != RESULT_OK) {
                return;
            }

            // Only a matching request that returns OK with data that decodes shows the picked image
            // and sets imageUri. A matching request that returns data but is not OK just returns,
            // and another request code returning OK falls through to finish().
            if (requestCode == this.requestCode && null != data) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                    selectedImageView.setImageBitmap(bitmap);
                    imageUri = data.getData();
                } catch (Throwable th) {
                    th.printStackTrace();
                    Toast.makeText(this, "Unable To Load Image...", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_change:
                pickImage();
                break;
            case R.id.id_edit:
                // imageUri is set only after a successful pick; until then edit does nothing.
                if (imageUri == null) {
                    break;
                }
                String path = imageUri.toString();
                Intent intent = new Intent(getApplicationContext(), EditActivity.class);
                intent.putExtra("path", path);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        findViewById(R.id.cancle_rel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        changeButton = findViewById(R.id.id_change);
        editButton = findViewById(R.id.id_edit);
        selectedImageView = findViewById(R.id.imageselect);

        editButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);

        // The chooser opens as soon as the screen is created.
        pickImage();

    }
}

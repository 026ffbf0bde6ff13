/*
 * Lets the user lay bitmap and text stickers over an image named by the "path" extra, then draws
 * the framed view into a PNG and starts the share screen with its path. Bitmap stickers arrive
 * from the picker started with request code 1, through onActivityResult, or from a "fromedit"
 * broadcast that passes bitmaps held in StickerState to addSticker. Text stickers arrive from a
 * "sendfont" broadcast and are added to stickerView. The sticker listeners share the static
 * selection fields, and they either empty the edit panel or rebuild it with icon rows. Receivers
 * are registered in onPostCreate and unregistered in onDestroy, which also nulls the static
 * fields.
 */
package beldalor.beautycamera.camera.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import appconfig.AppContextHolder;
import stickerdata.StickerInfo;
import stickerdata.StickerState;
import stickeredit.EditableSticker;
import beldalor.beautycamera.R;
import beldalor.beautycamera.camera.sticker.StickerItem;
import beldalor.beautycamera.camera.sticker.StickerView;
import beldalor.beautycamera.skyline.AppUtils;

/**
 * Serves as the click listener for the sticker, text and save buttons, and onClick dispatches on
 * the view id.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The bitmap sticker last made current by addSticker, onActivityResult or a touch. Listeners
     * turn off its edit flag before another sticker takes its place.
     */
    public static EditableSticker selectedSticker;
    /**
     * The last capture of captureFrame made by the save button. It stays in this static field
     * until onDestroy nulls it.
     */
    public static Bitmap savedBitmap;
    /**
     * Static so that the receivers, the listeners and clearSelection all reach the same view. It
     * is null after onDestroy.
     */
    public static StickerView stickerView;
    /**
     * Bitmap stickers in the order they were added. Each onCreate replaces the list with an empty
     * one.
     */
    public static ArrayList<EditableSticker> stickers;
    /**
     * Records of the text stickers. The list's size before each add is passed as the new sticker's
     * index. This class never clears the list, so indexes keep counting across launches while the
     * class stays loaded.
     */
    static ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
    /**
     * Nine-value copy of the last touched sticker's transform, refilled by the onTouched handler
     * in addSticker.
     */
    private static float[] matrixValues;
    private ImageView saveButton;
    private ImageView textButton;
    private ImageView stickerButton;
    private RelativeLayout backgroundLayout;
    private FrameLayout captureFrame;
    private RelativeLayout editPanel;
    private ImageView mainImage;
    private ArrayList<String> paths;
    /**
     * Sticker views kept alongside stickers. Each delete handler removes an entry from it.
     */
    private ArrayList<View> stickerViews;
    private EditableSticker currentSticker;
    private String imagePath;
    /**
     * Runs on the "sendfont" broadcast. It adds a text sticker from StickerState.pendingText and
     * sets a new operation listener on stickerView that shows or hides the edit panel.
     */
    BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without the pending flag the broadcast does nothing, so the sender must set
            // hasPendingSticker and pendingText before broadcasting.
            if (StickerState.hasPendingSticker) {
                stickerView.prepareTextSticker();
                final StickerInfo sticker = new StickerInfo();
                sticker.setText(StickerState.pendingText);

                // The index is the count before this add. With two text stickers already present,
                // the new one gets index 2 and is stored at position 2 on the next line.
                stickerView.addTextSticker(sticker, StickerState.pendingText, stickerInfos.size());

                stickerInfos.add(sticker);
                // This listener is set again on each handled broadcast. Every text sticker added
                // before it shares the same stickerView.
                stickerView.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
                    @Override
                    public void onStickerDeselected(StickerItem sticker) {
                        editPanel.setVisibility(View.INVISIBLE);
                        editPanel.removeAllViews();
                    }

                    @Override
                    public void onStickerDoubleTapped(StickerItem sticker) {
                        // Only stickers that carry text open the editor. Their text is placed in
                        // StickerState with openTextEditor set before TextEdit starts.
                        if (sticker.getText() != null) {
                            StickerState.openTextEditor = true;
                            StickerState.pendingText = sticker.getText();
                            Intent intent = new Intent(getApplicationContext(), TextEdit.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onEmptySpaceTouched() {
                        editPanel.setVisibility(View.INVISIBLE);
                        editPanel.removeAllViews();
                        // Touching empty space also takes the bitmap sticker out of edit mode, so
                        // neither kind of sticker stays selected.
                        if (selectedSticker != null) {
                            selectedSticker.setInEdit(false);
                        }
                    }

                    @Override
                    public void onStickerMoved(StickerItem sticker) {

                    }

                    @Override
                    public void onStickerScaled(StickerItem sticker) {

                    }

                    @Override
                    public void onStickerFlipped(StickerItem sticker) {

                    }

                    @Override
                    public void onStickerTouched(StickerItem sticker) {

                    }

                    @Override
                    public void onStickerClicked(StickerItem sticker) {
                        // The panel is emptied before it is rebuilt. Without this, each click
                        // would add another icon row, because addView appends.
                        editPanel.removeAllViews();
                        editPanel.invalidate();
                        editPanel.postInvalidate();
                        LinearLayout editPanelLayout = new LinearLayout(getApplicationContext());
                        editPanelLayout.setOrientation(LinearLayout.HORIZONTAL);
                        editPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        editPanelLayout.setGravity(Gravity.CENTER);

                        ImageView opacityIcon = new ImageView(getApplicationContext());
                        LinearLayout.LayoutParams opacityParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        // The themed getDrawable overload needs API 21. Older versions use the
                        // one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            opacityIcon.setImageDrawable(getResources().getDrawable(R.drawable.opacity, getApplicationContext().getTheme()));
                        else
                            opacityIcon.setImageDrawable(getResources().getDrawable(R.drawable.opacity));

                        // Multiplies the icon's colors by colorPrimary to tint it.
                        opacityIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                        // The 15 dp margin is converted to pixels, so the gap stays the same
                        // physical size on every screen density.
                        opacityParams.leftMargin = StickerState.dpToPx(15);
                        opacityIcon.setLayoutParams(opacityParams);

                        editPanelLayout.addView(opacityIcon);

                        editPanel.setVisibility(View.VISIBLE);
                        fadeIn(editPanel);
                        // A text sticker gets a 50 dp panel for its single row, pinned above the
                        // view with id bottom. The edited params are set back on the panel so the
                        // change is applied.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editPanel.getLayoutParams();
                        layoutParams.height = StickerState.dpToPx(50);
                        layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom);

                        editPanel.setLayoutParams(layoutParams);
                        editPanel.addView(editPanelLayout);
                    }

                    @Override
                    public void onStickerDeleted(StickerItem sticker) {
                        editPanel.setVisibility(View.INVISIBLE);
                        editPanel.removeAllViews();

                    }
                });
                // These four StickerState flags are cleared only when a pending sticker was
                // handled. A broadcast without one leaves them as they were.
                StickerState.resetSticker = false;
                StickerState.resetText = false;
                StickerState.resetOpacity = false;
                StickerState.resetShadow = false;
            }

        }
    };
    /**
     * onTouched in addSticker overwrites this with whatever the touched sticker's getStickerMatrix
     * returns.
     */
    private Matrix matrix = new Matrix();
    /**
     * Runs on the "fromedit" broadcast and passes StickerState.pendingBitmap and
     * pendingBackupBitmap to addSticker as they are.
     */
    BroadcastReceiver fromEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            addSticker(StickerState.pendingBitmap, StickerState.pendingBackupBitmap);

        }
    };

    /**
     * Sends the media-scanner broadcast with a file URI built from the path. saveImage calls it
     * after the file is written.
     */
    private static void scanMediaFile(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Writes the static field, so every listener and receiver sees the new selection.
     */
    private void setSelectedSticker(EditableSticker selectedSticker) {
        EditActivity.selectedSticker = selectedSticker;
    }

    /**
     * Fades the view from fully transparent to opaque over 400 ms.
     */
    private void fadeIn(View view) {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(400);
        view.startAnimation(animation);
    }

    /**
     * Wraps the bitmap in an EditableSticker that fills backgroundLayout and records it in
     * stickerViews and stickers. It then makes the new sticker the selection. Its listener drives
     * the edit panel and the selection, and on delete it recycles backupBitmap.
     */
    public void addSticker(Bitmap bitmap, final Bitmap backupBitmap) {
        final EditableSticker sticker = new EditableSticker(this);
        sticker.setBitmap(bitmap);
        sticker.setBackupBitmap(backupBitmap);

        sticker.setOperationListener(new EditableSticker.EditableStickerListener() {
            @Override
            public void onDeselected(EditableSticker sticker) {
                editPanel.setVisibility(View.INVISIBLE);
                editPanel.removeAllViews();
            }

            @Override
            public void onEditClicked(EditableSticker sticker) {
                editPanel.removeAllViews();
                editPanel.invalidate();
                editPanel.postInvalidate();
                editPanel.requestLayout();
                LinearLayout editPanelLayout = new LinearLayout(getApplicationContext());
                // A weight sum of 2, with each row weighted 1, splits the panel height into two
                // equal rows, opacity above shadow.
                editPanelLayout.setWeightSum(2);
                editPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                editPanelLayout.setOrientation(LinearLayout.VERTICAL);

                LinearLayout opacityRow = new LinearLayout(getApplicationContext());
                opacityRow.setGravity(Gravity.CENTER);
                opacityRow.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout shadowRow = new LinearLayout(getApplicationContext());
                shadowRow.setOrientation(LinearLayout.HORIZONTAL);
                shadowRow.setGravity(Gravity.CENTER);

                // Both rows use this one params object, so any later change to it affects both
                // rows.
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.weight = 1;

                opacityRow.setLayoutParams(rowParams);
                shadowRow.setLayoutParams(rowParams);

                ImageView opacityIcon = new ImageView(getApplicationContext());

                LinearLayout.LayoutParams opacityParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    opacityIcon.setImageDrawable(getResources().getDrawable(R.drawable.opacity, getApplicationContext().getTheme()));
                else
                    opacityIcon.setImageDrawable(getResources().getDrawable(R.drawable.opacity));

                opacityIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                opacityParams.leftMargin = StickerState.dpToPx(15);
                opacityIcon.setLayoutParams(opacityParams);

                opacityRow.addView(opacityIcon);

                ImageView shadowIcon = new ImageView(getApplicationContext());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    shadowIcon.setImageDrawable(getResources().getDrawable(R.drawable.shadow, getApplicationContext().getTheme()));
                else
                    shadowIcon.setImageDrawable(getResources().getDrawable(R.drawable.shadow));

                shadowIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                LinearLayout.LayoutParams shadowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                shadowParams.leftMargin = StickerState.dpToPx(15);
                shadowIcon.setLayoutParams(shadowParams);

                shadowRow.addView(shadowIcon);

                // Shadow is reapplied only when its level is neither 0 nor 1; those two values are
                // left as they are.
                if (sticker.getShadow() != 1 && sticker.getShadow() != 0) {
                    sticker.setShadow(sticker.getShadow());
                }

                // The panel is shown and fades in before its height is set to 90 dp for the two
                // rows. A text sticker's single row gets 50 dp.
                editPanel.setVisibility(View.VISIBLE);
                fadeIn(editPanel);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editPanel.getLayoutParams();
                layoutParams.height = StickerState.dpToPx(90);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom);

                editPanelLayout.addView(opacityRow);
                editPanelLayout.addView(shadowRow);
                editPanel.addView(editPanelLayout);
            }

            @Override
            public void onMoved(EditableSticker sticker) {
            }

            @Override
            public void onDeleteClicked() {
                // Deleting recycles the backup bitmap, so the sticker must leave backgroundLayout
                // here. The pending bitmaps in StickerState are nulled too, so a later "fromedit"
                // broadcast needs them set again.
                stickerViews.remove(selectedSticker);
                sticker.getBackupBitmap().recycle();
                StickerState.pendingBitmap = null;
                StickerState.pendingBackupBitmap = null;
                backgroundLayout.removeView(sticker);
                editPanel.setVisibility(View.INVISIBLE);
                editPanel.removeAllViews();
            }

            @Override
            public void onTouched(EditableSticker sticker) {

                // The order matters: the previous selection is brought to the front and leaves
                // edit mode before selectedSticker points at the touched one. The new sticker's
                // transform is then copied into matrixValues, and unselectAll clears any text
                // sticker selection.
                selectedSticker.bringToFront();
                selectedSticker.setInEdit(false);

                selectedSticker = sticker;
                selectedSticker.setInEdit(true);
                matrixValues = new float[9];
                matrix = sticker.getStickerMatrix();
                matrix.getValues(matrixValues);
                stickerView.unselectAll();
                currentSticker = sticker;
            }
        });

        // MATCH_PARENT makes every sticker view cover the whole background layout. Later stickers
        // stack on top of earlier ones.
        sticker.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        backgroundLayout.addView(sticker);
        stickerViews.add(sticker);
        fadeIn(sticker);
        stickers.add(sticker);
        sticker.invalidate();
        backgroundLayout.invalidate();
        // The newest sticker becomes the selection even if it was never touched. This replaces
        // whatever was selected before.
        setSelectedSticker(sticker);

    }

    /**
     * Takes both kinds of sticker out of selection. The null check covers the state before any
     * bitmap sticker has been added.
     */
    public void clearSelection() {
        stickerView.unselectAll();

        if (selectedSticker != null)
            selectedSticker.setInEdit(false);
    }

    /**
     * Draws the frame's current view tree into a new ARGB_8888 bitmap of the frame's size, at four
     * bytes per pixel. A 1080 by 1440 frame takes 6,220,800 bytes. If the frame has not been laid
     * out, its width or height is 0 and createBitmap throws.
     */
    private Bitmap captureLayout(FrameLayout layout) {

        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);
        return bitmap;
    }

    // Writes the bitmap into the save folder, registers it with the media scanner and opens the share screen
    public void saveImage(Bitmap bmp) {

        // The folder comes from AppContextHolder.savePath. The first save creates it together with
        // any missing parent folders.
        File mediaStorageDir = new File(AppContextHolder.savePath);

        if (!mediaStorageDir.exists()) {

            mediaStorageDir.mkdirs();
        }
        // The name follows the pattern FIMG_yyyyMMdd_HHmmss.png. Locale.US keeps the digits ASCII
        // whatever the device language.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String fileName = "FIMG_" + timeStamp + ".png";
        OutputStream fos = null;
        try {

            File file = new File(mediaStorageDir, fileName);

            file.createNewFile();

            fos = new FileOutputStream(file);

            // PNG ignores the quality value of 100. A false return is turned into an IOException,
            // which reaches the "Save Failed..." toast.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("The image could not be written");
            }
            MediaScannerConnection.scanFile(EditActivity.this, new String[]{file.getPath()}, new String[]{"image/png"}, null);
            fos.flush();
            Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScan.setData(contentUri);
            this.sendBroadcast(mediaScan);
            fos.close();

            Toast.makeText(EditActivity.this, "Save Successfully...", Toast.LENGTH_SHORT).show();
            scanMediaFile(mediaStorageDir + "/" + fileName, this);

            // StringHolder.value carries the full path to ShareImageActivity, which reads it to
            // show and share the file. The "fname" extra holds only the file name.
            StringHolder.value = AppContextHolder.savePath + "/" + fileName;
            Intent share = new Intent(this, ShareImageActivity.class);
            share.putExtra("fname", fileName);
            startActivity(share);
            AppUtils.showSaveAd(this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(EditActivity.this, "Save Failed...", Toast.LENGTH_SHORT).show();
        } finally {
            try {
                // After a successful save the stream has already been closed once. Closing a
                // FileOutputStream again has no effect.
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the sticker picker started in onClick. A result without OK or without
        // data adds nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                String filepath = data.getStringExtra("path");
                // Unlike addSticker, this sticker uses the application context, gets no backup
                // bitmap, and has a listener that never resizes the edit panel.
                final EditableSticker sticker = new EditableSticker(getApplicationContext());
                sticker.setBitmap(StickerState.decodeBitmap(getApplicationContext(), filepath));


                sticker.setOperationListener(new EditableSticker.EditableStickerListener() {
                    @Override
                    public void onDeselected(EditableSticker sticker) {
                        editPanel.removeAllViews();
                        editPanel.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onEditClicked(EditableSticker sticker) {
                        // The panel is emptied before the single opacity row is added, so repeated
                        // edit clicks do not stack rows.
                        editPanel.removeAllViews();
                        editPanel.invalidate();
                        editPanel.postInvalidate();
                        editPanel.requestLayout();
                        LinearLayout editPanelLayout = new LinearLayout(getApplicationContext());
                        editPanelLayout.setOrientation(LinearLayout.HORIZONTAL);
                        editPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        editPanelLayout.setGravity(Gravity.CENTER);

                        ImageView opacityIcon = new ImageView(getApplicationContext());

                        LinearLayout.LayoutParams opacityParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            opacityIcon.setImageDrawable(getResources().getDrawable(R.drawable.opacity, getApplicationContext().getTheme()));

                        else
                            opacityIcon.setImageDrawable(getResources().getDrawable(R.drawable.opacity));


                        opacityIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                        opacityParams.leftMargin = StickerState.dpToPx(15);
                        opacityIcon.setLayoutParams(opacityParams);

                        editPanelLayout.addView(opacityIcon);
                        editPanel.setVisibility(View.VISIBLE);
                        editPanel.addView(editPanelLayout);

                        LinearLayout.LayoutParams shadowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        shadowParams.leftMargin = StickerState.dpToPx(15);
                        shadowParams.rightMargin = StickerState.dpToPx(15);
                    }

                    @Override
                    public void onMoved(EditableSticker sticker) {
                    }

                    @Override
                    public void onDeleteClicked() {
                        // The sticker is released before its view is removed from backgroundLayout
                        // and the layout is redrawn.
                        sticker.release();
                        stickerViews.remove(selectedSticker);
                        backgroundLayout.removeView(sticker);
                        backgroundLayout.invalidate();
                        backgroundLayout.requestLayout();
                        backgroundLayout.postInvalidate();
                        editPanel.removeAllViews();
                        editPanel.setVisibility(View.INVISIBLE);
                    }

                    // Switches the selection the same way as the listener in addSticker, but
                    // records neither the transform nor currentSticker.
                    @Override
                    public void onTouched(EditableSticker sticker) {
                        selectedSticker.bringToFront();
                        selectedSticker.setInEdit(false);
                        selectedSticker = sticker;
                        stickerView.unselectAll();
                        selectedSticker.setInEdit(true);
                    }
                });
                sticker.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                backgroundLayout.addView(sticker);
                stickerViews.add(sticker);

                stickers.add(sticker);
                backgroundLayout.invalidate();
                backgroundLayout.requestLayout();
                backgroundLayout.postInvalidate();

                setSelectedSticker(sticker);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_sticker:

                // Every button first clears the selection and the panel, so no sticker stays in
                // edit mode while another screen opens.
                clearSelection();
                editPanel.setVisibility(View.INVISIBLE);
                editPanel.removeAllViews();
                StickerState.pickingSticker = true;
                stickerView.unselectAll();
                if (selectedSticker != null)
                    selectedSticker.setInEdit(false);


                // The picked sticker comes back in onActivityResult with request code 1
                Intent stickerIntent = new Intent(this, CalliStickerGridActivity.class);
                startActivityForResult(stickerIntent, 1);
                AppUtils.showClickAd();
                break;
            case R.id.id_save:
                clearSelection();
                // The capture runs right after clearSelection, so it is taken with no sticker in
                // edit mode.
                savedBitmap = captureLayout(captureFrame);
                saveImage(savedBitmap);
                break;
            case R.id.id_text:
                clearSelection();
                editPanel.setVisibility(View.INVISIBLE);
                editPanel.removeAllViews();
                stickerView.unselectAll();
                if (selectedSticker != null)
                    selectedSticker.setInEdit(false);
                // The text editor is started without a result code. Its text comes back through
                // the "sendfont" broadcast that stickerReceiver handles.
                Intent intent = new Intent(getApplicationContext(), TextEdit.class);
                startActivity(intent);
                AppUtils.showClickAd();
                break;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // The extra is a URI string, which GalleryMainActivity builds with imageUri.toString() and
        // setImageURI reads below. Uri.parse throws on null, so this screen needs the extra.
        imagePath = getIntent().getStringExtra("path");

        stickerViews = new ArrayList<>();
        // Replaces the static list, so stickers from an earlier launch are not counted.
        stickers = new ArrayList<>();

        paths = new ArrayList<>();
        stickerButton = findViewById(R.id.id_sticker);
        textButton = findViewById(R.id.id_text);
        saveButton = findViewById(R.id.id_save);
        mainImage = findViewById(R.id.id_img_main);
        captureFrame = findViewById(R.id.id_frm);
        backgroundLayout = findViewById(R.id.backgroundlayout);

        // A touch on the background hides and empties the panel and ends edit mode. It returns
        // false, so the touch is not consumed.
        backgroundLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editPanel.setVisibility(View.INVISIBLE);
                editPanel.removeAllViews();
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                return false;
            }
        });

        // editPanel is looked up after the touch listener is attached. The listener reads it only
        // when a touch arrives, which is after onCreate has returned.
        editPanel = findViewById(R.id.activity_main);
        stickerView = findViewById(R.id.str);

        saveButton.setOnClickListener(this);

        textButton.setOnClickListener(this);


        stickerButton.setOnClickListener(this);
        mainImage.setImageURI(Uri.parse(imagePath));

        findViewById(R.id.cancle_rel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These calls match the registrations in onPostCreate. unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        unregisterReceiver(stickerReceiver);
        unregisterReceiver(fromEditReceiver);
        // The static fields would otherwise keep this screen and its bitmaps alive.
        selectedSticker = null;
        savedBitmap = null;
        stickerView = null;
        stickers = null;
    }

    /**
     * The receivers are registered once onCreate has set up stickerView and the panel, which their
     * handlers use.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        IntentFilter sendFontFilter = new IntentFilter();
        // "sendfont" delivers a pending text sticker and "fromedit" a pending bitmap sticker; both
        // are registered once, so each broadcast adds one sticker.
        sendFontFilter.addAction("sendfont");
        registerReceiver(stickerReceiver, sendFontFilter);

        IntentFilter fromEditFilter = new IntentFilter();
        fromEditFilter.addAction("fromedit");
        registerReceiver(fromEditReceiver, fromEditFilter);
    }
}

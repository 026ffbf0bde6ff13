/*
 * Presents sticker images from one of three asset folders in a grid, with three tabs that switch
 * the folder, and returns the chosen sticker's asset path to the caller as an activity result. The
 * current folder's file names sit in stickerNames. Each folder switch replaces both the adapter
 * and the item-click listener, binding them to that folder, so the names shown and the category in
 * the returned path stay in step. Picking an item sets RESULT_OK with a "path" extra of folder
 * plus file name and finishes the activity.
 */
package beldalor.beautycamera.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import adapter.StickerAdapter;
import beldalor.beautycamera.R;

public class CalliStickerGridActivity extends Activity implements View.OnClickListener {
    GridView gridView;
    RelativeLayout backButtonLayout;
    ImageView stickerTab;
    ImageView emojiTab;
    ImageView loveTab;
    LinearLayout stickerLayout;
    LinearLayout emojiLayout;
    LinearLayout loveLayout;
    String[] stickerNames;
    String currentCategory;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and hides the status bar while stickers are picked; both flags are
        // set before the content view is inflated.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tattoo_grid);
        initViews();
        // The starting folder matches the tab that initViews highlights, using the same icon set
        // the ll_sticker branch of onClick applies.
        this.currentCategory = "symbol/sticker";
        try {
            // list returns bare file names inside the folder, not full paths. On IOException the
            // trace is printed and stickerNames keeps its previous value.
            this.stickerNames = getAssets().list(this.currentCategory);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The adapter gets a copy of the names, while the click listener indexes stickerNames
        // directly, so both must come from the same array for positions to line up.
        this.gridView.setAdapter(new StickerAdapter(this, new ArrayList<>(Arrays.asList(this.stickerNames)), this.currentCategory));
        this.gridView.setOnItemClickListener(new StickerItemClickListener(this, this.currentCategory));
        this.emojiLayout.setOnClickListener(this);
        this.stickerLayout.setOnClickListener(this);
        this.loveLayout.setOnClickListener(this);
        this.backButtonLayout.setOnClickListener(this);
    }

    private void initViews() {
        this.gridView = findViewById(R.id.gridView);
        this.backButtonLayout = findViewById(R.id.backBtnLayout);
        this.stickerTab = findViewById(R.id.stickerbtn);
        this.emojiTab = findViewById(R.id.emojibtn);
        this.loveTab = findViewById(R.id.lovebtn);
        // Sets the initial tab icons, with the sticker tab in its selected form to match the
        // folder onCreate loads first.
        this.stickerTab.setImageResource(R.drawable.ic_sticker1s);
        this.emojiTab.setImageResource(R.drawable.ic_sticker2);
        this.loveTab.setImageResource(R.drawable.ic_sticker3);
        this.emojiLayout = findViewById(R.id.ll_emoji);
        this.stickerLayout = findViewById(R.id.ll_sticker);
        this.loveLayout = findViewById(R.id.ll_love);
    }

    /**
     * Reloads the grid for a folder: reads its names, fades the grid in, then installs a matching
     * adapter and click listener.
     */
    private void loadStickers(String folderPath) {
        try {
            this.stickerNames = getAssets().list(folderPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        fadeIn(this.gridView);
        this.gridView.setAdapter(new StickerAdapter(this, new ArrayList<>(Arrays.asList(this.stickerNames)), folderPath));
        this.gridView.setOnItemClickListener(new StickerItemClickListener(this, folderPath));
    }

    private void fadeIn(View view) {
        // Fades from fully transparent to opaque over 400 ms; it does not change the view's final
        // alpha.
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(400);
        view.startAnimation(fadeIn);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View v) {
        String targetCategory;
        // Each tab branch puts its own icon in the selected form and the other two in the plain
        // form, then falls through to the reload below. Unknown ids return without reloading.
        switch (v.getId()) {
            case R.id.backBtnLayout:
                finish();
                return;
            case R.id.ll_emoji:
                this.stickerTab.setImageResource(R.drawable.ic_sticker1);
                this.emojiTab.setImageResource(R.drawable.ic_sticker2s);
                this.loveTab.setImageResource(R.drawable.ic_sticker3);
                targetCategory = "symbol/emoji";
                break;
            case R.id.ll_love:
                this.stickerTab.setImageResource(R.drawable.ic_sticker1);
                this.emojiTab.setImageResource(R.drawable.ic_sticker2);
                this.loveTab.setImageResource(R.drawable.ic_sticker3s);
                targetCategory = "symbol/love";
                break;
            case R.id.ll_sticker:
                this.stickerTab.setImageResource(R.drawable.ic_sticker1s);
                this.emojiTab.setImageResource(R.drawable.ic_sticker2);
                this.loveTab.setImageResource(R.drawable.ic_sticker3);
                targetCategory = "symbol/sticker";
                break;
            default:
                return;
        }
        // Runs even when the active tab is tapped again, which rebuilds the grid for the same
        // folder.
        this.currentCategory = targetCategory;
        loadStickers(this.currentCategory);
    }

    /**
     * Binds a click handler to one folder. It reads the activity's stickerNames when clicked, so
     * it is correct only while that array still holds this folder's names.
     */
    class StickerItemClickListener implements AdapterView.OnItemClickListener {
        public final CalliStickerGridActivity activity;
        public final String category;

        StickerItemClickListener(CalliStickerGridActivity activity, String category) {
            this.activity = activity;
            this.category = category;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long value) {
            Intent resultIntent = new Intent();
            // Joins folder and file name with a slash, for example "symbol/emoji" and "a.png" give
            // "symbol/emoji/a.png".
            resultIntent.putExtra("path", this.category + "/" + this.activity.stickerNames[position]);
            // The result reaches whichever activity started this one for a result, and finish
            // delivers it.
            CalliStickerGridActivity.this.setResult(RESULT_OK, resultIntent);
            CalliStickerGridActivity.this.finish();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}

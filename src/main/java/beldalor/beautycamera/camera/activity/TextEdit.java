/*
 * Runs a text editor that hides the navigation bar and lets the user type text and pick its font,
 * style, opacity, text colour and shadow colour. Each choice is previewed on the EditText at once
 * and also written into static fields of StickerState, which the rest of the app reads. onCreate
 * wires five tab icons, two wheel pickers, a seek bar and two colour grids that share one palette,
 * and onResume then re-applies the stored colour, shadow and typeface, so the preview follows
 * StickerState every time the screen returns. Done copies the text into StickerState, broadcasts
 * the "sendfont" action and closes, while Cancel only closes.
 */
package beldalor.beautycamera.camera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stickerdata.StickerState;
import sticker.TextHelper;
import beldalor.beautycamera.R;
import beldalor.beautycamera.camera.wheelpicker.WheelPicker;
import beldalor.beautycamera.skyline.AppUtils;

/**
 * Handles its own tab, Done and Cancel clicks through onClick, switching on the clicked view's id.
 */
public class TextEdit extends Activity implements View.OnClickListener {
    private RelativeLayout shadowLayout;

    private SeekBar fontSeekBar;
    private EditText editText;
    private ImageView doneButton;
    private LinearLayout doneLayout;
    private RelativeLayout cancelLayout;
    /**
     * In onClick each tab case sets one of these panels, or shadowLayout, to VISIBLE and every
     * other one to INVISIBLE, opacityPanel included.
     */
    private RelativeLayout keyboardPanel;
    private RelativeLayout fontPanel;
    private RelativeLayout stylePanel;
    private RelativeLayout colorPanel;
    private RelativeLayout opacityPanel;
    private ImageView fontTab;
    private ImageView keyboardTab;
    private ImageView styleTab;
    private ImageView colorTab;
    private ImageView shadowTab;
    private RecyclerView gridView;
   TextHelper textHelper;
    final int limit = 150;
    String[] fontNames;
    /**
     * Font most recently loaded by the font wheel; the same object is copied into
     * StickerState.typeface.
     */
    Typeface customTypeface;
    private WheelPicker fontWheel;
    private WheelPicker styleWheel;
    /**
     * Order matters: an entry's index is the position the style wheel's listener switches on, 0
     * for Normal through 5 for Bolditalic.
     */
    private String[] styleNames  = {"Normal", "Bold", "Italic", "Underline", "Shadow", "Bolditalic"};
    LinearLayout rootView;
    RelativeLayout toolLayout;
    RelativeLayout keyboardLayout;
    View decorView;
    DisplayMetrics metrics;
    /**
     * Every entry is parsed with Color.parseColor on each bind and each tap, so each must be a
     * valid #RRGGBB string; the same array feeds both the text-colour and the shadow-colour grids,
     * and its 67 entries fill seven rows of ten, the last holding seven.
     */
    private String[] colorPalette = {
            "#008B8B", "#00FF00", "#48D1CC", "#556B2F", "#696969",
            "#6B8E23", "#8FBC8F", "#AFEEEE", "#B8860B", "#BDB76B",
            "#D8BFD8", "#DEB887", "#FFF0F5", "#EE82EE", "#DC143C",
            "#C0C0C0", "#9ACD32", "#FFFF00", "#F5F5F5", "#F5DEB3",
            "#EE82EE", "#40E0D0", "#008080", "#D2B48C", "#4682B4",
            "#6A5ACD", "#708090", "#A0522D", "#FFF5EE", "#2E8B57",
            "#F4A460", "#FA8072", "#663399", "#800080", "#DDA0DD",
            "#FFC0CB", "#CD853F", "#DB7093", "#AFEEEE", "#98FB98",
            "#DA70D6", "#FFA500", "#6B8E23", "#808000", "#000080",
            "#FFDEAD", "#800000", "#DAA520", "#FFD700", "#228B22",
            "#DCDCDC", "#1E90FF", "#696969", "#00BFFF", "#FF1493",
            "#9400D3", "#00CED1", "#483D8B", "#8FBC8F", "#E9967A",
            "#8B008B", "#BDB76B", "#B8860B", "#008B8B", "#FAEBD7",
            "#7FFFD4", "#000000"};
    /**
     * Reassigned in onCreate for the shadow grid, so afterwards it refers to that grid's manager;
     * each RecyclerView keeps the manager it was given.
     */
    GridLayoutManager gridManager;
    private RecyclerView shadowGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textedit);
        textHelper = new TextHelper(getApplicationContext());
        decorView = getWindow().getDecorView();
        // This flag is cleared again once the user touches the screen, so the navigation bar can
        // come back.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        editText = findViewById(R.id.edittext);
        // A plain float size is read as scaled pixels; the font wheel resets the text to this same
        // size on every selection.
        editText.setTextSize(36.5f);
        // openTextEditor must be set by whoever opens this screen to prefill the last text. onDestroy
        // clears it, so the next open starts empty unless it is set again.
        if (StickerState.openTextEditor) {
            editText.setText(StickerState.pendingText);
        } else {
            editText.setText("");
        }
        doneButton = findViewById(R.id.btn_done);
        cancelLayout = findViewById(R.id.cancle_rel);
        doneLayout = findViewById(R.id.relDone);
        doneLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        keyboardPanel = findViewById(R.id.relkeyboard);
        fontPanel = findViewById(R.id.relfont);
        stylePanel = findViewById(R.id.relstyle);
        shadowLayout = findViewById(R.id.shadow);
        colorPanel = findViewById(R.id.relcolor);
        opacityPanel = findViewById(R.id.relopecity);
        rootView = findViewById(R.id.rootview);
        keyboardLayout = findViewById(R.id.keyboardlayout);
        toolLayout = findViewById(R.id.toollayout);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        keyboardTab = findViewById(R.id.keyboardtab);
        fontTab = findViewById(R.id.fonttab);
        styleTab = findViewById(R.id.styletab);
        colorTab = findViewById(R.id.colortab);
        shadowTab = findViewById(R.id.shadowtab);
        shadowTab.setOnClickListener(this);
        keyboardTab.setOnClickListener(this);
        fontTab.setOnClickListener(this);
        styleTab.setOnClickListener(this);
        colorTab.setOnClickListener(this);

        // Cyclic, so scrolling past Bolditalic wraps back to Normal.
        styleWheel = findViewById(R.id.styleview);
        List<String> data = new ArrayList<>(Arrays.asList(styleNames));
        styleWheel.setData(data);
        styleWheel.setIndicator(true);
        styleWheel.setIndicatorColor(ContextCompat.getColor(this, R.color.blue));
        styleWheel.setCyclic(true);
        styleWheel.setSelectedItemTextColor(ContextCompat.getColor(this, R.color.black));
        styleWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onWheelSelected(int position) {
                // Cases 0 to 2 first clear the shadow, every paint flag and the typeface, so the
                // chosen style replaces the previous one instead of stacking on it; each then
                // records exactly one style flag in StickerState.
                switch (position){
                    case 0:
                        editText.setShadowLayer(0f, 0f, 0f, 0);
                        editText.setTypeface(null);
                        editText.setPaintFlags(0);
                        editText.setTypeface(StickerState.typeface,
                                Typeface.NORMAL);
                        StickerState.bold = false;
                        StickerState.italic = false;
                        StickerState.underline = false;
                        StickerState.shadow = false;
                        break;
                    case 1:
                        editText.setTypeface(null);
                        editText.setShadowLayer(0f, 0f, 0f, 0);
                        editText.setPaintFlags(0);
                        editText.setTypeface(StickerState.typeface,
                                Typeface.BOLD);
                        StickerState.shadow = false;
                        StickerState.bold = true;
                        StickerState.italic = false;
                        StickerState.underline = false;
                        break;
                    case 2:
                        editText.setTypeface(null);
                        editText.setShadowLayer(0f, 0f, 0f, 0);
                        editText.setPaintFlags(0);
                        editText.setTypeface(StickerState.typeface,
                                Typeface.ITALIC);
                        StickerState.shadow = false;
                        StickerState.bold = false;
                        StickerState.italic = true;
                        StickerState.underline = false;
                        break;
                    case 3:
                        // Underline keeps the current typeface and only resets paint flags, so
                        // after the OR the underline flag is the only one set.
                        editText.setPaintFlags(0);
                        editText.setShadowLayer(0f, 0f, 0f, 0);
                        editText.setPaintFlags(editText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        StickerState.shadow = false;
                        StickerState.bold = false;
                        StickerState.italic = false;
                        StickerState.underline = true;
                        break;
                    case 4:
                        // Adds a fixed blue shadow (radius 5, offset 4,4) over whatever style is
                        // showing and leaves the other flags unchanged; the return skips the
                        // boldItalic reset below.
                        StickerState.shadow = true;
                        editText.setShadowLayer(0f, 0f, 0f, 0);
                        editText.setShadowLayer(5f, 4f, 4f, Color.BLUE);
                        return;
                    case 5:
                        // Sets boldItalic and clears the three single-style flags but leaves the
                        // shadow and paint flags as they are; it also returns before the reset
                        // below.
                        StickerState.boldItalic = true;
                        StickerState.bold = false;
                        StickerState.italic = false;
                        StickerState.underline = false;
                        editText.setTypeface(null);
                        editText.setTypeface(StickerState.typeface, Typeface.BOLD_ITALIC);
                        return;
                    default:
                        return;
                }
                // Reached only from cases 0 to 3, so choosing any of those clears boldItalic.
                StickerState.boldItalic = false;
            }

            @Override
            public void onWheelScrolled(int position) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        fontSeekBar = findViewById(R.id.fontseekbar);
        // Progress 0 to 100 maps to alpha progress/100, so 40 gives 0.4; the initial 100 is set
        // before the listener is attached, so the text starts fully opaque without writing
        // StickerState.opacity.
        fontSeekBar.setMax(100);
        fontSeekBar.setProgress(100);
       fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                editText.setAlpha(((float) progress / 100));
                StickerState.opacity = (float) progress / 100;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        gridView = findViewById(R.id.grid);
        gridView.setHasFixedSize(true);
        // Ten columns, matching the cell width of screen width divided by 10 that both adapters
        // compute.
        gridManager = new GridLayoutManager(getApplicationContext(), 10);
        gridManager.setOrientation(GridLayoutManager.VERTICAL);
        gridView.setLayoutManager(gridManager);
        gridView.setAdapter(new TextColorAdapter());
        shadowGridView = findViewById(R.id.shadow_grid);
        shadowGridView.setHasFixedSize(true);
        gridManager = new GridLayoutManager(getApplicationContext(), 10);
        gridManager.setOrientation(GridLayoutManager.VERTICAL);

        shadowGridView.setLayoutManager(gridManager);
        shadowGridView.setAdapter(new ShadowColorAdapter());

        // Each FontFamily entry is both the label the wheel shows and the path passed to
        // Typeface.createFromAsset, so each must name a font file under assets.
        fontNames = getResources().getStringArray(R.array.FontFamily);
        fontWheel = findViewById(R.id.demo);
        List<String> fontData = new ArrayList<>(Arrays.asList(fontNames));
        fontWheel.setData(fontData);
        fontWheel.setIndicator(true);
        fontWheel.setFontRows(true);
        fontWheel.setIndicatorColor(ContextCompat.getColor(this, R.color.blue));
        fontWheel.setCyclic(true);
        fontWheel.setSelectedItemTextColor(ContextCompat.getColor(this, R.color.black));
        fontWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(int position) {
                editText.setTextSize(36.5f);
                // The font is loaded fresh from assets on every selection, and the style flags in
                // StickerState stay as they were.
                customTypeface = Typeface.createFromAsset(getAssets(),
                        fontNames[position]);
                editText.setTypeface(null);
                editText.setTypeface(customTypeface);
                StickerState.typeface = customTypeface;
            }

            @Override
            public void onWheelScrolled(int position) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        // Puts the cursor after any prefilled text.
        editText.setSelection(editText.getText().length());
        // Font is the tab that starts out selected: colorSelect tints the active tab and colorTrns
        // tints the rest, the same scheme every onClick case uses.
        keyboardTab.setColorFilter(getResources().getColor(R.color.colorTrns));
        styleTab.setColorFilter(getResources().getColor(R.color.colorTrns));
        fontTab.setColorFilter(getResources().getColor(R.color.colorSelect));
        colorTab.setColorFilter(getResources().getColor(R.color.colorTrns));
        shadowTab.setColorFilter(getResources().getColor(R.color.colorTrns));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_rel:
                // Hiding the keyboard is attempted and any exception is ignored, so a failure
                // there never stops the screen from closing or a panel from switching.
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                // Cancel closes without writing StickerState.pendingText, so that field keeps
                // whatever it held before.
                finish();
                return;
            case R.id.colortab:
                keyboardTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                styleTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                fontTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                colorTab.setColorFilter(getResources().getColor(R.color.colorSelect));
                shadowTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e2) {
                }
                keyboardPanel.setVisibility(View.INVISIBLE);
                fontPanel.setVisibility(View.INVISIBLE);
                stylePanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.VISIBLE);
                opacityPanel.setVisibility(View.INVISIBLE);
                shadowLayout.setVisibility(View.INVISIBLE);
                return;
            case R.id.fonttab:
                keyboardTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                styleTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                fontTab.setColorFilter(getResources().getColor(R.color.colorSelect));
                colorTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                shadowTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                try {
                    InputMethodManager kbinputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    kbinputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e3) {
                }
                keyboardPanel.setVisibility(View.INVISIBLE);
                fontPanel.setVisibility(View.VISIBLE);
                stylePanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                opacityPanel.setVisibility(View.INVISIBLE);
                shadowLayout.setVisibility(View.INVISIBLE);
                return;
            case R.id.keyboardtab:
                // Unlike the other tabs, this one toggles the soft keyboard instead of hiding it,
                // and it shows the keyboard panel.
                try {
                    ((InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                            InputMethodManager.SHOW_FORCED, 0);
                } catch (Exception e4) {
                }
                keyboardPanel.setVisibility(View.VISIBLE);
                fontPanel.setVisibility(View.INVISIBLE);
                stylePanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                opacityPanel.setVisibility(View.INVISIBLE);
                shadowLayout.setVisibility(View.INVISIBLE);
                keyboardTab.setColorFilter(getResources().getColor(R.color.colorSelect));
                styleTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                fontTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                colorTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                shadowTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                return;
            case R.id.relDone:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e12) {
                }
                // The text is stored before the broadcast goes out, so anything that handles the
                // sendfont action can read it; hasPendingSticker is only set after the broadcast.
                StickerState.pendingText = editText.getText().toString();
                Intent intent = new Intent();
                intent.setAction("sendfont");
                sendBroadcast(intent);
                StickerState.hasPendingSticker = true;
                finish();
                // finish() only schedules the close, so this call still runs before the activity
                // goes away.
                AppUtils.onTextEditDone();
                return;
            case R.id.shadowtab:
                keyboardTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                styleTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                fontTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                colorTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                shadowTab.setColorFilter(getResources().getColor(R.color.colorSelect));
                try {
                    InputMethodManager kbinputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    kbinputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e3) {
                }
                keyboardPanel.setVisibility(View.INVISIBLE);
                fontPanel.setVisibility(View.INVISIBLE);
                stylePanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                shadowLayout.setVisibility(View.VISIBLE);
                opacityPanel.setVisibility(View.INVISIBLE);
                return;
            case R.id.styletab:
                keyboardTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                styleTab.setColorFilter(getResources().getColor(R.color.colorSelect));
                fontTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                colorTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                shadowTab.setColorFilter(getResources().getColor(R.color.colorTrns));
                try {
                    InputMethodManager kbinputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    kbinputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e3) {
                }
                keyboardPanel.setVisibility(View.INVISIBLE);
                fontPanel.setVisibility(View.INVISIBLE);
                stylePanel.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                opacityPanel.setVisibility(View.INVISIBLE);
                shadowLayout.setVisibility(View.INVISIBLE);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StickerState.openTextEditor = false;
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return, so the preview is redrawn from StickerState:
        // the text colour, a shadow in shadowColor with radius 5 and offset 4,4, and the stored
        // typeface; StickerState.shadow is set to true each time, whatever the style wheel last
        // chose.
        super.onResume();
        editText.setTextColor(StickerState.textColor);
        StickerState.shadow = true;
        editText.setShadowLayer(0f, 0f, 0f, 0);
        editText.setShadowLayer(5f, 4f, 4f, StickerState.shadowColor);
        editText.setTypeface(StickerState.typeface);
    }

    /**
     * Shows the palette as square swatches; tapping one sets the text colour both on the preview
     * and in StickerState.textColor.
     */
    public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.TextColorViewHolder> {
        @Override
        public int getItemCount() {
            return colorPalette.length;
        }

        // Returns the view type of the item at position for the purposes of view recycling.
        @Override
        public int getItemViewType(int position) {
            // Since every position gets its own view type, a holder is only ever reused for the
            // same position, so its swatch and click listener never belong to another colour.
            return position;
        }

        @Override
        public void onBindViewHolder(TextColorViewHolder holder, int position) {
            // The display is measured again on every bind to size the swatch.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);
            float padding = 2 * displayMetrics.scaledDensity;
            // Cell side is (screen width minus 2 scaled density units) over 10, so a 1080 px wide
            // screen at scaledDensity 3 gives (1080 - 6) / 10 = 107.4, truncated to 107 px.
            int colorlayoutparam = (int) ((displayMetrics.widthPixels - padding) / 10);
            RelativeLayout.LayoutParams
                    colorparams = new RelativeLayout.LayoutParams(colorlayoutparam,
                    colorlayoutparam);
            // The layout and the image share one square LayoutParams, so each swatch fills its
            // cell exactly.
            holder.colorLayout.setLayoutParams(colorparams);
            holder.colorImage.setLayoutParams(colorparams);
            holder.colorImage.setBackgroundColor(Color
                    .parseColor(colorPalette[position]));
            holder.colorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StickerState.textColor = Color
                            .parseColor(colorPalette[position]);
                    editText.setTextColor(Color
                            .parseColor(colorPalette[position]));
                }
            });
        }

        @Override
        public TextColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_layout, parent, false);

            return new TextColorViewHolder(v);
        }

        public class TextColorViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout colorLayout;
            ImageView colorImage;

            public TextColorViewHolder(View itemView) {
                super(itemView);
                colorImage = itemView
                        .findViewById(R.id.colorimg);

                colorLayout = itemView
                        .findViewById(R.id.gridrel);
            }
        }
    }

    /**
     * Same grid and palette as TextColorAdapter, but a tap sets the shadow colour and turns the
     * shadow on.
     */
    public class ShadowColorAdapter extends RecyclerView.Adapter<ShadowColorAdapter.ShadowColorViewHolder> {

        @Override
        public int getItemCount() {
            return colorPalette.length;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(ShadowColorViewHolder holder, int position) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);
            // Same cell-size arithmetic as the text-colour grid, so both grids line up on the same
            // screen: 107 px per cell on a 1080 px wide screen at scaledDensity 3.
            float padding = 2 * displayMetrics.scaledDensity;
            int colorlayoutparam = (int) ((displayMetrics.widthPixels - padding) / 10);
            RelativeLayout.LayoutParams
                    colorparams = new RelativeLayout.LayoutParams(colorlayoutparam,
                    colorlayoutparam);
            holder.colorLayout.setLayoutParams(colorparams);
            holder.colorImage.setLayoutParams(colorparams);
            holder.colorImage.setBackgroundColor(Color
                    .parseColor(colorPalette[position]));
            holder.colorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The colour goes into StickerState first, so onResume redraws the same shadow
                    // after the screen is paused and resumed.
                    StickerState.shadowColor = Color.parseColor(colorPalette[position]);
                    StickerState.shadow = true;
                    // Clearing the layer first and then applying radius 5 and offset 4,4 gives the
                    // same shadow that onResume draws.
                    editText.setShadowLayer(0f, 0f, 0f, 0);
                    editText.setShadowLayer(5f, 4f, 4f, StickerState.shadowColor);
                }
            });
        }

        @Override
        public ShadowColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_layout, parent, false);
            return new ShadowColorViewHolder(v);
        }

        /**
         * Both adapters inflate grid_layout, so the same two view ids fill this holder and
         * TextColorViewHolder.
         */
        public class ShadowColorViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout colorLayout;
            ImageView colorImage;
            public ShadowColorViewHolder(View itemView) {
                super(itemView);

                colorImage = itemView
                        .findViewById(R.id.colorimg);

                colorLayout = itemView
                        .findViewById(R.id.gridrel);
            }
        }
    }
}

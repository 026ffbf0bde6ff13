/*
 * Fills a grid with one fixed-size ImageView per name, each showing the bitmap read from the asset
 * at folder plus "/" plus that name. The adapter keeps a reference to the list it was given, so
 * getCount and getView always read the list as it is now.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import stickerdata.StickerState;

/**
 * Grid adapter of the sticker picker: shows the asset folder + "/" + name of each entry.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> names;
    private final String folder;

    public StickerAdapter(Context context, ArrayList<String> names, String folder) {
        this.context = context;
        this.names = names;
        this.folder = folder;
    }

    public int getCount() {
        return this.names.size();
    }

    public Object getItem(int i) {
        return this.names.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the id, so ids stay tied to an entry only while the list is not
        // reordered.
        return i;
    }

    public View getView(int i, View view, ViewGroup parent) {
        // A recycled cell is reused only when it is an ImageView. Size, scale type and image are
        // set afresh on every bind, so nothing from the cell's last row carries over.
        ImageView imageView = view instanceof ImageView ? (ImageView) view : new ImageView(this.context);
        int size = StickerState.dpToPx(80);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The asset is decoded on every bind, with no cache. An asset that cannot be read gives
        // null, which leaves the cell blank.
        imageView.setImageBitmap(StickerState.decodeBitmap(this.context, this.folder + "/" + this.names.get(i)));
        return imageView;
    }
}

/*
 * Supplies grid cells for a list of image file paths. Each cell is inflated fresh from a layout,
 * and Glide loads the file at that position into its ImageView through a file URI. The adapter
 * stores the caller's list reference, so its count follows whatever the owner adds to or removes
 * from that list.
 */
package beldalor.beautycamera.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import beldalor.beautycamera.R;

public class ImageAdapter extends BaseAdapter {
    /**
     * Static, so each new adapter replaces it with an inflater taken from its own context.
     */
    private static LayoutInflater inflater = null;
    ImageListener listener;
    private Context context;
    public ArrayList<String> paths;

    public interface ImageListener {
    }

    public ImageAdapter(Context context, ArrayList<String> filesList, ImageListener listener) {
        this.context = context;
        this.paths = filesList;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.paths.size();
    }

    /**
     * Returns the position boxed as an Integer, not the path, so callers must read the path from
     * paths by index.
     */
    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return i;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    public View getView(int i, View view, ViewGroup parent) {
        // A new row is inflated on every call and the passed-in view is not reused; the holder
        // only carries the ImageView locally.
        ViewHolder holder = new ViewHolder();
        View rowView = inflater.inflate(R.layout.grid_single, null);
        holder.imageView = rowView.findViewById(R.id.imv);
        Glide.with(this.context).load(Uri.fromFile(new File(this.paths.get(i)))).into(holder.imageView);
        return rowView;
    }

    class ViewHolder {
        ImageView imageView;

        ViewHolder() {
        }
    }
}

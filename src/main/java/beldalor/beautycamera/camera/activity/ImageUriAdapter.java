/*
 * Shows each string in the list as an image in a RecyclerView: every row inflates recycle_itm, and
 * binding parses the string at that position as a URI and hands it to the row's TouchImageView.
 * The list is kept by reference rather than copied, so changes the caller makes to it appear once
 * the adapter is notified.
 */
package beldalor.beautycamera.camera.activity;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import beldalor.beautycamera.R;

public class ImageUriAdapter extends RecyclerView.Adapter<ImageUriAdapter.ImageViewHolder>{
    ArrayList<String> imagePaths;
    Context context;
    public ImageUriAdapter(Context context, ArrayList<String> strings){
        this.context = context;
        this.imagePaths = strings;
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // The stored string must parse as a URI the ImageView can load, such as a file or content
        // URI.
        holder.imageView.setImageURI(Uri.parse(imagePaths.get(position)));
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_itm, parent, false);

        return new ImageViewHolder(view);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        TouchImageView imageView;
        public ImageViewHolder(View itemView) {
            super(itemView);
            // The id must exist in recycle_itm and be a TouchImageView, or the holder gets null or
            // a cast error.
            imageView = itemView.findViewById(R.id.id_img_itm);
        }
    }
}

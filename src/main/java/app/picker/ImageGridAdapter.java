/*
 * Lists gallery images from path strings in a RecyclerView grid and reports taps by position. One
 * shared clickBlocked flag spans every cell, so after any tap all further taps in the grid are
 * ignored for two seconds. Glide loads each path into the cell's image view.
 */
package app.picker;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.electionsupport.R;

import java.util.ArrayList;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageGridHolder> {
    Context context;
    ArrayList<String> paths;
    OnImageClickListener listener;
    /**
     * A single flag for the whole adapter, not one per cell.
     */
    boolean clickBlocked;

    public ImageGridAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public ImageGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.all_images_items, parent,
                false);
        return new ImageGridHolder(v);
    }

    @Override
    public void onBindViewHolder(ImageGridHolder holder, final int position) {
        Glide.with(context).load(paths.get(position)).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickBlocked) {
                    // The block is set before the listener runs and the timer starts even when no
                    // listener is set.
                    clickBlocked = true;
                    if (listener != null) {
                        listener.onImageClick(position);
                    }
                    // Ignore further clicks for two seconds.
                    new CountDownTimer(2000, 500) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            clickBlocked = false;
                        }
                    }.start();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public void setOnItemClickListener(OnImageClickListener listener) {

        this.listener = listener;
    }

    public class ImageGridHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageGridHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv_allImg);
        }
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }
}

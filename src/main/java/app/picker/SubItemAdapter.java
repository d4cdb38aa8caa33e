/*
 * Shows a horizontal strip of images with exactly one marked as selected, starting with the first.
 * Selection lives in selectedFlags, one flag per image; a tap reports the position and, only when
 * a listener is set, moves the flag and rebinds all rows so the indicator follows. The selected
 * row's indicator replays a scale animation on each bind.
 */
package app.picker;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.electionsupport.R;

import java.util.ArrayList;

public class SubItemAdapter extends RecyclerView.Adapter<SubItemAdapter.SubItemHolder> {
    Context context;
    int[] imageResIds;
    String prefsKey;
    OnItemClickListener listener;
    /**
     * Same length as imageResIds; index 0 starts true and all others false, so an empty array
     * gives an empty list.
     */
    ArrayList<Boolean> selectedFlags;

    SharedPreferences prefs;
    Animation indicatorAnimation;


    public SubItemAdapter(Context context, int[] imageResIds, String prefs) {
        this.context = context;
        this.imageResIds = imageResIds;
        this.prefsKey = prefs;
        this.prefs = context.getSharedPreferences("Election_Support", Context.MODE_PRIVATE);
        selectedFlags = new ArrayList<>();
        for (int i = 0; i < imageResIds.length; i++) {
            if (i == 0) {
                selectedFlags.add(true);
            } else {
                selectedFlags.add(false);
            }
        }
        // One Animation instance is shared by every holder that shows the indicator.
        indicatorAnimation = AnimationUtils.loadAnimation(context, R.anim.scale);
    }

    @Override
    public SubItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.rec_common_sub_item, parent, false);
        return new SubItemHolder(v);
    }

    @Override
    public void onBindViewHolder(SubItemHolder holder, final int position) {

        // Hides the divider after the last image; reset for others because holders are recycled.
        if (position == imageResIds.length - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
        if (selectedFlags.get(position)) {
            holder.selectedView.setVisibility(View.VISIBLE);
            // Restarts the animation on every bind of the selected row, including after each
            // notifyDataSetChanged.
            holder.selectedView.startAnimation(indicatorAnimation);
        } else {
            holder.selectedView.setVisibility(View.GONE);

        }
        Glide.with(context).load(imageResIds[position]).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, taps neither report nor change the selection.
                if (listener != null) {
                    listener.onItemClick(position);

                    for (int i = 0; i < imageResIds.length; i++) {
                        selectedFlags.set(i, false);
                    }
                    selectedFlags.set(position, true);
                    // Rebinds every row so the old indicator hides and the new one appears; e.g.
                    // tapping 2 after 0 clears flag 0 and sets flag 2.
                    notifyDataSetChanged();

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageResIds.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        this.listener = listener;
    }

    public class SubItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView selectedView;
        View view;

        public SubItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imc_com_item);
            selectedView = itemView.findViewById(R.id.img_ind);
            view = itemView.findViewById(R.id.sub_selector);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

/*
 * Shows a grid of emoji images from drawable resource ids and reports which position the user
 * tapped. RecyclerView inflates one holder per visible cell, binds each through Glide, and
 * forwards taps to the single listener set by setOnItemClickListener.
 */
package app.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.electionsupport.R;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {
    Context context;
    int[] imageResIds;

    /**
     * Stays null until setOnItemClickListener is called; until then taps are silently ignored.
     */
    OnItemClickListener listener;
    public EmojiAdapter(Context context, int[] imageResIds) {
        this.context = context;
        this.imageResIds = imageResIds;
    }

    @Override
    public EmojiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.rec_common_imogi, parent, false);

        return new EmojiHolder(v);
    }

    @Override
    public void onBindViewHolder(EmojiHolder holder, final int position) {
        // Glide loads the int as a drawable resource id, so every entry of imageResIds must be a
        // valid resource.
        Glide.with(context).load(imageResIds[position]).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener !=null){
                    // Reports the adapter position captured when this holder was bound, not a
                    // value read at tap time.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageResIds.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener){

        this.listener = listener;
    }
    public class EmojiHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        public EmojiHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imc_com_item_im);
        }
    }
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}

/*
 * Lists titled entries with descriptions, drawing titles in a font loaded once from assets and
 * reporting taps by position. A single clickBlocked flag ignores taps on every row for two seconds
 * after any tap. Taps on rows 0 and 4 also move the single true entry in selectedFlags and refresh
 * all rows.
 */
package app.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.electionsupport.R;

import java.util.ArrayList;

public class TextItemAdapter extends RecyclerView.Adapter<TextItemAdapter.TextItemHolder> {
    Context context;
    String[] titles;
    /**
     * Indexed by the same positions as titles, so it must have at least titles.length entries.
     */
    String[] descriptions;
    Typeface typeface;
    OnItemClickListener listener;
    /**
     * One flag per title, with index 0 starting as the selected entry.
     */
    ArrayList<Boolean> selectedFlags;
    boolean clickBlocked;

    public TextItemAdapter(Context context, String[] titles, String[] descriptions) {
        this.context = context;
        this.titles = titles;
        this.descriptions = descriptions;
        selectedFlags = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            if (i == 0) {
                selectedFlags.add(true);
            } else {
                selectedFlags.add(false);
            }
        }
        // Loaded once here and reused for every bound title; construction fails if the asset
        // cannot be read.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pixart.ttf");

    }

    @Override
    public TextItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.rec_common_main_item, parent, false);
        return new TextItemHolder(v);
    }

    @Override
    public void onBindViewHolder(TextItemHolder holder, final int position) {
        holder.titleview.setTypeface(typeface);
        holder.titleview.setText(titles[position]);
        holder.descriptionview.setText(descriptions[position]);
        holder.ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickBlocked) {
                    clickBlocked = true;

                    if (listener != null) {
                        listener.onItemClick(position);
                        // Only rows 0 and 4 change the selection; tapping any other row leaves it
                        // where it was.
                        if (position == 0 || position == 4) {
                            for (int i = 0; i < titles.length; i++) {
                                selectedFlags.set(i, false);
                            }
                            selectedFlags.set(position, true);

                            // Refreshes every row, from 0 to titles.length - 1, after the flags
                            // change.
                            notifyItemRangeChanged(0, titles.length);
                        }

                    }
                    // Ignore further clicks for two seconds.
                    new CountDownTimer(2000, 1000) {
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
        return titles.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        this.listener = listener;
    }


    public class TextItemHolder extends RecyclerView.ViewHolder {
        TextView titleview;
        TextView descriptionview;
        LinearLayout ll_container;

        public TextItemHolder(View itemView) {
            super(itemView);
            titleview = itemView.findViewById(R.id.imc_com_item);
            descriptionview = itemView.findViewById(R.id.tv_com_item);
            ll_container = itemView.findViewById(R.id.ll_comm_rec);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

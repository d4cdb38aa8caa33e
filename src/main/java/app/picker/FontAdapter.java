/*
 * Adapter for a list of fonts: each path in the array is shown as the sample "ABC" in grey, drawn
 * in that font. A tap sends the item's index to the listener, if one is set.
 */
package app.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.electionsupport.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    Context context;
    String[] fontPaths;
    OnFontSelectedListener listener;

    public FontAdapter(Context c, String[] paths){

        context = c;
        // The array is kept as given, and the item count is its length.
        fontPaths = paths;

    }

    @Override
    public int getItemCount() {
        return fontPaths.length;
    }

    public void setOnFontSelectedListener (OnFontSelectedListener listener){
       this.listener = listener;
    }

    @Override
    public void onBindViewHolder(FontAdapter.FontViewHolder holder, int i) {
        // The typeface is loaded from assets on every bind, so each path must name an existing
        // asset or the call throws.
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(), fontPaths[i]);
        holder.label.setTypeface(fontFace);
        holder.label.setText("ABC");
        holder.label.setTextColor(Color.parseColor("#777777"));
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    // Reports the index into fontPaths, not the path itself, so the caller maps it
                    // back to its own array.
                    listener.onFontSelected(i);
                }
            }
        });
    }

    @Override
    public FontAdapter.FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_fonts_to_add_text, viewGroup, false);
        return new FontViewHolder(view);
    }

    public class FontViewHolder extends RecyclerView.ViewHolder{
        public TextView label;
        public FontViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.txtFont);
        }
    }

    public interface OnFontSelectedListener{
        void onFontSelected(int pos);
    }
}

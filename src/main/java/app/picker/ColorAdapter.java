/*
 * Adapter for a grid of colour swatches. It combines each of 22 base colours with 5 alpha levels
 * and draws each swatch as the glyph "4" in an asset font, tinted with that colour. The selected
 * swatch is drawn larger. A tap notifies the listener, moves the selection, refreshes the old and
 * new items and saves the new position through PreferenceStore.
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
import com.bramerel.electionsupport.utils.PreferenceStore;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder>{

    Context context;

    android.graphics.Typeface iconFont;


    /**
     * Twenty-two RGB hex values with no leading '#'; the constructor adds the '#' and an alpha
     * prefix.
     */
    String colors[] = {"FFFFFF", "833E16", "BC743B", "068200", "FFFC00",

            "FCAF14", "F44336", "E91E63", "9C27B0",

            "673AB7", "3F51B5", "2196F3", "00BCD4",

            "009688", "4CAF50", "8BC34A", "CDDC39",

            "FFEB38", "FFC107", "FF9800", "795548",

            "000000"};


    /**
     * Alpha bytes, starting from fully opaque; putting one in front of an RGB value gives the
     * #AARRGGBB form that Color.parseColor accepts.
     */
    String alphas[] = {"FF", "E6", "CD", "B4", "9B"};


    ArrayList<String> colorCodes;

    PreferenceStore preferences;

    ArrayList<Boolean> selected;

    int selectedPosition;

    OnColorSelectedListener listener;

    public ColorAdapter(Context c){
        context=c;
        preferences = new PreferenceStore(context);
        colorCodes= new ArrayList<>();
        selected = new ArrayList<>();

        // The outer loop runs over colours and the inner one over alphas, so position = j*5 + i.
        // For example, position 7 is j=1, i=2, which gives "#CD833E16", and the list holds 110
        // codes.
        for(int j=0; j<colors.length; j++) {
            for (int i = 0; i < alphas.length; i++) {
                colorCodes.add( "#"+alphas[i]+colors[j]);
                // only the very first swatch starts out selected
                selected.add(j == 0 && i == 0);

            }
        }
        // Position 0, opaque white, starts selected whatever position was saved earlier.
        selectedPosition = 0;
        iconFont = android.graphics.Typeface.createFromAsset(context.getAssets(), "fonts/pixart.ttf");

    }

    @Override
    public int getItemCount() {
        return colorCodes.size();
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {

        holder.label.setText("4");
        holder.label.setTypeface(iconFont);
        holder.label.setTextColor(Color.parseColor(colorCodes.get(position)));

        // Text size 30 marks the selected swatch, and 20 is used for all others.
        holder.label.setTextSize(selected.get(position)?30:20);

        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection changes only when a listener is set; without one, a tap does
                // nothing.
                if (listener != null){
                    listener.onColorSelected(colorCodes.get(position));

                    // Clearing every flag and then setting one keeps exactly one swatch selected.
                    for (int i =0; i<selected.size(); i++){
                        selected.set(i, false);
                    }
                    selected.set(position, true);
                    // Both the new and the old item are refreshed so one grows and the other
                    // shrinks; selectedPosition must still hold the old index here, which is why
                    // it is updated last.
                    notifyItemChanged(position);
                    notifyItemChanged(selectedPosition);


                    // Saves the index into the 110-item list, not the colour string.
                    preferences.setColour(position);
                    selectedPosition = position;
                }
            }
        });


    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color_recycle, viewGroup, false);
        return new ColorViewHolder(view);
    }


    public class ColorViewHolder extends RecyclerView.ViewHolder{

        TextView label;

        public ColorViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_col);
        }
    }

    public interface OnColorSelectedListener{
        void onColorSelected(String colorCode);
    }


    public void setOnColorSelectedListener(OnColorSelectedListener listener){
        this.listener = listener;
    }
}

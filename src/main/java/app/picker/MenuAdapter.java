/*
 * Renders a menu list whose first rows show a resource image, row 4 turns into a text-only
 * heading, and later rows load icons by path. Every row shares the same item layout;
 * onBindViewHolder toggles which parts are visible by position, and taps on the row's menu area go
 * to one listener.
 */
package app.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.electionsupport.R;

import app.model.PickerItem;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {
    Context context;

    OnMenuClickListener listener;
    ArrayList<PickerItem> items;
    public MenuAdapter(Context context, ArrayList<PickerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_menu,parent,false);
        return new MenuHolder(v);
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, final int position) {
        holder.menuTitle.setText(items.get(position).getTitle());
        // Rows 0 to 3 take their image from getPriority(), which is passed to setImageResource as
        // a drawable id.
        if (position < 4) {
            holder.menuImage.setImageResource(items.get(position).getPriority());
            // Holders are recycled, so a row here may come from the one at row 4.
            holder.tv_more.setVisibility(View.GONE);
            holder.ll_menu.setVisibility(View.VISIBLE);
        } else {
            // Row 4 hides the clickable menu area and shows only its title in tv_more, so it
            // cannot be tapped through ll_menu.
            if (position == 4) {
                holder.ll_menu.setVisibility(View.GONE);
                holder.tv_more.setVisibility(View.VISIBLE);
                holder.tv_more.setText(items.get(position).getTitle());
            } else {
                holder.tv_more.setVisibility(View.GONE);

                holder.ll_menu.setVisibility(View.VISIBLE);
            }
            // Runs for row 4 as well, though its image sits inside the hidden menu area.
            Glide.with(context).load(items.get(position).getIconPath()).into(holder.menuImage);
            holder.menuTitle.setSelected(true);
        }

        // Hides the divider stripe under the last row only; it is reset for all others because
        // holders are reused.
        if (position == items.size() - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
        // Row 4's menu area is gone, so only the other rows can report a click.
        holder.ll_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener !=null){
                    listener.onMenuClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    public class MenuHolder extends RecyclerView.ViewHolder{
        LinearLayout ll_menu;
        ImageView menuImage;
        TextView menuTitle,tv_more;
        View view;
        public MenuHolder(View itemView) {
            super(itemView);
            menuTitle = itemView.findViewById(R.id.tv_item_menu);
            tv_more = itemView.findViewById(R.id.tv_ite_more);
            ll_menu = itemView.findViewById(R.id.ll_item_menu);
            menuImage = itemView.findViewById(R.id.img_item_menu);
            view =itemView.findViewById(R.id.view_stripe);
        }
    }
    public void  setOnItemClickListener(OnMenuClickListener listener){

          this.listener = listener;
    }
    public interface OnMenuClickListener{
        void onMenuClick(int position);
    }
}

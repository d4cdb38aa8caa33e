/*
 * Pages through images full screen in a ViewPager, one page per path string. Each page inflates a
 * layout, sizes its zoomable image to the display's pixel size and loads the path as a URI. The
 * page view itself serves as the page key, which destroyItem and isViewFromObject depend on.
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.electionsupport.R;
import com.bramerel.electionsupport.utils.TouchImageView;

import java.util.ArrayList;

public class FullscreenPagerAdapter extends PagerAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<String> paths;


    public FullscreenPagerAdapter(Activity context, ArrayList<String> paths) {
        this.activity = context;
        this.paths = paths;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is looked up again for every page; the field only keeps the latest one.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container, false);

        TouchImageView imgDisplay = viewLayout.findViewById(R.id.tiv_albumImage);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Reads the default display's size so the image can fill the whole screen regardless of
        // the pager's own size.
        wm.getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        imgDisplay.requestLayout();
        imgDisplay.getLayoutParams().height = height;
        imgDisplay.getLayoutParams().width = width;

        imgDisplay.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Each path is parsed with Uri.parse, so it must be a URI string such as a file or content
        // URI.
        imgDisplay.setImageURI(Uri.parse(paths.get(position)));


        ((ViewPager) container).addView(viewLayout);

        // The view is returned as the page key; isViewFromObject matches on identity with it.
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return paths.size();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }
}

/*
 * Full-screen dialog that shows emoji in tabbed pages, one page per entry in EmojiCatalog.groups.
 * onCreateView sets up the window and fills the pager with one EmojiPageFragment per group. It
 * then links the TabLayout to the pager and sets an icon on each tab. Emoji taps are broadcast by
 * the pages themselves; this dialog only hosts them and closes when tv_close_ is tapped. onStart
 * stretches the window to fill the screen.
 */
package app.ads.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bramerel.electionsupport.R;
import com.bramerel.electionsupport.utils.EmojiCatalog;
import com.bramerel.electionsupport.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class TabbedEmojiDialog extends DialogFragment{

    ViewPager viewPager;

    TabLayout tabLayout;

    PreferenceStore preferences;

    TextView closeButton;

    /**
     * The string is stored in the arguments under "passData".
     */
    public static TabbedEmojiDialog newInstance(String pass_data) {

        TabbedEmojiDialog f = new TabbedEmojiDialog();

        Bundle args = new Bundle();
        args.putString("passData", pass_data);
        f.setArguments(args);
        return f;
    }

    /**
     * Must run after setupWithViewPager has created one tab per page; before that, getTabAt
     * returns null. Element 1 of each group's int array is used as that tab's icon resource.
     */
    private void populateTabs (){

        for (int i=0; i<EmojiCatalog.groups.length; i++){
            tabLayout.getTabAt(i).setIcon(EmojiCatalog.groups[i][1]);
        }
    }


    private void setupPager (ViewPager viewPager){

        // The child fragment manager makes the pages belong to this dialog, so they go away with
        // it.
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(getChildFragmentManager());

        for (int i=0; i<EmojiCatalog.groups.length; i++){
            Fragment fragment = new EmojiPageFragment();
            // Each page gets its index i and its group's array, and it sends i back as "main" in
            // its broadcasts.
            fragment = EmojiPageFragment.newInstance(i, EmojiCatalog.groups[i]);
            adapter.addFragment(fragment, "");
        }
        viewPager.setAdapter(adapter);
    }



    @Override
    public void onStart(){
        WindowManager.LayoutParams layoutParams = requireDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        requireDialog().getWindow().setAttributes(layoutParams);

        super.onStart();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        preferences = new PreferenceStore(requireActivity());
    }


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle b){
         View view = inflater.inflate(R.layout.add_emoji_dialog, container, false);

            // Window settings, including requestFeature, must be applied before the dialog's
            // content is set, so they come before the view is returned.
            requireDialog().getWindow().getAttributes().windowAnimations = R.style.AddressDialog;


            requireDialog().getWindow().requestFeature(STYLE_NO_TITLE);
            viewPager = view.findViewById(R.id.viewpager);
            setupPager(viewPager);



        tabLayout = view.findViewById(R.id.tabs);
        // Builds one tab per adapter page. getPageTitle returns null, so the tabs show only the
        // icons that populateTabs adds.
        tabLayout.setupWithViewPager(viewPager);



        closeButton = view.findViewById(R.id.tv_close_);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // This must follow setupWithViewPager so that the tabs it reads already exist.
        populateTabs();

        return view;
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    /**
     * Keeps pages in the order they were added, and the page count equals the number of
     * addFragment calls. All pages must be added before setAdapter.
     */
    class EmojiPagerAdapter extends FragmentPagerAdapter{
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public EmojiPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


        /**
         * Returns null for every position, so the stored titles are never shown.
         */
        @Override
        public CharSequence getPageTitle(int position) {

            return null;
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}

/*
 * Shows one page of emoji as an eight-column grid and reports taps through a local broadcast. The
 * factory stores the page index and the emoji code array in the fragment arguments. onCreate reads
 * them back, and onCreateView builds the grid with an EmojiAdapter over those codes. Each tap
 * sends an "IMOGIES" intent carrying the tapped position and the page index, so a receiver can
 * work out which emoji was chosen.
 */
package app.ads.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.electionsupport.R;

import app.picker.EmojiAdapter;

public class EmojiPageFragment extends Fragment{

    int[] emojiCodes;

    int mainIndex;

    RecyclerView recyclerView;

    EmojiAdapter adapter;

    /**
     * The values go into arguments so they come back when the framework recreates the fragment
     * through its empty constructor. The keys "main" and "imoji" must match the ones read in
     * onCreate.
     */
    public static EmojiPageFragment newInstance(int pos, int[] emoji) {

        EmojiPageFragment fragment = new EmojiPageFragment();

        Bundle args = new Bundle();
        args.putInt("main", pos);
        args.putIntArray("imoji", emoji);
        fragment.setArguments(args);
        return fragment;

    }


    public EmojiPageFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, emojiCodes stays null and mainIndex stays 0.
        if (getArguments() != null) {
            mainIndex = getArguments().getInt("main");
            emojiCodes = getArguments().getIntArray("imoji");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_emoji_sub, container, false);

        recyclerView = view.findViewById(R.id.recycle_emoji);
        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 8));
        adapter = new EmojiAdapter(requireActivity(), emojiCodes);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EmojiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Receivers must filter on the action "IMOGIES". "pos" indexes this page's array,
                // so "pos" 3 with "main" 2 means the fourth code on page 2.
                Intent intent = new Intent("IMOGIES");
                intent.putExtra("pos", position);
                intent.putExtra("main", mainIndex);
                LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent);
            }
        });

        return view;
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }
}

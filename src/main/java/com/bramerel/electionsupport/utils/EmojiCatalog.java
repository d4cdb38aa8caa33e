package com.bramerel.electionsupport.utils;

import com.bramerel.electionsupport.R;

/**
 * The emoji stickers, one row a tab of the emoji dialog. The drawable at [i][1] is also the icon
 * of tab i.
 */
public class EmojiCatalog {
    /**
     * Each row needs at least two entries, because [i][1] is the tab icon. The number of rows is
     * the number of tabs.
     */
    public static int[][] groups = {
            {R.drawable.emoji_0_0, R.drawable.emoji_0_1, R.drawable.emoji_0_2, R.drawable.emoji_0_3, R.drawable.emoji_0_4, R.drawable.emoji_0_5, R.drawable.emoji_0_6, R.drawable.emoji_0_7},
            {R.drawable.emoji_1_0, R.drawable.emoji_1_1, R.drawable.emoji_1_2, R.drawable.emoji_1_3, R.drawable.emoji_1_4, R.drawable.emoji_1_5, R.drawable.emoji_1_6, R.drawable.emoji_1_7},
            {R.drawable.emoji_2_0, R.drawable.emoji_2_1, R.drawable.emoji_2_2, R.drawable.emoji_2_3, R.drawable.emoji_2_4, R.drawable.emoji_2_5, R.drawable.emoji_2_6, R.drawable.emoji_2_7}
    };
}

/*
 * Toggles a word's star and loads the starred words. toggleFavorite reads the stored star state,
 * flips it in ReviewStore and swaps the button image to match. loadFavorites turns each stored
 * review item into a WordEntry by loading its word, keeping the stored order.
 */
package com.mirefen.voca.jap.test.start.search;

import android.content.Context;
import android.widget.ImageButton;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.data.star.ReviewStore;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.model.question.ChapterEntry;
import com.mirefen.voca.jap.test.start.model.question.WordEntry;

import java.util.ArrayList;

public class Favorites {

    /**
     * The star image follows the isStarred result read before the store call, not a fresh read
     * afterwards.
     */
    public static void toggleFavorite(Context con, ImageButton star_button, WordBean word_bean) {
        if (ReviewStore.isStarred(con, word_bean.getCourse_id(), word_bean.getId())) {
            ReviewStore.removeStar(con, word_bean.getCourse_id(), word_bean.getId());
            star_button.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_star_off));
            // The return keeps the add branch from running right after a removal.
            return;
        }
        ReviewStore.addStar(con, word_bean.getCourse_id(), word_bean.getId());
        star_button.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_star_on));
    }

    public static ArrayList<WordEntry> loadFavorites(Context con) {
        ArrayList<WordEntry> favorites = new ArrayList<>();
        ArrayList<ChapterEntry> review_items = ReviewStore.loadReviewItems(con);
        for (int index = 0; index < review_items.size(); index++) {
            WordEntry word_entry = new WordEntry();
            // The word is looked up by the review item's course id and word id, not by any current
            // course.
            WordBean word_bean = WordRepository.loadWord(con, review_items.get(index).getCourseId(), review_items.get(index).getWordId());
            // Items whose word no longer loads are skipped, so the result can be shorter than the
            // review list.
            if (word_bean != null) {
                word_entry.setWord(word_bean);
                // The course id comes from the review item rather than from the loaded bean.
                word_entry.setCourseId(review_items.get(index).getCourseId());
                favorites.add(word_entry);
            }
        }
        return favorites;
    }
}

/*
 * Turns each stored mastery tally into a WordCard by looking up its word in the course data,
 * keeping the order in which the tallies are returned.
 */
package com.mirefen.voca.jap.test.start.quiz;

import android.content.Context;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.model.test.Tally;
import com.mirefen.voca.jap.test.start.model.test.WordCard;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.data.wrong.MasteryStore;

import java.util.ArrayList;

public class QuizRecordLoader {

    /**
     * Each wrong-word record becomes a card: its course id is the position and its count the page.
     */
    public static ArrayList<WordCard> loadRecords(Context context) {
        ArrayList<WordCard> arrayList = new ArrayList<>();
        ArrayList<Tally> tallies = MasteryStore.loadAllMastery(context);
        for (int i = 0; i < tallies.size(); i++) {
            WordCard wordCard = new WordCard();
            WordBean bean = WordRepository.loadWord(context, tallies.get(i).getCourseId(), tallies.get(i).getWordId());
            // A tally whose word lookup returns null yields no card, so the result can be shorter
            // than the tally list.
            if (bean != null) {
                wordCard.setWord(bean);
                wordCard.setPage(tallies.get(i).getCount());
                wordCard.setPosition(tallies.get(i).getCourseId());
                arrayList.add(wordCard);
            }
        }
        return arrayList;
    }
}

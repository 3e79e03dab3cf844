package com.mirefen.voca.jap.test.start.search;

import static org.junit.Assert.assertEquals;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.model.question.AlphabetItem;

import org.junit.Test;

import java.util.ArrayList;

public class KanaGroupsTest {
    private static ArrayList<WordBean> words(String... kanaAndMeaning) {
        ArrayList<WordBean> list = new ArrayList<>();
        for (String s : kanaAndMeaning) {
            WordBean w = new WordBean();
            w.setKana(s.split("/")[0]);
            w.setWord(s.split("/")[0]);
            w.setMeaning(s.split("/")[1]);
            list.add(w);
        }
        return list;
    }

    /** Each kana row points at its first word; a row without words points at the next word; voiced kana join their row. */
    @Test
    public void kanaRowsPointAtTheirFirstWord() {
        ArrayList<WordBean> list = WordListUtils.sortByKana(words("ねこ/cat", "いぬ/dog", "がっこう/school", "かさ/umbrella", "やま/mountain"));
        StringBuilder rows = new StringBuilder();
        for (AlphabetItem item : KanaGroups.groupByKana(null, list)) rows.append(item.getText()).append(item.getPosition()).append(' ');
        // いぬ かさ がっこう ねこ やま
        assertEquals("あ0 か1 さ3 た3 な3 は4 ま4 や4 ", rows.toString());
    }

    /** The search keeps words whose word, kana or meaning holds the trimmed keyword; a blank keyword keeps all. */
    @Test
    public void searchMatchesWordKanaOrMeaning() {
        ArrayList<WordBean> list = words("ねこ/cat", "いぬ/dog", "こいぬ/puppy");
        assertEquals(2, WordListUtils.filterWords(" いぬ ", list).size());
        assertEquals("こいぬ", WordListUtils.filterWords("pup", list).get(0).getKana());
        assertEquals(0, WordListUtils.filterWords("bird", list).size());
        assertEquals(3, WordListUtils.filterWords(" ", list).size());
    }
}

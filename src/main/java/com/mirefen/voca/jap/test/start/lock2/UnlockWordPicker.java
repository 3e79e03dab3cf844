package com.mirefen.voca.jap.test.start.lock2;

import android.content.Context;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.model.question.WordEntry;
import com.mirefen.voca.jap.test.start.model.test.ItemState;
import com.mirefen.voca.jap.test.start.model.test.Tally;
import com.mirefen.voca.jap.test.start.model.test.WordCard;
import com.mirefen.voca.jap.test.start.data.WordQueries;
import com.mirefen.voca.jap.test.start.data.star.ReviewIndex;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.data.wrong.MasteryStore;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.quiz.TestQuestionFactory;
import com.mirefen.voca.jap.test.start.search.Favorites;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

public class UnlockWordPicker {

	/**
	 * Draws a source at random. Source 1 yields nothing, and any null result falls back to
	 * pickStudied.
	 */
	public static WordCard pickWord(Context context, int course){

		WordCard word = null;

		switch (chooseSource()){
			case 1: break;
			case 2: word = pickFromReview(context); break;
			case 3: word = pickStudied(context, course); break;
			case 4: word = pickFromRecent(context); break;
		}

		// pickStudied can itself return null when its range list is empty, so callers must handle
		// null.
		if(word == null)	word = pickStudied(context, course);

		return word;
	}

	/**
	 * Of 130 slots, 100 pick source 3, 20 pick 4 and 10 pick 2. Source 1 is never drawn.
	 */
	private static int chooseSource(){

		int		resultNumber	= 3;

		int position = TestQuestionFactory.randomIndex( 130 );

		if 		( position < 100 )	resultNumber = 3;	//PICK UNSEEN
		else if ( position < 120 )	resultNumber = 4;	//PICK RECENT
		else if ( position < 130 )	resultNumber = 2;	//PICK REVIEW WORD

		return resultNumber;
	}

	/**
	 * Candidates are the course's word ids minus the review ids. If the review ids are at
	 * least as many as the words, nothing is removed. With no candidates it returns an empty card,
	 * never null.
	 */
	private static WordCard pickUnseenWord(Context context, int course){
		// The TreeSet drops duplicate ids and keeps them sorted before the random pick.
		Set<Integer> candidateIds = new TreeSet<>();

		ArrayList<WordBean> words = WordRepository.loadCourseWords(context, course);

		for(int i = 0; i < words.size(); i++){
			candidateIds.add(words.get(i).getId());
		}

		ArrayList<Integer> review_ids = ReviewIndex.loadReviewIds(context, course);

		if(words.size() <= review_ids.size() ){
			ReviewIndex.clearReviews(context, course);
		}else{
			for(int i = 0; i < review_ids.size(); i++){
				candidateIds.remove(review_ids.get(i));
			}
		}

		ArrayList<Integer> list = new ArrayList<>(candidateIds);

		WordCard card = new WordCard();

		if(list.size() > 0){
			int index = TestQuestionFactory.randomIndex(list.size());
			WordBean word = WordRepository.loadWord(context, course, list.get(index));
			card.setWord(word);
			// For studied cards the position holds the course. Review cards hold the favorite
			// index and recent cards hold the course id.
			card.setPosition(course);
			card.setTotal(COUNT_STUDIED);
		}
		return card;
	}

	private static WordCard pickFromReview(Context context){
		ArrayList<WordCard> words = new ArrayList<>();

		ArrayList<WordEntry> rows = Favorites.loadFavorites(context);

		for(WordEntry row : rows){
			WordCard card = new WordCard();
			card.setWord(row.getWord());
			card.setPosition(row.getCourseId());
			card.setTotal(COUNT_REVIEW);
			words.add(card);
		}

		int index = 0;
		if(words.size() == 0){
			return null;
		}else{
			index = TestQuestionFactory.randomIndex(words.size());
			return words.get(index);
		}
	}

	private static WordCard pickFromRecent(Context context){
		ArrayList<WordCard> words = new ArrayList<>();

        ArrayList<Tally> masteries = MasteryStore.loadRecentMastery(context, 720);

		for(Tally row : masteries){
			WordCard card = new WordCard();
			// The course id goes first and the word id second, the same order loadWord takes
			// at the call above. Words that no longer load are skipped.
			WordBean word = WordRepository.loadWord(context, row.getCourseId(), row.getWordId());
			if(word == null)	continue;
			card.setWord(word);
			card.setPosition(row.getCourseId());
			card.setTotal(COUNT_RECENT);
			words.add(card);
		}

		int index = 0;
		if(words.size() == 0){
			return null;
		}else{
			index = TestQuestionFactory.randomIndex(words.size());
			return words.get(index);
		}
	}

	private static WordCard pickFromList(int course, ArrayList<WordBean> list){
		ArrayList<WordCard> cards = new ArrayList<>();
		for(WordBean row : list){
			WordCard card = new WordCard();
			card.setWord(row);
			card.setPosition(course);
			card.setTotal(COUNT_STUDIED);
			cards.add(card);
		}
		if(cards.size() == 0)	return null;
		else{
			int index = TestQuestionFactory.randomIndex(cards.size());
			return cards.get(index);
		}
	}

	public static WordCard pickStudied(Context context, int course){
		ArrayList<WordCard> cards = new ArrayList<>();
		WordCard card;

		boolean isOn = PrefsHelper.getBoolean2(context, "LOCK_STUDIED_ON", false);

		if(!isOn){
			card = pickUnseenWord(context, course);
		}else{
			// Loads the words of one random studied chapter, or of chapter 1 when none is studied.
			ArrayList<ItemState> studiedChapters = WordQueries.getDayRecords(context, course, 0);
			int chapterId = 1;
			if(studiedChapters.size() == 0){
				chapterId = 1;
			}else{
				chapterId = studiedChapters.get(TestQuestionFactory.randomIndex(studiedChapters.size())).getCount();
			}
			ArrayList<WordBean> list = WordRepository.loadChapterWords(context, course, chapterId);
			card = pickFromList(course, list);
		}

		return card;
	}

	/**
	 * These values are stored as each card's total and equal the chooseSource codes for each
	 * source.
	 */
	private static final int	COUNT_REVIEW	= 2;
	private static final int	COUNT_STUDIED	= 3;
	private static final int	COUNT_RECENT	= 4;

}

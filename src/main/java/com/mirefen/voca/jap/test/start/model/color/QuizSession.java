/*
 * Holds a quiz session's index, title and ten sets of integer ids, each with a getter and setter
 * and no logic tying them together. Every set starts null, so callers must set each one before
 * adding to it; getters return the stored set itself, so adding to a returned set changes this
 * session. Nothing here stops one id from sitting in several sets, such as correctIds and
 * wrongIds, at once.
 */
package com.mirefen.voca.jap.test.start.model.color;

import java.util.TreeSet;

@SuppressWarnings("unused")
public class QuizSession {
    /**
     * index is a plain int with no bounds check against the size of any set.
     */
    private int index;
    private String title;
    /**
     * TreeSet keeps ids ascending with no duplicates, so adding 7 twice leaves one 7 and iterating
     * {9, 2, 5} yields 2, 5, 9; adding null throws NullPointerException under natural ordering.
     */
    private TreeSet<Integer> answered;
    private TreeSet<Integer> pending;
    private TreeSet<Integer> skipped;
    private TreeSet<Integer> correctIds;
    private TreeSet<Integer> wrongIds;
    private TreeSet<Integer> retry;
    private TreeSet<Integer> review;
    private TreeSet<Integer> remaining;
    private TreeSet<Integer> marked;
    private TreeSet<Integer> done;

    public QuizSession() {
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public TreeSet<Integer> getAnswered() {
        return answered;
    }

    public TreeSet<Integer> getDone() {
        return done;
    }

    public TreeSet<Integer> getSkipped() {
        return skipped;
    }

    public TreeSet<Integer> getRemaining() {
        return remaining;
    }

    public TreeSet<Integer> getCorrectIds() {
        return correctIds;
    }

    public TreeSet<Integer> getWrongIds() {
        return wrongIds;
    }

    public TreeSet<Integer> getMarked() {
        return marked;
    }

    public TreeSet<Integer> getReview() {
        return review;
    }

    public TreeSet<Integer> getPending() {
        return pending;
    }

    public TreeSet<Integer> getRetry() {
        return retry;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAnswered(TreeSet<Integer> answered) {
        this.answered = answered;
    }

    public void setDone(TreeSet<Integer> done) {
        this.done = done;
    }

    public void setSkipped(TreeSet<Integer> skipped) {
        this.skipped = skipped;
    }

    public void setRemaining(TreeSet<Integer> remaining) {
        this.remaining = remaining;
    }

    public void setCorrectIds(TreeSet<Integer> correctIds) {
        this.correctIds = correctIds;
    }

    public void setWrongIds(TreeSet<Integer> wrongIds) {
        this.wrongIds = wrongIds;
    }

    public void setMarked(TreeSet<Integer> marked) {
        this.marked = marked;
    }

    public void setReview(TreeSet<Integer> review) {
        this.review = review;
    }

    public void setPending(TreeSet<Integer> pending) {
        this.pending = pending;
    }

    public void setRetry(TreeSet<Integer> retry) {
        this.retry = retry;
    }

}

package com.mirefen.voca.jap.test.start.model.test;

/**
 * Only wins, losses and draws are stored. Any count of rounds has to be summed from these three.
 */
@SuppressWarnings("unused")
public class Tally {

    private int wins;
    private int losses;
    private int draws;

    public Tally() {
    }

    public int getDraws() {
        return draws;
    }

    public int getWins() {
        return wins;
    }

    public int getLosses() {
        return losses;
    }

    public void setDraws(int draws) {
        this.draws = draws;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    // The value is not kept.
    public void setRounds(int rounds) {
    }

    // The value is not kept.
    public void setStreak(int streak) {
    }

    public void setLosses(int losses) {
        this.losses = losses;
    }
}

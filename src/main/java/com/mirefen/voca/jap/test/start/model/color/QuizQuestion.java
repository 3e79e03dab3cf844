package com.mirefen.voca.jap.test.start.model.color;

/**
 * Only number, choice and prompt are stored. The option setters take their values without storing
 * them.
 */
@SuppressWarnings("unused")
public class QuizQuestion {
    private int number;
    /**
     * Choice is a plain int with no range check. It starts at 0.
     */
    private int choice;
    private String prompt;

    public QuizQuestion() {
    }


    public int getChoice() {
        return choice;
    }

    public String getPrompt() {
        return prompt;
    }

    public int getNumber() {
        return number;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    // The value is not kept.
    public void setFirstOption(int option) {
    }

    // The value is not kept.
    public void setSecondOption(int option) {
    }

    // The value is not kept.
    public void setThirdOption(int option) {
    }

    // The value is not kept.
    public void setFourthOption(int option) {
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}

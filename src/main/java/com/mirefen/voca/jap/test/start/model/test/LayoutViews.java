/*
 * Groups four lists of Android widgets, namely icon buttons, rows, labels and buttons, so they can
 * be passed around as one object.
 */
package com.mirefen.voca.jap.test.start.model.test;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class LayoutViews {
    /**
     * Each list starts null and the setters keep the given list itself, so callers must set a list
     * before reading it; nothing here keeps the four lists the same length or in matching order.
     */
    private ArrayList<ImageButton> icons;
    private ArrayList<LinearLayout> rows;
    private ArrayList<TextView> labels;
    private ArrayList<Button> buttons;

    public LayoutViews() {
    }

    public ArrayList<ImageButton> getIcons() {
        return icons;
    }

    public ArrayList<Button> getButtons() {
        return buttons;
    }

    public ArrayList<LinearLayout> getRows() {
        return rows;
    }

    public ArrayList<TextView> getLabels() {
        return labels;
    }

    public void setIcons(ArrayList<ImageButton> icons) {
        this.icons = icons;
    }

    public void setButtons(ArrayList<Button> buttons) {
        this.buttons = buttons;
    }

    public void setRows(ArrayList<LinearLayout> rows) {
        this.rows = rows;
    }

    public void setLabels(ArrayList<TextView> labels) {
        this.labels = labels;
    }
}

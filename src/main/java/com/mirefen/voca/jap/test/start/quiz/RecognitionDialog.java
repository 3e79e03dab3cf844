/*
 * Shows a dialog with a grid of candidate strings and reports the chosen one back through a
 * Handler. RecognitionAdapter fills the grid from the same list the click listener reads, so a
 * tapped position maps straight to its string. The choice travels in a Message whose Bundle holds
 * it under the key "text". The dialog is then cancelled.
 */
package com.mirefen.voca.jap.test.start.quiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.adapter.recognition.RecognitionAdapter;
import com.mirefen.voca.jap.test.start.format.FontProvider;

import java.util.ArrayList;

public class RecognitionDialog {

    public static void showRecognitionDialog(final Activity activity, final Handler handler, final ArrayList<String> candidates) {
        LinearLayout layout = (LinearLayout) View.inflate(activity, R.layout.test_recognition, null);
        ((TextView) layout.findViewById(R.id.txt_desc)).setTypeface(FontProvider.getLanguageFont(activity));
        GridView gridView = layout.findViewById(R.id.list);
        gridView.setAdapter(new RecognitionAdapter(activity, candidates));
        // show() both builds and displays the dialog; the reference is kept so the click listener
        // can close it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).show();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Message.obtain takes a message from the shared pool instead of allocating one;
                // the receiving Handler reads the choice from the Bundle.
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("text", candidates.get(position));
                message.setData(bundle);
                handler.sendMessage(message);
                dialog.cancel();
            }
        });
    }
}

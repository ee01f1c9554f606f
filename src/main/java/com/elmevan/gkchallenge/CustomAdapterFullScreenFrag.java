/*
 * Lists questions with their correct answers for a full-screen dialog, reading both from
 * GlobalArrayListForFullScreenFrag at the same index. The row count comes from the question list,
 * so the answer list must be at least as long. Each row shows a one-based number and the question,
 * plus a second text made of a dash and the answer.
 */
package com.elmevan.gkchallenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class CustomAdapterFullScreenFrag extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;

    public CustomAdapterFullScreenFrag(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return GlobalArrayListForFullScreenFrag.getQuestionList().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if(view == null)
        {
            layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.sample_list_full_screen_dialog,viewGroup,false);
        }


        TextView questionTV = view.findViewById(R.id.questionTV);
        TextView ansTV = view.findViewById(R.id.ansTV);


        // Numbers are one-based, so position 11 gives "12". Each ASCII digit is then swapped for
        // its counterpart one replacement at a time; no replacement produces an ASCII digit, so
        // the order of the swaps does not matter.
        String no = String.valueOf(position+1);


        // Question number written with Bengali digits
        questionTV.setText(
                no.replaceAll("0", "\u09e6")
                        .replaceAll("1", "\u09e7")
                        .replaceAll("2", "\u09e8")
                        .replaceAll("3", "\u09e9")
                        .replaceAll("4", "\u09ea")
                        .replaceAll("5", "\u09eb")
                        .replaceAll("6", "\u09ec")
                        .replaceAll("7", "\u09ed")
                        .replaceAll("8", "\u09ee")
                        .replaceAll("9", "\u09ef")
                        + ".\t"
                        + GlobalArrayListForFullScreenFrag.getQuestionList().get(position)
        );


        // A tab follows the dash, matching the tab after the number in the question line.
        ansTV.setText("-" + "\t" + GlobalArrayListForFullScreenFrag.getCorrectAnsList().get(position));


        return view;
    }
}

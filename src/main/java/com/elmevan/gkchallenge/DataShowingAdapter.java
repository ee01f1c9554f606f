/*
 * Renders every entry of Common.questionList as a row showing the question, four labelled options
 * and the stored answer. Positions index the shared list directly, and the count is read from it
 * on each call, so rows reflect the list as it is at draw time.
 */
package com.elmevan.gkchallenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class DataShowingAdapter extends BaseAdapter{

    LayoutInflater layoutInflater;
    Context context;

    public DataShowingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return Common.questionList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Inflates only when there is no view to recycle; all six texts are rewritten below, so
        // nothing from a previous row remains.
        if(view == null)
        {
            layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.data_show_sample,viewGroup,false);
        }

        TextView questionShow, aShow,bShow,cShow,dShow,correctShow;
        questionShow = view.findViewById(R.id.questionShow);
        aShow = view.findViewById(R.id.aShow);
        bShow = view.findViewById(R.id.bShow);
        cShow = view.findViewById(R.id.cShow);
        dShow = view.findViewById(R.id.dShow);
        correctShow = view.findViewById(R.id.correctShow);

        // Shows the zero-based position, so the first question is numbered 0, the same index used
        // for edits and as the database key.
        questionShow.setText(i+"."+"\nQ: "+Common.questionList.get(i).getQuestion());
        aShow.setText("A: "+Common.questionList.get(i).getOptionA());
        bShow.setText("B: "+Common.questionList.get(i).getOptionB());
        cShow.setText("C: "+Common.questionList.get(i).getOptionC());
        dShow.setText("D: "+Common.questionList.get(i).getOptionD());
        correctShow.setText("Correct: "+Common.questionList.get(i).getAnswer());




        return view;
    }
}

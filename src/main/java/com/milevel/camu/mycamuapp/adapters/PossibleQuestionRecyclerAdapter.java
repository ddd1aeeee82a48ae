/*
 * Shows a numbered list of questions, each rendered as HTML in its own WebView row. The
 * constructor copies the given entries into the adapter's own list. Each bind then reads one entry
 * by position, numbers it from 1 and hides the divider above the first row.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.models.PossibleQuestions;

import java.util.ArrayList;
import java.util.List;

public class PossibleQuestionRecyclerAdapter extends RecyclerView.Adapter<PossibleQuestionRecyclerAdapter.PosQustionViewHolder> {

    /**
     * The adapter's own list; entries are added once in the constructor, so later changes to the
     * caller's list do not change what is shown.
     */
    private List<PossibleQuestions> possibleQuestions = new ArrayList<>();

    public class PosQustionViewHolder extends RecyclerView.ViewHolder {

        private WebView posQus;
        private TextView itemCount;
        private View lineView;

        public PosQustionViewHolder(View view) {

            super(view);

            posQus = (WebView) view.findViewById(R.id.webview);
            itemCount = (TextView) view.findViewById(R.id.txt_count);
            lineView=view.findViewById(R.id.view1);

        }
    }
    private Context mContext;


    public PossibleQuestionRecyclerAdapter(Context context, List<PossibleQuestions> postionalSalesPerformer) {

        possibleQuestions.addAll(postionalSalesPerformer);
        this.mContext = context;
    }


    @Override
    public PossibleQuestionRecyclerAdapter.PosQustionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.possible_question_view, parent, false);

        return new PossibleQuestionRecyclerAdapter.PosQustionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PossibleQuestionRecyclerAdapter.PosQustionViewHolder holder, int position) {

        PossibleQuestions posQus = possibleQuestions.get(position);

        int count = position+1;

        // Recycled holders keep their old visibility, so both branches are needed; the divider is
        // hidden only above the first row.
        if(position == 0){

            holder.lineView.setVisibility(View.GONE);
        }else{

            holder.lineView.setVisibility(View.VISIBLE);
        }

        // Numbering is one-based: position 0 shows "1 .", position 4 shows "5 .".
        holder.itemCount.setText(String.valueOf(count + " ."));

        // A null base URL and explicit text/html with utf-8 make the WebView treat the stored
        // question text as an HTML page.
        holder.posQus.loadDataWithBaseURL(null, posQus.getPosQn(), "text/html", "utf-8", null);

    }

    @Override
    public int getItemCount() {
        return possibleQuestions.size();
    }



}

/*
 * Shows one card per gift status entry, with its gift name and remaining count, backed by a list
 * the adapter holds by reference. The constructor stores the caller's list, RefreshList swaps in
 * another, and addAll appends to whichever list was last given, so appends also grow that
 * caller-owned list object. Every position uses the giftdetailadapter layout, bound through
 * BeverageHolder.
 */
package com.lt.landt.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lt.landt.R;
import com.lt.landt.model.GiftStatusListModel;

import java.util.List;

public class HoGiftDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_DUMMY = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    List<GiftStatusListModel> giftStatusListModelList;
    List<GiftStatusListModel> filterList;

    Context context;
    LayoutInflater inflater;

    public HoGiftDetailsAdapter(List<GiftStatusListModel> giftStatusListModelList, Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.giftStatusListModelList = giftStatusListModelList;
        filterList = giftStatusListModelList;
    }

    /**
     * Only the shown list is replaced; filterList still refers to the list given to the
     * constructor.
     */
    public void RefreshList(List<GiftStatusListModel> giftStatusListModelList) {
        this.giftStatusListModelList = giftStatusListModelList;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.giftdetailadapter, parent, false);
        return new BeverageHolder(v);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, final int position) {

        final BeverageHolder holder = (BeverageHolder) hold;
        // The remaining count is an object turned into text, so it must be non-null for the row to
        // bind.
        holder.count.setText(giftStatusListModelList.get(position).getRemainingCount().toString());
        holder.giftname.setText(giftStatusListModelList.get(position).getGiftname());
    }


    @Override
    public int getItemCount() {
        return giftStatusListModelList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Every row is the same kind, so onCreateViewHolder never looks at viewType.
        return VIEW_TYPE_ITEM;
    }


    public void addAll(List<GiftStatusListModel> giftStatusListModelList) {
        this.giftStatusListModelList.addAll(giftStatusListModelList);

        // The parameter shadows the field, so this is the size of the incoming batch, whose rows
        // now end the shown list.
        int cursize = giftStatusListModelList.size();
        notifyDataSetChanged();

        if (giftStatusListModelList.size() > 0) {
            // For example, 10 rows plus a batch of 5 gives size 15, so the range starts at 15 - 5
            // = 10 and covers 5 rows; an empty batch sends no range event.
            notifyItemRangeInserted(this.giftStatusListModelList.size() - cursize, cursize);
        }

    }


    /**
     * Looks up the card and both text views once per inflated row, so binding only sets text.
     */
    public class BeverageHolder extends RecyclerView.ViewHolder {

        CardView row;
        TextView count, giftname;

        public BeverageHolder(View itemView) {
            super(itemView);

            row = (CardView) itemView.findViewById(R.id.row);
            count = (TextView) itemView.findViewById(R.id.count);
            giftname = (TextView) itemView.findViewById(R.id.giftname);
        }
    }

    static class DummyViewHolder extends RecyclerView.ViewHolder {

        public DummyViewHolder(View view) {
            super(view);
        }
    }
}

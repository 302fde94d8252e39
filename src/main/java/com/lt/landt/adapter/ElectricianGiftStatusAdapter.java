package com.lt.landt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.lt.landt.R;
import com.lt.landt.SetElectricianGiftStatus;
import com.lt.landt.model.ElectricianListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists electricians in cards and opens SetElectricianGiftStatus for the tapped one. Every row
 * uses the same item layout and holder.
 */
public class ElectricianGiftStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_DUMMY = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    /**
     * The list currently shown. It is replaced by RefreshList and by filter results.
     */
    List<ElectricianListModel> electricianListModelList;
    /**
     * The list the filter searches. It is set in the constructor and by RefreshList.
     */
    List<ElectricianListModel> filterList;

    Context context;
    LayoutInflater inflater;
    private ItemFilter mFilter = new ItemFilter();


    /**
     * Both fields start as the same list object. Anything addAll appends also becomes
     * searchable.
     */
    public ElectricianGiftStatusAdapter(List<ElectricianListModel> electricianListModelList, Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.electricianListModelList = electricianListModelList;
        filterList = electricianListModelList;
    }

    /**
     * Swaps the shown list and the searched one, and redraws everything.
     */
    public void RefreshList(List<ElectricianListModel> electricianListModelList) {
        this.electricianListModelList = electricianListModelList;
        this.filterList = electricianListModelList;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.electricianlist_adapter, parent, false);
        return new BeverageHolder(v);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, final int position) {

        // The cast holds because onCreateViewHolder only ever builds a BeverageHolder.
        final BeverageHolder holder = (BeverageHolder) hold;
        holder.electricianName.setText(electricianListModelList.get(position).getName());
        holder.electricianPhone.setText(electricianListModelList.get(position).getMobile());
        holder.electricianEmail.setText(electricianListModelList.get(position).getEmail());

        // The listener reads the list when it is clicked, not when it is bound. It uses whichever
        // list is shown at that moment.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra keys must match the ones SetElectricianGiftStatus reads. The name is
                // sent under "fullname".
                Intent i = new Intent(context, SetElectricianGiftStatus.class);
                i.putExtra("id", electricianListModelList.get(position).getId());
                i.putExtra("fullname", electricianListModelList.get(position).getName());
                i.putExtra("mobile", electricianListModelList.get(position).getMobile());
                i.putExtra("email", electricianListModelList.get(position).getEmail());
                i.putExtra("address", electricianListModelList.get(position).getAddress());
                i.putExtra("city", electricianListModelList.get(position).getCity());
                i.putExtra("pincode", electricianListModelList.get(position).getPincode());
                i.putExtra("intrested", electricianListModelList.get(position).getIntrested());
                i.putExtra("giftIntrested", electricianListModelList.get(position).getGiftintrested());
                context.startActivity(i);
            }
        });
    }


    @Override
    public int getItemCount() {
        return electricianListModelList.size();
    }


    /**
     * Always returns the item type, so the dummy type and DummyViewHolder never reach
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }


    /**
     * Appends to the shown list in place, and to the filter's source list when a search has
     * replaced the shown one.
     */
    public void addAll(List<ElectricianListModel> electricianListModelList) {
        this.electricianListModelList.addAll(electricianListModelList);
        // After a search the shown list is a list of its own, so the page goes into the list
        // searches run over as well.
        if (filterList != this.electricianListModelList) {
            filterList.addAll(electricianListModelList);
        }

        // The parameter shadows the field, so this is the size of the incoming batch, whose rows
        // now end the shown list.
        int cursize = electricianListModelList.size();
        notifyDataSetChanged();

        if (electricianListModelList.size() > 0) {
            notifyItemRangeInserted(this.electricianListModelList.size() - cursize, cursize);
        }
    }


    /**
     * Holds the card and its three text views, looked up once per inflated row.
     */
    public class BeverageHolder extends RecyclerView.ViewHolder {

        CardView row;
        TextView electricianName, electricianPhone, electricianEmail;

        public BeverageHolder(View itemView) {
            super(itemView);

            row = (CardView) itemView.findViewById(R.id.row);
            electricianName = (TextView) itemView.findViewById(R.id.electricianName);
            electricianPhone = (TextView) itemView.findViewById(R.id.electricianPhone);
            electricianEmail = (TextView) itemView.findViewById(R.id.electricianEmail);
        }
    }

    static class DummyViewHolder extends RecyclerView.ViewHolder {

        public DummyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Callers start a search through this filter, typically with filter(query). Results arrive
     * through publishResults.
     */
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {

            // The constraint must not be null. An empty string matches every entry, because
            // contains("") is always true.
            String filterString = constraint.toString().toLowerCase();

            Filter.FilterResults results = new Filter.FilterResults();

            // Searches filterList, not the currently shown one. Narrowing the query
            // never loses entries that an earlier query hid.
            final List<ElectricianListModel> list = filterList;

            int count = list.size();
            // Sized for the worst case, where every entry matches.
            final ArrayList<ElectricianListModel> nlist = new ArrayList<ElectricianListModel>(count);

            ElectricianListModel model;

            // Keep entries whose name, mobile or email contains the query, ignoring case
            for (int i = 0; i < count; i++) {
                model = list.get(i);
                // Name, mobile and email must all be non-null, or toLowerCase throws. For example,
                // the query "98" keeps an entry with mobile "9876".
                if (model.getName().toLowerCase().contains(filterString) || model.getMobile().toLowerCase().contains(filterString) ||
                        model.getEmail().toLowerCase().contains(filterString)) {
                    nlist.add(model);
                }
            }

            results.values = nlist;
            results.count = nlist.size();


            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

            // Replaces the shown list with a new ArrayList. The filter's source list is left
            // unchanged.
            electricianListModelList = (ArrayList<ElectricianListModel>) results.values;
            notifyDataSetChanged();

        }

    }
}

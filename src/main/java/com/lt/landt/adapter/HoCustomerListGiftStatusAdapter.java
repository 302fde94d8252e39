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
import com.lt.landt.delete.SetHoCustomerGiftStatus;
import com.lt.landt.model.HoCustomerListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Same list as HoCustomerListAdapter, but a tap opens SetHoCustomerGiftStatus from the delete
 * package.
 */
public class HoCustomerListGiftStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_DUMMY = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    /**
     * The list currently shown. It is replaced by RefreshList and by filter results.
     */
    List<HoCustomerListModel> hoCustomerListModelList;
    /**
     * The list the filter searches. It is set in the constructor and by RefreshList.
     */
    List<HoCustomerListModel> filterList;

    Context context;
    LayoutInflater inflater;
    private ItemFilter mFilter = new ItemFilter();


    /**
     * Both fields start as the same list object. addAll also grows the searchable list.
     */
    public HoCustomerListGiftStatusAdapter(List<HoCustomerListModel> hoCustomerListModelList, Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.hoCustomerListModelList = hoCustomerListModelList;
        filterList = hoCustomerListModelList;
    }

    /**
     * Swaps the shown list and the searched one.
     */
    public void RefreshList(List<HoCustomerListModel> hoCustomerListModelList) {
        this.hoCustomerListModelList = hoCustomerListModelList;
        this.filterList = hoCustomerListModelList;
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
        holder.electricianName.setText(hoCustomerListModelList.get(position).getFname());
        holder.electricianPhone.setText(hoCustomerListModelList.get(position).getMobile());
        // The third text view shows the contacted value, while the filter matches on email.
        holder.electricianEmail.setText(hoCustomerListModelList.get(position).getContacted());

        // The listener reads the list when it is clicked, so it uses whichever list is shown at
        // that moment.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra keys must match what the delete-package SetHoCustomerGiftStatus reads.
                Intent i = new Intent(context, SetHoCustomerGiftStatus.class);
                i.putExtra("id", hoCustomerListModelList.get(position).getId());
                i.putExtra("fullname", hoCustomerListModelList.get(position).getFname());
                i.putExtra("mobile", hoCustomerListModelList.get(position).getMobile());
                i.putExtra("email", hoCustomerListModelList.get(position).getEmail());
                i.putExtra("address", hoCustomerListModelList.get(position).getAddress());
                i.putExtra("city", hoCustomerListModelList.get(position).getCity());
                i.putExtra("pincode", hoCustomerListModelList.get(position).getPincode());
                i.putExtra("intrested", hoCustomerListModelList.get(position).getIntrested());
                i.putExtra("contacted", hoCustomerListModelList.get(position).getContacted());
                context.startActivity(i);
            }
        });
    }


    @Override
    public int getItemCount() {
        return hoCustomerListModelList.size();
    }


    /**
     * Always returns the item type, so DummyViewHolder is never created.
     */
    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }


    /**
     * Appends to the shown list in place, and to the filter's source list when a search has
     * replaced the shown one.
     */
    public void addAll(List<HoCustomerListModel> hoCustomerListModelList) {
        this.hoCustomerListModelList.addAll(hoCustomerListModelList);
        // After a search the shown list is a list of its own, so the page goes into the list
        // searches run over as well.
        if (filterList != this.hoCustomerListModelList) {
            filterList.addAll(hoCustomerListModelList);
        }

        // The parameter shadows the field, so this is the size of the incoming batch, whose rows
        // now end the shown list.
        int cursize = hoCustomerListModelList.size();
        notifyDataSetChanged();

        if (hoCustomerListModelList.size() > 0) {
            notifyItemRangeInserted(this.hoCustomerListModelList.size() - cursize, cursize);
        }
    }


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

    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {

            // The constraint must not be null. An empty string keeps every entry.
            String filterString = constraint.toString().toLowerCase();

            Filter.FilterResults results = new Filter.FilterResults();

            // Searches filterList, so narrowing the query never loses entries that an
            // earlier query hid.
            final List<HoCustomerListModel> list = filterList;

            int count = list.size();
            final ArrayList<HoCustomerListModel> nlist = new ArrayList<HoCustomerListModel>(count);

            HoCustomerListModel model;

            // Keep entries whose first name, mobile or email contains the query, ignoring case
            for (int i = 0; i < count; i++) {
                model = list.get(i);
                // First name, mobile and email must be non-null, or toLowerCase throws.
                if (model.getFname().toLowerCase().contains(filterString) ||
                        model.getMobile().toLowerCase().contains(filterString) ||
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

            // Replaces the shown list. The filter's source list is left unchanged.
            hoCustomerListModelList = (ArrayList<HoCustomerListModel>) results.values;
            notifyDataSetChanged();

        }

    }
}

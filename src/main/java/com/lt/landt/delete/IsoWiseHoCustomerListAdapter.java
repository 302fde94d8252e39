/*
 * Binds electrician rows to cards and wires two actions for each row. The phone icon asks for the
 * call permission and dials the row's number, and tapping the card opens SetHoCustomerGiftStatus
 * with the row's fields as extras. Bound rows come from electricianListModelList, which the filter
 * swaps for its result. addAll appends a page to the shown list and, once the two lists differ, to
 * filterList as well. Every position gets the same view type and layout.
 */
package com.lt.landt.delete;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lt.landt.R;
import com.lt.landt.SetHoCustomerGiftStatus;
import com.lt.landt.model.ElectricianListModel;
import com.lt.landt.tab_fragment.TabMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing electricians with call and detail actions; the filter searches filterList, the
 * list given to the constructor or to RefreshList.
 */
public class IsoWiseHoCustomerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * The rows on screen; counting and binding read this list, and publishResults replaces it.
     */
    List<ElectricianListModel> electricianListModelList;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * The rows that searches run over; the filter never replaces it, and only RefreshList and
     * addAll change it.
     */
    List<ElectricianListModel> filterList;
    LayoutInflater inflater;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_DUMMY = 0;

    public IsoWiseHoCustomerListAdapter(List<ElectricianListModel> electricianListModelList, Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.electricianListModelList = electricianListModelList;
        // Both fields start as the same list object; addAll also grows what the filter searches.
        this.filterList = electricianListModelList;
    }

    /**
     * Points both lists at the new object again, so a search that had split them is undone and the
     * whole new list shows.
     */
    public void RefreshList(List<ElectricianListModel> electricianListModelList) {
        this.electricianListModelList = electricianListModelList;
        this.filterList = electricianListModelList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same row layout, since getItemViewType returns VIEW_TYPE_ITEM
        // for each position.
        View v = inflater.inflate(R.layout.electricianlist_adapter, parent, false);
        return new BeverageHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder hold, final int position) {

        final BeverageHolder holder = (BeverageHolder) hold;
        holder.electricianName.setText(electricianListModelList.get(position).getName());
        holder.electricianPhone.setText(electricianListModelList.get(position).getMobile());
        holder.electricianEmail.setText(electricianListModelList.get(position).getEmail());
        // The image progress bar in the row layout is hidden on every bind.
        holder.imageProgressbar.setVisibility(View.GONE);

        holder.phonecall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time, and the row is read from whichever
                // list is shown when the icon is tapped.
                String number = electricianListModelList.get(position).getMobile();
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + number));

                // The cast needs context to be a TabMainActivity. requestPermissions returns
                // before the user answers, so on a tap before the grant the check below fails and
                // no call starts; a later tap after granting dials.
                ActivityCompat.requestPermissions((TabMainActivity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
                //Runtime permission
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    context.startActivity(intent);
                }
            }
        });

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the row's fields into extras under these keys, then starts the screen
                // through context.
                Intent i = new Intent(context, SetHoCustomerGiftStatus.class);
                i.putExtra("id", electricianListModelList.get(position).getId());
                i.putExtra("fullname",electricianListModelList.get(position).getName());
                i.putExtra("mobile",electricianListModelList.get(position).getMobile());
                i.putExtra("email",electricianListModelList.get(position).getEmail());
                i.putExtra("address",electricianListModelList.get(position).getAddress());
                i.putExtra("city",electricianListModelList.get(position).getCity());
                i.putExtra("pincode",electricianListModelList.get(position).getPincode());
                i.putExtra("intrested",electricianListModelList.get(position).getIntrested());
                i.putExtra("giftselected",electricianListModelList.get(position).getGiftintrested());
                i.putExtra("couponreceived",electricianListModelList.get(position).getCouponReceived());
                i.putExtra("giftstatus",electricianListModelList.get(position).getGiftstatus());

                context.startActivity(i);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after a search only the matches count.
        return electricianListModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    public void addAll(List<ElectricianListModel> electricianListModelList) {
        // The parameter shadows the field: this. names the shown list, and the bare name names the
        // incoming page.
        this.electricianListModelList.addAll(electricianListModelList);
        // After a search the shown list is a list of its own, so the page goes into the list
        // searches run over as well.
        if (filterList != this.electricianListModelList) {
            filterList.addAll(electricianListModelList);
        }
        // cursize is the size of the incoming batch, whose rows now end the shown list.
        int cursize = electricianListModelList.size();
        notifyDataSetChanged();
        if (electricianListModelList.size() > 0) {
            // Example: 20 rows are shown and a page of 10 arrives; the list is now 30 long, and
            // rows 20 to 29 are reported inserted. An empty page reports nothing.
            notifyItemRangeInserted(this.electricianListModelList.size() - cursize, cursize);
        }
    }

    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching ignores case, and an empty constraint matches every row, since every string
            // contains the empty string.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new Filter.FilterResults();

            // Runs on the Filter's worker thread over filterList, not the shown list, so each
            // search starts from all rows rather than narrowing the last result.
            final List<ElectricianListModel> list = filterList;

            int count = list.size();
            final ArrayList<ElectricianListModel> nlist = new ArrayList<ElectricianListModel>(count);

            ElectricianListModel model;

            for (int i = 0; i < count; i++) {
                model = list.get(i);
                // A row matches when the text appears anywhere in its name, mobile or email; for
                // example "98" matches a mobile beginning with 98.
                if (model.getName().toLowerCase().contains(filterString)
                        || model.getMobile().toLowerCase().contains(filterString)
                        || model.getEmail().toLowerCase().contains(filterString)
                        ) {
                    nlist.add(model);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed list with the filter result; later addAll calls append to
            // this new list and to filterList.
            electricianListModelList = (ArrayList<ElectricianListModel>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Holds the row's views, looked up once per inflated row so that binding can set them
     * directly.
     */
    public class BeverageHolder extends RecyclerView.ViewHolder {

        CardView row;
        TextView electricianName, electricianPhone, electricianEmail;

        ImageView phonecall;
        ProgressBar imageProgressbar;


        public BeverageHolder(View itemView) {
            super(itemView);
            row = (CardView) itemView.findViewById(R.id.row);
            electricianName = (TextView) itemView.findViewById(R.id.electricianName);
            electricianPhone = (TextView) itemView.findViewById(R.id.electricianPhone);
            electricianEmail = (TextView) itemView.findViewById(R.id.electricianEmail);
            phonecall = (ImageView) itemView.findViewById(R.id.phonecall);
            imageProgressbar = (ProgressBar) itemView.findViewById(R.id.imageProgressbar);

        }
    }

    static class DummyViewHolder extends RecyclerView.ViewHolder {
        public DummyViewHolder(View view) {
            super(view);
        }
    }
}

/*
 * Shows electrician rows in a RecyclerView, each with name, mobile, email, a profile image loaded
 * by Picasso, a call button and a tap that opens SetElectricianGiftStatus with the row's details.
 * Two list fields drive it: the shown list, which binding and counting read, and the full set that
 * ItemFilter searches. Both start as the same object. A search replaces only the shown list with a
 * new list of matches. addAll appends a page to the shown list, and to the full set once the two
 * have separated. RefreshList points both back at one new list.
 */
package com.lt.landt.adapter;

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
import com.lt.landt.SetElectricianGiftStatus;
import com.lt.landt.model.ElectricianListModel;
import com.lt.landt.tab_fragment.TabMainActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class IsoWiseElectricianListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * The list rows are bound from and counted over; after a search it holds only the matches.
     */
    List<ElectricianListModel> electricianListModelList;
    /**
     * The full set ItemFilter searches; it is not read when binding or counting rows.
     */
    List<ElectricianListModel> filterList;
    LayoutInflater inflater;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_DUMMY = 0;
    private ItemFilter mFilter = new ItemFilter();

    public IsoWiseElectricianListAdapter(List<ElectricianListModel> electricianListModelList,
                                         Context context) {
        // No copy of the given list is taken, so while both fields still share it, addAll also
        // appends to the caller's list.
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.electricianListModelList = electricianListModelList;
        // Both fields start as the same list object; RefreshList and addAll keep the filter source
        // holding every row given.
        this.filterList = electricianListModelList;
    }

    /**
     * Replaces the shown list and the one later searches run over.
     */
    public void RefreshList(List<ElectricianListModel> electricianListModelList) {
        // With both fields on one object the adapter is back in its unsearched state, and a later
        // addAll appends each page only once.
        this.electricianListModelList = electricianListModelList;
        this.filterList = electricianListModelList;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row inflates electricianlist_adapter into a BeverageHolder,
        // in line with getItemViewType.
        View v = inflater.inflate(R.layout.electricianlist_adapter, parent, false);
        return new BeverageHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates BeverageHolder.
        final BeverageHolder holder = (BeverageHolder) viewHolder;

        holder.electricianName.setText(electricianListModelList.get(position).getName());
        holder.electricianPhone.setText(electricianListModelList.get(position).getMobile());
        holder.electricianEmail.setText(electricianListModelList.get(position).getEmail());
        // The image URL joins the url_api string resource, "profileImage/" and the row's profile
        // picture name.
        Picasso.with(context).load(context.getResources().getString(R.string.url_api) + "profileImage/" + electricianListModelList.get(position).getProfilePic())
                .into(holder.profile_image, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (holder.imageProgressbar != null) {
                            holder.imageProgressbar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError() {
                        // A failed load falls back to the user_login drawable and still hides the
                        // row's spinner.
                        holder.profile_image.setImageDrawable(context.getResources().getDrawable(R.drawable.user_login));
                        holder.imageProgressbar.setVisibility(View.GONE);
                    }
                });

        holder.phonecall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read at click time from whichever list is shown then, at the position captured
                // when the row was bound.
                final String number = electricianListModelList.get(position).getMobile();
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + number));
                // The cast needs the adapter to have been built with a TabMainActivity as its
                // context; the result for request code 1 goes to that activity.
                ActivityCompat.requestPermissions((TabMainActivity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);

                // Dialling starts only if CALL_PHONE is already granted when this check runs.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    context.startActivity(intent);
                }
            }
        });

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each extra is keyed by a fixed string, so SetElectricianGiftStatus has to read
                // the same key names to get the row's fields.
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
                i.putExtra("couponReceived", electricianListModelList.get(position).getCouponReceived());
                i.putExtra("giftStatus", electricianListModelList.get(position).getGiftstatus());

                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after a search only the matches are counted.
        return electricianListModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    public class BeverageHolder extends RecyclerView.ViewHolder {

        TextView electricianName,electricianPhone,electricianEmail;
        CardView row;
        ImageView phonecall;
        CircleImageView profile_image;
        ProgressBar imageProgressbar;

        /**
         * Each view is looked up once per holder, so binding a recycled row needs no further
         * lookups.
         */
        public BeverageHolder(View itemView) {
            super(itemView);

            row = (CardView) itemView.findViewById(R.id.row);
            electricianName = (TextView) itemView.findViewById(R.id.electricianName);
            electricianPhone = (TextView) itemView.findViewById(R.id.electricianPhone);
            electricianEmail = (TextView) itemView.findViewById(R.id.electricianEmail);
            phonecall = (ImageView) itemView.findViewById(R.id.phonecall);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            imageProgressbar = (ProgressBar) itemView.findViewById(R.id.imageProgressbar);

        }
    }

    static class DummyViewHolder extends RecyclerView.ViewHolder {

        public DummyViewHolder(View view) {
            super(view);
        }
    }

    public void addAll(List<ElectricianListModel> electricianListModelList) {
        this.electricianListModelList.addAll(electricianListModelList);
        // After a search the shown list is a list of its own, so the page goes into the list
        // searches run over as well.
        if (filterList != this.electricianListModelList) {
            filterList.addAll(electricianListModelList);
        }
        // cursize is the size of the incoming page, whose rows now end the shown list.
        int cursize = electricianListModelList.size();
        notifyDataSetChanged();
        // An empty page skips the range notice.
        if (electricianListModelList.size() > 0) {
            // Example: 10 rows shown and a page of 5 arrives; the shown list grows to 15 and the
            // inserted range starts at 15 - 5 = 10 with a count of 5.
            notifyItemRangeInserted(this.electricianListModelList.size() - cursize, cursize);
        }
    }

    public Filter getFilter() {
        // The same ItemFilter is returned on every call, and its results are published into this
        // adapter.
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching ignores case: the query and each field are lower-cased with the default
            // locale. An empty query matches every row, since any string contains the empty
            // string.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Always searches the full set rather than the shown list, so widening the query
            // brings back rows that an earlier, narrower query hid.
            final List<ElectricianListModel> list = filterList;

            int count = list.size();
            // Sized for the case where every row matches.
            final ArrayList<ElectricianListModel> nlist = new ArrayList<ElectricianListModel>(count);

            ElectricianListModel model;

            for (int i = 0; i < count; i++) {
                model = list.get(i);
                // A row matches when name, mobile or email contains the query. The fields are
                // tried in that order and the check stops at the first hit, so each field that is
                // read must be non-null.
                if (model.getName().toLowerCase().contains(filterString) || model.getMobile().toLowerCase().contains(filterString) || model.getEmail().toLowerCase().contains(filterString)) {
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
            // After this the shown list is a new ArrayList, detached from filterList; later
            // addAll calls grow both.
            electricianListModelList = (ArrayList<ElectricianListModel>) results.values;
            // A full refresh, since the new list may differ at any position.
            notifyDataSetChanged();
        }

    }
}

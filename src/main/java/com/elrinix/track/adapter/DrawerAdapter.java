/*
 * Fills a RecyclerView of drawer rows from a list of DrawerListItem, picking a view type for each
 * row from the item's own type and then a matching holder. Both holder kinds inflate the same row
 * layout, but only Holder rows get their text and icon bound and react to taps. A tap records the
 * position, rebinds every row, closes the drawer at the start edge and then, for positions 0 and
 * 1, calls into the hosting HomeActivity.
 */
package com.elrinix.track.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elrinix.track.R;
import com.elrinix.track.activity.HomeActivity;
import com.elrinix.track.bean.DrawerListItem;
import com.elrinix.track.utils.Constant;

import java.util.List;

/**
 * Adapter for the navigation drawer list. Rows whose item type is TYPE_HEADER get a Header holder,
 * and every other row gets a Holder.
 */
public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be a HomeActivity for taps on positions 0 and 1, because Holder.onClick casts it
     * without a check.
     */
    private Context context;
    /**
     * Held by reference, not copied, so its size and order decide the row count and which position
     * triggers which action.
     */
    private List<DrawerListItem> listItem;
    /**
     * Last tapped adapter position, -1 until the first tap.
     */
    private int seletedItemPosition = -1;
    /**
     * Closed on every Holder tap, before the action for that position runs.
     */
    private DrawerLayout drawerLayout;


    public DrawerAdapter(Context context, List<DrawerListItem> listItem, DrawerLayout drawerLayout) {
        this.context = context;
        this.listItem = listItem;

        // close the drawer when user clicks on the item
        this.drawerLayout = drawerLayout;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only TYPE_HEADER and TYPE_ITEM are valid here because getItemViewType returns nothing
        // else. Any other value throws.
        if (viewType == Constant.TYPE_HEADER) {
            // Header rows use the same row layout as item rows, so the two look alike unless that
            // layout changes.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_row_item, parent, false);
            return new Header(view);
        } else if (viewType == Constant.TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_row_item, parent, false);
            return new Holder(view);
        }
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    /**
     * Only Holder rows are bound, so a Header row keeps whatever the inflated layout shows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof Holder) {
            DrawerListItem item = listItem.get(position);
            Holder itemHolder = (Holder) holder;
            itemHolder.tv_text.setText(item.getName());
            itemHolder.iv_icon.setImageResource(item.getImage());
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Every type other than TYPE_HEADER maps to TYPE_ITEM, so items from this list never reach
        // the throw in onCreateViewHolder.
        if (listItem.get(position).getType() == Constant.TYPE_HEADER) {
            return Constant.TYPE_HEADER;
        } else
            return Constant.TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }


    /**
     * Looks up no child views and registers no click listener, so nothing in this class routes a
     * tap to its onClick.
     */
    class Header extends RecyclerView.ViewHolder implements View.OnClickListener {


        private TextView tv_name_without_login, tv_name, tv_email, tv_mobile;
        private ImageView iv_icon;

        public Header(View view) {
            super(view);

        }

        @Override
        public void onClick(View view) {


        }
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private TextView tv_text;
        private ImageView iv_icon;
        private RelativeLayout root_layout;

        public Holder(View view) {
            super(view);
            root_layout = view.findViewById(R.id.root_layout);
            tv_text = view.findViewById(R.id.tv_text);
            iv_icon = view.findViewById(R.id.iv_icon);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) during a layout change,
            // which matches no case below and runs no action.
            seletedItemPosition = this.getAdapterPosition();
            // Rebinds every row, not just the old and new selection.
            notifyDataSetChanged();
            //Closing drawer on item click
            drawerLayout.closeDrawer(GravityCompat.START);
            // Positions count header rows too, so a row's action depends on its place in the whole
            // list. For example, with a header at 0, the first item sits at position 1 and opens
            // the logout dialog.
            switch (seletedItemPosition) {

                case 0:
                  ((HomeActivity)context).launchMyProfileActivity();
                    break;

                case 1:
                    ((HomeActivity)context).lauchLogoutDialog();
                    break;
            }
        }
    }
}

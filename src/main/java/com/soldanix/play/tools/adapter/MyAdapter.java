/*
 * Shows a list of Apps in a RecyclerView with two card layouts, picked by each item's getType
 * value: 0 gives a banner image and four text lines, and 1 gives only an icon. Both holder kinds
 * extend BaseViewHolder, which finds the card and the action button. That lets onBindViewHolder
 * forward clicks on either one to the listener set through setOnItemClickListener, passing the
 * tapped view and the item's position.
 */
package com.soldanix.play.tools.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soldanix.play.tools.OnItemClickListener;
import com.soldanix.play.tools.R;
import com.soldanix.play.tools.bean.Apps;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.BaseViewHolder> {
    /**
     * These must match the values Apps.getType returns, since getItemViewType passes that value
     * straight through as the RecyclerView view type.
     */
    private static final int TYPE_UNINSTALLED = 0;
    private static final int TYPE_INSTALLED = 1;
    private List<Apps> mList;

    private OnItemClickListener mOnItemClickListener;

    public MyAdapter(List<Apps> data){
        mList = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For example, an item of type 1 gets an InstallViewHolder over item_installed. Passing
        // attachToRoot false lets RecyclerView add the view itself while still applying the
        // parent's layout params.
        switch (viewType) {
            case TYPE_UNINSTALLED:
                return new MyViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_recycler_view,parent, false));
            case TYPE_INSTALLED:
                return new InstallViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_installed, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // The casts below hold because onCreateViewHolder built each holder for this same view
        // type.
        if (holder.getItemViewType() == TYPE_INSTALLED) {
            InstallViewHolder viewHolder = (InstallViewHolder) holder;
            Glide.with(viewHolder.image_icon)
                    .load(mList.get(position)
                            .getIcon_url())
                    .into(viewHolder.image_icon);
        } else if (holder.getItemViewType() == TYPE_UNINSTALLED) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            //use Glide library to load image
            Glide.with(viewHolder.mImageView)
                    .load(mList.get(position)
                            .getImage_url())
                    .into(viewHolder.mImageView);
            // Installed items bind only their icon; the text lines are filled only for uninstalled
            // items.
            viewHolder.setDatas(mList.get(position));
        }

        // The listener must be set before binding, because holders bound earlier get no click
        // handling until they are rebound. Each anonymous listener captures the position given at
        // bind time and reports that index.
        if (mOnItemClickListener != null) {
            holder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
            // holder is typed as BaseViewHolder, so this is the base mButton filled in the base
            // constructor, not the same-named field declared in the subclass.
            holder.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        CardView mCardView;
        Button mButton;

        public BaseViewHolder(View itemView) {
            super(itemView);
            mCardView = itemView.findViewById(R.id.card_view);
            mButton = itemView.findViewById(R.id.action_button);
        }
    }

    class InstallViewHolder extends BaseViewHolder{
        Button mButton;
        ImageView image_icon;

        public InstallViewHolder(View view){
            super(view);
            mButton = view.findViewById(R.id.action_button);
            image_icon = view.findViewById(R.id.image_icon);
        }
    }

    class MyViewHolder extends BaseViewHolder{
        CardView mCardView;
        ImageView mImageView;
        TextView first_line, second_line, description, third_line;
        Button mButton;
        ImageView image_icon;

        public MyViewHolder(View view){
            super(view);
            mCardView = view.findViewById(R.id.card_view);
            mImageView = view.findViewById(R.id.main_image);
            first_line = view.findViewById(R.id.first_line);
            second_line = view.findViewById(R.id.second_line);
            description = view.findViewById(R.id.description);
            third_line = view.findViewById(R.id.third_line);
            mButton = view.findViewById(R.id.action_button);
            image_icon = view.findViewById(R.id.image_icon);
        }

        /**
         * Copies the four text fields of an Apps entry into the card; the banner image is loaded
         * separately by Glide in onBindViewHolder.
         */
        public void setDatas(Apps apps){
            first_line.setText(apps.getFirst_line());
            second_line.setText(apps.getSecond_line());
            description.setText(apps.getDescription());
            third_line.setText(apps.getThird_line());
        }
    }
}

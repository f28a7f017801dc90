/*
 * Lists redeem options from RedeemBean entries, each showing an image loaded by Glide plus two
 * text lines. Tapping either the whole row or its action button opens the same CustomDialog with a
 * fixed message. That dialog is built with the Context given to the constructor rather than the
 * parent's, and it closes through its own action button.
 */
package com.soldanix.play.tools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soldanix.play.tools.R;
import com.soldanix.play.tools.bean.RedeemBean;
import com.soldanix.play.tools.widget.CustomDialog;

import java.util.List;

public class RedeemAdapter extends RecyclerView.Adapter<RedeemAdapter.RedeemViewHolder> {

    /**
     * Used only to construct the CustomDialog when a row or its button is clicked.
     */
    private Context mContext;
    private List<RedeemBean> mList;

    public RedeemAdapter(Context context, List<RedeemBean> data) {
        mContext = context;
        mList = data;
    }

    @Override
    public RedeemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_redeem, parent, false);
        return new RedeemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RedeemViewHolder holder, int position) {
        // getRes is passed to Glide as the image source, and R.mipmap.amazon is shown until that
        // load finishes.
        Glide.with(holder.mImageView)
                .load(mList.get(position).getRes())
                .placeholder(R.mipmap.amazon)
                .into(holder.mImageView);
        holder.first_line.setText(mList.get(position).getFirst_line());
        holder.second_line.setText(mList.get(position).getSecond_line());

        // Each rebind of a recycled holder sets a new listener, which replaces the previous one,
        // so only the current binding's listener stays.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog dialog = new CustomDialog(mContext);
                // Touching outside does not close the dialog; the click listener on its
                // action_button calls dismiss.
                dialog.setCanceledOnTouchOutside(false);
                TextView Message = dialog.findViewById(R.id.text_line2);
                Message.setText("Your have not reached the minumum balance to redeem your money");
                Message.setVisibility(View.VISIBLE);
                Button mButton = dialog.findViewById(R.id.action_button);
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Builds the same dialog as the row click, so the button and the row lead to one identical
        // outcome.
        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCanceledOnTouchOutside(false);
                TextView Message = dialog.findViewById(R.id.text_line2);
                Message.setText("Your have not reached the minumum balance to redeem your money");
                Message.setVisibility(View.VISIBLE);
                Button mButton = dialog.findViewById(R.id.action_button);
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; the ids icon, message, coins_required
     * and action_button are looked up in the item_redeem layout.
     */
    static class RedeemViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageView;
        TextView first_line, second_line;
        Button mButton;

        public RedeemViewHolder(View view) {
            super(view);

            mImageView = view.findViewById(R.id.icon);
            first_line = view.findViewById(R.id.message);
            second_line = view.findViewById(R.id.coins_required);
            mButton = view.findViewById(R.id.action_button);
        }
    }
}

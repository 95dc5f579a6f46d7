package com.zalderio.motionheist.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalderio.motionheist.R;

/**
 * Holds the views of one list row. Each item layout holds only the views its adapter binds, so
 * the fields of the others stay null.
 */
public class ProductViewHolder extends RecyclerView.ViewHolder {
    public TextView txtProductName, txtProductDescription, txtProductPrice;
    public ImageView imageView, imageView2;

    public ProductViewHolder(View itemView) {
        super(itemView);
        txtProductName = itemView.findViewById(R.id.product_name);
        txtProductDescription = itemView.findViewById(R.id.product_description);
        txtProductPrice = itemView.findViewById(R.id.product_price);
        imageView = itemView.findViewById(R.id.product_image);
        imageView2 = itemView.findViewById(R.id.product_image2);
    }
}

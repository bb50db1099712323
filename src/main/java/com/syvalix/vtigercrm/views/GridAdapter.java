package com.syvalix.vtigercrm.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.utils.Utils;

import java.util.ArrayList;

/**
 * Shows one image and one label per item: the label text, and the image of the module name.
 */
public  class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {


    Activity context;
    ArrayList<String> labels;
    ArrayList<String> moduleNames;

    public GridAdapter(Activity context, ArrayList<String> labels, ArrayList<String> moduleNames){
        this.context = context;

        this.labels = labels;
        this.moduleNames = moduleNames;
    }

    @Override
    public int getItemCount() {
        // The count comes only from labels, so moduleNames needs at least as many entries. A null
        // labels list shows nothing.
        return labels!=null ? labels.size():0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // The cast requires the image's parent in layout_gridview to be a RelativeLayout.
        RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) holder.img.getLayoutParams();
        // The image is sized to a sixth of the screen. A 1080x1920 screen gives 180x320.
        relativeLayout.width = width/6;
        relativeLayout.height = height/6;
        holder.img.setLayoutParams(relativeLayout);
        // The module name is mapped to a drawable. The bitmap is decoded
        // again on every bind.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),Utils.getImageByModuleName(moduleNames.get(i)));
        holder.img.setImageBitmap(bmp);
        holder.img.setAdjustViewBounds(true);
        holder.txt.setText(labels.get(i));

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        final View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gridview, parent,false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }



    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so holders are never reused across positions.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt;
        ImageView img;
        public ViewHolder(View itemView) {

            super(itemView);
            txt = (TextView) itemView.findViewById(R.id.text);
            img = (ImageView) itemView.findViewById(R.id.image);


        }
    }

}

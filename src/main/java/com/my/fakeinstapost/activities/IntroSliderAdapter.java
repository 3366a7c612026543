/*
 * Feeds a fixed five-page image slider. Each page inflates the same layout and loads a bundled
 * drawable into its image view through Glide. Taps are reported by page index to the listener
 * given to setClickListner. The view holder finds the image view once, so binding does not look it
 * up again.
 */
package com.my.fakeinstapost.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.my.fakeinstapost.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

public class IntroSliderAdapter extends SliderViewAdapter<IntroSliderAdapter.SliderAdapterVH> {

    private Context context;
    /**
     * Must be set before any page is tapped, because the click handler calls it directly.
     */
    OnCardClick onCardClick = null;

    public IntroSliderAdapter(Context context) {
        this.context = context;
    }

    void setClickListner(OnCardClick onCardClick) {
        this.onCardClick = onCardClick;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(final SliderAdapterVH viewHolder, final int position) {

        // The captured position is the index passed to the listener, from 0 through 4.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClick.onClick(position);
            }
        });


        // Pages map to drawables out of numeric order: position 0 shows slider2, and position 4
        // wraps around to slider1.
        switch (position) {
            case 0:
                Glide.with(context).load(R.drawable.slider2).into(viewHolder.imageViewBackground);
                break;
            case 1:
                Glide.with(context).load(R.drawable.slider3).into(viewHolder.imageViewBackground);
                break;
            case 2:
                Glide.with(context).load(R.drawable.slider4).into(viewHolder.imageViewBackground);
                break;
            case 3:
                Glide.with(context).load(R.drawable.slider5).into(viewHolder.imageViewBackground);
                break;
            case 4:
                Glide.with(context).load(R.drawable.slider1).into(viewHolder.imageViewBackground);
                break;
        }

    }

    @Override
    public int getCount() {
        // Must match the five cases in onBindViewHolder; a larger count would reach positions the
        // switch does not handle.
        return 5;
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            this.itemView = itemView;
        }
    }

    public interface OnCardClick {
        void onClick(int position);
    }
}

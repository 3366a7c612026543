/*
 * Shows a list of image resource ids as Glide-loaded thumbnails, highlights the last tapped one,
 * and reports each tap through onStickerSelected, which subclasses may override. A tap records
 * selectedPosition and rebinds every row, so onBindViewHolder moves the highlight.
 */
package com.my.fakeinstapost.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.my.fakeinstapost.R
import com.my.fakeinstapost.activities.SpiralEditPhotoActivity

open class SpiralAdapter(
    private val context: Context,
    private val stickerIds: List<Int>
) : RecyclerView.Adapter<SpiralAdapter.OverlayViewHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * -1 matches no row, so nothing is highlighted until the first tap.
     */
    var selectedPosition:Int= -1

    inner class OverlayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgeffect: ImageView = itemView.findViewById(R.id.imgeffect)

        init {
            itemView.setOnClickListener {
                val pos = adapterPosition
                // adapterPosition is negative while the holder has no bound position, so such taps
                // are ignored.
                if (pos >= 0) {
                    val resourceId = getItem(pos)

                    onStickerSelected(resourceId, pos)
                    selectedPosition = pos
                    // All rows are rebound because both the old and new rows change, e.g. moving
                    // from 2 to 5.
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OverlayViewHolder {
        val view: View = layoutInflater.inflate(R.layout.rowlayout_overlay, parent, false)
        return OverlayViewHolder(view)
    }

    override fun onBindViewHolder(holder: OverlayViewHolder, position: Int) {
        Glide.with(context).load(getItem(position)).into(holder.imgeffect)
        // The background is set in both branches because recycled holders keep the previous row's
        // highlight.
        if (selectedPosition == position) {
            holder.imgeffect.background = context.resources.getDrawable(R.drawable.highlight)
        } else {
            holder.imgeffect.background = null
        }
    }

    override fun getItemCount(): Int {
        return stickerIds.size
    }

    fun getItem(position: Int): Int {
        return stickerIds[position]
    }

    open fun onStickerSelected(stickerId: Int, pos: Int) {
        // A zero id skips the activity call, though the click handler still selects the row; the
        // context must be a SpiralEditPhotoActivity or the cast throws.
        if (stickerId != 0) {

            (context as SpiralEditPhotoActivity).setSpiral(stickerId,pos)
        }
    }

}

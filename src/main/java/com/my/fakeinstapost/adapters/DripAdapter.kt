package com.my.fakeinstapost.adapters

import com.my.fakeinstapost.activities.DripEditPhotoActivity

/** The drip list: SpiralAdapter's list, where a pick sets the drip. */
class DripAdapter(private val activity: DripEditPhotoActivity, stickerIds: List<Int>) :
    SpiralAdapter(activity, stickerIds) {

    override fun onStickerSelected(stickerId: Int, pos: Int) {
        if (stickerId != 0) activity.setDrip(stickerId, pos)
    }
}

/** The background list: SpiralAdapter's list, where a pick sets the background. */
class DripBackgroundAdapter(private val activity: DripEditPhotoActivity, stickerIds: List<Int>) :
    SpiralAdapter(activity, stickerIds) {

    override fun onStickerSelected(stickerId: Int, pos: Int) {
        if (stickerId != 0) activity.setBackground(stickerId, pos)
    }
}

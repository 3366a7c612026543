/*
 * Runs a first-launch slider: a ViewPager with a dots indicator and one button. The button steps
 * through the pages. On the final page it records that the slider was shown and opens
 * SpiralIntroActivity. The page-change listener keeps currentPageIndex and the button label in
 * step with both swipes and button taps.
 */
package com.my.fakeinstapost.activities

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.insta.story.maker.pro.utils.ImmersiveAppCompatActivity
import com.my.fakeinstapost.R
import com.my.fakeinstapost.adapters.CustomPagerAdapter
import com.my.scratchandwin.other.MyPreference
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

class FirstTimeActivity : ImmersiveAppCompatActivity() {

    /**
     * Starts at 0 to match the pager's first page. Only onPageSelected updates it, and the click
     * handler relies on it.
     */
    var currentPageIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_time)

        val pageradapter = CustomPagerAdapter(this)
        findViewById<ViewPager>(R.id.viewPager).adapter = pageradapter

        findViewById<DotsIndicator>(R.id.dots_indicator).setViewPager(findViewById<ViewPager>(R.id.viewPager))

        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                //nothing to do
            }

            override fun onPageSelected(position: Int) {
                currentPageIndex = position
                // Index 3 is treated as the last page. The click handler uses the same number, so
                // both must change together if the page count changes.
                if(position == 3) {
                    findViewById<TextView>(R.id.tvNext).text = "START"
                } else {
                    findViewById<TextView>(R.id.tvNext).text = "NEXT"
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                //nothing to do
            }
        })

        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            if(currentPageIndex < 3) {
                // This only requests the next page. currentPageIndex and the label change once the
                // listener reports the new selection.
                findViewById<ViewPager>(R.id.viewPager).setCurrentItem(currentPageIndex + 1, true);
            } else {
                // Written before leaving so the slider is recorded as done. The clear-top flags
                // then remove any activities above an existing SpiralIntroActivity.
                MyPreference.writeSharedPreferencesBool("KEY_FIRST_TIME_SLIDER_SHOWN", true)
                val intent = Intent(this, SpiralIntroActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                finish()
            }
        }
    }
}

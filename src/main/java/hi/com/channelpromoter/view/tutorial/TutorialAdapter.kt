/*
 * Serves the prebuilt step fragments to the pager by position, with the page count equal to the
 * list size.
 */
package hi.com.channelpromoter.view.tutorial

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TutorialAdapter(fm: FragmentManager, private val stepFrags: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return stepFrags[position]
    }

    override fun getCount(): Int {
        return stepFrags.size
    }
}

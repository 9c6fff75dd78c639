/*
 * Lists the app's languages, each shown by its own name, with the current one checked. A tap on
 * another language stores it through LocaleHelper and restarts the app. The list positions map
 * straight back to the codes in languages.
 */
package hi.com.channelpromoter.view.language

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.LocaleHelper
import hi.com.channelpromoter.common.base.BaseActivity
import hi.com.channelpromoter.common.base.BaseFragment
import hi.com.channelpromoter.domain.common.LanguageHelper

import kotlinx.android.synthetic.main.view_list.*

import java.util.Locale

/**
 * The app's languages; picking another one keeps it and restarts the app in it.
 */
class LanguageFragment : BaseFragment() {

    /**
     * The order here is the order on screen, and a tapped position is turned back into a code by
     * index.
     */
    private val languages = listOf(LanguageHelper.ARABIC, LanguageHelper.ENGLISH, LanguageHelper.GERMAN,
            LanguageHelper.HINDI, LanguageHelper.PORTUGUESE, LanguageHelper.RUSSIAN, LanguageHelper.SPANISH,
            LanguageHelper.TURKISH)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.view_list, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as BaseActivity).setActionBarTitle(getString(R.string.language))
        // Each code is named in its own language, and a name that starts in lowercase gets its
        // first letter uppercased with that locale's rules.
        val names = languages.map { Locale(it).let { locale -> locale.getDisplayLanguage(locale).replaceFirstChar { c -> c.titlecase(locale) } } }
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, names)
        val current = LocaleHelper.getLanguage(context)
        // The check is placed at the index of the stored language among the codes above.
        list.setItemChecked(languages.indexOf(current), true)
        list.setOnItemClickListener { _, _, position, _ ->
            if (languages[position] != current) {
                LocaleHelper.setLanguage(requireContext(), languages[position])
                restartApp()
            }
        }
    }
}

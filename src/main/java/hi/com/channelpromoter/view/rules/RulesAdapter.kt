/*
 * Lists rules in a RecyclerView, one fragment_rules_item row each, numbered from one by list
 * position.
 */
package hi.com.channelpromoter.view.rules

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import hi.com.channelpromoter.R
import hi.com.channelpromoter.domain.dto.Rule

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.fragment_rules_item.*

class RulesAdapter : RecyclerView.Adapter<RulesAdapter.ViewHolder>() {

    private var rules = emptyList<Rule>()

    // Replaces the list by reference, with no copy, and redraws every row.
    fun setRules(rules: List<Rule>) {
        this.rules = rules
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_rules_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = rules.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(rules[position])
    }

    // Inner LayoutContainer holder, so the synthetic ruleNumber and ruleDescription views are
    // looked up in containerView.
    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(rule: Rule) {
            // The number comes from the position, not the rule: position 0 is shown through
            // x_order as 1.
            ruleNumber.text = itemView.context.getString(R.string.x_order, adapterPosition + 1)
            // Descriptions store escaped "\n" sequences; turn them into real line breaks
            ruleDescription.text = rule.description.replace(
                    "\\n", System.getProperty("line.separator")!!)
        }
    }
}

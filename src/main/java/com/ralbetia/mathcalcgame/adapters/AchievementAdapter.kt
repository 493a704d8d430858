/*
 * Shows achievement view models as medal cells that are inflated through data binding. setDataSet
 * replaces the whole list and redraws it. Each bind attaches the row's view model and a tap
 * handler that reports that row's item to the listener, if one is set.
 */
package com.ralbetia.mathcalcgame.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.RecyclerView
import com.ralbetia.mathcalcgame.R
import com.ralbetia.mathcalcgame.databinding.AchievementViewItemBinding
import com.ralbetia.mathcalcgame.view_models.AchievementItemViewModel

/**
 * Medal cells of the achievements screen. A tap on a medal is passed to the item click listener.
 */
class AchievementAdapter(private val context: Context) :
    RecyclerView.Adapter<AchievementAdapter.AchievementViewHolder>() {

    private var dataSet: ObservableArrayList<AchievementItemViewModel> = ObservableArrayList()

    /**
     * This is read when a tap happens, not at bind time, so a listener set after the rows are
     * drawn still gets the taps. While it is null, taps do nothing.
     */
    private var itemClickListener: ((AchievementItemViewModel) -> Unit)? = null

    class AchievementViewHolder(val binding: AchievementViewItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun setDataSet(items: ObservableArrayList<AchievementItemViewModel>) {
        dataSet = items
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (AchievementItemViewModel) -> Unit) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AchievementViewHolder {
        val binding = DataBindingUtil.inflate<AchievementViewItemBinding>(
            LayoutInflater.from(context), R.layout.achievement_view_item, parent, false)
        return AchievementViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AchievementViewHolder, position: Int) {
        val item = dataSet[position]
        holder.binding.setViewModel(item)
        // The handler is set again on every bind, so a recycled cell reports the item it shows now
        // rather than an earlier one.
        holder.binding.imageButton.setOnClickListener { itemClickListener?.invoke(item) }
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int = dataSet.size
}

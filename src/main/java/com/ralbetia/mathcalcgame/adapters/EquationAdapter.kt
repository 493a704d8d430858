package com.ralbetia.mathcalcgame.adapters

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.RecyclerView
import com.ralbetia.mathcalcgame.R
import com.ralbetia.mathcalcgame.advertising.DifficultyColors
import com.ralbetia.mathcalcgame.databinding.EquationItemBinding
import com.ralbetia.mathcalcgame.models.Difficulty
import com.ralbetia.mathcalcgame.view_models.EquationItemViewModel

/**
 * Rows of the running game, newest first: row 0 is the current question, and the answer methods
 * below all work on it. The rows are bound view models, so changing one redraws its row.
 */
class EquationAdapter(private val context: Context, difficulty: Difficulty) :
    RecyclerView.Adapter<EquationAdapter.EquationViewHolder>() {

    // New rows are drawn in the colour of the difficulty.
    private val textColor = ContextCompat.getColor(context, DifficultyColors().getColorRes(difficulty))

    private var itemAddedListener: ((Int) -> Unit)? = null

    /**
     * Replacing the list (e.g. restored after recreation) redraws every row.
     */
    var dataSet: ObservableArrayList<EquationItemViewModel> = ObservableArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class EquationViewHolder(val binding: EquationItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EquationViewHolder {
        val binding = DataBindingUtil.inflate<EquationItemBinding>(
            LayoutInflater.from(context), R.layout.equation_view_item, parent, false)
        return EquationViewHolder(binding)
    }

    override fun onBindViewHolder(holder: EquationViewHolder, position: Int) {
        holder.binding.setEquationItemViewModel(dataSet[position])
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int = dataSet.size

    /**
     * Called with the position of every added row.
     */
    fun setOnItemAddedListener(listener: (Int) -> Unit) {
        itemAddedListener = listener
    }

    /**
     * Adds a row for a new question at the top; the previous row loses its cursor.
     */
    fun addQuestion(question: String) {
        currentItem()?.cursor = ""

        val item = EquationItemViewModel()
        item.question = question
        item.color = textColor

        dataSet.add(0, item)
        notifyItemInserted(0)
        itemAddedListener?.invoke(0)
    }

    fun setQuestion(text: String) {
        currentItem()?.question = text
    }

    fun setAnswer(text: String) {
        currentItem()?.answer = text
    }

    fun appendDigit(digit: Int) {
        currentItem()?.let { it.answer = it.answer + digit }
    }

    fun removeLastCharacter() {
        currentItem()?.let { it.answer = it.answer.dropLast(1) }
    }

    fun getAnswerLength(): Int = currentItem()?.answer?.length ?: 0

    /**
     * The typed answer as a number, or -1 when there is none (no right answer is negative).
     */
    fun getAnswerValue(): Long = currentItem()?.answer?.toLongOrNull() ?: -1L

    /**
     * Fades the answered row back and hides its cursor, then runs onEnd.
     */
    fun animateAnswerOut(onEnd: () -> Unit) {
        val item = currentItem()
        if (item == null) {
            onEnd()
            return
        }

        item.cursor = ""

        val animator = ValueAnimator.ofFloat(item.alpha, ANSWERED_ALPHA)
        animator.duration = 300L
        animator.addUpdateListener { item.alpha = it.animatedValue as Float }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }
        })
        animator.start()
    }

    private fun currentItem(): EquationItemViewModel? = dataSet.firstOrNull()

    companion object {
        // Answered rows stay readable but step back behind the current question.
        private const val ANSWERED_ALPHA = 0.4f
    }
}

/*
 * Lists Question entries by their title string resource, and tapping a row hands that Question to
 * the listener. The click listener is replaced on every bind, so a recycled row always reports the
 * question it shows now. The list is not copied, and nothing here adds or removes entries.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.databinding.ItemQuestionBinding
import com.galnodor.models.Question

class QuestionAdapter(
    private var questionsList: ArrayList<Question>,
    private val itemClickListener: ItemSelectionListener<Question>
) : RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder>() {

    inner class QuestionViewHolder(private val binding: ItemQuestionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(question: Question) {
            val context = binding.root.context
            // titleRes must be a string resource id, because getString throws for an id that does
            // not exist.
            binding.tvQuestion.text = context.getString(question.titleRes)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val binding = ItemQuestionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return QuestionViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return questionsList.size
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        if (questionsList.isNotEmpty()) {
            val question = questionsList[position]
            holder.bind(question)
            // The lambda captures this bind's question, not the position, so a later change to the
            // list does not alter what an existing binding reports.
            holder.itemView.setOnClickListener { onQuestionClick(question, it) }
        }
    }

    private fun onQuestionClick(question: Question, view: View) {
        itemClickListener.onItemSelected(question)
    }
}

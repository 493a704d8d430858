/*
 * Shows record rows through data binding. Each cell is inflated from recycler_view_item and gets
 * its row's view model bound and applied at once, and setDataSet swaps in a whole new list.
 */
package com.ralbetia.mathcalcgame.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.databinding.RecyclerViewItemBinding;
import com.ralbetia.mathcalcgame.view_models.RecordItemViewModel;

/**
 * Rows of the records table, one bound RecordItemViewModel each, in the order given.
 */
public final class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

    private final Context context;
    /**
     * The list starts empty, so the table shows no rows until setDataSet runs.
     */
    private ObservableArrayList<RecordItemViewModel> dataSet = new ObservableArrayList<>();

    public RecordAdapter(Context context) {
        // The context is used only to get the LayoutInflater for new cells.
        this.context = context;
    }

    /**
     * Replaces every row.
     */
    public void setDataSet(ObservableArrayList<RecordItemViewModel> dataSet) {
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerViewItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.recycler_view_item, parent, false);
        return new RecordViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        holder.binding.setViewModel(dataSet.get(position));
        // This applies the bound values now instead of on the next frame, so a reused cell is not
        // drawn with the previous row's values.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        // RecyclerView reads this after notifyDataSetChanged, so the count follows the list that
        // was set last.
        return dataSet.size();
    }

    static final class RecordViewHolder extends RecyclerView.ViewHolder {
        final RecyclerViewItemBinding binding;

        RecordViewHolder(RecyclerViewItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

/*
 * Shows the saved game records for one difficulty at a time. onCreate reads the records as Gson
 * JSON from the default shared preferences and takes the starting difficulty from the "DIFFICULTY"
 * preference. It then calls refreshRecords, which keeps the records for the selected difficulty,
 * ranks them by score with ScoreComparator, numbers them, formats their dates and passes them to
 * the adapter. The left and right buttons step through the five difficulties, wrapping at either
 * end, and refresh the list each time. refreshRecords needs the label view and the adapter to
 * exist, so onCreate sets both before its first call.
 */
package com.ralbetia.mathcalcgame.activities;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ObservableArrayList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.ResourceIds;
import com.ralbetia.mathcalcgame.adapters.RecordAdapter;
import com.ralbetia.mathcalcgame.advertising.ImmersiveMode;
import com.ralbetia.mathcalcgame.callbacks.SoundProvider;
import com.ralbetia.mathcalcgame.custom_controls.SlideButton;
import com.ralbetia.mathcalcgame.models.Difficulty;
import com.ralbetia.mathcalcgame.models.RecordItem;
import com.ralbetia.mathcalcgame.models.RecordsStorage;
import com.ralbetia.mathcalcgame.utils.ButtonSounds;
import com.ralbetia.mathcalcgame.view_models.RecordItemViewModel;

import com.google.gson.Gson;

import kotlin.NoWhenBranchMatchedException;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class RecordsActivity extends AppCompatActivity implements SoundProvider {

    private ButtonSounds buttonSounds;
    private RecordAdapter listAdapter;
    private RecordsStorage recordsStorage = new RecordsStorage();
    private SlideButton leftButton;
    private SlideButton rightButton;
    private TextView textViewDifficulty;

    /**
     * The order of this list is the cycling order, and indexOf on it gives the current position.
     */
    private final List<Difficulty> difficulties = Arrays.asList(Difficulty.VeryEasy,
                                                                Difficulty.Easy,
                                                                Difficulty.Middle,
                                                                Difficulty.Hard,
                                                                Difficulty.VeryHard);
    /**
     * onCreate replaces this with the stored preference before the first refresh.
     */
    private Difficulty selectedDifficulty = Difficulty.Easy;

    /**
     * Created lazily by findViewCached.
     */
    private HashMap<Integer, View> viewsById;

    @Override
    @androidx.annotation.Nullable
    public ButtonSounds getSoundPlayer() {
        return buttonSounds;
    }

    /**
     * Wraps at both ends. Going forward from VeryHard (index 4, which equals size - 1) gives index
     * 0, VeryEasy. Going back from VeryEasy (index 0) gives index 4, VeryHard.
     */
    private final void cycleDifficulty(boolean forward) {
        int currentPosition = difficulties.indexOf(selectedDifficulty);
        int newPosition;
        if (forward) {
            newPosition = currentPosition == difficulties.size() - 1 ? 0
            : (currentPosition + 1);
        } else {
            newPosition = currentPosition == 0 ? difficulties.size() - 1
            : (currentPosition - 1);
        }
        selectedDifficulty = difficulties.get(newPosition);
        refreshRecords();
    }

    private final void loadRecords() {
        Gson gson = new Gson();
        // An absent key returns the default passed here.
        String json = PreferenceManager.getDefaultSharedPreferences(this).getString("RECORDS_STORAGE", "");
        // Both the default and a stored "null" text give an empty storage instead of being parsed.
        if ("".equals(json) || "null".equals(json)) {
            recordsStorage = new RecordsStorage();
        } else {
            recordsStorage = gson.fromJson(json, RecordsStorage.class);
        }
    }

    private final void refreshRecords() {
        int labelId;
        // VeryHard uses the nightmare label. The default branch can only run for a difficulty that
        // has no case here.
        switch (selectedDifficulty) {
            case VeryEasy: {
                labelId = R.string.very_easy;
                break;
            }
            case Easy: {
                labelId = R.string.easy;
                break;
            }
            case Middle: {
                labelId = R.string.middle;
                break;
            }
            case Hard: {
                labelId = R.string.hard;
                break;
            }
            case VeryHard: {
                labelId = R.string.nightmare;
                break;
            }
            default:throw new NoWhenBranchMatchedException();
        }
        textViewDifficulty.setText(getString(labelId));

        ObservableArrayList<RecordItemViewModel> viewModels = new ObservableArrayList<>();
        List<RecordItem> entries = new ArrayList<>();
        // Enum values are single instances, so the == test in the loop keeps exactly the records
        // of the selected difficulty.
        Iterator<RecordItem> iterator = recordsStorage.getRecords().iterator();
        while (iterator.hasNext()) {
            RecordItem record = iterator.next();
            if (record.getDifficulty() == selectedDifficulty) {
                entries.add(record);
            }
        }

        Collection<RecordItemViewModel> entryViewModels = new ArrayList<>(entries.size());
        Iterator<RecordItem> entriesIterator = entries.iterator();
        while (entriesIterator.hasNext()) {
            RecordItem entry = entriesIterator.next();
            entryViewModels.add(new RecordItemViewModel(entry));
        }

        viewModels.addAll(entryViewModels);
        // Lists with 0 or 1 entries are already in order. Otherwise the highest score comes first
        // and a null score comes last.
        if (viewModels.size() > 1) {
            Collections.sort(viewModels, new ScoreComparator());
        }

        int length = viewModels.size();

        DateFormat df = android.text.format.DateFormat.getDateFormat(this);
        // The rank is 1-based and follows the sorted order, so the top score gets 1. Dates use the
        // device's locale short date format.
        for (int i = 0; i < length; ++i) {
            viewModels.get(i).setOrder(i + 1);
            RecordItemViewModel viewModel = viewModels.get(i);
            Long date = viewModel.getEntity().getDate();
            String humanDate = df.format(new Date(date.longValue()));
            viewModel.setHumanDate(humanDate);
        }

        // Each refresh hands the adapter a newly built list.
        listAdapter.setDataSet(viewModels);
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSoundPlayer returns this player from here on.
        buttonSounds = new ButtonSounds(this);
        setContentView(R.layout.activity_records);
        textViewDifficulty = this.findViewById(R.id.textViewSelectedDifficulty);
        rightButton = this.findViewById(R.id.materialButtonRight);
        leftButton = this.findViewById(R.id.materialButtonLeft);

        // Must run before refreshRecords, which reads recordsStorage.
        loadRecords();

        String defaultDifficulty = Difficulty.Easy.toString();
        String savedDifficulty = PreferenceManager.getDefaultSharedPreferences(this).getString("DIFFICULTY", defaultDifficulty);
        // The stored text must match a constant name exactly, or valueOf throws
        // IllegalArgumentException.
        selectedDifficulty = Difficulty.valueOf(savedDifficulty);

        listAdapter = new RecordAdapter(this);
        RecyclerView recyclerView = (RecyclerView)findViewCached(ResourceIds.recycler_view_list);
        recyclerView.setAdapter(listAdapter);
        setupLayoutManager(recyclerView);

        // Runs after the adapter and the label view are in place.
        refreshRecords();
        this.findViewById(R.id.material_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                finish();
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                cycleDifficulty(false);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                cycleDifficulty(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (buttonSounds != null) {
            buttonSounds.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive mode and the sound settings are applied again each time the screen comes to
        // the foreground.
        ImmersiveMode.Companion.setImmersiveMode(this);
        if (buttonSounds != null) {
            buttonSounds.loadSoundSettings();
        }
    }

    private final void setupLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * The first lookup of an id is stored in the map and later calls return the stored view. A
     * null result counts as a miss, so that id is looked up again next time.
     */
    public View findViewCached(int viewId) {
        if (viewsById == null) {
            viewsById = new HashMap<>();
        }

        View view = viewsById.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewsById.put(viewId, view);
        }

        return view;
    }
}

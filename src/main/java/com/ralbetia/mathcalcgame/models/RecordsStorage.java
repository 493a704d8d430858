/*
 * Container for the list of RecordItem entries. The public field and the getter both expose the
 * same live ArrayList, and setRecords stores the given list itself.
 */
package com.ralbetia.mathcalcgame.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class RecordsStorage {

    public RecordsStorage(){

    }

    public ArrayList<RecordItem> records = new ArrayList<RecordItem>();

    @NonNull
    public ArrayList<RecordItem> getRecords() {
        return records;
    }

    public void setRecords( @NonNull ArrayList<RecordItem> _records) {
        records = _records;
    }
}

/*
 * Maps the items of all sections onto list rows, each row holding colCount item views. Subclasses
 * supply the counts, the headers and bindView, and the adapter works out which section and which
 * data index each cell shows. The items of all sections are indexed in one flat run, section by
 * section.
 */
package com.cyleto.easycloudwd.cloud;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/*
 * Lists items in sections: each list row is rowLayoutID, whose item holder (itemHolderID) holds
 * one view per column; the first row of a section shows the section's header (headerID).
 */
public abstract class SectionableAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int rowLayoutID;
    private final int headerID;
    private final int itemHolderID;
    private final int colCount;

    // resizeMode is kept for the callers: rows always hold as many items as the holder has views
    public SectionableAdapter(LayoutInflater inflater, int rowLayoutID, int headerID, int itemHolderID, int resizeMode) {
        this.inflater = inflater;
        this.rowLayoutID = rowLayoutID;
        this.headerID = headerID;
        this.itemHolderID = itemHolderID;
        // The column count is taken once by inflating one row and counting its holder's children;
        // a holder with three item views gives three columns.
        this.colCount = ((ViewGroup) inflater.inflate(rowLayoutID, null).findViewById(itemHolderID)).getChildCount();
    }

    protected abstract int getDataCount();

    protected abstract int getSectionsCount();

    protected abstract int getCountInSection(int index);

    protected abstract int getTypeFor(int position);

    protected abstract String getHeaderForSection(int section);

    protected abstract void bindView(View convertView, int position);

    /**
     * Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, and an empty section gives
     * 0 rows and so no header row.
     */
    private int rowsInSection(int section) {
        return (getCountInSection(section) + colCount - 1) / colCount;
    }

    /**
     * Counts rows, not items: sections of 7 and 2 items in 3 columns give 3 + 1 = 4 rows.
     */
    @Override
    public int getCount() {
        int rows = 0;
        for (int i = 0; i < getSectionsCount(); i++) {
            rows += rowsInSection(i);
        }
        return rows;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, which is why the header and every cell below are
        // reset for this position.
        View row = convertView != null ? convertView : inflater.inflate(rowLayoutID, parent, false);
        int section = 0;
        int first = 0;
        int rowInSection = position;
        // Walks through the sections to turn the list row into a section and a row inside it,
        // adding up item counts in first, the data index of the section's first item. With
        // sections of 7 and 2 items in 3 columns, position 3 skips section 0's 3 rows and gives
        // section 1, rowInSection 0, first 7.
        while (rowInSection >= rowsInSection(section)) {
            rowInSection -= rowsInSection(section);
            first += getCountInSection(section);
            section++;
        }
        TextView header = (TextView) row.findViewById(headerID);
        header.setText(getHeaderForSection(section));
        // The header text is set on every row but shown only on a section's first row.
        header.setVisibility(rowInSection == 0 ? View.VISIBLE : View.GONE);
        ViewGroup holder = (ViewGroup) row.findViewById(itemHolderID);
        for (int i = 0; i < colCount; i++) {
            int index = rowInSection * colCount + i;
            View item = holder.getChildAt(i);
            if (index < getCountInSection(section)) {
                item.setVisibility(View.VISIBLE);
                bindView(item, first + index);
            } else {
                // INVISIBLE rather than GONE keeps the remaining cells of a short last row in
                // their columns.
                item.setVisibility(View.INVISIBLE);
            }
        }
        return row;
    }
}

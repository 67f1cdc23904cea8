/*
 * Presents a source cursor's rows in a caller-given id order, exposing only the ids the source
 * actually contains. The constructor builds the mapping once and collects the requested ids the
 * source lacks as extras. Every move repositions the source, and every column read is then
 * delegated to the source row.
 */
package com.bellarel.bestplayermusic.service.cursor;

import android.database.AbstractCursor;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderedCursor extends AbstractCursor
{
    private final Cursor source;
    /**
     * Entry i holds the source position of the i-th requested id that was found.
     */
    private ArrayList<Integer> positions;
    private HashMap<Long, Integer> positionById;
    private ArrayList<Long> extraIds;

    /**
     * The index is built eagerly here, so the source must already be open and stay open for the
     * life of this cursor.
     */
    public OrderedCursor(Cursor sourceCursor, long[] order, String idColumn)
    {
        source = sourceCursor;
        extraIds = buildIndex(order, idColumn);
    }

    // Maps the requested order onto source positions; returns the ids the source does not contain.
    private ArrayList<Long> buildIndex(long[] order, String idColumn)
    {
        ArrayList<Long> extrasArrayList = new ArrayList<>();
        positions = new ArrayList<>(source.getCount());
        positionById = new HashMap<>(source.getCount());
        final int idIndex = source.getColumnIndex(idColumn);
        // On an empty source nothing is mapped, and every requested id is returned as extra.
        if (source.moveToFirst())
        {
            do
            {
                // If the source holds the same id twice, the later row's position wins.
                positionById.put(source.getLong(idIndex), source.getPosition());
            } while (source.moveToNext());
            for (int i = 0; order != null && i < order.length; i++)
            {
                long id = order[i];
                if (positionById.containsKey(id))
                {
                    positions.add(positionById.get(id));
                    // Removing the entry maps a repeated requested id only once. For order
                    // {7,3,7}, with a source holding 3 and 7, positions becomes [pos(7), pos(3)]
                    // and extras becomes [7].
                    positionById.remove(id);
                } else extrasArrayList.add(id);
            }
            // Rewinds the source after the scan.
            source.moveToFirst();
        }
        else if (order != null)
        {
            for (long id : order) extrasArrayList.add(id);
        }
        return extrasArrayList;
    }

    public ArrayList<Long> getExtraIds()
    {
        return extraIds;
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition)
    {
        // AbstractCursor routes moveToPosition here. Out-of-range targets return false without
        // touching the source.
        if (newPosition < 0 || newPosition >= getCount()) return false;
        source.moveToPosition(positions.get(newPosition));
        return true;
    }

    @Override
    public void close()
    {
        // Closing this cursor also closes the wrapped source.
        source.close();
        super.close();
    }

    @Override
    public int getCount()
    {
        // The count is the number of matched ids, not the source's row count.
        return positions.size();
    }

    @Override
    public String[] getColumnNames()
    {
        return source.getColumnNames();
    }

    @Override
    public String getString(int column)
    {
        return source.getString(column);
    }

    @Override
    public short getShort(int column)
    {
        return source.getShort(column);
    }

    @Override
    public int getInt(int column)
    {
        return source.getInt(column);
    }

    @Override
    public long getLong(int column)
    {
        return source.getLong(column);
    }

    @Override
    public float getFloat(int column)
    {
        return source.getFloat(column);
    }

    @Override
    public double getDouble(int column)
    {
        return source.getDouble(column);
    }

    @Override
    public boolean isNull(int column)
    {
        return source.isNull(column);
    }
}

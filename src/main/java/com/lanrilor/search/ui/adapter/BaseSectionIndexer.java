package com.lanrilor.search.ui.adapter;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Base SectionIndexer class to group a Cursor to sections with different headers.<br>
 * Sub classes has to implement {@link #extractKey(Cursor)} and {@link #getSectionTitle(Object)}.
 * 
 */
public abstract class BaseSectionIndexer
{
    /** Section size given on construction. */
    protected int                        sectionSize;

    /** Map of section positions and section captions. */
    protected LinkedHashMap<Integer, Object> sectionStarts;

    /** List of items used for the Iterator methods. */
    protected List<Object>                items       = new ArrayList<Object>();

    /** Item used as the first element of the Iterator. */
    private Object                       firstItem;

    /** Current item position inside the Iterator. */
    private int                          iterIndex   = 0;

    /**
     * Creates a new BaseSectionIndexer.
     * 
     * @param size size of the sections
     */
    public BaseSectionIndexer(int size)
    {
        sectionSize = size;
        sectionStarts = new LinkedHashMap<Integer, Object>();
    }

    /**
     * Generate the title of a section from the current key.
     * 
     * @param key key by which the section is build
     * @return String containing the title of the section
     */
    public abstract String getSectionTitle(Object key);

    /**
     * Returns the number of sections.
     * 
     * @return int number of sections
     */
    public abstract int getSectionCount();

    /**
     * Adjusts the position of a section.
     * 
     * @param position current position
     * @return adjusted position
     */
    public final int adjustPosition(int position)
    {
        // A header position is moved on to the next slot, so a changed result marks a header.
        return sectionStarts.containsKey(position) ? position + 1 : position;
    }

    /**
     * Gets the title of the section header at a position.
     * 
     * @param position the current position within the list
     * @return the section title, or "unknown" if no section starts there
     */
    public final Object getSectionLabel(int position)
    {
        Object section = sectionStarts.get(position);
        // Positions with no section start give the fixed label "unknown".
        return (null != section) ? getSectionTitle(section) : "unknown";
    }

    /**
     * Returns the first item of the Iterator.
     * 
     * @return the key of the first section
     */
    public final Object getFirstItem()
    {
        return firstItem;
    }

    /**
     * Generates an index for the current sections.
     * 
     * @param cursor Cursor used to generate indices
     */
    public final void buildIndex(Cursor cursor)
    {
        int sectionCounter = 0;
        int currentPostion = 0;
        Object key;

        // Reset members.
        sectionStarts.clear();
        firstItem = null;
        iterIndex = 0;
        items.clear();

        // Rewinds before the first row so the loop visits every row even if the cursor was already
        // moved.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext())
        {
            key = extractKey(cursor);
            // Keys are compared against every section so far, so a key that comes back after
            // another key does not open a second section.
            if (!sectionStarts.containsValue(key))
            {
                if (firstItem == null)
                {
                    firstItem = key;
                }
                // The key is the list position, counting the headers already placed. Example: rows
                // A,A,B give starts {0:A, 3:B}, because B is cursor row 2 plus one earlier header.
                sectionStarts.put(sectionCounter + currentPostion, key);
                items.add(key);
                sectionCounter++;
            }
            currentPostion++;
        }
    }

    /**
     * Generates the internal data position from a position inside List <-> Cursor.
     * 
     * @param position current position of the data (inside a list view)
     * @return the new position inside the Cursor
     */
    public final int toCursorPosition(int position)
    {
        Iterator<Integer> it = sectionStarts.keySet().iterator();
        int result = 0;
        // Counts the section starts strictly below the position. Example: with starts {0,3},
        // position 4 gives 2 headers and cursor row 2.
        while (it.hasNext() && position > it.next())
        {
            result++;
        }
        return position - result;
    }

    /**
     * Returns the next key.<br>
     * The Iterator methods are only useable after, {@link #buildIndex(Cursor)} is called!
     * 
     * @return next item
     */
    public final Object next()
    {
        iterIndex += 1;
        // Moves forward before reading, so the first call returns the second key; reading past the
        // last key throws.
        return items.get(iterIndex);
    }

    /**
     * Extracts a key from the current row for section generation.
     * 
     * @param cursor Cursor containing the row queried
     * @return Object representing an key by which the sections get calculated
     */
    public abstract Object extractKey(Cursor cursor);

    /**
     * Returns the previous key.<br>
     * The Iterator methods are only useable after, {@link #buildIndex(Cursor)} is called!
     * 
     * @return previous item
     */
    public final Object previous()
    {
        // At index 0 this returns the first key and stays there instead of going negative.
        return (iterIndex == 0) ? firstItem : items.get(iterIndex -= 1);
    }

}

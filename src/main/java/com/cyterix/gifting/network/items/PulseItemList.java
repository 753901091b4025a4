/*
 * Holds a list of PulseItem entries plus two counters that callers set and read; Jackson leaves
 * both counters out of JSON, and no list operation here updates them.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;

public class PulseItemList extends ArrayList<PulseItem>{

    private static final long serialVersionUID = 259493663257840039L;

    /**
     * Both counters start at zero and change only through their setters.
     */
    @JsonIgnore
    private int _newAdded;
    @JsonIgnore
    private int _oldAdded;

    public PulseItemList()
    {
        super();
    }

    @JsonIgnore
    public void setNewAdded(int size)
    {
        _newAdded = size;
    }

    @JsonIgnore
    public void setOldAdded(int size)
    {
        _oldAdded = size;
    }

    @JsonIgnore
    public int getNewAdded()
    {
        return _newAdded;
    }

    @JsonIgnore
    public int getOldAdded()
    {
        return _oldAdded;
    }
}

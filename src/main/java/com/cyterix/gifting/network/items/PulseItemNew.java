package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

// new array groups from back end
// includes all top5 holders inside pulse item
@JsonIgnoreProperties(ignoreUnknown = true)
public class PulseItemNew extends Pojo implements Serializable{
	/**
	 * One result group from the back end, holding its filters, its store list and its products
	 * together.
	 */
	public String DisplayName; // title of the result group
	public int GiftItEventTypeId; // event type this result group is for
	/**
	 * Age default; the budget and gender defaults follow in the next three fields.
	 */
	public int DefaultAgeTagValue; // tag’s default values– Age, Gender, Budget Range.
	public int DefaultMinBudgetTagValue;
	public int DefaultMaxBudgetTagValue;
	public int DefaultGenderTagValue;
	public ArrayList<AgeFilterItem> AgeFilter;
	public ArrayList<GenderFilterItem> GenderFilter;
	public ArrayList<PriceFilterItem> PriceFilter;
	public ArrayList<StoreItem> Stores; // array of unique stores - logo, external store id, etc
	public ArrayList<PulseItem> Products;
	
}

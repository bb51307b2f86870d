/*
 * Holds one row of the bill details list: a title, a Type that decides which section the adapter
 * draws, an expanded flag the adapter reads on every bind, and a BillEntity that only the OVERVIEW
 * row reads, for its outstanding amount.
 */
package com.talririo.unificare.utility.adapters;

import com.talririo.unificare.api.responsemodels.BillEntity;

public class BillDetailsItem {

	private String rowTitle;
	/**
	 * The false default never lasts, since the only constructor always overwrites it.
	 */
	private Boolean expanded = false;
	private Type type;
	private BillEntity billEntity;

	public BillDetailsItem(String rowTitle, Type type, boolean expanded) {
		this.rowTitle = rowTitle;
		this.type = type;
		this.expanded = expanded;
	}

	public String getRowTitle() {
		return rowTitle;
	}

	public void setRowTitle(String rowTitle) {
		this.rowTitle = rowTitle;
	}

	public Boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(Boolean expanded) {
		this.expanded = expanded;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public BillEntity getBillEntity() {
		return billEntity;
	}

	public void setBillEntity(BillEntity billEntity) {
		this.billEntity = billEntity;
	}

	public enum Type {
		OVERVIEW, CHARGES, SERVICES, REWARDS, BILL_HISTORY, PAYMENT_HISTORY;
	}
}

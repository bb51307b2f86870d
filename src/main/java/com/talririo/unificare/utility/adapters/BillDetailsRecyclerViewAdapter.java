/*
 * Drives the bill details screen as a list of collapsible sections: the first row is an overview
 * card and every other row is a header that shows a section body below it when its BillDetailsItem
 * is expanded. Each bind reads its figures from the shared DataFactory singleton, so rows show
 * whatever the factory holds at bind time. Lists inside sections get their own nested
 * CustomRecyclerViewAdapter through setupRecyclerView. Clicks on the manage button, on section
 * headers and in nested lists go to the same BillDetailsItemListener, and this adapter never
 * changes an item's expanded flag itself.
 */
package com.talririo.unificare.utility.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talririo.unificare.R;
import com.talririo.unificare.api.DataFactory;
import com.talririo.unificare.api.responsemodels.BillDetailEntity;
import com.talririo.unificare.api.responsemodels.CreditUtilizationEntity;
import com.talririo.unificare.api.responsemodels.PaymentHistoryEntity;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.adapters.adapterlisteners.BillDetailsItemListener;
import com.talririo.unificare.utility.adapters.viewholders.BillDetailsItemViewHolder;
import com.talririo.unificare.utility.adapters.viewholders.OverviewViewHolder;
import com.talririo.unificare.utility.analytics.Analytics;
import com.talririo.unificare.utility.enums.DateFormatPattern;

import java.util.ArrayList;
import java.util.List;

public class BillDetailsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    protected static Analytics analytics = Analytics.getInstance();
    /**
     * Shared by all instances; every section body and most overview figures are read from it
     * during onBindViewHolder rather than from the items.
     */
    private static DataFactory dataFactory = DataFactory.getInstance();
    private final String logTag = this.getClass().getSimpleName();
    private Context context;
    private List<BillDetailsItem> billDetailsItems;
    BillDetailsItemListener itemListener;
    /**
     * These eight fields are reassigned with the views of a freshly inflated charges body each
     * time a CHARGES row is bound, so they only ever point at the most recently built charges
     * layout.
     */
    private AppCompatTextView summaryOfBillDateTxt;
    private AppCompatTextView billDueDateTxt;
    private AppCompatTextView currentChargeDateTxt;
    private AppCompatTextView currentChargeAmountTxt;
    private AppCompatTextView currentChargeTotalBillAmountTxt;
    private AppCompatTextView previousBalanceTxt;
    private AppCompatTextView previousChargePaymentAmountTxt;
    private AppCompatTextView previousChargeOutstandingAmountTxt;

    public BillDetailsRecyclerViewAdapter(Context context, List<BillDetailsItem> billDetailsItems, BillDetailsItemListener itemListener) {
        this.context = context;
        this.billDetailsItems = billDetailsItems;
        this.itemListener = itemListener;
    }

    /**
     * The view type is the position itself, so position 0 always gets the overview layout and
     * every other position gets the header row layout; onBindViewHolder casts the holder by the
     * item's Type, so the OVERVIEW item has to sit at position 0 and at no other position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_bill_details_description, viewGroup, false);
            viewHolder = new OverviewViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_item_bill_details, viewGroup, false);
            viewHolder = new BillDetailsItemViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int adapterPosition = holder.getAdapterPosition();
        BillDetailsItem billDetailsItem = billDetailsItems.get(adapterPosition);

        switch (billDetailsItem.getType()) {
            case OVERVIEW:
                OverviewViewHolder overviewViewHolder = (OverviewViewHolder) holder;

                // The outstanding amount is the only figure taken from the item's own BillEntity,
                // so the OVERVIEW item needs a BillEntity with its unbilled usage set before it is
                // bound.
                overviewViewHolder.outstandingAmountTxt.setText(Global.formatDisplayAmount(billDetailsItems.get(position).getBillEntity().getUnbilledUsage().getOutstandingAmount()));

                CreditUtilizationEntity creditUtilizationData = dataFactory.getCreditUtilization();
                String percentageOfRm = context.getString(R.string.percentage_of_rm);

                // The exposure percentage arrives as a string. Math.round gives a whole number:
                // "12.6" becomes 13, and "-3.2" becomes -3, which the check below clamps to 0. A
                // missing or non-numeric value shows as 0.
                int creditUtilizationPercentage;
                try {
                    double unrounded = Double.valueOf(creditUtilizationData.getExposurePct());
                    double rounded = Math.round(unrounded);
                    creditUtilizationPercentage = (int) rounded;
                    if (rounded <= 0) {
                        creditUtilizationPercentage = 0;
                    }
                } catch (NumberFormatException | NullPointerException e) {
                    Global.eLog(logTag, "populateOverviewDetailsSection nfe: " + e.getLocalizedMessage());
                    creditUtilizationPercentage = 0;
                }

                // The limit string is parsed and turned back into a string before formatting, so
                // for example "5000" reaches formatDisplayAmount as "5000.0".
                double creditLimit = Double.valueOf(creditUtilizationData.getCreditLimit());
                // The text joins the whole percentage, the percentage_of_rm resource text and the
                // formatted limit, for example 13, then the resource text, then the formatted form
                // of "5000.0".
                overviewViewHolder.creditUtilizationTxt.setText(String.valueOf(creditUtilizationPercentage).concat(percentageOfRm).concat(Global.formatDisplayAmount(String.valueOf(creditLimit))));

                // The first entry of the payment history list is taken as the last payment; its
                // date is converted from year-month-day to day-month-year, and the row shows "-"
                // when the list is empty.
                String lastTransDateTime = "-";
                if (dataFactory.getPaymentHistoryEntityList().size() != 0) {
                    PaymentHistoryEntity paymentHistoryEntity = dataFactory.getPaymentHistoryEntityList().get(0);
                    lastTransDateTime = Global.formatDate(String.valueOf(paymentHistoryEntity.getTransDateNTime()), DateFormatPattern.YEAR_MONTH_DAY, DateFormatPattern.DAY_MONTH_YEAR);
                }
                overviewViewHolder.lastPaymentMadeTxt.setText(lastTransDateTime);

                // A new listener replaces the one set by any earlier bind of this holder, so only
                // one is active at a time.
                overviewViewHolder.manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemListener.onManageButtonClicked();
                    }
                });
                break;
            default:
                BillDetailsItemViewHolder billDetailsViewHolder = (BillDetailsItemViewHolder) holder;

                // Expansion is read from the item on every bind, so opening or closing a section
                // means changing the item's flag and having this row bound again.
                if (billDetailsItem.isExpanded()) {
                    billDetailsViewHolder.subItemLayout.setVisibility(View.VISIBLE);
                    // The arrow is flipped while the section is open; the 360 used when collapsed
                    // looks the same as no rotation, so the arrow returns to its resting
                    // direction.
                    billDetailsViewHolder.dropdownImg.setRotation(180);

                    switch (billDetailsItem.getType()) {
                        case CHARGES:
                            // Clearing first matters because a holder can be bound many times;
                            // without it each rebind would stack another copy of the section body
                            // under the header.
                            billDetailsViewHolder.subItemLayout.removeAllViews();

                            View chargesLayout = LayoutInflater.from(context).inflate(R.layout.layout_bill_details_charges, billDetailsViewHolder.subItemLayout, false);
                            summaryOfBillDateTxt = chargesLayout.findViewById(R.id.text_summary_of_bill_date_value);
                            billDueDateTxt = chargesLayout.findViewById(R.id.text_bill_due_date_value);
                            currentChargeDateTxt = chargesLayout.findViewById(R.id.text_current_charge_date);
                            currentChargeAmountTxt = chargesLayout.findViewById(R.id.text_current_charge_amount);
                            currentChargeTotalBillAmountTxt = chargesLayout.findViewById(R.id.text_current_charge_total_bill_amount);
                            previousBalanceTxt = chargesLayout.findViewById(R.id.text_previous_balance_value);
                            previousChargePaymentAmountTxt = chargesLayout.findViewById(R.id.text_previous_charge_payment_amount);
                            previousChargeOutstandingAmountTxt = chargesLayout.findViewById(R.id.text_previous_charge_outstanding_amount);

                            billDetailsViewHolder.subItemLayout.addView(chargesLayout);

                            // The due date is appended directly after this resource text for the
                            // current charge line.
                            String currentChargeDueOn = context.getString(R.string.current_charge_due_on);

                            // Empty defaults mean that when there is no latest bill detail, both
                            // dates show blank and each amount row reads only " RM ".
                            String totalCurrent = "";
                            String totalDue = "";
                            String totalPrevious = "";
                            String totalPreviousPayment = "";
                            String totalOutstanding = "";
                            String billDueDate = "";
                            String billDate = "";

                            BillDetailEntity billDetailEntity = dataFactory.getLatestBillDetail();
                            if (billDetailEntity != null) {
                                totalCurrent = billDetailEntity.getTotalCurrent();
                                totalDue = billDetailEntity.getTotalDue();
                                totalPrevious = billDetailEntity.getTotalPrevious();
                                totalPreviousPayment = billDetailEntity.getTotalPreviousPayment();
                                totalOutstanding = billDetailEntity.getTotalOutstanding();
                                // Both dates arrive as year-month-day and are shown as
                                // day-month-year.
                                billDueDate = Global.formatDate(billDetailEntity.getBillDueDate(), DateFormatPattern.YEAR_MONTH_DAY, DateFormatPattern.DAY_MONTH_YEAR);
                                billDate = Global.formatDate(billDetailEntity.getBillDate(), DateFormatPattern.YEAR_MONTH_DAY, DateFormatPattern.DAY_MONTH_YEAR);
                            }

                            summaryOfBillDateTxt.setText(billDate);
                            billDueDateTxt.setText(billDueDate);
                            currentChargeDateTxt.setText(currentChargeDueOn.concat(billDueDate));
                            // Amounts are shown exactly as the bill detail supplies them, only
                            // prefixed with " RM "; unlike the overview they are not passed
                            // through formatDisplayAmount.
                            currentChargeAmountTxt.setText(" RM ".concat(totalCurrent));
                            currentChargeTotalBillAmountTxt.setText(" RM ".concat(totalDue));
                            previousBalanceTxt.setText(" RM ".concat(totalPrevious));
                            previousChargePaymentAmountTxt.setText(" RM ".concat(totalPreviousPayment));
                            previousChargeOutstandingAmountTxt.setText(" RM ".concat(totalOutstanding));
                            break;
                        case SERVICES:
                            billDetailsViewHolder.subItemLayout.removeAllViews();

                            // An empty services list shows the layout_no_service placeholder
                            // instead of an empty nested list.
                            if (dataFactory.getServiceEntityList().size() > 0) {
                                View servicesLayout = LayoutInflater.from(context).inflate(R.layout.layout_services_list, billDetailsViewHolder.subItemLayout, false);
                                setupRecyclerView(servicesLayout, CustomRecyclerViewAdapter.ListType.kSERVICES);

                                billDetailsViewHolder.subItemLayout.addView(servicesLayout);
                            } else {
                                View noServiceLayout = LayoutInflater.from(context).inflate(R.layout.layout_no_service, billDetailsViewHolder.subItemLayout, false);

                                billDetailsViewHolder.subItemLayout.addView(noServiceLayout);
                            }
                            break;
                        case REWARDS:
                            billDetailsViewHolder.subItemLayout.removeAllViews();
                            // Rewards have no empty check, so an empty rewards list still gets the
                            // list layout with a nested adapter that has no rows.
                            View rewardsListLayout = LayoutInflater.from(context).inflate(R.layout.layout_rewards_list, billDetailsViewHolder.subItemLayout, false);
                            setupRecyclerView(rewardsListLayout, CustomRecyclerViewAdapter.ListType.kREWARDS);

                            billDetailsViewHolder.subItemLayout.addView(rewardsListLayout);
                            break;
                        case BILL_HISTORY:
                            billDetailsViewHolder.subItemLayout.removeAllViews();

                            // Bill history and payment history both fall back to the same
                            // layout_no_history placeholder when their list is empty.
                            if (dataFactory.getBillHistoryEntityList().size() > 0) {
                                View billHistoryLayout = LayoutInflater.from(context).inflate(R.layout.layout_bill_history, billDetailsViewHolder.subItemLayout, false);
                                setupRecyclerView(billHistoryLayout, CustomRecyclerViewAdapter.ListType.kBILL_HISTORY);

                                billDetailsViewHolder.subItemLayout.addView(billHistoryLayout);
                            } else {
                                View noHistoryLayout = LayoutInflater.from(context).inflate(R.layout.layout_no_history, billDetailsViewHolder.subItemLayout, false);
                                billDetailsViewHolder.subItemLayout.addView(noHistoryLayout);
                            }
                            break;
                        case PAYMENT_HISTORY:
                            billDetailsViewHolder.subItemLayout.removeAllViews();

                            if (dataFactory.getPaymentHistoryEntityList().size() > 0) {
                                View paymentHistoryListLayout = LayoutInflater.from(context).inflate(R.layout.layout_payment_history, billDetailsViewHolder.subItemLayout, false);
                                setupRecyclerView(paymentHistoryListLayout, CustomRecyclerViewAdapter.ListType.kPAYMENT_HISTORY);

                                billDetailsViewHolder.subItemLayout.addView(paymentHistoryListLayout);
                            } else {
                                View noHistoryLayout = LayoutInflater.from(context).inflate(R.layout.layout_no_history, billDetailsViewHolder.subItemLayout, false);
                                billDetailsViewHolder.subItemLayout.addView(noHistoryLayout);
                            }
                            break;
                        default:
                            Global.eLog(logTag, "populateBillDetailItem(): no billDetailsItem.getType() found");
                            break;
                    }
                } else {
                    billDetailsViewHolder.subItemLayout.setVisibility(View.GONE);
                    billDetailsViewHolder.dropdownImg.setRotation(360);
                }

                // The title is set whether or not the section is open, so collapsed headers still
                // show it.
                billDetailsViewHolder.rowTitle.setText(billDetailsItem.getRowTitle());
                billDetailsViewHolder.rowItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener gets the item and the position from this bind, not a
                        // position looked up at click time.
                        itemListener.onItemHeaderClicked(billDetailsItem, position);
                    }
                });
        }
    }

    @Override
    public int getItemCount() {
        return billDetailsItems.size();
    }

    private RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_MOVE) {
                rv.getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                Global.eLog(logTag, "onInterceptTouchEvent(): no event found");
            }

            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    /**
     * Sets up the RecyclerView with id recyclerView inside a freshly inflated section body: a
     * vertical list with divider lines, filled from the DataFactory list that matches listType.
     * Each call builds a new layout manager, divider and adapter for a new view, so dividers do
     * not pile up across rebinds and the nested list always reflects the factory's list at bind
     * time.
     */
    private void setupRecyclerView(View itemView, CustomRecyclerViewAdapter.ListType listType) {
        RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
        // Note: Prevent NestedScrollView & RecyclerView (& other scrollable views) from interrupting each other when scrolling
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Note: Optional - Adds the divider line to recyclerView
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Starts as an empty list so an unmatched listType still gets an adapter, just with no
        // rows; the matched factory list is handed to the nested adapter directly.
        List list = new ArrayList<>();
        switch (listType) {
            case kSERVICES:
                list = dataFactory.getServiceEntityList();
                break;
            case kREWARDS:
                list = dataFactory.getRewardEntityList();
                break;
            case kBILL_HISTORY:
                list = dataFactory.getBillHistoryEntityList();
                break;
            case kPAYMENT_HISTORY:
                list = dataFactory.getPaymentHistoryEntityList();
                break;
            default:
                Global.eLog(logTag, "setupRecyclerView(): no listType found");
                break;
        }
        // The nested adapter gets the same itemListener, so clicks inside section lists reach the
        // same listener as header clicks.
        recyclerView.setAdapter(new CustomRecyclerViewAdapter(context, list, listType, itemListener));
    }
}

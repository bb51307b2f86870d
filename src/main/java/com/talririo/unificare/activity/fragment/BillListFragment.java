/*
 * Shows billing accounts as cards in a RecyclerView and sends the user on to bill details or
 * payment. setupViews binds the views and calls populateBillList. populateBillList reads the list
 * from dataFactory, switches between the list layout and the no-account layout, and rebuilds
 * selectedBillAccounts from the accounts whose outstanding amount is positive. onClick sends that
 * whole selection to the payment screen, while the per-card listener sends only the tapped
 * account. populateBillList is public and resets its own state, so it can be called again to
 * refresh the screen.
 */
package com.talririo.unificare.activity.fragment;

import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.talririo.unificare.R;
import com.talririo.unificare.activity.bill.BillDetailsActivity;
import com.talririo.unificare.activity.payment.PaymentInputActivity;
import com.talririo.unificare.api.responsemodels.BillEntity;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.adapters.CardRecyclerViewDecoration;
import com.talririo.unificare.utility.adapters.CustomRecyclerViewAdapter;
import com.talririo.unificare.utility.adapters.adapterlisteners.BillItemListener;
import com.talririo.unificare.utility.analytics.Button;
import com.talririo.unificare.utility.analytics.Screen;
import com.talririo.unificare.utility.storage.SharedPrefs;
import com.talririo.unificare.utility.storage.SharedPrefsKeys;

import java.util.ArrayList;
import java.util.List;

public class BillListFragment extends BaseFragment implements View.OnClickListener {

    public static final String BILL_LIST_FRAGMENT_TAG = "bill_list_fragment";

    private RelativeLayout billListLayout;
    private RelativeLayout noAccountLayout;
    private RecyclerView recyclerView;
    private AppCompatButton payButton;
    /**
     * Account numbers sent by the pay-all button. Only populateBillList fills it, and it clears
     * the list first, so a refresh never keeps or duplicates numbers from an earlier fill.
     */
    private ArrayList<String> selectedBillAccounts = new ArrayList<>();

    @Override
    public Screen getScreenName() {
        return new Screen("Bill List Fragment Screen");
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_bill_list;
    }

    @Override
    public void setupViews(View view) {
        this.billListLayout = view.findViewById(R.id.bill_list_rl);
        this.noAccountLayout = view.findViewById(R.id.no_account_rl);
        this.recyclerView = view.findViewById(R.id.bills_recycler_view);
        this.payButton = view.findViewById(R.id.btn_pay);
        // The fragment itself handles the pay button, and onClick dispatches on the view id.
        this.payButton.setOnClickListener(this);

        // The list is filled only after all four view fields are bound, because populateBillList
        // uses every one of them.
        populateBillList();
    }

    public void populateBillList() {
        this.selectedBillAccounts.clear();
        // The list is used without a null check; an empty list takes the no-account branch below.
        List<BillEntity> billEntityList = dataFactory.getBillEntityList();
        if (billEntityList.size() > 0) {
            this.billListLayout.setVisibility(View.VISIBLE);
            this.noAccountLayout.setVisibility(View.GONE);

            // set adapter & decoration to recyclerview
            CustomRecyclerViewAdapter adapter = new CustomRecyclerViewAdapter(
                    getActivity(), billEntityList,
                    CustomRecyclerViewAdapter.ListType.kBILL_LIST, this.billItemListener);

            // Spacing between cards, converted from 7 by Global.convertDpToPx for this activity,
            // added on the first fill only.
            if (this.recyclerView.getItemDecorationCount() == 0) {
                CardRecyclerViewDecoration cardDecoration = new CardRecyclerViewDecoration(Global.convertDpToPx(this.getActivity(), 7));
                this.recyclerView.addItemDecoration(cardDecoration);
            }
            // A new layout manager and adapter replace any earlier ones on each call; only the
            // decoration is guarded against being added twice.
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
            // With nested scrolling off, the RecyclerView takes no part in nested scrolling with a
            // scrolling parent.
            this.recyclerView.setNestedScrollingEnabled(false);
            this.recyclerView.setAdapter(adapter);

            // set the initial pay button text/enable status
            if (billEntityList.size() > 1) {
                this.payButton.setText(this.getString(R.string.pay_all));
            } else {
                this.payButton.setText(this.getString(R.string.pay));
            }
            for (BillEntity billEntity : billEntityList) {
                // The amount is parsed as a decimal string. "12.50" selects the account, while "0"
                // or "-3" does not. A non-numeric value throws NumberFormatException out of this
                // method.
                if (Double.parseDouble(billEntity.getUnbilledUsage().getOutstandingAmount()) > 0) {
                    this.selectedBillAccounts.add(billEntity.getBillAccountNo());
                }
            }
            // The button is enabled only when at least one account owes money, so the pay-all path
            // never starts with an empty selection from this fill.
            if (this.selectedBillAccounts.size() > 0) {
                this.payButton.setEnabled(true);
                this.payButton.setBackgroundResource(R.drawable.button_bg_orange);
            } else {
                this.payButton.setEnabled(false);
                this.payButton.setBackgroundResource(R.drawable.button_bg_disabled);
            }
        } else {
            this.billListLayout.setVisibility(View.GONE);
            this.noAccountLayout.setVisibility(View.VISIBLE);
            // With no accounts, the stored kSHOULD_DISABLE_DRAWER_BUTTONS flag is set to false.
            SharedPrefs.saveBoolean(SharedPrefsKeys.kSHOULD_DISABLE_DRAWER_BUTTONS, Boolean.FALSE);
        }
    }

    /**
     * Card callbacks handed to the adapter. As a field initializer it already exists when
     * setupViews runs populateBillList.
     */
    private BillItemListener billItemListener = new BillItemListener() {
        @Override
        public void onItemDetailsClicked(int position, BillEntity billEntity) {
            analytics.log(new Button("Details Tapped"));
            Intent intent = new Intent(getActivity(), BillDetailsActivity.class)
                    .putExtra("extra_selected_bill_entity", billEntity);
            // The tapped account number is also stored in dataFactory, in addition to travelling
            // in the intent.
            dataFactory.setSelectedBillNumber(billEntity.getBillAccountNo());
            startActivity(intent);
        }

        @Override
        public void onItemPayClicked(int position, BillEntity billEntity) {
            analytics.log(new Button("Pay Tapped"));
            // The payment screen takes a list under the same extra key as the pay-all path; here
            // the list holds only the tapped account.
            ArrayList<String> billAccounts = new ArrayList<>();
            billAccounts.add(billEntity.getBillAccountNo());
            Intent intent = new Intent(getActivity(), PaymentInputActivity.class)
                    .putExtra("extra_selected_billing_accounts", billAccounts);
            startActivity(intent);
        }
    };

    @Override
    public boolean shouldLogScreen() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                analytics.log(new Button("Pay All Button Tapped"));
                Intent payIntent = new Intent(this.getActivity(), PaymentInputActivity.class)
                        .putExtra("extra_selected_billing_accounts", selectedBillAccounts);
                startActivity(payIntent);
                break;

            default:
                Global.eLog(TAG, "onClick(): no view found");
                break;
        }
    }

}

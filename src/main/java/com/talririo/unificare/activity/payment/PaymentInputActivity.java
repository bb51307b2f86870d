/*
 * Each row of the shared bill list reports its checkbox and amount changes here. The typed amount
 * is stored by account number, and updateTotal recomputes the total and the Pay button from the
 * checked entities. Pay turns the checked accounts into PaymentItems in dataFactory and makes a
 * PaymentLinkRequest, and a successful response opens PaymentActivity for a result. That result,
 * together with a stored preference flag, decides which failure dialog, if any, is shown.
 */
package com.talririo.unificare.activity.payment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talririo.unificare.R;
import com.talririo.unificare.activity.BaseActivity;
import com.talririo.unificare.api.RequestApi;
import com.talririo.unificare.api.requestmodels.PaymentLinkRequest;
import com.talririo.unificare.api.responsemodels.BillEntity;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.adapters.CardRecyclerViewDecoration;
import com.talririo.unificare.utility.adapters.CustomRecyclerViewAdapter;
import com.talririo.unificare.utility.adapters.PaymentItem;
import com.talririo.unificare.utility.adapters.adapterlisteners.PaymentInputItemListener;
import com.talririo.unificare.utility.analytics.Button;
import com.talririo.unificare.utility.analytics.Screen;
import com.talririo.unificare.utility.dialogs.DialogType;
import com.talririo.unificare.utility.storage.SharedPrefs;
import com.talririo.unificare.utility.storage.SharedPrefsKeys;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user pick the billing accounts to pay and the amount for each, then opens the payment
 * gateway for them. The accounts passed in EXTRA_SELECTED_BILLING_ACCOUNTS start checked.
 */
public class PaymentInputActivity extends BaseActivity implements PaymentInputItemListener, View.OnClickListener {

    public static final String EXTRA_SELECTED_BILLING_ACCOUNTS = "extra_selected_billing_accounts";

    private List<BillEntity> billEntityList;
    /**
     * The amount typed for each account, by account number, without commas.
     */
    private final Map<String, String> amounts = new HashMap<>();
    private AppCompatTextView totalAmountText;
    private AppCompatButton payButton;

    @Override
    public int getLayout() {
        return R.layout.activity_payment_input;
    }

    @Override
    public Screen getScreenName() {
        return new Screen(Screen.kPAYMENT_INPUT);
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_payment);
    }

    @Override
    public void prepareData() {
        // getStringArrayListExtra gives null when the extra is missing, and then every account
        // starts unchecked.
        ArrayList<String> selectedAccounts = getIntent().getStringArrayListExtra(EXTRA_SELECTED_BILLING_ACCOUNTS);
        billEntityList = dataFactory.getBillEntityList();
        // The entities are shared with the bill list, so the state of an earlier visit is reset.
        for (BillEntity billEntity : billEntityList) {
            billEntity.setSelected(selectedAccounts != null && selectedAccounts.contains(billEntity.getBillAccountNo()));
            billEntity.setAmountUpdated(false);
            billEntity.setAllowedToPay(false);
        }
    }

    @Override
    public void setupViews() {
        totalAmountText = findViewById(R.id.text_total_amount);
        payButton = findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.rv_payment_input);
        // The cards are spaced 7 dp apart, converted to pixels for this device.
        recyclerView.addItemDecoration(new CardRecyclerViewDecoration(Global.convertDpToPx(this, 7)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This activity is passed as the item listener, so checkbox and amount changes from the
        // rows arrive in the two methods below.
        recyclerView.setAdapter(new CustomRecyclerViewAdapter(this, billEntityList,
                CustomRecyclerViewAdapter.ListType.kPAYMENT_INPUT, this));
    }

    @Override
    public void onItemCheckBoxClicked(String amount, BillEntity item, int position) {
        // The amount is stored whether the box was checked or unchecked. updateTotal goes by each
        // entity's selected flag, so an unchecked account's amount stays in the map but is not
        // counted.
        amounts.put(item.getBillAccountNo(), amount);
        updateTotal();
    }

    @Override
    public void onItemAmountChanged(String amount, BillEntity item, int position) {
        amounts.put(item.getBillAccountNo(), amount);
        updateTotal();
    }

    /**
     * Sums the checked accounts. Pay is enabled only when something is checked and every checked
     * amount is at least Global.MINIMUM_AMOUNT.
     */
    private void updateTotal() {
        // Example: accounts checked with "120.5" and "30" give a total of 150.5, shown through
        // formatDisplayAmount("150.5"). With nothing checked, hasSelection stays false and Pay is
        // disabled even though allAllowed is still true.
        double total = 0;
        boolean hasSelection = false;
        boolean allAllowed = true;
        for (BillEntity billEntity : billEntityList) {
            if (billEntity.isSelected()) {
                double amount = parseAmount(amounts.get(billEntity.getBillAccountNo()));
                total += amount;
                hasSelection = true;
                allAllowed &= amount >= Global.MINIMUM_AMOUNT;
            }
        }
        boolean canPay = hasSelection && allAllowed;
        totalAmountText.setText(Global.formatDisplayAmount(String.valueOf(total)));
        payButton.setEnabled(canPay);
        payButton.setBackgroundResource(canPay ? R.drawable.button_bg_orange : R.drawable.button_bg_disabled);
    }

    /**
     * A null amount (no entry in the map) and any text Double.parseDouble rejects, such as "" or
     * "1,000", both count as 0, so such an account adds nothing to the total.
     */
    private static double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_pay) {
            analytics.log(new Button(Button.kPAY_TAPPED));
            List<PaymentItem> paymentItems = new ArrayList<>();
            // Only checked accounts become PaymentItems. Each one carries the typed amount and the
            // system name of the customer account that owns the bill, and the list is stored in
            // dataFactory before the request is made.
            for (BillEntity billEntity : billEntityList) {
                if (billEntity.isSelected()) {
                    String accountNo = billEntity.getBillAccountNo();
                    paymentItems.add(new PaymentItem(amounts.get(accountNo), accountNo,
                            dataFactory.getCustomerAccountByBillAccount(accountNo).getSystemName()));
                }
            }
            dataFactory.setPaymentItemList(paymentItems);

            showProgressDialog();
            apiManager.makeRequest(new PaymentLinkRequest(this));
        }
    }

    @Override
    public void onResponse(@NonNull RequestApi requestApi, @NonNull JSONObject response) {
        super.onResponse(requestApi, response);
        // PAYMENT_REQUEST_CODE is what onActivityResult checks before acting on the result.
        startActivityForResult(new Intent(this, PaymentActivity.class), PaymentActivity.PAYMENT_REQUEST_CODE);
    }

    @Override
    public void onResponseWithError(@NonNull RequestApi requestApi, @NonNull JSONObject response, int errorCode, boolean isValidationError) {
        super.onResponseWithError(requestApi, response, errorCode, isValidationError);
        // A validation error goes to validateErrorCode with its code, and anything else shows the
        // generic error dialog.
        if (isValidationError) {
            validateErrorCode(response, errorCode);
        } else {
            showAlertDialog(DialogType.kERROR, getString(R.string.message_generic_error), null);
        }
    }

    /**
     * PaymentActivity finishes with RESULT_OK when the user leaves the gateway or has paid, and with
     * RESULT_CANCELED when the payment failed: with the default dialog when no status could be
     * read, else with the transaction number.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PaymentActivity.PAYMENT_REQUEST_CODE) {
            return;
        }
        // The flag is read and then cleared at once, so each payment result uses the value set for
        // it and the next one starts from false.
        boolean noStatusRead = SharedPrefs.getBooleanValue(SharedPrefsKeys.kSHOULD_DISPLAY_PAYMENT_STATUS_DIALOG);
        SharedPrefs.saveBoolean(SharedPrefsKeys.kSHOULD_DISPLAY_PAYMENT_STATUS_DIALOG, false);
        // For the maintenance code, the intent's EXTRA_RESPONSE string is parsed as JSON and
        // passed to validateErrorCode with that code. If parsing fails, the error is only logged
        // and no dialog appears.
        if (resultCode == PaymentActivity.PAYMENT_MAINTENANCE_CODE && data != null) {
            try {
                validateErrorCode(new JSONObject(data.getStringExtra(PaymentActivity.EXTRA_RESPONSE)), resultCode);
            } catch (JSONException je) {
                Global.eLog(TAG, "onActivityResult JSONException je: " + je.getLocalizedMessage());
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (noStatusRead) {
                showAlertDialog(DialogType.kPAYMENT_FAILED_DEFAULT, null);
            } else {
                // The transaction id comes from the payment link entity stored in dataFactory and
                // is turned into text with String.valueOf.
                showAlertDialog(DialogType.kPAYMENT_FAILED, "",
                        String.valueOf(dataFactory.getPaymentLinkEntity().getTransId()), null);
            }
        }
    }
}

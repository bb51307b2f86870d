/*
 * Binds a list of API response objects to RecyclerView rows, using one of eight row layouts chosen
 * by a single ListType that is fixed when the adapter is built. onCreateViewHolder inflates the
 * layout and holder for that type. onBindViewHolder then casts the item at the position to the
 * matching entity class, fills the holder and wires clicks to whichever one listener the
 * constructor stored. For payment input rows, a TextWatcher reformats typed amounts, checks them
 * against Global.MINIMUM_AMOUNT and writes the allowed-to-pay and amount-updated flags back onto
 * the shared BillEntity. updatePaymentInputCard then derives the selected flag, checkbox icon and
 * field look from those flags, so the caller's entities hold row state across recycling.
 */
package com.talririo.unificare.utility.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.talririo.unificare.R;
import com.talririo.unificare.api.responsemodels.BillDetailEntity;
import com.talririo.unificare.api.responsemodels.BillEntity;
import com.talririo.unificare.api.responsemodels.PaymentHistoryEntity;
import com.talririo.unificare.api.responsemodels.ProductsEntity;
import com.talririo.unificare.api.responsemodels.RewardEntity;
import com.talririo.unificare.api.responsemodels.ServiceDetailsEntity;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.adapters.adapterlisteners.BillDetailsItemListener;
import com.talririo.unificare.utility.adapters.adapterlisteners.BillItemListener;
import com.talririo.unificare.utility.adapters.adapterlisteners.PaymentInputItemListener;
import com.talririo.unificare.utility.adapters.viewholders.BillItemViewHolder;
import com.talririo.unificare.utility.adapters.viewholders.BillHistoryItemViewHolder;
import com.talririo.unificare.utility.adapters.viewholders.PaymentHistoryItemViewHolder;
import com.talririo.unificare.utility.adapters.viewholders.PaymentInputItemViewHolder;
import com.talririo.unificare.utility.adapters.viewholders.PaymentReceiptItemViewHolder;
import com.talririo.unificare.utility.adapters.viewholders.ProductsViewHolder;
import com.talririo.unificare.utility.adapters.viewholders.RewardsViewHolder;
import com.talririo.unificare.utility.adapters.viewholders.ServicesViewHolder;
import com.talririo.unificare.utility.enums.DateFormatPattern;
import com.talririo.unificare.utility.enums.RewardsProductType;
import com.talririo.unificare.utility.enums.StatusType;

import java.util.List;

/**
 * getItemViewType is not overridden, so every row of one adapter has the same view type, and
 * listType alone picks both the layout and the binding branch.
 */
public class CustomRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by both onCreateViewHolder and onBindViewHolder, so every element of items must be of
     * the class that this type's bind branch casts to, or binding throws ClassCastException.
     */
    private ListType listType;
    /**
     * The constructor keeps the caller's list reference, so the caller sees the flags that binding
     * and typing set on bill entities, and it must notify the adapter after changing the list.
     */
    private List<?> items;
    /**
     * Used only for ContextCompat.getColor lookups while binding; inflation uses the parent's
     * context instead.
     */
    Context context;


    //listeners
    BillItemListener billItemListener;
    /**
     * At most one of the three listener fields is set. Services, rewards and bill history rows
     * call this one, kBILL_LIST calls billItemListener, and payment input rows call the next one.
     */
    BillDetailsItemListener billDetailsItemListener;
    /**
     * Payment input rows call this listener on every bind and on every amount change, not only on
     * clicks.
     */
    PaymentInputItemListener paymentInputItemListener;

    /**
     * The switches match constants by name, so their order here has no effect.
     */
    public enum ListType {kSERVICES, kPRODUCTS, kBILL_LIST, kBILL_HISTORY, kPAYMENT_HISTORY, kPAYMENT_INPUT, kPAYMENT_RECEIPT, kREWARDS}

    /**
     * Sets no listener, so it suits only kPRODUCTS and kPAYMENT_RECEIPT, whose bind branches
     * register no clicks and call no listener.
     */
    public CustomRecyclerViewAdapter(Context context, List<?> items, ListType listType) {
        this.listType = listType;
        this.items    = items;
        this.context  = context;
    }

    /**
     * The listener goes into exactly one field, tested in order BillItemListener,
     * BillDetailsItemListener, PaymentInputItemListener. An object that implements several
     * interfaces is stored only under the first match, and a null or unrelated object leaves all
     * three fields null.
     */
    public <T> CustomRecyclerViewAdapter(Context context, List<?> items, ListType listType, T listener) {
        this.listType = listType;
        this.items    = items;
        this.context  = context;

        if (listener instanceof BillItemListener) {
            billItemListener = (BillItemListener) listener;
        } else if (listener instanceof BillDetailsItemListener) {
            billDetailsItemListener = (BillDetailsItemListener) listener;
        } else if (listener instanceof PaymentInputItemListener) {
            paymentInputItemListener = (PaymentInputItemListener) listener;
        }
    }

    /**
     * The viewType argument is ignored because the layout depends only on listType. attachToRoot
     * is false because RecyclerView attaches the row itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (listType) {
            case kSERVICES:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_item_service, parent, false);
                return new ServicesViewHolder(view);

            case kPRODUCTS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_item_products, parent, false);
                return new ProductsViewHolder(view);

            case kREWARDS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_item_rewards, parent, false);
                return new RewardsViewHolder(view);

            case kBILL_LIST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_item_bill, parent, false);
                return new BillItemViewHolder(view);

            case kBILL_HISTORY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_item_bill_history, parent, false);
                return new BillHistoryItemViewHolder(view);

            case kPAYMENT_HISTORY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_item_payment_history, parent, false);
                return new PaymentHistoryItemViewHolder(view);

            case kPAYMENT_INPUT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_item_payment_input, parent, false);
                return new PaymentInputItemViewHolder(view);

            case kPAYMENT_RECEIPT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_item_payment_receipt, parent, false);
                return new PaymentReceiptItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder cast in each branch matches because onCreateViewHolder built the holder from
        // the same listType.
        switch (listType) {
            case kSERVICES:
                final ServiceDetailsEntity entity = (ServiceDetailsEntity)items.get(position);
                ServicesViewHolder servicesViewHolder = (ServicesViewHolder) holder;
                // The status is lowercased once and used both as the label text and as the key
                // passed to Global.getStatusBackground, so text and background always agree.
                String service_status = entity.getStatus().toLowerCase();

                servicesViewHolder.titleTxt.setText(entity.getProdPromName());
                servicesViewHolder.statusTxt.setText(service_status);
                servicesViewHolder.statusTxt.setBackgroundResource(Global.getStatusBackground(service_status));

                // The listener is replaced on every bind, so a recycled row reports the entity it
                // now shows, not the one it showed before.
                servicesViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        billDetailsItemListener.onItemServiceDetailsClicked(entity);
                    }
                });
                break;

            case kPRODUCTS:
                ProductsViewHolder productsViewHolder = (ProductsViewHolder) holder;
                // Product rows show name and serial number only and register no click listener.
                ProductsEntity productEntity = (ProductsEntity)items.get(position);
                productsViewHolder.productName.setText(productEntity.getProductName());
                productsViewHolder.productContactInfo.setText(productEntity.getSerialNumber());
                break;

            case kREWARDS:
                final RewardsViewHolder rewardsViewHolder = (RewardsViewHolder) holder;
                final RewardEntity rewardEntity = (RewardEntity)items.get(position);
                // The product type string is compared, ignoring case, with the String form of each
                // RewardsProductType's getType(). The first match sets the title and the action
                // label, and a type that matches none of the four sets no text here.
                String type = rewardEntity.getProductType();
                if (type.equalsIgnoreCase(String.valueOf(RewardsProductType.ZERO.getType()))) {
                    rewardsViewHolder.titleTxt.setText(R.string.title_rewards_zero);
                    rewardsViewHolder.statusTxt.setText(R.string.claim_now);
                } else if (type.equalsIgnoreCase(String.valueOf(RewardsProductType.TURBO.getType()))) {
                    rewardsViewHolder.titleTxt.setText(R.string.title_rewards_turbo);
                    rewardsViewHolder.statusTxt.setText(R.string.claim_now);
                } else if (type.equalsIgnoreCase(String.valueOf(RewardsProductType.CPE.getType()))) {
                    rewardsViewHolder.titleTxt.setText(R.string.title_rewards_cpe);
                    rewardsViewHolder.statusTxt.setText(R.string.check_now);
                } else if (type.equalsIgnoreCase(String.valueOf(RewardsProductType.VOUCHER.getType()))) {
                    rewardsViewHolder.titleTxt.setText(R.string.title_rewards_voucher);
                    rewardsViewHolder.statusTxt.setText(R.string.view_code);
                }

                // The click passes the whole reward entity, so the listener can tell the four
                // reward types apart itself.
                rewardsViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        billDetailsItemListener.onItemRewardsClicked(rewardEntity);
                    }
                });
                break;

            case kBILL_LIST:
                final BillEntity billListEntity = (BillEntity)items.get(position);
                BillItemViewHolder billViewHolder = (BillItemViewHolder) holder;

                // A status equal to StatusType.LIVE, ignoring case, is shown as lowercased ACTIVE.
                // For example "Live" becomes "live" and then "active", and that word also picks
                // the background.
                String account_status = billListEntity.getBillAccountStatus().toLowerCase();
                // The displayed amount is formatted on its own. The Pay Now check below parses the
                // raw outstanding string instead.
                String outstanding_amount = Global.formatDisplayAmount(billListEntity.getUnbilledUsage().getOutstandingAmount());
                if (account_status.equalsIgnoreCase(String.valueOf(StatusType.LIVE))) {
                    account_status = String.valueOf(StatusType.ACTIVE).toLowerCase();
                }

                billViewHolder.billingAccountNo.setText(billListEntity.getBillAccountNo());
                billViewHolder.accountStatusTxt.setText(account_status);
                billViewHolder.accountStatusTxt.setBackgroundResource(Global.getStatusBackground(account_status));
                billViewHolder.outstandingAmountTxt.setText(outstanding_amount);

                billViewHolder.detailsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the position captured at bind time together with the entity.
                        billItemListener.onItemDetailsClicked(position, billListEntity);
                    }
                });

                // Disable Pay Now button when there is no outstanding amount. A recycled card drops
                // the pay listener of the account it showed before.
                billViewHolder.payBtn.setOnClickListener(null);
                // The raw string is parsed as a double. For example "0.00" or "-12.50" give a
                // value of zero or less, so the button turns gray and is disabled, while "45.10"
                // makes it orange, enables it and attaches the pay listener. A value that fails to
                // parse is only logged, so the button keeps its previous background and enabled
                // state and has no listener.
                try {
                    if (Double.parseDouble(billListEntity.getUnbilledUsage().getOutstandingAmount()) <= 0) {
                        billViewHolder.payBtn.setBackgroundResource(R.drawable.button_bg_gray_right_corner_radius);
                        billViewHolder.payBtn.setEnabled(false);
                    } else {
                        billViewHolder.payBtn.setBackgroundResource(R.drawable.button_bg_orange);
                        billViewHolder.payBtn.setEnabled(true);
                        billViewHolder.payBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                billItemListener.onItemPayClicked(position, billListEntity);
                            }
                        });
                    }
                } catch (NumberFormatException nfe) {
                    Global.eLog("CustomRecyclerViewAdapter", "populateBillItem nfe: " + nfe.getLocalizedMessage());
                }
                break;

            case kBILL_HISTORY:
                BillDetailEntity billDetailEntity = (BillDetailEntity)items.get(position);
                BillHistoryItemViewHolder billHistoryViewHolder = (BillHistoryItemViewHolder) holder;

                // The bill date is converted from the YEAR_MONTH_DAY pattern to DAY_MONTH_YEAR,
                // and the same formatted string is handed to the listener along with the URL.
                String billHistoryDate = Global.formatDate(
                        billDetailEntity.getBillDate(), DateFormatPattern.YEAR_MONTH_DAY, DateFormatPattern.DAY_MONTH_YEAR);
                billHistoryViewHolder.dateTxt.setText(billHistoryDate);
                billHistoryViewHolder.amountTxt.setText(billDetailEntity.getTotalDue());

                // Only a URL that URLUtil accepts makes the row clickable. Otherwise the view-bill
                // label is grayed and the row has no listener, to show that no PDF opens.
                if (URLUtil.isValidUrl(billDetailEntity.getUrl())) {
                    // Primary color marks a row whose PDF can be opened; the g3 color below marks
                    // one that cannot.
                    billHistoryViewHolder.viewBillText.setTextColor(ContextCompat.getColor(context, R.color.primary));
                    billHistoryViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            billDetailsItemListener.onItemViewBillHistoryPdfClicked(billDetailEntity.getUrl(), billHistoryDate);
                        }
                    });
                } else {
                    billHistoryViewHolder.parentLayout.setOnClickListener(null);
                    billHistoryViewHolder.viewBillText.setTextColor(ContextCompat.getColor(context, R.color.g3));
                }

                billHistoryViewHolder.amountTxt.setText(billDetailEntity.getTotalDue());
                break;

            case kPAYMENT_HISTORY:
                PaymentHistoryEntity paymentHistoryEntity = (PaymentHistoryEntity)items.get(position);
                PaymentHistoryItemViewHolder paymentHistoryViewHolder = (PaymentHistoryItemViewHolder) holder;

                // Transaction timestamps use the YEAR_MONTH_DAY_TIME input pattern, but only the
                // day, month and year are shown.
                String payment_date = Global.formatDate(
                        paymentHistoryEntity.getTransDateNTime(), DateFormatPattern.YEAR_MONTH_DAY_TIME, DateFormatPattern.DAY_MONTH_YEAR);
                paymentHistoryViewHolder.dateTxt.setText(payment_date);

                // The switch on payment mode is exact and case-sensitive. Two labels share the
                // card icon, and any mode not listed falls back to the same cash icon as "CASH".
                switch (paymentHistoryEntity.getPaymentMode()) {
                    case "CASH":
                        paymentHistoryViewHolder.cardImgView.setImageResource(R.mipmap.ic_payment_history_cash);
                        break;

                    case "CREDIT CARD":
                    case "KAD KREDIT":
                        paymentHistoryViewHolder.cardImgView.setImageResource(R.mipmap.ic_payment_history_card);
                        break;

                    case "FINANCIAL PAYMENT EXCHANGE":
                        paymentHistoryViewHolder.cardImgView.setImageResource(R.mipmap.ic_payment_history_fpx);
                        break;

                    default:
                        paymentHistoryViewHolder.cardImgView.setImageResource(R.mipmap.ic_payment_history_cash);
                        break;
                }
                // Payment history amounts use formatEditableAmount, whereas bill list and receipt
                // rows use formatDisplayAmount.
                paymentHistoryViewHolder.amountTxt.setText(Global.formatEditableAmount(
                        paymentHistoryEntity.getPaymentAmount()));

                paymentHistoryViewHolder.refNoTxt.setText(paymentHistoryEntity.getReceiptNumber());
                break;

            case kPAYMENT_INPUT:
                final BillEntity billEntity = (BillEntity)items.get(position);
                final PaymentInputItemViewHolder paymentInputViewHolder = (PaymentInputItemViewHolder) holder;
                String paymentInputAmount;

                paymentInputViewHolder.accountTxt.setText(billEntity.getBillAccountNo());

                // When the raw outstanding text contains a minus anywhere, a "-" is placed in
                // front of the formatted amount. Otherwise the formatted amount is used as is.
                if(billEntity.getUnbilledUsage().getOutstandingAmount().contains("-")) {
                    paymentInputAmount = "-" + Global.formatEditableAmount(billEntity.getUnbilledUsage().getOutstandingAmount());
                } else {
                    paymentInputAmount = Global.formatEditableAmount(billEntity.getUnbilledUsage().getOutstandingAmount());
                }
                // A recycled holder drops the watcher of the bill it showed before, so that only
                // this bill's watcher sees the new text.
                paymentInputViewHolder.amountEditTxt.removeTextChangedListener(paymentInputViewHolder.amountWatcher);
                // The stored amount is loaded after the old watcher is removed and before the new
                // one is added. Loading therefore runs no validation, does not mark the amount as
                // updated and does not call onItemAmountChanged.
                paymentInputViewHolder.amountEditTxt.setText(paymentInputAmount);

                // Replaces any earlier filters and caps the field at Global.MAX_PAYMENT_AMT_LENGTH
                // characters.
                paymentInputViewHolder.amountEditTxt.setFilters(
                        new InputFilter[] {
                                new InputFilter.LengthFilter(Global.MAX_PAYMENT_AMT_LENGTH)
                        });

                // The new watcher is stored in the holder's amountWatcher so that the holder's
                // next bind can remove it before it sets new text.
                paymentInputViewHolder.amountEditTxt.addTextChangedListener(paymentInputViewHolder.amountWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Before each change the cursor moves to the end of the current text, so
                        // edits happen at the end of the amount.
                        paymentInputViewHolder.amountEditTxt.setSelection(s.length());
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The text is rewritten to its formatted form unless it already ends in a
                        // dot and two digits. For example "12.50" (length 5, with '.' three from
                        // the end) is left as typed, while "1234" is rewritten. Text shorter than
                        // four characters is always rewritten.
                        String formattedAmount = Global.formatEditableAmount(s.toString());
                        int length = s.length();
                        if (length >= 4) {
                            if (!(s.charAt(length - 3) == '.')) {
                                paymentInputViewHolder.amountEditTxt.setText(formattedAmount);
                            }
                        } else {
                            paymentInputViewHolder.amountEditTxt.setText(formattedAmount);
                        }


                        try {
                            // Commas are removed before parsing. An amount below
                            // Global.MINIMUM_AMOUNT marks the bill not allowed to pay and shows a
                            // red underline, error text color and the error message. Text that
                            // cannot be parsed gets the same outcome but keeps its current text
                            // color.
                            if (Double.parseDouble(formattedAmount.replace(",", "")) < Global.MINIMUM_AMOUNT) {
                                billEntity.setAllowedToPay(false);
                                paymentInputViewHolder.amountEditTxt.setBackgroundResource(R.drawable.underline_bg_red);
                                paymentInputViewHolder.amountEditTxt.setTextColor(ContextCompat.getColor(context, R.color.textErrorMsg));
                                paymentInputViewHolder.paymentInputErrMsgTxt.setVisibility(View.VISIBLE);
                            } else {
                                billEntity.setAllowedToPay(true);
                                paymentInputViewHolder.amountEditTxt.setBackgroundResource(R.drawable.underline_bg_gray);
                                paymentInputViewHolder.amountEditTxt.setTextColor(ContextCompat.getColor(context, R.color.textSecondary));
                                paymentInputViewHolder.paymentInputErrMsgTxt.setVisibility(View.INVISIBLE);
                            }
                        } catch (NumberFormatException e) {
                            Global.eLog("CustomRecyclerViewAdapter", "populatePaymentInputItem NumberFormatException e: " + e.getLocalizedMessage());
                            billEntity.setAllowedToPay(false);
                            paymentInputViewHolder.amountEditTxt.setBackgroundResource(R.drawable.underline_bg_red);
                            paymentInputViewHolder.paymentInputErrMsgTxt.setVisibility(View.VISIBLE);
                        }
                        // Set after any change, valid or not. updatePaymentInputCard uses this
                        // flag to tell an edited low amount, which shows an error, from an
                        // unedited one, which disables the field with no error.
                        billEntity.setAmountUpdated(true);

                        // The listener gets the field's text with commas removed, read after any
                        // rewrite above, along with the entity and the position captured at bind
                        // time.
                        paymentInputItemListener.onItemAmountChanged(paymentInputViewHolder.amountEditTxt.getText().toString().replace(
                                ",", ""), billEntity, position);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The watcher detaches itself while it rewrites the text, so its own
                        // setText does not call this watcher again. It then puts the cursor at the
                        // end and reattaches the same object, which is still the holder's
                        // amountWatcher.
                        paymentInputViewHolder.amountEditTxt.removeTextChangedListener(this);
                        String formattedAmount = Global.formatEditableAmount(paymentInputViewHolder.amountEditTxt.getText().toString());
                        paymentInputViewHolder.amountEditTxt.setText(formattedAmount);
                        paymentInputViewHolder.amountEditTxt.setSelection(paymentInputViewHolder.amountEditTxt.getText().length());
                        paymentInputViewHolder.amountEditTxt.addTextChangedListener(this);
                    }
                });

                //Restore the checkbox and amount field state for this item
                updatePaymentInputCard(
                        paymentInputViewHolder, billEntity, billEntity.isSelected(),
                        paymentInputAmount.replace(",", ""));
                // After the card is restored from the stored amount, the listener is told the
                // current amount and entity on every bind, just as after a checkbox click, so the
                // host learns each row's selection state as the row appears.
                paymentInputItemListener.onItemCheckBoxClicked(
                        paymentInputViewHolder.amountEditTxt.getText().toString().replace(",", ""),
                        billEntity, position);

                // A click asks for the opposite of the entity's current selection, using the
                // field's current text with commas removed. updatePaymentInputCard decides the
                // real result, which can stay unselected: for example, an unedited amount of zero
                // or less stays unchecked.
                paymentInputViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updatePaymentInputCard(
                                paymentInputViewHolder,
                                billEntity, !billEntity.isSelected(),
                                paymentInputViewHolder.amountEditTxt.getText().toString().replace(",", ""));
                        paymentInputItemListener.onItemCheckBoxClicked(
                                paymentInputViewHolder.amountEditTxt.getText().toString().replace(",", ""),
                                billEntity, position);
                    }
                });
                break;

            case kPAYMENT_RECEIPT:
                // Receipt rows show the child account number and the child gross amount, formatted
                // for display.
                final PaymentItem paymentItem = (PaymentItem)items.get(position);
                final PaymentReceiptItemViewHolder paymentReceiptViewHolder = (PaymentReceiptItemViewHolder) holder;

                paymentReceiptViewHolder.accountTxt.setText(paymentItem.getChildAccountNumber());
                paymentReceiptViewHolder.amountTxt.setText(Global.formatDisplayAmount(paymentItem.getChildGrossAmount()));
                break;

            // All eight ListType constants have cases, so this branch logs only for a constant
            // added without a bind branch.
            default:
                Global.eLog("CustomRecyclerViewAdapter", "onBindViewHolder(): no listType found");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the list's size at the moment RecyclerView asks, so any change to the
        // shared list must be followed by a notify call.
        return items.size();
    }

    /**
     * Sets the entity's selected flag, checkbox icon, error message, underline, text color and
     * enabled state from the requested selection, the parsed amount and whether the amount was
     * edited. The branches are tested in order, so each later condition assumes the earlier ones
     * failed; for example, the fourth branch only sees amounts above zero.
     */
    final void updatePaymentInputCard(PaymentInputItemViewHolder paymentInputViewHolder, BillEntity billEntity, boolean isSelected, String amountStr) {
        Double amount;
        try {
            // The amount must be free of commas, because callers strip them before calling.
            amount = Double.parseDouble(amountStr);
        } catch (NumberFormatException nfe) {
            Global.eLog("CustomRecyclerViewAdapter", "updatePaymentInputCard nfe: " + nfe.getLocalizedMessage());
            // Unparseable text, such as an empty field, counts as 0.0. Edited, it therefore lands
            // in the error branch when selected, or in the final else when not.
            amount = 0.0;
        }

        // An unedited amount of zero or less is always unchecked and disabled, whatever isSelected
        // asks. For example, outstanding "0.00" on first bind gives an unchecked card with a gray,
        // disabled field.
        if (amount <= 0 && !billEntity.isAmountUpdated()) { //Account with no value by default
            billEntity.setSelected(false);
            paymentInputViewHolder.checkBox.setImageResource(R.mipmap.ic_unchecked);
            paymentInputViewHolder.paymentInputErrMsgTxt.setVisibility(View.INVISIBLE);
            paymentInputViewHolder.amountEditTxt.setBackgroundResource(R.drawable.underline_bg_gray);
            paymentInputViewHolder.amountEditTxt.setTextColor(ContextCompat.getColor(context, R.color.g3));
            paymentInputViewHolder.amountEditTxt.setEnabled(false);
        } else if (isSelected && amount < Global.MINIMUM_AMOUNT && billEntity.isAmountUpdated()) { //Edited amount below the minimum: show the error
            billEntity.setSelected(true);
            paymentInputViewHolder.checkBox.setImageResource(R.mipmap.ic_checked);
            paymentInputViewHolder.paymentInputErrMsgTxt.setVisibility(View.VISIBLE);
            paymentInputViewHolder.amountEditTxt.setBackgroundResource(R.drawable.underline_bg_red);
            paymentInputViewHolder.amountEditTxt.setTextColor(ContextCompat.getColor(context, R.color.textErrorMsg));
            paymentInputViewHolder.amountEditTxt.setEnabled(true);
        } else if (isSelected && amount >= Global.MINIMUM_AMOUNT) { //Amount at or above the minimum
            billEntity.setSelected(true);
            paymentInputViewHolder.checkBox.setImageResource(R.mipmap.ic_checked);
            paymentInputViewHolder.paymentInputErrMsgTxt.setVisibility(View.INVISIBLE);
            paymentInputViewHolder.amountEditTxt.setBackgroundResource(R.drawable.underline_bg_gray);
            paymentInputViewHolder.amountEditTxt.setTextColor(ContextCompat.getColor(context, R.color.textSecondary));
            paymentInputViewHolder.amountEditTxt.setSelection(
                    paymentInputViewHolder.amountEditTxt.getText().length());
            paymentInputViewHolder.amountEditTxt.requestFocus();
            paymentInputViewHolder.amountEditTxt.setEnabled(true);
        } else if (isSelected && amount < Global.MINIMUM_AMOUNT && !billEntity.isAmountUpdated()) {//Unedited amount below the minimum
            billEntity.setSelected(true);
            paymentInputViewHolder.checkBox.setImageResource(R.mipmap.ic_checked);
            paymentInputViewHolder.paymentInputErrMsgTxt.setVisibility(View.INVISIBLE);
            paymentInputViewHolder.amountEditTxt.setBackgroundResource(R.drawable.underline_bg_gray);
            paymentInputViewHolder.amountEditTxt.setTextColor(ContextCompat.getColor(context, R.color.g3));
            paymentInputViewHolder.amountEditTxt.setEnabled(false);
        } else {
            billEntity.setSelected(false);
            paymentInputViewHolder.checkBox.setImageResource(R.mipmap.ic_unchecked);
            paymentInputViewHolder.paymentInputErrMsgTxt.setVisibility(View.INVISIBLE);
            paymentInputViewHolder.amountEditTxt.setBackgroundResource(R.drawable.underline_bg_gray);
            paymentInputViewHolder.amountEditTxt.setTextColor(ContextCompat.getColor(context, R.color.g3));
            paymentInputViewHolder.amountEditTxt.setEnabled(false);
        }
    }
}

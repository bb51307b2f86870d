/*
 * Lists the rewards vouchers available to the user and opens the detail screen for the one tapped.
 * setupViews shows a progress dialog and sends a RewardsVoucherRequest. After a successful
 * response, each voucher in dataFactory.rewardsVouchers becomes a VoucherItem row. Each row holds
 * this activity as its RewardsVoucherInterface, so a tap on a card comes back to
 * goToRewardsVoucherDetails, which logs analytics and starts the detail activity with the voucher
 * as an intent extra. An error response shows a dialog that closes the screen, and onDestroy
 * empties the shared voucher list.
 */
package com.talririo.unificare.activity.rewards

import android.content.Intent
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.CardView
import com.android.volley.VolleyError
import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.api.RequestApi
import com.talririo.unificare.api.requestmodels.RewardsVoucherRequest
import com.talririo.unificare.api.responsemodels.VoucherEntity
import com.talririo.unificare.utility.Global
import com.talririo.unificare.utility.adapters.CardRecyclerViewDecoration
import com.talririo.unificare.utility.analytics.Button
import com.talririo.unificare.utility.analytics.GAEvent
import com.talririo.unificare.utility.analytics.Screen
import com.talririo.unificare.utility.dialogs.CustomDialogOnClickListener
import com.talririo.unificare.utility.dialogs.DialogType
import com.talririo.unificare.utility.widgets.RoundedImageView
import com.talririo.unificare.utility.extensions.loadImageFromUrl
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.activity_rewards_voucher.*
import org.json.JSONObject

class RewardsVoucherActivity : BaseActivity(), RewardsVoucherInterface {

    /**
     * Created once per activity; rows are only ever appended, in onResponse.
     */
    private val voucherAdapter = GroupAdapter<ViewHolder>()

    override fun onDestroy() {
        // Empties the voucher list that onResponse reads from dataFactory, before the base class
        // tears down.
        dataFactory.clearRewardsVouchers()
        super.onDestroy()
    }

    override fun getScreenName(): Screen {
        return Screen("Rewards Voucher Screen")
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.title_rewards)
    }

    override fun setupViews() {
        // Spacing between cards is 7dp, converted to pixels for the current screen density.
        rv_vouchers.addItemDecoration(CardRecyclerViewDecoration(Global.convertDpToPx(this, 7)))
        rv_vouchers.adapter = voucherAdapter

        // The progress dialog is shown before the request goes out; its result is handled in the
        // response overrides below.
        showProgressDialog()
        apiManager.makeRequest(RewardsVoucherRequest(this))
    }

    /**
     * Callback called when a rewards voucher item is tapped
     */
    override fun goToRewardsVoucherDetails(voucher: VoucherEntity) {
        // Two analytics events are sent, the Google one carrying the voucher name, before
        // navigating.
        analytics.log(Button("Rewards Voucher Tapped"))
        googleAnalytics.logEventWithValue(GAEvent("Claim"), voucher.voucherName)
        // The voucher travels under the detail activity's extra key and is read back as a
        // Parcelable in its prepareData.
        startActivity(Intent(this, RewardsVoucherDetailsActivity::class.java).putExtra(RewardsVoucherDetailsActivity.EXTRA_REWARDS_VOUCHER_DETAIL, voucher))
    }

    override fun onResponse(requestApi: RequestApi, jsonResponse: JSONObject) {
        // The base class handles the response first; only then are vouchers read from dataFactory.
        super.onResponse(requestApi, jsonResponse)
        // One row per voucher, with this activity as the tap listener; an empty list adds no rows
        // and leaves the list blank.
        dataFactory.rewardsVouchers.forEach {
            voucherAdapter.add(VoucherItem(this, it))
        }
        voucherAdapter.notifyDataSetChanged()
    }

    override fun onResponseWithError(requestApi: RequestApi, jsonResponse: JSONObject, errorCode: Int, shouldFilterError: Boolean) {
        super.onResponseWithError(requestApi, jsonResponse, errorCode, shouldFilterError)
        // Every error response gets the same no-available-vouchers dialog; its top button closes
        // this screen.
        showAlertDialog(DialogType.kNO_AVAILABLE_REWARDS_VOUCHER, object : CustomDialogOnClickListener {
            override fun onDialogTopButtonClicked() {
                finish()
            }
        })
    }

    override fun onErrorResponse(requestApi: RequestApi, error: VolleyError?) {
        super.onErrorResponse(requestApi, error)
        // A network-level error only refreshes the list; no dialog is shown here.
        voucherAdapter.notifyDataSetChanged()
    }

    override fun getLayout() = R.layout.activity_rewards_voucher

    /**
     * One list row that binds a single voucher's image and texts and forwards taps to the
     * listener.
     */
    class VoucherItem (private var listener: RewardsVoucherInterface,
                       private var voucher: VoucherEntity): Item() {
        override fun getLayout() = R.layout.list_row_item_rewards_voucher

        override fun bind(viewHolder: ViewHolder, position: Int) {
            // Load image on UI
            viewHolder.containerView.findViewById<RoundedImageView>(R.id.img_voucher).loadImageFromUrl(voucher.photoUrl)
            viewHolder.containerView.findViewById<AppCompatTextView>(R.id.text_discount_amount).text = voucher.discountAmount
            viewHolder.containerView.findViewById<AppCompatTextView>(R.id.text_voucher_name).text = voucher.voucherName
            viewHolder.containerView.findViewById<AppCompatTextView>(R.id.text_validity).text = voucher.validity

            // Tapping the card hands this row's voucher back through the listener.
            viewHolder.containerView.findViewById<CardView>(R.id.parent_layout).setOnClickListener {
                listener.goToRewardsVoucherDetails(voucher)
            }
        }

    }
}

/*
 * Shows one bill account's management screen as a list of up to three rows: bill details, autopay
 * buttons and, when the account has services, change-plan buttons. The row models in dataModels
 * are built once in setupViews, and rebuildRows turns them into adapter items whenever the screen
 * must be redrawn. Button clicks start child screens or send email-update or autopay-termination
 * requests through apiManager. Their responses return through onResponse and related callbacks,
 * which usually reload the bill list and then redraw the rows. The shared dataFactory holds the
 * bill, service, account and payment-history data that these steps read.
 */
package com.talririo.unificare.activity.bill.manageaccount

import android.app.Activity
import android.content.Intent
import com.android.volley.VolleyError
import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.activity.bill.manageaccount.autopay.AutopayActivity
import com.talririo.unificare.activity.bill.manageaccount.changeplan.ChangePlanDetailsActivity
import com.talririo.unificare.activity.bill.manageaccount.changeplan.ContactDetailsActivity
import com.talririo.unificare.activity.bill.manageaccount.changeplan.ServiceSelectionActivity
import com.talririo.unificare.api.ApiResponseCodes
import com.talririo.unificare.api.RequestApi
import com.talririo.unificare.api.requestmodels.AutopayTerminationRequest
import com.talririo.unificare.api.requestmodels.BillRequest
import com.talririo.unificare.api.requestmodels.UpdateBillingEmailAddressRequest
import com.talririo.unificare.api.responsemodels.BillEntity
import com.talririo.unificare.utility.Global
import com.talririo.unificare.utility.analytics.GAEvent
import com.talririo.unificare.utility.analytics.Screen
import com.talririo.unificare.utility.dialogs.CustomDialogOnClickListener
import com.talririo.unificare.utility.dialogs.DialogType
import com.talririo.unificare.utility.enums.DateFormatPattern
import com.talririo.unificare.utility.extensions.isValid
import com.talririo.unificare.viewmodel.ManageAccountDataModel
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.activity_manage_account.*
import org.json.JSONObject

class ManageAccountActivity : BaseActivity(), ManageAccountListener {

    /**
     * BILL_DETAILS, AUTOPAY and CHANGE_PLAN are list positions and are used the same way as
     * indexes into dataModels, as adapter row positions and as the position reported by button
     * clicks. The two REQUEST_TYPE values are sent to AutopayActivity as its "requestType" extra.
     */
    companion object {
        const val BILL_DETAILS = 0
        const val AUTOPAY = 1
        const val CHANGE_PLAN = 2

        const val EXTRA_SELECTED_BILL_ENTITY = "extra_selected_bill_entity"
        const val REQUEST_CODE = 2019

        const val REQUEST_TYPE_REGISTRATION = "Registration"
        const val REQUEST_TYPE_MODIFICATION = "Modification"
    }

    override fun getLayout(): Int = R.layout.activity_manage_account

    private lateinit var billEntity: BillEntity
    /**
     * Set after a bill-list reload succeeds, so that onBackPressed reports RESULT_OK to the
     * caller.
     */
    private var billUpdated = false

    private val adapter: GroupAdapter<ViewHolder> = GroupAdapter()

    /**
     * Indexed by the position constants, so entry i always describes row i.
     */
    private var dataModels: MutableList<ManageAccountDataModel> = mutableListOf()

    /**
     * The selected service is cleared on entry so that an earlier choice does not carry into this
     * screen. The BillEntity extra is required here, because a null value fails the non-null cast
     * and every later step reads billEntity.
     */
    override fun prepareData() {
        dataFactory.clearSelectedService()

        intent?.extras?.apply {
            billEntity = getParcelable<BillEntity>(EXTRA_SELECTED_BILL_ENTITY) as BillEntity
        }
    }

    override fun getScreenName(): Screen = Screen("Manage Account Screen")

    override fun getToolbarTitle(): String {
        return getString(R.string.title_manage_account)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // AutopayActivity.REQUEST_CODE is used for both autopay launches; the bill is reloaded
        // only when that screen returns AutopayActivity.RESULT_CODE.
        if (requestCode == AutopayActivity.REQUEST_CODE) {
            if (resultCode == AutopayActivity.RESULT_CODE) {
                requestBillList()
            }
        }
    }

    override fun onBackPressed() {
        val resultCode = if (billUpdated) Activity.RESULT_OK else Activity.RESULT_CANCELED
        this.setResult(resultCode)
        super.onBackPressed()
    }

    /**
     * The inclusive range gives two models (0..1) when there are no services, which drops the
     * change-plan row, and three models (0..2) otherwise. Example: one service gives total 2,
     * which yields rows 0, 1 and 2.
     */
    override fun setupViews() {
        // Check for service list is empty or not

        val services = dataFactory.serviceEntityList
        val total = if (services.size == 0) 1 else 2
        for (i in 0..total) {
            dataModels.add(ManageAccountDataModel(i, billEntity))
        }

        rebuildRows()
        rv_manage_account.adapter = adapter
    }

    /**
     * Clears the adapter and adds one item per model, choosing the item type by position. It runs
     * again after reloads and failed or cancelled actions, so the rows show the current models
     * again.
     */
    private fun rebuildRows() {
        adapter.clear()

        dataModels.forEachIndexed { position, data ->
            when (position) {
                BILL_DETAILS -> {
                    adapter.add(ManageAccountBillDetailsItem(this, billEntity))
                }

                AUTOPAY -> {
                    adapter.add(ManageAccountButtonsItem(this, data))
                }

                CHANGE_PLAN -> {
                    adapter.add(ManageAccountButtonsItem(this, data))
                }
            }
        }
    }

    /**
     * The result arrives in onResponse or in an error callback under RequestApi.kBILL_LIST, where
     * the rows are refreshed.
     */
    private fun requestBillList() {
        showProgressDialog()
        val request = BillRequest(this)
        apiManager.makeRequest(request)
    }

    // ManageAccountListener method
    override fun onUpdateEmailButtonClicked(position: Int, email: String) {
        showAlertDialog(DialogType.kCONFIRMATION_UPDATE_EMAIL, object : CustomDialogOnClickListener {
            override fun onDialogTopButtonClicked() {
                showProgressDialog()
                val currentAccount = dataFactory.getCustomerAccountByBillAccount(
                        billEntity.billAccountNo
                )
                val request = UpdateBillingEmailAddressRequest(
                        this@ManageAccountActivity, currentAccount,
                        billEntity, email
                )
                apiManager.makeRequest(request)
            }

            // Cancelling redraws the rows from the stored models.
            override fun onDialogBottomButtonClicked() {
                rebuildRows()
            }
        })
    }

    /**
     * Autopay actions are told apart by comparing the clicked title with the upper-cased string
     * resources. The titles the button item reports must match those exactly, or nothing happens.
     */
    override fun onButtonsViewButtonClicked(position: Int, buttonTitle: String) {
        when (position) {
            AUTOPAY -> {
                val signUpTitle = getString(R.string.manage_autopay_signup).toUpperCase()
                val modifyTitle = getString(R.string.manage_autopay_modify).toUpperCase()
                val deactivateTitle = getString(R.string.manage_autopay_deactivate).toUpperCase()
                if (buttonTitle == signUpTitle) {
                    googleAnalytics.logEvent(GAEvent("Click SIGN UP"))
                    startActivityForResult(
                            Intent(this, AutopayActivity::class.java)
                                    .putExtra(EXTRA_SELECTED_BILL_ENTITY, billEntity)
                                    .putExtra("requestType", REQUEST_TYPE_REGISTRATION),
                            AutopayActivity.REQUEST_CODE
                    )
                } else if (buttonTitle == modifyTitle) {
                    googleAnalytics.logEvent(GAEvent("Click MODIFY"))
                    startActivityForResult(
                            Intent(this, AutopayActivity::class.java)
                                    .putExtra(EXTRA_SELECTED_BILL_ENTITY, billEntity)
                                    .putExtra("requestType", REQUEST_TYPE_MODIFICATION),
                            AutopayActivity.REQUEST_CODE
                    )
                } else if (buttonTitle == deactivateTitle) {
                    googleAnalytics.logEvent(GAEvent("Click DEACTIVATE"))
                    // Defaults to "-" when there is no payment history or the first entry's
                    // transDateNTime is not valid. Otherwise it is reformatted from year-month-day
                    // order to day-month-year order for the dialog.
                    var nextBillDate = "-"
                    if (dataFactory.paymentHistoryEntityList.size > 0) {
                        if ((dataFactory.paymentHistoryEntityList[0]).transDateNTime.isValid()) {
                            nextBillDate = Global.formatDate(
                                    (dataFactory.paymentHistoryEntityList[0]).transDateNTime.toString(),
                                    DateFormatPattern.YEAR_MONTH_DAY, DateFormatPattern.DAY_MONTH_YEAR
                            )
                        }
                    }
                    showAlertDialog(DialogType.kAUTOPAY_TERMINATION,
                            "${billEntity.billingName} ${billEntity.billAccountNo}",
                            nextBillDate, object : CustomDialogOnClickListener {
                        // The termination request is built only after the user confirms. It uses
                        // the customer ID type, the ID number and the system name from the account
                        // that matches this bill.
                        override fun onDialogTopButtonClicked() {
                            showProgressDialog()
                            val currentAccount = dataFactory.getCustomerAccountByBillAccount(
                                    billEntity.billAccountNo
                            )
                            val request = AutopayTerminationRequest(
                                    this@ManageAccountActivity,
                                    currentAccount.primaryCustomerIdType,
                                    currentAccount.customerIdNumber,
                                    billEntity.billAccountNo,
                                    currentAccount.systemName
                            )
                            apiManager.makeRequest(request)
                        }
                    }
                    )
                }
            }

            // With exactly one service, that service is selected and the service choice is
            // skipped. Zero or several services go to ServiceSelectionActivity in change-plan mode
            // instead. Neither request code is handled in onActivityResult.
            CHANGE_PLAN -> {
                dataFactory.clearSelectedService()
                googleAnalytics.logEvent(GAEvent("Click CHANGE MY PLAN"))
                val services = dataFactory.serviceEntityList
                if (services.size == 1) {
                    dataFactory.setSelectedService(services.first())
                    val intent = Intent(this, ChangePlanDetailsActivity::class.java)

                    startActivityForResult(intent, ContactDetailsActivity.REQUEST_CODE)
                } else {
                    val intent = Intent(this, ServiceSelectionActivity::class.java).apply {
                        putExtra("extra_service_type", ServiceSelectionActivity.TYPE_CHANGE_PLAN)
                    }
                    startActivityForResult(intent, 11111)
                }
            }
        }
    }

    /**
     * Clears the shared selected service so it does not outlast this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        dataFactory.setSelectedService(null)
    }

    /**
     * A successful email update or autopay termination first shows a success dialog. Confirming
     * that dialog reloads the bill list, and the kBILL_LIST branch then refreshes the screen.
     */
    override fun onResponse(requestApi: RequestApi, jsonResponse: JSONObject) {
        super.onResponse(requestApi, jsonResponse)
        when (requestApi) {
            RequestApi.kUPDATE_BILLING_EMAIL_ADDRESS -> {
                googleAnalytics.logEvent(GAEvent("Success update billing email address"))
                showAlertDialog(DialogType.kSUCCESS_UPDATE_EMAIL, object : CustomDialogOnClickListener {
                    override fun onDialogTopButtonClicked() {
                        requestBillList()
                    }
                })
            }

            // Only the autopay model is rebuilt from the refreshed bill, since the autopay state
            // is what the earlier actions change. The bill-details row picks up the new billEntity
            // in rebuildRows. The index is always present because setupViews creates at least two
            // models.
            RequestApi.kBILL_LIST -> {
                billEntity = dataFactory.getBillEntityBy(
                        billEntity.billAccountNo
                )
                dataModels[AUTOPAY] = ManageAccountDataModel(AUTOPAY, billEntity)
                rebuildRows()
                billUpdated = true
            }

            RequestApi.kAUTOPAY_TERMINATION -> {
                googleAnalytics.logEvent(GAEvent("Success DEACTIVATE"))
                showAlertDialog(DialogType.kSUCCESS_AUTOPAY_SUBMISSION, object : CustomDialogOnClickListener {
                    override fun onDialogTopButtonClicked() {
                        requestBillList()
                    }
                })
            }
            else -> Global.eLog(TAG, "onResponse unhandled requestApi: $requestApi")
        }
    }

    /**
     * When shouldFilterError is set, the error code is handled by validateErrorCode and none of
     * the request-specific branches run.
     */
    override fun onResponseWithError(requestApi: RequestApi, jsonResponse: JSONObject, errorCode: Int, shouldFilterError: Boolean) {
        super.onResponseWithError(requestApi, jsonResponse, errorCode, shouldFilterError)
        if (shouldFilterError) {
            validateErrorCode(jsonResponse, errorCode)
        } else {
            when (requestApi) {
                RequestApi.kUPDATE_BILLING_EMAIL_ADDRESS -> {
                    googleAnalytics.logEvent(GAEvent("Failed update billing email address"))
                    rebuildRows()
                    showAlertDialog(DialogType.kERROR, getString(R.string.message_generic_error), null)
                }

                RequestApi.kBILL_LIST -> {
                    rebuildRows()
                    showAlertDialog(DialogType.kERROR, getString(R.string.message_generic_error), null)
                }

                RequestApi.kAUTOPAY_TERMINATION -> {
                    googleAnalytics.logEvent(GAEvent("Failed DEACTIVATE"))
                    // A termination that already has an open service request gets its own dialog.
                    // Every other termination error shows the generic failed-submission dialog.
                    if (errorCode == ApiResponseCodes.kAUTOPAY_SR_NUMBER_ALREADY_EXIST.code) {
                        showAlertDialog(DialogType.kAUTOPAY_SR_NUMBER_ALREADY_EXIST, null)
                    } else {
                        showAlertDialog(DialogType.kFAILED_AUTOPAY_SUBMISSION, null)
                    }
                }
                else -> Global.eLog(TAG, "onResponseWithError unhandled requestApi: $requestApi")
            }
        }
    }

    /**
     * Transport-level failures redraw the rows for email updates and bill reloads and log failed
     * terminations. This override shows no dialog of its own.
     */
    override fun onErrorResponse(requestApi: RequestApi, error: VolleyError?) {
        super.onErrorResponse(requestApi, error)
        when (requestApi) {
            RequestApi.kUPDATE_BILLING_EMAIL_ADDRESS -> {
                googleAnalytics.logEvent(GAEvent("Failed update billing email address"))
                rebuildRows()
            }

            RequestApi.kBILL_LIST -> {
                rebuildRows()
            }

            RequestApi.kAUTOPAY_TERMINATION -> {
                googleAnalytics.logEvent(GAEvent("Failed DEACTIVATE"))
            }
            else -> Global.eLog(TAG, "onErrorResponse unhandled requestApi: $requestApi")
        }
    }
}

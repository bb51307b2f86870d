/*
 * Shows one ServiceSelectionItem per entry, taken from dataFactory.cpeInfoList for the CPE type
 * and from dataFactory.serviceEntityList otherwise. The tapped row's position is kept in
 * selectedPosition. A tapped service is written to dataFactory, while a tapped CPE entry is kept
 * in selectedCpe for openCpeScenario. Next stays disabled until a row is tapped, then opens the
 * plan change form or the screen that the CPE scenario calls for. When any of those flows returns
 * one of the three final result codes, this screen passes the code on and finishes.
 */
package com.talririo.unificare.activity.bill.manageaccount.changeplan

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.activity.bill.cpe.CpeFormActivity
import com.talririo.unificare.activity.bill.cpe.CpeOffering
import com.talririo.unificare.activity.bill.cpe.CpeResultActivity
import com.talririo.unificare.activity.rewards.RewardsMessageActivity
import com.talririo.unificare.api.responsemodels.CpeInfoEntity
import com.talririo.unificare.api.responsemodels.ServiceDetailsEntity
import com.talririo.unificare.utility.analytics.Screen
import com.talririo.unificare.utility.dialogs.DialogType
import com.talririo.unificare.utility.extensions.setState
import com.talririo.unificare.viewmodel.CpeChangeFlag
import com.talririo.unificare.viewmodel.ServiceSelectionViewModel
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.activity_service_selection.*
import kotlinx.android.synthetic.main.view_holder_service_selection.*

/**
 * Lists the services (extra_service_type 0, plan change) or the CPE entries (type 1, CPE upgrade)
 * for one to be picked; Next goes on with the picked one.
 */
class ServiceSelectionActivity : BaseActivity(), ServiceSelectionInterface {

    companion object {
        const val EXTRA_SERVICE_TYPE = "extra_service_type"
        const val TYPE_CHANGE_PLAN = 0
        const val TYPE_CPE = 1
    }

    private val adapter = GroupAdapter<ViewHolder>()
    // Read from the intent in prepareData; when the extra is missing, the plan change list is
    // shown.
    private var serviceType = TYPE_CHANGE_PLAN
    // -1 means no row is picked, so no row shows the checked image at first.
    private var selectedPosition = -1
    private var selectedCpe: CpeInfoEntity? = null

    override fun getLayout(): Int = R.layout.activity_service_selection

    override fun getScreenName(): Screen = Screen(Screen.kSERVICE_SELECTION)

    // Depends on serviceType, so the title is right only once prepareData has read the extra.
    override fun getToolbarTitle(): String =
            getString(if (serviceType == TYPE_CPE) R.string.title_turbo_upgrade else R.string.title_change_plan)

    override fun prepareData() {
        serviceType = intent.getIntExtra(EXTRA_SERVICE_TYPE, TYPE_CHANGE_PLAN)
    }

    override fun setupViews() {
        recyclerview_service_selection.layoutManager = LinearLayoutManager(this)
        recyclerview_service_selection.adapter = adapter
        // Typed as List<Any> so one item class serves both lists. Each row decides by the entry's
        // runtime type what a tap saves.
        val entries: List<Any> = if (serviceType == TYPE_CPE) dataFactory.cpeInfoList else dataFactory.serviceEntityList
        entries.forEach { adapter.add(ServiceSelectionItem(it)) }

        button_next.setState(false)
        button_next.setOnClickListener { if (serviceType == TYPE_CPE) openCpeScenario() else openChangePlan() }
    }

    override fun saveSelectedService(selectedService: ServiceDetailsEntity) {
        dataFactory.setSelectedService(selectedService)
    }

    override fun saveSelectedCpe(selectedCpeInfoEntity: CpeInfoEntity) {
        selectedCpe = selectedCpeInfoEntity
    }

    private fun openChangePlan() {
        // ChangePlanDetailsActivity sets ContactDetailsActivity.RESULT_CODE as its own result, and
        // onActivityResult here matches that code.
        startActivityForResult(Intent(this, ChangePlanDetailsActivity::class.java), ContactDetailsActivity.REQUEST_CODE)
    }

    /**
     * An entry already asked for shows that first; otherwise its offering decides what opens.
     */
    private fun openCpeScenario() {
        // Nothing happens while no CPE entry has been tapped.
        val cpeInfoEntity = selectedCpe ?: return
        // Any non-empty currentStatus counts as already submitted and stops here, before the
        // offering is looked at.
        if (cpeInfoEntity.currentStatus.isNotEmpty()) {
            showAlertDialog(DialogType.kCPE_ALREADY_SUBMITTED, CpeAlreadySubmittedDialogListener(this))
            return
        }
        when (CpeOffering.getScenario(cpeInfoEntity)) {
            CpeOffering.NOT_ELIGIBLE ->
                showAlertDialog(DialogType.kCPE_SERVICE_NOT_ELIGIBLE, CpeNotEligibleDialogListener(this))
            CpeOffering.SPEED_UPGRADE ->
                startActivity(Intent(this, RewardsMessageActivity::class.java)
                        .putExtra(RewardsMessageActivity.EXTRA_CPE_INFO_ENTITY, cpeInfoEntity))
            CpeOffering.UPGRADED ->
                startActivityForResult(Intent(this, CpeResultActivity::class.java)
                        .putExtra(CpeResultActivity.EXTRA_CPE_INFO_ENTITY, cpeInfoEntity)
                        .putExtra(CpeResultActivity.EXTRA_FROM_SERVICE_SELECTION, true), CpeResultActivity.REQUEST_CODE)
            // The three upgraded variants share CpeFormActivity and differ only in the change
            // flag: BTU, RG, or BTU_RG for both.
            CpeOffering.UPGRADED_BTU -> openCpeForm(cpeInfoEntity, CpeChangeFlag.BTU)
            CpeOffering.UPGRADED_RG -> openCpeForm(cpeInfoEntity, CpeChangeFlag.RG)
            CpeOffering.UPGRADED_BOTH -> openCpeForm(cpeInfoEntity, CpeChangeFlag.BTU_RG)
            CpeOffering.DEFAULT ->
                showAlertDialog(DialogType.kCPE_ERROR, CpeErrorDialogListener(this))
        }
    }

    private fun openCpeForm(cpeInfoEntity: CpeInfoEntity, changeFlag: CpeChangeFlag) {
        startActivityForResult(Intent(this, CpeFormActivity::class.java)
                .putExtra(CpeFormActivity.EXTRA_CPE_CHANGE_FLAG, changeFlag)
                .putExtra(CpeFormActivity.EXTRA_CPE_INFO_ENTITY, cpeInfoEntity), CpeFormActivity.REQUEST_CODE)
    }

    /**
     * A flow that reached its end closes this screen too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked. Any of the three final result codes, whichever screen sent
        // it, is passed on as this screen's result before it closes.
        if (resultCode == ContactDetailsActivity.RESULT_CODE || resultCode == CpeFormActivity.RESULT_CODE
                || resultCode == CpeResultActivity.RESULT_CODE) {
            setResult(resultCode)
            finish()
        }
    }

    inner class ServiceSelectionItem(private val entry: Any) : Item() {

        override fun getLayout(): Int = R.layout.view_holder_service_selection

        override fun bind(viewHolder: ViewHolder, position: Int) {
            val model = ServiceSelectionViewModel(entry)
            viewHolder.text_service_selection_product.text = model.productName
            viewHolder.text_service_selection_serial.text = model.serialNumber
            viewHolder.img_service_selection_checkbox.setImageResource(
                    if (position == selectedPosition) R.mipmap.ic_checked else R.mipmap.ic_unchecked)
            viewHolder.containerView.setOnClickListener {
                // position is the one captured at bind time. After it is stored,
                // notifyDataSetChanged rebinds every row. For example, tapping row 2 while row 0
                // was picked shows row 2 checked and row 0 unchecked.
                selectedPosition = position
                when (entry) {
                    is ServiceDetailsEntity -> saveSelectedService(entry)
                    is CpeInfoEntity -> saveSelectedCpe(entry)
                }
                button_next.setState(true)
                adapter.notifyDataSetChanged()
            }
        }
    }
}

/*
 * Builds the content of one equipment section of a CPE change form: a title, an optional
 * description and a list of selectable options. cpeUI chooses the section, BTU or wireless router,
 * and changeFlag chooses which detail values each router option carries. Every option wraps the
 * same changeFlag and cpeUI together with its own label and details object, so each option carries
 * its context along with it.
 */
package com.talririo.unificare.viewmodel

import com.talririo.unificare.activity.bill.cpe.CpeFormEquipmentItemOptionsData
import com.talririo.unificare.activity.bill.cpe.CpeFormEquipmentItemOptionsDetailsData
import com.talririo.unificare.activity.bill.cpe.CpeUiFlag

class CpeFormEquipmentItemViewModel (private val changeFlag: CpeChangeFlag, private val cpeUI: CpeUiFlag) {
    lateinit var title: String
    /**
     * Assigned only in the RG_UI branch; read it only when shouldDisplayDescription is true,
     * because reading an unassigned lateinit property throws.
     */
    lateinit var description: String
    var shouldDisplayDescription: Boolean = false
    /**
     * Holds CpeFormEquipmentItemOptionsData items: one for the BTU section and three for the
     * router section.
     */
    lateinit var options: List<Any>

    init {
        when (cpeUI){
            CpeUiFlag.BTU_UI -> {
                title = "Broadband Termination Unit (BTU)"
                // The BTU section has a single option whose details are fixed whatever the
                // changeFlag.
                options = mutableListOf(
                        CpeFormEquipmentItemOptionsData(changeFlag, cpeUI, "Broadband Termination Unit (BTU) with free installation from us!", CpeFormEquipmentItemOptionsDetailsData(
                                CCPChargingMethod = "One - Off Payment",
                                RGResponse = "N",
                                BTUResponse = "Y",
                                RGBTUResponse = "N",
                                CustResponse = "Scenario-3 One - Off Payment",
                                Offering = "UPGRADED",
                                Status = "Created"))
                        )
            }
            CpeUiFlag.RG_UI -> {
                title = "Wireless Router"
                description = "For wireless router replacement (please choose one):"
                // These defaults stay in place unless changeFlag is RG or BTU_RG; with BTU alone,
                // all three router options carry default-constructed details.
                var optionOne = CpeFormEquipmentItemOptionsDetailsData()
                var optionTwo = CpeFormEquipmentItemOptionsDetailsData()
                var optionThree = CpeFormEquipmentItemOptionsDetailsData()

                // With RG the first two options differ only in charging method and customer
                // response text, while the third has an empty charging method and a different
                // status.
                if (changeFlag == CpeChangeFlag.RG){
                    optionOne = CpeFormEquipmentItemOptionsDetailsData("Renewal Service Contract", "Y", "N", "N", "Scenario-4 Renewal Service Contract", "UPGRADED",   "Created")
                    optionTwo = CpeFormEquipmentItemOptionsDetailsData("One - Off Payment", "Y", "N", "N", "Scenario-4 One - Off Payment", "UPGRADED",   "Created")
                    optionThree = CpeFormEquipmentItemOptionsDetailsData("", "N", "N", "N", "Scenario-4", "UPGRADED",   "Created-Profile")
                }
                // With BTU_RG the third option reuses the one-off payment values but moves the "Y"
                // to a different response position than the first two.
                if (changeFlag == CpeChangeFlag.BTU_RG){
                    optionOne = CpeFormEquipmentItemOptionsDetailsData("Renewal Service Contract", "N", "N", "Y", "Scenario-5 Renewal Service Contract", "UPGRADED", "Created")
                    optionTwo = CpeFormEquipmentItemOptionsDetailsData("One - Off Payment", "N", "N", "Y", "Scenario-5 One - Off Payment", "UPGRADED", "Created")
                    optionThree = CpeFormEquipmentItemOptionsDetailsData("One - Off Payment", "N", "Y", "N", "Scenario-5 One - Off Payment", "UPGRADED", "Created")
                }

                options = mutableListOf(
                        CpeFormEquipmentItemOptionsData(changeFlag, cpeUI, "Free wireless router comes with free installation and warranty from TM (2 years contract renewal)", optionOne),
                        CpeFormEquipmentItemOptionsData(changeFlag, cpeUI, "Purchase your wireless router from us at RM188.68 only! (comes with free installation and warranty)", optionTwo),
                        CpeFormEquipmentItemOptionsData(changeFlag, cpeUI, "I want to buy the wireless router on my own (no warranty and installation from us)", optionThree)
                )
                // Only the router section shows its description.
                shouldDisplayDescription = true

            }

        }

    }

}

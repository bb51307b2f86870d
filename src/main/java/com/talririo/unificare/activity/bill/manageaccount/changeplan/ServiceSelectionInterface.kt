/*
 * Callbacks through which a selection screen hands over the chosen service and the chosen CPE
 * entry. Implementers decide where each is stored.
 */
package com.talririo.unificare.activity.bill.manageaccount.changeplan

import com.talririo.unificare.api.responsemodels.CpeInfoEntity
import com.talririo.unificare.api.responsemodels.ServiceDetailsEntity

interface ServiceSelectionInterface {
    fun saveSelectedService(selectedService: ServiceDetailsEntity)
    fun saveSelectedCpe(selectedCpeInfoEntity: CpeInfoEntity)
}

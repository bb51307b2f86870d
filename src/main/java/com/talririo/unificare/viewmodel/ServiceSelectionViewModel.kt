/*
 * Derives the serial number and product name shown when picking a service, from either a service
 * details object or a CPE info object. Any other type leaves both fields as "-".
 */
package com.talririo.unificare.viewmodel

import com.talririo.unificare.api.responsemodels.CpeInfoEntity
import com.talririo.unificare.api.responsemodels.ProductsEntity
import com.talririo.unificare.api.responsemodels.ServiceDetailsEntity

class ServiceSelectionViewModel<out T>(serviceDetailsEntity: T) {

  var serialNumber = "-"
  var productName = "-"

  init {
    if (serviceDetailsEntity is ServiceDetailsEntity) {
      (serviceDetailsEntity.productEntityList as List<ProductsEntity>).forEach {
        // Every product whose serial number contains either marker, ignoring case, overwrites the
        // field, so the last match in the list wins.
        if (it.serialNumber.contains("@unifi", true)) {
          this.serialNumber = it.serialNumber
        } else if (it.serialNumber.contains("@streamyx", true)) {
          this.serialNumber = it.serialNumber
        }
      }
      this.productName = serviceDetailsEntity.prodPromName
    } else if (serviceDetailsEntity is CpeInfoEntity) {
      this.serialNumber = serviceDetailsEntity.currentPackageName
    }
  }
}

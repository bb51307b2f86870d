/*
 * Marks which equipment UI, BTU or RG, an option belongs to.
 */
package com.talririo.unificare.activity.bill.cpe

enum class CpeUiFlag {
    BTU_UI, RG_UI
}

/*
 * Maps integer ids to change-plan detail rows; any id without a matching entry falls back to
 * CURRENT_PLAN.
 */
package com.talririo.unificare.viewmodel

enum class ChangePlanDetailsField(val value: Int) {
    CURRENT_PLAN(1),
    UPGRADE_PLAN(2),
    NICKNAME(3),
    ID_TYPE(4),
    ID_NUMBER(5),
    SERVICE_ADDRESS(6);

    companion object {
        fun valueOf(value: Int): ChangePlanDetailsField {
            return values().find { it.value == value } ?: CURRENT_PLAN
        }
    }
}

/*
 * Maps a CPE info entity's offering text and change flag to one scenario, which the result screen
 * then uses to pick its message.
 */
package com.talririo.unificare.activity.bill.cpe

import com.talririo.unificare.api.responsemodels.CpeInfoEntity

enum class CpeOffering {
    NOT_ELIGIBLE, SPEED_UPGRADE, UPGRADED_BTU, UPGRADED_RG, UPGRADED_BOTH, UPGRADED, DEFAULT;

    companion object {
        fun getScenario(cpeInfoEntity: CpeInfoEntity): CpeOffering {
            // The branches are tested top to bottom. Offering and flag names are matched ignoring
            // case, but the empty-flag tests need exactly empty text. For example, offering
            // "upgraded" with flag "rg only" gives UPGRADED_RG. An unlisted flag such as "RG", or
            // "NOT ELIGIBLE" with any non-empty flag, falls through to DEFAULT.
            return when {
                "NOT ELIGIBLE".equals(cpeInfoEntity.offering, ignoreCase = true)
                        && cpeInfoEntity.cpeChangeFlag == "" -> NOT_ELIGIBLE
                "SPEED UPGRADE".equals(cpeInfoEntity.offering, ignoreCase = true)
                        && cpeInfoEntity.cpeChangeFlag == "" -> SPEED_UPGRADE
                "UPGRADED".equals(cpeInfoEntity.offering, ignoreCase = true)
                        && "BTU ONLY".equals(cpeInfoEntity.cpeChangeFlag, ignoreCase = true) -> UPGRADED_BTU
                "UPGRADED".equals(cpeInfoEntity.offering, ignoreCase = true)
                        && "RG ONLY".equals(cpeInfoEntity.cpeChangeFlag, ignoreCase = true) -> UPGRADED_RG
                "UPGRADED".equals(cpeInfoEntity.offering, ignoreCase = true)
                        && "BTU & RG".equals(cpeInfoEntity.cpeChangeFlag, ignoreCase = true) -> UPGRADED_BOTH
                "UPGRADED".equals(cpeInfoEntity.offering, ignoreCase = true)
                        && cpeInfoEntity.cpeChangeFlag == "" -> UPGRADED
                else -> DEFAULT
            }
        }
    }
}

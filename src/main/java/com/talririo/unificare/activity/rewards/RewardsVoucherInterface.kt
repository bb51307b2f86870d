/*
 * Callback a voucher row uses to report a tapped voucher.
 */
package com.talririo.unificare.activity.rewards

import com.talririo.unificare.api.responsemodels.VoucherEntity

interface RewardsVoucherInterface {

    fun goToRewardsVoucherDetails(voucher: VoucherEntity)
}

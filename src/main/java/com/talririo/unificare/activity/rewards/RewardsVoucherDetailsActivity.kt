/*
 * Shows one voucher's details and lets the user copy its promo code. prepareData reads the
 * VoucherEntity from the intent extras into a lateinit field, and setupViews then fills the
 * header, description, promo code and terms from it. Because the field is lateinit, prepareData
 * must run before setupViews. If the intent has no extras, the field stays unset and reading it
 * throws.
 */
package com.talririo.unificare.activity.rewards

import android.os.Build
import android.os.Parcelable
import android.support.annotation.RequiresApi
import android.support.design.widget.Snackbar
import android.view.View
import com.talririo.unificare.R
import com.talririo.unificare.activity.BaseActivity
import com.talririo.unificare.api.responsemodels.VoucherEntity
import com.talririo.unificare.utility.analytics.Button
import com.talririo.unificare.utility.analytics.Screen
import com.talririo.unificare.utility.extensions.copyToClipboard
import com.talririo.unificare.utility.extensions.loadImageFromUrl
import com.talririo.unificare.utility.extensions.showSnackBar
import kotlinx.android.synthetic.main.activity_rewards_voucher_details.*

class RewardsVoucherDetailsActivity : BaseActivity() {

    private lateinit var voucherEntity: VoucherEntity

    companion object {
        const val EXTRA_REWARDS_VOUCHER_DETAIL = "extra_rewards_voucher_detail"
    }

    override fun getScreenName(): Screen {
        return Screen("Rewards Voucher Details Screen")
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.title_rewards)
    }

    override fun prepareData() {
        intent?.extras?.let {
            // The extra is put by RewardsVoucherActivity and cast straight to VoucherEntity.
            voucherEntity = it.getParcelable<Parcelable>(EXTRA_REWARDS_VOUCHER_DETAIL) as VoucherEntity
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun setupViews() {
        header_img_icon.loadImageFromUrl(voucherEntity.photoUrl)
        // The title format string receives the voucher name first, then the discount amount.
        header_textview_title.text = String.format(getString(R.string.promo_code_title),
                voucherEntity.voucherName, voucherEntity.discountAmount)
        text_promo_code_description.text = voucherEntity.description
        text_promo_code.text = voucherEntity.promoCode

        // Pipe separators become line breaks, so "A|B" shows as two lines; a result that is only
        // whitespace is shown as empty text.
        val formattedTermsAndCondition = voucherEntity.termsAndCondition.replace("|","\n")
        if (formattedTermsAndCondition.isBlank()) {
            text_promo_terms_and_conditions.text = ""
        } else {
            text_promo_terms_and_conditions.text = formattedTermsAndCondition
        }

        button_copy_code.setOnClickListener {
            analytics.log(Button("Rewards voucher details copy promo code button tapped"))

            // The label switches to the copied text and is never switched back on this screen.
            button_copy_code.text = getString(R.string.button_copied)
            // Copies the text shown in the promo code view, which was set from
            // voucherEntity.promoCode.
            copyToClipboard(text_promo_code.text)
            it.showSnackBar(R.string.button_copied, Snackbar.LENGTH_LONG, R.color.secondary, View.TEXT_ALIGNMENT_CENTER)
        }
    }

    override fun getLayout() = R.layout.activity_rewards_voucher_details
}

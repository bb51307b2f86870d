/*
 * Loads canned JSON responses bundled as app assets, picked by an enum key that holds each asset
 * path. getDummyResponse opens the asset through the application's AssetManager, reads it into one
 * buffer, decodes it as UTF-8 and parses it as a JSONObject.
 */
package com.talririo.unificare.utility.dummies;

import com.talririo.unificare.BaseApplication;
import com.talririo.unificare.utility.Global;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DummyData {

    public enum Keys {
        kCUSTOMER_PROFILE("dummies/customer_profile.json"),
        kBILL_LIST("dummies/bill_list.json"),
        kBILL_DETAILS("dummies/bill_details.json"),
        kPAYMENT_STATUS("dummies/payment_status.json"),
        kREWARDS("dummies/rewards.json"),
        kREWARDS_VOUCHERS("dummies/rewards_voucher.json"),
        kREWARDS_FORM("dummies/rewards_form.json"),
        kBANK_LIST("dummies/bank_list.json"),
        /**
         * Termination and submission point to the same file, so both keys return identical data.
         */
        kAUTOPAY_TERMINATION("dummies/autopay_submission_termination.json"),
        kAUTOPAY_SUBMISSION("dummies/autopay_submission_termination.json"),
        kCHANGE_PLAN_PRODUCTS("dummies/change_plan_products.json"),
        kCHANGE_PLAN_SLOF("dummies/change_plan_slof.json"),
        kCPE_CHECK("dummies/cpe_check.json"),
        kCPE_RETRIEVE_INFO("dummies/cpe_info.json"),
        kCPE_SUBMIT("dummies/cpe_result.json");

        private String value;

        Keys(final String valueArg) {
            this.value = valueArg;
        }

        public final String getValue() {
            return this.value;
        }
    }

    /**
     * Returns the parsed asset, or an empty JSONObject if opening, reading or parsing fails.
     */
    public static JSONObject getDummyResponse(Keys keyArg) {
        String samplePath = keyArg.getValue();
        try {
            InputStream is = BaseApplication.getInstance().getAssets().open(samplePath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            return new JSONObject(json);
        } catch (IOException ioe) {
            Global.eLog("DummyData", keyArg.getValue() + " ioe: " + ioe.getMessage());
        } catch (JSONException je) {
            Global.eLog("DummyData", keyArg.getValue() + " je: " + je.getMessage());
        }
        // Reached only after an error was logged, so callers never receive null.
        return new JSONObject();
    }
}

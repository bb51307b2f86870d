/*
 * Sends each API request either to a shared Volley queue or, in an offline-mode build, straight to
 * canned JSON responses, all through one lazily created instance. makeRequest checks connectivity
 * first. Without a network, the request's own listener gets a NoConnectionError at once and
 * nothing is queued. With a network, caching is turned off and the request is logged, then the
 * request's RequestApi value picks the path. Offline mode picks a DummyData entry and passes it to
 * the request's deliverResponse; otherwise the request is tagged and added to the queue.
 */
package com.talririo.unificare.api;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.talririo.unificare.BaseApplication;
import com.talririo.unificare.BuildConfig;
import com.talririo.unificare.api.requestmodels.AutopayBankListRequest;
import com.talririo.unificare.api.requestmodels.AutopaySubmissionRequest;
import com.talririo.unificare.api.requestmodels.AutopayTerminationRequest;
import com.talririo.unificare.api.requestmodels.BaseRequest;
import com.talririo.unificare.api.requestmodels.BillDetailsRequest;
import com.talririo.unificare.api.requestmodels.BillRequest;
import com.talririo.unificare.api.requestmodels.ChangePlanProductsRequest;
import com.talririo.unificare.api.requestmodels.ChangePlanSlofRequest;
import com.talririo.unificare.api.requestmodels.CpeCheckRequest;
import com.talririo.unificare.api.requestmodels.CpeRetrieveInfoRequest;
import com.talririo.unificare.api.requestmodels.CpeSubmitRequest;
import com.talririo.unificare.api.requestmodels.LoginRequest;
import com.talririo.unificare.api.requestmodels.PaymentStatusRequest;
import com.talririo.unificare.api.requestmodels.RewardsFormRequest;
import com.talririo.unificare.api.requestmodels.RewardsRequest;
import com.talririo.unificare.api.requestmodels.RewardsVoucherRequest;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.dummies.DummyData;

import org.json.JSONObject;

/**
 * APIManager Class
 * <p>
 * gets the request config and passes to requestQueue
 */
public class ApiManager {

    /**
     * Log tag taken from the runtime class name, used by the debug and error log calls in
     * makeRequest.
     */
    private final String logTag = getClass().getSimpleName();

    /**
     * Single shared instance, created on the first getInstance call and then kept in this static
     * field.
     */
    private static ApiManager instance;
    private RequestQueueManager requestQueue;
    private DataFactory dataFactory = DataFactory.getInstance();


    /**
     * Private so that getInstance is the only way to build one; the context is passed to
     * RequestQueueManager.getInstance to obtain its queue.
     */
    private ApiManager(Context context) {
        // Instantiate the request queue
        requestQueue = RequestQueueManager.getInstance(context);
    }

    public static ApiManager getInstance() {
        // Uses the application object as the context, so the singleton holds no short-lived screen
        // context.
        if (instance == null) {
            instance = new ApiManager(BaseApplication.getInstance());
        }
        return instance;
    }

    /**
     * adds the baseRequest object to the queue
     * so that baseRequest will be executed
     *
     * @param baseRequest has info of endpoint url, success & failure listeners etc
     */
    public void makeRequest(BaseRequest baseRequest) {
        // Connectivity is checked before the offline-mode branch, so even canned responses are
        // delivered only when Global.isNetworkAvailable reports a network.
        if (Global.isNetworkAvailable(BaseApplication.getInstance())) {
            RequestApi requestApi = baseRequest.getRequestApi();

            // To disable caching
            baseRequest.setShouldCache(false);
            // Logs the API value, URL and parameters of every request that passes the connectivity
            // check, in both modes.
            Global.dLog(logTag, "Executing request: " + requestApi + "\nurl: "
                    + baseRequest.getUrl() + "\nparams: " + baseRequest.getRequestParameters());

            // Build-time flag: when true, no request reaches the queue and the switch below
            // answers from DummyData instead.
            if (BuildConfig.IS_OFFLINE_MODE) {

                JSONObject serverResponses;
                // Each RequestApi value is paired with one request subclass, and each cast assumes
                // that pairing, so a request whose getRequestApi returns another type's value
                // fails with ClassCastException. deliverResponse is called directly, before
                // makeRequest returns.
                switch (baseRequest.getRequestApi()) {
                    // Login is answered with the customer profile entry rather than a key named
                    // for login.
                    case kLOGIN:
                        serverResponses = DummyData.getDummyResponse(DummyData.Keys.kCUSTOMER_PROFILE);
                        ((LoginRequest) baseRequest).deliverResponse(serverResponses);
                        break;

                    case kBILL_LIST:
                        serverResponses = DummyData.getDummyResponse(DummyData.Keys.kBILL_LIST);
                        ((BillRequest) baseRequest).deliverResponse(serverResponses);
                        break;

                    case kBILL_DETAILS:
                        serverResponses = DummyData.getDummyResponse(DummyData.Keys.kBILL_DETAILS);
                        ((BillDetailsRequest) baseRequest).deliverResponse(serverResponses);
                        break;

                    case kPAYMENT_STATUS:
                        serverResponses = DummyData.getDummyResponse(DummyData.Keys.kPAYMENT_STATUS);
                        ((PaymentStatusRequest) baseRequest).deliverResponse(serverResponses);
                        break;

                    case kREWARDS:
                        serverResponses = DummyData.getDummyResponse(DummyData.Keys.kREWARDS);
                        ((RewardsRequest) baseRequest).deliverResponse(serverResponses);
                        break;

                    case kREWARDS_VOUCHER:
                        serverResponses = DummyData.getDummyResponse(DummyData.Keys.kREWARDS_VOUCHERS);
                        ((RewardsVoucherRequest) baseRequest).deliverResponse(serverResponses);
                        break;

                    case kREWARDS_FORM:
                        serverResponses = DummyData.getDummyResponse(DummyData.Keys.kREWARDS_FORM);
                        ((RewardsFormRequest) baseRequest).deliverResponse(serverResponses);
                        break;

                    // Key names do not all mirror the enum names: here kAUTOPAY_BANK_LIST reads
                    // kBANK_LIST, and kREWARDS_VOUCHER reads kREWARDS_VOUCHERS.
                    case kAUTOPAY_BANK_LIST:
                        serverResponses = DummyData.getDummyResponse(DummyData.Keys.kBANK_LIST);
                        ((AutopayBankListRequest) baseRequest).deliverResponse(serverResponses);
                        break;

                    case kAUTOPAY_TERMINATION:
                        serverResponses = DummyData.getDummyResponse(DummyData.Keys.kAUTOPAY_TERMINATION);
                        ((AutopayTerminationRequest) baseRequest).deliverResponse(serverResponses);
                        break;

                    case kAUTOPAY_SUBMISSION:
                        serverResponses = DummyData.getDummyResponse(DummyData.Keys.kAUTOPAY_SUBMISSION);
                        ((AutopaySubmissionRequest) baseRequest).deliverResponse(serverResponses);
                        break;

                    case kCHANGE_PLAN_PRODUCTS:
                        serverResponses = DummyData.getDummyResponse(DummyData.Keys.kCHANGE_PLAN_PRODUCTS);
                        ((ChangePlanProductsRequest) baseRequest).deliverResponse(serverResponses);
                        break;

                    case kCHANGE_PLAN_SLOF:
                        serverResponses = DummyData.getDummyResponse(DummyData.Keys.kCHANGE_PLAN_SLOF);
                        ((ChangePlanSlofRequest) baseRequest).deliverResponse(serverResponses);
                        break;

                    case kCPE_CHECK:
                        serverResponses = DummyData.getDummyResponse(DummyData.Keys.kCPE_CHECK);
                        ((CpeCheckRequest) baseRequest).deliverResponse(serverResponses);
                        break;

                    case kCPE_RETRIEVE_INFO:
                        serverResponses = DummyData.getDummyResponse(DummyData.Keys.kCPE_RETRIEVE_INFO);
                        ((CpeRetrieveInfoRequest) baseRequest).deliverResponse(serverResponses);
                        break;

                    case kCPE_SUBMIT:
                        serverResponses = DummyData.getDummyResponse(DummyData.Keys.kCPE_SUBMIT);
                        ((CpeSubmitRequest) baseRequest).deliverResponse(serverResponses);
                        break;

                    // Any RequestApi value without a case here only logs an error; no listener
                    // callback fires, so the caller gets no response at all.
                    default:
                        Global.eLog(logTag, "setupDummyResponse(): no requestApi found");
                        break;

                }

            } else {
                // The tag is the RequestApi value, so Volley's cancelAll(tag) can drop all queued
                // requests of one kind.
                baseRequest.setTag(requestApi);
                // adds the request to Volley queue to be processed in the background
                RequestQueueManager.requestQueue.add(baseRequest);
            }
        } else {

            // notify the listener that there is no connection
            baseRequest.apiResponseListener
                    .onErrorResponse(baseRequest.getRequestApi(), new NoConnectionError());
        }

    }
}

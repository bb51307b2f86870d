/*
 * Shows one billing account's details as a list of collapsible cards: overview, charges, services,
 * rewards, billing history and payment history. prepareData reads the bill from the launching
 * intent, setupViews builds the six items, wires the adapter and pay button and fires the bill
 * details request, and the three response callbacks refresh the adapter when results arrive.
 * Opening the rewards card runs a chain first: a rewards request, then a CPE eligibility check
 * that business ID types skip, then showRewardsSection, which expands the card saved when its
 * header was tapped. Opening a bill PDF checks the storage permission, the network and the URL in
 * turn, and an expired-PDF result reloads the bill details.
 */
package com.talririo.unificare.activity.bill;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.URLUtil;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.talririo.unificare.R;
import com.talririo.unificare.activity.BaseActivity;
import com.talririo.unificare.activity.bill.manageaccount.ManageAccountActivity;
import com.talririo.unificare.activity.bill.manageaccount.changeplan.ServiceSelectionActivity;
import com.talririo.unificare.activity.payment.PaymentInputActivity;
import com.talririo.unificare.activity.rewards.RewardsMessageActivity;
import com.talririo.unificare.activity.rewards.RewardsVoucherActivity;
import com.talririo.unificare.api.ApiResponseCodes;
import com.talririo.unificare.api.RequestApi;
import com.talririo.unificare.api.requestmodels.BillDetailsRequest;
import com.talririo.unificare.api.requestmodels.CpeCheckRequest;
import com.talririo.unificare.api.requestmodels.CpeRetrieveInfoRequest;
import com.talririo.unificare.api.requestmodels.RewardsRequest;
import com.talririo.unificare.api.responsemodels.BillEntity;
import com.talririo.unificare.api.responsemodels.CustomerAccountEntity;
import com.talririo.unificare.api.responsemodels.RewardEntity;
import com.talririo.unificare.api.responsemodels.ServiceDetailsEntity;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.PermissionUtils;
import com.talririo.unificare.utility.adapters.BillDetailsItem;
import com.talririo.unificare.utility.adapters.BillDetailsRecyclerViewAdapter;
import com.talririo.unificare.utility.adapters.CardRecyclerViewDecoration;
import com.talririo.unificare.utility.adapters.adapterlisteners.BillDetailsItemListener;
import com.talririo.unificare.utility.analytics.Button;
import com.talririo.unificare.utility.analytics.GAEvent;
import com.talririo.unificare.utility.analytics.GAEventLabel;
import com.talririo.unificare.utility.analytics.Screen;
import com.talririo.unificare.utility.dialogs.CustomDialogOnClickListener;
import com.talririo.unificare.utility.dialogs.DialogType;
import com.talririo.unificare.utility.enums.RewardsProductType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class BillDetailsActivity extends BaseActivity implements View.OnClickListener {

	private RecyclerView billDetailsRecyclerView;
	private BillDetailsRecyclerViewAdapter adapter;
	private AppCompatButton payButton;
	/**
	 * Set only in prepareData from the intent extra; getToolbarTitle, setupViews and
	 * requestBillDetails dereference it without a null check, so the extra must be present.
	 */
	private BillEntity billEntity;
	/**
	 * The last tapped PDF URL and its date are kept in fields so openBillHistoryPdf can run again
	 * without arguments after returning from app settings.
	 */
	private String billHistoryUrl;
	private String billDate;

	/**
	 * Recorded when the rewards header is tapped, before the rewards request goes out;
	 * showRewardsSection expands this item at whichever callback ends the rewards and CPE chain.
	 */
	private BillDetailsItem pendingRewardsItem;
	private int pendingRewardsPosition;

	public static final String EXTRA_SELECTED_BILL_ENTITY = "extra_selected_bill_entity";

	@NonNull
	private List<BillDetailsItem> billDetailsItems = new ArrayList<>();

	/**
	 * Passed to the payment screen; setupViews leaves it holding only this bill's account number.
	 */
	private ArrayList<String> billAccountNos = new ArrayList<>();

	@Override
	public void prepareData() {

		// The shared data factory's main bill details are cleared before this bill is read;
		// onDestroy clears them again together with the rewards list.
		dataFactory.clearMainBillDetails();

		//extract bill
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// With no intent or no extras, billEntity stays null.
				billEntity = bundle.getParcelable(EXTRA_SELECTED_BILL_ENTITY);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 876 is the request code used in openBillHistoryPdf to open the bill history web view;
		// only the expired-PDF result reloads, and every other result is ignored.
		if (requestCode == 876) {
			//called from bill history
			if (resultCode == BillHistoryWebViewActivity.kEXPIRED_PDF_CODE) {
				//refresh bill details only
				requestBillDetails();
			}
		}
		else if (requestCode == 878) {
			//returned from the app settings opened for the download pdf permission
			openBillHistoryPdf();
		}
		else if (requestCode == ManageAccountActivity.REQUEST_CODE && resultCode == RESULT_OK) {
			// came from Manage Account Page with data changes
			this.billEntity = this.dataFactory.getBillEntityBy(billEntity.getBillAccountNo());
		}
	}

	@Override
	public Screen getScreenName() {
		return new Screen("Bill Details Screen");
	}

	@Override
	public int getLayout() {
		return R.layout.activity_bill_details;
	}

	@Override
	public String getToolbarTitle() {
		// The toolbar shows the bill account number as the title.
		return billEntity.getBillAccountNo();
	}

	@Override
	public void setupViews() {

		billAccountNos.add(billEntity.getBillAccountNo());
		// After this line the list holds the account number exactly once; the pay button sends
		// this list to the payment screen.
		billAccountNos = new ArrayList<>(Arrays.asList(billEntity.getBillAccountNo()));

		//create list of items from bill entity
		BillDetailsItem headerItem = new BillDetailsItem(getString(R.string.overview_title), BillDetailsItem.Type.OVERVIEW, true);
		headerItem.setBillEntity(billEntity);
		billDetailsItems.add(headerItem);

		BillDetailsItem chargesItem = new BillDetailsItem(getString(R.string.charges_title), BillDetailsItem.Type.CHARGES, true);
		billDetailsItems.add(chargesItem);

		BillDetailsItem servicesItem = new BillDetailsItem(getString(R.string.my_services_title), BillDetailsItem.Type.SERVICES, false);
		billDetailsItems.add(servicesItem);

		BillDetailsItem rewardsItem = new BillDetailsItem(getString(R.string.rewards_title), BillDetailsItem.Type.REWARDS, false);
		rewardsItem.setBillEntity(billEntity);
		billDetailsItems.add(rewardsItem);

		BillDetailsItem billHistoryItem = new BillDetailsItem(getString(R.string.billing_history_title), BillDetailsItem.Type.BILL_HISTORY, false);
		billDetailsItems.add(billHistoryItem);

		BillDetailsItem paymentHistoryItem = new BillDetailsItem(getString(R.string.payment_history_title), BillDetailsItem.Type.PAYMENT_HISTORY, false);
		billDetailsItems.add(paymentHistoryItem);

		//set up recycler view
		billDetailsRecyclerView = findViewById(R.id.rv_bill_details);
		billDetailsRecyclerView.setNestedScrollingEnabled(false);
		adapter = new BillDetailsRecyclerViewAdapter(this, billDetailsItems, itemListener);
		// Card spacing of 7 dp, converted to pixels for this device.
		billDetailsRecyclerView.addItemDecoration(new CardRecyclerViewDecoration(Global.convertDpToPx(this, 7)));
		billDetailsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		billDetailsRecyclerView.setAdapter(adapter);

		payButton = findViewById(R.id.btn_pay);
		payButton.setOnClickListener(this);

		//disabled pay button if out balance is 0
		if (Double.parseDouble(billEntity.getUnbilledUsage().getOutstandingAmount()) <= 0) {
			payButton.setBackgroundResource(R.drawable.button_bg_disabled);
			payButton.setEnabled(false);
		}
		else {
			payButton.setEnabled(true);
		}

		//trigger bill details api call
		requestBillDetails();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clears the shared main bill details and rewards list so they do not outlive this screen.
		dataFactory.clearMainBillDetails();
		dataFactory.clearRewardsList();
	}

	private BillDetailsItemListener itemListener = new BillDetailsItemListener() {
		@Override
		public void onItemHeaderClicked(@NonNull BillDetailsItem billDetailsItem, int position) {

			// Every header except the overview toggles between expanded and collapsed, and each
			// logs its own analytics event.
			switch (billDetailsItem.getType()) {
				case OVERVIEW:
					return;

				case CHARGES:
					analytics.logCrashlyticsEvent(new Button("Charges Header Tapped"));
					if (!billDetailsItem.isExpanded()) {
						expandItem(billDetailsItem, position);
					}
					else {
						collapseItem(billDetailsItem, position);
					}
					break;

				case SERVICES:
					analytics.logCrashlyticsEvent(new Button("Service Details Header Tapped"));
					if (!billDetailsItem.isExpanded()) {
						expandItem(billDetailsItem, position);
					}
					else {
						collapseItem(billDetailsItem, position);
					}
					break;

				case REWARDS:
					analytics.logCrashlyticsEvent(new Button("Rewards Header Tapped"));
					// The rewards card is not expanded here; expansion waits until
					// showRewardsSection runs at the end of the request chain.
					if (!billDetailsItem.isExpanded()) {
						//load the rewards before expanding the item
						Global.dLog(TAG, "callRewardsApi()...");
						pendingRewardsItem = billDetailsItem;
						pendingRewardsPosition = position;

						showProgressDialog();
						RewardsRequest rewardsRequest = new RewardsRequest(billEntity.getBillAccountNo(), BillDetailsActivity.this);
						apiManager.makeRequest(rewardsRequest);
					}
					else {
						collapseItem(billDetailsItem, position);
					}
					break;

				case BILL_HISTORY:
					analytics.logCrashlyticsEvent(new Button("Billing History Header Tapped"));
					if (!billDetailsItem.isExpanded()) {
						expandItem(billDetailsItem, position);
					}
					else {
						collapseItem(billDetailsItem, position);
					}
					break;

				case PAYMENT_HISTORY:
					analytics.logCrashlyticsEvent(new Button("Payment History Header Tapped"));
					if (!billDetailsItem.isExpanded()) {
						expandItem(billDetailsItem, position);
					}
					else {
						collapseItem(billDetailsItem, position);
					}
					break;

				default:
					Global.eLog(TAG, "populateBillDetailItem(): no billDetailsItem.getType() found");
			}
		}

		@Override
		public void onItemRewardsClicked(RewardEntity entity) {

			// Dispatches on product type, ignoring case. A voucher opens the voucher screen. CPE
			// stores the entity and requests CPE info, and the kCPE_RETRIEVE_INFO response then
			// opens service selection. Any other type stores the entity and opens the message
			// screen.
			if (entity.getProductType().equalsIgnoreCase(RewardsProductType.VOUCHER.getType())) {
				googleAnalytics.logEvent(new GAEvent("View vouchers"));

				Intent intent = new Intent(BillDetailsActivity.this, RewardsVoucherActivity.class);
				startActivity(intent);
			}
			else if (entity.getProductType().equalsIgnoreCase(RewardsProductType.CPE.getType())) {
				//save rewards entity
				dataFactory.setSelectedRewardEntity(entity);

				//retrieve CPE info
				Global.dLog(TAG, "callCpeRetrieveApi()...");
				showProgressDialog();

				CpeRetrieveInfoRequest retrieveRequest = new CpeRetrieveInfoRequest(BillDetailsActivity.this);
				apiManager.makeRequest(retrieveRequest);
			}
			else {
				googleAnalytics.logEvent(new GAEvent("Click claim now zero"));
				dataFactory.setSelectedRewardEntity(entity);
				Intent intent = new Intent(BillDetailsActivity.this, RewardsMessageActivity.class);
				startActivity(intent);
			}
		}

		@Override
		public void onItemViewBillHistoryPdfClicked(@NonNull String billPdfUrl, @NonNull String billDate) {
			analytics.log(new Button("View PDF Tapped"));

			//check if there's an internet connection
			//if no internet, prompt an alert popup
			if (Global.isNetworkAvailable(getApplicationContext())) {
				analytics.log(new Button("View PDF Tapped"));

				// Stored into fields so the settings-return path in onActivityResult can reuse
				// them.
				billHistoryUrl = billPdfUrl;
				BillDetailsActivity.this.billDate = billDate;
				openBillHistoryPdf();
			}
			else {
				showAlertDialog(DialogType.kNO_INTERNET, null);
			}
		}

		@Override
		public void onItemServiceDetailsClicked(ServiceDetailsEntity serviceDetailEntity) {
			analytics.log(new Button("My Service Tapped"));
			Intent intent = new Intent(BillDetailsActivity.this, MyServiceActivity.class)
					.putExtra("extra_selected_service", serviceDetailEntity);
			startActivity(intent);
		}

		@Override
		public void onManageButtonClicked() {

			googleAnalytics.logEvent(new GAEvent("Click MANAGE"));
			// Starts Manage Account for a result, so a RESULT_OK return reloads billEntity in
			// onActivityResult.
			if (billEntity != null) {
				Intent intent = new Intent(BillDetailsActivity.this, ManageAccountActivity.class)
						.putExtra(EXTRA_SELECTED_BILL_ENTITY, billEntity);
				BillDetailsActivity.this.startActivityForResult(intent, ManageAccountActivity.REQUEST_CODE);
			}
		}
	};


	private void requestBillDetails() {

		//call bill details api
		Global.dLog(TAG, "callBillDetailsApi()...");
		showProgressDialog();

		// The system name comes from the customer account matched by bill account number; a null
		// lookup result throws on the next line.
		CustomerAccountEntity customerAccountEntity = dataFactory.getCustomerAccountByBillAccount(billEntity.getBillAccountNo());

		BillDetailsRequest billDetailsRequest = new BillDetailsRequest(this, billEntity.getBillAccountNo(), customerAccountEntity.getSystemName());
		apiManager.makeRequest(billDetailsRequest);
	}

	private void openBillHistoryPdf() {

		//check if permission has already been granted
		PermissionUtils.checkPermission(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.PermissionListener() {
			@Override
			public void onNeedPermission(@NonNull String permissionName) {
				Global.dLog(TAG, "onNeedPermission: " + permissionName);
				ActivityCompat.requestPermissions(BillDetailsActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
			}

			@Override
			public void onPermissionPreviouslyDenied(@NonNull String permissionName) {
				Global.dLog(TAG, "onPermissionPreviouslyDenied: " + permissionName);
				ActivityCompat.requestPermissions(BillDetailsActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
			}

			@Override
			public void onPermissionDisabled(@NonNull String permissionName) {
				Global.dLog(TAG, "onPermissionDisabled: " + permissionName);
				showAlertDialog(DialogType.kPERMISSION, new CustomDialogOnClickListener() {
					@Override
					public void onDialogTopButtonClicked() {
						//open settings
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						// Code 878 makes onActivityResult call openBillHistoryPdf again when the
						// user comes back from settings.
						startActivityForResult(intent, 878);
					}

					@Override
					public void onDialogBottomButtonClicked() {

					}
				});
			}

			@Override
			public void onPermissionGranted(@NonNull String[] permissionName) {
				Global.dLog(TAG, "onPermissionGranted: " + Arrays.toString(permissionName));

				//check if there's an internet connection
				//if no internet, prompt an alert popup
				if (Global.isNetworkAvailable(getApplicationContext())) {

					//check if theres's an available url
					if (URLUtil.isValidUrl(billHistoryUrl)) {
						Intent intent = new Intent(getApplicationContext(), BillHistoryWebViewActivity.class)
								.putExtra("extra_bill_history_url", billHistoryUrl)
								.putExtra("extra_bill_date", billDate);
						// Code 876 lets an expired-PDF result trigger a bill details reload.
						startActivityForResult(intent, 876);
					}
					else {
						googleAnalytics.logEvent(new GAEvent("No PDF available"));
						showAlertDialog(DialogType.kNO_PDF_AVAILABLE, null);
					}
				}
				else {
					showAlertDialog(DialogType.kNO_INTERNET, null);
				}
			}
		});
	}

	private void checkCpeEligibility() {

		// ID type is compared, ignoring case, against two business values. Business accounts get
		// the rewards card at once with only the voucher entry and the progress dialog dismissed.
		// Any other account sends a CPE check, whose success or failure leads to
		// showRewardsSection.
		String idType = dataFactory.getLoginResponse().getUserProfile().getIdType();
		if (idType.equalsIgnoreCase("business registration number") || idType.equalsIgnoreCase("company without brn")) {
			//business accounts skip the CPE check
			showRewardsSection();
			dismissProgressDialog();
		}
		else {

			//check if current line is CPE
			Global.dLog(TAG, "callCpeCheckApi()...");
			showProgressDialog();

			CpeCheckRequest cpeCheckRequest = new CpeCheckRequest(this);
			apiManager.makeRequest(cpeCheckRequest);
		}
	}

	@Override
	public void onResponse(@NonNull RequestApi apiCaller, @NonNull JSONObject jsonResponse) {

		// Only bill details, CPE check and CPE retrieve pass the response to the base class; a
		// rewards success goes straight to the eligibility check.
		switch (apiCaller) {
			case kBILL_DETAILS:
				super.onResponse(apiCaller, jsonResponse);

				adapter.notifyDataSetChanged();
				break;

			case kREWARDS:
				checkCpeEligibility();
				break;

			case kCPE_CHECK:
				super.onResponse(apiCaller, jsonResponse);

				// Adds a CPE entry only if the list has no entity equal to a new CPE one. Tapping
				// the header, collapsing it and tapping again reruns the check, and this guard
				// keeps that from adding a second entry.
				RewardEntity rewardEntity = new RewardEntity(RewardsProductType.CPE);
				if (!dataFactory.getRewardEntityList().contains(rewardEntity)) {
					//create rewards item
					dataFactory.getRewardEntityList().add(new RewardEntity(RewardsProductType.CPE));
				}
				showRewardsSection();
				break;

			case kCPE_RETRIEVE_INFO:
				super.onResponse(apiCaller, jsonResponse);

				// The CPE info response opens service selection in CPE mode.
				Intent intent = new Intent(BillDetailsActivity.this, ServiceSelectionActivity.class);
				intent.putExtra("extra_service_type", ServiceSelectionActivity.TYPE_CPE);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	@Override
	public void onResponseWithError(@NonNull RequestApi apiCaller, @NonNull JSONObject jsonResponse, int errorCode, boolean isValidationError) {

		// Validation errors are handled the same way for every request, before the per-request
		// switch.
		if (isValidationError) {
			super.onResponseWithError(apiCaller, jsonResponse, errorCode, true);
			validateErrorCode(jsonResponse, errorCode);
			adapter.notifyDataSetChanged();
			return;
		}

		// A failed rewards request still goes on to the CPE check, and a failed CPE check still
		// opens the rewards card, so tapping the header ends with it expanded.
		switch (apiCaller) {
			case kBILL_DETAILS:
				super.onResponseWithError(apiCaller, jsonResponse, errorCode, false);

				if (errorCode != ApiResponseCodes.kMAINTENANCE.getCode() && errorCode != ApiResponseCodes.kNEW_VERSION.getCode()) {
					googleAnalytics.logEvent(new GAEvent("Failed update billing email address"));
				}
				break;

			case kREWARDS:
				checkCpeEligibility();
				break;

			case kCPE_CHECK:
				super.onResponseWithError(apiCaller, jsonResponse, errorCode, false);
				showRewardsSection();
				break;

			default:
				super.onResponseWithError(apiCaller, jsonResponse, errorCode, false);
				break;
		}

		// Refreshes the list after every non-validation error path.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onErrorResponse(@NonNull RequestApi apiCaller, VolleyError error) {

		// With no connection, the base class handles the error; if the rewards chain was running,
		// the card is still expanded.
		if (error instanceof NoConnectionError) {

			Global.eLog(TAG, "No internet connection. Do not perform calling");
			super.onErrorResponse(apiCaller, error);

			if (apiCaller == RequestApi.kREWARDS || apiCaller == RequestApi.kCPE_CHECK) {
				showRewardsSection();
			}
		}
		else {

			switch (apiCaller) {
				// These cases return early and refresh the list themselves, so the base handling
				// and refresh at the end of the method are not repeated.
				case kCPE_CHECK:
					super.onErrorResponse(apiCaller, error);
					showRewardsSection();
					adapter.notifyDataSetChanged();
					return;

				case kBILL_DETAILS:
					googleAnalytics.logEvent(new GAEvent("Failed update billing email address"));
					break;

				// The rewards error skips the base handler and continues with the CPE check, just
				// as a rewards success does.
				case kREWARDS:
					checkCpeEligibility();
					adapter.notifyDataSetChanged();

					return;

				default:
					break;
			}

			// Bill details and any other request fall through to the base class handling.
			super.onErrorResponse(apiCaller, error);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Ends the rewards chain on every path. It adds the voucher entry unless an equal one is
	 * already present, then expands the saved rewards item.
	 */
	private void showRewardsSection() {
		//show the rewards section
		RewardEntity rewardEntity = new RewardEntity(RewardsProductType.VOUCHER);
		if (!dataFactory.getRewardEntityList().contains(rewardEntity)) {

			dataFactory.getRewardEntityList().add(rewardEntity);
		}

		expandItem(pendingRewardsItem, pendingRewardsPosition);
	}

	private void expandItem(@NonNull BillDetailsItem billDetailsItem, int position) {
		googleAnalytics.logEventWithValue(new GAEvent("Clicks on tab"), billDetailsItem.getRowTitle(), new GAEventLabel("Expand Tab"));
		billDetailsItem.setExpanded(true);

		//delay scroll
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				billDetailsRecyclerView.scrollToPosition(position);
			}
		}, 100);

		//notify adapter
		adapter.notifyItemChanged(position);
	}

	/**
	 * Collapsing does not scroll; it only marks the item and redraws that one position.
	 */
	private void collapseItem(@NonNull BillDetailsItem billDetailsItem, int position) {
		googleAnalytics.logEventWithValue(new GAEvent("Clicks on tab"), billDetailsItem.getRowTitle(), new GAEventLabel("Collapse Tab"));
		billDetailsItem.setExpanded(false);

		//notify adapter
		adapter.notifyItemChanged(position);
	}

	//==============================================
	// Click event
	//==============================================

	@Override
	public void onClick(View v) {

		// Only the pay button is registered with this listener, in setupViews.
		switch (v.getId()) {
			case R.id.btn_pay:
				//google analytics
				analytics.log(new Button("Make Payment Button Tapped"));

				// The payment screen receives the single-account list built in setupViews.
				startActivity(new Intent(this, PaymentInputActivity.class)
						.putExtra("extra_selected_billing_accounts", billAccountNos));
				break;

			default:
				Global.eLog(TAG, "onClick(): no view found");
				break;
		}
	}
}

package com.talririo.unificare.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talririo.unificare.BaseApplication;
import com.talririo.unificare.api.responsemodels.AutopayBankEntity;
import com.talririo.unificare.api.responsemodels.BillDetailEntity;
import com.talririo.unificare.api.responsemodels.BillEntity;
import com.talririo.unificare.api.responsemodels.ChangePlanProductsEntity;
import com.talririo.unificare.api.responsemodels.CpeInfoEntity;
import com.talririo.unificare.api.responsemodels.CreditUtilizationEntity;
import com.talririo.unificare.api.responsemodels.CustomerAccountEntity;
import com.talririo.unificare.api.responsemodels.LoginEntity;
import com.talririo.unificare.api.responsemodels.MainBillDetailsEntity;
import com.talririo.unificare.api.responsemodels.PaymentHistoryEntity;
import com.talririo.unificare.api.responsemodels.PaymentLinkEntity;
import com.talririo.unificare.api.responsemodels.PaymentStatusEntity;
import com.talririo.unificare.api.responsemodels.RewardEntity;
import com.talririo.unificare.api.responsemodels.ServiceDetailsEntity;
import com.talririo.unificare.api.responsemodels.UserProfileEntity;
import com.talririo.unificare.api.responsemodels.VoucherEntity;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.adapters.PaymentItem;
import com.talririo.unificare.utility.enums.RewardsProductType;
import com.talririo.unificare.utility.storage.EncryptedKeyStore;
import com.talririo.unificare.utility.storage.EncryptedKeyStoreKeys;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manages the data stored in Values Classes
 */
public class DataFactory {

    private final String logTag = getClass().getSimpleName();

    // Instance
    private static DataFactory instance;

    private EncryptedKeyStore encryptedKeyStore;

    private LoginEntity loginEntity;
    private List<CustomerAccountEntity> customerAccountList;
    private List<BillEntity> billEntityList;
    private CustomerAccountEntity customerAccount;
    private MainBillDetailsEntity mainBillDetails;
    private String selectedBillNumber;
    private List<PaymentItem> paymentItemList;
    private PaymentLinkEntity paymentLinkEntity;
    private PaymentStatusEntity paymentStatusEntity;
    private String checkCoverageUrl;
    private ServiceDetailsEntity selectedService;
    private RewardEntity selectedRewardEntity;
    private List<RewardEntity> rewardEntityList;
    private List<VoucherEntity> rewardsVouchers;
    private List<AutopayBankEntity> autopayBanks;
    private List<ChangePlanProductsEntity> changePlanProducts;
    private String selectedProduct;
    private String slofReferenceNumber;
    private String selectedSalutation;
    private List<CpeInfoEntity> cpeInfoList;
    private Integer selectedCpeOptionPosition;
    private boolean isSelectedCpeOptionSelected;

    /* Private Constructor
     *  use getInstance() to obtain the shared instance
     */
    private DataFactory() {
        encryptedKeyStore = BaseApplication.getInstance().getEncryptedKeyStore();
        // -1 means no CPE option position is chosen; clearDataFactory restores the same state.
        selectedCpeOptionPosition = -1;
        isSelectedCpeOptionSelected = false;
    }

    public static DataFactory getInstance() {
        if (instance == null) {
            instance = new DataFactory();
        }
        return instance;
    }

    /**
     * clears the core data in the dataFactory
     */
    public void clearDataFactory() {
        // Only the in-memory state is reset; the login saved in the encrypted key store stays, so
        // getLoginResponse still returns it afterwards. String fields become "" while entities and
        // lists become null.
        loginEntity = null;
        billEntityList = null;
        customerAccountList = null;
        customerAccount = null;
        mainBillDetails = null;
        paymentItemList = null;
        paymentLinkEntity = null;
        paymentStatusEntity = null;
        checkCoverageUrl = null;
        selectedService = null;
        selectedRewardEntity = null;
        autopayBanks = null;
        rewardsVouchers = null;
        rewardEntityList = null;
        selectedBillNumber = "";
        changePlanProducts = null;
        slofReferenceNumber = "";
        selectedProduct = "";
        selectedSalutation = "";
        cpeInfoList = null;
        selectedCpeOptionPosition = -1;
        isSelectedCpeOptionSelected = false;
    }

    /* Getter & Setter for CustomerProfile Entity */

    /**
     * set Login response JSONObject to saved in local memory
     *
     * @param serverResponse The response for login request
     */
    public void setLoginResponse(JSONObject serverResponse) {
        Global.dLog(logTag, "setLoginResponse: " + serverResponse);

        // Kept in memory and also persisted, so the login survives clearDataFactory and a process
        // restart.
        loginEntity = new LoginEntity(serverResponse);
        // save in the encrypted key store
        encryptedKeyStore.saveEntity(EncryptedKeyStoreKeys.kLOGIN, loginEntity);
    }

    /**
     * Get Login response JSONObject from saved in local memory
     *
     * @return the response JSONObject if existed
     */
    public LoginEntity getLoginResponse() {
        // The encrypted store is read on every call, even when an in-memory copy exists. Lookup
        // order is memory, then store, then a new empty LoginEntity, so this never returns null.
        LoginEntity loginInStore = encryptedKeyStore.getEntity(EncryptedKeyStoreKeys.kLOGIN, LoginEntity.class);
        if (loginEntity == null) {
            if (loginInStore != null) {
                return loginInStore;
            } else {
                return new LoginEntity();
            }
        } else return loginEntity;
    }

    public UserProfileEntity getUserProfileEntity() {
        UserProfileEntity userProfileEntity = getLoginResponse().getUserProfile();
        // Falls back to an empty profile so callers never get null.
        if (userProfileEntity == null) {
            return new UserProfileEntity();
        } else return userProfileEntity;
    }

    /**
     * sets the check coverage URL
     *
     * @param checkCoverageUrl the check coverage URL
     */
    public void setCheckCoverageURL(String checkCoverageUrl) {
        this.checkCoverageUrl = checkCoverageUrl;
    }

    /**
     * @return the check coverage URL
     */
    public String getCheckCoverageURL() {
        return checkCoverageUrl;
    }

    /**
     * @param billAccountNo a selected billing account number
     * @return a customer Account holding that billing account
     */
    public CustomerAccountEntity getCustomerAccountByBillAccount(String billAccountNo) {
        int i;
        CustomerAccountEntity customer = new CustomerAccountEntity();
        if (customerAccountList != null) {
            for (i = 0; i < customerAccountList.size(); i++) {
                customer = customerAccountList.get(i);
                for (BillEntity bill : customer.getBillingAccounts()) {
                    if (bill.getBillAccountNo().equalsIgnoreCase(billAccountNo))
                        return customer;
                }
            }
            return new CustomerAccountEntity();
        } else return customer;
    }

    /* Getter & Setter for CustomerAccount Entity */

    /**
     * set customerAccount JSONObject to saved in local memory
     *
     * @param customerAccountJArray The response for customerAccountList
     */
    public void setCustomerAccountList(JSONArray customerAccountJArray) {
        customerAccountList = new ArrayList<>();
        Type listType = new TypeToken<List<CustomerAccountEntity>>() {
        }.getType();
        Gson gson = new Gson();
        // The ArrayList above is discarded; Gson's result becomes the list.
        customerAccountList = gson.fromJson(customerAccountJArray.toString(), listType);
    }

    /**
     * gets Bill list from the customer account
     *
     * @return the list of bill entities
     */
    public List<BillEntity> getBillEntityList() {
        // Rebuilds the cached field on every call by flattening each customer's billing accounts
        // in list order. For example, customers with 2 and 1 accounts give 3 entries. Never
        // returns null.
        billEntityList = new ArrayList<>();
        List<BillEntity> billingAccounts;
        if (customerAccountList != null && customerAccountList.size() > 0) {
            for (int i = 0; i < customerAccountList.size(); i++) {
                billingAccounts = customerAccountList.get(i).getBillingAccounts();
                if (billingAccounts.size() > 0)
                    billEntityList.addAll(billingAccounts);
            }
        }
        if (billEntityList != null)
            return billEntityList;
        else return new ArrayList<>();
    }

    /**
     * Gets BillEntity based on the billAccountID
     *
     * @param billAccountNo Unique number is required for finding the exact Bill Entity
     * @return The BillEntity
     */
    public BillEntity getBillEntityBy(String billAccountNo) {
        int i;
        // Called for its side effect of refreshing billEntityList from customerAccountList. The
        // match below is case-sensitive, unlike getCustomerAccountByBillAccount.
        getBillEntityList();
        if (billEntityList != null && billEntityList.size() > 0) {
            for (i = 0; i < billEntityList.size(); i++) {
                if (billEntityList.get(i).getBillAccountNo().equals(billAccountNo))
                    return billEntityList.get(i);
            }
        }
        // A miss returns a new empty BillEntity, never null.
        return new BillEntity();
    }

    /* Getter & Setter for Bill Entity */

    /**
     * Returns MainBillDetailsEntity
     *
     * @return The MainBillDetailsEntity
     */
    public MainBillDetailsEntity getMainBillDetailsEntity() {
        // Never returns null, so the null checks on its result in the methods below always pass.
        if (mainBillDetails != null) {
            return mainBillDetails;
        } else {
            return new MainBillDetailsEntity();
        }
    }

    /**
     * set bill details JSONObject to saved in local memory
     *
     * @param mainBillDetailsJObject The response for a list of bill details
     */
    public void setMainBillDetailsEntity(JSONObject mainBillDetailsJObject) {
        mainBillDetails = new MainBillDetailsEntity(mainBillDetailsJObject);
    }

    /**
     * Returns the latest bill details
     *
     * @return The latest bill details
     */
    public BillDetailEntity getLatestBillDetail() {
        MainBillDetailsEntity mainBillDetailsEntity = getMainBillDetailsEntity();
        if (mainBillDetailsEntity != null) {
            if (mainBillDetailsEntity.getBillDetailsList().size() > 0) {
                // Index 0 is taken as the latest, so this relies on the order in which
                // MainBillDetailsEntity stores its list.
                return mainBillDetailsEntity.getBillDetailsList().get(0);
            } else return new BillDetailEntity();
        } else return new BillDetailEntity();
    }

    /**
     * resets the main bill details to an empty entity
     */
    public void clearMainBillDetails() {
        // Resets to an entity parsed from an empty JSON object rather than to null. Getters then
        // see that parsed entity instead of the default-constructed one.
        setMainBillDetailsEntity(new JSONObject());
    }

    /**
     * @return the credit utilization entity of the main bill details
     */
    public CreditUtilizationEntity getCreditUtilization() {
        final MainBillDetailsEntity mainBillDetailsEntity = getMainBillDetailsEntity();
        if (mainBillDetailsEntity != null)
            return mainBillDetailsEntity.getCreditUtilizationEntity();
        else return new CreditUtilizationEntity();
    }

    /**
     * sets the selected bill number
     *
     * @param selectedBill selected bill number
     */
    public void setSelectedBillNumber(String selectedBill) {
        selectedBillNumber = selectedBill;
    }

    public String getSelectedBillNumber() {
        return selectedBillNumber;
    }

    /**
     * Gets the list of bill histories from MainBillDetailsEntity entity
     *
     * @return A list of {@link BillDetailEntity}
     */
    public List<BillDetailEntity> getBillHistoryEntityList() {
        final List<BillDetailEntity> billDetailEntityList;
        if (getMainBillDetailsEntity() != null) {
            final List<BillDetailEntity> billDetailList = getMainBillDetailsEntity().getBillDetailsList();
            if (billDetailList.size() > 0) {
                // At most 6 entries are returned. For example, 10 entries give items 0 to 5,
                // copied into a new list. With 1 to 5 entries, the entity's own list is returned,
                // so changes to it affect the stored details.
                if (billDetailList.size() >= 6)
                    billDetailEntityList = new ArrayList<>(billDetailList.subList(0, 6));
                else billDetailEntityList = billDetailList;
            } else {
                billDetailEntityList = new ArrayList<>();
            }
        } else {
            billDetailEntityList = new ArrayList<>();
        }
        return billDetailEntityList;
    }

    /**
     * Gets the list of payment histories from MainBillDetailsEntity entity
     *
     * @return A list of {@link PaymentHistoryEntity}
     */
    public List<PaymentHistoryEntity> getPaymentHistoryEntityList() {
        List<PaymentHistoryEntity> paymentHistoryEntityList;
        final MainBillDetailsEntity mainBillDetailsEntity = getMainBillDetailsEntity();
        if (mainBillDetailsEntity != null) {
            paymentHistoryEntityList = mainBillDetailsEntity.getPaymentDetailsList();
            if (paymentHistoryEntityList.size() > 0) {
                // Same cap of 6 as bill history. The copy is only made when the list is trimmed.
                if (paymentHistoryEntityList.size() >= 6) {
                    paymentHistoryEntityList = new ArrayList<>(paymentHistoryEntityList.subList(0, 6));
                }
            } else {
                paymentHistoryEntityList = new ArrayList<>();
            }
        } else {
            paymentHistoryEntityList = new ArrayList<>();
        }
        return paymentHistoryEntityList;
    }

    /**
     * POST PAYMENT LINK Entity Methods
     */
    public void setPaymentLinkEntity(JSONObject paymentLink) {
        paymentLinkEntity = new PaymentLinkEntity(paymentLink);
    }

    public PaymentLinkEntity getPaymentLinkEntity() {
        if (paymentLinkEntity != null) {
            return paymentLinkEntity;
        } else {
            return new PaymentLinkEntity();
        }
    }

    /**
     * SET PAYMENT ITEMS Methods
     */
    public void setPaymentItemList(List<PaymentItem> paymentItemList) {
        this.paymentItemList = new ArrayList<>();
        // The stored list is the caller's own instance, so later changes by the caller show up
        // here.
        this.paymentItemList = paymentItemList;
    }

    public List<PaymentItem> getPaymentItemList() {
        if (paymentItemList != null) {
            return paymentItemList;
        } else return new ArrayList<>();
    }

    /**
     * PAYMENT STATUS ENTITY METHODS
     */
    public void setPaymentStatusEntity(JSONObject paymentStatusJObject) {
        // A null response stores a default PaymentStatusEntity, so the getter never falls back to
        // a fresh one afterwards.
        if (paymentStatusJObject != null)
            paymentStatusEntity = new PaymentStatusEntity(paymentStatusJObject);
        else paymentStatusEntity = new PaymentStatusEntity();
    }

    public PaymentStatusEntity getPaymentStatusEntity() {
        if (paymentStatusEntity != null)
            return paymentStatusEntity;
        else return new PaymentStatusEntity();
    }

    /**
     * Get a list of services from the main bill details
     *
     * @return A list of services found in the main bill details
     */
    public List<ServiceDetailsEntity> getServiceEntityList() {
        List<ServiceDetailsEntity> billServiceList;
        final MainBillDetailsEntity mainBillDetailsEntity = getMainBillDetailsEntity();
        if (mainBillDetailsEntity != null) {
            billServiceList = mainBillDetailsEntity.getServiceDetailsEntityList();
            // An empty list is swapped for a new one, so an empty result is never the entity's own
            // list.
            if (billServiceList.size() <= 0)
                billServiceList = new ArrayList<>();
        } else {
            billServiceList = new ArrayList<>();
        }
        return billServiceList;
    }


    /**
     * Clears the selected service entity
     */
    public void clearSelectedService() {
        selectedService = null;
    }

    /**
     * sets the selected service entity
     *
     * @param selectedService service entity selected by the user
     */
    public void setSelectedService(final ServiceDetailsEntity selectedService) {
        this.selectedService = selectedService;
    }

    /**
     * get the selected service entity
     *
     * @return service entity selected by the user
     */
    public ServiceDetailsEntity getSelectedService() {
        if (selectedService != null)
            return selectedService;
        else return new ServiceDetailsEntity();
    }

    /**
     * Set the customer account selected by the user
     *
     * @param customerAccountEntity Selected customer account entity
     */
    public void setCustomerAccount(CustomerAccountEntity customerAccountEntity) {
        customerAccount = customerAccountEntity;
    }

    /**
     * get the current selected customer account entity
     *
     * @return customer account entity
     */
    public CustomerAccountEntity getCustomerAccount() {
        if (customerAccount != null)
            return customerAccount;
        else return new CustomerAccountEntity();
    }

    /**
     * sets the selected product
     *
     * @param selectedProduct selected product
     */
    public void setSelectedProduct(String selectedProduct) {
        this.selectedProduct = selectedProduct;
    }

    /**
     * @return the selected product
     */
    public String getSelectedProduct() {
        return this.selectedProduct;
    }

    /**
     * sets the selected salutation
     *
     * @param selectedSalutation selected salutation
     */
    public void setSelectedSalutation(String selectedSalutation) {
        this.selectedSalutation = selectedSalutation;
    }

    /**
     * @return the selected salutation
     */
    public String getSelectedSalutation() {
        return this.selectedSalutation;
    }

    /*
    Getter and Setter for the slofReferenceNumber
     */
    public void setSlofReferenceNumber(String slofReferenceNumber) {
        this.slofReferenceNumber = slofReferenceNumber;
    }

    public String getSlofReferenceNumber() {
        // null yields a single space. After clearDataFactory the value is "" instead, which is not
        // converted.
        return slofReferenceNumber != null ? slofReferenceNumber : " ";
    }

    /**
     * Getter & Setter for the selected reward entity
     */
    public void setSelectedRewardEntity(RewardEntity rewardEntity) {
        selectedRewardEntity = rewardEntity;
    }

    public RewardEntity getSelectedRewardEntity() {
        if (selectedRewardEntity != null)
            return selectedRewardEntity;
        else return new RewardEntity(null);
    }

    /**
     * Clears the selected reward entity
     */
    public void clearSelectedRewardEntity() {
        selectedRewardEntity = null;
    }

    /**
     * Get the list of rewards
     *
     * @return a list of RewardEntities
     */
    public List<RewardEntity> getRewardEntityList() {
        if (rewardEntityList != null)
            return rewardEntityList;
        else return rewardEntityList = new ArrayList<>();
    }

    /**
     * Set the rewards entity, keeping only ZERO and TURBO rewards
     *
     * @param rewardListJArray JSONArray of the rewards
     */
    public void setRewardEntityList(JSONArray rewardListJArray) {
        // Gson replaces this placeholder list. An empty JSON array gives an empty list.
        rewardEntityList = new ArrayList<>();
        Type listType = new TypeToken<List<RewardEntity>>() {
        }.getType();
        Gson gson = new Gson();
        rewardEntityList = gson.fromJson(rewardListJArray.toString(), listType);

        // Filters in place, keeping product types that equal ZERO or TURBO, ignoring case. For
        // example, with [ZERO, X, TURBO], X is removed at i=1, and TURBO is then checked at i=1.
        for (int i = 0; i < rewardEntityList.size(); i++) {
            final RewardEntity rewardItem = rewardEntityList.get(i);
            if (!(rewardItem.getProductType().equalsIgnoreCase(RewardsProductType.ZERO.getType())
                    || rewardItem.getProductType().equalsIgnoreCase(RewardsProductType.TURBO.getType()))) {
                rewardEntityList.remove(rewardItem);
                // the next item moved into this index
                i--;
            }
        }
    }

    /* Setter and Getter for Reward Vouchers */

    /**
     * Clears the rewards list for new rewards
     */
    public void clearRewardsList() {
        rewardEntityList = new ArrayList<>();
    }

    /**
     * Clears the list of rewards vouchers
     */
    public void clearRewardsVouchers() {
        rewardsVouchers = new ArrayList<>();
    }

    /**
     * @return a list of rewards vouchers
     */
    public List<VoucherEntity> getRewardsVouchers() {
        // List getters that find null return a new list without storing it, so adding to the
        // result changes nothing here.
        if (rewardsVouchers != null) {
            return rewardsVouchers;
        } else return new ArrayList<>();
    }

    /**
     * @param rewardsVouchersJArray JSONArray of rewards vouchers
     */
    public void setRewardsVouchersList(JSONArray rewardsVouchersJArray) {
        rewardsVouchers = new ArrayList<>();
        Type listType = new TypeToken<List<VoucherEntity>>() {
        }.getType();
        Gson gson = new Gson();
        rewardsVouchers = gson.fromJson(rewardsVouchersJArray.toString(), listType);
    }

    /* Setter and Getter for Autopay */

    /**
     * @return a list of AutoPayBanks Entity
     */
    public List<AutopayBankEntity> getAutopayBanks() {
        if (autopayBanks != null) {
            return autopayBanks;
        } else return new ArrayList<>();
    }

    /**
     * @param autopayBanksJArray JSONArray of banks
     */
    public void setAutopayBanks(final JSONArray autopayBanksJArray) {
        autopayBanks = new ArrayList<>();
        Type listType = new TypeToken<List<AutopayBankEntity>>() {
        }.getType();
        Gson gson = new Gson();
        autopayBanks = gson.fromJson(autopayBanksJArray.toString(), listType);
    }

    /* Change Plan Setter and Getter */

    /**
     * @param jsonArrayProducts set change plan products
     */
    public void setChangePlanProducts(JSONArray jsonArrayProducts) {
        changePlanProducts = new ArrayList<>();
        Type listType = new TypeToken<List<ChangePlanProductsEntity>>() {
        }.getType();
        Gson gson = new Gson();
        changePlanProducts = gson.fromJson(jsonArrayProducts.toString(), listType);
    }

    /**
     * @return a list of change plan products
     */
    public List<ChangePlanProductsEntity> getChangePlanProducts() {
        if (changePlanProducts != null) {
            return changePlanProducts;
        } else return new ArrayList<>();
    }

    /**
     * @return the selected CPE option position
     */
    public int getSelectedCpeOptionPosition() {
        // -1 when no position is set.
        return selectedCpeOptionPosition;
    }

    /**
     * @param selectedCpeOptionPosition to set selected option
     */
    public void setSelectedCpeOptionPosition(Integer selectedCpeOptionPosition) {
        // null maps to -1, the same as the cleared state.
        if (selectedCpeOptionPosition != null) {
            this.selectedCpeOptionPosition = selectedCpeOptionPosition;
        } else {
            this.selectedCpeOptionPosition = -1;
        }
    }

    /**
     * @return isSelectedCpeOptionSelected
     */
    public boolean getIsSelectedCpeOptionSelected() {
        return isSelectedCpeOptionSelected;
    }

    /**
     * sets whether a CPE option is selected
     */
    public void setIsSelectedCpeOptionSelected(boolean isSelectedCpeOptionSelected) {
        this.isSelectedCpeOptionSelected = isSelectedCpeOptionSelected;
    }

    /**
     * @return a list of CPE information
     */
    public List<CpeInfoEntity> getCpeInfoList() {
        if (cpeInfoList != null) {
            return cpeInfoList;
        } else return new ArrayList<>();
    }

    /**
     * @param cpeInfoJArray set CPE information
     */
    public void setCpeInfoList(JSONArray cpeInfoJArray) {
        cpeInfoList = new ArrayList<>();
        Type listType = new TypeToken<List<CpeInfoEntity>>() {
        }.getType();
        Gson gson = new Gson();
        // Gson replaces the list created above. An empty JSON array gives an empty list.
        cpeInfoList = gson.fromJson(cpeInfoJArray.toString(), listType);
    }
}

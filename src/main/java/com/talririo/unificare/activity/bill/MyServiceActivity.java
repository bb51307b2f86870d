/*
 * Shows the details of a single service passed in as a Parcelable extra: its name, status, start
 * date, installation address and product list. prepareData pulls the ServiceDetailsEntity out of
 * the intent. setupViews then binds each field to its text view and hands the products to a
 * RecyclerView adapter. setupViews reads serviceDetails without a null check, so it relies on
 * prepareData having found the extra.
 */
package com.talririo.unificare.activity.bill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talririo.unificare.R;
import com.talririo.unificare.activity.BaseActivity;
import com.talririo.unificare.api.responsemodels.ProductsEntity;
import com.talririo.unificare.api.responsemodels.ServiceDetailsEntity;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.adapters.CardRecyclerViewDecoration;
import com.talririo.unificare.utility.adapters.CustomRecyclerViewAdapter;
import com.talririo.unificare.utility.analytics.Screen;
import com.talririo.unificare.utility.enums.DateFormatPattern;

import java.util.ArrayList;
import java.util.List;

public class MyServiceActivity extends BaseActivity {
    public static final String EXTRA_SELECTED_SERVICE = "extra_selected_service";

    private AppCompatTextView serviceNameText;
    private AppCompatTextView serviceStatusText;
    private AppCompatTextView startDateText;
    private AppCompatTextView unitLotText;
    private AppCompatTextView floorBldgText;
    private AppCompatTextView streetTypeNameText;
    private AppCompatTextView sectionText;
    private AppCompatTextView cityPostCodeText;
    private AppCompatTextView stateText;
    private AppCompatTextView countryText;

    private RecyclerView productsRecyclerView;
    private CustomRecyclerViewAdapter productsAdapter;

    private ServiceDetailsEntity serviceDetails;
    /**
     * Starts empty and is replaced in setupViews by the entity's own list, which the adapter then
     * receives.
     */
    List<ProductsEntity> products = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_services;
    }

    /**
     * Leaves serviceDetails null when the intent or its extras are missing.
     */
    @Override
    public void prepareData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                serviceDetails = bundle.getParcelable(EXTRA_SELECTED_SERVICE);
            }
        }
    }

    @Override
    public Screen getScreenName() {
        return new Screen("My Service Screen");
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_my_service);
    }

    @Override
    public void setupViews() {
        serviceNameText = findViewById(R.id.text_service_name);
        serviceStatusText = findViewById(R.id.text_service_status);
        startDateText = findViewById(R.id.text_service_start_date);

        unitLotText = findViewById(R.id.text_unit_lot);
        floorBldgText = findViewById(R.id.text_floor_bldg);
        streetTypeNameText = findViewById(R.id.text_street_type_name);
        sectionText = findViewById(R.id.text_section);
        cityPostCodeText = findViewById(R.id.text_city_post_code);
        stateText = findViewById(R.id.text_state);
        countryText = findViewById(R.id.text_country);

        productsRecyclerView = findViewById(R.id.recyclerView);

        products = serviceDetails.getProductEntityList();

        // Rewrites the start date from YEAR_MONTH_DAY order to DAY_MONTH_YEAR order for display.
        String startDateStr = Global.formatDate(serviceDetails.getStartDate(), DateFormatPattern.YEAR_MONTH_DAY, DateFormatPattern.DAY_MONTH_YEAR);
        // The lowercase status is both the shown text and the key Global.getStatusBackground uses
        // to pick the badge background, so the two always match.
        String serviceStatusStr = serviceDetails.getStatus().toLowerCase();

        serviceNameText.setText(serviceDetails.getProdPromName());
        serviceStatusText.setText(serviceStatusStr);
        serviceStatusText.setBackgroundResource(Global.getStatusBackground(serviceStatusStr));
        startDateText.setText(startDateStr);

        unitLotText.setText(serviceDetails.getUnitLot());
        // String.concat rejects null on either side, so floor, building, street type, street name,
        // city and postcode must all be non-null. For example, city "Ipoh" and postcode "30000"
        // show as "Ipoh, 30000".
        floorBldgText.setText(serviceDetails.getFloorNo().concat(" ").concat(serviceDetails.getBuildingName()));
        streetTypeNameText.setText(serviceDetails.getStreetType().concat(" ").concat(serviceDetails.getStreetName()));
        sectionText.setText(serviceDetails.getSection());
        cityPostCodeText.setText(serviceDetails.getCity().concat(", ").concat(serviceDetails.getPostcode()));
        stateText.setText(serviceDetails.getState());
        countryText.setText(serviceDetails.getCountry());

        // The adapter serves several list types, and kPRODUCTS selects its product entries.
        productsAdapter = new CustomRecyclerViewAdapter(this, products, CustomRecyclerViewAdapter.ListType.kPRODUCTS);

        // The value 7 goes through Global.convertDpToPx to set the spacing between cards.
        CardRecyclerViewDecoration itemSpacing = new CardRecyclerViewDecoration(Global.convertDpToPx(this, 7));

        productsRecyclerView.addItemDecoration(itemSpacing);
        productsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the list does not scroll on its own and moves with any
        // scrolling parent it sits in.
        productsRecyclerView.setNestedScrollingEnabled(false);
        productsRecyclerView.setAdapter(productsAdapter);
    }


}

/*
 * Runs the main listing screen as an activity, with a header above the list holding a keyword box,
 * a price range and a status choice. applySearch validates the prices, copies the inputs into the
 * filter fields, empties the list, drops the main cache entry and reloads from the start. loadPage
 * and getCacheKey both read those fields, so a reload and its cache entry follow the last search.
 * Before any search the fields keep their Java defaults, so a load asks for active listings with
 * no region, keyword or price bounds.
 */
package com.pelmedex.qiba.sht;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.model.Region;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;
import com.pelmedex.qiba.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShtListActivity_main extends ShtListBaseActivity {
    View headerView;
    RadioGroup statusGroup;
    RadioButton allRadio,activeRadio;
    RadioButton stopRadio;
    EditText priceLowEdit,priceHighEdit;
    EditText searchEdit;
    ImageView addButton;
    Button clearButton,searchButton;    

    void initHeader(){
    	// The header is added to the list, so it scrolls with the rows.
    	headerView=getLayoutInflater().inflate(R.layout.layout_sht_header, null);
        listView.addHeaderView(headerView);
    	statusGroup=(RadioGroup)headerView.findViewById(R.id.radioGroup1);
    	activeRadio=(RadioButton)headerView.findViewById(R.id.radio_ing);
    	stopRadio=(RadioButton)headerView.findViewById(R.id.radio_stop);
    	allRadio=(RadioButton)headerView.findViewById(R.id.radio_all);
    	priceLowEdit=(EditText)headerView.findViewById(R.id.editText_price_low);
    	priceHighEdit=(EditText)headerView.findViewById(R.id.editText_price_high);
    	searchEdit=(EditText)headerView.findViewById(R.id.editText_search);
    	clearButton=(Button)headerView.findViewById(R.id.button_clear);
    	searchButton=(Button)headerView.findViewById(R.id.button_search);
    	statusGroup.setOnCheckedChangeListener(new ShtListCheckedChangeListener(this));
    	clearButton.setOnClickListener(new ShtListMainClearClickListener(this));
    	searchButton.setOnClickListener(new ShtListMainSearchClickListener(this));    	
    }
    
    void resetFilters(){  
    	searchEdit.setText(""); 
    	priceLowEdit.setText("");
    	priceHighEdit.setText("");
    	activeRadio.setChecked(true);
    }
    
    void applySearch(){
    	if(validateInput()){
    		//can search
    		readFilters();
    		// The list is emptied and the cached entry removed before loading, so old results
    		// neither show nor come back from the cache.
    		adapter.clear();
    		adapter.notifyDataSetChanged();
    		getCoreService().cacheManager.removeCache(CacheManager.mainShtsKey);
    		loadFromServer();    		
    	}
    }
    
    boolean validateInput(){
    	boolean result=false;
    	String strLow,strHigh;
    	strLow=priceLowEdit.getText().toString().trim();
    	strHigh=priceHighEdit.getText().toString().trim();
    	int low,high;
    	low=0;
    	high=0;
    	// An empty box counts as 0, and a high of 0 means no upper bound; for example, low 50 with
    	// high 20 alerts that the range is wrong, while low 50 with high 0 passes.
    	if(strLow.length()>0){
    		low=CommonUtils.parseIntSafe(strLow);
    	}
    	if(strHigh.length()>0){
    		high=CommonUtils.parseIntSafe(strHigh);
    	}
    	// Either bound below 0 alerts that prices cannot be negative and blocks the search.
    	if(low>=0&&high>=0){
    		if(high>0&&high<low){
    			showAlert("价格区间设置有误!");
    		}else{
    			result=true;
    		}
    	}else{
    		showAlert("价格不能是负的!");
    	}
    	return result;
    }

    @Override
    void setupActions(){
        navHeader.setTitle("跳蚤市场");
    }

    @Override
    void setupExtras(){
        initHeader();
    }
    
    @Override
    public String getUrl() { 
	return CacheManager.mainShtsKey;
    }
    
    void openEditor() {
    	if(requireLogin()){
    		//Current user
    		startActivity(new Intent(this, ShtEditActivity.class));
    	}
    }	
	
    void readFilters(){
    	// Runs after validateInput has passed; the region is taken from the service's selected
    	// city at search time.
    	keyword=searchEdit.getText().toString().trim();
    	minPrice=CommonUtils.parseIntSafe(priceLowEdit.getText().toString().trim());
        maxPrice=CommonUtils.parseIntSafe(priceHighEdit.getText().toString().trim());
        // The radio choice maps to statusFilter 0 for active, 1 for closed and 2 for all.
        if(activeRadio.isChecked()){
        	statusFilter=0;
        }else if(stopRadio.isChecked()){
        	statusFilter=1;
        }else{
        	statusFilter=2;//allRadio
        }
        region=getCoreService().selectedCity;
    }

    int statusFilter,minPrice,maxPrice;
    String keyword;    
    Region region;

    @Override
    public void onResponse(ApiMessage message) {
        super.onResponse(message);
        if("GetShtList".equals(message.functionName)){
            handleResponse(message);
        }
    }

    //statusFilter: 0 active, 1 stop, 2 all
    @Override
    void loadPage(int offset){
        // When checkNetwork(true) returns true, no request is sent.
        if(checkNetwork(true)){
            return;
        }
        showDefaultWaiting();

        JSONObject params = new JSONObject();
        try {
            params.put("offset",offset);
            if (region!=null) {
                params.put("region",region.toJson());
            }
            if(!CommonUtils.isEmpty(keyword)){
        	params.put("search", keyword);
            }
            // Status 2 adds no status field at all.
            if(statusFilter==0){
        	params.put("status","active");
            }else if(statusFilter==1){
        	params.put("status","stop");
            }
            // Price bounds are sent only when above 0, matching the rule in validateInput that 0
            // means unset.
            if(minPrice>0){
        	params.put("price_low",minPrice);
            }
            if(maxPrice>0){
        	params.put("price_high",maxPrice);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getCoreService().settings.addCommonParams(params);

        sendRequestWithData("GetShtList", params, offset);
    }

    @Override
    public String getCacheKey() {
        // The key joins region, keyword, status and both prices; the colon keeps min 1 max 23
        // (1:23) apart from min 12 max 3 (12:3).
        StringBuffer sb = new StringBuffer();
        if(region!=null){
            sb.append(region.toString());
        }
        sb.append(keyword);
        sb.append(String.valueOf(statusFilter));
        sb.append(String.valueOf(minPrice));
        sb.append(":");
        sb.append(String.valueOf(maxPrice));
        return sb.toString();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	//BigAddButton
	addButton=(ImageView)findViewById(R.id.imageView_big_add);
	addButton.setVisibility(View.VISIBLE);
	addButton.setOnClickListener(new ShtListMainAddListener(this));
	loadOrPrompt();
    }
    
    @Override
    protected void onResume(){
	super.onResume();
	// addButton is set in onCreate, which Android calls before onResume, so the animation has its
	// view.
	startBigButtonAnimation(addButton);
    }
}

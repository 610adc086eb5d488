/*
 * Central Android service that builds and owns the app's shared modules and keeps one static
 * instance through which they reach each other. onCreate sets the base directory and provisional
 * account directories, builds one shared HTTP client with a cookie-bearing context, and constructs
 * every module. It then runs initStorage to open storage and load caches, and logs in with the
 * stored credentials. Network changes reach dispatchRequest, which either logs in again or lets
 * the travel tracker and share queue proceed. resync runs the periodic checks, and loadSyncData
 * replaces pending users, bikes and travels from a sync reply.
 */
package com.pelmedex.qiba.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

import com.pelmedex.qiba.asyncimage.ImageLoader;
import com.pelmedex.qiba.asyncimage.ImageResources;
import com.pelmedex.qiba.bike.Bike;
import com.pelmedex.qiba.model.BaseEntity;
import com.pelmedex.qiba.model.Region;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.travel.TravelRecord;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.util.LocationDbHelper;
import com.pelmedex.qiba.util.RegionDatabase;

public class BkCoreService extends Service {

	public AccountService accountStore;
	
	public ApnService apnService;
	
	public BikeBrandService bikeBrandService;
	
	public NetworkMonitor connection;
	
	public Settings settings;

	public String baseDir;
	
	public String storageDir;
	
	public String tempDir;

	public String accountDir;
	
	public String accountCacheDir;
	
	public String pendingDir;

	/**
	 * Set at the start of onCreate and cleared in onDestroy; isRunning, getInstance and
	 * getBikePrefs all read it.
	 */
	private static BkCoreService instance;
	
	public BaseEntity entity;
	
	public LocationUploadService locationUploadService;
	
	public BikeListService bikeService;
	
	public SharePendingQueue sharePendingQueue;
	
	public BikeTypeService bikeTypeService;
	
	public TravelHistory travelHistory;
	
	public Region selectedCity;
	
	public FavoriteService favoriteService;
	
	public CacheManager cacheManager;
	
	public TravelTracker travelTracker;
	
	public RegisterService registerService;
	
	public LoginService loginService;

	public GpsTracker gpsTracker;
	
	/**
	 * isReady treats the service as usable only when this is true and credentials are stored.
	 */
	public boolean connected;
	
	public HttpClient httpClient;

	public HttpContext httpContext;

	/**
	 * Attached to httpContext, so requests executed with that context share one set of cookies.
	 */
	public CookieStore cookieStore;
	
	public ThreadSafeClientConnManager httpConnManager;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any module is built, so getInstance and getBikePrefs already return this
		// service for the rest of onCreate.
		instance = this;
		baseDir = getFilesDir().getAbsolutePath();
		// Directories start under id 0, e.g. baseDir/account/0/cache, until initStorage finds a
		// cached user with a real id.
		setAccountDirs(0);
		Log.i("bike", baseDir);
		//init httpClient
		initHttpClient();
		//init modules
		settings = new Settings();
		
		connection = new NetworkMonitor(this);
		
		loginService = new LoginService();
		registerService = new RegisterService();
		accountStore = new AccountService();
		
		gpsTracker = new GpsTracker(this);
		travelTracker = new TravelTracker();
		bikeBrandService = new BikeBrandService();
		bikeService = new BikeListService(); 
		bikeTypeService = new BikeTypeService();
		locationUploadService = new LocationUploadService();
		sharePendingQueue = new SharePendingQueue();
		travelHistory = new TravelHistory();
		apnService = new ApnService();
		favoriteService = new FavoriteService();
		cacheManager = new CacheManager();
		// Must follow construction of all modules, because initStorage calls load or loadCache on
		// settings, accountStore and the others.
		initStorage();
		// Uses the username and password that accountStore.loadCache restored inside initStorage.
		login(accountStore.currentUser.username, accountStore.currentUser.password);
	}

	@Override
	public void onDestroy() {
		instance = null;
		// Stops the NetworkMonitor created in onCreate.
		connection.stopListening();
		super.onDestroy();
	}
	
	public boolean isCurrentAccount(User user){
		if (user != null){
			return isCurrentAccountId(user.id);
		}
		return false;
	}
	
	/**
	 * An id of 0 never counts as current, because 0 is the id the account directories use before
	 * any account is loaded.
	 */
	public boolean isCurrentAccountId(long id){
		if (id != 0 && id == accountStore.currentUser.id) {
			return true;
		}
		return false;
	}
	
	public static SharedPreferences getBikePrefs(){
		// This only works while the service runs, because getInstance is null otherwise.
		return getInstance().getSharedPreferences("bike", MODE_PRIVATE);
	}
	
	/**
	 * Shared files go under storageDir, which may be external, while both databases open under the
	 * internal baseDir. Account directories are switched to the cached user before the bike,
	 * travel and share caches load, so those loads run with that account's directories in place.
	 */
	private void initStorage(){
		storageDir = getStorageDir();
		CommonUtils.ensureDirectory(storageDir);
		tempDir = storageDir + "/temp";
		CommonUtils.ensureDirectory(tempDir);
		String s = storageDir + "/image_cache";
		ImageLoader.init(this, s);
		s = "dr.html";
		RegionDatabase.open(this, baseDir + "/" + s);
		LocationDbHelper.open(this, baseDir + "/" + "do.html");
		ImageResources.init(this);
		settings.load();
		accountStore.loadCache();
		if (accountStore.currentUser.id != 0){
			setAccountDirs(accountStore.currentUser.id);
		}
		bikeBrandService.loadCache();
		bikeTypeService.loadCache();
		bikeService.loadCache();
		travelTracker.loadCache();
		travelHistory.init();
		sharePendingQueue.loadCache();
	}
	
	/**
	 * Builds baseDir/account/<id> with cache and pending subdirectories, e.g. id 42 gives
	 * .../account/42/cache and .../account/42/pending. The previous account's directories are left
	 * on disk.
	 */
	public void setAccountDirs(long id){
		accountDir = baseDir + "/account/" + String.valueOf(id);
		accountCacheDir = accountDir + "/cache";
		pendingDir = accountDir + "/pending";
		CommonUtils.ensureDirectory(accountDir);
		CommonUtils.ensureDirectory(accountCacheDir);
		CommonUtils.ensureDirectory(pendingDir);
	}
	
	/**
	 * Does nothing without stored credentials or without a network. With both, a service that is
	 * not yet connected logs in again; a connected one notifies the travel tracker and then the
	 * share queue.
	 */
	public void dispatchRequest(NetworkMonitor conn){
		if (hasCredentials()){
			if (conn.isNetworkAvailable()){
				if (isReady()){
					travelTracker.onNetworkChanged(conn);
					sharePendingQueue.onNetworkReady(conn);
				}
				else {
					login();
				}
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new LocalBinder wrapping this service.
		return new LocalBinder(this);
	}
	
	public static boolean isRunning(){
		if (instance == null){
			return false;
		}
		else {
			return true;
		}
	}
	
	public static BkCoreService getInstance(){
		return instance;
	}
	
	private String getStorageDir() {
    	// The fallback needs baseDir, so baseDir must be assigned first.
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		// Used only while external storage is mounted.
    		return Environment.getExternalStorageDirectory() + "/data/com.pelmedex.bike";
    	}
    	else {
    		return this.baseDir;
    	}
    }

	/**
	 * Builds one client with a thread-safe pool of up to 100 connections and 30-second connect and
	 * read timeouts. Only the http scheme on port 80 is registered.
	 */
	void initHttpClient(){
		HttpParams params = new BasicHttpParams();
		
		// 设置一些基本参数
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// With Expect: 100-continue, a request body is sent only after the server's interim reply.
		HttpProtocolParams.setUseExpectContinue(params, true);
		
		ConnManagerParams.setMaxTotalConnections(params, 100);
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		
		// 使用线程安全的连接管理来创建HttpClient
		httpConnManager = new ThreadSafeClientConnManager(params, schemeRegistry);
		httpClient = new DefaultHttpClient(httpConnManager, params);
		
		httpContext = new BasicHttpContext();
		cookieStore = new BasicCookieStore();
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}
	
	public void login(String username, String password){
		loginService.login(username, password);
	}
	
	public void login() {
		login(accountStore.currentUser.username, accountStore.currentUser.password);
	}
		
	/**
	 * True only when a current user exists and both username and password are non-empty.
	 */
	public boolean hasCredentials(){
		User user = accountStore.currentUser;
		return user != null && !CommonUtils.isEmpty(user.username) && !CommonUtils.isEmpty(user.password);
	}
	
	/**
	 * Requires stored credentials and the connected flag.
	 */
	public boolean isReady(){
		if (!hasCredentials()){
			return false;
		}
		if (!connected){
			return false;
		}
		return true;
	}
	
	/**
	 * State is reset first: caches, then account, then travel, then location uploads. The "Logout"
	 * action is dispatched only after that, so its listeners see the reset state.
	 */
	public void logout(){
		cacheManager.clearCaches();
		accountStore.resetAccount();
		travelTracker.resetTravel();
		locationUploadService.onPause();
		Dispatcher.getInstance().dispatchAction("Logout");
	}
	
	/**
	 * Saves only the travel tracker's cache.
	 */
	public void saveBikeData(){
		travelTracker.saveCache();
	}
	
	/**
	 * Skipped entirely without credentials. locationUploadService is paused only when no travel is in
	 * progress.
	 */
	public void resync(){
		if (hasCredentials()){
			travelTracker.periodicCheck();
			sharePendingQueue.resumeIfOnline();
			apnService.refreshIfStale();
			if (!travelTracker.hasTravel()){
				locationUploadService.onPause();
			}
			accountStore.refreshAttentionIfStale();
		}
	}
	
	  /**
	   * Does nothing for a failed reply. Each key that is present replaces its whole pending set,
	   * because the clear runs before the loop. Keys that are absent leave their data as it was.
	   * For example, a reply carrying only "bike_cache" with two bikes clears the pending bikes
	   * and caches those two. Recent users and pending travels are left untouched.
	   */
	  public void loadSyncData(ApiMessage apiMessage){
	        if (apiMessage.isSuccess()){
	            if (apiMessage.responseParams.has("user_cache")){
	                accountStore.clearRecentUsers();
	                JSONArray _data = apiMessage.responseParams.optJSONArray("user_cache");
	                for (int i=0; i < _data.length(); i++){
	                    JSONObject _json = _data.optJSONObject(i);
	                    User _recentUser = User.fromJson(_json);
	                    accountStore.updateRecentUser(_recentUser);
	                }
	            }
	            if (apiMessage.responseParams.has("bike_cache")){
	                bikeService.clearPendingBikes();
	                JSONArray _data = apiMessage.responseParams.optJSONArray("bike_cache");
	                for (int i=0; i < _data.length(); i++){
	                    JSONObject _json = _data.optJSONObject(i);
	                    Bike _bike = Bike.fromJson(_json);
	                    bikeService.cacheBike(_bike);
	                }
	            }
	            if (apiMessage.responseParams.has("travel_cache")){
	            	travelHistory.clearPending();
	                JSONArray _data = apiMessage.responseParams.optJSONArray("travel_cache");
	                for (int i=0; i < _data.length(); i++){
	                    JSONObject _json = _data.optJSONObject(i);
	                    TravelRecord _tr = TravelRecord.fromJson(_json);
	                    travelHistory.addPendingTravel(_tr);
	                }
	            }
	        }
	    }
}

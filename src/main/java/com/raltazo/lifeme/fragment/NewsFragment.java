/*
 * Shows a pull-to-refresh list of pushed news messages, grouped by day, read from a per-account
 * table through PullInfoDao and refreshed from a remote index. Pulling down fetches the index and
 * downloads the newest day unless all its messages are already stored, or downloads a single
 * message announced by a push; pulling up downloads up to five days that exist remotely but not
 * locally. Each message needs an XML request, whose three parsed values are inserted as a row, and
 * an image request, saved to the cache directory with its byte size recorded. Completion is
 * tracked by static counters and flags, which a 3-second poll checks and a 15-second timeout cuts
 * off; stopReflash then rebuilds the list from the database. A push reaches the fragment either
 * through preferences read in onResume or through a broadcast received between onResume and
 * onPause.
 */
package com.raltazo.lifeme.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.PullInfoDao;
import com.raltazo.lifeme.entity.MyPullException;
import com.raltazo.lifeme.entity.PullContent;
import com.raltazo.lifeme.entity.PullItem;
import com.raltazo.lifeme.entity.PullMessageInfoOfDate;
import com.raltazo.lifeme.entity.PullMessageInfoOfMonth;
import com.raltazo.lifeme.entity.PullMessageOfDB;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.myinterface.PassBundle;
import com.raltazo.lifeme.ui.NewsWebViewActivity;
import com.raltazo.lifeme.utils.FileUtils;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.PullMessageComparator;
import com.raltazo.lifeme.utils.PullMessageDateComparator;
import com.raltazo.lifeme.utils.PullParseXmlForRemotePullMessage;
import com.raltazo.lifeme.utils.PullUtils;
import com.raltazo.lifeme.utils.UtilsSundry;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class NewsFragment extends Fragment {

	private String TAG = "NewsFragment";
	public SharedPreferences sp;
	private PassBundle passBundle;
	public String emailAddress;

	/**
	 * Days shown by the adapter, each holding at least one PullContent; rebuilt from the database
	 * by getPullItems on view creation, in stopReflash, and when a refresh finds nothing to
	 * download.
	 */
	private ArrayList<PullItem> pullItems;

	private PullInfoDao pullInfoDao;
	
	/**
	 * Parsed remote index from the last pull-down or pull-up; month 0, and date 0 within it, are
	 * taken as the newest day by both ifHasLastInfoAtlocation and downloadLastPullMessage.
	 */
	public ArrayList<PullMessageInfoOfMonth> remotePullMessageInfoOfMonths;
	/**
	 * Static refresh state shared by every instance: isNeedStopReflash is what the 3-second poll
	 * checks, and the two counters are compared to decide that every begun download has counted as
	 * succeeded.
	 */
	public static boolean getRemoteInfoResult = false;
	public static boolean isNeedStopReflash = false;
	public static int begingDownloadCounts = 0;
	public static int succeedDownloadCounts = 0;
	/**
	 * Database table for the logged-in address, or defaultUser when no address is saved; set in
	 * initOnCreateView before any query uses it.
	 */
	public static String tableNameByEmailAddress;
	
	private Handler mHandler = new Handler();
	private SampleListAdapter mAdapter;

	private PullToRefreshListView mListView;

	
	/**
	 * Set when an image load completes and cleared on failure, cancellation and onStop.
	 */
	private static boolean resultImgloader  = false;
	/**
	 * Distinct remote dates, plus in loseDaysInfo the first date entry seen for each; getLoseDays
	 * later drops the entries whose date is in locationDays, the dates already stored.
	 */
	private ArrayList<String> remoteDays = new ArrayList<String>();
	private ArrayList<PullMessageInfoOfDate> loseDaysInfo = new ArrayList<PullMessageInfoOfDate>();
	private ArrayList<String> locationDays = new ArrayList<String>();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * 推送收到的消息编号
	 */
	private String pullMessageSN_ReceiveByPush;
	/**
	 * Download result handed in by preferences or the broadcast; -1 means the pushed message is
	 * not yet stored. Reset to 0 at the end of each handling.
	 */
	private int pullMessage_XiaZaiJieGuo = 0;
	/**
	 * Two-digit message numbers under date that beginDownload fetches; both are set by
	 * downloadJutiMessage before it calls beginDownload.
	 */
	private ArrayList<String> multipleNumbers = new ArrayList<String>();
	private String date = null;
	
	/**
	 * Timeout posted 15 s after a refresh starts: shows a network failure, cancels the poll and
	 * ends the refresh without calling stopReflash, so the counters and the list are not reset
	 * here.
	 */
	private Runnable stopGetRemoteInfoResult = new Runnable(){

		@Override
		public void run() {
			Toast.makeText(getActivity(), getResources().getString(R.string.huoquxinxishibai_network), Toast.LENGTH_SHORT).show();
			mHandler.removeCallbacks(checkGetRemoteInfoResult);
			new FinishRefresh().execute();
		}
	};
	
	/**
	 * Polls every 3 s. When every begun download has also been counted as succeeded it marks the
	 * result good and stops; a response handler that sets isNeedStopReflash on failure also ends
	 * the loop here.
	 */
	private Runnable checkGetRemoteInfoResult = new Runnable(){

		@Override
		public void run() {
			if(begingDownloadCounts==succeedDownloadCounts){
				getRemoteInfoResult = true;
				isNeedStopReflash = true;
			}
			if(isNeedStopReflash){
				stopReflash();
			}else{
				mHandler.postDelayed(checkGetRemoteInfoResult, 3000);
			}
		}
	};
	View rootView ;
	LinearLayout new_baike_root_liner;
	TextView tv_hasNewMessage;
	TextView tv_historyMessage;
	
	//0为默认第一次下载，-1为新下载
	private int model_XiaLaHuoQuNeiRong = 0;
	//记录是否显示过有最新信息了 -1为不显示 1为显示
	
	private int Show_HasLastMsgToast = 1;
	//来源（0为默认点击事件（不是最新推送过来的），1为最新推送过来的）
	private int model_XiaLaLaiYuan=0;
	/**
	 * Runs after onCreate, which creates pullInfoDao; initOnCreateView must set the table name
	 * before getPullItems queries it, and the adapter must exist before initView attaches it to
	 * the list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		L.i("bczpush", TAG + ".onCreateView");
		rootView = inflater.inflate(R.layout.fragment_news, null);
		initOnCreateView(savedInstanceState);
		try {
			pullItems = getPullItems();
		} catch (Exception e) {
		}
		L.i("bczpull", "pullItems.size=" + pullItems.size());
		mAdapter = new SampleListAdapter();
		initView(inflater, rootView);
		return rootView;
	}

	/**
	 * Binds the adapter, enables both pull directions and, when nothing is stored, adds the two
	 * empty-list hints.
	 */
	private void initView(LayoutInflater inflater, View rootView) {
		mListView = (PullToRefreshListView) rootView.findViewById(R.id.new_baike_list_view);		
		mListView.setAdapter(mAdapter);
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down removes the top hint from the root layout.
				if(tv_hasNewMessage!=null&&new_baike_root_liner!=null){
					new_baike_root_liner.removeView(tv_hasNewMessage);
				}
				// Outside China the refresh ends at once and no request is made.
				if(!UtilsSundry.isInChina(getActivity())){
					stopReflash();	
				}else{
					
				L.i("bczpull", "1");
				// -1 is set when a push reports an undownloaded message, so this pull fetches just
				// that message. It is checked before model_XiaLaLaiYuan, so a broadcast carrying
				// -1 downloads here and model_XiaLaLaiYuan stays 1 until the next pull.
				if(model_XiaLaHuoQuNeiRong==-1){
				model_XiaLaHuoQuNeiRong = 0;
					try {
						downloadJutiMessage(pullMessageSN_ReceiveByPush);
					} catch (MyPullException e) {
						Toast.makeText(getActivity(), getResources().getString(R.string.huoquxinxishibai_down), Toast.LENGTH_SHORT).show();
					}
				}else{
					// A broadcast with nothing left to download only redraws the list from the
					// database.
					if(model_XiaLaLaiYuan==1){
						model_XiaLaLaiYuan = 0;
						stopReflash();
				}else{
						getRemotePullInfo(1);
				}
				}
				// Start the 3-second completion poll and the 15-second timeout; stopReflash
				// cancels both.
				mHandler.postDelayed(checkGetRemoteInfoResult, 3000);
				mHandler.postDelayed(stopGetRemoteInfoResult, 15000);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(tv_historyMessage!=null&&new_baike_root_liner!=null){
					new_baike_root_liner.removeView(tv_historyMessage);
				}
				if(!UtilsSundry.isInChina(getActivity())){
					stopReflash();
				}else{
				L.i("bczpull", "2");
				// 4 routes the index response to the history branch, which fills in days missing
				// locally.
				getRemotePullInfo(4);
				mHandler.postDelayed(checkGetRemoteInfoResult, 3000);
				mHandler.postDelayed(stopGetRemoteInfoResult, 15000);
				}
			}});
		
		// With nothing stored, two hints go into the root layout: the top one at index 0 for
		// pull-down and the bottom one at index 2 for pull-up; the pull listeners remove them when
		// used.
		if(pullItems.size()<=0||pullItems==null){
			tv_hasNewMessage = new TextView(getActivity());
			tv_hasNewMessage.setText(getResources().getString(R.string.new_baike_message_null_hint));
			tv_hasNewMessage.setTextSize(20);
			tv_hasNewMessage.setTextColor(getResources().getColor(R.color.theme_color));
			tv_hasNewMessage.setGravity(Gravity.CENTER);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			new_baike_root_liner = (LinearLayout) rootView.findViewById(R.id.new_baike_rootview);
			new_baike_root_liner.addView(tv_hasNewMessage, 0, lp);	

			tv_historyMessage = new TextView(getActivity());
			tv_historyMessage.setText(getResources().getString(R.string.new_baike_message_null_hint_up));
			tv_historyMessage.setTextSize(20);
			tv_historyMessage.setTextColor(getResources().getColor(R.color.theme_color));
			tv_historyMessage.setGravity(Gravity.CENTER);
			LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			new_baike_root_liner = (LinearLayout) rootView.findViewById(R.id.new_baike_rootview);
			new_baike_root_liner.addView(tv_historyMessage, 2, lp1);
			
		}
	}
	
	//接受广播的时候使用这个进行额外的获取
	  protected void downloadJutiMessage(String pullMessageSN) throws MyPullException {
		  // Fresh counters so the poll compares only this push's downloads.
		  begingDownloadCounts = 0;
		  succeedDownloadCounts = 0;

		  if(pullMessageSN_ReceiveByPush==null){
			  throw new MyPullException("pullMessageSN_ReceiveByPush==null");
		  }
		  // The serial has two forms. An 8-character date followed by _count announces a whole
		  // day, e.g. D_3 gives numbers 01, 02, 03; a single 10-character part is an 8-character
		  // date plus a 2-character number for one message. Any other length of the first part
		  // does nothing.
		  String[] info = pullMessageSN_ReceiveByPush.split("_");

			int day = 0;
			switch (info[0].length()) {
			case 8:	
				// 说明这是一个全部推送消息
				day = Integer.valueOf(info[1]);
				date = info[0];
				if (day > 0) {
					multipleNumbers.clear();
					for (int i = 0; i < day; i++) {
						multipleNumbers.add(polishing(i + 1));
					}
					// Stops at the first number not stored (-1). If every number is stored, the
					// last result stays non-negative and nothing is downloaded; if one is missing,
					// all of the day's numbers are fetched again.
					int resultOfQuery = 1;
					for (int i = 0; i < multipleNumbers.size(); i++) {
						resultOfQuery = pullInfoDao.existSingleInfo(
								tableNameByEmailAddress, date,
								multipleNumbers.get(i));
						if (resultOfQuery == -1) {
							break;
						} else {
							L.i(TAG, "本地已有最新推送");
						}
					}
					if (resultOfQuery < 0) {
						for (String s : multipleNumbers) {
							L.i(TAG, "s=" + s);
						}
						beginDownload();
					}
				}
				break;
			case 10:
				// 这是一个单个的推送消息
				date = info[0].substring(0, 8);

				String number = info[0].substring(8);
				int resultOfQuery = pullInfoDao.existSingleInfo(
						tableNameByEmailAddress, date, number);
				// A single message is downloaded only when its row is not already in the table.
				if (resultOfQuery < 0) {
					multipleNumbers.clear();
					multipleNumbers.add(number);				
					L.i(TAG, "number=" + number);
					beginDownload();
				}
				break;

			default:
				break;
			}
	  }
	  
		/**
		 * Needs date and multipleNumbers set by downloadJutiMessage; the first 6 characters of
		 * date form the year-month path segment. Each number gets an XML request (kind 0) and an
		 * image request (kind 1), keyed by date plus number, the same key the image cache and the
		 * database use.
		 */
		private void beginDownload() {
			String yearAndMonth = date.substring(0, 6);

			for (int i = 0; i < multipleNumbers.size(); i++) {
				String urlXml = PullUtils.packagingDownloadUrl(getActivity(),
						yearAndMonth, date, multipleNumbers.get(i), 0);
				String urlImg = PullUtils.packagingDownloadUrl(getActivity(),
						yearAndMonth, date, multipleNumbers.get(i), 1);

				downloadXmlOfMessage(urlXml, date + multipleNumbers.get(i));
				downloadImgOfMessage(urlImg, date + multipleNumbers.get(i));

			}
		}

		/**
		 * Pads to two digits: 7 gives 07, 12 gives 12; 100 or more comes out with three digits.
		 */
		private String polishing(int i) {
			String s = null;
			if (i < 10) {
				s = "0" + i;
			} else {
				s = i + "";
			}
			return s;
		}
	/**
	 * 【责任：】获取服务器总信息xml，下拉或上拉刷新时调用
	 * 
	 * @param what 1为下拉，4为上拉
	 */
	public void getRemotePullInfo(int what) {
		// Clears the shared state before the index request so an earlier refresh's flags and
		// counts cannot end this one.
		getRemoteInfoResult = false;
		isNeedStopReflash = false;
		begingDownloadCounts = 0;
		succeedDownloadCounts = 0;
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// 10-second request timeout, which falls inside the 15-second refresh timeout.
		asyncHttpClient.setTimeout(10000);
		String url = StringConstant.PullMessageOfXml_Remote;
		// Like image URLs, the index URL switches to the English host outside China.
		if(!UtilsSundry.isInChina(getActivity())){
			url =  StringConstant.PullMessageOfXml_Remote_en;
		}
		asyncHttpClient.get(url, new MyAsyncHttpResponseHandler(what, null));
	}
	
	/**
	 * 责任：设置Adpater后的后续操作
	 */
	protected void stopReflash() {
		// Cancels both timers first so neither fires after the list is finished, resets the shared
		// state, then rebuilds pullItems from the database so rows just inserted appear. If
		// rebuilding throws, the previous list stays.
		mHandler.removeCallbacks(checkGetRemoteInfoResult);
		mHandler.removeCallbacks(stopGetRemoteInfoResult);
		begingDownloadCounts = 0;
		succeedDownloadCounts = 0;
		isNeedStopReflash  = false;
		try {
			pullItems = getPullItems();
		} catch (Exception e) {
		}
		mAdapter.notifyDataSetChanged();
		new FinishRefresh().execute();
	}
	
	/**
	 * Turns stored rows into one PullItem per date. After sorting with PullMessageComparator, rows
	 * with equal dates are expected to be adjacent: a new date closes the previous group, and the
	 * last row closes the final one. Example: dates A, A, B give item A with two contents, then
	 * item B with one. Every item gets at least one content, which the adapter relies on. Any
	 * failure becomes a MyPullException.
	 */
	public ArrayList<PullItem> getPullItems() throws MyPullException  {
		try {
			ArrayList<PullItem> mPullItems = new ArrayList<PullItem>();
			ArrayList<PullMessageOfDB> pullMessageOfDBs = pullInfoDao.getPullMessageOfDB(tableNameByEmailAddress);
			Collections.sort(pullMessageOfDBs, new PullMessageComparator());
			if (L.isDebug) {
				for (int i = 0; i < pullMessageOfDBs.size(); i++) {
					pullMessageOfDBs.get(i).print();
				}
				
			}
			String compareDate = "";
			ArrayList<PullContent> pullContents = null; 
			PullItem mPullItem ;
			int size = pullMessageOfDBs.size();
			L.i("bczpull", "pullMessageOfDBs.size=" + pullMessageOfDBs.size());
			for (int i = 0; i < size; i++) {
				String date ;
				PullMessageOfDB pullMessageOfDB = pullMessageOfDBs.get(i);
				date = pullMessageOfDB.getDate();
				PullContent pullContent;
				if(compareDate.equals(date)){
					pullContent = fillPullContent(pullMessageOfDB);
					pullContents.add(pullContent);
				}else{
					compareDate = pullMessageOfDB.getDate();
					// Close the finished group under the date of the row before this one.
					if(i!=0){
						mPullItem = new PullItem();
						mPullItem.setDate(pullMessageOfDBs.get(i-1).getDate());
						if(pullContents!=null){
							mPullItem.setPullContents(pullContents);
						}
						mPullItems.add(mPullItem);
					}
					pullContents = new ArrayList<PullContent>();
					pullContent = fillPullContent(pullMessageOfDB);
					pullContents.add(pullContent);
				}
				// The last row closes its own group, which may be the one just opened on this
				// iteration.
				if(i==size-1){
					mPullItem = new PullItem();
					mPullItem.setDate(pullMessageOfDBs.get(i).getDate());
					if(pullContents!=null){
						mPullItem.setPullContents(pullContents);
					}
					mPullItems.add(mPullItem);
				}
			}
			L.i("bczpull", "mPullItems.size=" + mPullItems.size());
			return mPullItems;
		} catch (Exception e) {
			throw new MyPullException();
		}
	}

	public PullContent fillPullContent(PullMessageOfDB pullMessageOfDB) throws MyPullException {
		try {
			String date = pullMessageOfDB.getDate();
			PullContent pullContent ;
			pullContent = new PullContent();
			pullContent.setId(pullMessageOfDB.getId());
			pullContent.setDate(date);
			pullContent.setNumber(pullMessageOfDB.getNumber());
			pullContent.setTitle(pullMessageOfDB.getTitle());
			if(pullMessageOfDB.getImgSize() != null){
				// The cache file name is date plus number, the key under which the image response
				// is saved.
				String path = StringConstant.PullMessageOfImgCache+date+pullMessageOfDB.getNumber();
				L.i("bczpull", "path=" + path);
				File file = new File(path);
			if(file.exists()){
				long fileSize = file.length();
				L.i("bczpull", "文件存在fileSize=" + fileSize);
				L.i("bczpull", "数据库图片大小pullMessageOfDB.getImgSize()=" +pullMessageOfDB.getImgSize() );
				if(pullMessageOfDB.getImgSize().equals(fileSize+"")){
					L.i("bczpull", "匹配OK.");
					String uri = "file://" + path;
					pullContent.setImgLocationUri(uri);
				}else{
					L.i("bczpull", "匹配失败.");
				}
			}else{
				L.i("bczpull", "文件不存在");
				pullContent.setImgLocationUri(null);
			}}else{
				pullContent.setImgLocationUri(null);
			}
			String imgRemoteUri = getImgRemoteUri(date, pullMessageOfDB.getNumber());
			pullContent.setImgRemoteUri(imgRemoteUri);
			pullContent.setWebUrl(pullMessageOfDB.getWebUrl());
			return pullContent;
		} catch (Exception e) {
			throw new MyPullException();
		}
	}
	
	/**
	 * Builds host + first 6 date characters / date / number / date+number.jpg; for an 8-character
	 * date D and number 02 that is host + D[0..6]/D/02/D02.jpg. A date shorter than 6 characters
	 * throws and becomes MyPullException.
	 */
	public String getImgRemoteUri(String date,String number) throws MyPullException {
		try {
			String remoteAddress = StringConstant.PullMessageOfPackage_Remote;
			if(!UtilsSundry.isInChina(getActivity())){
				remoteAddress = StringConstant.PullMessageOfPackage_Remote_en;
			}
			String path = remoteAddress
					+ date.substring(0, 6) + "/"
					+ date + "/"
					+ number + "/"
					+ date + number + ".jpg";

			return path;
		} catch (Exception e) {
			throw new MyPullException();
		}
	}
	
	/**
	 * Needs pullInfoDao from onCreate. No saved login address maps to the defaultUser table;
	 * otherwise the DAO supplies the table name for the address.
	 */
	private void initOnCreateView(Bundle savedInstanceState) {
		sp = getActivity().getSharedPreferences(StringConstant.SPFILE_NAME, getActivity().MODE_PRIVATE);
		emailAddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		if(emailAddress.equals("")) {
			tableNameByEmailAddress = "defaultUser";
		} else {
			tableNameByEmailAddress = pullInfoDao.getTableName(emailAddress);
		}
		L.i("bczpull", "initOnCreateView.tableNameByEmailAddress="+tableNameByEmailAddress);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.i("bczpush", TAG + "onCreate");
		initOptions();
		initOnCreate(savedInstanceState);
	}
	
	private void initOnCreate(Bundle savedInstanceState) {
		// Created here so it exists before onCreateView queries it.
		pullInfoDao = new PullInfoDao(getActivity(), null, null, 1);
	}
	
	/**
	 * Shared display options for every list image: the loading drawable stands in while loading,
	 * for empty URIs and on failure, and views are reset before loading so a recycled row does not
	 * keep an old picture.
	 */
	private void initOptions(){
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pullmessageload_bg) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.pullmessageload_bg)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.pullmessageload_bg)  //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)   //设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)  //设置下载的图片是否缓存在SDCARD中
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)  //设置图片在下载前是否重置，复位
		.build();//构建完成
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		L.i("bczpush", TAG + "=onResume");
		
		// Registers a new receiver each time, matched by the unregister in onPause, then checks
		// preferences for a push saved while the fragment was not listening.
		registerBroadcast();
		handlePullMessageSN_ReceiveByPush(1);
		
	}
	
	/**
	 * An argument of 1 comes from onResume and reads the pending push from preferences. 2 comes
	 * from the broadcast, whose fields the receiver has already set. A result of -1 means the
	 * pushed message still has to be downloaded. model_XiaLaLaiYuan is set to 1 for the broadcast
	 * only, so the refresh it starts ends without a network request.
	 */
	private void handlePullMessageSN_ReceiveByPush(int i) {
		L.i("bczpull", "handlePullMessageSN_ReceiveByPush.i="+i);
		if(i==2){
			model_XiaLaLaiYuan = 1;
			if(pullMessage_XiaZaiJieGuo==-1){
				model_XiaLaHuoQuNeiRong = -1;
			}
			// Suppresses the no-new-messages toast for this refresh; case 1 of the response
			// handler sets it back to 1.
			Show_HasLastMsgToast = -1;
			// Completing and then restarting the refresh state makes the pull-down listener run
			// with the flags set just above.
			mListView.onRefreshComplete();
			mListView.setRefreshing(true);
		}
		else{
		// Reads both the result and the serial saved with the push.
		pullMessage_XiaZaiJieGuo = sp.getInt(StringConstant.pullMessage_XiaZaiJieGuo, 0);
		L.i("bczpull", "handlePullMessageSN_ReceiveByPush.pullMessage_XiaZaiJieGuo="+pullMessage_XiaZaiJieGuo);
		pullMessageSN_ReceiveByPush = sp.getString(StringConstant.pullMessageSN, null);
		if(pullMessage_XiaZaiJieGuo==-1){

			// Clears the pending flag so this push is handled once; the serial is written back
			// unchanged.
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(StringConstant.pullMessage_XiaZaiJieGuo, 0);
			editor.putString(StringConstant.pullMessageSN, pullMessageSN_ReceiveByPush);
			editor.commit();
			
			model_XiaLaHuoQuNeiRong = -1;
			Show_HasLastMsgToast = -1;
			// Replaces any existing top hint with the new-message hint at index 0.
			if(tv_hasNewMessage!=null){
				new_baike_root_liner.removeView(tv_hasNewMessage);
			}

			tv_hasNewMessage = new TextView(getActivity());
			tv_hasNewMessage.setText(getResources().getString(R.string.new_baike_message_newmsg_hint));
			tv_hasNewMessage.setTextSize(20);
			tv_hasNewMessage.setTextColor(getResources().getColor(R.color.theme_color));
			tv_hasNewMessage.setGravity(Gravity.CENTER);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			new_baike_root_liner = (LinearLayout) rootView.findViewById(R.id.new_baike_rootview);
			new_baike_root_liner.addView(tv_hasNewMessage, 0, lp);
			
		}
		}
		// Both sources end with the flag cleared, so a later refresh does not see it again.
		pullMessage_XiaZaiJieGuo = 0;
	}

	@Override
	public void onPause() {
		super.onPause();
		L.i("bczpush", TAG + "onPause");
		// Undoes the registration made in onResume; the next onResume creates a new receiver.
		getActivity().unregisterReceiver(myBroadcastReceiver);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		L.i("bczpush", TAG + "onStop");
		resultImgloader = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels pending timers so they do not run after detach, when getActivity returns null
		// for their toasts.
		mHandler.removeCallbacks(checkGetRemoteInfoResult);
		mHandler.removeCallbacks(stopGetRemoteInfoResult);
	}

	MyBroadcastReceiver myBroadcastReceiver;
	private void registerBroadcast() {
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(StringConstant.pullMessage_broad);
		getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
	}

	/**
	 * Copies the serial and download result from the broadcast into the fields, then handles them
	 * as source 2.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(StringConstant.pullMessage_broad.equals(action)){
				pullMessageSN_ReceiveByPush = intent.getStringExtra(StringConstant.pullMessage_broad_SN);
				pullMessage_XiaZaiJieGuo = intent.getIntExtra(StringConstant.pullMessage_broad_XiaZaiJieGuo, 0);
				L.i("passValue", "广播中收到了消息。pullMessageSN_ReceiveByPush="+pullMessageSN_ReceiveByPush);
				L.i("passValue", "广播中收到了消息。pullMessage_XiaZaiJieGuo="+pullMessage_XiaZaiJieGuo);
				handlePullMessageSN_ReceiveByPush(2);
			}
		}
		}
	
	/**
	 * Records in resultImgloader whether the latest image load completed; failure and cancellation
	 * clear it.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			super.onLoadingCancelled(imageUri, view);
			resultImgloader = false;
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			resultImgloader  = false;
		}
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			resultImgloader = true;
		}
	}
	
	/**
	 * Renders each day from pullItems: a headline from content 0 and one inflated child row for
	 * each further content.
	 */
	private class SampleListAdapter extends BaseAdapter {

		
		@Override
		public int getCount() {
			return pullItems.size();
		}

		@Override
		public Object getItem(int position) {
			return pullItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			RelativeLayout relView = (RelativeLayout) convertView;

			MyViewHold myViewHold;
			// A new row inflates the layout and caches its views in a holder; a recycled row
			// reuses the holder from its tag.
			if (relView == null) {
				myViewHold = new MyViewHold();
				relView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.push_list_item, null);
				myViewHold.headimg_framelayout = (FrameLayout) relView.findViewById(R.id.headimg_framelayout);
				myViewHold.date = (TextView) relView.findViewById(R.id.date);
				myViewHold.message_childlinear = (LinearLayout) relView.findViewById(R.id.message_childlinear);
				myViewHold.headimg = (ImageView) relView.findViewById(R.id.headimg);
				myViewHold.title = (TextView) relView.findViewById(R.id.headtext);
				relView.setTag(myViewHold);
			} else {
				myViewHold = (MyViewHold) relView.getTag();
			}

			// Dates are stored as 8 characters and shown split 4-2-2 with dashes.
			String s = pullItems.get(position).getDate();
			String date = s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6);
			myViewHold.date.setText(date);
			
			// Prefer the size-checked local file; otherwise load from the remote URI.
			String uri0 = pullItems.get(position).getPullContents().get(0).getImgLocationUri();
			L.i("bczpull","头条本地地址uri0=" + uri0);
			if(uri0!=null){
				ImageLoader.getInstance().displayImage(uri0, myViewHold.headimg, options, animateFirstListener);
			}else{
				ImageLoader.getInstance().displayImage(pullItems.get(position).getPullContents().get(0).getImgRemoteUri(), myViewHold.headimg, options, animateFirstListener);
			}
			myViewHold.title.setText(pullItems.get(position).getPullContents().get(0).getTitle());
			// Captured per bind so each click opens the web view for this row's own URL.
			final String webUrl = pullItems.get(position).getPullContents().get(0).getWebUrl();
			myViewHold.headimg_framelayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(getActivity(), NewsWebViewActivity.class);
					it.putExtra("weburl", webUrl);
					startActivity(it);
				}
			});
			
			// A recycled row may still hold another day's child rows, so they are cleared and
			// rebuilt on every bind.
			myViewHold.message_childlinear.removeAllViews();
			if (pullItems.get(position).getPullContents().size() > 1) {
				for (int x = 1; x < pullItems.get(position).getPullContents().size(); x++) {
					LinearLayout relativeLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pull_message_item, null);
					TextView textView1 = (TextView) relativeLayout.findViewById(R.id.message_title);
					ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.message_img);
					textView1.setText(pullItems.get(position).getPullContents().get(x).getTitle());
					
					String uri1 = pullItems.get(position).getPullContents().get(x).getImgLocationUri();
					L.i("bczpull","子条本地地址uri1=" + uri1);
					if(uri1!=null){
					ImageLoader.getInstance().displayImage(uri1, imageView, options, animateFirstListener);
					}else{
					ImageLoader.getInstance().displayImage(pullItems.get(position).getPullContents().get(x).getImgRemoteUri(), imageView, options, animateFirstListener);
					}
					myViewHold.message_childlinear.addView(relativeLayout);
					final String webUrl1 = pullItems.get(position).getPullContents().get(x).getWebUrl();
					relativeLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent(getActivity(), NewsWebViewActivity.class);
							it.putExtra("weburl", webUrl1);
							startActivity(it);
						}
						
					});
				}
			}
			return relView;
		}

		class MyViewHold {
			public TextView date;
			public ImageView headimg;
			public FrameLayout headimg_framelayout;
			public LinearLayout message_childlinear;
			public TextView title;
		}
	}

	
	/**
	 * Flattens every month's dates into remoteDays, keeping only the first entry for a date that
	 * appears in more than one month.
	 */
	private void handleRemoteInfoToDayslist() {
		remoteDays = new ArrayList<String>();
		loseDaysInfo = new ArrayList<PullMessageInfoOfDate>();
		for (int i = 0; i < remotePullMessageInfoOfMonths.size(); i++) {
			PullMessageInfoOfMonth pullMessageInfoOfMonth = remotePullMessageInfoOfMonths.get(i);
			ArrayList<PullMessageInfoOfDate> days = pullMessageInfoOfMonth.getPullMessageInfoOfDates();
			for (int j = 0; j < days.size(); j++) {
				String date = days.get(j).getDate();
				if (!remoteDays.contains(date)) {
					remoteDays.add(date);
					loseDaysInfo.add(days.get(j));
				}
			}

		}

		if (L.isDebug) {
			for (String remoteDay : remoteDays) {
				L.i("bczpull", "remoteDay=" + remoteDay);
			}
		}
	}
	
	/**
	 * Fetches at most the first 5 missing days in loseDaysInfo's sorted order. Each day's numbers
	 * string is split on -, so 01-02-03 yields three messages, each with an XML and an image
	 * request.
	 */
	public void downloadHistoryMessage() {
		int intentSize = 5;
		if(loseDaysInfo.size()<= 5){
			intentSize = loseDaysInfo.size();
		}

		for (int i = 0; i < intentSize; i++) {
			String date = loseDaysInfo.get(i).getDate();
			String[] numbers = loseDaysInfo.get(i).getNumbers().split("-");
			for (int j = 0; j < numbers.length; j++) {
				if (L.isDebug) {
					L.i("bczpull", "numbers=" + numbers[j]);
				}
				String urlXml = PullUtils.packagingDownloadUrl(getActivity(), date.substring(0, 6), date, numbers[j], 0);
				String urlImg = PullUtils.packagingDownloadUrl(getActivity(), date.substring(0, 6), date, numbers[j], 1);
				downloadXmlOfMessage(urlXml, date + numbers[j]);
				downloadImgOfMessage(urlImg, date + numbers[j]);
			}
		}
	}
	
	/**
	 * Drops days already stored locally, stepping i back after each removal so the element shifted
	 * into slot i is checked too. Returns true, after sorting, when some days remain; false for an
	 * empty or fully stored list.
	 */
	public boolean getLoseDays() {
		if (loseDaysInfo != null && loseDaysInfo.size() > 0) {
			for (int i = 0; i < loseDaysInfo.size(); i++) {
				String day = loseDaysInfo.get(i).getDate();
				if (locationDays != null) {
					if (locationDays.contains(day)) {
						loseDaysInfo.remove(i);
						i--;
						continue;
					}
				}
			}
			if (loseDaysInfo.size() > 0) {
				Collections.sort(loseDaysInfo, new PullMessageDateComparator());
				if (L.isDebug) {
					for (PullMessageInfoOfDate s : loseDaysInfo) {
						L.i("bczpull", "s=" + s.getDate());
						L.i("bczpull", "s.number=" + s.getNumbers());
					}
					return true;
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Dates already stored in the table; the list created first is replaced by the DAO's result.
	 */
	public void getLocationDaysList() {
		locationDays = new ArrayList<String>();
		locationDays = pullInfoDao.getLocationDaysList(tableNameByEmailAddress);
		if (L.isDebug) {
			for (String locationDay : locationDays) {
				L.i("bczpull", "locationDay=" + locationDay);
			}
		}
	}
	
	/**
	 * what selects the response: 1 is the pull-down index, 2 a message XML, 3 a message image, 4
	 * the pull-up index. dateAndNumber is used only by 3, as cache file name and database key.
	 */
	public class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		private int what;
		private String dateAndNumber;

		public MyAsyncHttpResponseHandler(int i, String dateAndNumber) {
			what = i;
			this.dateAndNumber = dateAndNumber;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			switch (what) {
			case 1:
				try {
					remotePullMessageInfoOfMonths = new PullParseXmlForRemotePullMessage()
							.PullParseInfoXML(responseBody);
					if (L.isDebug) {
						for (int i = 0; i < remotePullMessageInfoOfMonths
								.size(); i++) {

							L.i(
									"bczpull",
									"MyAsyncHttpResponseHandler。onSuccess-1="
											+ remotePullMessageInfoOfMonths.get(
													i).getMonth());

							L.i(
									"bczpull",
									"MyAsyncHttpResponseHandler。onSuccess-1-1="
											+ remotePullMessageInfoOfMonths.get(
													i).print());
						}
					}
					// Positive means every number of the newest remote day is already stored, so
					// the refresh ends right here rather than waiting for the poll.
					int result = ifHasLastInfoAtlocation(remotePullMessageInfoOfMonths);
					if(result > 0){
						isNeedStopReflash  = true;		
						if(Show_HasLastMsgToast==1){
						Toast.makeText(getActivity(), getResources().getString(R.string.zanwugengduoxinxiaoxi), Toast.LENGTH_SHORT).show();
						}
						// Restores the toast for later refreshes.
						Show_HasLastMsgToast = 1;
						mHandler.removeCallbacks(checkGetRemoteInfoResult);
						mHandler.removeCallbacks(stopGetRemoteInfoResult);
						begingDownloadCounts = 0;
						succeedDownloadCounts = 0;
						// getPullItems can throw, which moves control to the catch below and
						// leaves ending the refresh to the poll.
						pullItems = getPullItems();
						mAdapter.notifyDataSetChanged();
						new FinishRefresh().execute();
						break;
					}
					// Otherwise fetch the newest day; the poll ends the refresh once all its XML
					// rows are stored. An empty index throws here and is handled by the catch.
					downloadLastPullMessage();
				} catch (MyPullException e) {
					e.printStackTrace();
					L.i("bczpullerror", "解析服务器总信息.xml信息失败");
					// Signals the poll to end the refresh, marked as failed.
					isNeedStopReflash = true;
					getRemoteInfoResult = false;
					Toast.makeText(getActivity(), getResources().getString(R.string.huoquxinxishibai_down),
									Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				try {
					ArrayList<String> content = new PullParseXmlForRemotePullMessage()
							.PullParseMessageInfoXML(responseBody);
					if (L.isDebug) {
						for (int i = 0; i < content.size(); i++) {
							L.i("bczpull", "content." + i + "="
									+ content.get(i));
						}
					}
					// A message XML must parse to exactly three values for the insert; any other
					// count counts as a failure.
					if(content.size()!=3){
						throw new MyPullException();
					}
					boolean result = pullInfoDao.insertSingleInfoOfXML(
							tableNameByEmailAddress, content);
					// Only a stored row counts as succeeded, so the poll's counts match only once
					// every XML of the refresh is in the database.
					if (result) {
						addsucceedDownloadCounts();
					} else {
						getRemoteInfoResult = false;
						isNeedStopReflash = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					L.i("bczpullerror", "e=" + e.toString());
					L.i("bczpullerror", "解析服务器messageInfo.xml信息失败");
					Toast.makeText(getActivity(), getResources().getString(R.string.huoquxinxishibai_down),
							Toast.LENGTH_SHORT).show();
					getRemoteInfoResult = false;
					isNeedStopReflash = true;
				}
				break;
			case 3:
				try {
					// Saved under the cache path date+number; a positive size is recorded so
					// fillPullContent can check the file against it. A failed save is only logged
					// and does not touch the counts.
					Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody,
							0, responseBody.length);
					String bitmapSavePath = StringConstant.PullMessageOfImgCache + dateAndNumber;
					long size = FileUtils.saveBitmapToFile_returnSize(bitmap,
							bitmapSavePath);
					if (size > 0) {
						pullInfoDao.insertSingleInfoOfIMG(
								tableNameByEmailAddress, dateAndNumber, size);
					}
				} catch (IOException e) {
					e.printStackTrace();
					L.i("bczpullerror", "获取到服务器img成功，保存img到本地失败");
				}

				break;
			case 4:
				try {
					remotePullMessageInfoOfMonths = new PullParseXmlForRemotePullMessage()
							.PullParseInfoXML(responseBody);

					if (L.isDebug) {
						for (int i = 0; i < remotePullMessageInfoOfMonths
								.size(); i++) {

							L.i(
									"bczpull",
									"MyAsyncHttpResponseHandler。onSuccess-1="
											+ remotePullMessageInfoOfMonths.get(
													i).getMonth());

							L.i(
									"bczpull",
									"MyAsyncHttpResponseHandler。onSuccess-1-1="
											+ remotePullMessageInfoOfMonths.get(
													i).print());
						}
					}

					// Order matters: collect remote days, load local days, then subtract; only
					// what remains is downloaded.
					handleRemoteInfoToDayslist();
					getLocationDaysList();
					boolean needdownload = getLoseDays();
					if (needdownload) {
						downloadHistoryMessage();
					} else {
						isNeedStopReflash = true;
						// Guarded because the toast needs the activity and its resources.
						try {
							Toast.makeText(getActivity(), getResources().getString(R.string.zanwugengduolishixiaoxi),
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {

						}
						mHandler.removeCallbacks(checkGetRemoteInfoResult);
						mHandler.removeCallbacks(stopGetRemoteInfoResult);
						begingDownloadCounts = 0;
						succeedDownloadCounts = 0;
						pullItems = getPullItems();
						mAdapter.notifyDataSetChanged();
						new FinishRefresh().execute();
					}
				} catch (MyPullException e) {
					e.printStackTrace();
					L.i("bczpullerror", "解析服务器总信息.xml信息失败");
					isNeedStopReflash = true;
					getRemoteInfoResult = false;
					Toast.makeText(getActivity(), getResources().getString(R.string.huoquxinxishibai_up),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			switch (what) {
			// No break: an index failure on pull-down shares the message XML failure handling.
			case 1:
				
			case 2:
				getRemoteInfoResult = false;
				isNeedStopReflash = true;
				Toast.makeText(getActivity(), getResources().getString(R.string.huoquxinxishibai_down),
						Toast.LENGTH_SHORT).show();
				break;
			// Image failures leave the counts alone, since images are counted as succeeded when
			// they start.
			case 3:// 图片失败不处理
				break;
			case 4:

				getRemoteInfoResult = false;
				isNeedStopReflash = true;
				Toast.makeText(getActivity(), getResources().getString(R.string.huoquxinxishibai_up),
						Toast.LENGTH_SHORT).show();
				break;
			}

		}

	}
	/**
	 * Empty background step whose onPostExecute calls onRefreshComplete on the main thread, after
	 * the code that started the task has returned.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			mListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * The counters are static, while the lock taken here is this instance.
	 */
	public synchronized void addbegingDownloadCounts() {
		L.i("bczpull", "begingDownloadCounts=" + begingDownloadCounts);
		begingDownloadCounts++;
	}
	
	public synchronized void addsucceedDownloadCounts() {
		L.i("bczpull", "addsucceedDownloadCounts=" + succeedDownloadCounts);
		succeedDownloadCounts++;
	}
	
	/**
	 * Takes month 0 and its date 0 as newest, matching ifHasLastInfoAtlocation, and throws when
	 * either list is empty. The index's month string is used as the year-month path segment.
	 */
	protected void downloadLastPullMessage() throws MyPullException {
		// 下载最新一天的全部信息
		if (remotePullMessageInfoOfMonths.size() <= 0) {
			L.i("bczpull", "remotePullMessageInfoOfMonths.size=0");
			throw new MyPullException("remotePullMessageInfoOfMonths.size=0");
		}
		if (remotePullMessageInfoOfMonths.get(0).getPullMessageInfoOfDates()
				.size() <= 0) {
			L.i("bczpull", "pullMessageInfoOfDate.size=0");
			throw new MyPullException("pullMessageInfoOfDate.size=0");
		}

		PullMessageInfoOfMonth lastPullMessageInfoOfMonth = remotePullMessageInfoOfMonths.get(0);
		PullMessageInfoOfDate lastPullMessageInfoOfDate = lastPullMessageInfoOfMonth
				.getPullMessageInfoOfDates().get(0);
		String[] numbers = null;
		if (lastPullMessageInfoOfDate != null) {
			numbers = lastPullMessageInfoOfDate.getNumbers().split("-");
		}
		for (int i = 0; i < numbers.length; i++) {
			String urlXml = PullUtils.packagingDownloadUrl(getActivity(),lastPullMessageInfoOfMonth.getMonth(),
									lastPullMessageInfoOfDate.getDate(),numbers[i], 0);
			String urlImg = PullUtils.packagingDownloadUrl(getActivity(),lastPullMessageInfoOfMonth.getMonth(),
									lastPullMessageInfoOfDate.getDate(),numbers[i], 1);
			downloadXmlOfMessage(urlXml, lastPullMessageInfoOfDate.getDate()+ numbers[i]);
			downloadImgOfMessage(urlImg, lastPullMessageInfoOfDate.getDate()+ numbers[i]);
		}
	}
	
	/**
	 * Counts the request as begun; it counts as succeeded only once case 2 stores its row. number
	 * is the date+number key.
	 */
	public void downloadXmlOfMessage(String url, String number) {
		L.i("bczpull", "downloadXmlOfMessage.url=" + url);
		addbegingDownloadCounts();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(10000);
		asyncHttpClient.get(url, new MyAsyncHttpResponseHandler(2, number));
	}
	
	/**
	 * Images count as begun and succeeded at once, so they never hold back the poll; their outcome
	 * only decides whether a local file is later used.
	 */
	public void downloadImgOfMessage(String url, String number) {
		addbegingDownloadCounts();
		addsucceedDownloadCounts();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(10000);
		asyncHttpClient.get(url, new MyAsyncHttpResponseHandler(3, number));
	}
	
	/**
	 * 【责任：】用来判断最新一个ID是否在本地存在 如果存在返回大于0的值 否则为负值
	 * 
	 * @param remotePullMessageInfoOfMonths
	 * @return
	 */
	public int ifHasLastInfoAtlocation(ArrayList<PullMessageInfoOfMonth> remotePullMessageInfoOfMonths){
		// An empty index returns 1, which the caller treats as up to date. A first month without
		// dates returns -1. Otherwise each number of the newest day is looked up; e.g. numbers
		// 01-02 with 02 not stored returns -1.
		int result = 1;
		if(remotePullMessageInfoOfMonths.size()>0){
			if(remotePullMessageInfoOfMonths.get(0).getPullMessageInfoOfDates().size()<=0){
				return -1;
			}
			String date = remotePullMessageInfoOfMonths.get(0).getPullMessageInfoOfDates().get(0).getDate();
			String[] number = remotePullMessageInfoOfMonths.get(0).getPullMessageInfoOfDates().get(0).getNumbers().split("-");
			for(int i = 0; i < number.length; i++){
				int resultOfQuery = pullInfoDao.existSingleInfo(tableNameByEmailAddress, date, number[i]);
				if(resultOfQuery < 0){
					return - 1;
				}
			}
			return result;
		}
			return result;
	}
}

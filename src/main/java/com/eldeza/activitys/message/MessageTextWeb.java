/*
 * Shows one news article in a web view, together with related articles, more articles from its
 * channel and a paged comment list. It also lets the user comment, like comments, favourite, share
 * and subscribe to a channel. onCreate reads the article id from the intent and requests its
 * details. When that succeeds, three Volley requests fetch the related list, the more list and the
 * first comment page. Each success sets one of syn1, syn2 or syn3 and calls loadingWebView, which
 * builds the web view only once all three are set. Every request is tagged with the activity, so
 * onDestroy can cancel them before it drops the views and lists.
 */
package com.eldeza.activitys.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.net.utils.Base64;
import com.umeng.socialize.sso.UMSsoHandler;
import com.eldeza.MyApplication;
import com.eldeza.adapter.WebMoreAdapter;
import com.eldeza.adapter.WebNewAdapter;
import com.eldeza.adapter.WebRelevantAdapter;
import com.eldeza.db.DBDLManager;
import com.eldeza.hbguard.R;
import com.eldeza.model.message.MessageNewsCommentInfo;
import com.eldeza.model.message.MessageNewsListInfo;
import com.eldeza.model.message.MessageNewsXiangQingInfo;
import com.eldeza.utils.DeUtils;
import com.eldeza.utils.ShareContent;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.utils.UtfEightUtil;
import com.eldeza.view.CusDlActionbar;
import com.eldeza.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the related-list and more-list adapter callbacks, which pass a list position to open
 * another article or to subscribe to that item's channel.
 */
public class MessageTextWeb extends Activity implements WebRelevantAdapter.OnRentNeslistener, WebMoreAdapter.OnMessageMoreListener{
	/**
	 * Local broadcast action sent after a successful channel subscription; the channel travels in
	 * the extra "sub_more_channel".
	 */
	public static final String MSG_TEXT_WEB_CAST = "msg_text_web_casy";
	private DBDLManager dbnews;
	private MessageNewsXiangQingInfo xiangQingData;
	private LinearLayout mWebViewContainer;
	private WebView mWebView;
	private TextView mJiaZai;
	private ScrollView mScorllView;
	private View mCommentBtn,mNewsCommentView,mNewsBack,mNewsRelease,mShare,imageFocuos,
	botFocuos,webTopView,progView,messageTextView,mZanwuMore;
	private MyListView mMoreList;
	private EditText mNewsEd;
	private String newsId;

	private MyListView mNewList,mRelevant;
	private WebRelevantAdapter mRelevantAdatper;
	private WebMoreAdapter mMoreAdapter;
	private WebNewAdapter mNewAdapter;
	private TextView toptilile,toplaiyuan,toptimes,messageRedNum;
	private ImageView mShouCang;
	
	/**
	 * Injected only into Base64 content pages after they load: it adds a style that caps images at
	 * the view width and renders links as plain black text, plus a viewport meta tag that fixes
	 * the scale at 1 and turns off zoom.
	 */
	private String scripts="var head = document.createElement('head');"
            +"var css = document.createElement('style');"
            +"css.innerHTML = 'img{max-width:100%; width:auto;} "
            +"a{text-decoration:none;color:#000;cursor:default;}';"
            +"document.getElementsByTagName('head')[0].appendChild(css);"
            +"var meta = document.createElement('meta');"
            +"meta.name = 'viewport';"
            +"meta.content = 'width=device-width, user-scalable=no, initial-scale=1, maximum-scale=1';"
            +"document.getElementsByTagName('head')[0].appendChild(meta);";
	
	/**
	 * The three list fields are filled in place by the response handlers and shown by the adapters
	 * that receive them in initAdapter.
	 */
	private List<MessageNewsListInfo.NewsList> relevants=new ArrayList<MessageNewsListInfo.NewsList>();
	private List<MessageNewsListInfo.NewsList> mores=new ArrayList<MessageNewsListInfo.NewsList>();
	private List<MessageNewsCommentInfo.Commentlist> comments=new ArrayList<MessageNewsCommentInfo.Commentlist>();

	/**
	 * syn1, syn2 and syn3 record that the related, more and initial comment responses have
	 * arrived. focuosTab records whether the last jump went to the comments, so the bottom button
	 * alternates between comments and top.
	 */
	private boolean syn1=false,syn2=false,syn3=false,focuosTab=false;
	/**
	 * Next comment page to request; it starts at 1 and is moved by getCommentGson.
	 */
	private int page=1;

	private ToastUtil mToast=null;
	/**
	 * Runs the delayed progress hide in initWeb and is also handed to all three adapters.
	 */
	private Handler mHandler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_text);
		dbnews=new DBDLManager(this);
		mToast=new ToastUtil();
		// Must run before getNewsInfoGson, because it sets newsId.
		getmBandler();
		initView();
		// Must follow initView, because it attaches adapters to the list views that initView looks
		// up.
		initAdapter();
		getNewsInfoGson(newsId);
		settingView();
	}
	private void initNesList() {
		// Called only after xiangQingData is set. The three requests finish in any order, so each
		// handler reports through loadingWebView rather than building the page itself.
		getRelevantGson(UtfEightUtil.encoder(xiangQingData.news.channel),xiangQingData.news.id);
		getMoreGson(UtfEightUtil.encoder(xiangQingData.news.channel));
		getCommentGson(xiangQingData.news.news_id,"init");
	}
	private void getmBandler() {
		// If the extra is missing, newsId is null and the detail URL ends in the text "null".
		newsId=getIntent().getStringExtra("msg_frags_channel_data");
	}
	private void initAdapter() {
		mRelevantAdatper=new WebRelevantAdapter(this,mHandler);
		mRelevantAdatper.setOnRentNeslistener(this);
		mRelevantAdatper.setDatas(relevants);
		mMoreAdapter=new WebMoreAdapter(this,mHandler);
		mMoreAdapter.setOnMessageMoreListener(this);
		mMoreAdapter.setDatas(mores);
		mNewAdapter=new WebNewAdapter(this,mHandler);
		mNewAdapter.setOnNewsListener(new WebNewAdapter.OnNewsListener() {
			@Override
			public void onNewsListener(int postions, View v) {
				dianZanPost(MyApplication.UserInfo.id,postions,v);
			}
		});
		mNewAdapter.setDatas(comments);
		mRelevant.setAdapter(mRelevantAdatper);
		mMoreList.setAdapter(mMoreAdapter);
		mNewList.setAdapter(mNewAdapter);
	}
	private void setRelevantsDate() {
		mRelevantAdatper.notifyDataSetChanged();
	}
	private void setMoreDate(){
		mMoreAdapter.notifyDataSetChanged();
	}
	/**
	 * The load-more label is shown only when at least 10 comments are held in total: 9 hides it,
	 * 10 shows it. A non-init call scrolls to the comment anchor and sets focuosTab, so the next
	 * bottom-button press goes back to the top. An init call completes the third gate flag.
	 */
	private void setComments(String requseType) {
		int commentSize=comments.size();
		if(commentSize>0){
			mZanwuMore.setVisibility(View.GONE);
		}
		if(commentSize<10){
			mJiaZai.setVisibility(View.GONE);
		}
		else if(commentSize>9){
			mJiaZai.setVisibility(View.VISIBLE);
		}
		mNewAdapter.notifyDataSetChanged();
		if(!requseType.equals("init")){
			DeUtils.scrollToBottom(mScorllView, imageFocuos);
			focuosTab=true;
		}
		else if(requseType.equals("init")){
			syn3=true;
			this.loadingWebView();
		}
	}
	private void setMsgRedCtNum(String commentSize) {
		// Throws NumberFormatException for non-numeric input. A value of 0 leaves the badge hidden
		// as initView set it; 42 shows "42" and 150 shows "99+".
		int size=Integer.parseInt(commentSize);
		if(size>0){
			messageRedNum.setVisibility(View.VISIBLE);
			if(size>99){
				messageRedNum.setText("99+");
			}else{
				messageRedNum.setText(commentSize+"");
			}
		}
	}
	private void initWeb() {
		toptilile.setText(xiangQingData.news.title);
		toplaiyuan.setText(xiangQingData.news.source);
		// Keeps the first 16 characters of ts, so ts must be at least that long.
		toptimes.setText(xiangQingData.news.ts.substring(0, 16));
		// Built with the application context. onTouchEvent returns false, so the web view consumes
		// no touches and the enclosing ScrollView does the scrolling.
		mWebView=new WebView(getApplicationContext()){
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return false;
			};
		};
		mWebViewContainer.addView(mWebView);
		if(xiangQingData.news.visible.equals("0")){//老页面倒入网址
			// Fills the container and leaves the local title header hidden.
			mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			mWebView.getSettings().setAllowFileAccess(false);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.loadUrl(xiangQingData.news.link_url);
			webTopView.setVisibility(View.GONE);
		}else if(xiangQingData.news.visible.equals("1")){//Base64 编码的网页内容
			// WRAP_CONTENT lets the page height follow its content, so it scrolls together with
			// the lists below it inside the ScrollView.
			mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			mWebView.getSettings().setAllowFileAccess(false);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//手机上自适应
			mWebView.getSettings().setLoadWithOverviewMode(true);
			// The content is decoded from Base64 and loaded with link_url as the base URL, so
			// relative links and images resolve against the article's address.
			byte[] b=Base64.decodeBase64(xiangQingData.news.content);
			String webContent=new String(b);
			mWebView.loadDataWithBaseURL(xiangQingData.news.link_url, webContent, "text/html", "utf-8", null);
			webTopView.setVisibility(View.VISIBLE);
		}
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error the progress view is hidden, but messageTextView stays hidden.
				progView.setVisibility(View.GONE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// At full progress, content pages get the style script. One second later the
				// progress view is swapped for the article view.
				if (newProgress == 100) {
					if(xiangQingData.news.visible.equals("1")){
						mWebView.loadUrl("javascript:"+scripts);
					}
					Runnable run=new Runnable() {
						@Override
						public void run() {
							synchronized (this) {
								// onDestroy may have nulled these fields during the one-second
								// delay; the check makes a late run do nothing.
								if(progView!=null){
									progView.setVisibility(View.GONE);
									messageTextView.setVisibility(View.VISIBLE);
								}
							}
						}
					};
					mHandler.postDelayed(run, 1000);
				}
			}
		});
	}
	private void initView() {
		messageRedNum=(TextView) findViewById(R.id.message_xiangqing_red_num);
		messageRedNum.setVisibility(View.GONE);
		mZanwuMore=findViewById(R.id.msg_text_comment_zanwumoro);
		progView=findViewById(R.id.progress_view_);
		// The empty listener makes the progress overlay clickable, so it absorbs taps meant for
		// the views beneath while loading.
		progView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		messageTextView=findViewById(R.id.message_text_visable);
		messageTextView.setVisibility(View.GONE);
		CusDlActionbar bar=(CusDlActionbar) findViewById(R.id.relativeLayout1);
		bar.setRightAllGone().setTitleGone().
		setOnDlActionBarListener(new CusDlActionbar.OnDlActionBarListener() {
			@Override
			public void rightTextBtn() {
			}
			@Override
			public void rightImageBtn() {
			}
			@Override
			public void leftBtn() {
				// The action bar's only active button is the left one, which closes the article.
				finish();
			}
		});
		mWebViewContainer=(LinearLayout) findViewById(R.id.message_text_fl);
		mScorllView=(ScrollView) findViewById(R.id.message_text_scrollview);
		webTopView=findViewById(R.id.web_text_top_title);
		webTopView.setVisibility(View.GONE);
		toptilile=(TextView) findViewById(R.id.web_text_top_title_header);
		toplaiyuan=(TextView) findViewById(R.id.web_text_top_title_laiyuan);
		toptimes=(TextView) findViewById(R.id.web_text_top_title_times);
		imageFocuos=findViewById(R.id.message_web_comment_focous);
		mRelevant=(MyListView) findViewById(R.id.web_relevant_list_view);
		mMoreList=(MyListView) findViewById(R.id.web_more_list_view);
		mNewList=(MyListView) findViewById(R.id.web_new_comment_list_view);
	}
	private void settingView() {
		botFocuos=findViewById(R.id.message_bot_focuos);
		// Alternates between scrolling to the comment anchor and scrolling to 10 pixels from the
		// top.
		botFocuos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(focuosTab==true){
					mScorllView.scrollTo(0, 10);
					focuosTab=false;
				}else{
					DeUtils.scrollToBottom(mScorllView, imageFocuos);
					focuosTab=true;
				}
			}
		});
		mShare=findViewById(R.id.message_web_share_btn);
		mShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share link is UrlApi.messageShare followed by the article's news_id. This
				// and the other handlers below read xiangQingData, which is set only after the
				// detail request succeeds.
				ShareContent.shareContent(xiangQingData.news.title,xiangQingData.news.desc, 
						UrlApi.messageShare+xiangQingData.news.news_id,MessageTextWeb.this);
			}
		});
		mCommentBtn=findViewById(R.id.message_web_comment_btn);
		mCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the input panel with empty text and forces the soft keyboard onto the edit
				// field.
				mNewsCommentView.setVisibility(View.VISIBLE);
				mNewsEd.requestFocus();
				shurufaShow(mNewsEd);
				mNewsEd.setText("");
			}
		});
		mNewsCommentView=findViewById(R.id.message_web_comment_shuru_include);
		mNewsEd=(EditText) mNewsCommentView.findViewById(R.id.dynamic_comment_edittext);
		mNewsRelease=mNewsCommentView.findViewById(R.id.comment_release);
		mNewsRelease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input that is blank after trimming only shows a toast and keeps the panel open;
				// otherwise the keyboard and panel close before the comment is posted.
				String comment=mNewsEd.getText().toString().trim();
				if(comment!=null&&!comment.equals("")){
					shurufaHide(mNewsEd);
					mNewsCommentView.setVisibility(View.GONE);
					commentReleasePost(MyApplication.UserInfo.id,xiangQingData.news.news_id, comment);
				}else{
					mToast.displayToast("输入不能为空", getApplicationContext());
				}
			}
		});
		mNewsBack=mNewsCommentView.findViewById(R.id.comment_back);
		mNewsBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shurufaHide(mNewsBack);
				mNewsCommentView.setVisibility(View.GONE);
			}
		});
		mJiaZai=(TextView) findViewById(R.id.message_web_comment_jiazai);
		mJiaZai.setVisibility(View.GONE);
		mJiaZai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loads the next page into the existing list, using the page number left by the
				// previous comment response.
				getCommentGson(xiangQingData.news.news_id,"load");
			}
		});
		mShouCang=(ImageView) findViewById(R.id.message_web_shoucang);
		mShouCang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the favourite request only when CollMap does not already hold this news
				// id. A success adds the id, so repeat taps send nothing.
				if(!CollMap.containsColl(xiangQingData.news.news_id)){
					shouCangPost(MyApplication.UserInfo.id, xiangQingData.news.news_id);
				}
			}
		});
	}
	private void getNewsInfoGson(String newsInfo) {
		// GET with the raw id appended. A non-"1" resultcode or a network error hides the progress
		// view and stops, so the lists and web view never load.
		StringRequest detailsNewsrequest=new StringRequest(Request.Method.GET, UrlApi.messageNewsInfo+newsInfo, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson gs=new Gson();
				MessageNewsXiangQingInfo datas=gs.fromJson(response, MessageNewsXiangQingInfo.class);
				String  jsonRelevant=datas.resultcode;
				if ("1".equals(jsonRelevant)) {
					xiangQingData=datas;
					initNesList();
					// Assumes comment_num is numeric; see setMsgRedCtNum.
					setMsgRedCtNum(xiangQingData.news.comment_num);
				}else{
					progView.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progView.setVisibility(View.GONE);
			}
		});
		detailsNewsrequest.setTag(this);
		// 4000 ms timeout, 0 retries and backoff multiplier 0, which gives a single attempt. Every
		// request in this activity uses the same policy.
		detailsNewsrequest.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 0));
		MyApplication.getHttpQueues().add(detailsNewsrequest);
	}
	private void getRelevantGson(String channel,String id) {
		// The channel goes through UtfEightUtil.encoder before it is placed in the query string.
		StringRequest relevantNewsrequest=new StringRequest(Request.Method.GET, UrlApi.messageRelevantNews+"channel="+channel+"&id="+id, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson gs=new Gson();
				MessageNewsListInfo datas=gs.fromJson(response, MessageNewsListInfo.class);
				String  jsonRelevant=datas.resultcode;
				if ("1".equals(jsonRelevant)) {
					// The list is cleared before adding, so the adapter shows only the latest
					// response. A failed or non-"1" response leaves syn1 false.
					relevants.clear();
					for (MessageNewsListInfo.NewsList newsityem : datas.newslist) {
						relevants.add(newsityem);
					}
					setRelevantsDate();
					syn1=true;
					loadingWebView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		relevantNewsrequest.setTag(this);
		relevantNewsrequest.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 0));
		MyApplication.getHttpQueues().add(relevantNewsrequest);
	}
	/**
	 * Builds the web view only when all three gate flags are true; earlier calls do nothing.
	 */
	protected void loadingWebView() {
		if(syn1==true&&syn2==true&&syn3==true){
			initWeb();
		}
	}
	private void getMoreGson(String channel) {
		StringRequest moreNewsrequest=new StringRequest(Request.Method.GET, UrlApi.messageMoreNews+"channel="+channel,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson gs=new Gson();
				MessageNewsListInfo datas=gs.fromJson(response, MessageNewsListInfo.class);
				String  jsonMore=datas.resultcode;
				// Same pattern as the related list, but it fills mores and sets syn2.
				if ("1".equals(jsonMore)) {
					mores.clear();
					for (MessageNewsListInfo.NewsList newsityem : datas.newslist) {
						mores.add(newsityem);
					}
					setMoreDate();
					syn2=true;
					loadingWebView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		moreNewsrequest.setTag(this);
		moreNewsrequest.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 0));
		MyApplication.getHttpQueues().add(moreNewsrequest);
	}
	/**
	 * Rules for requseType and page. "new" requests page 1, and on success clears the list and
	 * sets page to 2. "init" and "load" append, and advance page only when the returned page has items.
	 */
	private void getCommentGson(String news_id, final String requseType) {
		if(requseType.equals("new")){
			page=1;
		}
		String pagenum=page+"";
		// The request URL below takes pagenum from page as it stands when the request is built.
		MyApplication.getHttpQueues().cancelAll("commentNewsrequest");
		StringRequest commentNewsrequest=new StringRequest(Request.Method.GET, UrlApi.messageCommentNews+
				"news_id="+news_id+"&pg="+pagenum,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson gs=new Gson();
				MessageNewsCommentInfo datas=gs.fromJson(response, MessageNewsCommentInfo.class);
				String  jsonComment=datas.resultcode;
				if ("1".equals(jsonComment)) {
					// Example: an init request at page 1 that returns 10 items leaves page at 2. A
					// later load that returns 0 items keeps page at 2 and still calls setComments.
					if(requseType.equals("new")){
						comments.clear();
						page=2;
					}
					int commentSize=datas.commentlist.size();
					if(commentSize!=0){
						for (MessageNewsCommentInfo.Commentlist commentitem : datas.commentlist) {
							comments.add(commentitem);
						}
						if(requseType.equals("load")||requseType.equals("init")){
							page++;
						}
						setComments(requseType);
					}else{
						setComments(requseType);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		commentNewsrequest.setTag(this);
		commentNewsrequest.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 0));
		MyApplication.getHttpQueues().add(commentNewsrequest);
	}
	private void subMorePost(final String userid,final String channel) {
		MyApplication.getHttpQueues().cancelAll("messageSubscribeChannelPost");
		StringRequest messageSubscribeChannelPost=new StringRequest(Request.Method.POST, UrlApi.messageMoreNewsChannelSub, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// An unparsable response is logged and ignored. "1" shows a success toast, records
				// the channel locally and broadcasts it. "2" reports that the channel is already
				// subscribed. "0" does nothing.
				String moreSubJson=null;
				try {
					JSONObject jObj=new JSONObject(response);
					moreSubJson=jObj.getString("resultcode");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				if(moreSubJson.equals("1")){
					mToast.displayToast("订阅成功", getApplicationContext());
					updateLocalUserChannel(channel);
					sendMessageTextWebBroadcase(channel);
				}else if(moreSubJson.equals("2")){
					mToast.displayToast("已订阅", getApplicationContext());
				}else if(moreSubJson.equals("0")){
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String>  map = new HashMap<String, String>();
				map.put("userid", userid);
				map.put("channel", channel);
				return map;
			}
		};
		messageSubscribeChannelPost.setTag(this);
		messageSubscribeChannelPost.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 0));
		MyApplication.getHttpQueues().add(messageSubscribeChannelPost);
	}
	private void updateLocalUserChannel(String channel) {
		// Stores the channel in the local database for the current user, under the fixed first
		// argument "mecha".
		dbnews.addUserChannel("mecha", channel, MyApplication.UserInfo.id);
	}
	private void commentReleasePost(final String userid,final String news_id,final String comment) {
		MyApplication.getHttpQueues().cancelAll("commentReleasePost");
		StringRequest commentReleasePost=new StringRequest(Request.Method.POST, UrlApi.messageCommentRelease, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String commentReleaseJson=null;
				try {
					JSONObject jObj=new JSONObject(response);
					commentReleaseJson=jObj.getString("resultcode");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// On success, comments are reloaded from page 1 with "new", which replaces the
				// current list.
				if(commentReleaseJson.equals("1")){
					getCommentGson(xiangQingData.news.news_id, "new");
				}else if(commentReleaseJson.equals("0")){
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String>  map = new HashMap<String, String>();
				map.put("userid", userid);
				map.put("news_id", news_id);
				map.put("content", comment);
				return map;
			}
		};
		commentReleasePost.setTag(this);
		commentReleasePost.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 0));
		MyApplication.getHttpQueues().add(commentReleasePost);
	}
	private void shouCangPost(final String userid,final String news_id) {
		MyApplication.getHttpQueues().cancelAll("messageShouCangPost");
		StringRequest messageShouCangPost=new StringRequest(Request.Method.POST, UrlApi.shouCang, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String shouCangJson=null;
				try {
					JSONObject jObj=new JSONObject(response);
					shouCangJson=jObj.getString("resultcode");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// Only "1" changes state. It shows a toast and records the id in CollMap, which
				// the favourite button checks.
				if(shouCangJson.equals("1")){
					mToast.displayToast("收藏成功", getApplicationContext());
					CollMap.addColl(news_id);
				}else if(shouCangJson.equals("0")){
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String>  map = new HashMap<String, String>();
				map.put("userid", userid);
				map.put("news_id", news_id);
				return map;
			}
		};
		messageShouCangPost.setTag(this);
		messageShouCangPost.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 0));
		MyApplication.getHttpQueues().add(messageShouCangPost);
	}
	private void dianZanPost(final String userid,final int dianpos,final View v) {
		MyApplication.getHttpQueues().cancelAll("messageDianZanPost");
		StringRequest messageDianZanPost=new StringRequest(Request.Method.POST, UrlApi.messageCommentLoveNum, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String dianZanJson=null;
				try {
					JSONObject jObj=new JSONObject(response);
					dianZanJson=jObj.getString("resultcode");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// The like count is parsed as an int and incremented, so "7" becomes "8".
				// loveBolean is then cleared and the list is refreshed. dianpos must still index
				// the same comment when the response arrives.
				if(dianZanJson.equals("1")){
					String loveString=comments.get(dianpos).upvoteNum;
					int loveInt=Integer.parseInt(loveString);
					loveString=String.valueOf((loveInt+1));
					comments.get(dianpos).upvoteNum=loveString;//点赞数
					comments.get(dianpos).loveBolean=false;//修改是否点赞收藏
					mNewAdapter.notifyDataSetChanged();
				}else if(dianZanJson.equals("0")){
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String>  map = new HashMap<String, String>();
				map.put("userid", userid);
				// comment_id is read from the list when Volley builds the body, not when this
				// method is called.
				map.put("comment_id", comments.get(dianpos).id);
				return map;
			}
		};
		messageDianZanPost.setTag(this);
		messageDianZanPost.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 0));
		MyApplication.getHttpQueues().add(messageDianZanPost);
	}
	private void shurufaShow(View v) {
		((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))  
		.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}
	private void shurufaHide(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only while the input method is active, using the token of the window
		// that holds v.
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Hands the result to the social SDK's SSO handler registered for this request code, if
		// there is one, so a login started by sharing can finish.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	@Override
	public void OnRentNeslistener(int postions) {
		// Opens the chosen article in a new instance of this activity and finishes this one, so
		// the previous article is not left under it.
		Intent intent = new Intent(this, MessageTextWeb.class);
		intent.putExtra("msg_frags_channel_data", relevants.get(postions).news_id);
		startActivity(intent);
		finish();
	}
	@Override
	public void onMessageMoreJumpListener(int postions) {
		Intent moreIntent = new Intent(this, MessageTextWeb.class);
		moreIntent.putExtra("msg_frags_channel_data", mores.get(postions).news_id);
		startActivity(moreIntent);
		finish();
	}
	@Override
	public void onMessageMoreSubListener(int postions) {
		// Subscribes to the channel of the tapped more-list item; the outcome is handled in
		// subMorePost.
		subMorePost(MyApplication.UserInfo.id,mores.get(postions).channel);
	}

	protected void sendMessageTextWebBroadcase(String channel) {
		Intent broadcast = new Intent();
		broadcast.putExtra("sub_more_channel", channel);
		broadcast.setAction(MSG_TEXT_WEB_CAST);
		// Sent through the local broadcast manager, so only receivers in this app get it.
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcast);
	}
	@Override
	protected void onDestroy() {
		// Cancels every queued request tagged with this activity, so no handler runs against the
		// views cleared below.
		MyApplication.getHttpQueues().cancelAll(this);
		MyApplication.getHttpQueues().cancelAll(this);
		MyApplication.getHttpQueues().cancelAll(this);
		MyApplication.getHttpQueues().cancelAll(this);
		MyApplication.getHttpQueues().cancelAll(this);
		MyApplication.getHttpQueues().cancelAll(this);
		MyApplication.getHttpQueues().cancelAll(this);
		MyApplication.getHttpQueues().cancelAll(this);

		// The web view is destroyed and its field cleared before its container is emptied.
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		
		if(mWebViewContainer != null){
			mWebViewContainer.removeAllViews();
		}
		clearlist();
		destroyView();
		super.onDestroy();
	}
	/**
	 * progView and messageTextView are nulled first, inside a synchronized block; the delayed
	 * runnable in initWeb skips its work once progView is null.
	 */
	private void destroyView() {
		synchronized (this) {
			progView = null;
			messageTextView = null;
		}
		mZanwuMore = null;
		webTopView = null;
		toptilile = null;
		toplaiyuan = null;
		toptimes = null;
		mJiaZai = null;
		mScorllView = null;
		mCommentBtn = null;
		mNewsCommentView = null;
		mNewsBack = null;
		mNewsEd = null;
		mNewsRelease = null;
		mShare = null;
		imageFocuos = null;
		botFocuos = null;
		mShouCang = null;
		mWebViewContainer = null;
		mMoreList = null;
		mNewList = null;
		mRelevant = null;
		dbnews = null;
		xiangQingData = null;
		newsId = null;
		mRelevantAdatper = null;
		mMoreAdapter = null;
		mNewAdapter = null;
		mToast = null;
	}
	/**
	 * Empties the three lists the adapters display.
	 */
	private void clearlist() {
		relevants.clear();
		mores.clear();
		comments.clear();
	}
}

/*
 * Shows a help center inside the SDK's main activity: a list of articles, keyword search results
 * and a single article, switched by showing one view group and hiding the others. Requests go out
 * through TaskLauncher, and answers come back through CallbackHub events bound by method name,
 * then move onto the UI thread. A stack of status codes (1 full list, 2 search results, 3 article)
 * records the screens visited. showLoading pushes onto it, while back, the left navi button, an
 * emptied search box and failed or empty loads pop it. Events are bound in onActivityCreated and
 * unbound in onDestroyView.
 */
package cn.udesk.saas.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.task2.TaskLauncher;
import cn.udesk.callback.CallbackHub;
import cn.udesk.imageloader.core.ImageLoader2;
import cn.udesk.imageloader.request.ImageRequest;
import cn.udesk.saas.sdk.UdeskConstants;
import cn.udesk.saas.sdk.activity.adapter.ArticleAdapter;
import cn.udesk.saas.sdk.model.ArticleSummary;
import cn.udesk.saas.sdk.model.ContentModel;
import cn.udesk.saas.sdk.parser.UdeskXmlParser;
import cn.udesk.saas.sdk.util.FileUtils2;
import cn.udesk.saas.sdk.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UdeskHelperFragment extends UdeskMainFragment implements View.OnClickListener {

	 /**
	  * The rest of the class compares against the bare literals 1, 2 and 3 rather than these
	  * names, so the values must stay as they are.
	  */
	 private static final int STATUS_HELP_LIST =  1;
	 private static final int STATUS_SEARCH_LIST = 2;
	 private static final int STATUS_HELP_CONTENT = 3;

	  private LinearLayout llHelperSearch;
	  private EditText etHelperSearch;
	  private Button btnSearch;
	  private ListView lvHelper;
	  private LinearLayout llHelperLoading;
	  private ArticleAdapter mHelperAdapter = null;
	  private ArticleAdapter mSearchAdapter = null;
	  private View naviToIm;
	  private View naviFail;
	  /**
	   * Screens visited, as Integer status codes with the newest last; it stays empty until
	   * startGetHelperList pushes 1. Example: opening an article from search results gives [1, 2,
	   * 3].
	   */
	  private ArrayList statusStack = new ArrayList(32);
	  //article
	  private ScrollView svHelperArticle;
	  private LinearLayout linearLayoutView;
	  private TextView tvHelperSubject;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(mResIDLoader.getResLayoutID("udesk_activity_helper"), container,
				false);
	}
	
	 @Override
		public void onViewCreated(View rootView, Bundle savedInstanceState) {
		this.naviToIm = rootView.findViewById(mResIDLoader.getResIdID("udesk_navi_to_im"));
		this.naviToIm.setOnClickListener(this);
		this.naviFail = rootView.findViewById(mResIDLoader.getResIdID("udesk_navi_may_search_fail"));
		// The right navi button offers chat only when bit 0x2 is set in the session's feature
		// flags, and only a UdeskMainActivity host gets the label; the click itself lands in
		// onRightClicked.
		if ((SdkSession.getInstance().getFeatureFlags() & 0x2) == 2) {
			Activity activity=(Activity) getActivity();
			if(activity!=null&&activity instanceof UdeskMainActivity)
			((UdeskMainActivity) activity).setRightText(getString(mResIDLoader.getResStringID("udesk_navi_open_im")), null);
		}
		 this.llHelperSearch = ((LinearLayout)rootView.findViewById(mResIDLoader.getResIdID("udesk_helper_search")));
		    this.etHelperSearch = ((EditText)rootView.findViewById(mResIDLoader.getResIdID("udesk_helper_search_input")));
		    this.etHelperSearch.addTextChangedListener(new TextWatcher() {
		      public void onTextChanged(CharSequence s, int start, int before, int count) {
		      }

		      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		      }

		      // Clearing the search box while search results are on top goes back one screen, e.g.
		      // [1, 2] becomes [1] and the full list returns.
		      public void afterTextChanged(Editable s) {
		        if ((s.toString().length() == 0) && 
		          (UdeskHelperFragment.this.getStatusStackTop() == 2)) {
		          UdeskHelperFragment.this.popStatusStack();
		        }
		      }
		    });
		    this.btnSearch = ((Button)rootView.findViewById(mResIDLoader.getResIdID("udesk_helper_search_button")));
		    this.btnSearch.setOnClickListener(this);
		    this.mSearchAdapter = new ArticleAdapter(getActivity());

		    this.lvHelper = ((ListView)rootView.findViewById(mResIDLoader.getResIdID("udesk_helper_list")));
		    this.mHelperAdapter = new ArticleAdapter(getActivity());
		    this.lvHelper.setAdapter(this.mHelperAdapter);
		    this.lvHelper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		      // The stack top picks the adapter: 1 means the full list is showing, anything else
		      // means search results; the row id serves as the adapter index. 8 is View.GONE, and
		      // showHelperList shows naviFail again.
		      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        if (UdeskHelperFragment.this.getStatusStackTop() == 1)
		          UdeskHelperFragment.this.startGetHelperContentTask(UdeskHelperFragment.this.mHelperAdapter.getArticle((int)id).id);
		        else
		          UdeskHelperFragment.this.startGetHelperContentTask(UdeskHelperFragment.this.mSearchAdapter.getArticle((int)id).id);
		        UdeskHelperFragment.this.naviFail.setVisibility(8);
		      }
		    });
		    this.svHelperArticle = ((ScrollView)rootView.findViewById(mResIDLoader.getResIdID("udesk_helper_article")));
		    this.linearLayoutView = ((LinearLayout)rootView.findViewById(mResIDLoader.getResIdID("udesk_article_layout")));
		    this.tvHelperSubject = ((TextView)rootView.findViewById(mResIDLoader.getResIdID("udesk_helper_subject")));
		    this.llHelperLoading = ((LinearLayout)rootView.findViewById(mResIDLoader.getResIdID("udesk_helper_loading")));
		    // Pushes status 1 and sends the list request; the answer arrives in OnArticlesList.
		    startGetHelperList();
			// HttpUtil.prepare runs half a second later on this thread's looper, after the list
			// request has already been sent.
			new Handler().postDelayed(new Runnable() {
			public void run() {
				HttpUtil.prepare(getActivity());
			}
		}, 500);
	}

	@Override
	public void onDestroyView() {
		// Unbinding pairs with bindEvent in onActivityCreated, so no event reaches views that are
		// being torn down; FileUtils2.release pairs with the prepareArticle call made before each
		// article load.
		unBind();
		FileUtils2.release();
		super.onDestroyView();
	}
	
	@Override
	public void onClick(View v) {
		 if (v.getId() == mResIDLoader.getResIdID("udesk_helper_search_button")) {
		      String summary = UdeskHelperFragment.this.etHelperSearch.getText().toString();
		      // An empty query is ignored, leaving the stack and the views unchanged.
		      if (!TextUtils.isEmpty(summary))
		      UdeskHelperFragment.this.startDoHelperSearchTask(summary);
		    }
		 else if (this.naviToIm == v)
		    	startActivity(new Intent(getActivity(), UDIMActivity.class).putExtra(UdeskConstants.TAG_DATA, getArguments()));
	}
	
	 @Override
	public boolean onLeftClicked() {
		  // Both the left button and back pop one screen; returning true tells UdeskMainActivity
		  // the event is handled, so any finishing happens only inside popStatusStack.
		  popStatusStack();
		return true;
	}
	 
	 @Override
	public boolean onRightClicked() {
		 startActivity(new Intent(getActivity(), UDIMActivity.class).putExtra(UdeskConstants.TAG_DATA, getArguments()));
		return true;
	}
	 
	 @Override
	public boolean onBackPressed() {
		  popStatusStack();
		return true;
	}
	
	 private int getStatusStackTop() {
		    return this.statusStack.size() == 0 ? 0 : ((Integer)this.statusStack.get(this.statusStack.size() - 1)).intValue();
		 }

	   /**
	    * Goes back one screen. With one entry left, the host activity finishes; with more, the
	    * entry below the top picks the view (2 search results, 1 full list) and the top is then
	    * removed, e.g. [1, 2, 3] shows the search results and leaves [1, 2]. The article layout is
	    * cleared first, and nothing happens when the activity is gone or the stack is empty.
	    */
	   private void popStatusStack() {
		    if (UdeskConstants.isDebugMode) {
		     Log.e("UDHelperActivity", "statusStack.size()=" + this.statusStack.size());
		    }
		    Activity activity = getActivity();

		    if (activity != null) {
		      if (this.linearLayoutView != null) {
		        this.linearLayoutView.removeAllViews();
		      }
		      if (this.statusStack.size() == 1) {
		        activity.finish();
		      }
		      else if (this.statusStack.size() > 1) {
		        // A pop made while a load is pending also hides the spinner.
		        if (this.llHelperLoading.isShown()) {
		          this.llHelperLoading.setVisibility(8);
		        }
		        int prevStatus = ((Integer)this.statusStack.get(this.statusStack.size() - 2)).intValue();
		        switch (prevStatus) {
		          case 2:
		                showSearchList();
		        		break;
		          case 1:
		        	    showHelperList();
		        	    break;
		         default:break;
		          }
		          statusStack.remove(statusStack.size() - 1);
		      }
		    }
		  }
	   /**
	    * Hides every content view behind the spinner and pushes nextStatus unless it is already on
	    * top, so searching again from the results keeps [1, 2] rather than [1, 2, 2].
	    */
	   private void showLoading(int nextStatus) {
		    this.llHelperSearch.setVisibility(8);
		    this.svHelperArticle.setVisibility(8);
		    this.lvHelper.setVisibility(8);
		    this.llHelperLoading.setVisibility(0);
		    if (nextStatus != getStatusStackTop())
		      this.statusStack.add(Integer.valueOf(nextStatus));
		  }

		  private void showSearchList()
		  {
		    this.svHelperArticle.setVisibility(8);
		    this.llHelperLoading.setVisibility(8);
		    this.llHelperSearch.setVisibility(0);
		    // Both lists share one ListView; swapping the adapter is what switches between search
		    // results and the full list.
		    this.lvHelper.setAdapter(this.mSearchAdapter);
		    this.lvHelper.setVisibility(0);
		  }

		  private void showHelperList() {
		    this.svHelperArticle.setVisibility(8);
		    this.llHelperLoading.setVisibility(8);
		    this.llHelperSearch.setVisibility(0);
		    this.lvHelper.setAdapter(this.mHelperAdapter);
		    this.lvHelper.setVisibility(0);
		    this.naviFail.setVisibility(0);
		  }

		  private void showHelperContent() {
		    this.lvHelper.setVisibility(8);
		    this.llHelperSearch.setVisibility(8);
		    this.llHelperLoading.setVisibility(8);
		    this.svHelperArticle.setVisibility(0);
		  }

		  private void startGetHelperList() {
		    showLoading(1);
		    TaskLauncher.requestArticleList();
		  }

		  /**
		   * Loads one article by id; the answer arrives in OnArticlesContent.
		   */
		  private void startGetHelperContentTask(int articalId) {
		    FileUtils2.prepareArticle();
		    showLoading(3);
		    TaskLauncher.requestArticleContent(articalId);
		  }

		  private void startDoHelperSearchTask(String str) {
		    showLoading(2);
		    TaskLauncher.searchArticles(str);
		  }
		  
		  public void onActivityCreated(Bundle savedInstanceState) {
			  super.onActivityCreated(savedInstanceState);
			  bindEvent();
		  }
			
			// callbacks are looked up by method name
			private void bindEvent() {
				 // Each string must match a public method of this class exactly, including the
				 // spelling OnLoadImgage, so renaming a method means changing its string here too.
				 CallbackHub.getInstance().articlesSearchEvent.bind(this, "OnArticlesSearch");
				 CallbackHub.getInstance().articlesListEvent.bind(this, "OnArticlesList");
				 CallbackHub.getInstance().articlesContentEvent.bind(this, "OnArticlesContent");
				 CallbackHub.getInstance().loadImageEvent.bind(this, "OnLoadImgage");
			}
			private void unBind(){
				 CallbackHub.getInstance().articlesSearchEvent.unbind(this);
				 CallbackHub.getInstance().articlesListEvent.unbind(this);
				 CallbackHub.getInstance().articlesContentEvent.unbind(this);
				 CallbackHub.getInstance().loadImageEvent.unbind(this);
			}
			 /**
			  * Error code 0 means success: the results replace the search adapter's contents and
			  * the search list shows, while a null or empty result shows a toast and pops the
			  * search status. Code 2 pops and shows errorString as a toast, or a stock failure
			  * text when errorString is empty. Any other code does nothing, so the spinner stays
			  * up.
			  */
			 public void OnArticlesSearch(final ArticleSummary[] summaries, Integer errorCode, String errorString)
			  {
			    if (errorCode.intValue() == 0) {
			      getActivity().runOnUiThread(new Runnable()
			      {
			        public void run() {
			          if ((summaries != null) && (summaries.length != 0)) {
			            UdeskHelperFragment.this.mSearchAdapter.setArticles(summaries);
			            UdeskHelperFragment.this.showSearchList();
			          }
			          else {
			            Toast.makeText(UdeskHelperFragment.this.getActivity(), UdeskHelperFragment.this.mResIDLoader.getResStringID("udesk_helper_search_empty"), 0).show();
			            UdeskHelperFragment.this.popStatusStack();
			          }
			        }
			      });
			    }
			    else if (errorCode.intValue() == 2)
			    {
			      popStatusStack();

			      String toastStr = TextUtils.isEmpty(errorString) ? getString(mResIDLoader.getResStringID("udesk_helper_get_list_failed")) : errorString;
			      Toast.makeText(getActivity(), toastStr, 0).show();
			    }
			  }

			  /**
			   * Unlike search, an empty result is still installed and shown after the toast, so
			   * the user stays on the list screen. On code 2 the pop normally finishes the
			   * activity, because the list status is then the only entry.
			   */
			  public void OnArticlesList(final ArticleSummary[] summaries, Integer errorCode, String errorString)
			  {
			    if (errorCode.intValue() == 0) {
			      getActivity().runOnUiThread(new Runnable()
			      {
			        public void run() {
			          if ((summaries == null) || (summaries.length == 0)) {
			            Toast.makeText(UdeskHelperFragment.this.getActivity(), UdeskHelperFragment.this.mResIDLoader.getResStringID("udesk_helper_search_empty"), 0).show();
			           }
			          UdeskHelperFragment.this.mHelperAdapter.setArticles(summaries);
				      showHelperList();
			        }
			      });
			    }
			    else if (errorCode.intValue() == 2)
			    {
			      String toastStr = TextUtils.isEmpty(errorString) ? getString(mResIDLoader.getResStringID("udesk_helper_get_list_failed")) : errorString;
			     Toast.makeText(getActivity(), toastStr, 0).show();
			      popStatusStack();
			    }
			  }

			  /**
			   * On code 0 the article area is rebuilt. The subject view is re-added as the first
			   * child, since both this method and popStatusStack clear the layout, then the parsed
			   * body parts are appended and the article view is shown. On code 2 the subject
			   * argument carries the error message.
			   */
			  public void OnArticlesContent(Integer errorCode, final String subject, final String content)
			  {
			    if (errorCode.intValue() == 0) {
			    	getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							UdeskHelperFragment.this.tvHelperSubject.setText(TextUtils.isEmpty(subject) ? "" : subject);
					        if (UdeskHelperFragment.this.linearLayoutView != null) {
					          UdeskHelperFragment.this.tvHelperSubject.setTextSize(18.0F);
					          // 17 is Gravity.CENTER.
					          UdeskHelperFragment.this.tvHelperSubject.setGravity(17);
					          UdeskHelperFragment.this.linearLayoutView.removeAllViews();
					          UdeskHelperFragment.this.linearLayoutView.addView(UdeskHelperFragment.this.tvHelperSubject);
					        }
					        UdeskHelperFragment.this.showContent(content);
					        UdeskHelperFragment.this.showHelperContent();					 
						}
					});
			    }
			    else if (errorCode.intValue() == 2)
			    {
			      popStatusStack();

			      String toastStr = TextUtils.isEmpty(subject) ? getString(mResIDLoader.getResStringID("udesk_helper_get_article_failed")) : subject;
			     Toast.makeText(getActivity(), toastStr, 0).show();
			    }
			  }
			  /**
			   * Removes every whitespace character, including the spaces between words: "a b\n"
			   * becomes "ab"; null gives an empty string.
			   */
			  private String replaceBlank(String str) {
					String dest = "";
					if (str != null) {
						Pattern p = Pattern.compile("\\s*|\t|\r|\n");
						Matcher m = p.matcher(str);
						dest = m.replaceAll("");
					}
					return dest;
				}
			  /**
			   * Parsed parts are appended in order: type 0 becomes a text view, and type 1 becomes
			   * an image view whose path first passes through parseMessageStatus. Parts with empty
			   * text or image, and parts of any other type, are skipped.
			   */
			  private void showContent(String content) {
					List<ContentModel> contentModels = UdeskXmlParser.getInstance()
							.parserContext(content);
					for (ContentModel contentModel : contentModels) {
						if (contentModel.getType() == 0
								&& !contentModel.getText().isEmpty()) {
							linearLayoutView.addView(createTextView(contentModel
									.getText()));
						} else if (contentModel.getType() == 1
								&& !contentModel.getImage().isEmpty()) {
							linearLayoutView
									.addView(createIMgView(UdeskXmlParser
											.getInstance().parseMessageStatus(
													contentModel.getImage())));
						}
					}
				}
				private TextView createTextView(String showString) {
					String htmlText = UdeskXmlParser.getInstance().delHTMLTag(
							showString);
					TextView msgText = new TextView(getActivity());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// delHTMLTag strips the tags and Html.fromHtml then decodes entities; toString
					// drops any styling, so plain text is shown.
					msgText.setText(Html.fromHtml(replaceBlank(htmlText))
							.toString());
					msgText.setTextSize(16.0f);
					msgText.setGravity(Gravity.CENTER_VERTICAL);
					msgText.setSingleLine(false);
					params.topMargin = 15;
					msgText.setLayoutParams(params);
					return msgText;
				}
				private ImageView createIMgView(final String picFile) {
					ImageView imageView = new ImageView(getActivity());
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.topMargin = 15;
					imageView.setLayoutParams(params);
					// FIT_XY stretches the image over the full width; the bitmap itself is set in
					// OnLoadImgage.
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					ImageLoader2.getInstance().display(imageView, picFile);
					return imageView;
				}
				/**
				 * Updates the view on the UI thread. The bitmap is applied only when it is
				 * non-null and the view's tag equals the request url, so a view whose tag now
				 * names another url keeps its current image.
				 */
				public void OnLoadImgage(final ImageRequest request, final Bitmap bitmap) {
					 this.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ImageView imageView = request.getImageView();
								String url = request.url;
								if (bitmap != null
										&& imageView.getTag().equals(url)) {
									 imageView.setImageBitmap(bitmap);
								}
							}
						});
				}
}
